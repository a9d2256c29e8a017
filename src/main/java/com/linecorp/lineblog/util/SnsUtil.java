/*
 * Reports and ends the Twitter sign-in state through FirebaseAuth: any current Firebase user
 * counts as logged in, whatever the provider, and logout signs that user out.
 */
package com.linecorp.lineblog.util;

import com.google.firebase.auth.FirebaseAuth;

public class SnsUtil {

    public static final int REQUEST_TWITTER = 2;

    public static boolean isTwitterLoggedIn() {
        return firebaseTwitterLoggedIn();
    }

    public static boolean isTwitterLoggedOut() {
        return !isTwitterLoggedIn();
    }

    public static void logoutWithTwitter() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
    }

    // FirebaseAuth support

    private static boolean firebaseTwitterLoggedIn() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        return auth.getCurrentUser() != null;
    }
}
