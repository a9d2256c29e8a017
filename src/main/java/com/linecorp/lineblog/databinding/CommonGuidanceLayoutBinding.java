/*
 * Binds the views of the common_guidance_layout resource to typed fields, so callers reach its
 * image, title, message and two buttons without repeated lookups. Either inflate overload builds
 * the view tree and passes it to bind. bind finds each child by id in a fixed order, then hands
 * them, with the root cast to ScrollView, to the private constructor. The resulting object only
 * holds final references to those views and keeps no other state.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class CommonGuidanceLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView guidanceImage;

  @NonNull
  public final Button guidanceLoginAction;

  @NonNull
  public final TextView guidanceMessage;

  @NonNull
  public final Button guidanceOtherAction;

  @NonNull
  public final TextView guidanceTitle;

  private CommonGuidanceLayoutBinding(@NonNull ScrollView rootView,
      @NonNull ImageView guidanceImage, @NonNull Button guidanceLoginAction,
      @NonNull TextView guidanceMessage, @NonNull Button guidanceOtherAction,
      @NonNull TextView guidanceTitle) {
    this.rootView = rootView;
    this.guidanceImage = guidanceImage;
    this.guidanceLoginAction = guidanceLoginAction;
    this.guidanceMessage = guidanceMessage;
    this.guidanceOtherAction = guidanceOtherAction;
    this.guidanceTitle = guidanceTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonGuidanceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonGuidanceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater create layout params suited to
    // parent without adding the view. Attaching is then done by hand, so bind always receives the
    // inflated root itself. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.common_guidance_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonGuidanceLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the first child not found. For
    // example, if guidance_image is found but guidance_login_action is not, the message names
    // guidance_login_action and the later lookups never run.
    missingId: {
      id = R.id.guidance_image;
      ImageView guidanceImage = ViewBindings.findChildViewById(rootView, id);
      if (guidanceImage == null) {
        break missingId;
      }

      id = R.id.guidance_login_action;
      Button guidanceLoginAction = ViewBindings.findChildViewById(rootView, id);
      if (guidanceLoginAction == null) {
        break missingId;
      }

      id = R.id.guidance_message;
      TextView guidanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (guidanceMessage == null) {
        break missingId;
      }

      id = R.id.guidance_other_action;
      Button guidanceOtherAction = ViewBindings.findChildViewById(rootView, id);
      if (guidanceOtherAction == null) {
        break missingId;
      }

      id = R.id.guidance_title;
      TextView guidanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (guidanceTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView; this is checked only
      // after all five children were found.
      return new CommonGuidanceLayoutBinding((ScrollView) rootView, guidanceImage,
          guidanceLoginAction, guidanceMessage, guidanceOtherAction, guidanceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
