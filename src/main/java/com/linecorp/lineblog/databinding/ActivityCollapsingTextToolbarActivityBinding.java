/*
 * Binds the collapsing text toolbar layout, checking its four required views one after another in
 * a fixed order: app bar, back icon, description, header title. Each lookup stores its id first,
 * so when a view is absent the labelled block is left with id still naming it, and the error
 * reports the first missing view in that order. Only after all four are found is the
 * CoordinatorLayout root cast and the binding built.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.lineblog.R;

/**
 * Binding for R.layout.activity_collapsing_text_toolbar_activity: the app bar with its back icon,
 * header title and description. All four are required under a CoordinatorLayout root.
 */
public final class ActivityCollapsingTextToolbarActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView headerTitle;

  private ActivityCollapsingTextToolbarActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull AppCompatImageView backIcon,
      @NonNull TextView description, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.backIcon = backIcon;
    this.description = description;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollapsingTextToolbarActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollapsingTextToolbarActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the root is added exactly
    // once, by the addView call below. The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_collapsing_text_toolbar_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollapsingTextToolbarActivityBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, id keeps that view's ID so the exception below names it.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.back_icon;
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Example: if the layout lacks header_title but has the other three, the first three checks
      // pass, id is left as R.id.header_title, and the exception message ends in the full resource
      // name of that id.
      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // The cast runs last, so a root of another type throws a ClassCastException only when all
      // four children were found.
      return new ActivityCollapsingTextToolbarActivityBinding((CoordinatorLayout) rootView, appbar,
          backIcon, description, headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
