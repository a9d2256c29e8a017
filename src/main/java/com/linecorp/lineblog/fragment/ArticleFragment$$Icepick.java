/*
 * Saves ArticleFragment's state fields into an Android Bundle and restores them, so the fragment
 * keeps its article, blog, article cache and pending after-login actions when it is recreated.
 * Each key is the field's name. The article, blog and cache go through a ParcelerBundler
 * registered for that key, while longs, strings, booleans and bundles use typed helper calls. save
 * writes the parent's entries first, and restore reads this class's fields before handing over to
 * the parent.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.util.ParcelerBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ArticleFragment$$Icepick<T extends ArticleFragment> extends Injector.Object<T> {
  /**
   * Maps a key to the bundler that serializes its value; getWithBundler and putWithBundler work
   * only for keys registered here.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H;

  static {
    BUNDLERS.put("article", new ParcelerBundler<>());
    BUNDLERS.put("blog", new ParcelerBundler<>());
    BUNDLERS.put("articleCache", new ParcelerBundler<>());
    H = new Injector.Helper("com.linecorp.lineblog.fragment.ArticleFragment$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // A null state means nothing was saved, so the fields keep their declared initial values, such
    // as the empty article cache.
    if (state == null) {
      return;
    }
    target.articleId = H.getLong(state, "articleId");
    target.blogName = H.getString(state, "blogName");
    target.articleUrl = H.getString(state, "articleUrl");
    target.article = (Article)H.getWithBundler(state, "article");
    target.blog = (Blog)H.getWithBundler(state, "blog");
    // The cast is unchecked: the bundler's result is trusted to be the same map type that save
    // wrote.
    target.articleCache = (Map<Long, Article>)H.getWithBundler(state, "articleCache");
    target.reblogAfterLogin = H.getBoolean(state, "reblogAfterLogin");
    target.subscribeAfterLogin = H.getBoolean(state, "subscribeAfterLogin");
    target.updatingWebView = H.getBoolean(state, "updatingWebView");
    target.followParams = H.getBundle(state, "followParams");
    target.likeParams = H.getBundle(state, "likeParams");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putLong(state, "articleId", target.articleId);
    H.putString(state, "blogName", target.blogName);
    H.putString(state, "articleUrl", target.articleUrl);
    H.putWithBundler(state, "article", target.article);
    H.putWithBundler(state, "blog", target.blog);
    H.putWithBundler(state, "articleCache", target.articleCache);
    H.putBoolean(state, "reblogAfterLogin", target.reblogAfterLogin);
    H.putBoolean(state, "subscribeAfterLogin", target.subscribeAfterLogin);
    H.putBoolean(state, "updatingWebView", target.updatingWebView);
    H.putBundle(state, "followParams", target.followParams);
    H.putBundle(state, "likeParams", target.likeParams);
  }
}
