/*
 * Converts a Comment to and from a Parcel, writing its scalar fields directly and passing its User
 * and Article to their own writers and readers. One IdentityCollection is shared through the whole
 * tree, so an instance that appears twice is written once and reused by key when read. read
 * registers the new Comment under a reservation before reading nested objects, and throws if it
 * meets a key that is still reserved.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Comment$$Parcelable
    implements Parcelable, ParcelWrapper<Comment>
{

  private Comment comment;

  public Comment$$Parcelable(Comment comment) {
    this.comment = comment;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(comment, parcel, flags, new IdentityCollection());
  }

  public static void write(Comment comment, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(comment);
    // The instance was already written in this parcel, so only its key is emitted.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(comment));
      parcel.writeLong(comment.createdAt);
      parcel.writeString(comment.htmlBody);
      parcel.writeLong(comment.id);
      parcel.writeString(comment.body);
      // The user and article sit between body and status in the stream, and read must take them in
      // this same sequence.
      User$$Parcelable.write(comment.user, parcel, flags, identityMap);
      Article$$Parcelable.write(comment.article, parcel, flags, identityMap);
      parcel.writeString(comment.status);
    }
  }

  @Override
  public Comment getParcel() {
    return comment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<Comment$$Parcelable> CREATOR = new Parcelable.Creator<Comment$$Parcelable>() {
    @Override
    public Comment$$Parcelable createFromParcel(Parcel parcel) {
      return new Comment$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Comment$$Parcelable[] newArray(int size) {
      return new Comment$$Parcelable[size];
    }
  };

  public static Comment read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key points to a Comment whose read is still in progress, so it cannot be
      // returned whole.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Comment) identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    Comment comment = new Comment();
    identityMap.put(reservation, comment);
    comment.createdAt = parcel.readLong();
    comment.htmlBody = parcel.readString();
    comment.id = parcel.readLong();
    comment.body = parcel.readString();
    comment.user = User$$Parcelable.read(parcel, identityMap);
    comment.article = Article$$Parcelable.read(parcel, identityMap);
    comment.status = parcel.readString();
    // Stored under the key from the parcel only after the nested user and article are read.
    identityMap.put(identity, comment);
    return comment;
  }

}
