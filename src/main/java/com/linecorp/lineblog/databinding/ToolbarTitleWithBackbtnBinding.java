/*
 * Wraps the toolbar_title_with_backbtn layout, rooted in a RelativeLayout, in an object holding
 * its back icon and title text. Both inflate methods inflate the layout and hand the root to bind,
 * which also accepts a view inflated elsewhere. bind finds each child before building, so both
 * fields are non-null in any instance.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ToolbarTitleWithBackbtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final TextView title;

  private ToolbarTitleWithBackbtnBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView back, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleWithBackbtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTitleWithBackbtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params size the root, but attaching waits for addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_title_with_backbtn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTitleWithBackbtnBinding bind(@NonNull View rootView) {
    int id;
    // The last id set before a break names the missing view: if back is found and title is not,
    // the exception reports title.
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ToolbarTitleWithBackbtnBinding((RelativeLayout) rootView, back, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
