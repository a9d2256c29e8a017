/*
 * Serves a static list of fake media items to resolver calls under the "media" authority. Tests
 * call install first, then put one item per file. The app's queries, file opens, inserts and
 * updates all read or change that same list. Queries on the external files URI filter by display
 * name, or by media type and optionally bucket; a query on any other URI returns the items whose
 * own URI matches it.
 */
package com.linecorp.lineblog.editor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform's media store (authority "media") for tests, holding the files a test puts in it:
 * the files table the picker queries, and each item's columns and bytes.
 */
public class MediaStoreContent extends ContentProvider {

    /**
     * Static, so every provider instance shares it and it outlives a test unless install clears
     * it. Insertion order is the order query returns rows and the order every lookup by URI
     * searches.
     */
    static final List<Item> items = new ArrayList<>();

    static class Item {
        long id;
        int mediaType;
        String mimeType;
        long bucketId;
        String bucketName;
        String displayName;
        File file;

        /**
         * Video items get a URI under the video table and every other media type one under the
         * images table, e.g. image id 7 gives the images external URI with /7 appended. Ids are
         * not checked for uniqueness, so duplicates share a URI and openFile and update act on the
         * first of them.
         */
        Uri uri() {
            return ContentUris.withAppendedId(mediaType == FileColumns.MEDIA_TYPE_VIDEO
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
    }

    /**
     * Runs before any put in a test: it empties the list left by earlier tests and registers this
     * provider for the "media" authority.
     */
    static void install() {
        items.clear();
        Robolectric.setupContentProvider(MediaStoreContent.class, "media");
    }

    static Uri put(long id, int mediaType, String mimeType, long bucketId, String bucketName, File file) {
        Item item = new Item();
        item.id = id;
        item.mediaType = mediaType;
        item.mimeType = mimeType;
        item.bucketId = bucketId;
        item.bucketName = bucketName;
        item.file = file;
        // Starts as the file's own name; update can change it later, and name-filtered queries
        // compare against the current value.
        item.displayName = file.getName();
        items.add(item);
        return item.uri();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean files = uri.equals(MediaStore.Files.getContentUri("external"));
        // The selection is only scanned for column names, not parsed. Filter values come from args
        // by position, so a files query needs args. With a bucket filter, args[0] is the bucket id
        // and args[1] the media type; otherwise args[0] is the media type, or the display name for
        // a name filter.
        boolean byBucket = selection != null && selection.contains(FileColumns.BUCKET_ID);
        boolean byName = selection != null && selection.contains(FileColumns.DISPLAY_NAME);
        for (Item item : items) {
            if (files && byName) {
                if (!args[0].equals(item.displayName)) {
                    continue;
                }
            } else if (files) {
                String type = byBucket ? args[1] : args[0];
                if (!type.equals(String.valueOf(item.mediaType)) || byBucket && !args[0].equals(String.valueOf(item.bucketId))) {
                    continue;
                }
            } else if (!uri.equals(item.uri())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(item, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(Item item, String name) {
        switch (name) {
            case FileColumns._ID: return item.id;
            case FileColumns.MEDIA_TYPE: return item.mediaType;
            case FileColumns.MIME_TYPE: return item.mimeType;
            // Read at query time, so bytes written through openFile after put or insert show up; a
            // file that does not exist yet reports 0.
            case FileColumns.SIZE: return item.file.length();
            case FileColumns.BUCKET_ID: return item.bucketId;
            case FileColumns.BUCKET_DISPLAY_NAME: return item.bucketName;
            case FileColumns.DISPLAY_NAME: return item.displayName;
            // Columns with no field in Item get fixed values, and a column not listed here comes
            // back null.
            case FileColumns.RESOLUTION: return "40×30";
            case FileColumns.ORIENTATION: return 0;
            default: return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Item item : items) {
            if (uri.equals(item.uri())) {
                return ParcelFileDescriptor.open(item.file, ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A new, empty item in the camera folder, as a capture makes one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is 1000 plus the list size, e.g. with three items already stored it is 1003 and
        // the file is capture1003 in the files dir. The file is not created here, and the MIME
        // type stays null until update sets it.
        long id = 1000 + items.size();
        int type = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_IMAGE;
        return put(id, type, null, 1, "Camera", new File(getContext().getFilesDir(), "capture" + id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        for (Item item : items) {
            if (uri.equals(item.uri())) {
                if (values.containsKey(FileColumns.DISPLAY_NAME)) {
                    item.displayName = values.getAsString(FileColumns.DISPLAY_NAME);
                }
                if (values.containsKey(FileColumns.MIME_TYPE)) {
                    item.mimeType = values.getAsString(FileColumns.MIME_TYPE);
                }
                return 1;
            }
        }
        return 0;
    }
}
