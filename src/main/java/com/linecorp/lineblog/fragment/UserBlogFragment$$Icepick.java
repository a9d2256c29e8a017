/*
 * Saves and restores three fields of a UserBlogFragment (the blog name, the subscribe-after-login
 * flag and the follow parameter bundle) to and from a Bundle. It chains to the ArticleListFragment
 * helper so the parent's saved fields travel in the same bundle.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class UserBlogFragment$$Icepick<T extends UserBlogFragment> extends ArticleListFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.UserBlogFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state means nothing was saved, so the fields keep their current values and the parent
    // restore is skipped as well.
    if (state == null) {
      return;
    }
    target.blogName = H.getString(state, "blogName");
    target.subscribeAfterLogin = H.getBoolean(state, "subscribeAfterLogin");
    target.followParams = H.getBundle(state, "followParams");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "blogName", target.blogName);
    H.putBoolean(state, "subscribeAfterLogin", target.subscribeAfterLogin);
    H.putBundle(state, "followParams", target.followParams);
  }
}
