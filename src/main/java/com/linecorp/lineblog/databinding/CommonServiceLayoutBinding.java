/*
 * Binds the common_service_layout resource: a FrameLayout root that wraps a LinearLayout with id
 * common_service_layout. inflate builds the tree and calls bind. bind finds that LinearLayout
 * among the root's descendants and stores it beside the root; if the LinearLayout is not found,
 * bind throws a NullPointerException naming the id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class CommonServiceLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout commonServiceLayout;

  private CommonServiceLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout commonServiceLayout) {
    this.rootView = rootView;
    this.commonServiceLayout = commonServiceLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonServiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonServiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-specific layout params.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.common_service_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonServiceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup skips the root, so the id must be on a child; a root carrying this id by itself
      // would not satisfy it.
      id = R.id.common_service_layout;
      LinearLayout commonServiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonServiceLayout == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the child is found. A root of the wrong type that
      // does contain the child therefore fails with ClassCastException rather than with the
      // missing-view message.
      return new CommonServiceLayoutBinding((FrameLayout) rootView, commonServiceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
