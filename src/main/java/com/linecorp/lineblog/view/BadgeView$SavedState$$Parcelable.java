/*
 * Serializes BadgeView.SavedState to and from an Android Parcel, and wraps one instance so it can
 * go wherever a Parcelable is expected. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read methods. Those two methods must
 * keep the same field order: an identity key, then the super state, then maxCount. The collection
 * lets an instance already seen in the same parcel be written as a bare key and read back as the
 * same object.
 */
package com.linecorp.lineblog.view;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BadgeView$SavedState$$Parcelable implements Parcelable, ParcelWrapper<BadgeView.SavedState> {

    private BadgeView.SavedState savedState$$0;

    public BadgeView$SavedState$$Parcelable(BadgeView.SavedState savedState) {
        savedState$$0 = savedState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(savedState$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * If the instance already has a key, only that int is written. Otherwise put assigns a key,
     * which is written first, followed by the two fields in the order read expects them.
     */
    public static void write(BadgeView.SavedState savedState, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(savedState);
        if (identity != -1) { // Already serialized
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(savedState));
            parcel.writeParcelable(savedState.getSuperState(), flags);
            parcel.writeInt(savedState.getMaxCount());
        }
    }

    @Override
    public BadgeView.SavedState getParcel() {
        return savedState$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static BadgeView.SavedState read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key seen before returns the stored instance. A key that is still only reserved means
        // its object is being built, so the loop is rejected rather than returning a half-filled
        // instance.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (BadgeView.SavedState) identityCollection.get(identity);
        } else {
            // The reservation is filled with the new, empty SavedState before its fields are read.
            // The instance is then also stored under the key from the parcel, so later references
            // to it in the same parcel resolve to this object.
            int reservedKey = identityCollection.reserve();
            BadgeView.SavedState savedState = new BadgeView.SavedState();
            identityCollection.put(reservedKey, savedState);
            savedState.setSuperState(parcel.readParcelable(BadgeView$SavedState$$Parcelable.class.getClassLoader()));
            savedState.setMaxCount(parcel.readInt());
            identityCollection.put(identity, savedState);
            return savedState;
        }
    }

    public static final Parcelable.Creator<BadgeView$SavedState$$Parcelable> CREATOR = new Parcelable.Creator<BadgeView$SavedState$$Parcelable>() {
        @Override
        public BadgeView$SavedState$$Parcelable createFromParcel(Parcel parcel) {
            return new BadgeView$SavedState$$Parcelable(BadgeView$SavedState$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BadgeView$SavedState$$Parcelable[] newArray(int size) {
            return new BadgeView$SavedState$$Parcelable[size];
        }
    };
}
