/*
 * Writes and reads SelectionBadgeView.SavedState to and from a Parcel; this is the wrapper that
 * Parcels.wrap and unwrap use. Each instance gets an integer key in an IdentityCollection. write()
 * emits the key and, the first time only, the superState and maxCount fields. read() consumes them
 * in that same order and returns the already-built instance when a key repeats.
 */
package com.linecorp.lineblog.view;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelectionBadgeView$SavedState$$Parcelable implements Parcelable, ParcelWrapper<com.linecorp.lineblog.view.SelectionBadgeView.SavedState> {

  private com.linecorp.lineblog.view.SelectionBadgeView.SavedState savedState;

  public SelectionBadgeView$SavedState$$Parcelable(com.linecorp.lineblog.view.SelectionBadgeView.SavedState state) {
    savedState = state;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(savedState, parcel, flags, new IdentityCollection());
  }

  public static void write(com.linecorp.lineblog.view.SelectionBadgeView.SavedState state, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means this instance has not yet been written to this parcel.
    int key = identityCollection.getKey(state);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      parcel.writeInt(identityCollection.put(state));
      parcel.writeParcelable(state.superState, flags);
      parcel.writeInt(state.maxCount);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.linecorp.lineblog.view.SelectionBadgeView.SavedState getParcel() {
    return savedState;
  }

  public static com.linecorp.lineblog.view.SelectionBadgeView.SavedState read(Parcel parcel, IdentityCollection identityCollection) {
    int key = parcel.readInt();
    // A key whose slot is only reserved means the object is still being built further up the
    // stack, so reading it would loop.
    if (identityCollection.containsKey(key)) {
      if (identityCollection.isReserved(key)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.linecorp.lineblog.view.SelectionBadgeView.SavedState) identityCollection.get(key);
    } else {
      // The slot is reserved and filled before the fields are read, so a nested reference back to
      // this state resolves to the same object.
      int reservedKey = identityCollection.reserve();
      com.linecorp.lineblog.view.SelectionBadgeView.SavedState state = new com.linecorp.lineblog.view.SelectionBadgeView.SavedState();
      identityCollection.put(reservedKey, state);
      state.superState = parcel.readParcelable(SelectionBadgeView$SavedState$$Parcelable.class.getClassLoader());
      state.maxCount = parcel.readInt();
      identityCollection.put(key, state);
      return state;
    }
  }

  public static final Parcelable.Creator<SelectionBadgeView$SavedState$$Parcelable> CREATOR = new Parcelable.Creator<SelectionBadgeView$SavedState$$Parcelable>() {
    @Override
    public SelectionBadgeView$SavedState$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a fresh collection, so keys never carry over between parcels.
      return new SelectionBadgeView$SavedState$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public SelectionBadgeView$SavedState$$Parcelable[] newArray(int size) {
      return new SelectionBadgeView$SavedState$$Parcelable[size];
    }
  };
}
