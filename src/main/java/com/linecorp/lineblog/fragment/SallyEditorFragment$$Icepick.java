/*
 * Keeps the fragment's shareUrl field across recreation by writing it into the saved-state Bundle
 * under "shareUrl" through a helper set up with this class's name. restore returns at once on a
 * null Bundle, and both methods also call the superclass.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SallyEditorFragment$$Icepick<T extends SallyEditorFragment>
        extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS =
            new HashMap<>();
    private static final Injector.Helper H =
            new Injector.Helper("com.linecorp.lineblog.fragment.SallyEditorFragment$$Icepick.",
                    BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        if (state == null) return;
        target.shareUrl = H.getString(state, "shareUrl");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putString(state, "shareUrl", target.shareUrl);
    }
}
