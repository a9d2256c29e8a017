/*
 * Maps each social network constant to a lowercase alias, which serves both as its toString and as
 * the lookup key for getEnum.
 */
package com.linecorp.lineblog.model;

public enum SnsCode {
    TWITTER("twitter"),
    INSTAGRAM("instagram"),
    LINE("line");

    private String alias;

    private SnsCode(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public String toString() {
        return getAlias();
    }

    /**
     * Scans values() in order and returns null when no alias matches, including for a null
     * argument.
     */
    public static SnsCode getEnum(String alias) {
        for(SnsCode code : values()) {
            if(code.getAlias().equals(alias))
                return code;
        }
        return null;
    }
}
