/*
 * Gives typed access to the activity_toolbar_with_title layout, exposing its root LinearLayout and
 * the FrameLayout child whose id is container. Both inflate overloads create the root and pass it
 * to bind, which returns a binding only when container is found.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ActivityToolbarWithTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityToolbarWithTitleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the root then has no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the inflater's result straight to bind works because attachToRoot is false, so it is
    // the new root and not the parent.
    View root = inflater.inflate(R.layout.activity_toolbar_with_title, parent, false);
    if (attachToParent) {
      // Callers asking to attach must pass a non-null parent; a null one throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarWithTitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.container;
      // Returns null rather than throwing when no descendant has this id, and the check below
      // turns that into the error path.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // ClassCastException results if the root view is not a LinearLayout.
      return new ActivityToolbarWithTitleBinding((LinearLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises NullPointerException, with a message ending in the resource name, for
    // example package:id/container.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
