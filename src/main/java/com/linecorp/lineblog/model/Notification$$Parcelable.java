/*
 * Lets a Notification travel through an Android Parcel by writing and reading its fields in one
 * fixed order. writeToParcel and CREATOR each start a fresh IdentityCollection. The collection
 * gives every object an integer key, so an object met twice is written once and afterwards only as
 * its key.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Notification$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.Notification>
{

    private com.linecorp.lineblog.model.Notification notification;

    public Notification$$Parcelable(com.linecorp.lineblog.model.Notification notification) {
        this.notification = notification;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(notification, parcel, i, new IdentityCollection());
    }

    /**
     * The key goes first. When getKey returns -1 the notification is new to the collection, so it
     * is registered and its seven fields follow. This order must match read exactly, because the
     * parcel carries no field names.
     */
    public static void write(com.linecorp.lineblog.model.Notification notification, Parcel parcel, int i, IdentityCollection identitycollection) {
        i = identitycollection.getKey(notification);
        if (i != -1) {
            parcel.writeInt(i);
            return;
        } else {
            parcel.writeInt(identitycollection.put(notification));
            parcel.writeString(notification.icon);
            parcel.writeString(notification.link);
            parcel.writeString(notification.mainText);
            parcel.writeLong(notification.id);
            // Booleans travel as ints: true becomes 1 and false becomes 0.
            parcel.writeInt(notification.isNew ? 1 : 0);
            parcel.writeString(notification.subText);
            parcel.writeLong(notification.timestamp);
            return;
        }
    }

    public com.linecorp.lineblog.model.Notification getParcel() {
        return notification;
    }

    public static final android.os.Parcelable.Creator CREATOR = new android.os.Parcelable.Creator() {

        public Notification$$Parcelable createFromParcel(Parcel parcel) {
            return new Notification$$Parcelable(com.linecorp.lineblog.model.Notification$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Notification$$Parcelable[] newArray(int i) {
            return new Notification$$Parcelable[i];
        }

    };

    /**
     * Mirrors write. A key already in the collection returns the earlier instance, and an unknown
     * key means the fields follow in the parcel.
     */
    public static com.linecorp.lineblog.model.Notification read(Parcel parcel, IdentityCollection identitycollection) {
        int i = parcel.readInt();
        if (identitycollection.containsKey(i)) {
            // A reserved key belongs to an instance whose read has not finished, so reaching it
            // again is treated as a loop and stops the read.
            if (identitycollection.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.linecorp.lineblog.model.Notification)identitycollection.get(i);
            }
        }
        // The empty instance is reserved and stored before any field is read.
        int j = identitycollection.reserve();
        com.linecorp.lineblog.model.Notification notification = new com.linecorp.lineblog.model.Notification();
        identitycollection.put(j, notification);
        notification.icon = parcel.readString();
        notification.link = parcel.readString();
        notification.mainText = parcel.readString();
        notification.id = parcel.readLong();
        boolean flag;
        if (parcel.readInt() == 1) {
            flag = true;
        } else {
            flag = false;
        }
        notification.isNew = flag;
        notification.subText = parcel.readString();
        notification.timestamp = parcel.readLong();
        // Registers the finished instance under the key from the parcel, so later occurrences of
        // that key resolve to it.
        identitycollection.put(i, notification);
        return notification;
    }

}
