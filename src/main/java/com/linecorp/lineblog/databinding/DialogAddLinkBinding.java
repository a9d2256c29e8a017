/*
 * Gives typed access to the views of the dialog_add_link layout. These are an EditText, cancel and
 * confirm buttons inside a button group, and a preview area holding an image, a spacer, a title
 * and a URL text. inflate builds the tree with the given parent's layout params and hands it to
 * bind. bind looks up all nine children by id, in field order, before the private constructor
 * stores them. All fields are final and set once, so a binding always refers to the one view tree
 * it was built from.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class DialogAddLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ogpImage;

  @NonNull
  public final Space ogpLeftSpace;

  @NonNull
  public final TextView ogpTitle;

  @NonNull
  public final TextView ogpUrl;

  @NonNull
  public final LinearLayout previewLayout;

  private DialogAddLinkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonGroup,
      @NonNull Button cancel, @NonNull Button confirm, @NonNull EditText editText,
      @NonNull ImageView ogpImage, @NonNull Space ogpLeftSpace, @NonNull TextView ogpTitle,
      @NonNull TextView ogpUrl, @NonNull LinearLayout previewLayout) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.cancel = cancel;
    this.confirm = confirm;
    this.editText = editText;
    this.ogpImage = ogpImage;
    this.ogpLeftSpace = ogpLeftSpace;
    this.ogpTitle = ogpTitle;
    this.ogpUrl = ogpUrl;
    this.previewLayout = previewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. If attachToParent is true, parent must be non-null,
    // since the view is added to it afterwards.
    View root = inflater.inflate(R.layout.dialog_add_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddLinkBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so when a lookup returns null the exception names
    // exactly that view. For example, if button_group, cancel, confirm and edit_text are found but
    // ogp_image is not, the message names ogp_image. The four later lookups are skipped.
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

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.ogp_image;
      ImageView ogpImage = ViewBindings.findChildViewById(rootView, id);
      if (ogpImage == null) {
        break missingId;
      }

      id = R.id.ogp_left_space;
      // Space is looked up like every other child, so a layout without ogp_left_space also fails
      // to bind.
      Space ogpLeftSpace = ViewBindings.findChildViewById(rootView, id);
      if (ogpLeftSpace == null) {
        break missingId;
      }

      id = R.id.ogp_title;
      TextView ogpTitle = ViewBindings.findChildViewById(rootView, id);
      if (ogpTitle == null) {
        break missingId;
      }

      id = R.id.ogp_url;
      TextView ogpUrl = ViewBindings.findChildViewById(rootView, id);
      if (ogpUrl == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      // Lookups only search below the root, so preview_layout and button_group must be
      // descendants, not the root itself.
      LinearLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after all nine lookups succeed; a root of
      // another type then throws ClassCastException.
      return new DialogAddLinkBinding((LinearLayout) rootView, buttonGroup, cancel, confirm,
          editText, ogpImage, ogpLeftSpace, ogpTitle, ogpUrl, previewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
