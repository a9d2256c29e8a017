/*
 * Binds the tag_image_item layout: a RelativeLayout root with a post-count TextView, an ImageView,
 * a tag TextView and a LinearLayout named text. Both inflate overloads end in bind, so inflating
 * and binding an existing view apply the same checks. bind requires all four children, checks them
 * in field order, and reports the first absent one by its resource name in a NullPointerException.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class TagImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView postCount;

  @NonNull
  public final ImageView tagImage;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final LinearLayout text;

  private TagImageItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView postCount,
      @NonNull ImageView tagImage, @NonNull TextView tagText, @NonNull LinearLayout text) {
    this.rootView = rootView;
    this.postCount = postCount;
    this.tagImage = tagImage;
    this.tagText = tagText;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the layout params still come from the parent. addView runs only when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static TagImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagImageItemBinding bind(@NonNull View rootView) {
    // After a break this still holds the failing ID. With tag_image and every later view missing,
    // only post_count passes, so the message names tag_image.
    int id;
    missingId: {
      id = R.id.post_count;
      TextView postCount = ViewBindings.findChildViewById(rootView, id);
      if (postCount == null) {
        break missingId;
      }

      id = R.id.tag_image;
      ImageView tagImage = ViewBindings.findChildViewById(rootView, id);
      if (tagImage == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.text;
      LinearLayout text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null, so none of the fields can be null.
      // The root must be a RelativeLayout or the cast throws.
      return new TagImageItemBinding((RelativeLayout) rootView, postCount, tagImage, tagText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
