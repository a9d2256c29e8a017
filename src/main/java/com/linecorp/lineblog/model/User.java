/*
 * User account model holding its blogs and main blog; equals and hashCode compare id only, so two
 * instances with the same id are equal whatever their other fields.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@Getter
@EqualsAndHashCode(of = "id")
@ToString
@Setter
@Parcel
public class User implements Serializable {
    long id;
    String name;
    String displayName;
    boolean isOfficial;
    String profileIconUrl;
    int followingCount;
    ArrayList<Blog> blogs;
    Blog blog;
    boolean isBlocked;
}
