/*
 * Binds the fragment_sally_editor layout: a SallyEditor view, an included menu bar wrapped in
 * EditorMenuBarBinding, and the root RelativeLayout. bind searches only for editor and
 * editor_menu_bar. The root container needs no search because it is the root itself, so just those
 * two lookups can make bind throw.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.editor.SallyEditor;

public final class FragmentSallyEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SallyEditor editor;

  @NonNull
  public final EditorMenuBarBinding editorMenuBar;

  /**
   * The same object as the private rootView, offered as a public field alongside getRoot().
   */
  @NonNull
  public final RelativeLayout rootContainer;

  private FragmentSallyEditorBinding(@NonNull RelativeLayout rootView, @NonNull SallyEditor editor,
      @NonNull EditorMenuBarBinding editorMenuBar, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.editor = editor;
    this.editorMenuBar = editorMenuBar;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSallyEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSallyEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always gets the freshly inflated root; parent
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sally_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSallyEditorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If editor is missing, id = R.id.editor at the break and the menu bar is never searched.
    missingId: {
      id = R.id.editor;
      SallyEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.editor_menu_bar;
      View editorMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (editorMenuBar == null) {
        break missingId;
      }
      // The menu bar is an included layout, so its root view is wrapped in its own binding before
      // being stored.
      EditorMenuBarBinding binding_editorMenuBar = EditorMenuBarBinding.bind(editorMenuBar);

      // No lookup or null check is needed, because the root is the container; this step cannot
      // break out of the block.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new FragmentSallyEditorBinding((RelativeLayout) rootView, editor, binding_editorMenuBar,
          rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
