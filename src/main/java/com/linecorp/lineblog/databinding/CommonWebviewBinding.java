/*
 * Wraps the common_webview layout, whose root is a BlogWebView, so getRoot returns it already
 * typed. inflate builds the view and calls bind, which checks for null and casts. There are no
 * child views to look up.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.android.BlogWebView;

public final class CommonWebviewBinding implements ViewBinding {
  @NonNull
  private final BlogWebView rootView;

  private CommonWebviewBinding(@NonNull BlogWebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BlogWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.common_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonWebviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a BlogWebView.
    return new CommonWebviewBinding((BlogWebView) rootView);
  }
}
