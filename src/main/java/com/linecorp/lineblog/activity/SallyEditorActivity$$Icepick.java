/*
 * Saves and restores four SallyEditorActivity fields in a Bundle, each under its own field name:
 * the edit result through ParcelerBundler, shareUrl as a String, and the two request flags as
 * booleans. save writes the values that restore later reads back with the same keys.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import com.linecorp.lineblog.model.ArticleEditResult;
import com.linecorp.lineblog.util.ParcelerBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

// Generated code from Icepick. Do not modify!
@SuppressWarnings("ALL")
public class SallyEditorActivity$$Icepick<T extends SallyEditorActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER;
  static {
    // The edit result is the only field that needs a custom bundler; registering it under its key
    // routes getWithBundler and putWithBundler for that key through Parceler.
    BUNDLERS.put("temporaryEditResult", new ParcelerBundler<ArticleEditResult>());
    HELPER = new Injector.Helper("com.linecorp.lineblog.activity.SallyEditorActivity$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // A null bundle, as on a first launch, leaves every field at the value set by the activity's
    // initialisers.
    if (state == null) {
      return;
    }
    target.temporaryEditResult = (ArticleEditResult) HELPER.getWithBundler(state, "temporaryEditResult");
    target.shareUrl = HELPER.getString(state, "shareUrl");
    target.isRequestingPermission = HELPER.getBoolean(state, "isRequestingPermission");
    target.isRequestingWebViewUpdate = HELPER.getBoolean(state, "isRequestingWebViewUpdate");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putWithBundler(state, "temporaryEditResult", target.temporaryEditResult);
    HELPER.putString(state, "shareUrl", target.shareUrl);
    HELPER.putBoolean(state, "isRequestingPermission", target.isRequestingPermission);
    HELPER.putBoolean(state, "isRequestingWebViewUpdate", target.isRequestingWebViewUpdate);
  }
}
