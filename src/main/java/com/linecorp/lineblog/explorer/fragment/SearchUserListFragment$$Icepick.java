/*
 * Saves and restores the fragment's followParams Bundle under a key prefixed with this class's
 * name. It chains to the parent helper, so inherited search state goes into the same Bundle.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchUserListFragment$$Icepick<T extends SearchUserListFragment> extends SearchResultFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.explorer.fragment.SearchUserListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so restore leaves every field untouched, including
    // the parent's.
    if (state == null) return;
    target.followParams = (android.os.Bundle) H.getBundle(state, "followParams");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBundle(state, "followParams", target.followParams);
  }
}
