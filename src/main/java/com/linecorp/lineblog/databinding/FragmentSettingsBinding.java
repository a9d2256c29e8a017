/*
 * Holds typed references to the views of the settings screen layout: a RelativeLayout root, an
 * included progress bar, four LinearLayout groups and five SettingsItemView rows. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor, so a built
 * instance has every field set. bind looks up each id in a fixed order and stops at the first one
 * it cannot find. It then reports that id's resource name in a NullPointerException. The progress
 * bar include is wrapped in its own CommonProgressBarBinding rather than kept as a bare view.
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

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout, so a root of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding built from the view found under R.id.common_progress_bar, not the bare include
   * view.
   */
  @NonNull
  public final CommonProgressBarBinding commonProgressBar;

  @NonNull
  public final SettingsItemView settingsAboutLineBlog;

  @NonNull
  public final LinearLayout settingsBlogGroup;

  @NonNull
  public final SettingsItemView settingsBlogManagement;

  @NonNull
  public final SettingsItemView settingsHelp;

  @NonNull
  public final LinearLayout settingsInformationGroup;

  @NonNull
  public final SettingsItemView settingsLogout;

  @NonNull
  public final LinearLayout settingsLogoutGroup;

  @NonNull
  public final LinearLayout settingsOthersGroup;

  @NonNull
  public final SettingsItemView settingsSwitchBlogs;

  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonProgressBarBinding commonProgressBar,
      @NonNull SettingsItemView settingsAboutLineBlog, @NonNull LinearLayout settingsBlogGroup,
      @NonNull SettingsItemView settingsBlogManagement, @NonNull SettingsItemView settingsHelp,
      @NonNull LinearLayout settingsInformationGroup, @NonNull SettingsItemView settingsLogout,
      @NonNull LinearLayout settingsLogoutGroup, @NonNull LinearLayout settingsOthersGroup,
      @NonNull SettingsItemView settingsSwitchBlogs) {
    this.rootView = rootView;
    this.commonProgressBar = commonProgressBar;
    this.settingsAboutLineBlog = settingsAboutLineBlog;
    this.settingsBlogGroup = settingsBlogGroup;
    this.settingsBlogManagement = settingsBlogManagement;
    this.settingsHelp = settingsHelp;
    this.settingsInformationGroup = settingsInformationGroup;
    this.settingsLogout = settingsLogout;
    this.settingsLogoutGroup = settingsLogoutGroup;
    this.settingsOthersGroup = settingsOthersGroup;
    this.settingsSwitchBlogs = settingsSwitchBlogs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params suited to
    // that parent without adding the root; the add happens below only on request.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out of it, skips the constructor and falls through
    // to the throw below.
    missingId: {
      View commonProgressBar;
      // id is set before each lookup so that, after a break, it still holds the id whose lookup
      // returned null.
      id = R.id.common_progress_bar;
      commonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commonProgressBar == null) {
        break missingId;
      }
      // The found include view is handed to its own binding class, which exposes the views inside
      // it.
      CommonProgressBarBinding binding_commonProgressBar = CommonProgressBarBinding.bind(commonProgressBar);

      id = R.id.settings_about_line_blog;
      SettingsItemView settingsAboutLineBlog = ViewBindings.findChildViewById(rootView, id);
      if (settingsAboutLineBlog == null) {
        break missingId;
      }

      id = R.id.settings_blog_group;
      LinearLayout settingsBlogGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlogGroup == null) {
        break missingId;
      }

      id = R.id.settings_blog_management;
      SettingsItemView settingsBlogManagement = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlogManagement == null) {
        break missingId;
      }

      id = R.id.settings_help;
      SettingsItemView settingsHelp = ViewBindings.findChildViewById(rootView, id);
      if (settingsHelp == null) {
        break missingId;
      }

      id = R.id.settings_information_group;
      LinearLayout settingsInformationGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsInformationGroup == null) {
        break missingId;
      }

      id = R.id.settings_logout;
      SettingsItemView settingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.settings_logout_group;
      LinearLayout settingsLogoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogoutGroup == null) {
        break missingId;
      }

      id = R.id.settings_others_group;
      LinearLayout settingsOthersGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingsOthersGroup == null) {
        break missingId;
      }

      id = R.id.settings_switch_blogs;
      SettingsItemView settingsSwitchBlogs = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchBlogs == null) {
        break missingId;
      }

      // Reached only when all ten lookups return non-null.
      return new FragmentSettingsBinding((RelativeLayout) rootView, binding_commonProgressBar,
          settingsAboutLineBlog, settingsBlogGroup, settingsBlogManagement, settingsHelp,
          settingsInformationGroup, settingsLogout, settingsLogoutGroup, settingsOthersGroup,
          settingsSwitchBlogs);
    }
    // Turns the numeric id into its resource name; for example, a missing settings_help gives a
    // name ending in id/settings_help.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported; later ids are never checked once one
    // fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
