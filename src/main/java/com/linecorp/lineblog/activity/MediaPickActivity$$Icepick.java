/*
 * Saves and restores the media picker activity's picked files and current bucket in a Bundle. The
 * picked-file list goes through the activity's list bundler and the bucket goes through a
 * Parceler-based bundler. Both values are stored under their field names.
 */
package com.linecorp.lineblog.activity;

import android.os.Bundle;

import com.linecorp.lineblog.model.MediaBucket;
import com.linecorp.lineblog.util.ParcelerBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MediaPickActivity$$Icepick<T extends MediaPickActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H;

  static {
    BUNDLERS.put("pickedFiles", new MediaPickActivity.PickedFilesBundler());
    BUNDLERS.put("currentBucket", new ParcelerBundler<MediaBucket>());
    H = new Injector.Helper("com.linecorp.lineblog.activity.MediaPickActivity$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // A null state means there is nothing to restore, so both fields keep the values onCreate
    // assigned.
    if (state == null) {
      return;
    }
    target.pickedFiles = (List) H.getWithBundler(state, "pickedFiles");
    target.currentBucket = (MediaBucket) H.getWithBundler(state, "currentBucket");
    // Own fields are read before the superclass restores its state, which is the reverse of the
    // order save uses.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "pickedFiles", target.pickedFiles);
    H.putWithBundler(state, "currentBucket", target.currentBucket);
  }
}
