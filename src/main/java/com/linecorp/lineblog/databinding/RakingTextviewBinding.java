/*
 * Wraps the raking_textview layout, whose root is itself the single TextView, so rankingText and
 * getRoot return the same view. There is no child lookup; bind only checks for null and casts.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.lineblog.R;

public final class RakingTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView rankingText;

  private RakingTextviewBinding(@NonNull TextView rootView, @NonNull TextView rankingText) {
    this.rootView = rootView;
    this.rankingText = rankingText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RakingTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RakingTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.raking_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RakingTextviewBinding bind(@NonNull View rootView) {
    // A null rootView is rejected explicitly with a NullPointerException naming the parameter,
    // because the cast below would let null pass through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the TextView, so the same object fills both fields; a root that is not a
    // TextView throws ClassCastException.
    TextView rankingText = (TextView) rootView;

    return new RakingTextviewBinding((TextView) rootView, rankingText);
  }
}
