/*
 * Copies croppedProfileUri into a saved-state Bundle and back through the Icepick helper, and
 * chains to the parent injector so superclass state travels in the same Bundle.
 */
package com.linecorp.lineblog.fragment;

import android.net.Uri;
import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RegistrationFragment$$Icepick<T extends RegistrationFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.RegistrationFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so the field keeps its value.
    if (state == null) {
      return;
    }
    target.croppedProfileUri = H.getParcelable(state, "croppedProfileUri");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "croppedProfileUri", target.croppedProfileUri);
  }
}
