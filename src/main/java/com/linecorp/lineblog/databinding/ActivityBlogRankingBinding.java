/*
 * Gives typed access to the blog ranking layout. Both inflate overloads end in bind, which finds
 * the included tab-and-pager root under rootView and builds its nested binding from it; errors
 * raised by that nested bind pass straight out. If the included root is absent, bind throws
 * instead of returning, with the resource name taken from id.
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

import com.linecorp.lineblog.R;

/**
 * Binding for R.layout.activity_blog_ranking. viewPagerFixedTab is the binding of the included tab
 * and pager layout, built from the included root found here.
 */
public final class ActivityBlogRankingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPagerFixedTabBinding viewPagerFixedTab;

  private ActivityBlogRankingBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPagerFixedTabBinding viewPagerFixedTab) {
    this.rootView = rootView;
    this.viewPagerFixedTab = viewPagerFixedTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlogRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlogRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps one code path for both
    // cases. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_blog_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlogRankingBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, id keeps that view's ID so the exception below names it.
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView, so an id carried by
      // rootView itself does not match.
      id = R.id.view_pager_fixed_tab;
      View viewPagerFixedTab = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerFixedTab == null) {
        break missingId;
      }
      ViewPagerFixedTabBinding binding_viewPagerFixedTab =
          ViewPagerFixedTabBinding.bind(viewPagerFixedTab);

      return new ActivityBlogRankingBinding((LinearLayout) rootView, binding_viewPagerFixedTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
