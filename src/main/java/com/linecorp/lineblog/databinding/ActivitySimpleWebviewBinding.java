/*
 * Binds the activity_simple_webview layout, a RelativeLayout whose three included sub-layouts are
 * each wrapped in their own binding rather than exposed as plain views. bind finds each child
 * under the root and hands it to that sub-binding's bind, which checks the views inside it in
 * turn. The inflate overloads only produce a root and delegate to bind.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ActivitySimpleWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final CommonWebviewBinding webview;

  private ActivitySimpleWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull LoadingViewBinding loadingView,
      @NonNull CommonWebviewBinding webview) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is this layout's own root; passing parent still
    // lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_simple_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleWebviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.error_view;
      // Looked up as a plain View because its type only matters to CommonErrorLayoutBinding.bind,
      // which casts it to FrameLayout.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The nested bind throws on its own if error_view_layout is absent inside this include, so
      // that failure names the inner id, not error_view.
      CommonErrorLayoutBinding bindingErrorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding bindingLoadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.webview;
      View webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }
      // Lookups and nested binds alternate, so an error_view that fails its own check throws
      // before loading_view or webview are looked at.
      CommonWebviewBinding bindingWebview = CommonWebviewBinding.bind(webview);

      // The RelativeLayout cast fails with ClassCastException if the root is another type.
      return new ActivitySimpleWebviewBinding((RelativeLayout) rootView, bindingErrorView,
          bindingLoadingView, bindingWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
