/*
 * Maps the search_box layout, a RelativeLayout with a cancel TextView, a delete icon, an EditText
 * and a search icon, onto typed fields. inflate creates the layout detached and, if asked, adds it
 * to a parent. Both paths end in bind, which looks up the four children by ID and builds the
 * instance only when all exist.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class SearchBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final EditText searchEdittext;

  @NonNull
  public final AppCompatImageView searchIcon;

  private SearchBoxBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelButton,
      @NonNull AppCompatImageView deleteIcon, @NonNull EditText searchEdittext,
      @NonNull AppCompatImageView searchIcon) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteIcon = deleteIcon;
    this.searchEdittext = searchEdittext;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root rather than the parent, so bind
    // receives the right view. Attaching happens afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.search_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBoxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go cancel_button, delete_icon, search_edittext, search_icon. A break leaves id at
    // the first absent one; for example, a layout lacking only delete_icon reports delete_icon.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      AppCompatImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      EditText searchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_icon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      return new SearchBoxBinding((RelativeLayout) rootView, cancelButton, deleteIcon,
          searchEdittext, searchIcon);
    }
    // The message uses the resource name of that id, so the exception identifies the missing view
    // by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
