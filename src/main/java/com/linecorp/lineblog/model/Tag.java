/*
 * Tag model compared by name alone, ignoring entryCount; getNameWithPrefix prepends a prefix taken
 * from a string resource.
 */
package com.linecorp.lineblog.model;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@Getter
@EqualsAndHashCode(exclude = "entryCount")
@ToString
@Setter
@Parcel
public class Tag implements Serializable {
    /**
     * Loaded when the class initialises, so the app instance must exist before Tag is first used;
     * a null name renders as the prefix followed by "null".
     */
    private static final String PREFIX = LineBlogApp.getInstance().getString(R.string.common_tag_prefix);

    String name;
    int entryCount;

    public String getNameWithPrefix() {
        return PREFIX + name;
    }
}
