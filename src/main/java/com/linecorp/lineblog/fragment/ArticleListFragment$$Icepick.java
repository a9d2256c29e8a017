/*
 * Writes lastLoadedTime, isLoggedIn and likeParams into the state Bundle under keys prefixed with
 * this class's name, and reads them back. Both directions chain to the base injector, so saving
 * and restoring stay symmetric.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ArticleListFragment$$Icepick<T extends ArticleListFragment> extends icepick.Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.ArticleListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state leaves the fields as they are, so lastLoadedTime keeps its initial 0 and
    // onStart will load.
    if (state == null) return;
    target.lastLoadedTime = (long) H.getLong(state, "lastLoadedTime");
    target.isLoggedIn = (boolean) H.getBoolean(state, "isLoggedIn");
    target.likeParams = (android.os.Bundle) H.getBundle(state, "likeParams");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putLong(state, "lastLoadedTime", (long) target.lastLoadedTime);
    H.putBoolean(state, "isLoggedIn", (boolean) target.isLoggedIn);
    H.putBundle(state, "likeParams", target.likeParams);
  }
}
