/*
 * Carries a single Report.Type through a Parcel as its constant name. The name is preceded by an
 * identity int from the IdentityCollection, so a repeated value can be written as just that
 * number.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Report$Type$$Parcelable
    implements Parcelable, ParcelWrapper<Report.Type>
{

  private Report.Type type$$0;
  public final static Creator<Report$Type$$Parcelable> CREATOR = new Creator<Report$Type$$Parcelable>() {


    @Override
    public Report$Type$$Parcelable createFromParcel(Parcel parcel) {
      return new Report$Type$$Parcelable(Report$Type$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Report$Type$$Parcelable[] newArray(int size) {
      return new Report$Type$$Parcelable[size] ;
    }

  }
  ;

  public Report$Type$$Parcelable(Report.Type type$$2) {
    type$$0 = type$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(type$$0, parcel$$2, flags, new IdentityCollection());
  }

  /**
   * For a first occurrence, this writes the new identity and then name(). A null type is written
   * as a null string.
   */
  public static void write(Report.Type type$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$6) {
    int identity$$3 = identityMap$$6 .getKey(type$$2);
    if (identity$$3 != -1) {
      parcel$$2 .writeInt(identity$$3);
    } else {
      parcel$$2 .writeInt(identityMap$$6 .put(type$$2));
      parcel$$2 .writeString(((type$$2!= null)?(type$$2 .name()):null));
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Report.Type getParcel() {
    return type$$0;
  }

  public static Report.Type read(Parcel parcel$$2, IdentityCollection identityMap$$4) {
    Report.Type type$$1;
    int identity$$2 = parcel$$2 .readInt();
    // An identity already in the map returns the stored value. A reserved entry has no finished
    // value behind it yet, so reading stops with ParcelerRuntimeException.
    if (identityMap$$4 .containsKey(identity$$2)) {
      if (identityMap$$4 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      type$$1 = ((Report.Type) identityMap$$4 .get(identity$$2));
    } else {
      // No slot is reserved here; the value is stored under the identity only after its name is
      // read. A null string yields a null Type, and an unknown name makes Enum.valueOf throw.
      String name$$1 = parcel$$2 .readString();
      type$$1 = ((Report.Type) ((name$$1 == null)?null:Enum.valueOf(Report.Type.class, name$$1)));
      identityMap$$4 .put(identity$$2, type$$1);
    }
    return type$$1;
  }
}
