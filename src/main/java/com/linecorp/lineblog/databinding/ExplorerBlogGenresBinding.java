/*
 * Binds the explorer_blog_genres layout, a LinearLayout root with one RecyclerView under
 * R.id.genre_list. Both inflate overloads end in bind, which finds the list by id. If the list is
 * absent it throws, naming genre_list; otherwise it stores the root and the list once in final
 * fields.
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

public final class ExplorerBlogGenresBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView genreList;

  private ExplorerBlogGenresBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView genreList) {
    this.rootView = rootView;
    this.genreList = genreList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerBlogGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerBlogGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; if attachToParent is true the root is added to parent afterwards,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.explorer_blog_genres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerBlogGenresBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      id = R.id.genre_list;
      RecyclerView genreList = ViewBindings.findChildViewById(rootView, id);
      if (genreList == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root class throws ClassCastException here even
      // though the list was found.
      return new ExplorerBlogGenresBinding((LinearLayout) rootView, genreList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
