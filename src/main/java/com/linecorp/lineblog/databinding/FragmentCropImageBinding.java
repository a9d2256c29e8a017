/*
 * Wraps the fragment_crop_image layout under a LinearLayout root: a CropImageView from the
 * simplecropview library, an included progress bar and a CustomTitleToolbar. Inflating goes
 * through bind, which checks crop_image_view, progress_bar and toolbar in that order. It binds the
 * included progress bar as soon as it is found and constructs the instance only once all three
 * exist. The first missing id is reported by resource name in a NullPointerException.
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

import com.isseiaoki.simplecropview.CropImageView;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public final class FragmentCropImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  /**
   * The progress bar is an included layout, so this is its binding; the field name follows the
   * progress_bar id, not the common_progress_bar id used by other screens.
   */
  @NonNull
  public final CommonProgressBarBinding progressBar;

  @NonNull
  public final CustomTitleToolbar toolbar;

  private FragmentCropImageBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull CommonProgressBarBinding progressBar,
      @NonNull CustomTitleToolbar toolbar) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crop_image_view;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      CommonProgressBarBinding binding_progressBar = CommonProgressBarBinding.bind(progressBar);

      id = R.id.toolbar;
      // The toolbar is a plain view here, not an include, so it is kept as the CustomTitleToolbar
      // itself with no binding wrapper.
      CustomTitleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentCropImageBinding((LinearLayout) rootView, cropImageView,
          binding_progressBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
