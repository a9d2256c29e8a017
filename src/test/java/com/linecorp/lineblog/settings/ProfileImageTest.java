/*
 * Drives the whole icon-change flow through the screens themselves. selectIcon taps the profile
 * image and chooses the menu's first entry. Without storage permission that opens the permission
 * screen, and once permission is granted and that result is fed back, it opens the media picker
 * for one image. The picked PNG, written to the cache by picture, goes back to the profile screen,
 * which starts the crop screen; the cropped file comes back in turn, and saving finishes the
 * profile screen. The server is then read over HTTP to check that the icon URL changed and serves
 * an image, while the header image stays as it was.
 */
package com.linecorp.lineblog.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.CropImageActivity;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.activity.ProfileSettingsActivity;
import com.linecorp.lineblog.activity.StoragePermissionActivity;
import com.linecorp.lineblog.model.MediaContent;
import com.linecorp.lineblog.view.CustomTitleToolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a new blog icon: storage permission, the picker's pick, the crop, the upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileImageTest extends SettingsTestBase {

    @Test
    public void aPickedAndCroppedIconIsUploadedOnSave() throws Exception {
        signInAs("alice");
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The title field fills only after the profile has loaded, so waiting on it keeps later
        // taps from racing that load.
        waitUntil(() -> ((android.widget.TextView) profile.findViewById(R.id.user_name_edittext)).length() > 0);

        // without storage permission the permission screen comes first
        Intent permission = selectIcon(profile).intent;
        assertEquals(StoragePermissionActivity.class.getName(), permission.getComponent().getClassName());
        // Building the permission activity makes it request the permission, which Robolectric
        // records instead of prompting. The test grants the permission to the application and then
        // replays the callback by hand with a granted result, because no dialog exists to answer
        // it.
        StoragePermissionActivity permissionActivity = Robolectric.buildActivity(StoragePermissionActivity.class, permission).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissionActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(permissionActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(permissionActivity).getResultCode());
        // The profile screen never sees the permission screen's result unless it is delivered
        // explicitly. Delivering RESULT_OK is what sends the next icon selection to the picker
        // rather than back to the permission screen.
        shadowOf(profile).receiveResult(permission, Activity.RESULT_OK, null);

        // with it, the picker opens for one image
        ShadowActivity.IntentForResult pick = selectIcon(profile);
        assertEquals(MediaPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The default of 0 means a missing extra fails this check instead of passing as 1.
        assertEquals(1, pick.intent.getIntExtra(MediaPickActivity.EXTRA_MAX_PICK_COUNT, 0));

        // the picker returns the gallery image the member chose; the crop screen follows
        Uri picture = Uri.fromFile(picture(profile, 600, 400));
        MediaContent picked = new MediaContent();
        picked.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        picked.setMimeType("image/png");
        picked.setContentUri(picture);
        ArrayList<MediaContent> pickedList = new ArrayList<>();
        pickedList.add(picked);
        // The picker's result carries a one-element list under EXTRA_PICKED_CONTENTS. The profile
        // screen answers it by starting the crop screen with the picked URI as its data, which the
        // next two assertions check.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MediaPickActivity.EXTRA_PICKED_CONTENTS, pickedList));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture, crop.intent.getData());

        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        CustomTitleToolbar cropToolbar = cropActivity.findViewById(R.id.toolbar);
        // The crop's right toolbar button stays disabled until the image is ready, so it is
        // clicked only once enabled. The result data is the URI of the cropped file, which must be
        // non-empty on disk.
        waitUntil(() -> cropToolbar.getRightTextButton().isEnabled());
        cropToolbar.getRightTextButton().performClick();
        waitUntil(cropActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        Uri cropped = shadowOf(cropActivity).getResultIntent().getData();
        assertTrue(new File(cropped.getPath()).length() > 0);

        // Feeding the crop result back marks the profile as changed, which is why the save button
        // is enabled right after.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
        CustomTitleToolbar toolbar = profile.findViewById(R.id.toolbar);
        assertTrue(toolbar.getRightTextButton().isEnabled());
        toolbar.getRightTextButton().performClick();
        waitUntil(profile::isFinishing);

        // Checks the server's stored profile: the icon URL must be non-empty and no longer the
        // earlier icon path, must answer HTTP 200 with an image content type, and the header URL
        // must keep its earlier path.
        JsonObject blog = server("alice", "GET", "/v1/settings/profile/get").getAsJsonObject();
        String icon = blog.get("iconUrl").getAsString();
        assertNotEquals("", icon);
        assertTrue(icon, !icon.endsWith("/media/101/alice.png"));
        HttpURLConnection connection = (HttpURLConnection) new URL(icon).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("image/"));
        assertTrue(blog.get("headerImageUrl").getAsString().endsWith("/media/104/pasta.png"));
    }

    /**
     * Each call consumes one started-for-result intent, so the first call returns the permission
     * screen and the second the picker. The one-element array lets the polling lambda keep the
     * intent it found, since a lambda cannot assign a local variable.
     */
    private static ShadowActivity.IntentForResult selectIcon(ProfileSettingsActivity profile) {
        profile.findViewById(R.id.profile_image).performClick();
        AlertDialog menu = ProfileSettingsTest.imageMenu(profile, "profileTag");
        menu.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(profile).getNextStartedActivityForResult()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    /** A photo in the gallery: a plain PNG of the given size. */
    private static File picture(Activity activity, int width, int height) throws IOException {
        // One solid colour gives a small, decodable PNG; PNG is lossless, so the quality of 100
        // has no effect. The file name is fixed, so a second call overwrites the first file.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        File file = new File(activity.getCacheDir(), "gallery-photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
