/*
 * Plain album model holding a bucket, a cover media URI and an item count. Lombok generates
 * getters, equals, hashCode and toString over all three fields, and the class is marked for
 * Parceler.
 */
package com.linecorp.lineblog.model;

import android.net.Uri;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.parceler.Parcel;

@EqualsAndHashCode
@ToString
@Parcel
public class MediaAlbum implements Serializable {
    @Getter
    MediaBucket bucket;
    @Getter
    int mediaCount;
    @Getter
    Uri coverMediaUri;

    public void setBucket(MediaBucket bucket) {
        this.bucket = bucket;
    }

    public void setCoverMediaUri(Uri coverMediaUri) {
        this.coverMediaUri = coverMediaUri;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }
}
