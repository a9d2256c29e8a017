/*
 * Wraps the common_nested_webview layout, whose root is itself a NestedBlogWebView, so callers get
 * it already typed from getRoot. inflate builds the view and passes it to bind, which only checks
 * for null and casts. There are no child views to look up.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.android.NestedBlogWebView;

public final class CommonNestedWebviewBinding implements ViewBinding {
  @NonNull
  private final NestedBlogWebView rootView;

  private CommonNestedWebviewBinding(@NonNull NestedBlogWebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NestedBlogWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonNestedWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonNestedWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params. If attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.common_nested_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonNestedWebviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a NestedBlogWebView.
    return new CommonNestedWebviewBinding((NestedBlogWebView) rootView);
  }
}
