/*
 * Binds the editor_font_menu_bar layout: a RelativeLayout root holding a close button and seven
 * checkable buttons. Six of these toggle alignment, background colour, colour, size,
 * strike-through and underline, and one removes formatting. inflate creates the tree, and bind
 * fetches the eight children by id in a fixed order, storing them in public final fields. bind is
 * the sole path to the private constructor, so a binding exists only once every child has been
 * found. A missing child aborts bind with a NullPointerException naming its id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public final class EditorFontMenuBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The close control is a plain AppCompatImageButton rather than a CheckableImageButton, so
   * unlike the other buttons here it carries no checked state.
   */
  @NonNull
  public final AppCompatImageButton editorFontMenuClose;

  @NonNull
  public final CheckableImageButton editorMenuFontAlignToggle;

  @NonNull
  public final CheckableImageButton editorMenuFontBackgroundColorToggle;

  @NonNull
  public final CheckableImageButton editorMenuFontColorToggle;

  @NonNull
  public final CheckableImageButton editorMenuFontSizeToggle;

  @NonNull
  public final CheckableImageButton editorMenuFontStrikeThroughToggle;

  @NonNull
  public final CheckableImageButton editorMenuFontUnderlineToggle;

  @NonNull
  public final CheckableImageButton editorMenuRemoveFormat;

  private EditorFontMenuBarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton editorFontMenuClose,
      @NonNull CheckableImageButton editorMenuFontAlignToggle,
      @NonNull CheckableImageButton editorMenuFontBackgroundColorToggle,
      @NonNull CheckableImageButton editorMenuFontColorToggle,
      @NonNull CheckableImageButton editorMenuFontSizeToggle,
      @NonNull CheckableImageButton editorMenuFontStrikeThroughToggle,
      @NonNull CheckableImageButton editorMenuFontUnderlineToggle,
      @NonNull CheckableImageButton editorMenuRemoveFormat) {
    this.rootView = rootView;
    this.editorFontMenuClose = editorFontMenuClose;
    this.editorMenuFontAlignToggle = editorMenuFontAlignToggle;
    this.editorMenuFontBackgroundColorToggle = editorMenuFontBackgroundColorToggle;
    this.editorMenuFontColorToggle = editorMenuFontColorToggle;
    this.editorMenuFontSizeToggle = editorMenuFontSizeToggle;
    this.editorMenuFontStrikeThroughToggle = editorMenuFontStrikeThroughToggle;
    this.editorMenuFontUnderlineToggle = editorMenuFontUnderlineToggle;
    this.editorMenuRemoveFormat = editorMenuRemoveFormat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFontMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFontMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the RelativeLayout root that
    // bind casts. The parent only influences layout params.
    View root = inflater.inflate(R.layout.editor_font_menu_bar, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent. The
      // one-argument overload passes false and never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFontMenuBarBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share this block, and each failure breaks out with id still set to that
    // lookup. For example, a layout missing editor_menu_font_size_toggle reports that name after
    // the close, align, background colour and colour buttons were already found.
    missingId: {
      id = R.id.editor_font_menu_close;
      // If the view under this id is not an AppCompatImageButton, the generic assignment throws
      // ClassCastException rather than reporting a missing id.
      AppCompatImageButton editorFontMenuClose = ViewBindings.findChildViewById(rootView, id);
      if (editorFontMenuClose == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_align_toggle;
      CheckableImageButton editorMenuFontAlignToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontAlignToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_background_color_toggle;
      CheckableImageButton editorMenuFontBackgroundColorToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontBackgroundColorToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_color_toggle;
      CheckableImageButton editorMenuFontColorToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontColorToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_size_toggle;
      CheckableImageButton editorMenuFontSizeToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontSizeToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_strike_through_toggle;
      CheckableImageButton editorMenuFontStrikeThroughToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontStrikeThroughToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_font_underline_toggle;
      CheckableImageButton editorMenuFontUnderlineToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFontUnderlineToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_remove_format;
      CheckableImageButton editorMenuRemoveFormat = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuRemoveFormat == null) {
        break missingId;
      }

      // Seven arguments share the CheckableImageButton type, so their order must match the
      // constructor's parameters. The compiler cannot catch a swap.
      return new EditorFontMenuBarBinding((RelativeLayout) rootView, editorFontMenuClose,
          editorMenuFontAlignToggle, editorMenuFontBackgroundColorToggle,
          editorMenuFontColorToggle, editorMenuFontSizeToggle, editorMenuFontStrikeThroughToggle,
          editorMenuFontUnderlineToggle, editorMenuRemoveFormat);
    }
    // Reached only through a break. The resource name lookup gives a package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
