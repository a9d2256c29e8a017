/*
 * Binds the toolbar_editor layout: a RelativeLayout root with cancel and preview image views and
 * next and save TextViews. inflate builds the view and calls bind, so both entry points share one
 * validation path. bind checks cancel, next, preview and save in that order, and throws with the
 * resource name of the first one it cannot find.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ToolbarEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final TextView next;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final TextView save;

  /**
   * Private, so instances come only from bind, after every view has been confirmed non-null.
   */
  private ToolbarEditorBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView cancel,
      @NonNull TextView next, @NonNull AppCompatImageView preview, @NonNull TextView save) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.next = next;
    this.preview = preview;
    this.save = save;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is done manually with addView rather than by the inflater; attachToParent true with a
   * null parent cannot work.
   */
  @NonNull
  public static ToolbarEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarEditorBinding bind(@NonNull View rootView) {
    // After a break this holds the failing ID. If cancel and next are found but preview is
    // missing, the message names package:id/preview, even if save is missing too.
    int id;
    missingId: {
      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ToolbarEditorBinding((RelativeLayout) rootView, cancel, next, preview, save);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
