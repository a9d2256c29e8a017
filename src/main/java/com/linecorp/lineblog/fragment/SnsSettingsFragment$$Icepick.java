/*
 * Saves and restores SnsSettingsFragment's snsConfigList in a Bundle for Icepick, writing and
 * reading the list through a ParcelerBundler registered under the key snsConfigList.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.util.ParcelerBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SnsSettingsFragment$$Icepick<T extends com.linecorp.lineblog.fragment.SnsSettingsFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper HELPER;
  static {
    BUNDLERS.put("snsConfigList", new ParcelerBundler<java.util.List<com.linecorp.lineblog.model.SnsConfig>>());

    HELPER = new Injector.Helper("com.linecorp.lineblog.fragment.SnsSettingsFragment$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // With no saved state, the field keeps its current value and the superclass restore is
    // skipped.
    if (state == null) return;
    //noinspection unchecked
    target.snsConfigList = (java.util.List<com.linecorp.lineblog.model.SnsConfig>) HELPER.getWithBundler(state, "snsConfigList");
    // restore sets this class's field before calling the superclass, while save calls the
    // superclass first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putWithBundler(state, "snsConfigList", target.snsConfigList);
  }
}
