/*
 * Genre record with a code, a name and a blog count; Lombok supplies accessors, equality and
 * toString.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import lombok.Data;

import org.parceler.Parcel;

@Parcel
@Data
public class BlogGenre implements Serializable {

    String code;
    String name;
    int blogCount;
}
