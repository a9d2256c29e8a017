/*
 * Binds the common_custom_alert_dialog layout: a LinearLayout with a message TextView, a
 * LinearLayout button group and negative, neutral and positive Buttons. bind resolves the five ids
 * in a fixed order and creates the binding only when every one is found, so each public field is
 * non-null. Both inflate overloads produce the root and delegate to bind.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class CommonCustomAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The buttons are found by searching all descendants of the root, so the binding does not check
   * whether they sit inside this group.
   */
  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button neutral;

  @NonNull
  public final Button positive;

  private CommonCustomAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonGroup, @NonNull TextView message, @NonNull Button negative,
      @NonNull Button neutral, @NonNull Button positive) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.message = message;
    this.negative = negative;
    this.neutral = neutral;
    this.positive = positive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonCustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is built without parent layout params and returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonCustomAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the dialog root rather than the parent; attaching
    // happens below.
    View root = inflater.inflate(R.layout.common_custom_alert_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonCustomAlertDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.button_group;
      // Each view is cast to its variable's type when assigned, so an id on a view of the wrong
      // class throws ClassCastException instead of taking the missing-view path.
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.neutral;
      Button neutral = ViewBindings.findChildViewById(rootView, id);
      if (neutral == null) {
        break missingId;
      }

      id = R.id.positive;
      // positive is looked up last, so it is only reported missing when the other four ids were
      // found.
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      return new CommonCustomAlertDialogBinding((LinearLayout) rootView, buttonGroup, message,
          negative, neutral, positive);
    }
    // Order is button_group, message, negative, neutral, positive; with message and neutral both
    // gone, the text is Missing required view with ID: followed by the package:id/message name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
