// Stand-in for Firebase Authentication (com.google.firebase.auth.AuthResult): result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {
    private final AuthCredential credential;

    AuthResult(AuthCredential credential) {
        this.credential = credential;
    }

    public AuthCredential getCredential() {
        return credential;
    }
}
