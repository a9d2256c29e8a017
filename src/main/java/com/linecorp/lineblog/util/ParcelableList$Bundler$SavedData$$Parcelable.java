/*
 * Parcelable wrapper that lets Parceler carry a ParcelableList.Bundler.SavedData through an
 * Android Parcel. writeToParcel and CREATOR delegate to the static write and read, which store the
 * inner list with ParcelableList.ParcelConverter. Both directions use an IdentityCollection for
 * one parcel pass, so an instance met twice is written once and afterwards emitted only as its
 * integer key.
 */
package com.linecorp.lineblog.util;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public  class ParcelableList$Bundler$SavedData$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData> {

  private com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData savedData$$0;

  public ParcelableList$Bundler$SavedData$$Parcelable(com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData savedData$$2) {
    savedData$$0 = savedData$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh IdentityCollection, so keys only have meaning inside
    // this one parcel.
    write(savedData$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData savedData$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identity$$1) {
    int identityKey$$1 = identity$$1.getKey(savedData$$1);
    // Already written in this pass: only its key goes out, and read maps that key back to the same
    // instance.
    if (identityKey$$1 != -1) {
      parcel$$1.writeInt(identityKey$$1);
    } else {
      int key$$2 = identity$$1.put(savedData$$1);
      parcel$$1.writeInt(key$$2);
      new ParcelableList.ParcelConverter().toParcel(savedData$$1.list, parcel$$1);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData getParcel() {
    return savedData$$0;
  }

  public static final Parcelable.Creator<com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable> CREATOR = new Parcelable.Creator<com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable>() {
    @Override
    public com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      // Reading likewise starts its own IdentityCollection, matching the keys the write side
      // produced.
      return new com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
    }

    @Override
    public com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable[] newArray(int size) {
      return new com.linecorp.lineblog.util.ParcelableList$Bundler$SavedData$$Parcelable[size];
    }
  };

  public static com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identity$$2) {
    int key$$4 = parcel$$3.readInt();
    if (identity$$2.containsKey(key$$4)) {
      // A key that still holds only a reservation means the object refers to itself before it
      // finished being rebuilt, so decoding stops with ParcelerRuntimeException.
      if (identity$$2.isReserved(key$$4)) {
         throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData) identity$$2.get(key$$4);
    } else {
      // Reserve a slot and put the new empty instance in it before the list is read, then record
      // it under the key from the parcel once the list is filled.
      int tempKey$$1 = identity$$2.reserve();
      com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData savedData$$3 = new com.linecorp.lineblog.util.ParcelableList.Bundler.SavedData();
      identity$$2.put(tempKey$$1, savedData$$3);
      savedData$$3.list = new ParcelableList.ParcelConverter().fromParcel(parcel$$3);
      identity$$2.put(key$$4, savedData$$3);
      return savedData$$3;
    }
  }

}
