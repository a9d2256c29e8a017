/*
 * Binds the list_tag_suggest_item row, a LinearLayout with text views for an entry count, a name
 * and a tag prefix. bind looks up entry_count, name and tag_prefix in that order and throws a
 * NullPointerException naming the first one absent. inflate builds the tree and delegates to bind.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListTagSuggestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView entryCount;

  /**
   * Looked up under R.id.name. It shares entry_count and tag_prefix with ListTagItemBinding but
   * has name where that row has tag_text, so bind fails on a tree lacking name even if it has the
   * other two.
   */
  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tagPrefix;

  private ListTagSuggestItemBinding(@NonNull LinearLayout rootView, @NonNull TextView entryCount,
      @NonNull TextView name, @NonNull TextView tagPrefix) {
    this.rootView = rootView;
    this.entryCount = entryCount;
    this.name = name;
    this.tagPrefix = tagPrefix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTagSuggestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTagSuggestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the view is attached separately so that root,
    // not parent, is returned to bind.
    View root = inflater.inflate(R.layout.list_tag_suggest_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTagSuggestItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.entry_count;
      TextView entryCount = ViewBindings.findChildViewById(rootView, id);
      if (entryCount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tag_prefix;
      TextView tagPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tagPrefix == null) {
        break missingId;
      }

      return new ListTagSuggestItemBinding((LinearLayout) rootView, entryCount, name, tagPrefix);
    }
    // The message carries the resource name of whichever of the three IDs failed first, for
    // example one ending in id/name when entry_count was found but name was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
