/*
 * Saves and restores the isLoggedIn field of a CommentListFragment through a Bundle using
 * Icepick's helper. Restore does nothing for a null bundle, reads the field and then defers to the
 * superclass; save lets the superclass write first and then adds the field.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CommentListFragment$$Icepick<T extends CommentListFragment>
        extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper(
            "com.linecorp.lineblog.fragment.CommentListFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        if (state == null) return;
        target.isLoggedIn = H.getBoolean(state, "isLoggedIn");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putBoolean(state, "isLoggedIn", target.isLoggedIn);
    }
}
