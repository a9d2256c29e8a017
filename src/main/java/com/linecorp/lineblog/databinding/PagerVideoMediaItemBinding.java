/*
 * Holds typed references into the pager_video_media_item layout: a RelativeLayout root, an error
 * TextView, a play icon and an ImageView thumbnail. Callers either inflate the layout, optionally
 * adding it to a parent, or pass an existing root to bind. bind resolves the three children in a
 * fixed order and throws when any is absent.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class PagerVideoMediaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final AppCompatImageView play;

  @NonNull
  public final ImageView thumbnail;

  private PagerVideoMediaItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorText, @NonNull AppCompatImageView play,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.play = play;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerVideoMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerVideoMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the inflater does not attach and parent only shapes the
    // layout params. The manual addView below does the attaching, so attachToParent=true with a
    // null parent fails.
    View root = inflater.inflate(R.layout.pager_video_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerVideoMediaItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run error_text, then play, then thumbnail. The first missing one ends the block, and
    // its id is the one reported.
    missingId: {
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.play;
      AppCompatImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type raises a
      // ClassCastException here.
      return new PagerVideoMediaItemBinding((RelativeLayout) rootView, errorText, play, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
