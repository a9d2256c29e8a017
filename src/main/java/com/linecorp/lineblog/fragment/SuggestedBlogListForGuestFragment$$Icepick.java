/*
 * Saves and restores the guest suggestion fragment's contentShown flag and selected blog names in
 * a Bundle when the fragment is recreated. The parent class's fields are handled by the superclass
 * helper. The name set cannot go into the Bundle directly, so it uses the fragment's own bundler,
 * registered in the static map under its key.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SuggestedBlogListForGuestFragment$$Icepick<T extends SuggestedBlogListForGuestFragment> extends PaginatedRecyclerViewFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.SuggestedBlogListForGuestFragment$$Icepick.", BUNDLERS);
  static {
    BUNDLERS.put("selectedBlogNames", new SuggestedBlogListForGuestFragment.SelectedBlogNamesBundler());
  }

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means a fresh start, so nothing is restored and the fields keep what onCreate
    // gives them.
    if (state == null) {
      return;
    }
    target.contentShown = H.getBoolean(state, "contentShown");
    target.selectedBlogNames = (Set<String>) H.getWithBundler(state, "selectedBlogNames");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "contentShown", target.contentShown);
    H.putWithBundler(state, "selectedBlogNames", target.selectedBlogNames);
  }
}
