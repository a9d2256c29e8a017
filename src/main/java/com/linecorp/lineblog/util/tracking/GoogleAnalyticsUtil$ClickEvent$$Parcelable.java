/*
 * Lets a GoogleAnalyticsUtil.ClickEvent travel through an Android Parcel using the Parceler
 * library. writeToParcel and CREATOR delegate to the static write and read, which share an
 * IdentityCollection so an instance met twice in one pass is written once and read back as the
 * same object. Fields go in the fixed order action, label, category, with enums stored by name,
 * and read must keep the same order as write.
 */
package com.linecorp.lineblog.util.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GoogleAnalyticsUtil$ClickEvent$$Parcelable implements Parcelable, ParcelWrapper<GoogleAnalyticsUtil.ClickEvent> {

	private GoogleAnalyticsUtil.ClickEvent clickEvent$$0;

	public static final Parcelable.Creator<GoogleAnalyticsUtil$ClickEvent$$Parcelable> CREATOR = new Parcelable.Creator<GoogleAnalyticsUtil$ClickEvent$$Parcelable>() {
		@Override
		public GoogleAnalyticsUtil$ClickEvent$$Parcelable createFromParcel(Parcel parcel$$3) {
			return new GoogleAnalyticsUtil$ClickEvent$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}

		@Override
		public GoogleAnalyticsUtil$ClickEvent$$Parcelable[] newArray(int n) {
			return new GoogleAnalyticsUtil$ClickEvent$$Parcelable[n];
		}

	};

	public GoogleAnalyticsUtil$ClickEvent$$Parcelable(GoogleAnalyticsUtil.ClickEvent clickEvent$$2) {
		this.clickEvent$$0 = clickEvent$$2;
	}

	@Override public void writeToParcel(Parcel parcel$$4, int flags) {
		write(clickEvent$$0, parcel$$4, flags, new IdentityCollection());
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public GoogleAnalyticsUtil.ClickEvent getParcel() {
		return clickEvent$$0;
	}

	/**
	 * The first int is the identity key: a key already filled returns the instance built earlier,
	 * and a key that is only reserved means the object refers back to itself before it is
	 * finished, which stops deserialization.
	 */
	public static GoogleAnalyticsUtil.ClickEvent read(Parcel parcel$$5, IdentityCollection identity$$2) {
		int int$$0 = parcel$$5.readInt();
		if (identity$$2.containsKey(int$$0)) {
			if (identity$$2.isReserved(int$$0)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			return (GoogleAnalyticsUtil.ClickEvent) identity$$2.get(int$$0);
		}
		GoogleAnalyticsUtil.ClickEvent clickEvent$$1;
		// A fresh slot is reserved and filled with the new object before its fields are read, so
		// references met while reading can resolve to it.
		int int$$1 = identity$$2.reserve();
		clickEvent$$1 = new GoogleAnalyticsUtil.ClickEvent();
		identity$$2.put(int$$1, clickEvent$$1);
        String enumName$$0 = parcel$$5.readString();
		// A null name restores a null enum; a name that no constant has makes Enum.valueOf throw
		// IllegalArgumentException.
		clickEvent$$1.action = enumName$$0 == null ? null : Enum.valueOf(GoogleAnalyticsUtil.Action.class, enumName$$0);
		clickEvent$$1.label = parcel$$5.readString();
        String enumName$$1 = parcel$$5.readString();
		clickEvent$$1.category = enumName$$1 == null ? null : Enum.valueOf(GoogleAnalyticsUtil.Category.class, enumName$$1);
		identity$$2.put(int$$0, clickEvent$$1);
		return clickEvent$$1;
	}

	public static void write(GoogleAnalyticsUtil.ClickEvent clickEvent$$3, Parcel parcel$$6, int flags$$0, IdentityCollection identity$$3) {
		int int$$2 = identity$$3.getKey(clickEvent$$3);
		// -1 means this instance has not been written in this pass; any other key is written
		// alone, and read then returns the instance it already built for that key.
		if (int$$2 != -1) {
			parcel$$6.writeInt(int$$2);
		}
        else {
			parcel$$6.writeInt(identity$$3.put(clickEvent$$3));
            GoogleAnalyticsUtil.Action enum$$0 = clickEvent$$3.action;
			parcel$$6.writeString(enum$$0 == null ? null : enum$$0.name());
			parcel$$6.writeString(clickEvent$$3.label);
            GoogleAnalyticsUtil.Category enum$$1 = clickEvent$$3.category;
			parcel$$6.writeString(enum$$1 == null ? null : enum$$1.name());
		}
	}

}
