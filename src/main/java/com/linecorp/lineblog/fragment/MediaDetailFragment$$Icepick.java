/*
 * Saves and restores MediaDetailFragment's currentPosition int through an Icepick helper set up
 * with this class's name as a key prefix. The superclass state is restored after the field and
 * saved before it.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MediaDetailFragment$$Icepick<T extends MediaDetailFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.MediaDetailFragment$$Icepick.", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // A null bundle means there is no saved state, so currentPosition keeps its current value.
        if (state == null) {
            return;
        }
        target.currentPosition = H.getInt(state, "currentPosition");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.putInt(state, "currentPosition", target.currentPosition);
    }
}
