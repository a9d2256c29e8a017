/*
 * Keeps typed references into the pager_image_media_item layout: a RelativeLayout root, an error
 * TextView and a PhotoView thumbnail, so callers never search the tree again. Both inflate
 * overloads lead into bind, which finds each child by ID once and throws at once if one is absent.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

import uk.co.senab.photoview.PhotoView;

public final class PagerImageMediaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final PhotoView thumbnail;

  private PagerImageMediaItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorText, @NonNull PhotoView thumbnail) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerImageMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerImageMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached here, so parent only supplies layout params. When attachToParent is
    // true, the root is added by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.pager_image_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerImageMediaItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was missing.
    // For example, if error_text is found but thumbnail is not, the message names thumbnail.
    missingId: {
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      PhotoView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new PagerImageMediaItemBinding((RelativeLayout) rootView, errorText, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
