/*
 * Binds the views of the fragment_webview layout. The error, loading and web view children are
 * wrapped in their own binding classes, while the footer stub and the title toolbar are kept as
 * plain views. inflate creates the layout and passes its root to bind. bind looks the children up
 * in a fixed order and throws with the resource name of the first one it cannot find.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  /**
   * After the stub is inflated, Android replaces it in the hierarchy with the inflated content, so
   * this reference then points at a view no longer in the tree. That content has to be taken from
   * the return value of ViewStub.inflate.
   */
  @NonNull
  public final ViewStub footer;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final CustomTitleToolbar toolbar;

  @NonNull
  public final CommonWebviewBinding webview;

  private FragmentWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull ViewStub footer,
      @NonNull LoadingViewBinding loadingView, @NonNull CustomTitleToolbar toolbar,
      @NonNull CommonWebviewBinding webview) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.footer = footer;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done by addView. That call needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    // id is set just before each lookup, so the code after the block can name exactly the child
    // whose lookup failed.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.footer;
      ViewStub footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Each nested binding is built as soon as its child is found, in the same order as the
      // lookups.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.toolbar;
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      View webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }
      CommonWebviewBinding binding_webview = CommonWebviewBinding.bind(webview);

      // The cast requires a RelativeLayout root. The five children are passed in the constructor's
      // parameter order.
      return new FragmentWebviewBinding((RelativeLayout) rootView, binding_errorView, footer,
          binding_loadingView, toolbar, binding_webview);
    }
    // Only a break reaches this line, so id always holds the ID of the missing child. The message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
