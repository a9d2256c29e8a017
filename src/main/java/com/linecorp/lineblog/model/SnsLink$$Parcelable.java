/*
 * Moves an SnsLink through a Parcel as an identity int followed by its code and url strings. write
 * and read must keep those two strings in the same order. Within one pass, the IdentityCollection
 * reduces a repeated instance to its identity.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SnsLink$$Parcelable
    implements Parcelable, ParcelWrapper<SnsLink>
{

  private SnsLink snsLink$$0;
  /**
   * Android requires this static field to rebuild the wrapper, and each rebuild gets its own
   * IdentityCollection.
   */
  public final static Creator<SnsLink$$Parcelable> CREATOR = new Creator<SnsLink$$Parcelable>() {


    @Override
    public SnsLink$$Parcelable createFromParcel(Parcel parcel) {
      return new SnsLink$$Parcelable(SnsLink$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public SnsLink$$Parcelable[] newArray(int size) {
      return new SnsLink$$Parcelable[size] ;
    }

  }
  ;

  public SnsLink$$Parcelable(SnsLink snsLink$$2) {
    snsLink$$0 = snsLink$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(snsLink$$0, parcel$$2, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 when the link is new. put then assigns it the next identity, which is
   * written before its fields.
   */
  public static void write(SnsLink snsLink$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$6) {
    int identity$$3 = identityMap$$6 .getKey(snsLink$$2);
    if (identity$$3 != -1) {
      parcel$$2 .writeInt(identity$$3);
    } else {
      parcel$$2 .writeInt(identityMap$$6 .put(snsLink$$2));
      parcel$$2 .writeString(snsLink$$2 .code);
      parcel$$2 .writeString(snsLink$$2 .url);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public SnsLink getParcel() {
    return snsLink$$0;
  }

  public static SnsLink read(Parcel parcel$$2, IdentityCollection identityMap$$4) {
    SnsLink snsLink$$1;
    int identity$$2 = parcel$$2 .readInt();
    // A known, finished identity returns the SnsLink object already built, so shared references
    // stay shared after reading.
    if (identityMap$$4 .containsKey(identity$$2)) {
      if (identityMap$$4 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      snsLink$$1 = ((SnsLink) identityMap$$4 .get(identity$$2));
    } else {
      // The empty instance is stored under a reserved key before its fields are read, and under
      // the parcel's identity afterwards.
      int key$$2 = identityMap$$4 .reserve();
      SnsLink snsLink$$3 = new SnsLink();
      identityMap$$4 .put(key$$2, snsLink$$3);
      snsLink$$3 .code = parcel$$2 .readString();
      snsLink$$3 .url = parcel$$2 .readString();
      identityMap$$4 .put(identity$$2, snsLink$$3);
      snsLink$$1 = snsLink$$3;
    }
    return snsLink$$1;
  }
}
