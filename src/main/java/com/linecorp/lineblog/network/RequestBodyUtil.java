/*
 * Builds OkHttp request bodies and multipart form parts for uploads: text, booleans sent as text,
 * image and video bodies from files, and images re-encoded from bitmaps. The multipart image
 * helpers return null when there is no Uri or file, so callers must allow for a missing part. When
 * a file is larger than the given byte limit, it is decoded through BitmapUtil and re-encoded in
 * memory before upload. If decoding fails, the original file is sent unchanged.
 */
package com.linecorp.lineblog.network;

import android.graphics.Bitmap;
import android.net.Uri;

import com.linecorp.lineblog.util.BitmapUtil;
import com.linecorp.lineblog.util.MediaChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

public class RequestBodyUtil {

    private static final MediaType JSON = MediaType.parse("application/json");
    private static final MediaType TEXT = MediaType.parse("text/plain");
    /**
     * These wildcard subtypes are used for every image and video body, whatever the actual format.
     */
    private static final MediaType IMAGE = MediaType.parse("image/*");
    private static final MediaType VIDEO = MediaType.parse("video/*");

    /**
     * Quality 100 keeps JPEG output at full quality; PNG is lossless, and Android ignores the
     * quality value for it.
     */
    private static final int JPEG_QUALITY = 100;
    private static final int PNG_QUALITY = 100;


    public static RequestBody createText(CharSequence s) {
        return RequestBody.create(s.toString(), TEXT);
    }

    public static RequestBody createImage(File imageFile) {
        return RequestBody.create(imageFile, IMAGE);
    }

    /**
     * Compresses the whole bitmap into a byte array held in memory. Only an exact JPEG mime type
     * match, in any letter case, gives JPEG; every other value, including null, falls back to PNG.
     */
    public static RequestBody createImage(Bitmap bitmap, String mimeType) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (MediaChecker.MediaType.IMAGE_JPEG.getMimeType().equalsIgnoreCase(mimeType)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, bos);
        }

        return RequestBody.create(bos.toByteArray(), IMAGE);
    }

    public static RequestBody createVideo(File videoFile) {
        return RequestBody.create(videoFile, VIDEO);
    }

    public static RequestBody createBoolean(boolean bool) {
        return RequestBody.create(Boolean.toString(bool), TEXT);
    }

    /**
     * Sends the file at the Uri's path as it is, with no size check; the part's filename is the
     * last segment of that path.
     */
    public static MultipartBody.Part createMultiBodyImagePart(CharSequence key, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = new File(uri.getPath());
        RequestBody requestFile = createImage(file);
        return MultipartBody.Part.createFormData(key.toString(), file.getName(), requestFile);
    }

    public static MultipartBody.Part createMultiBodyImagePart(CharSequence key, Uri uri,
                                                              long maxSizeBytes) {
        if (uri == null) {
            return null;
        }
        return createMultiBodyImagePart(key, new File(uri.getPath()), maxSizeBytes);
    }

    public static MultipartBody.Part createMultiBodyImagePart(CharSequence key, File file,
                                                              long maxSizeBytes) {
        // A missing file gives no part rather than an exception.
        if (file == null || !file.exists()) {
            return null;
        }

        long byteSize = file.length();

        RequestBody requestFile;
        // Only files strictly larger than the limit are decoded. With a 1,000,000-byte limit, a
        // file of exactly 1,000,000 bytes is sent as it is, while a 1,500,000-byte file is
        // re-encoded using the mime type BitmapUtil reports for it.
        if (byteSize > maxSizeBytes) {
            Bitmap originalBitmap = BitmapUtil.decodeFileToDefaultSize(file);
            if (originalBitmap == null) {
                Timber.e("Failed to resize image. > %s ", file.getAbsolutePath());
                requestFile = createImage(file);
            } else {
                requestFile = createImage(originalBitmap, BitmapUtil.getMimeTypeOfFile(file));
            }
        } else {
            requestFile = createImage(file);
        }

        // The filename comes from the original file whether or not the body was re-encoded.
        return MultipartBody.Part.createFormData(key.toString(), file.getName(), requestFile);
    }
}
