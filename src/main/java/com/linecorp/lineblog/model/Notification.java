/*
 * Notification record with Lombok accessors; its package-private fields are read and written
 * directly by Notification$$Parcelable.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import lombok.Data;

import org.parceler.Parcel;

@Parcel
@Data
public class Notification implements Serializable {

    long id;
    String icon;
    String mainText;
    String subText;
    String link;
    long timestamp;
    boolean isNew;

}
