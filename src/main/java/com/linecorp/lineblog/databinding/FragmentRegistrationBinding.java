/*
 * Gives typed access to the views of the fragment_registration layout: a RelativeLayout root
 * holding a CustomTitleToolbar, a ScrollView, two EditText inputs (title and userId), several
 * TextViews, a Space and the profile image views. Both inflate overloads end in bind. bind looks
 * up twelve ids in the same order as the fields are declared and constructs the binding only after
 * all of them are found. No included sub-layout is bound here, so every field is the found view
 * itself. The first absent id aborts bind with a NullPointerException carrying its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

/**
 * All twelve view fields are final and non-null once built, and there are no setters, so a new
 * view tree needs a new bind call.
 */
public final class FragmentRegistrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView editProfileIcon;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final RelativeLayout profileImageArea;

  @NonNull
  public final TextView registerBtn;

  @NonNull
  public final TextView registerDescription;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Space space;

  /**
   * title and userId are the only EditText fields; titleDescription and userIdDescription are
   * separate TextViews.
   */
  @NonNull
  public final EditText title;

  @NonNull
  public final TextView titleDescription;

  @NonNull
  public final CustomTitleToolbar toolbar;

  @NonNull
  public final EditText userId;

  @NonNull
  public final TextView userIdDescription;

  private FragmentRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView editProfileIcon, @NonNull ImageView profileImage,
      @NonNull RelativeLayout profileImageArea, @NonNull TextView registerBtn,
      @NonNull TextView registerDescription, @NonNull ScrollView scrollView, @NonNull Space space,
      @NonNull EditText title, @NonNull TextView titleDescription,
      @NonNull CustomTitleToolbar toolbar, @NonNull EditText userId,
      @NonNull TextView userIdDescription) {
    this.rootView = rootView;
    this.editProfileIcon = editProfileIcon;
    this.profileImage = profileImage;
    this.profileImageArea = profileImageArea;
    this.registerBtn = registerBtn;
    this.registerDescription = registerDescription;
    this.scrollView = scrollView;
    this.space = space;
    this.title = title;
    this.titleDescription = titleDescription;
    this.toolbar = toolbar;
    this.userId = userId;
    this.userIdDescription = userIdDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // without adding the root. addView then attaches it when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order and stop at the first null. If every id is present except
    // toolbar, nine views are found, id = R.id.toolbar at the break, and user_id and
    // user_id_description are never searched.
    missingId: {
      id = R.id.edit_profile_icon;
      AppCompatImageView editProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (editProfileIcon == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_area;
      RelativeLayout profileImageArea = ViewBindings.findChildViewById(rootView, id);
      if (profileImageArea == null) {
        break missingId;
      }

      id = R.id.register_btn;
      TextView registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.register_description;
      TextView registerDescription = ViewBindings.findChildViewById(rootView, id);
      if (registerDescription == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The Space has its own id and is required like every other view; if the layout lacks it,
      // bind fails here.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_description;
      TextView titleDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleDescription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_id;
      EditText userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_id_description;
      TextView userIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (userIdDescription == null) {
        break missingId;
      }

      // The cast succeeds only if the top element of the tree is a RelativeLayout.
      return new FragmentRegistrationBinding((RelativeLayout) rootView, editProfileIcon,
          profileImage, profileImageArea, registerBtn, registerDescription, scrollView, space,
          title, titleDescription, toolbar, userId, userIdDescription);
    }
    // A resource name such as one ending in id/title_description points to the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
