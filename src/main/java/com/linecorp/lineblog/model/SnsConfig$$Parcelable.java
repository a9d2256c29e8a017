/*
 * Moves an SnsConfig through a Parcel. write emits an identity int followed by code, the enabled
 * flag and label, and read consumes them in the same order. The IdentityCollection passed through
 * both lets an instance met again in the same pass be sent as its identity alone.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SnsConfig$$Parcelable
    implements Parcelable, ParcelWrapper<SnsConfig>
{

  private SnsConfig snsConfig$$0;
  /**
   * Android uses this entry point to unparcel. A fresh IdentityCollection per call keeps
   * identities local to that parcel.
   */
  public final static Creator<SnsConfig$$Parcelable> CREATOR = new Creator<SnsConfig$$Parcelable>() {


    @Override
    public SnsConfig$$Parcelable createFromParcel(Parcel parcel) {
      return new SnsConfig$$Parcelable(SnsConfig$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public SnsConfig$$Parcelable[] newArray(int size) {
      return new SnsConfig$$Parcelable[size] ;
    }

  }
  ;

  public SnsConfig$$Parcelable(SnsConfig snsConfig$$2) {
    snsConfig$$0 = snsConfig$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(snsConfig$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(SnsConfig snsConfig$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$6) {
    int identity$$3 = identityMap$$6 .getKey(snsConfig$$2);
    if (identity$$3 != -1) {
      parcel$$2 .writeInt(identity$$3);
    } else {
      parcel$$2 .writeInt(identityMap$$6 .put(snsConfig$$2));
      parcel$$2 .writeString(snsConfig$$2 .code);
      // The boolean travels as an int: 1 for true and 0 for false.
      parcel$$2 .writeInt((snsConfig$$2 .isEnabled?((int) 1 ):((int) 0 )));
      parcel$$2 .writeString(snsConfig$$2 .label);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public SnsConfig getParcel() {
    return snsConfig$$0;
  }

  public static SnsConfig read(Parcel parcel$$2, IdentityCollection identityMap$$4) {
    SnsConfig snsConfig$$1;
    int identity$$2 = parcel$$2 .readInt();
    if (identityMap$$4 .containsKey(identity$$2)) {
      // A reserved identity has no finished instance behind it yet, so reading stops with an
      // exception.
      if (identityMap$$4 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      snsConfig$$1 = ((SnsConfig) identityMap$$4 .get(identity$$2));
    } else {
      // The new instance is stored under a reserved key before its fields are read, and under the
      // parcel's identity once they are.
      int key$$2 = identityMap$$4 .reserve();
      SnsConfig snsConfig$$3 = new SnsConfig();
      identityMap$$4 .put(key$$2, snsConfig$$3);
      snsConfig$$3 .code = parcel$$2 .readString();
      // Only exactly 1 reads back as true; 0 or any other value gives false.
      snsConfig$$3 .isEnabled = (parcel$$2 .readInt() == ((int) 1 ));
      snsConfig$$3 .label = parcel$$2 .readString();
      identityMap$$4 .put(identity$$2, snsConfig$$3);
      snsConfig$$1 = snsConfig$$3;
    }
    return snsConfig$$1;
  }
}
