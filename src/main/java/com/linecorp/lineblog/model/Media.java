/*
 * Describes a media item and its Thumbnail, readable by Gson, Java serialization and, via @Parcel,
 * the Parcelable wrappers in this package.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Parcel
public class Media implements Serializable {
  /**
   * Package-private fields let the wrapper classes in this package read and set them directly.
   */
  String type;
  String mediaType;
  String name;
  Thumbnail thumbnail;
  long id;
  long createdAt;
  int size;
  /**
   * Gson accepts either "imageUrl" or "videoUrl" for this field and writes it back out as
   * "imageUrl".
   */
  @SerializedName(value = "imageUrl", alternate = {"videoUrl"})
  String url;
  int width;
  int height;

  @Data
  @Parcel
  public static class Thumbnail implements Serializable {
    String url;
    int width;
    int height;
  }
}
