/*
 * Packs a Tag into a Parcel and rebuilds it, writing an identity key followed by entryCount and
 * then name. The static write and read take a shared IdentityCollection, so outer wrappers such as
 * the SuggestedBlog one can embed tags. CREATOR and writeToParcel start a fresh collection for a
 * standalone tag.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Tag$$Parcelable implements Parcelable, ParcelWrapper<Tag> {
    private Tag tag;

    public static final Parcelable.Creator<Tag$$Parcelable> CREATOR = new Creator<Tag$$Parcelable>() {
        public Tag$$Parcelable createFromParcel(Parcel parcel) {
            return new Tag$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Tag$$Parcelable[] newArray(int size) {
            return new Tag$$Parcelable[size];
        }
    };

    public Tag$$Parcelable(Tag tag) {
        this.tag = tag;
    }

    public Tag getParcel() {
        return this.tag;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.tag, parcel, flags, new IdentityCollection());
    }

    /**
     * A tag already in the collection is written as its key alone; otherwise a new key, entryCount
     * and name follow, in the order read expects.
     */
    public static void write(Tag tag, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(tag);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(tag));
        parcel.writeInt(tag.entryCount);
        parcel.writeString(tag.name);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A known finished key returns the earlier Tag instance, and a key still reserved throws.
     * Otherwise the empty Tag is registered before its two fields are read, then registered again
     * under the key read at the start.
     */
    public static Tag read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Tag) identityCollection.get(identity);
        }
        int reserve = identityCollection.reserve();
        Tag tag = new Tag();
        identityCollection.put(reserve, tag);
        int readInt = parcel.readInt();
        tag.entryCount = readInt;
        String readString = parcel.readString();
        tag.name = readString;
        identityCollection.put(identity, tag);
        return tag;
    }
}
