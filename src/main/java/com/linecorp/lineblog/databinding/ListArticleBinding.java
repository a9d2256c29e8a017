/*
 * Binds the list_article layout, whose root PullToRefreshLayout wraps the article_list
 * RestorableRecyclerView. inflate creates the layout and calls bind. bind looks up the list by ID
 * and reuses the root itself as the swipeRefreshLayout field.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.PullToRefreshLayout;
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class ListArticleBinding implements ViewBinding {
  @NonNull
  private final PullToRefreshLayout rootView;

  @NonNull
  public final RestorableRecyclerView articleList;

  /**
   * Same object as rootView, since bind assigns the cast root to both fields.
   */
  @NonNull
  public final PullToRefreshLayout swipeRefreshLayout;

  private ListArticleBinding(@NonNull PullToRefreshLayout rootView,
      @NonNull RestorableRecyclerView articleList,
      @NonNull PullToRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.articleList = articleList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public PullToRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and addView attaches afterwards. This requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListArticleBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.article_list;
      RestorableRecyclerView articleList = ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      // Cast only after article_list was found, so a missing list is reported by name before a
      // root of the wrong type could throw ClassCastException.
      PullToRefreshLayout swipeRefreshLayout = (PullToRefreshLayout) rootView;

      return new ListArticleBinding((PullToRefreshLayout) rootView, articleList, swipeRefreshLayout);
    }
    // Only a missing article_list can lead here, the one lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
