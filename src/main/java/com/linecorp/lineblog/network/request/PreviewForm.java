/*
 * Preview request with a title, body, tags and font id, and the Parceler annotation lets
 * PreviewForm$$Parcelable copy it through Android Parcels.
 */
package com.linecorp.lineblog.network.request;

import java.util.List;

import org.parceler.Parcel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Parcel
@AllArgsConstructor
@NoArgsConstructor
@Data
public class PreviewForm {
    String title;
    String body;
    List<String> tags;
    int fontId;
}
