/*
 * Lets a Media travel in an Android Parcel by writing and reading its fields through direct
 * access. The static write and read share an IdentityCollection that maps objects to integer keys.
 * An object seen for the first time is sent as a new key followed by its fields. Later sightings
 * send only the key, so repeated references come back as one instance. Both methods must keep the
 * same field order. The nested Thumbnail goes through Media$Thumbnail$$Parcelable with the same
 * collection.
 */
package com.linecorp.lineblog.model;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Media$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.Media> {

	private com.linecorp.lineblog.model.Media media$$0;

	public Media$$Parcelable(com.linecorp.lineblog.model.Media media$$2) {
		media$$0 = media$$2;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
		// Each top-level write begins with an empty identity collection.
		write(media$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
	}

	public static void write(com.linecorp.lineblog.model.Media media$$1, android.os.Parcel parcel$$1,
			int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
		// getKey returns -1 for an object not yet written; any other value means only that key is
		// emitted, and the reader hands back the earlier instance.
		int identity$$0 = identityMap$$0.getKey(media$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			parcel$$1.writeInt(identityMap$$0.put(media$$1));
			// The parcel stores values by position with no names, so this order must match read()
			// exactly, field for field.
			parcel$$1.writeLong(media$$1.createdAt);
			// Sharing the caller's identity collection means a Thumbnail referenced by several
			// Media in one parcel is written only once.
			com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable.write(media$$1.thumbnail,
					parcel$$1, flags$$0, identityMap$$0);
			parcel$$1.writeInt(media$$1.size);
			parcel$$1.writeString(media$$1.name);
			parcel$$1.writeInt(media$$1.width);
			parcel$$1.writeString(media$$1.mediaType);
			parcel$$1.writeLong(media$$1.id);
			parcel$$1.writeString(media$$1.type);
			parcel$$1.writeString(media$$1.url);
			parcel$$1.writeInt(media$$1.height);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.linecorp.lineblog.model.Media getParcel() {
		return media$$0;
	}

	public static com.linecorp.lineblog.model.Media read(android.os.Parcel parcel$$2,
			org.parceler.IdentityCollection identityMap$$1) {
		int identity$$1 = parcel$$2.readInt();
		// A key already in the map belongs to an object that was read earlier in this parcel or is
		// still being read.
		if (identityMap$$1.containsKey(identity$$1)) {
			// A key that is still only reserved means the object refers back to itself before it
			// was finished, which stops deserialization with ParcelerRuntimeException.
			if (identityMap$$1.isReserved(identity$$1)) {
				throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.linecorp.lineblog.model.Media) identityMap$$1.get(identity$$1);
		} else {
			// The new object is registered under a reserved key before its fields are read, so
			// nested reads can see that it is in progress.
			int key$$2 = identityMap$$1.reserve();
			com.linecorp.lineblog.model.Media media$$3 = new com.linecorp.lineblog.model.Media();
			identityMap$$1.put(key$$2, media$$3);
			media$$3.createdAt = parcel$$2.readLong();
			media$$3.thumbnail = com.linecorp.lineblog.model.Media$Thumbnail$$Parcelable
					.read(parcel$$2, identityMap$$1);
			media$$3.size = parcel$$2.readInt();
			media$$3.name = parcel$$2.readString();
			media$$3.width = parcel$$2.readInt();
			media$$3.mediaType = parcel$$2.readString();
			media$$3.id = parcel$$2.readLong();
			media$$3.type = parcel$$2.readString();
			media$$3.url = parcel$$2.readString();
			media$$3.height = parcel$$2.readInt();
			// Storing the finished object under the key from the parcel lets every later
			// occurrence of that key return this same instance.
			identityMap$$1.put(identity$$1, media$$3);
			return media$$3;
		}
	}

	public static final android.os.Parcelable.Creator<com.linecorp.lineblog.model.Media$$Parcelable> 
		CREATOR = new android.os.Parcelable.Creator<com.linecorp.lineblog.model.Media$$Parcelable>() {
		@Override
		public com.linecorp.lineblog.model.Media$$Parcelable createFromParcel(
				android.os.Parcel parcel$$3) {
			// Each top-level read uses a fresh collection, so instance sharing holds only within
			// one parcel.
			return new com.linecorp.lineblog.model.Media$$Parcelable(read(
				parcel$$3,
				new org.parceler.IdentityCollection()));
		}

		@Override
		public com.linecorp.lineblog.model.Media$$Parcelable[] newArray(int size$$0) {
			return new com.linecorp.lineblog.model.Media$$Parcelable[size$$0];
		}

	};

}
