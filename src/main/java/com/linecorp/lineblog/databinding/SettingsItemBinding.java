/*
 * Inflates the settings_item layout directly into a caller-supplied parent and binds five typed
 * children: an arrow icon, a check icon, a label, a sub-text and a Switch. The parent serves as
 * the root, so getRoot returns it as a plain View. bind resolves every child under it by ID and
 * throws if any is missing.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView settingsLabel;

  @NonNull
  public final TextView subText;

  @NonNull
  public final Switch switchButton;

  private SettingsItemBinding(@NonNull View rootView, @NonNull AppCompatImageView arrow,
      @NonNull ImageView checkIcon, @NonNull TextView settingsLabel, @NonNull TextView subText,
      @NonNull Switch switchButton) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.checkIcon = checkIcon;
    this.settingsLabel = settingsLabel;
    this.subText = subText;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's content to parent and returns parent, so bind
    // is given parent itself. A null parent is rejected first, since there would be nothing to
    // attach to.
    inflater.inflate(R.layout.settings_item, parent);
    return bind(parent);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run arrow, check_icon, settings_label, sub_text, switch_button. For example, if only
    // sub_text is absent, the break happens there and the message names sub_text.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.settings_label;
      TextView settingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabel == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.switch_button;
      Switch switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // No cast is made here because the root is kept as a plain View.
      return new SettingsItemBinding(rootView, arrow, checkIcon, settingsLabel, subText,
          switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
