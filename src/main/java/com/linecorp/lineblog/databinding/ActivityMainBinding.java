/*
 * Binds the main screen layout: bind looks up the ViewPager2 container and then the gnb TabLayout
 * beneath the LinearLayout root, and returns a binding only when both exist. The checks run in
 * that order, so a layout lacking both reports container, the first one tried.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.linecorp.lineblog.R;

/**
 * Binding for R.layout.activity_main: the page container (a ViewPager2) above the gnb tab bar. Both
 * are required.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 container;

  @NonNull
  public final TabLayout gnb;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 container,
      @NonNull TabLayout gnb) {
    this.rootView = rootView;
    this.container = container;
    this.gnb = gnb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params. The root joins it only through the addView call below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, id keeps that view's ID so the exception below names it.
    missingId: {
      id = R.id.container;
      ViewPager2 container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only once container was found. If gnb is missing, id now holds R.id.gnb and the
      // message names gnb, not container.
      id = R.id.gnb;
      TabLayout gnb = ViewBindings.findChildViewById(rootView, id);
      if (gnb == null) {
        break missingId;
      }

      // Casting to LinearLayout throws a ClassCastException for a root of another type.
      return new ActivityMainBinding((LinearLayout) rootView, container, gnb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
