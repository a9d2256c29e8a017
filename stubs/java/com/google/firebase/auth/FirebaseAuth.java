// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): provider sign-in
// and the current user, kept in memory. A provider sign-in completes at once with a new user and
// a new OAuth token and secret for that provider; it fails for an empty provider id.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        if (provider.providerId == null || provider.providerId.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No provider id"));
        }
        FirebaseUser user = new FirebaseUser(newId(), provider.providerId);
        OAuthCredential credential = new OAuthCredential(newId(), newId());
        currentUser = user;
        return Tasks.forResult(new AuthResult(credential));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
