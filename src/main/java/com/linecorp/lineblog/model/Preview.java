/*
 * Immutable Lombok value; Gson fills html from the JSON key "preview", alongside previewKey.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Value;

@Value
public class Preview implements Serializable{
    String previewKey;
    @SerializedName("preview") String html;
}
