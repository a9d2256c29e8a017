/*
 * Binds the emoji_grid_item layout, a RelativeLayout root containing one ImageView under
 * R.id.emoji_item. inflate builds the view tree and bind looks up the image once, so callers get a
 * typed reference instead of searching by id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class EmojiGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emojiItem;

  private EmojiGridItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView emojiItem) {
    this.rootView = rootView;
    this.emojiItem = emojiItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, with parent used only for layout params, and attaches afterwards
    // if asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.emoji_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiGridItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      id = R.id.emoji_item;
      ImageView emojiItem = ViewBindings.findChildViewById(rootView, id);
      if (emojiItem == null) {
        break missingId;
      }

      // Reached only when the image was found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new EmojiGridItemBinding((RelativeLayout) rootView, emojiItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
