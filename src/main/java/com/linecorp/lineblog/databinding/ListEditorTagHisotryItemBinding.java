/*
 * Binds a tag-history row whose LinearLayout root holds two text views, a prefix and the tag text.
 * Both inflate overloads end in bind, which finds the two children by ID, tag_prefix first, and
 * passes them to the private constructor. A missing child ends binding with an exception naming
 * its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListEditorTagHisotryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tagPrefix;

  @NonNull
  public final TextView tagText;

  private ListEditorTagHisotryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tagPrefix, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagPrefix = tagPrefix;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListEditorTagHisotryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListEditorTagHisotryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the root is added by hand afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_editor_tag_hisotry_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListEditorTagHisotryItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If tag_prefix is missing, id still equals R.id.tag_prefix when the block is left, so that ID
    // is reported and tag_text is never searched.
    missingId: {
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

      // The layout root must be a LinearLayout for this cast to succeed.
      return new ListEditorTagHisotryItemBinding((LinearLayout) rootView, tagPrefix, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
