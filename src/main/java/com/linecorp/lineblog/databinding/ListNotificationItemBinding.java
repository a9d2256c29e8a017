/*
 * Binds a notification row: an icon, a main text, a sub text and a timestamp inside a LinearLayout
 * root. Both inflate overloads end in bind, which resolves the four children by ID in declaration
 * order and builds the instance through the private constructor, so each public field is non-null
 * once an instance exists. A missing child stops binding with an exception naming its resource ID,
 * and a root of another type fails the cast to LinearLayout.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListNotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationTextMain;

  @NonNull
  public final TextView notificationTextSub;

  @NonNull
  public final TextView notificationTimestamp;

  /**
   * Takes views that bind has already checked and only stores them.
   */
  private ListNotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationIcon, @NonNull TextView notificationTextMain,
      @NonNull TextView notificationTextSub, @NonNull TextView notificationTimestamp) {
    this.rootView = rootView;
    this.notificationIcon = notificationIcon;
    this.notificationTextMain = notificationTextMain;
    this.notificationTextSub = notificationTextSub;
    this.notificationTimestamp = notificationTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the row is neither attached nor given parent-based layout
   * params.
   */
  @NonNull
  public static ListNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListNotificationItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // With notification_text_sub missing, for example, the icon and main-text lookups succeed, id
    // becomes R.id.notification_text_sub, and the break skips both the timestamp search and the
    // constructor, so the message names notification_text_sub.
    missingId: {
      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notification_text_main;
      TextView notificationTextMain = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextMain == null) {
        break missingId;
      }

      id = R.id.notification_text_sub;
      TextView notificationTextSub = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextSub == null) {
        break missingId;
      }

      id = R.id.notification_timestamp;
      TextView notificationTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (notificationTimestamp == null) {
        break missingId;
      }

      return new ListNotificationItemBinding((LinearLayout) rootView, notificationIcon,
          notificationTextMain, notificationTextSub, notificationTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException even though nothing was dereferenced, so a caller that
    // wants to handle a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
