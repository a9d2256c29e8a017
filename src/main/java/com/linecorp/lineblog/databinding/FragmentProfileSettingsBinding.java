/*
 * Holds typed references to the views of the fragment_profile_settings layout, so callers reach
 * them through fields instead of repeated lookups. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each required id in a fixed order and wraps the three
 * included sub-layouts in their own binding classes. It builds the instance only once every lookup
 * succeeds. A missing view stops the lookup at that id and becomes a NullPointerException naming
 * the resource, so no instance is ever built with a null field. The root view is kept private and
 * exposed through getRoot.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

/**
 * Instances are made only by bind through the private constructor, and every field is final, so
 * the references stay fixed for the life of the binding.
 */
public final class FragmentProfileSettingsBinding implements ViewBinding {
  /**
   * The inflated layout root; bind casts it to CoordinatorLayout, so the layout's top element must
   * be of that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText aboutMeEdittext;

  @NonNull
  public final TextView aboutMeLabel;

  /**
   * This is not a view but the binding of an included layout, built by
   * ProfileHeaderImageBinding.bind on the view found under cover_image; its inner views are
   * reached through this object.
   */
  @NonNull
  public final ProfileHeaderImageBinding coverImage;

  @NonNull
  public final AppCompatImageView editCoverImageIcon;

  @NonNull
  public final AppCompatImageView editProfileIcon;

  /**
   * Also an included-layout binding; errorView and progressView are built the same way as
   * coverImage.
   */
  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ConstraintLayout headerSpace;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final CommonProgressViewBinding progressView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Space spaceBelowHeaderImage;

  @NonNull
  public final CustomTitleToolbar toolbar;

  @NonNull
  public final EditText userNameEdittext;

  @NonNull
  public final TextView userNameLabel;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentProfileSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText aboutMeEdittext, @NonNull TextView aboutMeLabel,
      @NonNull ProfileHeaderImageBinding coverImage, @NonNull AppCompatImageView editCoverImageIcon,
      @NonNull AppCompatImageView editProfileIcon, @NonNull CommonErrorLayoutBinding errorView,
      @NonNull RelativeLayout headerLayout, @NonNull ConstraintLayout headerSpace,
      @NonNull ImageView profileImage, @NonNull CommonProgressViewBinding progressView,
      @NonNull ScrollView scrollView, @NonNull Space spaceBelowHeaderImage,
      @NonNull CustomTitleToolbar toolbar, @NonNull EditText userNameEdittext,
      @NonNull TextView userNameLabel) {
    this.rootView = rootView;
    this.aboutMeEdittext = aboutMeEdittext;
    this.aboutMeLabel = aboutMeLabel;
    this.coverImage = coverImage;
    this.editCoverImageIcon = editCoverImageIcon;
    this.editProfileIcon = editProfileIcon;
    this.errorView = errorView;
    this.headerLayout = headerLayout;
    this.headerSpace = headerSpace;
    this.profileImage = profileImage;
    this.progressView = progressView;
    this.scrollView = scrollView;
    this.spaceBelowHeaderImage = spaceBelowHeaderImage;
    this.toolbar = toolbar;
    this.userNameEdittext = userNameEdittext;
    this.userNameLabel = userNameLabel;
  }

  /**
   * Returns the same root that bind received, narrowed to CoordinatorLayout through the covariant
   * return type.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is not
    // attached; the caller adds it wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params suited to it;
    // attachToRoot is always false here, and attaching, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.fragment_profile_settings, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view tree, not only one from inflate, as long as the tree has
   * every id looked up below and its root is a CoordinatorLayout.
   */
  @NonNull
  public static FragmentProfileSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before searching. If about_me_edittext is found but about_me_label is not,
    // the block exits with id = R.id.about_me_label, and no later view is searched.
    missingId: {
      id = R.id.about_me_edittext;
      EditText aboutMeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (aboutMeEdittext == null) {
        break missingId;
      }

      id = R.id.about_me_label;
      TextView aboutMeLabel = ViewBindings.findChildViewById(rootView, id);
      if (aboutMeLabel == null) {
        break missingId;
      }

      id = R.id.cover_image;
      View coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      // The cover_image view is the root of an included layout, so it is wrapped right after its
      // null check, before the next lookup.
      ProfileHeaderImageBinding binding_coverImage = ProfileHeaderImageBinding.bind(coverImage);

      id = R.id.edit_cover_image_icon;
      AppCompatImageView editCoverImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (editCoverImageIcon == null) {
        break missingId;
      }

      id = R.id.edit_profile_icon;
      AppCompatImageView editProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (editProfileIcon == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_space;
      ConstraintLayout headerSpace = ViewBindings.findChildViewById(rootView, id);
      if (headerSpace == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      CommonProgressViewBinding binding_progressView = CommonProgressViewBinding.bind(progressView);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space_below_header_image;
      Space spaceBelowHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (spaceBelowHeaderImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_name_edittext;
      EditText userNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdittext == null) {
        break missingId;
      }

      id = R.id.user_name_label;
      TextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new FragmentProfileSettingsBinding((CoordinatorLayout) rootView, aboutMeEdittext,
          aboutMeLabel, binding_coverImage, editCoverImageIcon, editProfileIcon, binding_errorView,
          headerLayout, headerSpace, profileImage, binding_progressView, scrollView,
          spaceBelowHeaderImage, toolbar, userNameEdittext, userNameLabel);
    }
    // Turns the numeric id into its resource name, so the message reads like ...id/user_name_label
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
