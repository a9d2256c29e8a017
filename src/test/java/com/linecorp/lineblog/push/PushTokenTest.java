package com.linecorp.lineblog.push;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.gcm.BlogGcmIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTokenTest extends PushTestBase {

    @Test
    public void newTokenIsRegisteredForTheSignedInMember() {
        signInAs("alice");
        newToken("tok-1");
        waitUntil(() -> "tok-1".equals(LineBlogApp.getAccountManager().getGcmToken()));
    }

    @Test
    public void refreshedTokenReplacesTheRegisteredOne() {
        signInAs("alice");
        newToken("tok-1");
        waitUntil(() -> "tok-1".equals(LineBlogApp.getAccountManager().getGcmToken()));

        // The old token is deleted on the server first, then the new one is registered.
        newToken("tok-2");
        waitUntil(() -> "tok-2".equals(LineBlogApp.getAccountManager().getGcmToken()));
    }

    private static void newToken(String token) {
        Robolectric.buildService(BlogGcmIDListenerService.class).create().get().onNewToken(token);
    }
}
