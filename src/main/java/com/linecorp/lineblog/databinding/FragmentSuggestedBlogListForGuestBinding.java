/*
 * Binds the guest suggested-blog layout, whose LinearLayout root holds a single TextView with id
 * next_btn. inflate hands the inflated root to bind. bind finds that TextView and builds the
 * binding, or throws a NullPointerException naming the id when it is absent.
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

public final class FragmentSuggestedBlogListForGuestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nextBtn;

  private FragmentSuggestedBlogListForGuestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nextBtn) {
    this.rootView = rootView;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestedBlogListForGuestBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestedBlogListForGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params; the attach below needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.fragment_suggested_blog_list_for_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestedBlogListForGuestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView nextBtn;
      id = R.id.next_btn;
      nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new FragmentSuggestedBlogListForGuestBinding((LinearLayout) rootView, nextBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
