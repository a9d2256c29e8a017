/*
 * Binds a media grid cell that has the same header_camera and thumbnail IDs as
 * ListMediaItemBinding but no selection badge. Both inflate overloads end in bind, which resolves
 * the two children by ID, header_camera first, and builds the instance through the private
 * constructor. A missing child stops binding with an exception naming its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SquareImageView;

public final class ListMediaItemWithoutSelectMarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SquareImageView headerCamera;

  @NonNull
  public final SquareImageView thumbnail;

  private ListMediaItemWithoutSelectMarkBinding(@NonNull RelativeLayout rootView,
      @NonNull SquareImageView headerCamera, @NonNull SquareImageView thumbnail) {
    this.rootView = rootView;
    this.headerCamera = headerCamera;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMediaItemWithoutSelectMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMediaItemWithoutSelectMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params here; attaching happens on
    // the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_media_item_without_select_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMediaItemWithoutSelectMarkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If header_camera is found but thumbnail is absent, id is still R.id.thumbnail after the
    // break, so the error names thumbnail.
    missingId: {
      id = R.id.header_camera;
      SquareImageView headerCamera = ViewBindings.findChildViewById(rootView, id);
      if (headerCamera == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      SquareImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ListMediaItemWithoutSelectMarkBinding((RelativeLayout) rootView, headerCamera,
          thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
