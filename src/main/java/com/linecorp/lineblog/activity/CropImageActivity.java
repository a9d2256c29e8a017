/*
 * Builds and opens a screen that hosts a crop fragment for one image. newIntent puts the image's
 * content URI and MIME type into the intent's data and type, and its size limits and crop mode
 * into extras. onCreate reads them back under the same keys and hands them to CropImageFragment.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.isseiaoki.simplecropview.CropImageView;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.CropImageFragment;
import com.linecorp.lineblog.model.MediaContent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

/**
 * A class for displays an activity with a fragment for crop an image.
 */
public class CropImageActivity extends RxAppCompatActivity {
    private static final String INTENT_PARAM_MAX_WIDTH = "maxWidth";
    private static final String INTENT_PARAM_MAX_HEIGHT = "maxHeight";
    private static final String INTENT_PARAM_CROP_MODE = "cropMode";

    public static Intent newIntent(MediaContent mediaContent, int width, int height, CropImageView.CropMode mode) {
        Intent intent = new Intent(LineBlogApp.getInstance(), CropImageActivity.class);
        intent.setDataAndType(mediaContent.getContentUri(), mediaContent.getMimeType());
        intent.putExtra(INTENT_PARAM_MAX_WIDTH, width);
        intent.putExtra(INTENT_PARAM_MAX_HEIGHT, height);
        intent.putExtra(INTENT_PARAM_CROP_MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already added, and adding again would stack a second crop fragment in
        // the container.
        if (savedInstanceState == null) {
            Uri uri = getIntent().getData();
            String mimeType = getIntent().getType();
            // If newIntent was bypassed and these extras are missing, width and height fall back
            // to 0.
            int width = getIntent().getIntExtra(INTENT_PARAM_MAX_WIDTH, 0);
            int height = getIntent().getIntExtra(INTENT_PARAM_MAX_HEIGHT, 0);
            // The crop mode travels as a Serializable enum value and must be cast back. The cast
            // yields null when the extra was never set.
            CropImageView.CropMode cropMode = (CropImageView.CropMode) getIntent().getSerializableExtra(INTENT_PARAM_CROP_MODE);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, CropImageFragment.newInstance(uri, mimeType, width, height, cropMode))
                    .commit();
        }
    }
}
