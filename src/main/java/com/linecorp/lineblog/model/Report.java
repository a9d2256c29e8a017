/*
 * Describes what is reported: a Type, a blog name and optional article and comment ids. Lombok
 * supplies accessors, equals and hashCode.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

import org.parceler.Parcel;

import lombok.Data;
import lombok.Getter;

@Data
@Parcel
public class Report implements Serializable {

    @Parcel
    public static enum Type {
        /**
         * Parceling stores a constant by name(), not by alias, so renaming a constant changes what
         * read expects.
         */
        BLOG("blog"), ARTICLE("article"), COMMENT("comment");

        @Getter
        String alias;

        Type(String alias) {
            this.alias = alias;
        }

        Type() {
        }
    }


    Type type;
    String blogName;
    Long articleId;
    Long commentId;

}
