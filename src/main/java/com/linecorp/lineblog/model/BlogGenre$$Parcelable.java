/*
 * Writes a BlogGenre's count, code and name to a Parcel and reads them back in that same order,
 * with the object held as a Parcelable. An IdentityCollection gives each instance an integer key
 * that is written first. A repeated instance writes only that key, and read returns the object it
 * already rebuilt for it. read throws a ParcelerRuntimeException when it meets a key still
 * reserved by a read that has not finished.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BlogGenre$$Parcelable
    implements Parcelable, ParcelWrapper<BlogGenre>
{

  private BlogGenre blogGenre;

  public BlogGenre$$Parcelable(BlogGenre blogGenre) {
    this.blogGenre = blogGenre;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new identity map for each top-level write, so keys stay local to this parcel.
    write(blogGenre, parcel, flags, new IdentityCollection());
  }

  public static void write(BlogGenre blogGenre, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(blogGenre);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(blogGenre));
      // blogCount, code and name must stay in this order, matching the reads in read.
      parcel.writeInt(blogGenre.blogCount);
      parcel.writeString(blogGenre.code);
      parcel.writeString(blogGenre.name);
    }
  }

  @Override
  public BlogGenre getParcel() {
    return blogGenre;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<BlogGenre$$Parcelable> CREATOR = new Parcelable.Creator<BlogGenre$$Parcelable>() {
    @Override
    public BlogGenre$$Parcelable createFromParcel(Parcel parcel) {
      // Reading also starts with a new identity map, matching writeToParcel.
      return new BlogGenre$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public BlogGenre$$Parcelable[] newArray(int size) {
      return new BlogGenre$$Parcelable[size];
    }
  };

  public static BlogGenre read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (BlogGenre) identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    BlogGenre blogGenre = new BlogGenre();
    // The empty object is held under a reservation while its fields are read, and is then stored
    // under the parcel's key.
    identityMap.put(reservation, blogGenre);
    blogGenre.blogCount = parcel.readInt();
    blogGenre.code = parcel.readString();
    blogGenre.name = parcel.readString();
    identityMap.put(identity, blogGenre);
    return blogGenre;
  }

}
