/*
 * Binds a media grid cell: a RelativeLayout root holding two SquareImageView children,
 * header_camera and thumbnail, plus a selection badge. Both inflate overloads end in bind, which
 * resolves the three children by ID and builds the instance through the private constructor. A
 * missing child stops binding with an exception naming its resource ID.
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
import com.linecorp.lineblog.view.SelectionBadgeView;
import com.linecorp.lineblog.view.SquareImageView;

public final class ListMediaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Required regardless of visibility: bind fails if this view or thumbnail is absent from the
   * tree, since findViewById also finds views that are not shown.
   */
  @NonNull
  public final SquareImageView headerCamera;

  @NonNull
  public final SelectionBadgeView selectMark;

  @NonNull
  public final SquareImageView thumbnail;

  private ListMediaItemBinding(@NonNull RelativeLayout rootView,
      @NonNull SquareImageView headerCamera, @NonNull SelectionBadgeView selectMark,
      @NonNull SquareImageView thumbnail) {
    this.rootView = rootView;
    this.headerCamera = headerCamera;
    this.selectMark = selectMark;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; it is added to parent below only on request,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.list_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMediaItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The order is header_camera, select_mark, thumbnail, so a layout that has the two image views
    // but no select_mark fails here naming select_mark; ListMediaItemWithoutSelectMarkBinding
    // looks up only the other two.
    missingId: {
      id = R.id.header_camera;
      SquareImageView headerCamera = ViewBindings.findChildViewById(rootView, id);
      if (headerCamera == null) {
        break missingId;
      }

      id = R.id.select_mark;
      SelectionBadgeView selectMark = ViewBindings.findChildViewById(rootView, id);
      if (selectMark == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      SquareImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ListMediaItemBinding((RelativeLayout) rootView, headerCamera, selectMark, thumbnail
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
