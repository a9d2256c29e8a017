/*
 * Binds a LinearLayout screen made of four SettingsItemView rows: settingsAppVersion,
 * settingsLicenseInfo, settingsPrivacyPolicy and settingsTos. bind requires all four ids and
 * checks them in that order, so only the first missing one is reported even if several are absent.
 * Each id must belong to a SettingsItemView, or the assignment cast in bind throws
 * ClassCastException.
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
import com.linecorp.lineblog.view.SettingsItemView;

public final class FragmentAboutLineBlogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four row fields are final and set once by the private constructor.
   */
  @NonNull
  public final SettingsItemView settingsAppVersion;

  @NonNull
  public final SettingsItemView settingsLicenseInfo;

  @NonNull
  public final SettingsItemView settingsPrivacyPolicy;

  @NonNull
  public final SettingsItemView settingsTos;

  /**
   * Private, so an instance is obtained only through bind, called directly or via inflate.
   */
  private FragmentAboutLineBlogBinding(@NonNull LinearLayout rootView,
      @NonNull SettingsItemView settingsAppVersion,
      @NonNull SettingsItemView settingsLicenseInfo,
      @NonNull SettingsItemView settingsPrivacyPolicy,
      @NonNull SettingsItemView settingsTos) {
    this.rootView = rootView;
    this.settingsAppVersion = settingsAppVersion;
    this.settingsLicenseInfo = settingsLicenseInfo;
    this.settingsPrivacyPolicy = settingsPrivacyPolicy;
    this.settingsTos = settingsTos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutLineBlogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, the root is left unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutLineBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attachment is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_about_line_blog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutLineBlogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both settings_app_version and settings_tos are missing, the break happens here and the
      // message names settings_app_version only.
      id = R.id.settings_app_version;
      SettingsItemView settingsAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppVersion == null) {
        break missingId;
      }

      id = R.id.settings_license_info;
      SettingsItemView settingsLicenseInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingsLicenseInfo == null) {
        break missingId;
      }

      id = R.id.settings_privacy_policy;
      SettingsItemView settingsPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.settings_tos;
      SettingsItemView settingsTos = ViewBindings.findChildViewById(rootView, id);
      if (settingsTos == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all lookups, so a missing child is reported before a
      // wrong root type.
      return new FragmentAboutLineBlogBinding((LinearLayout) rootView, settingsAppVersion,
          settingsLicenseInfo, settingsPrivacyPolicy, settingsTos);
    }
    // getResourceName itself throws Resources.NotFoundException if the id has no name in this
    // view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
