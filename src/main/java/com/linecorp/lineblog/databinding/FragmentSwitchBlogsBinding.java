/*
 * Binds the blog-switching layout: a RelativeLayout root with a ListView of blogs and an included
 * progress view. bind looks up blog_listview and then progress_view, and wraps the latter in
 * CommonProgressViewBinding. It calls the private constructor only when both are found; otherwise
 * its NullPointerException names the id that was missing.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentSwitchBlogsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView blogListview;

  /**
   * Nested binding for the progress include rather than the bare view.
   */
  @NonNull
  public final CommonProgressViewBinding progressView;

  private FragmentSwitchBlogsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView blogListview, @NonNull CommonProgressViewBinding progressView) {
    this.rootView = rootView;
    this.blogListview = blogListview;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwitchBlogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwitchBlogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params only; attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_switch_blogs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwitchBlogsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ListView blogListview;
      id = R.id.blog_listview;
      blogListview = ViewBindings.findChildViewById(rootView, id);
      if (blogListview == null) {
        break missingId;
      }

      // Found as a plain View because only the nested binding knows its layout type.
      View progressView;
      id = R.id.progress_view;
      progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      CommonProgressViewBinding binding_progressView = CommonProgressViewBinding.bind(progressView);

      return new FragmentSwitchBlogsBinding((RelativeLayout) rootView, blogListview,
          binding_progressView);
    }
    // If blog_listview is missing, the break happens before id is set to progress_view, so the
    // message names blog_listview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
