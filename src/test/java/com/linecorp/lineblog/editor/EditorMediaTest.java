/*
 * Exercises the editor's media path end to end. A file is registered in the stubbed media store,
 * the editor's image or video button starts MediaPickActivity, and the test feeds back a picked
 * result; it then plays the page by calling the bridge's uploadFile and waiting for
 * completeFileUpload. The current document's uploaded media map links the page's local path to the
 * server id, which the tests use to check /media addresses on the server. save() waits for the
 * success toast, after which the stored body or the server's 404 shows how uploads were kept or
 * dropped.
 */
package com.linecorp.lineblog.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.model.MediaContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Images and videos picked in the editor: copied from the media store, inserted into the page,
 * uploaded when the page asks for it, sent by their ids, and deleted once dropped from the body.
 */
public class EditorMediaTest extends EditorTestBase {

    @Before
    public void mediaStore() {
        MediaStoreContent.install();
    }

    @Test
    public void pickedImageIsUploadedAndSavedInTheBodyByItsId() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        // Returns the local path the page was told to insert, which is also the key into the
        // uploaded media map.
        String path = pickAndUploadImage();

        // The body holds the image tag the page would produce, with class sally-attachment and the
        // local path in data-path; saving must replace that path with the media id.
        type("Market haul", "<p>Look.</p><img class=\"sally-attachment\" data-type=\"image\" data-path=\"" + path + "\"><br>");
        save();
        String body = get("/v1/blog/article/get?id=" + articleId("DRAFT", "Market haul"));
        // the re-opened draft shows the picture from its media address
        Matcher id = Pattern.compile("data-path=\\\\\"(\\d+)\\\\\" src=\\\\\"http://localhost(/media/(\\d+)/[^\\\\]+)\\\\\"").matcher(body);
        // The body arrives inside JSON, so its quotes are escaped as backslash-quote; group 1 is
        // data-path's digits, group 2 the /media path from src, and group 3 the id inside that
        // path.
        assertTrue(body, id.find());
        // Equal ids show that data-path now holds the uploaded id rather than the local path.
        assertEquals(id.group(1), id.group(3));
        assertFalse(body.contains(path));
        // The media address from src is fetched from the test server directly; a 200 shows the
        // upload exists there.
        assertEquals(200, status(id.group(2)));
    }

    @Test
    public void uploadDroppedFromTheBodyIsDeletedOnSave() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        String path = pickAndUploadImage();
        // The map is keyed by the path the page used, so the id can be read before saving.
        long mediaId = SallyDocumentManager.getDocument().getUploadedMediaMap().get(path).getId();
        assertEquals(200, status("/media/" + mediaId));

        // The new body has no image, so the upload is no longer referenced.
        type("Changed my mind", "<p>No picture after all.</p>");
        save();
        // Deletion can land after the toast, so the test polls until the server answers 404.
        await(() -> status("/media/" + mediaId) == 404);
    }

    @Test
    public void pickedVideoFallsBackToTheOriginalFileWhenTranscodingFails() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        // These bytes are not a valid MP4, so transcoding fails and the original file must be what
        // gets uploaded.
        byte[] original = "not really an mp4, so the transcoder fails".getBytes();
        File clip = new File(app().getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), original);
        Uri video = MediaStoreContent.put(8, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", 1, "Camera", clip);
        // The editor reads the copied clip's size and a frame for its thumbnail.
        String copy = new File(SallyDocumentManager.getInstance().getArticleCachePath("0"), "CACHE_IMAGE_clip.mp4").getPath();
        // Robolectric's retriever only knows what is added for a path, so metadata goes on the
        // cached copy's path, which is the original name prefixed with CACHE_IMAGE_.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "20");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "20");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A frame at one second (1,000,000 microseconds) gives the thumbnail its bitmap.
        ShadowMediaMetadataRetriever.addFrame(copy, 1_000_000L, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

        activity.findViewById(R.id.editor_menu_video).performClick();
        pick(video, "video/mp4");
        // The page is told to insert the video, with the thumbnail path as the quoted first
        // argument.
        await(() -> lastJs().startsWith("javascript:editor.insertVideo('"));
        String thumbnail = quoted(lastJs());
        // The upload is requested by this thumbnail path, not by the clip's path.
        assertTrue(thumbnail.contains("THUMBNAIL_VIDEO_"));

        call("uploadFile", thumbnail);
        await(() -> lastJs().equals("javascript:editor.completeFileUpload('" + thumbnail + "');"));
        long mediaId = SallyDocumentManager.getDocument().getUploadedMediaMap().get(thumbnail).getId();
        // The server must hold exactly the original bytes, showing the untranscoded clip was sent.
        assertArrayEquals(original, bytes("/media/" + mediaId));
        // The transcoder's output, named CACHE_VIDEO_ plus the cached copy's name, must not be
        // left in the cache.
        assertFalse(new File(SallyDocumentManager.getInstance().getArticleCachePath("0"), "CACHE_VIDEO_CACHE_IMAGE_clip.mp4").exists());
        // Afterwards every media item in the document counts as uploaded.
        assertTrue(SallyDocumentManager.getInstance().isAllMediaUploaded());
    }

    // ---- helpers ----

    private String pickAndUploadImage() throws Exception {
        File png = new File(app().getFilesDir(), "pic.png");
        BufferedImage pixels = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(pixels, "png", png);
        // A 64 by 48 PNG registered as image id 7 in bucket 1.
        Uri image = MediaStoreContent.put(7, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/png", 1, "Camera", png);

        // The camera button opens the picker, whose intent pick() reads next.
        activity.findViewById(R.id.editor_menu_camera).performClick();
        pick(image, "image/png");
        await(() -> lastJs().startsWith("javascript:editor.insertImage('"));
        String path = quoted(lastJs());

        call("uploadFile", path);
        // Completion is the exact command editor.completeFileUpload with the same path, as the
        // page would receive it.
        await(() -> lastJs().equals("javascript:editor.completeFileUpload('" + path + "');"));
        return path;
    }

    /** The media picker's answer, as MediaPickActivity returns it. */
    private void pick(Uri uri, String mimeType) {
        // Takes the next intent started for a result, so this must follow the menu click and run
        // once per pick.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickActivity.class.getName(), picker.getComponent().getClassName());
        MediaContent content = new MediaContent();
        content.setContentUri(uri);
        content.setMimeType(mimeType);
        ArrayList<MediaContent> picked = new ArrayList<>();
        picked.add(content);
        // receiveResult delivers the answer to the activity's onActivityResult under the request
        // code it used.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MediaPickActivity.EXTRA_PICKED_CONTENTS, picked));
    }

    private void save() {
        // Reset so a success toast from an earlier save cannot satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.save).performClick();
        await(() -> activity.getString(R.string.editor_save_success_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String quoted(String js) {
        // Takes the text between the first and the last single quote, e.g.
        // javascript:editor.insertImage('p'); gives p; with more than one quoted argument it would
        // span them all.
        return js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\''));
    }

    private static int status(String path) throws Exception {
        // Sends no access token and reads only the response code.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + PORT + path).openConnection();
        return c.getResponseCode();
    }

    private static byte[] bytes(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://localhost:" + PORT + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
