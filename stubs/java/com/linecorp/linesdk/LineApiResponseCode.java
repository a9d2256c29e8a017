// Stand-in for the sign-in SDK (com.linecorp.linesdk.LineApiResponseCode): outcome of a sign-in.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
