/*
 * Binds the editor_webview layout, whose root is itself an EditorWebView, so the binding has no
 * child fields and getRoot returns the web view directly. Both inflate overloads finish in bind,
 * which only null-checks and casts.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.android.EditorWebView;

public final class EditorWebviewBinding implements ViewBinding {
  @NonNull
  private final EditorWebView rootView;

  private EditorWebviewBinding(@NonNull EditorWebView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditorWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorWebviewBinding bind(@NonNull View rootView) {
    // There are no child ids to look up, so an explicit null check takes the place of the
    // missing-view path and names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be an EditorWebView; any other class throws ClassCastException here.
    return new EditorWebviewBinding((EditorWebView) rootView);
  }
}
