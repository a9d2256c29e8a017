/*
 * Binds the blog_header_image layout, a ConstraintLayout holding two ImageViews, a FrameLayout and
 * a plain View. bind looks up the four children in order and only builds the binding when every
 * one is present. The inflate overloads create the root and pass it to bind.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class BlogHeaderImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final ImageView headerImageCover;

  @NonNull
  public final FrameLayout headerImageFrame;

  /**
   * Typed as a plain View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View headerSpaceMin;

  private BlogHeaderImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView headerImage, @NonNull ImageView headerImageCover,
      @NonNull FrameLayout headerImageFrame, @NonNull View headerSpaceMin) {
    this.rootView = rootView;
    this.headerImage = headerImage;
    this.headerImageCover = headerImageCover;
    this.headerImageFrame = headerImageFrame;
    this.headerSpaceMin = headerSpaceMin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlogHeaderImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlogHeaderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the ConstraintLayout root instead of the
    // parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.blog_header_image, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlogHeaderImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.header_image;
      // The two images and the frame are cast to their declared types on assignment, so a view of
      // another class with one of these ids throws ClassCastException.
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.header_image_cover;
      ImageView headerImageCover = ViewBindings.findChildViewById(rootView, id);
      if (headerImageCover == null) {
        break missingId;
      }

      id = R.id.header_image_frame;
      FrameLayout headerImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (headerImageFrame == null) {
        break missingId;
      }

      id = R.id.header_space_min;
      // Since the variable is a View, this lookup can only fail by returning null.
      View headerSpaceMin = ViewBindings.findChildViewById(rootView, id);
      if (headerSpaceMin == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups have succeeded.
      return new BlogHeaderImageBinding((ConstraintLayout) rootView, headerImage, headerImageCover,
          headerImageFrame, headerSpaceMin);
    }
    // Order is image, cover, frame, space; with header_image present but header_image_cover and
    // header_space_min missing, the message names header_image_cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
