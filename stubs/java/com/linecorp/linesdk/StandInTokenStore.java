// Part of the stand-in for the sign-in SDK (no counterpart in the SDK): keeps the signed-in user
// and the current access token of one channel in SharedPreferences of its own, so they survive a
// restart. The sign-in activity writes it; LineApiClient reads, refreshes and clears it.
package com.linecorp.linesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class StandInTokenStore {
    /** Lifetime of every issued token: 30 days. */
    public static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_IN = "expiresIn";
    private static final String KEY_USER_ID = "userId";

    private final String channelId;
    private final SharedPreferences prefs;

    public StandInTokenStore(Context context, String channelId) {
        this.channelId = channelId;
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("linesdk_standin_" + channelId, Context.MODE_PRIVATE);
    }

    /** Issues a new token for this channel and stores it as the current one. */
    public synchronized LineAccessToken issueToken() {
        String token = userId() + "." + UUID.randomUUID().toString().replace("-", "");
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putLong(KEY_EXPIRES_IN, TOKEN_LIFETIME_MILLIS)
                .commit();
        return new LineAccessToken(token, TOKEN_LIFETIME_MILLIS);
    }

    /** The current token, or null when nobody is signed in. */
    public synchronized LineAccessToken currentToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        return token == null ? null : new LineAccessToken(token, prefs.getLong(KEY_EXPIRES_IN, 0));
    }

    /** This device's user; made once and kept across sign-outs. */
    public synchronized String userId() {
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = "U" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        return userId;
    }

    public synchronized void clearToken() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_EXPIRES_IN).commit();
    }
}
