/*
 * Binds the tag_text_item layout, whose LinearLayout root is exposed twice, through getRoot and as
 * tagItem, alongside post-count and tag TextViews. inflate creates the root and hands it to bind.
 * bind checks post_count and then tag_text, throwing with the resource name of the first one
 * missing.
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

public final class TagTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView postCount;

  @NonNull
  public final LinearLayout tagItem;

  @NonNull
  public final TextView tagText;

  private TagTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView postCount,
      @NonNull LinearLayout tagItem, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.postCount = postCount;
    this.tagItem = tagItem;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagTextItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.post_count;
      TextView postCount = ViewBindings.findChildViewById(rootView, id);
      if (postCount == null) {
        break missingId;
      }

      // tagItem needs no lookup because the root itself fills that field. This step can never
      // break out, and tagItem and getRoot return the same LinearLayout.
      LinearLayout tagItem = (LinearLayout) rootView;

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new TagTextItemBinding((LinearLayout) rootView, postCount, tagItem, tagText);
    }
    // Reached only when post_count or tag_text is absent; id still holds whichever failed, so the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
