/*
 * Copies the fragment's two capture fields, the temp File and the capture display name, into the
 * instance-state Bundle and back, each under its own field name. save lets the parent injector
 * write first; restore reads these fields and then hands over to the parent.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Generated code from Icepick. Do not modify!
 */
public class MediaListFragment$$Icepick<T extends MediaListFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.MediaListFragment$$Icepick.", BUNDLERS);

  /**
   * A null bundle, on a fresh start, leaves the fields untouched.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.tempMediaFile = (File) H.getSerializable(state, "tempMediaFile");
    target.tempFileName = H.getString(state, "tempFileName");
    super.restore(target, state);
  }

  /**
   * Both fields may be null, for example before any capture has started, and they are stored as
   * they are.
   */
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "tempMediaFile", target.tempMediaFile);
    H.putString(state, "tempFileName", target.tempFileName);
  }
}
