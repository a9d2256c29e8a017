/*
 * Storage helpers: byte size units, a check that external storage is mounted for reading, and
 * resolution of an image content URI to either a file path or a media store URI, depending on the
 * Android version.
 */
package com.linecorp.lineblog.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.linecorp.lineblog.LineBlogApp;

public class StorageUtil {

    public static final long KB = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final long MB = KB * KB;

    public static boolean canReadExternalStorage() {
        final String state = Environment.getExternalStorageState();

        // Read-only media also counts, since only reading is needed.
        return state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                || state.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static String getLocalPathFromURI(Uri contentUri) {
        Cursor cursor = null;

        try {
            // Below Android R the DATA column gives a file path taken from the first row; a
            // missing cursor or no rows returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                final String[] proj = {MediaStore.Images.Media.DATA};
                cursor = LineBlogApp.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor == null) {
                    return null;
                } else {
                    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    return cursor.getString(column_index);
                }
            } else {
                // On API 30+ the media store URI of the given image is returned
                final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final String[] proj = {MediaStore.Images.Media._ID};
                cursor = LineBlogApp.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor == null) {
                    return null;
                } else {
                    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    String path = null;
                    // Each row overwrites path, so the last row's id wins; id 42 yields the images
                    // base URI with "/42" appended, and no rows leave null.
                    while (cursor.moveToNext()) {
                        path = Uri.withAppendedPath(baseUri, String.valueOf(cursor.getInt(column_index))).toString();
                    }

                    return path;
                }
            }
        } finally {
            // Runs on every return path, including the early null returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
