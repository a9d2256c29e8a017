/*
 * Wraps the list_swtich_blog_item layout, whose root is itself a SettingsItemView and which has no
 * child views to look up; bind only checks for null and casts, and getRoot returns that same view.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SettingsItemView;

public final class ListSwtichBlogItemBinding implements ViewBinding {
  @NonNull
  private final SettingsItemView rootView;

  private ListSwtichBlogItemBinding(@NonNull SettingsItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SettingsItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSwtichBlogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSwtichBlogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_swtich_blog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSwtichBlogItemBinding bind(@NonNull View rootView) {
    // The only failure bind reports by itself is a null root; a root of any other type fails at
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListSwtichBlogItemBinding((SettingsItemView) rootView);
  }
}
