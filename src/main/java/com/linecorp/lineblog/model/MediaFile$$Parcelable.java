/*
 * Converts a MediaFile to and from a Parcel, writing its bucket through MediaBucket$$Parcelable.
 * write puts an identity key first and then, for an object new to the pass, the fields in a fixed
 * order that read follows exactly. That order is bucket, data, size, media type, an id marker with
 * an optional long, MIME type and URI. When callers pass one IdentityCollection to the static
 * methods, files share their bucket: with two files in bucket B, B's fields follow the first
 * file's key but only B's key follows the second.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class MediaFile$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.MediaFile> {

    /**
     * Wrapped file, returned by getParcel.
     */
    private com.linecorp.lineblog.model.MediaFile file;

    public MediaFile$$Parcelable(com.linecorp.lineblog.model.MediaFile file) {
        this.file = file;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(file, parcel, flags, new IdentityCollection());
    }

    public static void write(com.linecorp.lineblog.model.MediaFile mediaFile, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identityCollection) {
        // -1 means the file is not yet written in this pass; otherwise only the earlier key is
        // written.
        int key = identityCollection.getKey(mediaFile);
        if(key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(mediaFile));
            // The bucket comes right after the key, so read rebuilds it before the plain fields.
            com.linecorp.lineblog.model.MediaBucket$$Parcelable.write(mediaFile.bucket, parcel, i, identityCollection);
            parcel.writeString(mediaFile.data);
            parcel.writeInt(mediaFile.size);
            parcel.writeInt(mediaFile.mediaType);
            // -1 marks a null id, 1 is followed by the id value
            if(mediaFile.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(mediaFile.id);
            }

            parcel.writeString(mediaFile.mimeType);
            // The URI is written as a nested Parcelable; read restores it with this class's class
            // loader.
            parcel.writeParcelable(mediaFile.uri, i);

        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.linecorp.lineblog.model.MediaFile getParcel() {
        return file;
    }

    public static final android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaFile$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaFile$$Parcelable>() {
        public com.linecorp.lineblog.model.MediaFile$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.linecorp.lineblog.model.MediaFile$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        public com.linecorp.lineblog.model.MediaFile$$Parcelable[] newArray(int size) {
            return new com.linecorp.lineblog.model.MediaFile$$Parcelable[size];
        }
    };

    public static com.linecorp.lineblog.model.MediaFile read(android.os.Parcel parcel, org.parceler.IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known, finished key returns the shared file; a key still reserved throws as an
        // instance loop.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.linecorp.lineblog.model.MediaFile)identityCollection.get(identity);
        } else {
            // The empty file is put under a reservation before the bucket is read, and the key
            // from the parcel is bound to it once all fields are set.
            int reservation = identityCollection.reserve();
            com.linecorp.lineblog.model.MediaFile mediaFile = new com.linecorp.lineblog.model.MediaFile();
            identityCollection.put(reservation, mediaFile);
            com.linecorp.lineblog.model.MediaBucket bucket = com.linecorp.lineblog.model.MediaBucket$$Parcelable.read(parcel, identityCollection);
            mediaFile.bucket = bucket;
            String data1 = parcel.readString();
            mediaFile.data = data1;
            int size = parcel.readInt();
            mediaFile.size = size;
            int mediaType = parcel.readInt();
            mediaFile.mediaType = mediaType;
            // Any negative marker yields a null id without reading a long; otherwise exactly one
            // long follows, matching the write side.
            int idMarker = parcel.readInt();
            Long id = idMarker < 0?null:Long.valueOf(parcel.readLong());
            mediaFile.id = id;
            String mimeType = parcel.readString();
            mediaFile.mimeType = mimeType;
            android.net.Uri uri = (android.net.Uri)parcel.readParcelable(com.linecorp.lineblog.model.MediaFile$$Parcelable.class.getClassLoader());
            mediaFile.uri = uri;

            identityCollection.put(identity, mediaFile);
            return mediaFile;
        }

    }

}
