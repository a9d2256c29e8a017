/*
 * Plain mutable holder for a mid, an access token, a refresh token and an expires value, all set
 * through one constructor.
 */
package com.linecorp.lineblog.network.request;

public class LineAuth2 {
    public String mid;
    public String accessToken;
    public String refreshToken;
    public long expires;

    public LineAuth2(String _mid, String _accessToken, String _refreshToken, long _expires) {
        mid = _mid;
        accessToken = _accessToken;
        refreshToken = _refreshToken;
        expires = _expires;
    }
}
