/*
 * Copies PaginatedRecyclerViewFragment's pullToRefreshEnabled field into a saved-state Bundle and
 * back, chaining to the parent injector for any other saved fields.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PaginatedRecyclerViewFragment$$Icepick<T extends PaginatedRecyclerViewFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * Helper that reads and writes the Bundle entries, built with this class's name prefix and the
   * bundler map.
   */
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.PaginatedRecyclerViewFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // Without saved state, the field keeps its current value.
    if (state == null) {
      return;
    }
    target.pullToRefreshEnabled = H.getBoolean(state, "pullToRefreshEnabled");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "pullToRefreshEnabled", target.pullToRefreshEnabled);
  }
}
