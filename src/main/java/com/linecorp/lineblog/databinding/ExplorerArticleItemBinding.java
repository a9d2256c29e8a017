/*
 * Binds the explorer_article_item layout, a ConstraintLayout that holds an article image, two
 * titles, a like count and a like icon. bind looks up the five children by id in order and fails
 * on the first absent one, naming it in the exception. articleContainer is not searched for: it is
 * the root itself, so articleContainer and getRoot return the same object.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ExplorerArticleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same instance as rootView, exposed under a second name; no separate view is looked up for
   * it.
   */
  @NonNull
  public final ConstraintLayout articleContainer;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final TextView blogTitle;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final AppCompatImageView likeIcon;

  private ExplorerArticleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout articleContainer, @NonNull ImageView articleImage,
      @NonNull TextView articleTitle, @NonNull TextView blogTitle, @NonNull TextView likeCount,
      @NonNull AppCompatImageView likeIcon) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.articleImage = articleImage;
    this.articleTitle = articleTitle;
    this.blogTitle = blogTitle;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explorer_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerArticleItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      // Taken from the root by cast instead of by id, so it can never trigger the missing-view
      // path; a root that is not a ConstraintLayout throws ClassCastException here before any
      // child is checked.
      ConstraintLayout articleContainer = (ConstraintLayout) rootView;

      id = R.id.article_image;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      // Example: if only blog_title is missing, articleImage and articleTitle are found, id equals
      // R.id.blog_title when the block is left, and like_count and like_icon are never looked up.
      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.like_icon;
      // Typed as AppCompatImageView, unlike the plain ImageView used for articleImage, so the view
      // found under like_icon must be that class or a subclass.
      AppCompatImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as articleContainer, so both fields
      // refer to one view.
      return new ExplorerArticleItemBinding((ConstraintLayout) rootView, articleContainer,
          articleImage, articleTitle, blogTitle, likeCount, likeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
