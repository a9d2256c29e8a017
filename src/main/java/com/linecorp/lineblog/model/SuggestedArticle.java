/*
 * Holds a suggested article's sample image url, with Lombok accessors and Parceler support.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Parcel
public class SuggestedArticle implements Serializable {
    String sampleImageUrl;
}
