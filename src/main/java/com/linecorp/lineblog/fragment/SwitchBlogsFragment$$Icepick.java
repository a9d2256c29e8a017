/*
 * Copies the fragment's selectedBlog field into a saved-state Bundle and back, using a
 * Parceler-based bundler registered under the key "selectedBlog". save writes the superclass state
 * first and then the field; restore does nothing for a null Bundle, and otherwise reads the field
 * before delegating to the superclass.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.util.ParcelerBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SwitchBlogsFragment$$Icepick<T extends SwitchBlogsFragment> extends Injector.Object<T> {

  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper helper;

  static {
    BUNDLERS.put("selectedBlog", new ParcelerBundler<com.linecorp.lineblog.model.Blog>());
    helper = new Injector.Helper("com.linecorp.lineblog.fragment.SwitchBlogsFragment$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.selectedBlog = (com.linecorp.lineblog.model.Blog) helper.getWithBundler(state, "selectedBlog");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putWithBundler(state, "selectedBlog", target.selectedBlog);
  }
}
