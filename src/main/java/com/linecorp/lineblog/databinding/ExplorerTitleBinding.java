/*
 * Binds the explorer_title layout: a LinearLayout holding an AppCompatImageView with id more and a
 * TextView with id title_text, with the root exposed again as titleView. bind looks up more first,
 * then title_text, and throws NullPointerException naming the first absent id. inflate creates the
 * tree and defers to bind.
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

public final class ExplorerTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as AppCompatImageView, so a view of another class under the more id fails the
   * assignment cast in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView more;

  @NonNull
  public final TextView titleText;

  /**
   * The same object as rootView, set by cast in bind instead of by lookup.
   */
  @NonNull
  public final LinearLayout titleView;

  private ExplorerTitleBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView more,
      @NonNull TextView titleText, @NonNull LinearLayout titleView) {
    this.rootView = rootView;
    this.more = more;
    this.titleText = titleText;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplorerTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplorerTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching anything; attachment happens only through addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.explorer_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplorerTitleBinding bind(@NonNull View rootView) {
    int id;
    // The block exits normally only by return; every break lands on the throw with id set to the
    // view not found.
    missingId: {
      id = R.id.more;
      AppCompatImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cannot be missing, only of the wrong class, which throws ClassCastException.
      LinearLayout titleView = (LinearLayout) rootView;

      return new ExplorerTitleBinding((LinearLayout) rootView, more, titleText, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
