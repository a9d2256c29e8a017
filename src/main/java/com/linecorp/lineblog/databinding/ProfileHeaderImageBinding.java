/*
 * Ties the profile_header_image layout, whose root is a ConstraintLayout, to four typed child
 * fields: two ImageViews, a FrameLayout and a Space. Instances come only from inflate or bind.
 * bind finds each child once by ID, so later code reads the fields instead of searching the tree,
 * and no instance exists unless all four were found.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ProfileHeaderImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final ImageView headerImageCover;

  @NonNull
  public final FrameLayout headerImageFrame;

  @NonNull
  public final Space headerSpaceMin;

  private ProfileHeaderImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView headerImage, @NonNull ImageView headerImageCover,
      @NonNull FrameLayout headerImageFrame, @NonNull Space headerSpaceMin) {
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
  public static ProfileHeaderImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and only added to parent when attachToParent is set, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_header_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHeaderImageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on any break, it names the view that was not
    // found. The order header_image, header_image_cover, header_image_frame, header_space_min
    // decides which one is reported when several are absent.
    missingId: {
      id = R.id.header_image;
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
      Space headerSpaceMin = ViewBindings.findChildViewById(rootView, id);
      if (headerSpaceMin == null) {
        break missingId;
      }

      return new ProfileHeaderImageBinding((ConstraintLayout) rootView, headerImage,
          headerImageCover, headerImageFrame, headerSpaceMin);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
