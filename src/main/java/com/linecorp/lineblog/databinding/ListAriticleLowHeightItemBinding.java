/*
 * Binds the list_ariticle_low_height_item layout to typed fields. These are plain view references
 * for the title, body text, image, the text in blog_title_or_created_at, the three-dots button,
 * the like and comment icons with their counts, and a vertical container. inflate creates the
 * layout and passes the root to bind. bind finds all ten children in a fixed order, and no nested
 * bindings are involved. A missing child stops bind and is reported by resource name in a
 * NullPointerException.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListAriticleLowHeightItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind's cast makes that type a requirement of the
   * layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleBodyPlain;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final TextView blogTitleOrCreatedAt;

  @NonNull
  public final ImageButton btnArticleThreeDots;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final AppCompatImageView commentIcon;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final AppCompatImageView likeIcon;

  @NonNull
  public final LinearLayout vertical;

  /**
   * Only bind calls this private constructor, and only after every child has been found, so no
   * field is ever null.
   */
  private ListAriticleLowHeightItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleBodyPlain, @NonNull ImageView articleImage,
      @NonNull TextView articleTitle, @NonNull TextView blogTitleOrCreatedAt,
      @NonNull ImageButton btnArticleThreeDots, @NonNull TextView commentCount,
      @NonNull AppCompatImageView commentIcon, @NonNull TextView likeCount,
      @NonNull AppCompatImageView likeIcon, @NonNull LinearLayout vertical) {
    this.rootView = rootView;
    this.articleBodyPlain = articleBodyPlain;
    this.articleImage = articleImage;
    this.articleTitle = articleTitle;
    this.blogTitleOrCreatedAt = blogTitleOrCreatedAt;
    this.btnArticleThreeDots = btnArticleThreeDots;
    this.commentCount = commentCount;
    this.commentIcon = commentIcon;
    this.likeCount = likeCount;
    this.likeIcon = likeIcon;
    this.vertical = vertical;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAriticleLowHeightItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAriticleLowHeightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params and addView attaches
    // afterwards. attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.list_ariticle_low_height_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAriticleLowHeightItemBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    // id is updated before each lookup, so a break leaves it naming the child that was not found.
    // For example, a layout lacking like_icon passes the first eight lookups and the exception
    // names like_icon. Later children such as vertical are then never checked.
    missingId: {
      id = R.id.article_body_plain;
      TextView articleBodyPlain = ViewBindings.findChildViewById(rootView, id);
      if (articleBodyPlain == null) {
        break missingId;
      }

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

      id = R.id.blog_title_or_created_at;
      TextView blogTitleOrCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (blogTitleOrCreatedAt == null) {
        break missingId;
      }

      id = R.id.btn_article_three_dots;
      ImageButton btnArticleThreeDots = ViewBindings.findChildViewById(rootView, id);
      if (btnArticleThreeDots == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_icon;
      AppCompatImageView commentIcon = ViewBindings.findChildViewById(rootView, id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.like_icon;
      AppCompatImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.vertical;
      LinearLayout vertical = ViewBindings.findChildViewById(rootView, id);
      if (vertical == null) {
        break missingId;
      }

      // The ten children are passed in the constructor's parameter order after the root is cast to
      // RelativeLayout.
      return new ListAriticleLowHeightItemBinding((RelativeLayout) rootView, articleBodyPlain,
          articleImage, articleTitle, blogTitleOrCreatedAt, btnArticleThreeDots, commentCount,
          commentIcon, likeCount, likeIcon, vertical);
    }
    // Reached only through a break, so id has been set. getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
