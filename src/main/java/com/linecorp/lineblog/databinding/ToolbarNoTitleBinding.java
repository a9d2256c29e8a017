/*
 * Wraps the toolbar_no_title layout, whose root view is itself a CustomTitleToolbar, so rootView
 * and toolbar end up as the same object. inflate creates the view and passes it to bind, which
 * only checks and casts it, since there are no child views to look up.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class ToolbarNoTitleBinding implements ViewBinding {
  @NonNull
  private final CustomTitleToolbar rootView;

  @NonNull
  public final CustomTitleToolbar toolbar;

  private ToolbarNoTitleBinding(@NonNull CustomTitleToolbar rootView,
      @NonNull CustomTitleToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CustomTitleToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarNoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_no_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarNoTitleBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null view is rejected here before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CustomTitleToolbar.
    CustomTitleToolbar toolbar = (CustomTitleToolbar) rootView;

    return new ToolbarNoTitleBinding((CustomTitleToolbar) rootView, toolbar);
  }
}
