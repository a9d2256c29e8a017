/*
 * Emoji whose name is parsed from the JSON key "path"; Lombok supplies accessors, equality and
 * toString.
 */
package com.linecorp.lineblog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Getter
@Setter
public class Emoji implements Serializable {
    @SerializedName("path")
    private String name;

    /**
     * Cuts at the last dot, so "smile.png" gives "smile"; a name with no dot makes substring(0,
     * -1) throw.
     */
    public String getUniqueName() {
        return name.substring(0, name.lastIndexOf("."));
    }
}
