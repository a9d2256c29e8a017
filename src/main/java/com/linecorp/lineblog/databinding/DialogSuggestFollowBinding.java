/*
 * Binds the dialog_suggest_follow layout: a FrameLayout root holding a close image, a title, a
 * body text and a main image. inflate creates the tree and passes it to bind. bind finds each
 * required child under the root in a fixed order and stores it in a public final field, so dialog
 * code can set text, images and listeners. The private constructor is reached only from bind, so
 * every field of a returned binding is non-null.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class DialogSuggestFollowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView guideText;

  @NonNull
  public final TextView guideTitle;

  @NonNull
  public final ImageView mainImage;

  private DialogSuggestFollowBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeBtn,
      @NonNull TextView guideText, @NonNull TextView guideTitle, @NonNull ImageView mainImage) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.guideText = guideText;
    this.guideTitle = guideTitle;
    this.mainImage = mainImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuggestFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuggestFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout root itself. bind casts that root to
    // FrameLayout, which would fail if parent were returned instead.
    View root = inflater.inflate(R.layout.dialog_suggest_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuggestFollowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null, and id is left at that child's value so the exception
      // after the block names it. For example, a layout without guide_title reports the
      // guide_title resource name even though close_btn and guide_text were found.
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a FrameLayout. Any other root type
      // throws ClassCastException here.
      return new DialogSuggestFollowBinding((FrameLayout) rootView, closeBtn, guideText, guideTitle,
          mainImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
