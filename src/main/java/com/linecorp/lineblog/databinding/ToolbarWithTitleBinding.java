/*
 * Wraps the toolbar_with_title layout, whose root is a CustomTitleToolbar, exposing that same view
 * both through getRoot and as the toolbar field. The inflate methods create the view and defer to
 * bind, which has no children to find and only validates and casts the root.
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

public final class ToolbarWithTitleBinding implements ViewBinding {
  @NonNull
  private final CustomTitleToolbar rootView;

  @NonNull
  public final CustomTitleToolbar toolbar;

  private ToolbarWithTitleBinding(@NonNull CustomTitleToolbar rootView,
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
  public static ToolbarWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarWithTitleBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at run time, so this check throws before the cast would.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    CustomTitleToolbar toolbar = (CustomTitleToolbar) rootView;

    return new ToolbarWithTitleBinding((CustomTitleToolbar) rootView, toolbar);
  }
}
