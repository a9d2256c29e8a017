/*
 * Binds the fragment_report layout, a LinearLayout root with a toolbar, a Spinner, a TextView and
 * an EditText, to final typed fields. inflate builds the tree and forwards its root to bind. bind
 * checks reason_input_area, reason_title, spinner and toolbar in turn and creates the binding only
 * if all four exist.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class FragmentReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reasonInputArea;

  @NonNull
  public final TextView reasonTitle;

  /**
   * The Spinner is bound as it is; its adapter and selection are not set here and are left to the
   * code that uses the binding.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final CustomTitleToolbar toolbar;

  private FragmentReportBinding(@NonNull LinearLayout rootView,
      @NonNull EditText reasonInputArea, @NonNull TextView reasonTitle, @NonNull Spinner spinner,
      @NonNull CustomTitleToolbar toolbar) {
    this.rootView = rootView;
    this.reasonInputArea = reasonInputArea;
    this.reasonTitle = reasonTitle;
    this.spinner = spinner;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the layout params at inflate time. The root is attached
    // separately, and only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if only spinner is absent, the first two views are found, id is R.id.spinner at the
    // break, and toolbar is never looked up.
    missingId: {
      id = R.id.reason_input_area;
      EditText reasonInputArea = ViewBindings.findChildViewById(rootView, id);
      if (reasonInputArea == null) {
        break missingId;
      }

      id = R.id.reason_title;
      TextView reasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (reasonTitle == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast ties this binding to a layout whose top element is a LinearLayout.
      return new FragmentReportBinding((LinearLayout) rootView, reasonInputArea, reasonTitle,
          spinner, toolbar);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
