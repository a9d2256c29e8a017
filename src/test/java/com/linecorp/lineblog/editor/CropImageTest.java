/*
 * Runs the crop screen on a media store entry. A real PNG must come back cropped as a non-empty
 * file with RESULT_OK, while an unknown content URI must close the screen with the load-failure
 * toast. MediaStoreContent is installed before each test so that put() registers files the
 * activity can open through their content URI.
 */
package com.linecorp.lineblog.editor;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore.Files.FileColumns;

import com.isseiaoki.simplecropview.CropImageView;
import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CropImageActivity;
import com.linecorp.lineblog.model.MediaContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a picked image, as the profile settings open it: the crop is written to a file. */
public class CropImageTest extends AppTest {

    @Before
    public void mediaStore() {
        MediaStoreContent.install();
    }

    /**
     * Only the content URI and MIME type are set; the activity receives nothing else about the
     * image.
     */
    private static MediaContent content(Uri uri, String mimeType) {
        MediaContent content = new MediaContent();
        content.setContentUri(uri);
        content.setMimeType(mimeType);
        return content;
    }

    @Test
    public void selectedCropIsWrittenAndReturned() throws Exception {
        File png = new File(app().getFilesDir(), "face.png");
        // A 300 by 200 RGB PNG is written with ImageIO, so the file holds real, decodable image
        // data.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registered as image id 41 in bucket 1 named Camera; the returned URI is the one the
        // activity opens.
        Uri uri = MediaStoreContent.put(41, FileColumns.MEDIA_TYPE_IMAGE, "image/png", 1, "Camera", png);

        // Asks for a 120 by 120 output in the circle-square crop mode.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                CropImageActivity.newIntent(content(uri, "image/png"), 120, 120, CropImageView.CropMode.CIRCLE_SQUARE)).setup().get();
        // Polls for the Select button, found by its label, until it is enabled, so the click below
        // only happens once the screen allows a selection.
        EditorTestBase.await(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.common_select)).isEnabled());
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.common_select)).performClick();

        // The result code and data are read only after the activity has begun finishing.
        EditorTestBase.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's data URI carries a file path, which is opened as a local file.
        File cropped = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertTrue(cropped.length() > 0);
    }

    @Test
    public void unreadableImageClosesWithTheLoadFailureMessage() {
        // Id 404 was never put into the media store, so the activity cannot load it.
        Uri missing = Uri.parse("content://media/external/images/media/404");
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                CropImageActivity.newIntent(content(missing, "image/png"), 120, 120, CropImageView.CropMode.CIRCLE_SQUARE)).setup().get();
        // Both the toast and the finish happen during setup(), so no wait is needed.
        assertEquals(activity.getString(R.string.error_load_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
