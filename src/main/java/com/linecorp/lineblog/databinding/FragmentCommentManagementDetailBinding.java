/*
 * Collects typed references to the views of the fragment_comment_management_detail layout: an
 * included comment item, a Switch, an included progress bar and an included toolbar. inflate hands
 * the inflated root to bind. bind looks each id up in the order comment_item,
 * comment_status_switch, common_progress_bar, toolbar, wraps the included layouts in their own
 * bindings, and only then builds the instance. A missing id ends the lookup at once with a
 * NullPointerException naming it.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentCommentManagementDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListCommentManagementItemBinding commentItem;

  @NonNull
  public final Switch commentStatusSwitch;

  @NonNull
  public final CommonProgressBarBinding commonProgressBar;

  @NonNull
  public final ToolbarWithTitleBinding toolbar;

  private FragmentCommentManagementDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ListCommentManagementItemBinding commentItem, @NonNull Switch commentStatusSwitch,
      @NonNull CommonProgressBarBinding commonProgressBar,
      @NonNull ToolbarWithTitleBinding toolbar) {
    this.rootView = rootView;
    this.commentItem = commentItem;
    this.commentStatusSwitch = commentStatusSwitch;
    this.commonProgressBar = commonProgressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentManagementDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentManagementDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand instead, so
    // passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_comment_management_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentManagementDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment_item;
      View commentItem = ViewBindings.findChildViewById(rootView, id);
      if (commentItem == null) {
        break missingId;
      }
      // The included row is bound right after it is found, so an inner view missing from it throws
      // from ListCommentManagementItemBinding.bind before the switch is even looked up.
      ListCommentManagementItemBinding binding_commentItem = ListCommentManagementItemBinding.bind(commentItem);

      id = R.id.comment_status_switch;
      Switch commentStatusSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commentStatusSwitch == null) {
        break missingId;
      }

      id = R.id.common_progress_bar;
      View commonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commonProgressBar == null) {
        break missingId;
      }
      CommonProgressBarBinding binding_commonProgressBar = CommonProgressBarBinding.bind(commonProgressBar);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarWithTitleBinding binding_toolbar = ToolbarWithTitleBinding.bind(toolbar);

      return new FragmentCommentManagementDetailBinding((RelativeLayout) rootView,
          binding_commentItem, commentStatusSwitch, binding_commonProgressBar, binding_toolbar);
    }
    // Example: if the Switch is absent, id still equals R.id.comment_status_switch, so the message
    // ends in that id's full resource name, and the progress bar and toolbar are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
