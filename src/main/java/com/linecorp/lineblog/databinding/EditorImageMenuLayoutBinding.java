/*
 * Binds the editor_image_menu_layout layout: a LinearLayout root with three text items named copy,
 * cut and paste. inflate builds the tree, and bind finds the three items by id in that order,
 * storing them in public final fields. If any item is missing, bind throws a NullPointerException
 * naming the first absent id.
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

public final class EditorImageMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView cut;

  @NonNull
  public final TextView paste;

  private EditorImageMenuLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView copy,
      @NonNull TextView cut, @NonNull TextView paste) {
    this.rootView = rootView;
    this.copy = copy;
    this.cut = cut;
    this.paste = paste;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorImageMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorImageMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the returned view the LinearLayout root that bind casts. Attaching
    // to parent is done separately, and only on request.
    View root = inflater.inflate(R.layout.editor_image_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorImageMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If copy is found but cut is not, id holds R.id.cut at the break and the message names cut.
      // paste is not searched.
      id = R.id.copy;
      TextView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.cut;
      TextView cut = ViewBindings.findChildViewById(rootView, id);
      if (cut == null) {
        break missingId;
      }

      id = R.id.paste;
      TextView paste = ViewBindings.findChildViewById(rootView, id);
      if (paste == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new EditorImageMenuLayoutBinding((LinearLayout) rootView, copy, cut, paste);
    }
    // getResourceName converts the numeric value left in id to a readable name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
