/*
 * Saves and restores the fragment's status and shouldRefresh fields through a Bundle, and chains
 * to the parent class's helper for the inherited fields.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.model.Article;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ArticleManagementFragment$$Icepick<T extends com.linecorp.lineblog.fragment.ArticleManagementFragment> extends com.linecorp.lineblog.fragment.PaginatedRecyclerViewFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.ArticleManagementFragment$$Icepick.", BUNDLERS);

  /**
   * A null bundle means nothing was saved. Returning early leaves both fields at their defaults
   * and also skips the parent restore.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.status = (Article.Status) H.getSerializable(state, "status");
    target.shouldRefresh = H.getBoolean(state, "shouldRefresh");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written first, then this class's two fields under their own keys.
    super.save(target, state);
    H.putSerializable(state, "status", target.status);
    H.putBoolean(state, "shouldRefresh", target.shouldRefresh);
  }
}
