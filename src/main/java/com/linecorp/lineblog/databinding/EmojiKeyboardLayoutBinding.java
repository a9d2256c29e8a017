/*
 * Binds the emoji_keyboard_layout layout: a LinearLayout root with a delete button, an
 * IconPageIndicator, a LinearLayout named keyboardSpacebar and a ViewPager2. bind resolves the
 * four children by id in the order the fields are declared and builds the binding only if all
 * exist. Otherwise the first absent id is named in the thrown exception. References are fixed when
 * bind runs, and the binding holds no other state.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.IconPageIndicator;

public final class EmojiKeyboardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView deleteButton;

  @NonNull
  public final IconPageIndicator indicator;

  /**
   * Typed as a LinearLayout container, not a single button, so the view under keyboard_spacebar
   * must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout keyboardSpacebar;

  @NonNull
  public final ViewPager2 viewPager;

  private EmojiKeyboardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView deleteButton, @NonNull IconPageIndicator indicator,
      @NonNull LinearLayout keyboardSpacebar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.indicator = indicator;
    this.keyboardSpacebar = keyboardSpacebar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiKeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiKeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emoji_keyboard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiKeyboardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id below.
    int id;
    missingId: {
      // Lookup order sets the reported id: if delete_button and view_pager were both absent, id
      // still equals R.id.delete_button when the block is left.
      id = R.id.delete_button;
      AppCompatImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.indicator;
      IconPageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.keyboard_spacebar;
      LinearLayout keyboardSpacebar = ViewBindings.findChildViewById(rootView, id);
      if (keyboardSpacebar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // Assigned directly as ViewPager2, so the found view must be that class or a subclass, or
      // the assignment throws ClassCastException.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new EmojiKeyboardLayoutBinding((LinearLayout) rootView, deleteButton, indicator,
          keyboardSpacebar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
