/*
 * Binds the editor_color_palette_menu_bar layout: a horizontally scrolling bar whose root holds a
 * default palette button and a container for palette entries. inflate builds the tree, and bind
 * collects the default button and the container by id. The scroll view field is simply the root
 * itself. If either required child is absent, bind throws a NullPointerException naming it, so a
 * returned binding has all fields set.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public final class EditorColorPaletteMenuBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final CheckableImageButton colorPaletteDefault;

  /**
   * The same object as the one returned by getRoot. It is taken directly rather than looked up by
   * id, because findChildViewById searches only below the root.
   */
  @NonNull
  public final HorizontalScrollView colorPaletteScrollView;

  @NonNull
  public final LinearLayout paletteContainer;

  private EditorColorPaletteMenuBarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull CheckableImageButton colorPaletteDefault,
      @NonNull HorizontalScrollView colorPaletteScrollView,
      @NonNull LinearLayout paletteContainer) {
    this.rootView = rootView;
    this.colorPaletteDefault = colorPaletteDefault;
    this.colorPaletteScrollView = colorPaletteScrollView;
    this.paletteContainer = paletteContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorColorPaletteMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorColorPaletteMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_color_palette_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorColorPaletteMenuBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If color_palette_default is missing, the break leaves id at this value and the exception
      // names it. palette_container is then never searched.
      id = R.id.color_palette_default;
      CheckableImageButton colorPaletteDefault = ViewBindings.findChildViewById(rootView, id);
      if (colorPaletteDefault == null) {
        break missingId;
      }

      // The root becomes the scroll view with no id check, so it can never trigger the missing-id
      // path. The cast throws ClassCastException if the root is some other type.
      HorizontalScrollView colorPaletteScrollView = (HorizontalScrollView) rootView;

      id = R.id.palette_container;
      LinearLayout paletteContainer = ViewBindings.findChildViewById(rootView, id);
      if (paletteContainer == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as colorPaletteScrollView, so getRoot
      // and that field refer to one view.
      return new EditorColorPaletteMenuBarBinding((HorizontalScrollView) rootView,
          colorPaletteDefault, colorPaletteScrollView, paletteContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
