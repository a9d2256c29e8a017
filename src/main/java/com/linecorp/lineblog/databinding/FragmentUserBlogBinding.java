/*
 * Binds the views of the fragment_user_blog layout to typed fields, so callers can reach them
 * without their own lookups. Either inflate overload creates the layout and hands its root to
 * bind. bind finds each required child by ID and wraps the header image, error view and static
 * toolbar children in their own binding classes. Every field is final and set once in the private
 * constructor, and a missing child makes bind throw rather than leave a field null.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class FragmentUserBlogBinding implements ViewBinding {
  /**
   * Layout root, exposed through getRoot; bind casts the passed view to RelativeLayout, so a root
   * of another type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like errorView and toolbarStatic, this field holds a nested binding built from the found
   * child, not the child view itself.
   */
  @NonNull
  public final BlogHeaderImageBinding dummyHeaderImage;

  @NonNull
  public final Space emptyView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  @NonNull
  public final LinearLayout guestView;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final CustomTitleToolbar toolbarDynamic;

  @NonNull
  public final Toolbar toolbarGuest;

  @NonNull
  public final ToolbarAppLogoBinding toolbarStatic;

  private FragmentUserBlogBinding(@NonNull RelativeLayout rootView,
      @NonNull BlogHeaderImageBinding dummyHeaderImage, @NonNull Space emptyView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull LinearLayout guestView,
      @NonNull FrameLayout mainView, @NonNull CustomTitleToolbar toolbarDynamic,
      @NonNull Toolbar toolbarGuest, @NonNull ToolbarAppLogoBinding toolbarStatic) {
    this.rootView = rootView;
    this.dummyHeaderImage = dummyHeaderImage;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.guestView = guestView;
    this.mainView = mainView;
    this.toolbarDynamic = toolbarDynamic;
    this.toolbarGuest = toolbarGuest;
    this.toolbarStatic = toolbarStatic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout type rather than plain View, which the ViewBinding interface
    // allows, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentUserBlogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params here. Attaching is left
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_user_blog, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBlogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    // Each failed lookup leaves the labeled block with break. id is reassigned before every
    // lookup, so after a break it holds the ID that was not found. Children are checked in a fixed
    // order, so when several are missing only the first in this order is reported.
    missingId: {
      id = R.id.dummy_header_image;
      View dummyHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (dummyHeaderImage == null) {
        break missingId;
      }
      // The nested bind runs as soon as the header child is found, before any later child is
      // looked up.
      BlogHeaderImageBinding binding_dummyHeaderImage = BlogHeaderImageBinding.bind(dummyHeaderImage);

      id = R.id.empty_view;
      Space emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.guest_view;
      LinearLayout guestView = ViewBindings.findChildViewById(rootView, id);
      if (guestView == null) {
        break missingId;
      }

      id = R.id.main_view;
      FrameLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.toolbar_dynamic;
      CustomTitleToolbar toolbarDynamic = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDynamic == null) {
        break missingId;
      }

      id = R.id.toolbar_guest;
      Toolbar toolbarGuest = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGuest == null) {
        break missingId;
      }

      id = R.id.toolbar_static;
      View toolbarStatic = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStatic == null) {
        break missingId;
      }
      ToolbarAppLogoBinding binding_toolbarStatic = ToolbarAppLogoBinding.bind(toolbarStatic);

      // All eight children were found by this point, so every constructor argument is non-null.
      return new FragmentUserBlogBinding((RelativeLayout) rootView, binding_dummyHeaderImage,
          emptyView, binding_errorView, guestView, mainView, toolbarDynamic, toolbarGuest,
          binding_toolbarStatic);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/empty_view, so the
    // message names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
