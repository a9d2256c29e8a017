/*
 * Binds the article_footer_menu layout, a LinearLayout holding comment, like, reblog and share
 * buttons, the like one being a LikeButton from the app's view package. bind resolves the four ids
 * one by one in a fixed order and builds the binding only after all are found. The inflate
 * overloads just create the root and delegate to bind, and callers then read the views from the
 * public final fields.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.LikeButton;

public final class ArticleFooterMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commentButton;

  @NonNull
  public final LikeButton likeButton;

  @NonNull
  public final ImageView reblogButton;

  @NonNull
  public final AppCompatImageView shareButton;

  private ArticleFooterMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView commentButton, @NonNull LikeButton likeButton,
      @NonNull ImageView reblogButton, @NonNull AppCompatImageView shareButton) {
    this.rootView = rootView;
    this.commentButton = commentButton;
    this.likeButton = likeButton;
    this.reblogButton = reblogButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleFooterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleFooterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the menu root, which bind
    // then casts to LinearLayout.
    View root = inflater.inflate(R.layout.article_footer_menu, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleFooterMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.comment_button;
      // Each lookup's result is cast to the variable's type on assignment, so a view with this id
      // but another class fails with ClassCastException, not with the missing-view error.
      ImageView commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.like_button;
      // The view with this id must be a LikeButton instance; a plain ImageView here fails the same
      // way.
      LikeButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.reblog_button;
      ImageView reblogButton = ViewBindings.findChildViewById(rootView, id);
      if (reblogButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      AppCompatImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ArticleFooterMenuBinding((LinearLayout) rootView, commentButton, likeButton,
          reblogButton, shareButton);
    }
    // Checks run comment, like, reblog, share, so with like_button and share_button both absent
    // the message names only like_button, as package:id/like_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
