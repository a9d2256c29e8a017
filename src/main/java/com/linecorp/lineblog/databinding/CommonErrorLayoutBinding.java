/*
 * Binds the common_error_layout layout, a FrameLayout root with one required LinearLayout child,
 * error_view_layout. Besides its own inflate and bind, it serves as a nested binding:
 * ActivitySimpleWebviewBinding.bind calls bind on its error_view child.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class CommonErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout errorViewLayout;

  private CommonErrorLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout errorViewLayout) {
    this.rootView = rootView;
    this.errorViewLayout = errorViewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the FrameLayout root itself, not the parent.
    View root = inflater.inflate(R.layout.common_error_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonErrorLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.error_view_layout;
      // Searches below the root only, so a root carrying this id itself would not count.
      LinearLayout errorViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorViewLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout; when called from ActivitySimpleWebviewBinding that root is
      // the included error_view, which fails here with ClassCastException if it has another type.
      return new CommonErrorLayoutBinding((FrameLayout) rootView, errorViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is checked, so a failure here always names error_view_layout, even when reached
    // through the error_view include.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
