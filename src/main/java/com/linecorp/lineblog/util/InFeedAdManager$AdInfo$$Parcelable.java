/*
 * Wraps an InFeedAdManager.AdInfo so it can pass through Android Parcels, using an
 * IdentityCollection so that one instance is written once and read back as one shared object. Only
 * an identity number is written for each instance and no field data is stored, so reading yields a
 * new AdInfo in its default state.
 */
package com.linecorp.lineblog.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class InFeedAdManager$AdInfo$$Parcelable implements Parcelable, ParcelWrapper<InFeedAdManager.AdInfo> {

    private InFeedAdManager.AdInfo adInfo$$0;

    public static final Parcelable.Creator<InFeedAdManager$AdInfo$$Parcelable> CREATOR = new Parcelable.Creator<InFeedAdManager$AdInfo$$Parcelable>() {
        @Override
        public InFeedAdManager$AdInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new InFeedAdManager$AdInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public InFeedAdManager$AdInfo$$Parcelable[] newArray(int size) {
            return new InFeedAdManager$AdInfo$$Parcelable[size];
        }
    };

    public InFeedAdManager$AdInfo$$Parcelable(InFeedAdManager.AdInfo adInfo) {
        adInfo$$0 = adInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(adInfo$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(InFeedAdManager.AdInfo adInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not seen before. A seen instance writes its existing
        // key, while a new one is registered and its new key is written.
        int identity = identityMap.getKey(adInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(adInfo));
        }
    }

    @Override
    public InFeedAdManager.AdInfo getParcel() {
        return adInfo$$0;
    }

    public static InFeedAdManager.AdInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled means that instance is still being built
            // higher up in the same read. This is a cycle that cannot be resolved, so an exception
            // is thrown.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InFeedAdManager.AdInfo) identityMap.get(identity);
        }
        // Reserving a key before creating the object marks the slot as in progress. Storing the
        // instance under both the reserved key and the parcel's identity lets later references to
        // that identity return this same instance.
        int reservedKey = identityMap.reserve();
        InFeedAdManager.AdInfo adInfo = new InFeedAdManager.AdInfo();
        identityMap.put(reservedKey, adInfo);
        identityMap.put(identity, adInfo);
        return adInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
