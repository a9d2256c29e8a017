/*
 * Holds the editor's current status as mapped by Gson: a focus string plus the text attribute at
 * the cursor, including paragraph justification and list kind. Raw strings are stored as fields
 * and turned into enums only on request, and each lookup falls back to a default constant when the
 * string is not recognized.
 */
package com.linecorp.lineblog.editor.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CurrentStatus {

    /**
     * 포커스가 갈 수 있는 편집기 3가지+아무것도 없음
     */
    public enum Focus {
        TITLE("title"),
        BODY("body"),
        ATTACHMENT("attachment"),
        ATTACHMENT_IN_RANGE("attachmentInRange"),
        NO_FOCUS("noFocus"),
        ;

        private String alias;
        Focus(String alias) { this.alias = alias; }

        /**
         * Compares the alias, not the constant name, ignoring case, so "attachmentInRange" or
         * "ATTACHMENTINRANGE" yields ATTACHMENT_IN_RANGE; null or unmatched input yields NO_FOCUS.
         */
        public static Focus getEnum(String s) {
            for (Focus focus : Focus.values()) {
                if (focus.alias.equalsIgnoreCase(s)) { return focus; }
            }
            return NO_FOCUS;
        }
    }

    /**
     * Kept as the raw string; convert it with Focus.getEnum.
     */
    String focus;
    Attribute attribute;

    @Data
    public static class Attribute {
        boolean bold;
        boolean italic;
        boolean underline;
        boolean strikeThrough;
        String textColor;
        String backgroundColor;
        int fontSize;
        /**
         * Gson reads and writes this flag under the key "isDefault".
         */
        @SerializedName("isDefault")
        boolean isDefaultFormat;

        ParagraphStyle paragraphStyle;

        /**
         * True whenever the attribute is not flagged as the default format.
         */
        public boolean canRemoveFormat() {
            return !isDefaultFormat;
        }

        @Data
        public static class ParagraphStyle {
            public enum ParagraphJustify {
                LEFT("left"),
                RIGHT("right"),
                CENTER("center"),
                FULL("full"),
                ;
                String alias;
                ParagraphJustify(String alias) { this.alias = alias; }
                /**
                 * Matches the constant name ignoring case, so "Center" yields CENTER; null or
                 * unmatched input yields LEFT.
                 */
                public static ParagraphJustify getEnum(String s) {
                    for (ParagraphJustify justify : ParagraphJustify.values()) {
                        if (justify.name().equalsIgnoreCase(s)) { return justify; }
                    }
                    return LEFT;
                }
            }
            public enum ParagraphList {
                ORDERED("ordered"),
                UNORDERED("unordered"),
                UNKNOWN("unknown"),
                ;
                String alias;
                ParagraphList(String alias) { this.alias = alias; }
                /**
                 * Same name-based, case-insensitive match; null or unmatched input yields UNKNOWN.
                 */
                public static ParagraphList getEnum(String s) {
                    for (ParagraphList list : ParagraphList.values()) {
                        if (list.name().equalsIgnoreCase(s)) {return list; }
                    }
                    return UNKNOWN;
                }
            }

            /**
             * Raw strings; the two getters below convert them, falling back to LEFT and UNKNOWN.
             */
            String justify;
            String list;

            public ParagraphJustify getParagraphJustifyEnum() {
                return ParagraphJustify.getEnum(justify);
            }
            public ParagraphList getParagraphListEnum() {
                return ParagraphList.getEnum(list);
            }
        }
    }
}
