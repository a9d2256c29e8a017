// Stand-in for the sign-in SDK (com.linecorp.linesdk.LineAccessToken): an access token and its
// lifetime (a duration in milliseconds from issue).
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;
    private final long expiresInMillis;

    public LineAccessToken(String tokenString, long expiresInMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
    }

    public String getTokenString() {
        return tokenString;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }
}
