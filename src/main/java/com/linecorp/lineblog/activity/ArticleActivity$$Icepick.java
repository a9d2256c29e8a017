/*
 * Saves ArticleActivity's articleId and blogName into a Bundle under those key names, through
 * Injector.Helper with its class-name key prefix, and reads them back. save writes the superclass
 * state first, then both fields. restore returns at once on a null bundle and leaves both fields
 * unchanged.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ArticleActivity$$Icepick<T extends ArticleActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.activity.ArticleActivity$$Icepick.", BUNDLERS);

  @Override public void restore(final T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.articleId = H.getLong(state, "articleId");
    target.blogName = H.getString(state, "blogName");
    super.restore(target, state);
  }

  @Override public void save(final T target, Bundle state) {
    super.save(target, state);
    H.putLong(state, "articleId", target.articleId);
    H.putString(state, "blogName", target.blogName);
  }
}
