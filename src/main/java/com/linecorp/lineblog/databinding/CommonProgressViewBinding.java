/*
 * Binds the common_progress_view layout, whose RelativeLayout root holds a ProgressBar with id
 * progress. inflate builds the tree and calls bind. bind reuses the root as commonProgressView and
 * looks up only progress among the root's descendants. If that lookup fails, bind throws a
 * NullPointerException naming the id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class CommonProgressViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout commonProgressView;

  @NonNull
  public final ProgressBar progress;

  private CommonProgressViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout commonProgressView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.commonProgressView = commonProgressView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.common_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonProgressViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself fills commonProgressView, so this step needs no lookup. It can only fail,
      // with ClassCastException, if the root is not a RelativeLayout.
      RelativeLayout commonProgressView = (RelativeLayout) rootView;

      id = R.id.progress;
      // findChildViewById searches the root's descendants, not the root. It returns null when the
      // root is not a ViewGroup, which then leads to the exception below.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new CommonProgressViewBinding((RelativeLayout) rootView, commonProgressView, progress);
    }
    // getResourceName gives the full package:type/entry name, e.g. one ending in id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
