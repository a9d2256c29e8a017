/*
 * Collects typed references to the views of the fragment_comment_list layout: a
 * RestorableRecyclerView and three included layouts (progress bar, empty view, error view), each
 * held through its own binding. Both inflate overloads end in bind, and bind can also be called on
 * a root inflated elsewhere. It resolves every required id in a fixed order and calls the private
 * constructor only after all of them are found, so a built instance never has a null field. The
 * first id not found stops the lookup and becomes the exception message.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class FragmentCommentListBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts whatever view it is given to RelativeLayout at its end, so a
   * root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RestorableRecyclerView commentList;

  @NonNull
  public final CommonProgressBarBinding commonProgressBar;

  @NonNull
  public final CommonEmptyLayoutBinding emptyView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  private FragmentCommentListBinding(@NonNull RelativeLayout rootView,
      @NonNull RestorableRecyclerView commentList, @NonNull CommonProgressBarBinding commonProgressBar,
      @NonNull CommonEmptyLayoutBinding emptyView, @NonNull CommonErrorLayoutBinding errorView) {
    this.rootView = rootView;
    this.commentList = commentList;
    this.commonProgressBar = commonProgressBar;
    this.emptyView = emptyView;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attaching is
    // forced off and done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being checked, so breaking out of this block leaves the missing one
    // in it for the message built after the block.
    missingId: {
      id = R.id.comment_list;
      RestorableRecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.common_progress_bar;
      View commonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commonProgressBar == null) {
        break missingId;
      }
      // Included layouts are bound by their own binding classes right away, so a view missing
      // inside the include throws from that bind before empty_view is searched.
      CommonProgressBarBinding binding_commonProgressBar = CommonProgressBarBinding.bind(commonProgressBar);

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      CommonEmptyLayoutBinding binding_emptyView = CommonEmptyLayoutBinding.bind(emptyView);

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      return new FragmentCommentListBinding((RelativeLayout) rootView, commentList,
          binding_commonProgressBar, binding_emptyView, binding_errorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
