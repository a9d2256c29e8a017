/*
 * Gives typed access to the nine id-bearing child views of the list_comment_item layout, rooted in
 * a RelativeLayout. The inflate overloads create the layout and hand its root to bind. bind
 * resolves each id in alphabetical order and stops at the first one missing with a
 * NullPointerException that carries the resource name. Since construction happens only after all
 * nine are found, each field is non-null. getRoot returns the root so it can be placed in a list
 * or container.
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

public final class ListCommentItemBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout, the class bind casts to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An ImageButton, so a plain ImageView under btn_three_dots fails at the cast in bind.
   */
  @NonNull
  public final ImageButton btnThreeDots;

  @NonNull
  public final TextView commentBody;

  @NonNull
  public final TextView createdAt;

  /**
   * A TextView, not a Button; it only has the click behaviour that View itself provides.
   */
  @NonNull
  public final TextView mentionBtn;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView userDisplayName;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameArea;

  @NonNull
  public final LinearLayout vertical;

  /**
   * Private; only bind calls it, after every view has been found.
   */
  private ListCommentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnThreeDots, @NonNull TextView commentBody,
      @NonNull TextView createdAt, @NonNull TextView mentionBtn, @NonNull ImageView profileImage,
      @NonNull TextView userDisplayName, @NonNull TextView userName,
      @NonNull LinearLayout userNameArea, @NonNull LinearLayout vertical) {
    this.rootView = rootView;
    this.btnThreeDots = btnThreeDots;
    this.commentBody = commentBody;
    this.createdAt = createdAt;
    this.mentionBtn = mentionBtn;
    this.profileImage = profileImage;
    this.userDisplayName = userDisplayName;
    this.userName = userName;
    this.userNameArea = userNameArea;
    this.vertical = vertical;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no LayoutParams come from the root element's layout_* attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not allowed to attach, so it returns the comment root itself; a null parent
    // with attachToParent set to true throws at addView.
    View root = inflater.inflate(R.layout.list_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is the RelativeLayout root of list_comment_item; otherwise the final
   * cast throws.
   */
  @NonNull
  public static ListCommentItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_three_dots;
      ImageButton btnThreeDots = ViewBindings.findChildViewById(rootView, id);
      if (btnThreeDots == null) {
        break missingId;
      }

      id = R.id.comment_body;
      TextView commentBody = ViewBindings.findChildViewById(rootView, id);
      if (commentBody == null) {
        break missingId;
      }

      // created_at is the same id constant as in the article item; the search is limited to
      // rootView's subtree, so a comment row never picks up another layout's view.
      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.mention_btn;
      TextView mentionBtn = ViewBindings.findChildViewById(rootView, id);
      if (mentionBtn == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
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

      // The last check: if only vertical is absent, the eight earlier lookups succeed and the
      // message still names vertical.
      id = R.id.vertical;
      LinearLayout vertical = ViewBindings.findChildViewById(rootView, id);
      if (vertical == null) {
        break missingId;
      }

      // Builds the binding only when all nine views were found.
      return new ListCommentItemBinding((RelativeLayout) rootView, btnThreeDots, commentBody,
          createdAt, mentionBtn, profileImage, userDisplayName, userName, userNameArea, vertical);
    }
    // Turns the numeric id into a "package:id/entry" name, e.g. ending in "id/vertical", for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
