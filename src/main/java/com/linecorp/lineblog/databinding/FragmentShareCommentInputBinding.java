/*
 * Binds the share-comment input layout, a LinearLayout root with one EditText, so callers get the
 * text field without looking it up. Both inflate overloads hand the root to bind, the only caller
 * of the private constructor. bind throws a NullPointerException naming the id when the EditText
 * is absent.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentShareCommentInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText shareCommentInputArea;

  private FragmentShareCommentInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText shareCommentInputArea) {
    this.rootView = rootView;
    this.shareCommentInputArea = shareCommentInputArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareCommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached here; the attach below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_share_comment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareCommentInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      EditText shareCommentInputArea;
      id = R.id.share_comment_input_area;
      shareCommentInputArea = ViewBindings.findChildViewById(rootView, id);
      if (shareCommentInputArea == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentShareCommentInputBinding((LinearLayout) rootView, shareCommentInputArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
