/*
 * Names the two media store volumes and turns each lower-case volume name into content URIs for
 * the files, images and videos tables of that volume.
 */
package com.linecorp.lineblog.model;

import android.net.Uri;
import android.provider.MediaStore;

import lombok.Getter;

public enum MediaVolume {
    INTERNAL("internal"), EXTERNAL("external");
    @Getter
    private String name;

    private MediaVolume(String name) {
        this.name = name;
    }

    public Uri getFileContentUri() {
        return MediaStore.Files.getContentUri(name);
    }

    public Uri getImageContentUri() {
        return MediaStore.Images.Media.getContentUri(name);
    }

    public Uri getVideoContentUri() {
        return MediaStore.Video.Media.getContentUri(name);
    }
}
