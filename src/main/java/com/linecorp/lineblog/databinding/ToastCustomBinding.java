/*
 * Binds the toast_custom layout: a FrameLayout root, exposed both by getRoot and as frame,
 * containing a FrameLayout background and a TextView. inflate builds the view tree and defers to
 * bind. bind fills the fields, looking up background first and then text, and throws naming the
 * first ID it cannot find.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ToastCustomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView text;

  private ToastCustomBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout background,
      @NonNull FrameLayout frame, @NonNull TextView text) {
    this.rootView = rootView;
    this.background = background;
    this.frame = frame;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is never attached by the inflater itself; when attachToParent is true, a non-null
   * parent receives it through addView before binding.
   */
  @NonNull
  public static ToastCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // frame is the root itself, so frame and getRoot always refer to the same FrameLayout and no
      // ID check is done for it.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a FrameLayout.
      return new ToastCustomBinding((FrameLayout) rootView, background, frame, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
