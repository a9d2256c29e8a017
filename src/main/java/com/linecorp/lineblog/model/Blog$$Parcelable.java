/*
 * Flattens a Blog into an Android Parcel field by field and rebuilds it again, so it can pass
 * through Parcelable channels. write records each instance in an IdentityCollection and, when the
 * same instance comes up again, emits only its integer key, so shared references stay shared. read
 * mirrors this, resolving known keys from the map and throwing if a key is still reserved. The
 * SnsLink list and the User are handed to their own static write and read with the same identity
 * map. The field order in write and read must match exactly, because the Parcel stores no field
 * names.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Blog$$Parcelable
    implements Parcelable, ParcelWrapper<Blog>
{

  private Blog blog;

  public Blog$$Parcelable(Blog blog) {
    this.blog = blog;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts with an empty identity map, so keys only remove duplicates
    // within this one parcel.
    write(blog, parcel, flags, new IdentityCollection());
  }

  public static void write(Blog blog, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 when this instance has not yet been written with this map.
    int identity = identityMap.getKey(blog);
    if (identity != -1) {
      // For a repeated instance only the key goes out, and read returns the object it already
      // built for that key instead of reading fields.
      parcel.writeInt(identity);
    } else {
      // put assigns the key that is written ahead of the fields, so read can later register the
      // rebuilt Blog under the same number.
      parcel.writeInt(identityMap.put(blog));
      parcel.writeString(blog.headerImageUrl);
      parcel.writeString(blog.description);
      if (blog.externalServiceLink == null) {
        // A size of -1 stands for a null list and an empty list writes 0; read turns any negative
        // size back into null.
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(blog.externalServiceLink.size());
        for (SnsLink link : blog.externalServiceLink) {
          SnsLink$$Parcelable.write(link, parcel, flags, identityMap);
        }
      }
      parcel.writeString(blog.title);
      parcel.writeString(blog.url);
      // Booleans travel as the ints 1 or 0, and read treats only 1 as true.
      parcel.writeInt(blog.isFollowed ? 1 : 0);
      parcel.writeInt(blog.isOfficial ? 1 : 0);
      parcel.writeLong(blog.createdAt);
      parcel.writeInt(blog.isSubscribed ? 1 : 0);
      parcel.writeInt(blog.hasLineOfficialAccount ? 1 : 0);
      parcel.writeString(blog.name);
      parcel.writeInt(blog.displayExternalServiceLink ? 1 : 0);
      parcel.writeLong(blog.id);
      parcel.writeString(blog.iconUrl);
      parcel.writeInt(blog.followerCount);
      User$$Parcelable.write(blog.user, parcel, flags, identityMap);
    }
  }

  @Override
  public Blog getParcel() {
    return blog;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<Blog$$Parcelable> CREATOR = new Parcelable.Creator<Blog$$Parcelable>() {
    @Override
    public Blog$$Parcelable createFromParcel(Parcel parcel) {
      return new Blog$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Blog$$Parcelable[] newArray(int size) {
      return new Blog$$Parcelable[size];
    }
  };

  public static Blog read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key already in the map refers to an instance read earlier in this same parcel.
    if (identityMap.containsKey(identity)) {
      // A reserved key belongs to an object whose read has not finished, so instead of returning a
      // half-filled instance this throws.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Blog) identityMap.get(identity);
    }
    // The empty Blog is registered under a reservation before its fields are read, and is stored
    // under the parcel's own key only at the end.
    int reservation = identityMap.reserve();
    Blog blog = new Blog();
    identityMap.put(reservation, blog);
    blog.headerImageUrl = parcel.readString();
    blog.description = parcel.readString();
    int size = parcel.readInt();
    // A negative size yields null and the loop is skipped, while size 0 gives an empty list; with
    // size 3 the loop reads three SnsLinks in sequence.
    ArrayList<SnsLink> linkList = (size < 0 ? null : new ArrayList<SnsLink>(size));
    for (int i = 0; i < size; i++) {
      linkList.add(SnsLink$$Parcelable.read(parcel, identityMap));
    }
    blog.externalServiceLink = linkList;
    blog.title = parcel.readString();
    blog.url = parcel.readString();
    blog.isFollowed = parcel.readInt() == 1;
    blog.isOfficial = parcel.readInt() == 1;
    blog.createdAt = parcel.readLong();
    blog.isSubscribed = parcel.readInt() == 1;
    blog.hasLineOfficialAccount = parcel.readInt() == 1;
    blog.name = parcel.readString();
    blog.displayExternalServiceLink = parcel.readInt() == 1;
    blog.id = parcel.readLong();
    blog.iconUrl = parcel.readString();
    blog.followerCount = parcel.readInt();
    blog.user = User$$Parcelable.read(parcel, identityMap);
    identityMap.put(identity, blog);
    return blog;
  }

}
