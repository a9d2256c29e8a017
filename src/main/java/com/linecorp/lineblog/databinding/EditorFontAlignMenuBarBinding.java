/*
 * Binds the editor_font_align_menu_bar layout: a horizontal scroll bar of six checkable buttons
 * for left, center, right and justified alignment and for ordered and unordered lists. inflate
 * produces the view tree, and bind resolves each button by id under the root before passing all
 * six to the private constructor. A returned binding therefore holds every button. If any id is
 * absent, bind throws a NullPointerException carrying that id's resource name, and no partial
 * binding is built.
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

public final class EditorFontAlignMenuBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final CheckableImageButton fontAlignCenter;

  @NonNull
  public final CheckableImageButton fontAlignJustify;

  @NonNull
  public final CheckableImageButton fontAlignLeft;

  @NonNull
  public final CheckableImageButton fontAlignOrderedList;

  @NonNull
  public final CheckableImageButton fontAlignRight;

  @NonNull
  public final CheckableImageButton fontAlignUnorderedList;

  private EditorFontAlignMenuBarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull CheckableImageButton fontAlignCenter,
      @NonNull CheckableImageButton fontAlignJustify,
      @NonNull CheckableImageButton fontAlignLeft,
      @NonNull CheckableImageButton fontAlignOrderedList,
      @NonNull CheckableImageButton fontAlignRight,
      @NonNull CheckableImageButton fontAlignUnorderedList) {
    this.rootView = rootView;
    this.fontAlignCenter = fontAlignCenter;
    this.fontAlignJustify = fontAlignJustify;
    this.fontAlignLeft = fontAlignLeft;
    this.fontAlignOrderedList = fontAlignOrderedList;
    this.fontAlignRight = fontAlignRight;
    this.fontAlignUnorderedList = fontAlignUnorderedList;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFontAlignMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFontAlignMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the result the layout root, which bind then casts to
    // HorizontalScrollView. Adding the root to parent happens only on request, below.
    View root = inflater.inflate(R.layout.editor_font_align_menu_bar, parent, false);
    // With attachToParent true the parent must not be null. The no-parent overload avoids this by
    // passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFontAlignMenuBarBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the single throw below the labeled block, and the id variable
    // carries which lookup failed.
    missingId: {
      // Lookups run center, justify, left, ordered list, right, unordered list. If both left and
      // right were missing, only font_align_left would be reported, because the block is left at
      // the first failure.
      id = R.id.font_align_center;
      CheckableImageButton fontAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignCenter == null) {
        break missingId;
      }

      id = R.id.font_align_justify;
      CheckableImageButton fontAlignJustify = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignJustify == null) {
        break missingId;
      }

      id = R.id.font_align_left;
      CheckableImageButton fontAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignLeft == null) {
        break missingId;
      }

      id = R.id.font_align_ordered_list;
      CheckableImageButton fontAlignOrderedList = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignOrderedList == null) {
        break missingId;
      }

      id = R.id.font_align_right;
      CheckableImageButton fontAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignRight == null) {
        break missingId;
      }

      id = R.id.font_align_unordered_list;
      CheckableImageButton fontAlignUnorderedList = ViewBindings.findChildViewById(rootView, id);
      if (fontAlignUnorderedList == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two CheckableImageButton
      // arguments still compiles but would bind the wrong button to a field.
      return new EditorFontAlignMenuBarBinding((HorizontalScrollView) rootView, fontAlignCenter,
          fontAlignJustify, fontAlignLeft, fontAlignOrderedList, fontAlignRight,
          fontAlignUnorderedList);
    }
    // getResourceName turns the int id into its package:type/name form, so the message shows a
    // readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
