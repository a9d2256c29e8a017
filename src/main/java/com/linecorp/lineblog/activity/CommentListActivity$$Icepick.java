/*
 * Saves and restores CommentListActivity's showKeyboardAfterLogin and savedMentionName fields in a
 * Bundle for Icepick, and chains to the superclass injector so inherited state is handled as well.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CommentListActivity$$Icepick<T extends CommentListActivity>
    extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * Built from a class-name prefix and the shared bundler map, which the put and get calls below
     * go through.
     */
    private static final Injector.Helper H =
        new Injector.Helper("com.linecorp.lineblog.activity.CommentListActivity$$Icepick.",
            BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // A null bundle leaves the fields unchanged and skips the superclass restore as well.
        if (state == null) {
            return;
        }
        target.showKeyboardAfterLogin = H.getBoolean(state, "showKeyboardAfterLogin");
        target.savedMentionName = H.getString(state, "savedMentionName");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.putBoolean(state, "showKeyboardAfterLogin", target.showKeyboardAfterLogin);
        H.putString(state, "savedMentionName", target.savedMentionName);
    }
}
