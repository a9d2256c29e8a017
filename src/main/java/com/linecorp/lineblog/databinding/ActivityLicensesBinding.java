/*
 * Binds the licences screen layout, whose one required child is the TextView with id licenses.
 * inflate creates the tree and delegates to bind, which either returns a binding holding that
 * TextView or throws a NullPointerException carrying its resource name.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

/**
 * Binding for R.layout.activity_licenses: a LinearLayout root with one required TextView for the
 * licence text.
 */
public final class ActivityLicensesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView licenses;

  private ActivityLicensesBinding(@NonNull LinearLayout rootView, @NonNull TextView licenses) {
    this.rootView = rootView;
    this.licenses = licenses;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added to it by hand
    // right after inflating.
    View root = inflater.inflate(R.layout.activity_licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicensesBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, id keeps that view's ID so the exception below names it.
    missingId: {
      // findChildViewById returns null both when no child has this id and when rootView is not a
      // ViewGroup. Either case leads to the exception below.
      id = R.id.licenses;
      TextView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      return new ActivityLicensesBinding((LinearLayout) rootView, licenses);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
