/*
 * Two comment kinds, each with a fixed int code: USER_COMMENT is 0 and OWNER_COMMENT is 1.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;

public enum CommentType implements Serializable {
    USER_COMMENT(0), OWNER_COMMENT(1);

    int code;

    public int getCode() {
        return code;
    }

    CommentType(int code) {
        this.code = code;
    }

}
