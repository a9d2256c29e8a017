/*
 * Exposes the list_suggested_blog_item row: a RelativeLayout with a blog image and title, a
 * FollowButton, a hide icon and a line for the suggestion reason. inflate builds the layout, and
 * bind resolves the five child IDs in order. It returns a holder on success and otherwise throws a
 * NullPointerException that names the first missing ID. Fields are final and set once in the
 * private constructor, so a holder refers only to the views of the tree it was bound to.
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
import com.linecorp.lineblog.view.FollowButton;

public final class ListSuggestedBlogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blogImage;

  @NonNull
  public final TextView blogTitle;

  /**
   * Typed as the app's FollowButton; the view under follow_btn must be that class or a subclass,
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FollowButton followBtn;

  @NonNull
  public final AppCompatImageView iconHide;

  @NonNull
  public final TextView suggestingReason;

  private ListSuggestedBlogItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blogImage, @NonNull TextView blogTitle, @NonNull FollowButton followBtn,
      @NonNull AppCompatImageView iconHide, @NonNull TextView suggestingReason) {
    this.rootView = rootView;
    this.blogImage = blogImage;
    this.blogTitle = blogTitle;
    this.followBtn = followBtn;
    this.iconHide = iconHide;
    this.suggestingReason = suggestingReason;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSuggestedBlogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSuggestedBlogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done by addView so
    // that root, not parent, reaches bind for the RelativeLayout cast.
    View root = inflater.inflate(R.layout.list_suggested_blog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSuggestedBlogItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // Order is blog_image, blog_title, follow_btn, icon_hide, suggesting_reason; a layout missing
    // both icon_hide and suggesting_reason reports only icon_hide.
    missingId: {
      id = R.id.blog_image;
      ImageView blogImage = ViewBindings.findChildViewById(rootView, id);
      if (blogImage == null) {
        break missingId;
      }

      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.follow_btn;
      FollowButton followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.icon_hide;
      AppCompatImageView iconHide = ViewBindings.findChildViewById(rootView, id);
      if (iconHide == null) {
        break missingId;
      }

      id = R.id.suggesting_reason;
      TextView suggestingReason = ViewBindings.findChildViewById(rootView, id);
      if (suggestingReason == null) {
        break missingId;
      }

      return new ListSuggestedBlogItemBinding((RelativeLayout) rootView, blogImage, blogTitle,
          followBtn, iconHide, suggestingReason);
    }
    // Turns the numeric ID left by the break into its resource name, so the exception identifies
    // the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
