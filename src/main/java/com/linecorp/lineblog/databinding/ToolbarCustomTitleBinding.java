/*
 * Binds the toolbar_custom_title layout: a RelativeLayout root holding left and right buttons in
 * both image and text forms, plus a title image and a title text. inflate produces the root and
 * always finishes in bind. bind requires all six children, checks them in field order, and throws
 * at the first one missing with that ID's resource name. The six views are therefore all present
 * on any binding, even if the screen shows only some of them.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ToolbarCustomTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot; the six public views were all found beneath it by bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView customLeftImageButton;

  @NonNull
  public final TextView customLeftTextButton;

  @NonNull
  public final AppCompatImageView customRightImageButton;

  @NonNull
  public final TextView customRightTextButton;

  @NonNull
  public final ImageView customTitleImage;

  @NonNull
  public final TextView customTitleText;

  /**
   * Private, so bind is the only way to obtain an instance, and each argument has already passed a
   * null check there.
   */
  private ToolbarCustomTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView customLeftImageButton, @NonNull TextView customLeftTextButton,
      @NonNull AppCompatImageView customRightImageButton, @NonNull TextView customRightTextButton,
      @NonNull ImageView customTitleImage, @NonNull TextView customTitleText) {
    this.rootView = rootView;
    this.customLeftImageButton = customLeftImageButton;
    this.customLeftTextButton = customLeftTextButton;
    this.customRightImageButton = customRightImageButton;
    this.customRightTextButton = customRightTextButton;
    this.customTitleImage = customTitleImage;
    this.customTitleText = customTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root; it only uses the parent for layout params. The view is
   * added afterwards when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ToolbarCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_custom_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCustomTitleBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so the exception can name it. Given a layout with both left
    // buttons but no custom_right_image_button, the third check breaks and the message ends with
    // package:id/custom_right_image_button.
    int id;
    missingId: {
      id = R.id.custom_left_image_button;
      AppCompatImageView customLeftImageButton = ViewBindings.findChildViewById(rootView, id);
      if (customLeftImageButton == null) {
        break missingId;
      }

      id = R.id.custom_left_text_button;
      TextView customLeftTextButton = ViewBindings.findChildViewById(rootView, id);
      if (customLeftTextButton == null) {
        break missingId;
      }

      id = R.id.custom_right_image_button;
      AppCompatImageView customRightImageButton = ViewBindings.findChildViewById(rootView, id);
      if (customRightImageButton == null) {
        break missingId;
      }

      id = R.id.custom_right_text_button;
      TextView customRightTextButton = ViewBindings.findChildViewById(rootView, id);
      if (customRightTextButton == null) {
        break missingId;
      }

      id = R.id.custom_title_image;
      ImageView customTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (customTitleImage == null) {
        break missingId;
      }

      id = R.id.custom_title_text;
      TextView customTitleText = ViewBindings.findChildViewById(rootView, id);
      if (customTitleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root cast throws ClassCastException if
      // the view is not a RelativeLayout.
      return new ToolbarCustomTitleBinding((RelativeLayout) rootView, customLeftImageButton,
          customLeftTextButton, customRightImageButton, customRightTextButton, customTitleImage,
          customTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
