/*
 * Saves and restores the openEditorAfterLogin flag of a ShareActivity through a Bundle. It uses
 * one shared Injector.Helper, with this class name as the key prefix and the flag's name as the
 * key. A null state leaves the target untouched, and restore still reads the flag before handing
 * off to the superclass.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity$$Icepick<T extends com.linecorp.lineblog.activity.ShareActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.activity.ShareActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    if (state == null) return;
    target.openEditorAfterLogin = H.getBoolean(state, "openEditorAfterLogin");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "openEditorAfterLogin", target.openEditorAfterLogin);
  }
}
