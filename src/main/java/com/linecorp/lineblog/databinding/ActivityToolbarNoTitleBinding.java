/*
 * Binds the activity_toolbar_no_title layout: a root LinearLayout plus its FrameLayout child with
 * id container. Inflating leaves the root detached unless asked otherwise, then bind looks up
 * container and fails with the missing id's resource name when it is absent.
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

public final class ActivityToolbarNoTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityToolbarNoTitleBinding(@NonNull LinearLayout rootView,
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
  public static ActivityToolbarNoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so this returns the new root rather than the parent; attaching, if
    // wanted, follows below.
    View root = inflater.inflate(R.layout.activity_toolbar_no_title, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarNoTitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.container;
      // findChildViewById searches the root's descendants, not the root itself, so a root carrying
      // the container id would not match.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reaching here means container was found; a root that is not a LinearLayout still fails the
      // cast with ClassCastException.
      return new ActivityToolbarNoTitleBinding((LinearLayout) rootView, container);
    }
    // With container as the only checked id, the message here always names it, in the form
    // package:id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
