/*
 * Binds the editor_color_palette_item layout, whose root is itself a CheckableImageButton with no
 * child views to look up, so bind only checks for null and casts the root.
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

public final class EditorColorPaletteItemBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  private EditorColorPaletteItemBinding(@NonNull CheckableImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorColorPaletteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorColorPaletteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_color_palette_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorColorPaletteItemBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path. A null root is reported by this explicit
    // check, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CheckableImageButton, for example when the
    // root of a different layout is passed in.
    return new EditorColorPaletteItemBinding((CheckableImageButton) rootView);
  }
}
