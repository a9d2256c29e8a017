/*
 * Holds the simple_article_list layout, a RelativeLayout with two included sub-layouts, an empty
 * view and an error view, each exposed as its own nested binding. inflate creates the layout and
 * optionally attaches it. bind then finds each included root by ID and binds it with the matching
 * binding class before building this one.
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

public final class SimpleArticleListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonEmptyLayoutBinding emptyView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  private SimpleArticleListBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonEmptyLayoutBinding emptyView, @NonNull CommonErrorLayoutBinding errorView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so its root is returned. Attaching to parent happens only on
    // request and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.simple_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleArticleListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The empty view is bound before error_view is looked up, so any exception from
      // CommonEmptyLayoutBinding.bind propagates before error_view is checked.
      CommonEmptyLayoutBinding binding_emptyView = CommonEmptyLayoutBinding.bind(emptyView);

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      return new SimpleArticleListBinding((RelativeLayout) rootView, binding_emptyView,
          binding_errorView);
    }
    // Only a missing empty_view or error_view reaches this message; the id left after the break
    // tells which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
