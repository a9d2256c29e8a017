/*
 * Inflates or wraps the editor_main_menu_bar layout and holds typed references to its five menu
 * buttons under a LinearLayout root. Both inflate overloads end in bind, which looks up each child
 * by id in a fixed order. It builds the binding only when all five are present and otherwise
 * throws, naming the first missing id. The fields are final and set once in the private
 * constructor, so a binding reflects the view tree as it was when bind ran.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public final class EditorMainMenuBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton editorMenuCamera;

  @NonNull
  public final AppCompatImageButton editorMenuFont;

  /**
   * Typed as CheckableImageButton rather than AppCompatImageButton, so the view found under this
   * id must be that class; any other class throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final CheckableImageButton editorMenuKeyboardToggle;

  @NonNull
  public final AppCompatImageButton editorMenuLink;

  @NonNull
  public final AppCompatImageButton editorMenuVideo;

  private EditorMainMenuBarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton editorMenuCamera, @NonNull AppCompatImageButton editorMenuFont,
      @NonNull CheckableImageButton editorMenuKeyboardToggle,
      @NonNull AppCompatImageButton editorMenuLink, @NonNull AppCompatImageButton editorMenuVideo) {
    this.rootView = rootView;
    this.editorMenuCamera = editorMenuCamera;
    this.editorMenuFont = editorMenuFont;
    this.editorMenuKeyboardToggle = editorMenuKeyboardToggle;
    this.editorMenuLink = editorMenuLink;
    this.editorMenuVideo = editorMenuVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMainMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMainMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, with parent used only for layout params, then adds the view by
    // hand, so bind receives the same root either way; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.editor_main_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMainMenuBarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it holds exactly the id that
      // failed; if only the font button is absent, id equals R.id.editor_menu_font when the throw
      // is reached.
      id = R.id.editor_menu_camera;
      AppCompatImageButton editorMenuCamera = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuCamera == null) {
        break missingId;
      }

      id = R.id.editor_menu_font;
      AppCompatImageButton editorMenuFont = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuFont == null) {
        break missingId;
      }

      id = R.id.editor_menu_keyboard_toggle;
      CheckableImageButton editorMenuKeyboardToggle = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuKeyboardToggle == null) {
        break missingId;
      }

      id = R.id.editor_menu_link;
      AppCompatImageButton editorMenuLink = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuLink == null) {
        break missingId;
      }

      id = R.id.editor_menu_video;
      AppCompatImageButton editorMenuVideo = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuVideo == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view exception.
      return new EditorMainMenuBarBinding((LinearLayout) rootView, editorMenuCamera, editorMenuFont,
          editorMenuKeyboardToggle, editorMenuLink, editorMenuVideo);
    }
    // Turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
