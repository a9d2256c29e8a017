/*
 * Binds the tag-input layout, a LinearLayout root holding ten views. They are the EditText and its
 * prefix TextView, a delete button, an add TextView, a divider, a RelativeLayout tag_input, a
 * history RecyclerView, a suggestion RestorableRecyclerView, and a FlowLayout of selected tags
 * alongside a BlogScrollView. Instances come only from bind, reached from either inflate overload.
 * bind checks all ten ids in declaration order and passes the found views to the private
 * constructor. No lookup is optional: the first id not found stops bind and is reported by
 * resource name in a NullPointerException. None of the views is an include, so each field holds
 * the view itself.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.BlogScrollView;
import com.linecorp.lineblog.view.RestorableRecyclerView;

import org.apmem.tools.layouts.FlowLayout;

public final class FragmentTagInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addTagButton;

  @NonNull
  public final AppCompatImageButton deleteInput;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final BlogScrollView selectedTagScrollview;

  /**
   * FlowLayout comes from the org.apmem library rather than the platform.
   */
  @NonNull
  public final FlowLayout selectedTags;

  @NonNull
  public final RestorableRecyclerView suggestList;

  /**
   * A RelativeLayout bound separately from the EditText field tagInputArea.
   */
  @NonNull
  public final RelativeLayout tagInput;

  @NonNull
  public final EditText tagInputArea;

  @NonNull
  public final TextView tagPrefix;

  private FragmentTagInputBinding(@NonNull LinearLayout rootView, @NonNull TextView addTagButton,
      @NonNull AppCompatImageButton deleteInput, @NonNull View divider,
      @NonNull RecyclerView historyList, @NonNull BlogScrollView selectedTagScrollview,
      @NonNull FlowLayout selectedTags, @NonNull RestorableRecyclerView suggestList,
      @NonNull RelativeLayout tagInput, @NonNull EditText tagInputArea, @NonNull TextView tagPrefix) {
    this.rootView = rootView;
    this.addTagButton = addTagButton;
    this.deleteInput = deleteInput;
    this.divider = divider;
    this.historyList = historyList;
    this.selectedTagScrollview = selectedTagScrollview;
    this.selectedTags = selectedTags;
    this.suggestList = suggestList;
    this.tagInput = tagInput;
    this.tagInputArea = tagInputArea;
    this.tagPrefix = tagPrefix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only for layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_tag_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagInputBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out, skipping construction, and id is left naming the
    // failed view.
    missingId: {
      TextView addTagButton;
      id = R.id.add_tag_button;
      addTagButton = ViewBindings.findChildViewById(rootView, id);
      if (addTagButton == null) {
        break missingId;
      }

      AppCompatImageButton deleteInput;
      id = R.id.delete_input;
      // The view the layout creates must be an AppCompatImageButton, since the generic return of
      // findChildViewById is cast to the declared type on assignment and a mismatch throws
      // ClassCastException.
      deleteInput = ViewBindings.findChildViewById(rootView, id);
      if (deleteInput == null) {
        break missingId;
      }

      View divider;
      id = R.id.divider;
      divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      RecyclerView historyList;
      id = R.id.history_list;
      historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      BlogScrollView selectedTagScrollview;
      id = R.id.selected_tag_scrollview;
      selectedTagScrollview = ViewBindings.findChildViewById(rootView, id);
      if (selectedTagScrollview == null) {
        break missingId;
      }

      FlowLayout selectedTags;
      id = R.id.selected_tags;
      selectedTags = ViewBindings.findChildViewById(rootView, id);
      if (selectedTags == null) {
        break missingId;
      }

      RestorableRecyclerView suggestList;
      id = R.id.suggest_list;
      suggestList = ViewBindings.findChildViewById(rootView, id);
      if (suggestList == null) {
        break missingId;
      }

      RelativeLayout tagInput;
      id = R.id.tag_input;
      tagInput = ViewBindings.findChildViewById(rootView, id);
      if (tagInput == null) {
        break missingId;
      }

      EditText tagInputArea;
      id = R.id.tag_input_area;
      tagInputArea = ViewBindings.findChildViewById(rootView, id);
      if (tagInputArea == null) {
        break missingId;
      }

      TextView tagPrefix;
      id = R.id.tag_prefix;
      tagPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tagPrefix == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the cast requires a LinearLayout root.
      return new FragmentTagInputBinding((LinearLayout) rootView, addTagButton, deleteInput, divider,
          historyList, selectedTagScrollview, selectedTags, suggestList, tagInput, tagInputArea,
          tagPrefix);
    }
    // Example: with tag_input_area absent, the first eight lookups succeed, id is then set to
    // tag_input_area, its lookup returns null, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
