/*
 * Holds a media item's type, MIME type and content address as a string, and writes them to a
 * Parcel by hand. Lombok's @Data supplies getters, setters, equals, hashCode and toString.
 */
package com.linecorp.lineblog.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class MediaContent implements Serializable, Parcelable {
    int mediaType;
    String mimeType;
    String contentUrl;

    /**
     * The URI is parsed from contentUrl on each call; a null string gives null, and setContentUri
     * stores the reverse.
     */
    public Uri getContentUri() {
        return (contentUrl != null) ? Uri.parse(contentUrl) : null;
    }

    public void setContentUri(Uri uri) {
        contentUrl = (uri != null) ? uri.toString() : null;
    }

    public static final Parcelable.Creator<MediaContent> CREATOR = new Parcelable.Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel source) {
            return new MediaContent(source);
        }

        @Override
        public MediaContent[] newArray(int size) {
            return new MediaContent[size];
        }
    };

    /**
     * Reads int, string, string in the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected MediaContent(Parcel in) {
        this.mediaType = in.readInt();
        this.mimeType = in.readString();
        this.contentUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaType);
        dest.writeString(this.mimeType);
        dest.writeString(this.contentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
