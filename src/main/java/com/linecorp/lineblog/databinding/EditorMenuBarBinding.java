/*
 * Binds the editor_menu_bar layout, a LinearLayout root holding two FrameLayout slots and five
 * included sub-bars, each wrapped by its own binding class. bind finds every child by id and
 * immediately passes each included view to that sub-binding's bind, in declaration order. Callers
 * therefore reach nested buttons through chains such as mainMenuBar.editorMenuCamera. All
 * references are fixed when bind runs.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class EditorMenuBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditorColorPaletteMenuBarBinding aboveColorPaletteMenuBar;

  @NonNull
  public final EditorFontAlignMenuBarBinding aboveFontAlignMenuBar;

  @NonNull
  public final EditorFontSizeMenuBarBinding aboveFontSizeMenuBar;

  /**
   * A plain FrameLayout rather than an included layout, so it is stored as found with no nested
   * binding; belowMenuBar is handled the same way.
   */
  @NonNull
  public final FrameLayout aboveMenuBar;

  @NonNull
  public final FrameLayout belowMenuBar;

  @NonNull
  public final EditorFontMenuBarBinding fontMenuBar;

  @NonNull
  public final EditorMainMenuBarBinding mainMenuBar;

  private EditorMenuBarBinding(@NonNull LinearLayout rootView,
      @NonNull EditorColorPaletteMenuBarBinding aboveColorPaletteMenuBar,
      @NonNull EditorFontAlignMenuBarBinding aboveFontAlignMenuBar,
      @NonNull EditorFontSizeMenuBarBinding aboveFontSizeMenuBar,
      @NonNull FrameLayout aboveMenuBar, @NonNull FrameLayout belowMenuBar,
      @NonNull EditorFontMenuBarBinding fontMenuBar,
      @NonNull EditorMainMenuBarBinding mainMenuBar) {
    this.rootView = rootView;
    this.aboveColorPaletteMenuBar = aboveColorPaletteMenuBar;
    this.aboveFontAlignMenuBar = aboveFontAlignMenuBar;
    this.aboveFontSizeMenuBar = aboveFontSizeMenuBar;
    this.aboveMenuBar = aboveMenuBar;
    this.belowMenuBar = belowMenuBar;
    this.fontMenuBar = fontMenuBar;
    this.mainMenuBar = mainMenuBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMenuBarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      id = R.id.above_color_palette_menu_bar;
      // Looked up as a plain View because only the nested binding is kept; the view itself is
      // handed straight to that binding's bind.
      View aboveColorPaletteMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (aboveColorPaletteMenuBar == null) {
        break missingId;
      }
      EditorColorPaletteMenuBarBinding binding_aboveColorPaletteMenuBar = EditorColorPaletteMenuBarBinding.bind(aboveColorPaletteMenuBar);

      id = R.id.above_font_align_menu_bar;
      View aboveFontAlignMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (aboveFontAlignMenuBar == null) {
        break missingId;
      }
      EditorFontAlignMenuBarBinding binding_aboveFontAlignMenuBar = EditorFontAlignMenuBarBinding.bind(aboveFontAlignMenuBar);

      id = R.id.above_font_size_menu_bar;
      View aboveFontSizeMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (aboveFontSizeMenuBar == null) {
        break missingId;
      }
      EditorFontSizeMenuBarBinding binding_aboveFontSizeMenuBar = EditorFontSizeMenuBarBinding.bind(aboveFontSizeMenuBar);

      // The two slots are assigned directly from findChildViewById, so a view of another class
      // under these ids throws ClassCastException at the assignment.
      id = R.id.above_menu_bar;
      FrameLayout aboveMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (aboveMenuBar == null) {
        break missingId;
      }

      id = R.id.below_menu_bar;
      FrameLayout belowMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (belowMenuBar == null) {
        break missingId;
      }

      id = R.id.font_menu_bar;
      View fontMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (fontMenuBar == null) {
        break missingId;
      }
      EditorFontMenuBarBinding binding_fontMenuBar = EditorFontMenuBarBinding.bind(fontMenuBar);

      id = R.id.main_menu_bar;
      View mainMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuBar == null) {
        break missingId;
      }
      // EditorMainMenuBarBinding.bind runs its own id checks on this view, so a button missing
      // inside the main bar throws from there, naming that inner id rather than main_menu_bar.
      EditorMainMenuBarBinding binding_mainMenuBar = EditorMainMenuBarBinding.bind(mainMenuBar);

      // Lookup order decides which id is reported when several are absent: if both
      // above_color_palette_menu_bar and main_menu_bar were missing, the message names
      // above_color_palette_menu_bar.
      return new EditorMenuBarBinding((LinearLayout) rootView, binding_aboveColorPaletteMenuBar,
          binding_aboveFontAlignMenuBar, binding_aboveFontSizeMenuBar, aboveMenuBar, belowMenuBar,
          binding_fontMenuBar, binding_mainMenuBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
