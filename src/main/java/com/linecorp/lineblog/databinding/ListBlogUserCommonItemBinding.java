/*
 * Gives typed access to the eight id-bearing child views of the list_blog_user_common_item layout,
 * rooted in a LinearLayout. The inflate overloads create the layout and pass its root to bind.
 * bind finds each view in alphabetical order of its id and throws a NullPointerException naming
 * the first one missing. The constructor runs only when all lookups succeed, so every field is
 * non-null. One field is an uninflated ViewStub rather than a finished view.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.BlockButton;
import com.linecorp.lineblog.view.FollowButton;

public final class ListBlogUserCommonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The custom BlockButton class; a view of another class under block_btn fails in bind with a
   * ClassCastException.
   */
  @NonNull
  public final BlockButton blockBtn;

  @NonNull
  public final Space defaultLeftSpace;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final FollowButton followBtn;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  /**
   * Holds the stub itself. Inflating a ViewStub replaces it in its parent, so use the view
   * returned by ViewStub.inflate, not this field, once the ranking content exists.
   */
  @NonNull
  public final ViewStub rankingStub;

  @NonNull
  public final TextView suggestingReason;

  private ListBlogUserCommonItemBinding(@NonNull LinearLayout rootView,
      @NonNull BlockButton blockBtn, @NonNull Space defaultLeftSpace,
      @NonNull TextView displayName, @NonNull FollowButton followBtn, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull ViewStub rankingStub, @NonNull TextView suggestingReason) {
    this.rootView = rootView;
    this.blockBtn = blockBtn;
    this.defaultLeftSpace = defaultLeftSpace;
    this.displayName = displayName;
    this.followBtn = followBtn;
    this.icon = icon;
    this.name = name;
    this.rankingStub = rankingStub;
    this.suggestingReason = suggestingReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBlogUserCommonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBlogUserCommonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the item root for bind; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.list_blog_user_common_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose subtree contains all eight ids.
   */
  @NonNull
  public static ListBlogUserCommonItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.block_btn;
      BlockButton blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.default_left_space;
      Space defaultLeftSpace = ViewBindings.findChildViewById(rootView, id);
      if (defaultLeftSpace == null) {
        break missingId;
      }

      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      // follow_btn, icon and name are the same R.id constants used by the blog header layout;
      // because each lookup searches only below rootView, the two layouts do not clash.
      id = R.id.follow_btn;
      FollowButton followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Found only while the stub is still uninflated in this tree, since inflation replaces the
      // stub in its parent.
      id = R.id.ranking_stub;
      ViewStub rankingStub = ViewBindings.findChildViewById(rootView, id);
      if (rankingStub == null) {
        break missingId;
      }

      id = R.id.suggesting_reason;
      TextView suggestingReason = ViewBindings.findChildViewById(rootView, id);
      if (suggestingReason == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws if the root is not a
      // LinearLayout.
      return new ListBlogUserCommonItemBinding((LinearLayout) rootView, blockBtn, defaultLeftSpace,
          displayName, followBtn, icon, name, rankingStub, suggestingReason);
    }
    // id still holds the failed lookup, so the message names that view in "package:id/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
