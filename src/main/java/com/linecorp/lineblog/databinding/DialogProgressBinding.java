/*
 * Wraps the dialog_progress layout. inflate builds the view tree from the layout resource and
 * hands it to bind. bind finds the button group, the cancel button and the included progress bar
 * under the root and keeps them in final fields. bind is the only route to the private
 * constructor, so a binding exists only once every required child has been found. Otherwise bind
 * throws a NullPointerException that names the first missing id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final Button cancel;

  /**
   * Built by CommonProgressBarBinding.bind from the view with id progress_bar, so views inside
   * that included layout are reached through that binding, not through fields here.
   */
  @NonNull
  public final CommonProgressBarBinding progressBar;

  private DialogProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonGroup, @NonNull Button cancel,
      @NonNull CommonProgressBarBinding progressBar) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.cancel = cancel;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent.
    // parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent here throws NullPointerException,
      // so a caller passing true must pass a parent. The one-argument overload passes null and
      // false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recent lookup, so a break out of this block leaves the id of the
    // first missing child for the message. Lookups run in the order button_group, cancel,
    // progress_bar.
    missingId: {
      id = R.id.button_group;
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      CommonProgressBarBinding binding_progressBar = CommonProgressBarBinding.bind(progressBar);

      return new DialogProgressBinding((LinearLayout) rootView, buttonGroup, cancel,
          binding_progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
