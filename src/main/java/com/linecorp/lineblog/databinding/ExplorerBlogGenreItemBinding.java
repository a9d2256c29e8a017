/*
 * Binds the explorer_blog_genre_item layout, whose root is a single TextView. That view is exposed
 * both through getRoot and through genreName, so the two refer to the same object.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

public final class ExplorerBlogGenreItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView genreName;

  private ExplorerBlogGenreItemBinding(@NonNull TextView rootView, @NonNull TextView genreName) {
    this.rootView = rootView;
    this.genreName = genreName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerBlogGenreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerBlogGenreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explorer_blog_genre_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerBlogGenreItemBinding bind(@NonNull View rootView) {
    // There are no children to find, so only a null root is checked and reported by parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // genreName is the root cast to TextView, not a lookup by id; a root of another class throws
    // ClassCastException.
    TextView genreName = (TextView) rootView;

    return new ExplorerBlogGenreItemBinding((TextView) rootView, genreName);
  }
}
