/*
 * Wraps the toolbar_title_with_backbtn_with_confirmbtn layout, rooted in a RelativeLayout, in an
 * object exposing its back icon, confirmation text and title text. The inflate methods inflate the
 * layout and pass its root to bind, which checks that all three children exist before
 * constructing, so no field of an instance is null.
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

public final class ToolbarTitleWithBackbtnWithConfirmbtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final TextView confirmation;

  @NonNull
  public final TextView title;

  private ToolbarTitleWithBackbtnWithConfirmbtnBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView back, @NonNull TextView confirmation, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.confirmation = confirmation;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleWithBackbtnWithConfirmbtnBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTitleWithBackbtnWithConfirmbtnBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below instead of by the inflater, so a true
    // flag with a null parent fails there.
    View root = inflater.inflate(R.layout.toolbar_title_with_backbtn_with_confirmbtn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTitleWithBackbtnWithConfirmbtnBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back, confirmation, title; a missing view ends the block with id still holding
    // its id, so with back present but confirmation absent, the error names confirmation.
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirmation;
      TextView confirmation = ViewBindings.findChildViewById(rootView, id);
      if (confirmation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ToolbarTitleWithBackbtnWithConfirmbtnBinding((RelativeLayout) rootView, back,
          confirmation, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
