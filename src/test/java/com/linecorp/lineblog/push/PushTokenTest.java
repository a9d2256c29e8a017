/*
 * Delivers Firebase new-token intents for a signed-in member and checks both sides of
 * registration: the token the account manager keeps locally and the set StubServer holds for that
 * member, including that a refresh removes the earlier token.
 */
package com.linecorp.lineblog.push;

import android.content.Intent;

import com.linecorp.lineblog.LineBlogApp;

import org.junit.Test;

import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushTokenTest extends PushTestBase {

    @Test
    public void newTokenIsRegisteredForTheSignedInMember() {
        signInAs("alice");
        newToken("tok-1");
        waitUntil(() -> "tok-1".equals(LineBlogApp.getAccountManager().getGcmToken()));
        // The token must reach the server's set for the member, not only local storage.
        assertTrue(StubServer.start(PORT).deviceTokens("alice").contains("tok-1"));
    }

    @Test
    public void refreshedTokenReplacesTheRegisteredOne() {
        signInAs("alice");
        newToken("tok-1");
        waitUntil(() -> "tok-1".equals(LineBlogApp.getAccountManager().getGcmToken()));

        // The old token is deleted on the server first, then the new one is registered.
        newToken("tok-2");
        waitUntil(() -> "tok-2".equals(LineBlogApp.getAccountManager().getGcmToken()));
        Set<String> registered = StubServer.start(PORT).deviceTokens("alice");
        assertTrue(registered.contains("tok-2"));
        assertFalse(registered.contains("tok-1"));
    }

    private void newToken(String token) {
        deliverPush(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }
}
