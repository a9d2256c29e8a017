/*
 * Wraps the nested_recycler_view layout, whose root is itself a RecyclerView. bind casts the root
 * once and stores that one object as both rootView and nestedRecycler, so getRoot() and
 * nestedRecycler always return the same instance.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

public final class NestedRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView; no child lookup happens, so this field only names the root a second
   * way.
   */
  @NonNull
  public final RecyclerView nestedRecycler;

  private NestedRecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView nestedRecycler) {
    this.rootView = rootView;
    this.nestedRecycler = nestedRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nested_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedRecyclerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A null root is rejected above; any other non-RecyclerView root fails here with
    // ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new NestedRecyclerViewBinding(recyclerView, recyclerView);
  }
}
