/*
 * Binds the toolbar_media_detail layout: a RelativeLayout root with a back image view, a
 * SelectionBadgeView and a selection TextView. inflate creates the root and passes it to bind,
 * which looks up back, select_mark and selection in that order. bind throws with the first missing
 * ID's resource name, so every binding it returns holds all three views.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SelectionBadgeView;

public final class ToolbarMediaDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final SelectionBadgeView selectMark;

  @NonNull
  public final TextView selection;

  private ToolbarMediaDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView back, @NonNull SelectionBadgeView selectMark,
      @NonNull TextView selection) {
    this.rootView = rootView;
    this.back = back;
    this.selectMark = selectMark;
    this.selection = selection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; with attachToParent true, a non-null parent receives the
   * root through addView.
   */
  @NonNull
  public static ToolbarMediaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_media_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarMediaDetailBinding bind(@NonNull View rootView) {
    // The value left here after a break names the missing view. If only back is found, the message
    // ends with package:id/select_mark.
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.select_mark;
      SelectionBadgeView selectMark = ViewBindings.findChildViewById(rootView, id);
      if (selectMark == null) {
        break missingId;
      }

      id = R.id.selection;
      TextView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      // If the view under select_mark is not a SelectionBadgeView, its assignment above throws
      // ClassCastException. The same happens here if the root is not a RelativeLayout.
      return new ToolbarMediaDetailBinding((RelativeLayout) rootView, back, selectMark, selection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
