/*
 * Lets a PaginatedAdapter.SavedState travel through an Android Parcel. write puts an identity key
 * for the instance first and adds its six fields only when that instance has not yet been written
 * in the current IdentityCollection. read takes the key and the fields in the same order and
 * returns the cached instance when the key repeats. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, so each top-level write or read has its own key space.
 */
package com.linecorp.lineblog.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel Wrapper gen class helps parcel [PaginatedAdapter.SavedState]
 * Generated code. Do not modify!
 */
public class PaginatedAdapter$SavedState$$Parcelable implements Parcelable, ParcelWrapper<PaginatedAdapter.SavedState> {

  private PaginatedAdapter.SavedState state;

  public PaginatedAdapter$SavedState$$Parcelable(PaginatedAdapter.SavedState state) {
    this.state = state;
  }

  @Override
  public PaginatedAdapter.SavedState getParcel() {
    return state;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(state, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(PaginatedAdapter.SavedState state$$1, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
    // A result of -1 means this instance has not been recorded yet, so its fields still have to be
    // written.
    int identityKey$$1 = identity$$1.getKey(state$$1);
    if (identityKey$$1 != -1) {
      parcel$$3.writeInt(identityKey$$1);
    } else {
      // The new key goes before the fields so that read can link the rebuilt object to it.
      parcel$$3.writeInt(identity$$1.put(state$$1));
      // The field order here must match the reads in read exactly. Booleans are stored as 1 or 0
      // ints.
      parcel$$3.writeString(state$$1.nextPageKey);
      parcel$$3.writeInt(state$$1.headerEnabled ? 1 : 0);
      parcel$$3.writeInt(state$$1.preLoadItemCount);
      parcel$$3.writeString(state$$1.basicItemsCacheFile);
      parcel$$3.writeInt(state$$1.hasNext ? 1 : 0);
      parcel$$3.writeInt(state$$1.autoLoadingEnabled ? 1 : 0);
    }
  }

  @SuppressWarnings("unchecked")
  public static PaginatedAdapter.SavedState read(Parcel parcel$$1, IdentityCollection identity) {
    int identityKey = parcel$$1.readInt();
    // A key seen before refers to an instance that has already been rebuilt, so that instance is
    // reused.
    if (identity.containsKey(identityKey)) {
      // A reserved key means that instance is still being built, which would create a reference
      // cycle.
      if (identity.isReserved(identityKey)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PaginatedAdapter.SavedState) identity.get(identityKey);
    }
    // A slot is reserved before any field is read, so that nested references to this object can be
    // detected.
    int savedIdentity = identity.reserve();
    PaginatedAdapter.SavedState savedState$$1 = new PaginatedAdapter.SavedState();
    identity.put(savedIdentity, savedState$$1);
    savedState$$1.nextPageKey = parcel$$1.readString();
    savedState$$1.headerEnabled = parcel$$1.readInt() == 1;
    savedState$$1.preLoadItemCount = parcel$$1.readInt();
    savedState$$1.basicItemsCacheFile = parcel$$1.readString();
    savedState$$1.hasNext = parcel$$1.readInt() == 1;
    savedState$$1.autoLoadingEnabled = parcel$$1.readInt() == 1;
    // The key read from the parcel is mapped to the finished instance, so later repeats of that
    // key resolve here.
    identity.put(identityKey, savedState$$1);
    return savedState$$1;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  public static final Parcelable.Creator<PaginatedAdapter$SavedState$$Parcelable> CREATOR = new Parcelable.Creator<PaginatedAdapter$SavedState$$Parcelable>() {
    @Override
    public PaginatedAdapter$SavedState$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new PaginatedAdapter$SavedState$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    @Override
    public PaginatedAdapter$SavedState$$Parcelable[] newArray(int size) {
      return new PaginatedAdapter$SavedState$$Parcelable[size];
    }
  };
}
