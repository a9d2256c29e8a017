/*
 * Converts a MediaBucket to and from a Parcel, sharing keys through an IdentityCollection. A
 * bucket referenced by several albums or files in one pass is written once and read back as one
 * instance. Each bucket is written as its key, then volume, display name and id, and read takes
 * them in that order.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class MediaBucket$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.MediaBucket> {

    /**
     * Wrapped bucket, returned by getParcel.
     */
    private com.linecorp.lineblog.model.MediaBucket bucket;

    public MediaBucket$$Parcelable(com.linecorp.lineblog.model.MediaBucket bucket) {
        this.bucket = bucket;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(bucket, parcel, flags, new IdentityCollection());
    }

    public static void write(com.linecorp.lineblog.model.MediaBucket bucket, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identityCollection) {
        // -1 means the bucket is new to this pass; any other key on its own stands for the earlier
        // full write.
        int key = identityCollection.getKey(bucket);
        if(key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityCollection.put(bucket));
            // The volume is written as its enum constant name, such as EXTERNAL, not the
            // lower-case name field; a null volume is written as a null string.
            parcel.writeString(bucket.volume == null?null:bucket.volume.name());
            parcel.writeString(bucket.displayName);
            parcel.writeLong(bucket.id);

        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.linecorp.lineblog.model.MediaBucket getParcel() {
        return bucket;
    }

    public static final android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaBucket$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.linecorp.lineblog.model.MediaBucket$$Parcelable>() {
        public com.linecorp.lineblog.model.MediaBucket$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.linecorp.lineblog.model.MediaBucket$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        public com.linecorp.lineblog.model.MediaBucket$$Parcelable[] newArray(int size) {
            return new com.linecorp.lineblog.model.MediaBucket$$Parcelable[size];
        }
    };

    public static com.linecorp.lineblog.model.MediaBucket read(android.os.Parcel parcel, org.parceler.IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known, finished key returns the shared instance; a key still reserved throws as an
        // instance loop.
        if(identityCollection.containsKey(identity)) {
            if(identityCollection.isReserved(identity))
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.linecorp.lineblog.model.MediaBucket)identityCollection.get(identity);
        } else {
            int reservation = identityCollection.reserve();
            com.linecorp.lineblog.model.MediaBucket bucket1 = new com.linecorp.lineblog.model.MediaBucket();
            identityCollection.put(reservation, bucket1);
            String volumeName = parcel.readString();
            // A null string restores a null volume; any other value must match a MediaVolume
            // constant name, or Enum.valueOf throws IllegalArgumentException.
            bucket1.volume = volumeName == null?null:Enum.valueOf(com.linecorp.lineblog.model.MediaVolume.class, volumeName);
            bucket1.displayName = parcel.readString();
            bucket1.id = parcel.readLong();

            // The writer's key is mapped to the finished bucket, so later references to it in this
            // pass resolve to the same object.
            identityCollection.put(identity, bucket1);
            return bucket1;
        }

    }

}
