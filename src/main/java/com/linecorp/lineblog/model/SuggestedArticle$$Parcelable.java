/*
 * Carries a SuggestedArticle through a Parcel as an identity int followed by its one field,
 * sampleImageUrl. The static write and read share an IdentityCollection for each pass. The CREATOR
 * and writeToParcel entry points each start a new one.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SuggestedArticle$$Parcelable
    implements Parcelable, ParcelWrapper<SuggestedArticle>
{

  /**
   * The wrapped article, set by the constructor and returned unchanged by getParcel.
   */
  private SuggestedArticle suggestedArticle$$0;
  public final static Creator<SuggestedArticle$$Parcelable> CREATOR = new Creator<SuggestedArticle$$Parcelable>() {


    @Override
    public SuggestedArticle$$Parcelable createFromParcel(Parcel parcel) {
      return new SuggestedArticle$$Parcelable(SuggestedArticle$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public SuggestedArticle$$Parcelable[] newArray(int size) {
      return new SuggestedArticle$$Parcelable[size] ;
    }

  }
  ;

  public SuggestedArticle$$Parcelable(SuggestedArticle suggestedArticle$$2) {
    suggestedArticle$$0 = suggestedArticle$$2;
  }

  /**
   * Writing begins with an empty IdentityCollection, so the article written here gets a new
   * identity.
   */
  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    write(suggestedArticle$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(SuggestedArticle suggestedArticle$$2, Parcel parcel$$2, int flags, IdentityCollection identityMap$$6) {
    int identity$$3 = identityMap$$6 .getKey(suggestedArticle$$2);
    // If the article was seen before in this pass, only the identity int is written, and read
    // resolves it to the instance already rebuilt.
    if (identity$$3 != -1) {
      parcel$$2 .writeInt(identity$$3);
    } else {
      parcel$$2 .writeInt(identityMap$$6 .put(suggestedArticle$$2));
      parcel$$2 .writeString(suggestedArticle$$2 .sampleImageUrl);
    }
  }

  /**
   * Zero declares that the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public SuggestedArticle getParcel() {
    return suggestedArticle$$0;
  }

  public static SuggestedArticle read(Parcel parcel$$2, IdentityCollection identityMap$$4) {
    SuggestedArticle suggestedArticle$$1;
    int identity$$2 = parcel$$2 .readInt();
    // Identities already in the map resolve to the stored article unless they are still reserved,
    // which raises ParcelerRuntimeException.
    if (identityMap$$4 .containsKey(identity$$2)) {
      if (identityMap$$4 .isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      suggestedArticle$$1 = ((SuggestedArticle) identityMap$$4 .get(identity$$2));
    } else {
      int key$$2 = identityMap$$4 .reserve();
      SuggestedArticle suggestedArticle$$3 = new SuggestedArticle();
      identityMap$$4 .put(key$$2, suggestedArticle$$3);
      // A null url, written as a null string, reads back as null.
      suggestedArticle$$3 .sampleImageUrl = parcel$$2 .readString();
      identityMap$$4 .put(identity$$2, suggestedArticle$$3);
      suggestedArticle$$1 = suggestedArticle$$3;
    }
    return suggestedArticle$$1;
  }
}
