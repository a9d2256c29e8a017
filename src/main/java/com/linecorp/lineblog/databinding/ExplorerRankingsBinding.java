/*
 * Binds the explorer_rankings layout: a LinearLayout root and one RecyclerView found by the
 * ranking_recycler_view id. inflate builds the tree from that layout and passes it to bind. bind
 * either returns the two references or throws NullPointerException naming the id when the
 * RecyclerView is absent.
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

public final class ExplorerRankingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The one required child; bind fails without it.
   */
  @NonNull
  public final RecyclerView rankingRecyclerView;

  private ExplorerRankingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rankingRecyclerView) {
    this.rootView = rootView;
    this.rankingRecyclerView = rankingRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerRankingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back unattached and has no layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerRankingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explorer_rankings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerRankingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before the lookup so the throw below can name it.
      id = R.id.ranking_recycler_view;
      RecyclerView rankingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rankingRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new ExplorerRankingsBinding((LinearLayout) rootView, rankingRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
