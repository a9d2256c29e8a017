/*
 * Inflates the sally_editor layout straight into a caller-supplied parent and exposes its webview
 * child as a nested EditorWebviewBinding. The parent becomes the root, so getRoot returns that
 * parent rather than a view created by this layout.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class SallyEditorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditorWebviewBinding webview;

  private SallyEditorBinding(@NonNull View rootView, @NonNull EditorWebviewBinding webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SallyEditorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. That is why parent is mandatory,
    // and why bind then searches parent for the webview.
    inflater.inflate(R.layout.sally_editor, parent);
    return bind(parent);
  }

  @NonNull
  public static SallyEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webview;
      View webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }
      // The found view is handed to EditorWebviewBinding.bind rather than stored directly, so the
      // field holds a nested binding.
      EditorWebviewBinding binding_webview = EditorWebviewBinding.bind(webview);

      return new SallyEditorBinding(rootView, binding_webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
