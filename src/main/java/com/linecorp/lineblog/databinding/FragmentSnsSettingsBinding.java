/*
 * Binds the SNS settings layout: a RelativeLayout root with an included error layout, a
 * LinearLayout container and one SettingsItemView row for Twitter. Construction goes from inflate
 * to bind to the private constructor. bind looks up error_view, settings_twitter and
 * sns_settings_container in that order and throws a NullPointerException naming the first id it
 * cannot find, so a built instance has every field set.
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
import com.linecorp.lineblog.view.SettingsItemView;

public final class FragmentSnsSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included error layout.
   */
  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final SettingsItemView settingsTwitter;

  @NonNull
  public final LinearLayout snsSettingsContainer;

  private FragmentSnsSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull SettingsItemView settingsTwitter,
      @NonNull LinearLayout snsSettingsContainer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.settingsTwitter = settingsTwitter;
    this.snsSettingsContainer = snsSettingsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSnsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSnsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only; attachToParent true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_sns_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSnsSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      View errorView;
      id = R.id.error_view;
      errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The error include is wrapped in CommonErrorLayoutBinding before the remaining lookups run.
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.settings_twitter;
      SettingsItemView settingsTwitter = ViewBindings.findChildViewById(rootView, id);
      if (settingsTwitter == null) {
        break missingId;
      }

      id = R.id.sns_settings_container;
      LinearLayout snsSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (snsSettingsContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new FragmentSnsSettingsBinding((RelativeLayout) rootView, binding_errorView,
          settingsTwitter, snsSettingsContainer);
    }
    // Example: if only sns_settings_container is absent, the first two lookups pass and the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
