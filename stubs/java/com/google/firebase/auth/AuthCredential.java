// Stand-in for Firebase Authentication (com.google.firebase.auth.AuthCredential): a credential
// from a sign-in provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
