/*
 * Copies the activity's isWebLogin and isTosAgreed flags into a Bundle on save and back out on
 * restore, under keys matching the field names, so the user's login choice and terms agreement
 * survive recreation; the parent injector handles anything further up the hierarchy.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LineLoginActivity$$Icepick<T extends com.linecorp.lineblog.activity.LineLoginActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.activity.LineLoginActivity$$Icepick.", BUNDLERS);

    @Override
     public void restore(T target, Bundle state) {
        // A null bundle means a fresh start, so both flags keep their default false values.
        if (state == null) {
            return;
        }
      target.isWebLogin = H.getBoolean(state, "isWebLogin");
      target.isTosAgreed = H.getBoolean(state, "isTosAgreed");
     super.restore(target, state);
    }

    @Override
     public void save(T target, Bundle state) {
     super.save(target, state);
      H.putBoolean(state, "isWebLogin", target.isWebLogin);
      H.putBoolean(state, "isTosAgreed", target.isTosAgreed);
    }
}
