/*
 * Saves and restores FeedFragment's two state flags in a Bundle, then chains to the
 * ArticleListFragment helper so the parent's fields are handled too.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FeedFragment$$Icepick<T extends FeedFragment> extends ArticleListFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.FeedFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so every field, including the parent's, is left
    // untouched.
    if (state == null) return;
    target.shouldRefresh = H.getBoolean(state, "shouldRefresh");
    target.autoSuggested = H.getBoolean(state, "autoSuggested");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Saving runs the parent first, while restoring reads this class's flags first.
    super.save(target, state);
    H.putBoolean(state, "shouldRefresh", target.shouldRefresh);
    H.putBoolean(state, "autoSuggested", target.autoSuggested);
  }
}
