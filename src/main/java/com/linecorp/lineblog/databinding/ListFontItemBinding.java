/*
 * Binds a font-choice row: a name, a sample image, a sample text and a check image inside a
 * CheckableRelativeLayout root. Both inflate overloads end in bind, which resolves the four
 * children by ID in declaration order and builds the instance through the private constructor.
 * getRoot returns that project type, so callers need no cast to reach it. A missing child stops
 * binding with an exception naming its resource ID.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableRelativeLayout;

public final class ListFontItemBinding implements ViewBinding {
  @NonNull
  private final CheckableRelativeLayout rootView;

  @NonNull
  public final TextView fontName;

  @NonNull
  public final ImageView fontSampleImage;

  @NonNull
  public final TextView fontSampleText;

  /**
   * Declared as an ImageView, so the view under item_check must be an ImageView or a subclass;
   * otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ImageView itemCheck;

  private ListFontItemBinding(@NonNull CheckableRelativeLayout rootView,
      @NonNull TextView fontName, @NonNull ImageView fontSampleImage,
      @NonNull TextView fontSampleText, @NonNull ImageView itemCheck) {
    this.rootView = rootView;
    this.fontName = fontName;
    this.fontSampleImage = fontSampleImage;
    this.fontSampleText = fontSampleText;
    this.itemCheck = itemCheck;
  }

  @Override
  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFontItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFontItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater reads parent only for layout params; the row joins
    // parent on the next line just when attachToParent is true.
    View root = inflater.inflate(R.layout.list_font_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFontItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each lookup overwrites id before it searches, so on a break id names the view that failed;
    // with font_sample_text absent, for example, the message uses that name and item_check is
    // never searched.
    missingId: {
      id = R.id.font_name;
      TextView fontName = ViewBindings.findChildViewById(rootView, id);
      if (fontName == null) {
        break missingId;
      }

      id = R.id.font_sample_image;
      ImageView fontSampleImage = ViewBindings.findChildViewById(rootView, id);
      if (fontSampleImage == null) {
        break missingId;
      }

      id = R.id.font_sample_text;
      TextView fontSampleText = ViewBindings.findChildViewById(rootView, id);
      if (fontSampleText == null) {
        break missingId;
      }

      id = R.id.item_check;
      ImageView itemCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemCheck == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CheckableRelativeLayout or a subclass of it.
      return new ListFontItemBinding((CheckableRelativeLayout) rootView, fontName, fontSampleImage,
          fontSampleText, itemCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
