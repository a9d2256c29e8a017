/*
 * Binds the views of the suggsted_blogs_view layout to final fields: a LinearLayout root holding
 * an icon, a RestorableRecyclerView list, a title TextView and a LinearLayout row. Callers either
 * inflate the layout, which passes the new root on to bind, or call bind on a view they already
 * hold. bind looks up each required child by ID in a fixed order and stops at the first one it
 * cannot find, throwing with that ID's resource name. Otherwise it builds a binding whose fields
 * never change afterwards.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class SuggstedBlogsViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; every public field is a view found under this root by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView moreIcon;

  @NonNull
  public final RestorableRecyclerView suggestedBlogList;

  @NonNull
  public final TextView suggestedBlogSectionTitle;

  @NonNull
  public final LinearLayout titleAndMoreIcon;

  private SuggstedBlogsViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView moreIcon, @NonNull RestorableRecyclerView suggestedBlogList,
      @NonNull TextView suggestedBlogSectionTitle, @NonNull LinearLayout titleAndMoreIcon) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.suggestedBlogList = suggestedBlogList;
    this.suggestedBlogSectionTitle = suggestedBlogSectionTitle;
    this.titleAndMoreIcon = titleAndMoreIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggstedBlogsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout params and the
   * root is added by hand when asked. Passing attachToParent true therefore needs a non-null
   * parent.
   */
  @NonNull
  public static SuggstedBlogsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggsted_blogs_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggstedBlogsViewBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the first missing view.
    // For example, if more_icon is found but suggested_blog_list is not, the message ends with
    // package:id/suggested_blog_list.
    int id;
    missingId: {
      id = R.id.more_icon;
      AppCompatImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.suggested_blog_list;
      RestorableRecyclerView suggestedBlogList = ViewBindings.findChildViewById(rootView, id);
      if (suggestedBlogList == null) {
        break missingId;
      }

      id = R.id.suggested_blog_section_title;
      TextView suggestedBlogSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestedBlogSectionTitle == null) {
        break missingId;
      }

      id = R.id.title_and_more_icon;
      LinearLayout titleAndMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleAndMoreIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the bound view is not a LinearLayout. A found
      // child of the wrong type fails the same way at its assignment above.
      return new SuggstedBlogsViewBinding((LinearLayout) rootView, moreIcon, suggestedBlogList,
          suggestedBlogSectionTitle, titleAndMoreIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
