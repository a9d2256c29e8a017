/*
 * Gives typed access to the list_tag_item row, a LinearLayout with text views for an entry count,
 * a tag prefix and the tag text. inflate creates the tree and passes it to bind, which resolves
 * the three IDs in order. It stops at the first missing one with a NullPointerException naming it.
 * Otherwise it returns a holder wrapping the root and those views.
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

public final class ListTagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView entryCount;

  @NonNull
  public final TextView tagPrefix;

  @NonNull
  public final TextView tagText;

  private ListTagItemBinding(@NonNull LinearLayout rootView, @NonNull TextView entryCount,
      @NonNull TextView tagPrefix, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.entryCount = entryCount;
    this.tagPrefix = tagPrefix;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the row itself; addView then attaches it when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTagItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the error.
    int id;
    // Order is entry_count, tag_prefix, tag_text; with entry_count present and tag_prefix absent,
    // the error names tag_prefix even if tag_text is missing too.
    missingId: {
      id = R.id.entry_count;
      TextView entryCount = ViewBindings.findChildViewById(rootView, id);
      if (entryCount == null) {
        break missingId;
      }

      id = R.id.tag_prefix;
      TextView tagPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tagPrefix == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed, so a wrong root
      // type is reported only when every child exists.
      return new ListTagItemBinding((LinearLayout) rootView, entryCount, tagPrefix, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
