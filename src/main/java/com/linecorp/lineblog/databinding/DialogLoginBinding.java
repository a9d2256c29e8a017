/*
 * Binds the dialog_login layout, a LinearLayout root with three buttons: app login, web login and
 * cancel. inflate builds the tree and hands it to bind. bind looks up the three buttons by id, in
 * the order app_login, cancel, web_login, then passes them and the root to the private
 * constructor. The binding stores only these final references.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button appLogin;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button webLogin;

  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull Button appLogin,
      @NonNull Button cancel, @NonNull Button webLogin) {
    this.rootView = rootView;
    this.appLogin = appLogin;
    this.cancel = cancel;
    this.webLogin = webLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with parent's layout params but not attached. When attachToParent is
    // true, it is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. If app_login and cancel are found but web_login is not,
    // the exception names web_login, as the full resource name from getResourceName.
    missingId: {
      id = R.id.app_login;
      Button appLogin = ViewBindings.findChildViewById(rootView, id);
      if (appLogin == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.web_login;
      Button webLogin = ViewBindings.findChildViewById(rootView, id);
      if (webLogin == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout, even when all
      // three buttons were found.
      return new DialogLoginBinding((LinearLayout) rootView, appLogin, cancel, webLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
