/*
 * Wraps a RelativeLayout that shows an article image, an article title and a blog title, binding
 * each child by id and also exposing the root itself as hotArticle. Inflation always ends in bind,
 * which checks the three ids in order and throws NullPointerException naming the first one absent.
 * ExplorerFeaturedArticlesBinding calls bind on an already inflated view, so the embedded copy
 * must pass the same checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ExplorerHotArticleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final TextView blogTitle;

  /**
   * Refers to the same object as rootView; bind takes it from the root by cast rather than by
   * lookup.
   */
  @NonNull
  public final RelativeLayout hotArticle;

  private ExplorerHotArticleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView articleImage, @NonNull TextView articleTitle,
      @NonNull TextView blogTitle, @NonNull RelativeLayout hotArticle) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.articleTitle = articleTitle;
    this.blogTitle = blogTitle;
    this.hotArticle = hotArticle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerHotArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from one. The caller must set
    // them or rely on whatever container it is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerHotArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explorer_hot_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerHotArticleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the child not found. Checks run in the
    // order article_image, article_title, blog_title.
    missingId: {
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

      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, only of the wrong class. In that case this
      // cast throws ClassCastException instead of the NullPointerException below.
      RelativeLayout hotArticle = (RelativeLayout) rootView;

      return new ExplorerHotArticleItemBinding((RelativeLayout) rootView, articleImage, articleTitle,
          blogTitle, hotArticle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
