/*
 * Binds a LinearLayout screen containing two SettingsItemView rows, one with id
 * settings_delete_account and one with id settings_switch_blogs. inflate creates the tree from the
 * fragment_blog_managment layout and hands it to bind. bind requires both ids, checks
 * settings_delete_account first, and throws NullPointerException naming the first absent id before
 * anything is constructed.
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

public final class FragmentBlogManagmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both row fields are public and final, set once by the private constructor.
   */
  @NonNull
  public final SettingsItemView settingsDeleteAccount;

  @NonNull
  public final SettingsItemView settingsSwitchBlogs;

  private FragmentBlogManagmentBinding(@NonNull LinearLayout rootView,
      @NonNull SettingsItemView settingsDeleteAccount,
      @NonNull SettingsItemView settingsSwitchBlogs) {
    this.rootView = rootView;
    this.settingsDeleteAccount = settingsDeleteAccount;
    this.settingsSwitchBlogs = settingsSwitchBlogs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlogManagmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlogManagmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call accepts a null parent. With attachToParent true, though, a null parent
    // makes the addView below throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_blog_managment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlogManagmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.settings_delete_account;
      SettingsItemView settingsDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (settingsDeleteAccount == null) {
        break missingId;
      }

      // Reached only if settings_delete_account was found; if both are absent, the message names
      // settings_delete_account.
      id = R.id.settings_switch_blogs;
      SettingsItemView settingsSwitchBlogs = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitchBlogs == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new FragmentBlogManagmentBinding((LinearLayout) rootView, settingsDeleteAccount,
          settingsSwitchBlogs);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
