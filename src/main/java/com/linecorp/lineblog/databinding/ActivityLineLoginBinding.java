package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

import java.util.Objects;

/**
 * Only the root is exposed. The root is the fragment container R.id.container, which callers reach
 * through the fragment manager, so bind cannot fail over a missing id.
 */
public final class ActivityLineLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityLineLoginBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLineLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_line_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineLoginBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView. A root that is not a
    // FrameLayout fails the cast below instead.
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityLineLoginBinding((FrameLayout) rootView);
  }
}
