/*
 * Wraps the activity_suggested_blog_list layout, whose root LinearLayout is the only view it
 * exposes. No children are looked up, so bind can only fail on a null or wrongly typed root.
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

public final class ActivitySuggestedBlogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivitySuggestedBlogListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuggestedBlogListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuggestedBlogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_suggested_blog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuggestedBlogListBinding bind(@NonNull View rootView) {
    // A null root would pass the cast below and be stored; this check makes it fail at once with a
    // NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The cast throws ClassCastException when the root is not a LinearLayout.
    return new ActivitySuggestedBlogListBinding((LinearLayout) rootView);
  }
}
