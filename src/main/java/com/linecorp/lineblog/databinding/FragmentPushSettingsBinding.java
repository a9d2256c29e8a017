/*
 * Binds the fragment_push_settings layout, whose root is a RelativeLayout, to typed fields: two
 * included layouts wrapped in their own bindings and one LinearLayout container. inflate creates
 * the tree and passes the root to bind. bind checks error_view, progress_view and
 * push_settings_container in that order and throws on the first one that is absent.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentPushSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final CommonProgressViewBinding progressView;

  /**
   * A plain LinearLayout; unlike errorView and progressView, it is not wrapped in a binding, so
   * its children are reached through the layout itself.
   */
  @NonNull
  public final LinearLayout pushSettingsContainer;

  private FragmentPushSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView,
      @NonNull CommonProgressViewBinding progressView,
      @NonNull LinearLayout pushSettingsContainer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progressView = progressView;
    this.pushSettingsContainer = pushSettingsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and attaching is done by addView, so bind gets the same root in
    // both cases; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_push_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If error_view and progress_view are present but push_settings_container is not, both
    // included bindings are built first, and then the break leaves id =
    // R.id.push_settings_container for the message below.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      CommonProgressViewBinding binding_progressView = CommonProgressViewBinding.bind(progressView);

      id = R.id.push_settings_container;
      LinearLayout pushSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushSettingsContainer == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; otherwise a
      // ClassCastException is thrown instead of the missing-view error.
      return new FragmentPushSettingsBinding((RelativeLayout) rootView, binding_errorView,
          binding_progressView, pushSettingsContainer);
    }
    // Reached only through a break, so id always names a view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
