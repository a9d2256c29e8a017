/*
 * Runs MediaPickActivity against a stubbed media store holding a JPEG, a WebP image and an MP4,
 * and drives it as the editor would for images. The tests cover selecting and returning a pick,
 * refusing a type outside the allowed list, the camera cell and its capture intent (including the
 * picker being recreated mid-capture), the video header with no camera app, the detail view,
 * albums, cancel and a missing storage permission. Every activity goes through start(), which
 * records its controller so close() can idle the looper and then pause, stop and destroy each one.
 */
package com.linecorp.lineblog.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.view.View;
import android.widget.GridView;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.util.MediaChecker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media picker as the editor opens it for images: the media store's images, albums, picks. */
public class MediaPickTest extends AppTest {

    MediaPickActivity activity;
    /**
     * The JPEG's content URI, which the picked result must carry back.
     */
    android.net.Uri beach;

    @Before
    public void mediaStore() throws Exception {
        // Granted before any activity starts; the permission test denies it again to see the
        // picker close.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreContent.install();
        // Ids 31 to 33: bucket 1 named Camera holds the JPEG and the MP4, bucket 2 named Downloads
        // holds the WebP.
        beach = MediaStoreContent.put(31, FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", 1, "Camera", file("beach.jpg"));
        MediaStoreContent.put(32, FileColumns.MEDIA_TYPE_IMAGE, "image/webp", 2, "Downloads", file("icon.webp"));
        MediaStoreContent.put(33, FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 1, "Camera", file("clip.mp4"));
    }

    private File file(String name) throws Exception {
        File f = new File(app().getFilesDir(), name);
        // The content is three placeholder bytes, not a real image.
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f;
    }

    private static Intent imagePick() {
        // Multiple images, at most 20, with JPEG, PNG and GIF allowed, so the WebP entry is listed
        // but cannot be selected.
        return MediaPickActivity.builder()
                .setAction(MediaPickActivity.MediaAction.PICK_MULTIPLE_IMAGES)
                .setMaxPickCount(20)
                .setValidMediaTypes(MediaChecker.MediaType.IMAGE_JPEG, MediaChecker.MediaType.IMAGE_PNG, MediaChecker.MediaType.IMAGE_GIF)
                .build();
    }

    /**
     * Kept so close() can tear every activity down and the recreation test can reach the first
     * controller.
     */
    private final List<ActivityController<MediaPickActivity>> started = new ArrayList<>();

    private MediaPickActivity start(Intent intent) {
        ActivityController<MediaPickActivity> controller = Robolectric.buildActivity(MediaPickActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void close() {
        // Lets ButterKnife's click debouncing re-enable itself, as the next frame would.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<MediaPickActivity> controller : started) {
            // Each controller is taken through pause, stop and destroy in the order the activities
            // were started.
            controller.pause().stop().destroy();
        }
    }

    /** The grid's cell of the item at this position (0 is the camera), once the list is shown. */
    private View cell(int position) {
        // Position 0 is the camera cell, so the image grid counts 3 with the JPEG and the WebP.
        GridView grid = activity.findViewById(R.id.media_list);
        // getChildCount counts views already laid out, unlike getCount's adapter items, so this
        // waits until the cell exists.
        EditorTestBase.await(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    @Test
    public void selectedImageIsReturnedToTheCaller() {
        activity = start(imagePick());
        // 3 is the camera cell plus the two images; the MP4 is left out of an image pick.
        EditorTestBase.await(() -> ((GridView) activity.findViewById(R.id.media_list)).getCount() == 3);

        // Cell 1 holds the beach JPEG, as the assertions below expect.
        cell(1).findViewById(R.id.select_mark).performClick();
        activity.findViewById(R.id.confirmation).performClick();

        EditorTestBase.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<MediaContent> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(MediaPickActivity.EXTRA_PICKED_CONTENTS);
        assertEquals(1, picked.size());
        assertEquals(beach, picked.get(0).getContentUri());
        assertEquals("image/jpeg", picked.get(0).getMimeType());
    }

    @Test
    public void imageOfAnotherTypeCannotBePicked() {
        activity = start(imagePick());
        EditorTestBase.await(() -> ((GridView) activity.findViewById(R.id.media_list)).getCount() == 3);

        // Cell 2 holds the WebP: tapping its mark shows a toast and adds nothing to the picks.
        cell(2).findViewById(R.id.select_mark).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(activity.getPickedMediaFiles().isEmpty());

        activity.findViewById(R.id.confirmation).performClick();
        // With nothing picked, confirming must not finish; a second of looper time lets any
        // delayed finish run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
    }

    /** Opens the image picker with a camera app present, taps the camera cell and lets the camera write a photo; returns the camera's request. */
    private Intent takePhoto() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering an activity for the capture intent makes it resolve, so the camera cell has
        // an app to start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(capture, camera);
        activity = start(imagePick());
        GridView grid = activity.findViewById(R.id.media_list);
        EditorTestBase.await(() -> grid.getCount() == 3);

        // Clicking position 0 starts the capture for a result, with EXTRA_OUTPUT naming the URI
        // the photo must be written to.
        grid.performItemClick(cell(0), 0, grid.getItemIdAtPosition(0));
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written through the content resolver to that URI, so the file exists before
        // the result arrives.
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        return asked;
    }

    @Test
    public void photoTakenWithTheCameraIsPicked() throws Exception {
        Intent asked = takePhoto();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The result intent is empty, so the picker must take the photo from the EXTRA_OUTPUT URI
        // it asked for.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        EditorTestBase.await(() -> !activity.getPickedMediaFiles().isEmpty());
        assertEquals(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT), activity.getPickedMediaFiles().get(0).getUri());
    }

    @Test
    public void photoTakenWhileThePickerWasRecreatedIsStillPicked() throws Exception {
        Intent asked = takePhoto();
        // the system recreates the picker while the camera runs
        activity = started.get(0).recreate().get();
        // The result reaches the recreated instance, which must still know the output URI, so the
        // picker has to keep it across recreation.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        EditorTestBase.await(() -> !activity.getPickedMediaFiles().isEmpty());
        assertEquals(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT), activity.getPickedMediaFiles().get(0).getUri());
    }

    @Test
    public void videoHeaderWithoutACameraAppStartsNothing() {
        // With checkActivities on, starting an intent nothing resolves throws instead of being
        // recorded; no camera app is registered here.
        shadowOf(app()).checkActivities(true);
        activity = start(MediaPickActivity.builder()
                .setAction(MediaPickActivity.MediaAction.PICK_MULTIPLE_VIDEOS)
                .setMaxPickCount(1)
                .setValidMediaTypes(MediaChecker.MediaType.VIDEO_MP4)
                .build());
        GridView grid = activity.findViewById(R.id.media_list);
        // 2 is the camera header plus the one MP4.
        EditorTestBase.await(() -> grid.getCount() == 2);

        grid.performItemClick(cell(0), 0, grid.getItemIdAtPosition(0));
        // Nothing is started and the picker stays open.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imageIsPickedInTheDetailViewAndBackReturnsToTheGrid() {
        activity = start(imagePick());
        GridView grid = activity.findViewById(R.id.media_list);
        EditorTestBase.await(() -> grid.getCount() == 3);

        // Clicking the JPEG's cell opens the detail pager over the grid.
        grid.performItemClick(cell(1), 1, grid.getItemIdAtPosition(1));
        EditorTestBase.await(() -> activity.findViewById(R.id.pager) != null && activity.findViewById(R.id.pager).isShown());
        // the detail view lies over the grid, whose cells have their own select marks
        View detail = (View) activity.findViewById(R.id.pager).getParent();
        // Looking the mark up from the pager's parent reaches the detail view's own mark instead
        // of a grid cell's.
        detail.findViewById(R.id.select_mark).performClick();
        assertEquals(1, activity.getPickedMediaFiles().size());
        assertTrue(detail.findViewById(R.id.selection).isShown());
        detail.findViewById(R.id.back).performClick();
        // Back removes the pager from the hierarchy and shows the grid again.
        EditorTestBase.await(() -> activity.findViewById(R.id.pager) == null);
        assertTrue(grid.isShown());
    }

    @Test
    public void albumsListTheBucketsOfTheImages() {
        activity = start(imagePick());
        activity.findViewById(R.id.roll_button).performClick();
        // Album names come from the bucket names given to put(); both buckets must be listed.
        EditorTestBase.await(() -> AppTest.findText(activity.getWindow().getDecorView(), "Downloads") != null);
        assertNotNull(AppTest.findText(activity.getWindow().getDecorView(), "Camera"));
    }

    @Test
    public void cancelReturnsNothing() {
        activity = start(imagePick());
        activity.findViewById(R.id.cancel).performClick();
        // Cancel finishes at once with RESULT_CANCELED and no picks.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void pickerClosesWithoutTheStoragePermission() {
        // Denied before start, so the check runs during setup().
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = start(imagePick());
        // The picker closes during setup() without showing any media.
        assertTrue(activity.isFinishing());
    }
}
