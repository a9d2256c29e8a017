/*
 * Record of an id and five strings with Lombok accessors, parcelled through OgpLink$$Parcelable.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import lombok.Data;

import org.parceler.Parcel;

@Parcel
@Data
public class OgpLink implements Serializable {

    long id;
    String imageUrl;
    String title;
    String description;
    String url;
    String body;

}
