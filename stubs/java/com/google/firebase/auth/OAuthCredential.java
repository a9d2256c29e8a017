// Stand-in for Firebase Authentication (com.google.firebase.auth.OAuthCredential): the OAuth token
// and secret a provider sign-in grants.
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    private final String accessToken;
    private final String secret;

    OAuthCredential(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecret() {
        return secret;
    }
}
