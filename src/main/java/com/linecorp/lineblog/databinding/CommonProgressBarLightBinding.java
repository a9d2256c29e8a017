/*
 * Wraps the common_progress_bar_light layout, whose only view is a ProgressBar acting as both root
 * and progress. inflate builds that view and calls bind, which rejects null and casts. Nothing is
 * looked up by id, so no missing-view error can arise.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

public final class CommonProgressBarLightBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progress;

  private CommonProgressBarLightBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonProgressBarLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonProgressBarLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; the view is added to it only after
    // inflation finishes.
    View root = inflater.inflate(R.layout.common_progress_bar_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonProgressBarLightBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same ProgressBar is stored twice: once as rootView and once as progress. The cast throws
    // if the root has another type.
    ProgressBar progress = (ProgressBar) rootView;

    return new CommonProgressBarLightBinding((ProgressBar) rootView, progress);
  }
}
