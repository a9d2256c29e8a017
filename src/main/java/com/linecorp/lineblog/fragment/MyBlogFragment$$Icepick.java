/*
 * Saves the shouldRefresh flag of MyBlogFragment into a Bundle and restores it from one,
 * delegating to the UserBlogFragment helper for inherited state.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MyBlogFragment$$Icepick<T extends MyBlogFragment> extends com.linecorp.lineblog.fragment.UserBlogFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.MyBlogFragment$$Icepick.", BUNDLERS);

  @SuppressWarnings("unchecked")
  public void restore(T target, Bundle state) {
    // A null bundle skips restoring entirely, so every field keeps its current value.
    if (state == null) {
      return;
    }
    target.shouldRefresh = H.getBoolean(state, "shouldRefresh");
    super.restore(target, state);
  }

  @SuppressWarnings("unchecked")
  public void save(T target, Bundle state) {
    // Parent state is written first, then this class's flag.
    super.save(target, state);
    H.putBoolean(state, "shouldRefresh", target.shouldRefresh);
  }
}
