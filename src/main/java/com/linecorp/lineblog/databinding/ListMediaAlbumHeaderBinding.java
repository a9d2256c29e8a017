/*
 * Binds a media-album header: a RelativeLayout root holding a description text, an icon and a
 * frame layout. Both inflate overloads end in bind, which resolves the three children by ID,
 * description first, and builds the instance through the private constructor. A missing child
 * stops binding with an exception naming its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListMediaAlbumHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Typed AppCompatImageView, so the layout's icon view must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final FrameLayout iconFrame;

  private ListMediaAlbumHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull AppCompatImageView icon,
      @NonNull FrameLayout iconFrame) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.iconFrame = iconFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout params derived from a parent; callers that need
   * them use the three-argument overload.
   */
  @NonNull
  public static ListMediaAlbumHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMediaAlbumHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_media_album_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMediaAlbumHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run description, icon, icon_frame. If icon and icon_frame are both missing, id still
    // holds R.id.icon at the break, so icon is the one named.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_frame;
      FrameLayout iconFrame = ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      return new ListMediaAlbumHeaderBinding((RelativeLayout) rootView, description, icon,
          iconFrame);
    }
    // getResourceName yields the package-qualified name of the ID, which the next line appends to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
