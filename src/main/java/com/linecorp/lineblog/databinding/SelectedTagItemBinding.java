/*
 * Exposes the selected_tag_item layout, a LinearLayout holding a delete button and two TextViews
 * named for a prefix and the tag text, as typed fields. inflate builds the layout, optionally
 * attaches it, then hands the root to bind. bind resolves the three children in turn and builds no
 * instance unless all are present.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class SelectedTagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton deleteTag;

  @NonNull
  public final TextView tagPrefix;

  @NonNull
  public final TextView tagText;

  private SelectedTagItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton deleteTag, @NonNull TextView tagPrefix,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.deleteTag = deleteTag;
    this.tagPrefix = tagPrefix;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, with attach false. The manual addView then attaches
    // the view, so attachToParent=true needs a non-null parent.
    View root = inflater.inflate(R.layout.selected_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedTagItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks run delete_tag, tag_prefix, tag_text. Breaking out keeps id at the first missing
    // view, which the exception below reports by resource name.
    missingId: {
      id = R.id.delete_tag;
      AppCompatImageButton deleteTag = ViewBindings.findChildViewById(rootView, id);
      if (deleteTag == null) {
        break missingId;
      }

      id = R.id.tag_prefix;
      TextView tagPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tagPrefix == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type fails here with
      // ClassCastException.
      return new SelectedTagItemBinding((LinearLayout) rootView, deleteTag, tagPrefix, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
