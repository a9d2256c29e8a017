/*
 * Sets or removes the launcher icon badge count through ShortcutBadger, posting each change to the
 * main Looper so the methods can be called from any thread.
 */
package com.linecorp.lineblog.util;

import android.os.Handler;
import android.os.Looper;

import com.linecorp.lineblog.LineBlogApp;

import me.leolin.shortcutbadger.ShortcutBadger;

import timber.log.Timber;

public class AppIconBadgeUtil {

    /**
     * Bound to the main Looper; both methods post their work here and return without waiting for
     * it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void updateCount(final int badgeCount) {
        Timber.d("app icon badge update count: %d" ,badgeCount);
        mainHandler.post(() -> ShortcutBadger.applyCount(LineBlogApp.getInstance(), badgeCount));
    }

    public static void clearCount() {
        Timber.d("app icon badge clear count");
        mainHandler.post(() -> ShortcutBadger.removeCount(LineBlogApp.getInstance()));
    }
}
