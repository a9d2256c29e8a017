/*
 * Copies SearchResultFragment's keyword field into and out of a state Bundle under a key made from
 * this class's prefix, for Icepick.saveInstanceState and restoreInstanceState.
 */
package com.linecorp.lineblog.explorer.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchResultFragment$$Icepick<T extends SearchResultFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Helper H = new Helper("com.linecorp.lineblog.explorer.fragment.SearchResultFragment$$Icepick.", BUNDLERS);
  public void restore(T target, Bundle state) {
    // With no saved state, as on a first creation, the keyword is left as it is.
    if (state == null) return;
    target.keyword = H.getString(state, "keyword");
    super.restore(target, state);
  }
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "keyword", target.keyword);
  }
}
