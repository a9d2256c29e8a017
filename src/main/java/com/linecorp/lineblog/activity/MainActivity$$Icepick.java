/*
 * Saves and restores the seven @State fields of MainActivity in a Bundle through Icepick's
 * Injector.Helper. save lets the parent class write its state first and then writes each field.
 * restore reads each field and then lets the parent restore its own, and does nothing when the
 * bundle is null. Each key string must match between the two methods, or a value comes back as its
 * default.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainActivity$$Icepick<T extends MainActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

    /**
     * H builds its keys from this class-name string; BUNDLERS stays empty because no field here
     * needs a custom Bundler.
     */
    private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.activity.MainActivity$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // Null on a fresh start, so the fields keep their initial values.
        if (state == null) {
            return;
        }

        target.selectedTabPosition = H.getInt(state, "selectedTabPosition");
        target.selectedPagePosition = H.getInt(state, "selectedPagePosition");
        target.isLoggedIn = H.getBoolean(state, "isLoggedIn");
        target.openEditorAfterLogin = H.getBoolean(state, "openEditorAfterLogin");
        target.toastMessage = H.getCharSequence(state, "toastMessage");
        target.editorShareContent = H.getBundle(state, "editorShareContent");
        target.isTosRetry = H.getBoolean(state, "isTosRetry");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);

        H.putInt(state, "selectedTabPosition", target.selectedTabPosition);
        H.putInt(state, "selectedPagePosition", target.selectedPagePosition);
        H.putBoolean(state, "isLoggedIn", target.isLoggedIn);
        H.putBoolean(state, "openEditorAfterLogin", target.openEditorAfterLogin);
        H.putCharSequence(state, "toastMessage", target.toastMessage);
        H.putBundle(state, "editorShareContent", target.editorShareContent);
        H.putBoolean(state, "isTosRetry", target.isTosRetry);
    }
}
