/*
 * Wraps the fragment_comment_management_list layout, whose only required child is an included
 * toolbar bound as ToolbarWithTitleBinding under a LinearLayout root. inflate passes the inflated
 * root to bind. bind finds the toolbar, binds it and builds the instance, or throws a
 * NullPointerException naming toolbar_layout if it is absent.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class FragmentCommentManagementListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included toolbar, not the toolbar view itself; its inner views are reached
   * through this object.
   */
  @NonNull
  public final ToolbarWithTitleBinding toolbarLayout;

  private FragmentCommentManagementListBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarWithTitleBinding toolbarLayout) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentManagementListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentManagementListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true the root is added to parent afterwards, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_comment_management_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentManagementListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarWithTitleBinding binding_toolbarLayout = ToolbarWithTitleBinding.bind(toolbarLayout);

      return new FragmentCommentManagementListBinding((LinearLayout) rootView,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
