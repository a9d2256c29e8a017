/*
 * Collects typed references to the nineteen required child views of the
 * fragment_editor_confirmation layout under a RelativeLayout root: tag controls, comment and talk
 * switches, reservation labels, share check boxes, the post button, two scroll containers and an
 * included error layout. bind resolves the ids in alphabetical order, from add_tag to
 * twitter_share_button, and binds the included error layout as soon as it is found. It calls the
 * private constructor only after every lookup succeeds. Both inflate overloads end in bind, and
 * one missing id aborts binding with a NullPointerException naming it.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

import org.apmem.tools.layouts.FlowLayout;

public final class FragmentEditorConfirmationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addTag;

  @NonNull
  public final TextView addTagLabel;

  @NonNull
  public final Switch commentSwitch;

  @NonNull
  public final TextView currentReservedTime;

  @NonNull
  public final RelativeLayout enableComment;

  /**
   * Binding of the included error layout rather than a view; it is the only child in this class
   * wrapped this way.
   */
  @NonNull
  public final CommonErrorLayoutBinding errorView;

  /**
   * Typed as CheckBox, as is twitterShareButton, so checked state is read straight from these
   * fields.
   */
  @NonNull
  public final CheckBox lineHomeShareButton;

  /**
   * The container and lineTalkSwitch are separate lookups, and both must exist for bind to
   * succeed.
   */
  @NonNull
  public final RelativeLayout lineTalkLayout;

  @NonNull
  public final Switch lineTalkSwitch;

  /**
   * An androidx NestedScrollView, whereas tagScrollview below is a framework ScrollView, so the
   * two expose different scroll APIs.
   */
  @NonNull
  public final NestedScrollView mainScrollView;

  @NonNull
  public final Button postButton;

  @NonNull
  public final LinearLayout reservePost;

  @NonNull
  public final TextView reservePostLabel;

  @NonNull
  public final TextView shareComment;

  @NonNull
  public final TextView shareLabel;

  @NonNull
  public final LinearLayout snsShareLayout;

  /**
   * FlowLayout comes from the org.apmem library, not the Android framework.
   */
  @NonNull
  public final FlowLayout tagLayout;

  @NonNull
  public final ScrollView tagScrollview;

  @NonNull
  public final CheckBox twitterShareButton;

  /**
   * Parameters follow the field order. Several share a type (addTagLabel, currentReservedTime,
   * reservePostLabel, shareComment and shareLabel are all TextView), so swapping two of them in a
   * call still compiles and wires the wrong view.
   */
  private FragmentEditorConfirmationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addTag, @NonNull TextView addTagLabel, @NonNull Switch commentSwitch,
      @NonNull TextView currentReservedTime, @NonNull RelativeLayout enableComment,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull CheckBox lineHomeShareButton,
      @NonNull RelativeLayout lineTalkLayout, @NonNull Switch lineTalkSwitch,
      @NonNull NestedScrollView mainScrollView, @NonNull Button postButton,
      @NonNull LinearLayout reservePost, @NonNull TextView reservePostLabel,
      @NonNull TextView shareComment, @NonNull TextView shareLabel,
      @NonNull LinearLayout snsShareLayout, @NonNull FlowLayout tagLayout,
      @NonNull ScrollView tagScrollview, @NonNull CheckBox twitterShareButton) {
    this.rootView = rootView;
    this.addTag = addTag;
    this.addTagLabel = addTagLabel;
    this.commentSwitch = commentSwitch;
    this.currentReservedTime = currentReservedTime;
    this.enableComment = enableComment;
    this.errorView = errorView;
    this.lineHomeShareButton = lineHomeShareButton;
    this.lineTalkLayout = lineTalkLayout;
    this.lineTalkSwitch = lineTalkSwitch;
    this.mainScrollView = mainScrollView;
    this.postButton = postButton;
    this.reservePost = reservePost;
    this.reservePostLabel = reservePostLabel;
    this.shareComment = shareComment;
    this.shareLabel = shareLabel;
    this.snsShareLayout = snsShareLayout;
    this.tagLayout = tagLayout;
    this.tagScrollview = tagScrollview;
    this.twitterShareButton = twitterShareButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent by hand when attachToParent is true, so
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_editor_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorConfirmationBinding bind(@NonNull View rootView) {
    // id tracks the current lookup. Example: a layout lacking only tag_layout fails on the
    // seventeenth lookup after sixteen successes, the message names tag_layout, and
    // twitter_share_button is never checked.
    int id;
    missingId: {
      id = R.id.add_tag;
      LinearLayout addTag = ViewBindings.findChildViewById(rootView, id);
      if (addTag == null) {
        break missingId;
      }

      id = R.id.add_tag_label;
      TextView addTagLabel = ViewBindings.findChildViewById(rootView, id);
      if (addTagLabel == null) {
        break missingId;
      }

      id = R.id.comment_switch;
      Switch commentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commentSwitch == null) {
        break missingId;
      }

      id = R.id.current_reserved_time;
      TextView currentReservedTime = ViewBindings.findChildViewById(rootView, id);
      if (currentReservedTime == null) {
        break missingId;
      }

      id = R.id.enable_comment;
      RelativeLayout enableComment = ViewBindings.findChildViewById(rootView, id);
      if (enableComment == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The included error layout is bound immediately, so its own missing children throw from
      // CommonErrorLayoutBinding.bind before line_home_share_button is searched.
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.line_home_share_button;
      CheckBox lineHomeShareButton = ViewBindings.findChildViewById(rootView, id);
      if (lineHomeShareButton == null) {
        break missingId;
      }

      id = R.id.line_talk_layout;
      RelativeLayout lineTalkLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineTalkLayout == null) {
        break missingId;
      }

      id = R.id.line_talk_switch;
      Switch lineTalkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lineTalkSwitch == null) {
        break missingId;
      }

      id = R.id.main_scroll_view;
      NestedScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mainScrollView == null) {
        break missingId;
      }

      id = R.id.post_button;
      Button postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.reserve_post;
      LinearLayout reservePost = ViewBindings.findChildViewById(rootView, id);
      if (reservePost == null) {
        break missingId;
      }

      id = R.id.reserve_post_label;
      TextView reservePostLabel = ViewBindings.findChildViewById(rootView, id);
      if (reservePostLabel == null) {
        break missingId;
      }

      id = R.id.share_comment;
      TextView shareComment = ViewBindings.findChildViewById(rootView, id);
      if (shareComment == null) {
        break missingId;
      }

      id = R.id.share_label;
      TextView shareLabel = ViewBindings.findChildViewById(rootView, id);
      if (shareLabel == null) {
        break missingId;
      }

      id = R.id.sns_share_layout;
      LinearLayout snsShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (snsShareLayout == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      // findChildViewById infers FlowLayout from this assignment, so a view of another class under
      // this id fails here with a ClassCastException instead of yielding null.
      FlowLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.tag_scrollview;
      ScrollView tagScrollview = ViewBindings.findChildViewById(rootView, id);
      if (tagScrollview == null) {
        break missingId;
      }

      id = R.id.twitter_share_button;
      CheckBox twitterShareButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterShareButton == null) {
        break missingId;
      }

      // Arguments must stay in constructor order; the cast to RelativeLayout runs only here, after
      // all lookups.
      return new FragmentEditorConfirmationBinding((RelativeLayout) rootView, addTag, addTagLabel,
          commentSwitch, currentReservedTime, enableComment, binding_errorView,
          lineHomeShareButton, lineTalkLayout, lineTalkSwitch, mainScrollView, postButton,
          reservePost, reservePostLabel, shareComment, shareLabel, snsShareLayout, tagLayout,
          tagScrollview, twitterShareButton);
    }
    // getResourceName turns the stored int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
