/*
 * Binds the article_header layout, whose root is itself a Toolbar containing an included header
 * sub-layout. bind finds that include, wraps it in ListBlogUserCommonItemBinding, and exposes the
 * root twice: once as the root and once as toolbarHeader.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ArticleHeaderBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ListBlogUserCommonItemBinding headerLayout;

  @NonNull
  public final Toolbar toolbarHeader;

  private ArticleHeaderBinding(@NonNull Toolbar rootView,
      @NonNull ListBlogUserCommonItemBinding headerLayout, @NonNull Toolbar toolbarHeader) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.toolbarHeader = toolbarHeader;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.header_layout;
      // Looked up as a plain View, since ListBlogUserCommonItemBinding.bind takes it from here;
      // any error about views inside the include is thrown by that bind.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      ListBlogUserCommonItemBinding binding_headerLayout = ListBlogUserCommonItemBinding.bind(headerLayout);

      // Not looked up: the root itself is cast to serve as toolbarHeader, so both fields point to
      // the same Toolbar object, and findChildViewById, which skips the root, is not used.
      Toolbar toolbarHeader = (Toolbar) rootView;

      // A root that is not a Toolbar has already thrown ClassCastException at the cast above, so
      // this cast always succeeds.
      return new ArticleHeaderBinding((Toolbar) rootView, binding_headerLayout, toolbarHeader);
    }
    // header_layout is the only id checked here, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
