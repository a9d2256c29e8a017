/*
 * Binds the list_adfive layout to typed fields. Its root LinearLayout is itself the adListItem
 * view, and it holds a nested ad_list_item2 container. bind reuses the root for the first field
 * and looks up only the second by ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListAdfiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both fields, so they always refer to
   * one view.
   */
  @NonNull
  public final LinearLayout adListItem;

  @NonNull
  public final LinearLayout adListItem2;

  private ListAdfiveBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adListItem,
      @NonNull LinearLayout adListItem2) {
    this.rootView = rootView;
    this.adListItem = adListItem;
    this.adListItem2 = adListItem2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdfiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdfiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and addView attaches afterwards. attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_adfive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdfiveBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    missingId: {
      // The root needs no lookup because it is this view. The cast runs before any check, so a
      // non-LinearLayout root throws ClassCastException, not the missing-view exception.
      LinearLayout adListItem = (LinearLayout) rootView;

      id = R.id.ad_list_item2;
      LinearLayout adListItem2 = ViewBindings.findChildViewById(rootView, id);
      if (adListItem2 == null) {
        break missingId;
      }

      return new ListAdfiveBinding((LinearLayout) rootView, adListItem, adListItem2);
    }
    // Only a missing ad_list_item2 can lead here, since it is the one lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
