/*
 * Binds a media-album list item: a cover image, a display name, a media count and a selection
 * badge under a RelativeLayout root. Both inflate overloads end in bind, which finds the four
 * children by ID in a fixed order and passes them to the private constructor, so every public
 * field is non-null once an instance exists. A missing child stops binding with an exception
 * naming its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SelectionBadgeView;

public final class ListMediaAlbumItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView allMediaCount;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView displayName;

  /**
   * The view under select_mark must be a SelectionBadgeView; a different view type there fails
   * with a ClassCastException during bind.
   */
  @NonNull
  public final SelectionBadgeView selectMark;

  private ListMediaAlbumItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView allMediaCount, @NonNull ImageView coverImage,
      @NonNull TextView displayName, @NonNull SelectionBadgeView selectMark) {
    this.rootView = rootView;
    this.allMediaCount = allMediaCount;
    this.coverImage = coverImage;
    this.displayName = displayName;
    this.selectMark = selectMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMediaAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMediaAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater only reads parent for layout params. The row joins
    // parent on the next line only when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.list_media_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMediaAlbumItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // all_media_count is searched first, so if it and cover_image are both absent, the message
    // reports all_media_count.
    missingId: {
      id = R.id.all_media_count;
      TextView allMediaCount = ViewBindings.findChildViewById(rootView, id);
      if (allMediaCount == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.select_mark;
      SelectionBadgeView selectMark = ViewBindings.findChildViewById(rootView, id);
      if (selectMark == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; finding every child does not save a root of another
      // type from the ClassCastException here.
      return new ListMediaAlbumItemBinding((RelativeLayout) rootView, allMediaCount, coverImage,
          displayName, selectMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
