/*
 * Binds a RelativeLayout whose children are an image, a title, a follower count, a ranking
 * TextView and a ConstraintLayout, and also exposes the root itself as blogItem. bind resolves the
 * children in field order and stops at the first missing one, throwing NullPointerException with
 * its resource name. inflate only creates the tree and passes it to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ExplorerRankingBlogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blogImage;

  /**
   * The same object as rootView; bind takes it from the root by cast.
   */
  @NonNull
  public final RelativeLayout blogItem;

  @NonNull
  public final TextView blogTitle;

  @NonNull
  public final TextView followerCount;

  @NonNull
  public final TextView ranking;

  @NonNull
  public final ConstraintLayout rankingAndImage;

  private ExplorerRankingBlogItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blogImage, @NonNull RelativeLayout blogItem,
      @NonNull TextView blogTitle, @NonNull TextView followerCount, @NonNull TextView ranking,
      @NonNull ConstraintLayout rankingAndImage) {
    this.rootView = rootView;
    this.blogImage = blogImage;
    this.blogItem = blogItem;
    this.blogTitle = blogTitle;
    this.followerCount = followerCount;
    this.ranking = ranking;
    this.rankingAndImage = rankingAndImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerRankingBlogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerRankingBlogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explorer_ranking_blog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerRankingBlogItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blog_image;
      ImageView blogImage = ViewBindings.findChildViewById(rootView, id);
      if (blogImage == null) {
        break missingId;
      }

      // blogItem is the root, cast between two lookups. It changes no id, so a later failure still
      // reports that lookup's own id, and a non-RelativeLayout root fails here with
      // ClassCastException.
      RelativeLayout blogItem = (RelativeLayout) rootView;

      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.follower_count;
      TextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.ranking;
      TextView ranking = ViewBindings.findChildViewById(rootView, id);
      if (ranking == null) {
        break missingId;
      }

      id = R.id.ranking_and_image;
      // The generic lookup is cast to the declared type on assignment. An id attached to a view of
      // a different class therefore throws ClassCastException here instead of breaking to the
      // NullPointerException.
      ConstraintLayout rankingAndImage = ViewBindings.findChildViewById(rootView, id);
      if (rankingAndImage == null) {
        break missingId;
      }

      // Reaching this line means the root already passed the RelativeLayout cast made for
      // blogItem.
      return new ExplorerRankingBlogItemBinding((RelativeLayout) rootView, blogImage, blogItem,
          blogTitle, followerCount, ranking, rankingAndImage);
    }
    // For example, if blog_image and blog_title were found but follower_count is absent, id holds
    // follower_count's id and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
