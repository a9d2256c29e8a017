/*
 * Binds the list_popular_tag_item row to typed fields. The row is a RelativeLayout holding a tag
 * name with its article count, a list of tagged articles and a view-all icon. inflate produces the
 * view tree and hands it to bind, which looks up five child IDs in a fixed order. On the first
 * missing ID it stops and throws a NullPointerException naming that ID. Callers reach the views
 * only through the returned instance, whose fields are fixed at construction.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class ListPopularTagItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleCount;

  @NonNull
  public final TextView tagName;

  @NonNull
  public final TableLayout tagNameAndCount;

  /**
   * Typed as the app's RestorableRecyclerView, so the layout must declare that class or a subclass
   * under tagged_article_list; any other view with this ID fails the assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final RestorableRecyclerView taggedArticleList;

  @NonNull
  public final AppCompatImageView viewAllIcon;

  private ListPopularTagItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleCount, @NonNull TextView tagName,
      @NonNull TableLayout tagNameAndCount, @NonNull RestorableRecyclerView taggedArticleList,
      @NonNull AppCompatImageView viewAllIcon) {
    this.rootView = rootView;
    this.articleCount = articleCount;
    this.tagName = tagName;
    this.tagNameAndCount = tagNameAndCount;
    this.taggedArticleList = taggedArticleList;
    this.viewAllIcon = viewAllIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPopularTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPopularTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps root as the inflated layout
    // itself; letting the inflater attach would return parent instead, and the RelativeLayout cast
    // in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.list_popular_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPopularTagItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // For example, if article_count and tag_name are found but tag_name_and_count is not, id holds
    // R.id.tag_name_and_count at the break, and the lookups for tagged_article_list and
    // view_all_icon are skipped.
    missingId: {
      id = R.id.article_count;
      TextView articleCount = ViewBindings.findChildViewById(rootView, id);
      if (articleCount == null) {
        break missingId;
      }

      id = R.id.tag_name;
      TextView tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      id = R.id.tag_name_and_count;
      TableLayout tagNameAndCount = ViewBindings.findChildViewById(rootView, id);
      if (tagNameAndCount == null) {
        break missingId;
      }

      id = R.id.tagged_article_list;
      RestorableRecyclerView taggedArticleList = ViewBindings.findChildViewById(rootView, id);
      if (taggedArticleList == null) {
        break missingId;
      }

      id = R.id.view_all_icon;
      AppCompatImageView viewAllIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewAllIcon == null) {
        break missingId;
      }

      return new ListPopularTagItemBinding((RelativeLayout) rootView, articleCount, tagName,
          tagNameAndCount, taggedArticleList, viewAllIcon);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like id/tag_name_and_count rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
