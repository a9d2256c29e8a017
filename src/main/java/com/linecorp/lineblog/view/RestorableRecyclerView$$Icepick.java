/*
 * Saves and restores the adapterState field of a RestorableRecyclerView by nesting the view's
 * parent state in a Bundle alongside it.
 */
package com.linecorp.lineblog.view;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked") public class RestorableRecyclerView$$Icepick<T extends RestorableRecyclerView> extends Injector.View<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Helper H = new Helper("com.linecorp.lineblog.view.RestorableRecyclerView$$Icepick.", BUNDLERS);

  @Override public Parcelable restore(T target, Parcelable state) {
    Bundle bundle = (Bundle) state;
    // Reads the field before handing the unwrapped parent state up, mirroring save(), which stores
    // the parent state first; the key string must match in both methods.
    target.adapterState = H.getParcelable(bundle, "adapterState");
    return super.restore(target, H.getParent(bundle));
  }

  @Override public Parcelable save(T target, Parcelable state) {
    Bundle bundle = H.putParent(super.save(target, state));
    H.putParcelable(bundle, "adapterState", target.adapterState);
    return bundle;
  }
}
