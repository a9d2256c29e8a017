/*
 * Lets the user crop an image given by Uri and returns the cropped file's Uri as the activity
 * result. Arguments carry the source Uri, MIME type, maximum width and height, and crop mode. Each
 * time the fragment resumes, the image is decoded within the size limits, re-encoded to a random
 * cache file and loaded into the crop view. On pause, the view's bitmap is cleared. Tapping select
 * crops into another random cache file; on success the activity finishes with RESULT_OK, and on
 * failure that file is deleted. While loading or cropping, a progress bar shows and the select
 * button is disabled. The decoded copy is deleted in `onDestroy`.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.FragmentCropImageBinding;
import com.linecorp.lineblog.util.BitmapUtil;
import com.linecorp.lineblog.util.StoragePermissionUtil;
import com.linecorp.lineblog.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class CropImageFragment extends BaseFragment {
    private FragmentCropImageBinding binding;
    /**
     * The toolbar's right text button; `showProgress` and `hideProgress` toggle whether it is
     * enabled.
     */
    private TextView selectBtn;

    private static final String ARG_IMAGE_URI = "imageUri";
    private static final String ARG_MIME_TYPE = "mimeType";
    private static final String ARG_MAX_WIDTH = "maxWidth";
    private static final String ARG_MAX_HEIGHT = "maxHeight";
    private static final String ARG_CROP_MODE = "cropMode";
    private static final String MIME_TYPE_PNG = "image/png";
    /**
     * Picks PNG or JPEG for both the cached copy and the crop output; any value other than
     * "image/png", ignoring case, means JPEG.
     */
    private String mimeType;
    CropImageView.CropMode cropMode;
    private File cropFile;
    /**
     * The re-encoded source image, replaced on every `setupCropImage` and deleted in `onDestroy`.
     */
    private File cachedBitmapFile;

    public static CropImageFragment newInstance(Uri imageUri, String mimeType,
                                                int maxWidth, int maxHeight,
                                                CropImageView.CropMode cropMode) {
        CropImageFragment fragment = new CropImageFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_IMAGE_URI, imageUri);
        args.putString(ARG_MIME_TYPE, mimeType);
        args.putInt(ARG_MAX_WIDTH, maxWidth);
        args.putInt(ARG_MAX_HEIGHT, maxHeight);
        args.putSerializable(ARG_CROP_MODE, cropMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCropImageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbar.enableBackImageButton(getActivity());
        // `BlendModeColorFilter` exists only from Android Q, so older versions tint the back icon
        // white with the PorterDuff overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.toolbar.getLeftImageButtonDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            binding.toolbar.getLeftImageButtonDrawable().setColorFilter(new BlendModeColorFilter(Color.WHITE, BlendMode.SRC_ATOP));
        }

        selectBtn = binding.toolbar.getRightTextButton();

        mimeType = getArguments().getString(ARG_MIME_TYPE);

        binding.toolbar.setRightCustomButton(getString(R.string.common_select), view1 -> onSelectBtnClick());

        // Read before `setupCropImage`, which checks it for FREE mode.
        cropMode = (CropImageView.CropMode) getArguments().getSerializable(ARG_CROP_MODE);
        binding.cropImageView.setCropMode(cropMode);

        setupCropImage();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when no image was ever decoded, so there is nothing to delete.
        if (cachedBitmapFile == null) {
            return;
        }
        try {
            FileUtils.forceDelete(cachedBitmapFile);
        } catch (IOException e) {
            Timber.e("forceDelete error");
        }
    }

    @Override
    public void onPause() {
        // Releases the displayed bitmap while paused; `onResume` rebuilds it through
        // `setupCropImage`.
        binding.cropImageView.setImageBitmap(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCropImage();
    }

    private void setupCropImage() {
        int maxWidth = getArguments().getInt(ARG_MAX_WIDTH);
        int maxHeight = getArguments().getInt(ARG_MAX_HEIGHT);

        if (cropMode == CropImageView.CropMode.FREE) {
            // In FREE mode the ratio is set from the size limits, so 1200 and 600 give 2:1.
            binding.cropImageView.setCustomRatio(maxWidth, maxHeight);
        }

        binding.cropImageView.setMaxWidth(maxWidth);
        binding.cropImageView.setMaxHeight(maxHeight);

        Uri imageUri = getArguments().getParcelable(ARG_IMAGE_URI);

        showProgress();

        Bitmap bitmap = BitmapUtil.decodeFile(getContext(), imageUri, maxWidth, maxHeight);

        // An image that cannot be decoded ends the whole activity after a toast.
        if (bitmap == null) {
            // Display error toast message
            ToastUtil.show(getActivity().getApplicationContext(), R.string.error_load_failure);

            // Finish activity
            getActivity().finish();
            return;
        }

        // Prefers the re-encoded copy, falls back to the original Uri if writing it failed, and
        // stops the progress bar if neither exists.
        Uri uri = getUriFormBitmap(bitmap, mimeType);

        if (uri != null) {
            binding.cropImageView.startLoad(uri, loadCallback);
        } else if (imageUri != null) {
            binding.cropImageView.startLoad(imageUri, loadCallback);
        } else {
            Timber.e("Failed to load image");
            hideProgress();
        }
    }

    private LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            hideProgress();
        }

        @Override
        public void onError() {
            hideProgress();
            Timber.e("Failed to load image");
        }
    };

    private void showProgress() {
        selectBtn.setEnabled(false);

        if (binding != null) {
            binding.progressBar.progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        selectBtn.setEnabled(true);

        if (binding != null && binding.progressBar.progress != null) {
            binding.progressBar.progress.setVisibility(View.GONE);
        }
    }

    private void onSelectBtnClick() {
        // Each tap gets a new file name, so repeated attempts do not overwrite each other.
        cropFile = getRandomFile(mimeType);
        Uri uri = Uri.fromFile(cropFile);
        showProgress();
        if (binding != null) {
            // The output is written to `uri`, and the result reaches the caller through
            // `saveCallback`.
            binding.cropImageView.startCrop(uri, cropCallback, saveCallback);
        }
    }

    private SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            hideProgress();
            Intent intent = new Intent();
            intent.setData(outputUri);

            // The callback can arrive after the fragment has detached, so the activity is checked
            // first.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        @Override
        public void onError() {
            hideProgress();
            try {
                // Removes the partial output before going back.
                FileUtils.forceDelete(cropFile);
            } catch (IOException e) {
                Timber.d("forceDelete error");
            }

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    };

    private CropCallback cropCallback = new CropCallback() {
        // The cropped bitmap is not used here; only the saved file is returned.
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {
            hideProgress();
            Timber.e("Failed to crop image");
        }
    };

    /**
     * Deletes the previous copy (`deleteQuietly` accepts null), writes the bitmap at quality 100
     * and returns a file Uri. Any IOException returns null, and the finally block always closes
     * the stream.
     */
    private Uri getUriFormBitmap(Bitmap bitmap, String mimeType) {
        FileOutputStream outputStream;

        try {
            FileUtils.deleteQuietly(cachedBitmapFile);
            cachedBitmapFile = getRandomFile(mimeType);
            outputStream = new FileOutputStream(cachedBitmapFile);
            try {
                if (MIME_TYPE_PNG.equalsIgnoreCase(mimeType)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }

                outputStream.flush();

                return Uri.fromFile(cachedBitmapFile);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to get url from bitmap.");
            return null;
        }
    }

    public File getRandomFile(String mimeType) {
        // Uses external cache storage when storage permission is held, otherwise internal cache.
        File cacheDir = StoragePermissionUtil.hasPermission(getActivity()) ? getContext().getExternalCacheDir() : getContext().getCacheDir();

        Random random = new Random();
        // A value from 0 to 9999 added to the current time in milliseconds to vary the file name.
        int rand = random.nextInt(10000);

        String extension = MIME_TYPE_PNG.equalsIgnoreCase(mimeType) ? ".png" : ".jpg";

        // The timestamp and the random number are summed, not concatenated
        return new File(cacheDir, (System.currentTimeMillis() + rand) + extension);
    }
}
