/*
 * Binds the fragment_search_result layout: a RelativeLayout root holding two
 * RestorableRecyclerView lists and three included layouts bound as CommonErrorLayoutBinding,
 * CommonEmptyLayoutBinding and CommonProgressBarBinding. inflate hands the root to bind. bind
 * finds each view in order, wraps each included root in its binding class as soon as it is found,
 * and returns a binding only after all five are present. The first absent view ends bind with a
 * NullPointerException naming its id.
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
import com.linecorp.lineblog.view.RestorableRecyclerView;

public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonErrorLayoutBinding errorView;

  /**
   * historyView and resultView have the same type, so they are told apart only by their ids,
   * history_view and result_view.
   */
  @NonNull
  public final RestorableRecyclerView historyView;

  @NonNull
  public final CommonEmptyLayoutBinding noResultView;

  /**
   * This is CommonProgressBarBinding, a different class from CommonProgressViewBinding, so the two
   * types are not interchangeable.
   */
  @NonNull
  public final CommonProgressBarBinding progressBar;

  @NonNull
  public final RestorableRecyclerView resultView;

  private FragmentSearchResultBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonErrorLayoutBinding errorView,
      @NonNull RestorableRecyclerView historyView,
      @NonNull CommonEmptyLayoutBinding noResultView,
      @NonNull CommonProgressBarBinding progressBar,
      @NonNull RestorableRecyclerView resultView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.historyView = historyView;
    this.noResultView = noResultView;
    this.progressBar = progressBar;
    this.resultView = resultView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, and addView attaches the root afterwards
    // when attachToParent is true; a null parent is therefore allowed only with false.
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups alternate between plain views and included roots. With no_result_view missing,
    // errorView is already bound and historyView found, yet the break leaves id =
    // R.id.no_result_view and no binding is returned.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      CommonErrorLayoutBinding binding_errorView = CommonErrorLayoutBinding.bind(errorView);

      id = R.id.history_view;
      RestorableRecyclerView historyView = ViewBindings.findChildViewById(rootView, id);
      if (historyView == null) {
        break missingId;
      }

      id = R.id.no_result_view;
      View noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      CommonEmptyLayoutBinding binding_noResultView = CommonEmptyLayoutBinding.bind(noResultView);

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      CommonProgressBarBinding binding_progressBar = CommonProgressBarBinding.bind(progressBar);

      id = R.id.result_view;
      RestorableRecyclerView resultView = ViewBindings.findChildViewById(rootView, id);
      if (resultView == null) {
        break missingId;
      }

      // Included layouts are passed as their bindings and the two lists as the views themselves;
      // the root must be a RelativeLayout for the cast.
      return new FragmentSearchResultBinding((RelativeLayout) rootView, binding_errorView,
          historyView, binding_noResultView, binding_progressBar, resultView);
    }
    // Converts id to its resource name, for example one ending in id/result_view when that list is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
