/*
 * Gives typed access to the list_blog_header_item layout: seventeen child views, one of them an
 * included header image that is exposed as its own binding. Either inflate overload creates the
 * layout and passes its root to bind. bind looks up each id in alphabetical order, wraps the top
 * view through BlogHeaderImageBinding.bind, and only then constructs the instance. A missing id
 * ends the search with a NullPointerException naming that id.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.FollowButton;

public final class ListBlogHeaderItemBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match the cast in bind; exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout blogInfo;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final LinearLayout counts;

  @NonNull
  public final TextView description;

  /**
   * The custom FollowButton class; a differently typed view under follow_btn fails in bind with a
   * ClassCastException.
   */
  @NonNull
  public final FollowButton followBtn;

  /**
   * Declared as LinearLayout, not Button, so only layout and View methods are available here; the
   * same holds for followingBtn.
   */
  @NonNull
  public final LinearLayout followerBtn;

  @NonNull
  public final TextView followerCount;

  @NonNull
  public final TextView followerUnit;

  @NonNull
  public final LinearLayout followingBtn;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followingUnit;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout mainActionArea;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button settingsBtn;

  @NonNull
  public final TextView title;

  /**
   * Holds a nested binding rather than a View; its views are reached through its fields, and the
   * view itself through top.getRoot().
   */
  @NonNull
  public final BlogHeaderImageBinding top;

  private ListBlogHeaderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout blogInfo, @NonNull LinearLayout bottom, @NonNull LinearLayout counts,
      @NonNull TextView description, @NonNull FollowButton followBtn,
      @NonNull LinearLayout followerBtn, @NonNull TextView followerCount,
      @NonNull TextView followerUnit, @NonNull LinearLayout followingBtn,
      @NonNull TextView followingCount, @NonNull TextView followingUnit, @NonNull ImageView icon,
      @NonNull FrameLayout mainActionArea, @NonNull TextView name, @NonNull Button settingsBtn,
      @NonNull TextView title, @NonNull BlogHeaderImageBinding top) {
    this.rootView = rootView;
    this.blogInfo = blogInfo;
    this.bottom = bottom;
    this.counts = counts;
    this.description = description;
    this.followBtn = followBtn;
    this.followerBtn = followerBtn;
    this.followerCount = followerCount;
    this.followerUnit = followerUnit;
    this.followingBtn = followingBtn;
    this.followingCount = followingCount;
    this.followingUnit = followingUnit;
    this.icon = icon;
    this.mainActionArea = mainActionArea;
    this.name = name;
    this.settingsBtn = settingsBtn;
    this.title = title;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBlogHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means LayoutParams from the root element's layout_* attributes are not created.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBlogHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for LayoutParams and is told not to attach, so it returns the
    // header root that bind expects; attaching is then done by hand.
    View root = inflater.inflate(R.layout.list_blog_header_item, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout, or the cast when constructing throws.
   */
  @NonNull
  public static ListBlogHeaderItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id holding the failed lookup, so the throw below names the first missing view
    // in alphabetical order.
    missingId: {
      id = R.id.blog_info;
      LinearLayout blogInfo = ViewBindings.findChildViewById(rootView, id);
      if (blogInfo == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.counts;
      LinearLayout counts = ViewBindings.findChildViewById(rootView, id);
      if (counts == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.follow_btn;
      FollowButton followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.follower_btn;
      LinearLayout followerBtn = ViewBindings.findChildViewById(rootView, id);
      if (followerBtn == null) {
        break missingId;
      }

      id = R.id.follower_count;
      TextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.follower_unit;
      TextView followerUnit = ViewBindings.findChildViewById(rootView, id);
      if (followerUnit == null) {
        break missingId;
      }

      id = R.id.following_btn;
      LinearLayout followingBtn = ViewBindings.findChildViewById(rootView, id);
      if (followingBtn == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.following_unit;
      TextView followingUnit = ViewBindings.findChildViewById(rootView, id);
      if (followingUnit == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.main_action_area;
      FrameLayout mainActionArea = ViewBindings.findChildViewById(rootView, id);
      if (mainActionArea == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.settings_btn;
      Button settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      // Runs only after all sixteen plain lookups succeeded; any exception thrown inside the
      // nested bind propagates straight out, since the labelled block catches only breaks.
      BlogHeaderImageBinding binding_top = BlogHeaderImageBinding.bind(top);

      return new ListBlogHeaderItemBinding((RelativeLayout) rootView, blogInfo, bottom, counts,
          description, followBtn, followerBtn, followerCount, followerUnit, followingBtn,
          followingCount, followingUnit, icon, mainActionArea, name, settingsBtn, title, binding_top
      );
    }
    // The resource name has the "package:id/entry" form, e.g. ending in "id/top".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
