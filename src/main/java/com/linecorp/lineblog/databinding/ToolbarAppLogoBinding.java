/*
 * Wraps the toolbar_app_logo layout, whose root is a CustomTitleToolbar, in a binding that exposes
 * only that root. Both inflate overloads end in bind, which looks up no children and just checks
 * and casts the root.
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

public final class ToolbarAppLogoBinding implements ViewBinding {
  @NonNull
  private final CustomTitleToolbar rootView;

  private ToolbarAppLogoBinding(@NonNull CustomTitleToolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomTitleToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarAppLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarAppLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_app_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarAppLogoBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check keeps getRoot from returning null. A
    // non-null root that is not a CustomTitleToolbar fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToolbarAppLogoBinding((CustomTitleToolbar) rootView);
  }
}
