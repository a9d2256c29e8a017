/*
 * Wraps a Report so Android can pass it through a Parcel. The static write and read methods handle
 * its fields in one fixed order. Both use an IdentityCollection that tracks objects already
 * handled in one pass, so a Report seen twice is written once and then referenced by its integer
 * identity.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Report$$Parcelable
    implements Parcelable, ParcelWrapper<Report>
{

  private Report report$$0;
  /**
   * Android looks up this static field to rebuild the wrapper. Each call starts a new
   * IdentityCollection, so identities never carry over between parcels.
   */
  public final static Creator<Report$$Parcelable> CREATOR = new Creator<Report$$Parcelable>() {


    @Override
    public Report$$Parcelable createFromParcel(Parcel parcel) {
      return new Report$$Parcelable(Report$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Report$$Parcelable[] newArray(int size) {
      return new Report$$Parcelable[size] ;
    }

  }
  ;

  public Report$$Parcelable(Report report$$2) {
    report$$0 = report$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$4, int flags) {
    write(report$$0, parcel$$4, flags, new IdentityCollection());
  }

  /**
   * Layout for a new Report is the identity int, then blogName. Each Long follows as a marker int
   * (-1 for null, 1 for present) and then the long. Last comes the type constant's name, or null.
   * read must consume the fields in exactly this order.
   */
  public static void write(Report report$$2, Parcel parcel$$4, int flags, IdentityCollection identityMap$$8) {
    int identity$$5 = identityMap$$8 .getKey(report$$2);
    // A key other than -1 means this object was already written in this pass, so only its identity
    // goes out.
    if (identity$$5 != -1) {
      parcel$$4 .writeInt(identity$$5);
    } else {
      parcel$$4 .writeInt(identityMap$$8 .put(report$$2));
      parcel$$4 .writeString(report$$2 .blogName);
      if (report$$2 .articleId == null) {
        parcel$$4 .writeInt(((int) -1 ));
      } else {
        parcel$$4 .writeInt(((int) 1 ));
        parcel$$4 .writeLong(report$$2 .articleId);
      }
      if (report$$2 .commentId == null) {
        parcel$$4 .writeInt(((int) -1 ));
      } else {
        parcel$$4 .writeInt(((int) 1 ));
        parcel$$4 .writeLong(report$$2 .commentId);
      }
      parcel$$4 .writeString(report$$2 .type == null?null:report$$2 .type.name());
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Report getParcel() {
    return report$$0;
  }

  public static Report read(Parcel parcel$$16, IdentityCollection identityMap$$13) {
    Report report$$3;
    int identity$$17 = parcel$$16 .readInt();
    if (identityMap$$13 .containsKey(identity$$17)) {
      if (identityMap$$13 .isReserved(identity$$17)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      report$$3 = ((Report) identityMap$$13 .get(identity$$17));
    } else {
      int key$$15 = identityMap$$13 .reserve();
      Report report$$1 = new Report();
      identityMap$$13 .put(key$$15, report$$1);
      report$$1 .blogName = parcel$$16 .readString();
      // Any negative marker means null. For example, marker -1 skips the long, while marker 1
      // reads the long that follows.
      report$$1 .articleId = parcel$$16 .readInt() < ((int) 0 )?null:parcel$$16 .readLong();
      report$$1 .commentId = parcel$$16 .readInt() < ((int) 0 )?null:parcel$$16 .readLong();
      String name$$2 = parcel$$16 .readString();
      // Enum.valueOf throws IllegalArgumentException if the name matches no Type constant, so
      // renaming a constant breaks parcels already written with the old name.
      report$$1 .type = (name$$2 == null?null:((Report.Type) Enum.valueOf(Report.Type.class, name$$2)));
      identityMap$$13 .put(identity$$17, report$$1);
      report$$3 = report$$1;
    }
    return report$$3;
  }
}
