/*
 * Binds the media detail fragment layout under a RelativeLayout root. bind first requires the
 * ViewPager2 with id pager, then the root of the included toolbar layout, which it turns into a
 * nested ToolbarMediaDetailBinding. If either lookup fails, the labelled block is left with id set
 * to the missing view, and bind throws a NullPointerException naming it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.lineblog.R;

/**
 * Binding for R.layout.fragment_media_detail. toolbar is the binding of the included
 * toolbar_media_detail layout; pager is the ViewPager2 of the media pages.
 */
public final class FragmentMediaDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ToolbarMediaDetailBinding toolbar;

  private FragmentMediaDetailBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 pager,
      @NonNull ToolbarMediaDetailBinding toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. Attaching, when requested, is done by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_media_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaDetailBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, id keeps that view's ID so the exception below names it.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The toolbar is looked up as a plain View because only its included root is needed here;
      // the nested bind then resolves its children.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarMediaDetailBinding binding_toolbar = ToolbarMediaDetailBinding.bind(toolbar);

      // The RelativeLayout cast comes after both lookups, so a wrong root type shows up as a
      // ClassCastException only when pager and toolbar exist.
      return new FragmentMediaDetailBinding((RelativeLayout) rootView, pager, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
