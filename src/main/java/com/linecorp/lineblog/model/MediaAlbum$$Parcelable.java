/*
 * Converts a MediaAlbum to and from an Android Parcel, passing its bucket through
 * MediaBucket$$Parcelable. write and read exchange an identity key for each object through an
 * IdentityCollection. An instance met again in the same pass is therefore written as its key alone
 * and read back as the same object. writeToParcel and CREATOR each start a fresh collection, so
 * that sharing stays within one top-level write or read.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class MediaAlbum$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.MediaAlbum> {

    /**
     * Wrapped album, returned unchanged by getParcel.
     */
    private com.linecorp.lineblog.model.MediaAlbum album;

    public MediaAlbum$$Parcelable(com.linecorp.lineblog.model.MediaAlbum album) {
        this.album = album;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(album, parcel, flags, new IdentityCollection());
    }

    public static void write(com.linecorp.lineblog.model.MediaAlbum album, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identityCollection) {
        // getKey gives -1 for an album not yet written in this pass; for any other value, only the
        // earlier key goes into the parcel.
        int key = identityCollection.getKey(album);
        if(key != -1) {
            parcel.writeInt(key);
        } else {
            // put registers the album and returns the new key that read uses to recognise it. The
            // fields follow as bucket, cover URI, count, and read must take them in that same
            // order.
            parcel.writeInt(identityCollection.put(album));
            com.linecorp.lineblog.model.MediaBucket$$Parcelable.write(album.bucket, parcel, i, identityCollection);
            parcel.writeParcelable(album.coverMediaUri, i);
            parcel.writeInt(album.mediaCount);

        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.linecorp.lineblog.model.MediaAlbum getParcel() {
        return album;
    }

    public static final android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaAlbum$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaAlbum$$Parcelable>() {
        public com.linecorp.lineblog.model.MediaAlbum$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.linecorp.lineblog.model.MediaAlbum$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        public com.linecorp.lineblog.model.MediaAlbum$$Parcelable[] newArray(int size) {
            return new com.linecorp.lineblog.model.MediaAlbum$$Parcelable[size];
        }
    };

    /**
     * Mirrors write: an integer key first, then, for a key not yet seen, the fields in write's
     * order.
     */
    public static com.linecorp.lineblog.model.MediaAlbum read(android.os.Parcel parcel, org.parceler.IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key returns the instance already built; a key still marked reserved is treated
        // as an instance loop and reading stops with an exception.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.linecorp.lineblog.model.MediaAlbum)identityCollection.get(identity);
        } else {
            // The empty album is put under a reservation before its nested fields are read, and
            // the key from the parcel is bound to it once every field is set.
            int reservation = identityCollection.reserve();
            com.linecorp.lineblog.model.MediaAlbum album = new com.linecorp.lineblog.model.MediaAlbum();
            identityCollection.put(reservation, album);
            com.linecorp.lineblog.model.MediaBucket bucket = com.linecorp.lineblog.model.MediaBucket$$Parcelable.read(parcel, identityCollection);
            album.bucket = bucket;
            android.net.Uri uri = (android.net.Uri) parcel.readParcelable(com.linecorp.lineblog.model.MediaAlbum$$Parcelable.class.getClassLoader());
            album.coverMediaUri = uri;
            int mediaCount = parcel.readInt();
            album.mediaCount = mediaCount;

            identityCollection.put(identity, album);
            return album;
        }

    }

}
