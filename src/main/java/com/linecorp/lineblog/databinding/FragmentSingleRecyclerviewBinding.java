/*
 * Binds a layout whose RelativeLayout root holds a pull-to-refresh container, a
 * RestorableRecyclerView and two included layouts for the empty and error states. bind finds each
 * view by id in a fixed order and wraps the two includes in their own binding classes. Only then
 * does it call the private constructor, so no field of a built instance is null. A missing id ends
 * the lookups at once and is reported by resource name in a NullPointerException.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.PullToRefreshLayout;
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class FragmentSingleRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included empty-state layout, not the bare include view.
   */
  @NonNull
  public final CommonEmptyLayoutBinding emptyView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final PullToRefreshLayout pullToRefresh;

  @NonNull
  public final RestorableRecyclerView recyclerView;

  private FragmentSingleRecyclerviewBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonEmptyLayoutBinding emptyView, @NonNull CommonErrorLayoutBinding errorView,
      @NonNull PullToRefreshLayout pullToRefresh, @NonNull RestorableRecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_single_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each include is first found as a plain View, since only its nested binding knows the type
      // of its layout.
      View emptyView;
      id = R.id.empty_view;
      emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include view is passed to the nested binding class, which exposes its inner views.
      CommonEmptyLayoutBinding binding_emptyView = CommonEmptyLayoutBinding.bind(emptyView);

      View errorView;
      id = R.id.error_view;
      errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.pull_to_refresh;
      PullToRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RestorableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root.
      return new FragmentSingleRecyclerviewBinding((RelativeLayout) rootView, binding_emptyView,
          binding_errorView, pullToRefresh, recyclerView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
