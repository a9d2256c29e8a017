/*
 * Binds the views of a comment-management list row, so callers reach its children through typed
 * fields instead of repeated lookups. Both inflate overloads end in bind, which resolves the eight
 * children by ID in a fixed order and builds the instance through the private constructor. Every
 * field is final and set once, so an instance stays tied to the one view tree it was bound to. A
 * missing child stops binding with an exception that names its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

/**
 * Holds the row root and its eight required children; instances come only from bind, since the
 * constructor is private.
 */
public final class ListCommentManagementItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final ImageButton btnThreeDots;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView commentCreatedAt;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView userDisplayName;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameArea;

  /**
   * Stores views that bind has already resolved and does no checks of its own, so bind is what
   * guarantees that none of them is null.
   */
  private ListCommentManagementItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleTitle, @NonNull ImageButton btnThreeDots, @NonNull TextView comment,
      @NonNull TextView commentCreatedAt, @NonNull ImageView icon,
      @NonNull TextView userDisplayName, @NonNull TextView userName,
      @NonNull LinearLayout userNameArea) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.btnThreeDots = btnThreeDots;
    this.comment = comment;
    this.commentCreatedAt = commentCreatedAt;
    this.icon = icon;
    this.userDisplayName = userDisplayName;
    this.userName = userName;
    this.userNameArea = userNameArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the row gets no layout params derived from a parent and is
   * attached nowhere.
   */
  @NonNull
  public static ListCommentManagementItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot false, and the root is added by hand only when
   * asked, so parent serves for layout params either way; attachToParent true needs a non-null
   * parent for addView.
   */
  @NonNull
  public static ListCommentManagementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_comment_management_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListCommentManagementItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call, while id
    // still holds the ID last tried, which is the missing one. For example, if both comment and
    // icon are absent, comment is reported because it is searched first and icon is never looked
    // up.
    missingId: {
      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.btn_three_dots;
      ImageButton btnThreeDots = ViewBindings.findChildViewById(rootView, id);
      if (btnThreeDots == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_created_at;
      TextView commentCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (commentCreatedAt == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.user_display_name;
      TextView userDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (userDisplayName == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_name_area;
      LinearLayout userNameArea = ViewBindings.findChildViewById(rootView, id);
      if (userNameArea == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; a root of any other type fails here
      // with a ClassCastException even when every child was found.
      return new ListCommentManagementItemBinding((RelativeLayout) rootView, articleTitle,
          btnThreeDots, comment, commentCreatedAt, icon, userDisplayName, userName, userNameArea);
    }
    // Turns the numeric ID into its resource name, so the message says which view is absent rather
    // than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
