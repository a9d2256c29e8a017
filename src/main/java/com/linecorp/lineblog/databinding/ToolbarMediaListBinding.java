/*
 * Wraps the toolbar_media_list layout, rooted in a RelativeLayout, in an object with typed fields
 * for its cancel icon, confirmation text, roll toggle button and title. Both inflate methods end
 * in bind, which can also take a view inflated elsewhere. bind looks up every required child
 * first, so a built instance never holds a null view.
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
import com.linecorp.lineblog.view.CheckableImageButton;

public final class ToolbarMediaListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final TextView confirmation;

  @NonNull
  public final CheckableImageButton rollButton;

  @NonNull
  public final TextView title;

  private ToolbarMediaListBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView cancel,
      @NonNull TextView confirmation, @NonNull CheckableImageButton rollButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirmation = confirmation;
    this.rollButton = rollButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMediaListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, while attaching is left to
    // addView below; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.toolbar_media_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMediaListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view: if cancel
    // and confirmation are found but roll_button is not, the message names roll_button and title
    // is never searched.
    missingId: {
      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirmation;
      TextView confirmation = ViewBindings.findChildViewById(rootView, id);
      if (confirmation == null) {
        break missingId;
      }

      id = R.id.roll_button;
      CheckableImageButton rollButton = ViewBindings.findChildViewById(rootView, id);
      if (rollButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a RelativeLayout.
      return new ToolbarMediaListBinding((RelativeLayout) rootView, cancel, confirmation,
          rollButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
