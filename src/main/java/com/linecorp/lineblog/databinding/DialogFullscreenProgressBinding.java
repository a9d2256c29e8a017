/*
 * Wraps the dialog_fullscreen_progress layout, whose only bound view is its FrameLayout root.
 * inflate builds the tree and passes it to bind, which checks for null and casts. No child is
 * looked up, so bind fails only on a null or non-FrameLayout view.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

public final class DialogFullscreenProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DialogFullscreenProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullscreenProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullscreenProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null; it is also used to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.dialog_fullscreen_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullscreenProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a FrameLayout.
    return new DialogFullscreenProgressBinding((FrameLayout) rootView);
  }
}
