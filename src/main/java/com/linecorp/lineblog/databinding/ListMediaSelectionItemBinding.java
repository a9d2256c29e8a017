/*
 * Binds a selected-media item: a thumbnail image and a cancel button in a RelativeLayout root.
 * Both inflate overloads end in bind, which resolves cancel and then thumbnail by ID and builds
 * the instance through the private constructor. A missing child stops binding with an exception
 * naming its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListMediaSelectionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed AppCompatImageButton, so the cancel view in the layout must be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageButton cancel;

  /**
   * Declared as a plain ImageView, unlike the SquareImageView thumbnails of the media grid
   * bindings, so any ImageView subclass under this ID binds.
   */
  @NonNull
  public final ImageView thumbnail;

  private ListMediaSelectionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton cancel, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMediaSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMediaSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; the next line adds it only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.list_media_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMediaSelectionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel;
      AppCompatImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new ListMediaSelectionItemBinding((RelativeLayout) rootView, cancel, thumbnail);
    }
    // Because the block exits only through a break, reaching here means the lookup for id found
    // nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
