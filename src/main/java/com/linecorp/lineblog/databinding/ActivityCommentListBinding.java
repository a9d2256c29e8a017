/*
 * Wraps the inflated activity_comment_list layout, whose root must be a LinearLayout, in a view
 * binding. Both inflate overloads inflate the layout, attach it to the parent if asked, and hand
 * the view to bind, which casts it and builds the binding.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

import java.util.Objects;

/**
 * The root LinearLayout is exposed twice, both through getRoot() and as rootContainer.
 */
public final class ActivityCommentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootContainer;

  private ActivityCommentListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the layout params,
    // while the add happens separately below. With attachToParent true, parent must not be null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentListBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a LinearLayout fails this cast with a ClassCastException after the null
    // check has passed.
    LinearLayout rootContainer = (LinearLayout) rootView;

    return new ActivityCommentListBinding((LinearLayout) rootView, rootContainer);
  }
}
