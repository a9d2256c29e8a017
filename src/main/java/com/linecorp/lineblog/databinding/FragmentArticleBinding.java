/*
 * Binds a RelativeLayout screen containing a CoordinatorLayout, an AppBarLayout header, and four
 * included sections: empty state, error state, footer menu and web view. Each section is wrapped
 * in its own binding class. bind walks the six ids in field order. For each section it first
 * confirms the view exists and then calls that section's bind, so a failure inside a section
 * surfaces before later ids here are checked. The result gives one object holding every view the
 * screen exposes, all fixed at construction.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.lineblog.R;

public final class FragmentArticleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout articleContainer;

  /**
   * A nested binding rather than a View, so the views inside the empty section are reached through
   * it.
   */
  @NonNull
  public final CommonEmptyLayoutBinding emptyView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final ArticleFooterMenuBinding footerMenu;

  @NonNull
  public final AppBarLayout headerContainer;

  @NonNull
  public final CommonNestedWebviewBinding webView;

  /**
   * The four nested bindings passed here have already been bound by bind.
   */
  private FragmentArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout articleContainer, @NonNull CommonEmptyLayoutBinding emptyView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull ArticleFooterMenuBinding footerMenu,
      @NonNull AppBarLayout headerContainer, @NonNull CommonNestedWebviewBinding webView) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.footerMenu = footerMenu;
    this.headerContainer = headerContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the optional addView below is the only attachment. With
    // attachToParent true and a null parent, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_container;
      CoordinatorLayout articleContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleContainer == null) {
        break missingId;
      }

      // Each included section is found first as a plain View. A null result breaks with this id,
      // and only a found view is handed to the nested bind.
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, so its message names an id from
      // the nested layout rather than empty_view.
      CommonEmptyLayoutBinding binding_emptyView = CommonEmptyLayoutBinding.bind(emptyView);

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.footer_menu;
      View footerMenu = ViewBindings.findChildViewById(rootView, id);
      if (footerMenu == null) {
        break missingId;
      }
      ArticleFooterMenuBinding binding_footerMenu = ArticleFooterMenuBinding.bind(footerMenu);

      // The lookup result is cast to AppBarLayout on assignment, so a view of another class under
      // header_container throws ClassCastException.
      id = R.id.header_container;
      AppBarLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.web_view;
      View webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }
      // The web view section is bound last, so a failure inside it is reported only after every
      // other child has been found.
      CommonNestedWebviewBinding binding_webView = CommonNestedWebviewBinding.bind(webView);

      // The RelativeLayout cast of the root happens last, after all children and nested bindings
      // are resolved.
      return new FragmentArticleBinding((RelativeLayout) rootView, articleContainer,
          binding_emptyView, binding_errorView, binding_footerMenu, headerContainer,
          binding_webView);
    }
    // Reached only by a break inside the block, so id is always one of the six ids above and never
    // a nested one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
