/*
 * Binds the emoji_indicator_button layout, whose single root view is a CheckableImageButton;
 * getRoot exposes it with that type, and there are no child fields to resolve.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public final class EmojiIndicatorButtonBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  private EmojiIndicatorButtonBinding(@NonNull CheckableImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiIndicatorButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiIndicatorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emoji_indicator_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiIndicatorButtonBinding bind(@NonNull View rootView) {
    // There are no ids to look up, so a null root is reported directly by parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a CheckableImageButton; any other class throws ClassCastException.
    return new EmojiIndicatorButtonBinding((CheckableImageButton) rootView);
  }
}
