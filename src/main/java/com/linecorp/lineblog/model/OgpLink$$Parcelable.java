/*
 * Carries an OgpLink through an Android Parcel as six fields in a fixed order, behind an integer
 * key. writeToParcel and CREATOR each start a new IdentityCollection. Within one pass, an object
 * seen before is written and read back only as its key.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OgpLink$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.OgpLink> {

    private com.linecorp.lineblog.model.OgpLink ogpLink;

    public OgpLink$$Parcelable(com.linecorp.lineblog.model.OgpLink ogpLink) {
        this.ogpLink = ogpLink;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ogpLink, parcel, flags, new IdentityCollection());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A key of -1 means this instance was not yet written, so it gets a new key followed by its
     * fields. This order must match read field for field.
     */
    public static void write(com.linecorp.lineblog.model.OgpLink ogpLink, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(ogpLink);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(ogpLink));
            parcel.writeString(ogpLink.imageUrl);
            parcel.writeString(ogpLink.description);
            parcel.writeLong(ogpLink.id);
            parcel.writeString(ogpLink.title);
            parcel.writeString(ogpLink.body);
            parcel.writeString(ogpLink.url);
        }
    }

    @Override
    public com.linecorp.lineblog.model.OgpLink getParcel() {
        return ogpLink;
    }

    public static final Creator<OgpLink$$Parcelable> CREATOR = new Creator<OgpLink$$Parcelable>() {
        @Override
        public com.linecorp.lineblog.model.OgpLink$$Parcelable createFromParcel(Parcel parcel) {
            return new com.linecorp.lineblog.model.OgpLink$$Parcelable(
                    read(parcel, new IdentityCollection()));
        }

        @Override
        public com.linecorp.lineblog.model.OgpLink$$Parcelable[] newArray(int size) {
            return new com.linecorp.lineblog.model.OgpLink$$Parcelable[size];
        }
    };

    /**
     * Reads the key first. A known key returns the already built instance without reading any
     * fields.
     */
    public static com.linecorp.lineblog.model.OgpLink read(Parcel parcel, IdentityCollection identityMap) {
        int key = parcel.readInt();
        if (identityMap.containsKey(key)) {
            // A key that is still reserved points at an instance whose fields are still being
            // read, which ends the read with an exception.
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.linecorp.lineblog.model.OgpLink) identityMap.get(key);
        }

        // Reserving a slot and storing the bare instance happens before the fields are read.
        int id = identityMap.reserve();
        com.linecorp.lineblog.model.OgpLink ogpLink = new com.linecorp.lineblog.model.OgpLink();
        identityMap.put(id, ogpLink);
        ogpLink.imageUrl = parcel.readString();
        ogpLink.description = parcel.readString();
        ogpLink.id = parcel.readLong();
        ogpLink.title = parcel.readString();
        ogpLink.body = parcel.readString();
        ogpLink.url = parcel.readString();
        // Stores the complete instance under the parcel's key for any later reference.
        identityMap.put(key, ogpLink);
        return ogpLink;
    }
}
