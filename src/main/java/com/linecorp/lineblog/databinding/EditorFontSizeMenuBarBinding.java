/*
 * Binds the editor_font_size_menu_bar layout: a horizontal scroll bar of seven checkable buttons
 * whose ids run from font_size_a1 to font_size_a7. inflate produces the tree from the layout
 * resource. bind then locates the buttons under the root in that numeric order and hands all seven
 * to the private constructor. The public final fields give callers direct access to each size
 * button. No binding is returned unless all seven are present; otherwise bind throws a
 * NullPointerException naming the first absent id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public final class EditorFontSizeMenuBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Fields are set once in the constructor and never reassigned. The binding holds only
   * references, so checked state lives in the button views themselves.
   */
  @NonNull
  public final CheckableImageButton fontSizeA1;

  @NonNull
  public final CheckableImageButton fontSizeA2;

  @NonNull
  public final CheckableImageButton fontSizeA3;

  @NonNull
  public final CheckableImageButton fontSizeA4;

  @NonNull
  public final CheckableImageButton fontSizeA5;

  @NonNull
  public final CheckableImageButton fontSizeA6;

  @NonNull
  public final CheckableImageButton fontSizeA7;

  private EditorFontSizeMenuBarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull CheckableImageButton fontSizeA1, @NonNull CheckableImageButton fontSizeA2,
      @NonNull CheckableImageButton fontSizeA3, @NonNull CheckableImageButton fontSizeA4,
      @NonNull CheckableImageButton fontSizeA5, @NonNull CheckableImageButton fontSizeA6,
      @NonNull CheckableImageButton fontSizeA7) {
    this.rootView = rootView;
    this.fontSizeA1 = fontSizeA1;
    this.fontSizeA2 = fontSizeA2;
    this.fontSizeA3 = fontSizeA3;
    this.fontSizeA4 = fontSizeA4;
    this.fontSizeA5 = fontSizeA5;
    this.fontSizeA6 = fontSizeA6;
    this.fontSizeA7 = fontSizeA7;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFontSizeMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFontSizeMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value, so bind can cast it to
    // HorizontalScrollView.
    View root = inflater.inflate(R.layout.editor_font_size_menu_bar, parent, false);
    // Reached only when attachToParent is true, which requires a non-null parent. The one-argument
    // overload passes null with false and so never gets here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFontSizeMenuBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go from a1 through a7. For instance, if a4 is absent, a1 to a3 have been found and
    // are discarded, id stays at font_size_a4, and a5 to a7 are never searched.
    missingId: {
      id = R.id.font_size_a1;
      // findChildViewById searches beneath the root, not the root itself, so a root carrying this
      // id would not count as a match.
      CheckableImageButton fontSizeA1 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA1 == null) {
        break missingId;
      }

      id = R.id.font_size_a2;
      CheckableImageButton fontSizeA2 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA2 == null) {
        break missingId;
      }

      id = R.id.font_size_a3;
      CheckableImageButton fontSizeA3 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA3 == null) {
        break missingId;
      }

      id = R.id.font_size_a4;
      CheckableImageButton fontSizeA4 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA4 == null) {
        break missingId;
      }

      id = R.id.font_size_a5;
      CheckableImageButton fontSizeA5 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA5 == null) {
        break missingId;
      }

      id = R.id.font_size_a6;
      CheckableImageButton fontSizeA6 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA6 == null) {
        break missingId;
      }

      id = R.id.font_size_a7;
      CheckableImageButton fontSizeA7 = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeA7 == null) {
        break missingId;
      }

      // Same-typed arguments make the order matter: each position must match its field, since a
      // swap still compiles.
      return new EditorFontSizeMenuBarBinding((HorizontalScrollView) rootView, fontSizeA1,
          fontSizeA2, fontSizeA3, fontSizeA4, fontSizeA5, fontSizeA6, fontSizeA7);
    }
    // Reached only through a break. The numeric id left in id is converted to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
