// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    final String uid;
    final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }
}
