/*
 * Wraps the fragment_delete_account layout: a ScrollView root with two required TextViews,
 * deleteAccountButton and deleteAccountCancelButton. bind looks them up in that order and
 * constructs the binding only when both exist; the first absent one is named in a
 * NullPointerException. Both inflate overloads route through bind.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as TextView, as is the cancel field, so callers get only TextView methods from it
   * without a cast.
   */
  @NonNull
  public final TextView deleteAccountButton;

  @NonNull
  public final TextView deleteAccountCancelButton;

  private FragmentDeleteAccountBinding(@NonNull ScrollView rootView,
      @NonNull TextView deleteAccountButton, @NonNull TextView deleteAccountCancelButton) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.deleteAccountCancelButton = deleteAccountCancelButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent by hand when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_account_button;
      TextView deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.delete_account_cancel_button;
      TextView deleteAccountCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountCancelButton == null) {
        break missingId;
      }

      // Casting to ScrollView here means bind accepts only a root of that type, even when both
      // children are found.
      return new FragmentDeleteAccountBinding((ScrollView) rootView, deleteAccountButton,
          deleteAccountCancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
