/*
 * Maps the list_suggested_blog_for_guest_item row onto eight typed view fields under a
 * LinearLayout root. The views are a blog icon, a title and an introduction, three sample images,
 * a selection toggle and a tags label. inflate creates the views and delegates to bind, which
 * checks the eight IDs in order and throws on the first absent one, naming it by resource name.
 * The returned object only holds references; the selection state is read or changed through
 * selectBtn itself.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListSuggestedBlogForGuestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blogIcon;

  @NonNull
  public final TextView blogIntroduction;

  @NonNull
  public final TextView blogTitle;

  /**
   * The three sample images are separate fields, not an array, so code that fills them by position
   * has to pick the field for each index itself.
   */
  @NonNull
  public final ImageView sampleImage1;

  @NonNull
  public final ImageView sampleImage2;

  @NonNull
  public final ImageView sampleImage3;

  /**
   * Declared as ToggleButton; a layout that puts a different widget type under select_btn fails in
   * bind with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ToggleButton selectBtn;

  @NonNull
  public final TextView tags;

  private ListSuggestedBlogForGuestItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView blogIcon, @NonNull TextView blogIntroduction, @NonNull TextView blogTitle,
      @NonNull ImageView sampleImage1, @NonNull ImageView sampleImage2,
      @NonNull ImageView sampleImage3, @NonNull ToggleButton selectBtn, @NonNull TextView tags) {
    this.rootView = rootView;
    this.blogIcon = blogIcon;
    this.blogIntroduction = blogIntroduction;
    this.blogTitle = blogTitle;
    this.sampleImage1 = sampleImage1;
    this.sampleImage2 = sampleImage2;
    this.sampleImage3 = sampleImage3;
    this.selectBtn = selectBtn;
    this.tags = tags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSuggestedBlogForGuestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSuggestedBlogForGuestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView, so callers that have no parent
    // must pass false, as the one-argument overload does.
    View root = inflater.inflate(R.layout.list_suggested_blog_for_guest_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSuggestedBlogForGuestItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // id is reassigned before each lookup. For example, if blog_icon, blog_introduction and
    // blog_title succeed but sample_image_1 is absent, the break leaves id at R.id.sample_image_1
    // and the remaining four IDs are never checked.
    missingId: {
      id = R.id.blog_icon;
      ImageView blogIcon = ViewBindings.findChildViewById(rootView, id);
      if (blogIcon == null) {
        break missingId;
      }

      id = R.id.blog_introduction;
      TextView blogIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (blogIntroduction == null) {
        break missingId;
      }

      id = R.id.blog_title;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.sample_image_1;
      ImageView sampleImage1 = ViewBindings.findChildViewById(rootView, id);
      if (sampleImage1 == null) {
        break missingId;
      }

      id = R.id.sample_image_2;
      ImageView sampleImage2 = ViewBindings.findChildViewById(rootView, id);
      if (sampleImage2 == null) {
        break missingId;
      }

      id = R.id.sample_image_3;
      ImageView sampleImage3 = ViewBindings.findChildViewById(rootView, id);
      if (sampleImage3 == null) {
        break missingId;
      }

      id = R.id.select_btn;
      ToggleButton selectBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBtn == null) {
        break missingId;
      }

      id = R.id.tags;
      TextView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      return new ListSuggestedBlogForGuestItemBinding((LinearLayout) rootView, blogIcon,
          blogIntroduction, blogTitle, sampleImage1, sampleImage2, sampleImage3, selectBtn, tags);
    }
    // Reached only through a break, because the success path returns inside the block; when all
    // eight views exist this line never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
