/*
 * Wraps the fragment_editor_preview layout under a RelativeLayout root: three included layouts
 * (error view, web view, progress view), each held through its own binding, plus a
 * CustomTitleToolbar kept as a view. bind checks error_view, preview, progressView and toolbar in
 * that order and binds each include as soon as it is found. It throws a NullPointerException
 * naming the first absent id. Both inflate overloads end in bind.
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
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class FragmentEditorPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  /**
   * Binding of the included web view layout; the web view itself is reached through it.
   */
  @NonNull
  public final CommonWebviewBinding preview;

  @NonNull
  public final CommonProgressBarBinding progressView;

  @NonNull
  public final CustomTitleToolbar toolbar;

  private FragmentEditorPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView, @NonNull CommonWebviewBinding preview,
      @NonNull CommonProgressBarBinding progressView, @NonNull CustomTitleToolbar toolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.preview = preview;
    this.progressView = progressView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditorPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent by hand when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_editor_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.preview;
      View preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      CommonWebviewBinding binding_preview = CommonWebviewBinding.bind(preview);

      // This id is camelCase, unlike the snake_case ids around it, so renaming it in the layout
      // means changing R.id.progressView here as well.
      id = R.id.progressView;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      CommonProgressBarBinding binding_progressView = CommonProgressBarBinding.bind(progressView);

      id = R.id.toolbar;
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The three include bindings and the toolbar are passed in field order; the root cast
      // happens only after all four lookups succeed.
      return new FragmentEditorPreviewBinding((RelativeLayout) rootView, binding_errorView,
          binding_preview, binding_progressView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
