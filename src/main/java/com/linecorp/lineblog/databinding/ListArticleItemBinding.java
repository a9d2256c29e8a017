/*
 * Gives typed access to the views of the list_article_item layout, so callers do not look up ids
 * themselves. Both inflate overloads create the layout and pass its root to bind. bind looks up
 * eighteen child views in a fixed order and throws at the first one that is missing. Because the
 * constructor runs only after every lookup succeeds, each public field is non-null for the whole
 * life of the binding. getRoot hands back the RelativeLayout that holds them all.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.LikeButton;

public final class ListArticleItemBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed RelativeLayout because bind casts the root
   * to that class before constructing.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleBodyPlain;

  @NonNull
  public final LinearLayout articleFooter;

  @NonNull
  public final ImageView articleImage;

  /**
   * Typed as plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View articleImageAlt;

  @NonNull
  public final FrameLayout articleImageCover;

  @NonNull
  public final ConstraintLayout articleImageFrame;

  @NonNull
  public final RelativeLayout articleTexts;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final ImageView blogIcon;

  @NonNull
  public final TextView blogTitle;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final LinearLayout commentCountLayout;

  @NonNull
  public final ImageView commentImage;

  @NonNull
  public final TextView createdAt;

  /**
   * Uses the custom LikeButton class; a view of another class under like_button makes bind fail
   * with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final LikeButton likeButton;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final LinearLayout likeCountLayout;

  @NonNull
  public final RelativeLayout optionalInfo;

  /**
   * Private so that bind is the only way to build an instance, which guarantees every argument was
   * found first.
   */
  private ListArticleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleBodyPlain, @NonNull LinearLayout articleFooter,
      @NonNull ImageView articleImage, @NonNull View articleImageAlt,
      @NonNull FrameLayout articleImageCover, @NonNull ConstraintLayout articleImageFrame,
      @NonNull RelativeLayout articleTexts, @NonNull TextView articleTitle,
      @NonNull ImageView blogIcon, @NonNull TextView blogTitle, @NonNull TextView commentCount,
      @NonNull LinearLayout commentCountLayout, @NonNull ImageView commentImage,
      @NonNull TextView createdAt, @NonNull LikeButton likeButton, @NonNull TextView likeCount,
      @NonNull LinearLayout likeCountLayout, @NonNull RelativeLayout optionalInfo) {
    this.rootView = rootView;
    this.articleBodyPlain = articleBodyPlain;
    this.articleFooter = articleFooter;
    this.articleImage = articleImage;
    this.articleImageAlt = articleImageAlt;
    this.articleImageCover = articleImageCover;
    this.articleImageFrame = articleImageFrame;
    this.articleTexts = articleTexts;
    this.articleTitle = articleTitle;
    this.blogIcon = blogIcon;
    this.blogTitle = blogTitle;
    this.commentCount = commentCount;
    this.commentCountLayout = commentCountLayout;
    this.commentImage = commentImage;
    this.createdAt = createdAt;
    this.likeButton = likeButton;
    this.likeCount = likeCount;
    this.likeCountLayout = likeCountLayout;
    this.optionalInfo = optionalInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so layout_* attributes on
   * the root element are dropped; use the three-argument overload when the item's size matters.
   */
  @NonNull
  public static ListArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching LayoutParams, while false keeps the return
    // value as the item root; with true the inflater would return parent, and bind would search
    // the wrong tree.
    View root = inflater.inflate(R.layout.list_article_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of list_article_item; any other class fails at the
   * cast on the return line.
   */
  @NonNull
  public static ListArticleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break skips the return and falls through to the throw, with id still set to the lookup
    // that failed; for example, if both blog_icon and like_count are absent, only blog_icon is
    // reported because it is checked first.
    missingId: {
      id = R.id.article_body_plain;
      TextView articleBodyPlain = ViewBindings.findChildViewById(rootView, id);
      if (articleBodyPlain == null) {
        break missingId;
      }

      id = R.id.article_footer;
      LinearLayout articleFooter = ViewBindings.findChildViewById(rootView, id);
      if (articleFooter == null) {
        break missingId;
      }

      id = R.id.article_image;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.article_image_alt;
      View articleImageAlt = ViewBindings.findChildViewById(rootView, id);
      if (articleImageAlt == null) {
        break missingId;
      }

      id = R.id.article_image_cover;
      FrameLayout articleImageCover = ViewBindings.findChildViewById(rootView, id);
      if (articleImageCover == null) {
        break missingId;
      }

      id = R.id.article_image_frame;
      ConstraintLayout articleImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (articleImageFrame == null) {
        break missingId;
      }

      id = R.id.article_texts;
      RelativeLayout articleTexts = ViewBindings.findChildViewById(rootView, id);
      if (articleTexts == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.blog_icon;
      ImageView blogIcon = ViewBindings.findChildViewById(rootView, id);
      if (blogIcon == null) {
        break missingId;
      }

      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_count_layout;
      LinearLayout commentCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentCountLayout == null) {
        break missingId;
      }

      id = R.id.comment_image;
      ImageView commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.like_button;
      LikeButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.like_count_layout;
      LinearLayout likeCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeCountLayout == null) {
        break missingId;
      }

      id = R.id.optional_info;
      RelativeLayout optionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (optionalInfo == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views.
      return new ListArticleItemBinding((RelativeLayout) rootView, articleBodyPlain, articleFooter,
          articleImage, articleImageAlt, articleImageCover, articleImageFrame, articleTexts,
          articleTitle, blogIcon, blogTitle, commentCount, commentCountLayout, commentImage,
          createdAt, likeButton, likeCount, likeCountLayout, optionalInfo);
    }
    // getResourceName yields the "package:type/entry" form, so the message ends in something like
    // "id/blog_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
