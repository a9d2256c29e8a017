/*
 * Moves a Media.Thumbnail into and out of an Android Parcel as width, url and height, keyed
 * through an IdentityCollection. One Thumbnail referenced twice is written once and read back as a
 * single object. Media$$Parcelable calls the static write and read with its own collection. The
 * writeToParcel and CREATOR paths each start a new collection.
 */
package com.linecorp.lineblog.model;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Media$Thumbnail$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.Media.Thumbnail> {

	private com.linecorp.lineblog.model.Media.Thumbnail thumbnail$$0;

	public Media$Thumbnail$$Parcelable(com.linecorp.lineblog.model.Media.Thumbnail thumbnail$$2) {
		thumbnail$$0 = thumbnail$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		write(thumbnail$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
	}

	public static void write(com.linecorp.lineblog.model.Media.Thumbnail thumbnail$$1, android.os.Parcel parcel$$1,
			int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
		int identity$$0 = identityMap$$0.getKey(thumbnail$$1);
		// A known object writes just its existing key; the reader resolves that key to the
		// instance it already built.
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// put assigns the next key, and that key precedes the fields so the reader can
			// register the object under it.
			parcel$$1.writeInt(identityMap$$0.put(thumbnail$$1));
			// Width, url, height: read() consumes the same three values in this same order.
			parcel$$1.writeInt(thumbnail$$1.width);
			parcel$$1.writeString(thumbnail$$1.url);
			parcel$$1.writeInt(thumbnail$$1.height);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.linecorp.lineblog.model.Media.Thumbnail getParcel() {
		return thumbnail$$0;
	}

	public static com.linecorp.lineblog.model.Media.Thumbnail read(android.os.Parcel parcel$$2,
			org.parceler.IdentityCollection identityMap$$1) {
		int identity$$1 = parcel$$2.readInt();
		// Finding the key means this Thumbnail was handled before in the same parcel.
		if (identityMap$$1.containsKey(identity$$1)) {
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new org.parceler.ParcelerRuntimeException(
					"An instance loop was detected whild building Parcelable and deseralization "
						+ "cannot continue.  This error is most likely due to using @ParcelConstructor or "
						+ "@ParcelFactory.");
			}
			return (com.linecorp.lineblog.model.Media.Thumbnail) identityMap$$1.get(identity$$1);
		} else {
			// The placeholder entry is added before the fields are read, which is how a
			// self-reference is detected as a loop.
			int key$$2 = identityMap$$1.reserve();
			com.linecorp.lineblog.model.Media.Thumbnail thumbnail$$3 = new com.linecorp.lineblog.model.Media.Thumbnail();
			identityMap$$1.put(key$$2, thumbnail$$3);
			thumbnail$$3.width = parcel$$2.readInt();
			thumbnail$$3.url = parcel$$2.readString();
			thumbnail$$3.height = parcel$$2.readInt();
			// Binding the parcel's key to the built object makes later key-only entries resolve to
			// it.
			identityMap$$1.put(identity$$1, thumbnail$$3);
			return thumbnail$$3;
		}
	}

	public static final android.os.Parcelable.Creator<com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable> CREATOR =
			new android.os.Parcelable.Creator<com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable>() {
		@Override
		public com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable createFromParcel(
				android.os.Parcel parcel$$3) {
			return new com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable(read(
				parcel$$3,
				new org.parceler.IdentityCollection()));
		}

		@Override
		public com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable[] newArray(int size$$0) {
			// Allocates an empty array of the given length, as the Parcelable.Creator contract
			// requires.
			return new com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable[size$$0];
		}
	};

}
