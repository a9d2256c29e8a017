/*
 * Holds typed references to the four views of the list_reblog_item row: an article title, a blog
 * icon, a blog title and a creation time, all under a RelativeLayout root. Both inflate overloads
 * funnel into bind, which resolves the IDs one by one. On the first miss it throws a
 * NullPointerException carrying that ID's resource name. Otherwise it hands every view to the
 * private constructor.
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

public final class ListReblogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final ImageView blogIcon;

  @NonNull
  public final TextView blogTitle;

  @NonNull
  public final TextView createdAt;

  private ListReblogItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView articleTitle,
      @NonNull ImageView blogIcon, @NonNull TextView blogTitle, @NonNull TextView createdAt) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.blogIcon = blogIcon;
    this.blogTitle = blogTitle;
    this.createdAt = createdAt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListReblogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListReblogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view separately keeps root as the inflated layout; the parent
    // still lets the inflater create layout params matching it. If attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.list_reblog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListReblogItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // Lookups run article_title, blog_icon, blog_title, created_at; the order decides which ID is
    // reported when several are absent, so reordering them changes the error text but not the
    // successful result.
    missingId: {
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

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed, so a wrong root type surfaces
      // as ClassCastException only when every child exists.
      return new ListReblogItemBinding((RelativeLayout) rootView, articleTitle, blogIcon,
          blogTitle, createdAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
