/*
 * Binds the explorer_popular_tags layout, a LinearLayout root holding one FlowLayout from the
 * org.apmem.tools library, into a single object with final fields. The inflate overloads create
 * the view tree and delegate to bind, which can also be called directly on an existing view.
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

import org.apmem.tools.layouts.FlowLayout;

public final class ExplorerPopularTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlowLayout popularTags;

  private ExplorerPopularTagsBinding(@NonNull LinearLayout rootView,
      @NonNull FlowLayout popularTags) {
    this.rootView = rootView;
    this.popularTags = popularTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerPopularTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerPopularTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so the parent only
    // supplies layout params and addView below performs the single attachment.
    View root = inflater.inflate(R.layout.explorer_popular_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerPopularTagsBinding bind(@NonNull View rootView) {
    int id;
    // Only one id is checked, so any failure here reports popular_tags.
    missingId: {
      id = R.id.popular_tags;
      FlowLayout popularTags = ViewBindings.findChildViewById(rootView, id);
      if (popularTags == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ExplorerPopularTagsBinding((LinearLayout) rootView, popularTags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
