/*
 * Describes a media bucket by volume, numeric id and display name, and builds the bucket that
 * stands for every item of one media kind. createAllBucket picks a localized all-photos or
 * all-videos title from the pick action. isAllBuckets recognises such a bucket by comparing its
 * display name with the same two strings. Equality ignores displayName, so two buckets match on
 * volume and id alone.
 */
package com.linecorp.lineblog.model;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MediaPickActivity;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.parceler.Parcel;

@EqualsAndHashCode(exclude = "displayName")
@NoArgsConstructor
@ToString
@Parcel
public class MediaBucket implements Serializable {

    /**
     * Uses ALL_BUCKET_ID, which is 0, as the id.
     */
    public static MediaBucket createAllBucket(MediaPickActivity.MediaAction mediaAction, MediaVolume mediaVolume) {
        return createAllBucket(mediaAction, mediaVolume, ALL_BUCKET_ID);
    }

    public static MediaBucket createAllBucket(MediaPickActivity.MediaAction mediaAction, MediaVolume mediaVolume, long bucketId) {
        String name = null;
        // Image actions get the photos title and video actions the videos title; any other action
        // leaves name null.
        switch (mediaAction) {
            case PICK_SINGLE_IMAGE:
            case PICK_MULTIPLE_IMAGES:
                name = LineBlogApp.getInstance().getString(R.string.album_list_all_photos);
                break;
            case PICK_SINGLE_VIDEO:
            case PICK_MULTIPLE_VIDEOS:
                name = LineBlogApp.getInstance().getString(R.string.album_list_all_videos);
                break;
        }
        return new MediaBucket(mediaVolume, bucketId, name);
    }

    public static final int ALL_BUCKET_ID = 0;

    @Getter
    MediaVolume volume;
    @Getter
    long id;
    @Getter
    String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVolume(MediaVolume volume) {
        this.volume = volume;
    }

    public MediaBucket(MediaVolume volume, long id, String displayName) {
        this.volume = volume;
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Goes by displayName rather than id, so a bucket built with a custom bucketId still counts
     * when its title matches.
     */
    public boolean isAllBuckets() {
        return LineBlogApp.getInstance().getString(R.string.album_list_all_photos).equals(displayName) ||
                LineBlogApp.getInstance().getString(R.string.album_list_all_videos).equals(displayName);
    }
}
