/*
 * Error details from a response: a raw integer code and a message, with a Type enum that maps
 * codes to named categories and back.
 */
package com.linecorp.lineblog.network.response.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ErrorData {
    int errorCode;
    String message;

    /**
     * Never returns null, because a code with no matching constant, such as 9999, maps to UNKNOWN.
     */
    public Type getErrorType() {
        return Type.valueOf(this.errorCode);
    }

    /**
     * Stores the constant's numeric code, so passing UNKNOWN sets errorCode to -1.
     */
    public void setErrorType(Type type) {
        this.errorCode = type.getCode();
    }

    public enum Type {
        CHANNEL_AUTH_ERROR(1001),
        INVALID_BLOG_TOKEN(1002),
        DECODE_JSON_ERROR(2001),
        VALIDATION_ERROR(2002),
        BLOCKED_USER(3001),
        NOT_FOUND(4001),
        FORBIDDEN(4002),
        SERVER_ERROR(5001),
        ELASTIC_SEARCH_ERROR(5002),
        OBS_REQUEST_ERROR(5003),

        UNKNOWN(-1);

        @Getter
        int code;

        Type(int code) {
            this.code = code;
        }

        /**
         * Linear scan over every constant; this overload takes an int, unlike the built-in valueOf
         * that looks up by name.
         */
        public static Type valueOf(int code) {
            for (Type type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
