/*
 * Wraps the list_paginated_footer layout in a typed holder whose fields point at its views.
 * inflate builds the view tree and hands it to bind, which looks up each required child by ID and
 * either returns the holder or throws a NullPointerException naming the first ID it could not
 * find. The root FrameLayout is exposed twice, through getRoot and as paginatedFooterRoot. The
 * progress_layout child is kept as its own CommonProgressBarFooterBinding rather than as a plain
 * view.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListPaginatedFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same FrameLayout object as rootView: bind casts the root once and stores it under both names,
   * so neither field is a separate child view.
   */
  @NonNull
  public final FrameLayout paginatedFooterRoot;

  /**
   * A nested binding built from the view found under progress_layout, so callers reach that
   * sub-layout's views through this object.
   */
  @NonNull
  public final CommonProgressBarFooterBinding progressLayout;

  @NonNull
  public final ImageView reloadMark;

  private ListPaginatedFooterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout paginatedFooterRoot, @NonNull CommonProgressBarFooterBinding progressLayout,
      @NonNull ImageView reloadMark) {
    this.rootView = rootView;
    this.paginatedFooterRoot = paginatedFooterRoot;
    this.progressLayout = progressLayout;
    this.reloadMark = reloadMark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPaginatedFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPaginatedFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // left to the addView below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_paginated_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPaginatedFooterBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // message below names the first missing view in lookup order; reload_mark is never checked
    // when progress_layout is absent.
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException, not with the missing-view error.
      FrameLayout paginatedFooterRoot = (FrameLayout) rootView;

      id = R.id.progress_layout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      CommonProgressBarFooterBinding binding_progressLayout = CommonProgressBarFooterBinding.bind(progressLayout);

      id = R.id.reload_mark;
      ImageView reloadMark = ViewBindings.findChildViewById(rootView, id);
      if (reloadMark == null) {
        break missingId;
      }

      return new ListPaginatedFooterBinding((FrameLayout) rootView, paginatedFooterRoot,
          binding_progressLayout, reloadMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
