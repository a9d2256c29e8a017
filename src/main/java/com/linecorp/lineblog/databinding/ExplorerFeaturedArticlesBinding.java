/*
 * Holds typed references to the views of the explorer_featured_articles layout: a LinearLayout
 * root, a nested hot-article item wrapped in its own ExplorerHotArticleItemBinding, and a
 * RecyclerView. Both inflate overloads end in bind. bind looks up each child by id, hands the
 * hot_article view to ExplorerHotArticleItemBinding.bind, and builds the binding only when every
 * lookup succeeds.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ExplorerFeaturedArticlesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View, so the item's image and titles are reached as
   * hotArticle.articleImage and so on, with no second lookup.
   */
  @NonNull
  public final ExplorerHotArticleItemBinding hotArticle;

  @NonNull
  public final RecyclerView recyclerView;

  private ExplorerFeaturedArticlesBinding(@NonNull LinearLayout rootView,
      @NonNull ExplorerHotArticleItemBinding hotArticle,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.hotArticle = hotArticle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerFeaturedArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerFeaturedArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params for the root and
    // addView below does the attaching. With attachToParent true and a null parent, that addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.explorer_featured_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerFeaturedArticlesBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break out of this block leaves id holding the
    // first view found missing.
    missingId: {
      View hotArticle;
      id = R.id.hot_article;
      hotArticle = ViewBindings.findChildViewById(rootView, id);
      if (hotArticle == null) {
        break missingId;
      }
      // The hot_article view must be a RelativeLayout with article_image, article_title and
      // blog_title children, since the nested bind casts it and throws if any are absent. Its
      // exception propagates before recycler_view is checked.
      ExplorerHotArticleItemBinding binding_hotArticle = ExplorerHotArticleItemBinding.bind(hotArticle);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ExplorerFeaturedArticlesBinding((LinearLayout) rootView, binding_hotArticle,
          recyclerView);
    }
    // Reached only through a break. getResourceName gives the package:type/entry name, so the
    // message names the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
