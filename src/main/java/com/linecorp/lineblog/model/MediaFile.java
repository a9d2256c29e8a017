/*
 * Describes one media store item: its bucket, row id, data path, content URI, media type, MIME
 * type and size. Equality uses only id and data. getFileUri rebuilds a files-table URI from the
 * bucket's volume and the id. exists asks the content resolver whether the stored uri still
 * returns a row, and canLoad checks the recorded size.
 */
package com.linecorp.lineblog.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.parceler.Parcel;

@EqualsAndHashCode(of = {"id", "data"})
@NoArgsConstructor
@ToString
@Parcel
public class MediaFile implements Serializable {
    @Getter
    MediaBucket bucket;
    @Getter
    Long id;
    @Getter
    String data;
    @Getter
    Uri uri;
    @Getter
    int mediaType;
    @Getter
    String mimeType;
    @Getter
    int size;

    public void setBucket(MediaBucket bucket) {
        this.bucket = bucket;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public MediaFile(MediaBucket bucket, Long id, String data, Uri uri, int mediaType, String mimeType, int size) {
        this.bucket = bucket;
        this.id = id;
        this.data = data;
        this.uri = uri;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.size = size;
    }

    // Needs a bucket with a volume and a non-null id, because a null id fails when it is unboxed
    // for withAppendedId. With id 42 on the external volume, the result is that volume's files URI
    // with /42 appended.
    public Uri getFileUri() {
        return ContentUris.withAppendedId(getBucket().getVolume().getFileContentUri(), id);
    }

    // A null cursor counts as missing; otherwise the result is true only if at least one row comes
    // back, and the cursor is closed in every case.
    public boolean exists(Context context) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
    
    // A size of zero or below reports false.
    public boolean canLoad(){
        return size > 0;
    }
}
