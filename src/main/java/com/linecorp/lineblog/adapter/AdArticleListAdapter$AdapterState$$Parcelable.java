/*
 * Lets an AdArticleListAdapter.AdapterState cross an Android Parcel through the Parceler runtime.
 * Writing puts an identity handle first and then the ad list through ParcelableList's converter,
 * and reading must consume the same int-then-list order. Both directions use an
 * IdentityCollection, so a state met twice in one parcel is written once and read back as the same
 * object. CREATOR starts each unmarshal with a fresh collection.
 */
package com.linecorp.lineblog.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.lineblog.util.InFeedAdManager;
import com.linecorp.lineblog.util.ParcelableList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdArticleListAdapter$AdapterState$$Parcelable implements Parcelable, ParcelWrapper<AdArticleListAdapter.AdapterState> {

	private AdArticleListAdapter.AdapterState adapterState$$0;

	public AdArticleListAdapter$AdapterState$$Parcelable(AdArticleListAdapter.AdapterState adapterState$$2) {
		adapterState$$0 = adapterState$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(adapterState$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(final AdArticleListAdapter.AdapterState adapterState$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
		// Key -1 means this state has not been written to this parcel yet; any other key is
		// written alone as a back-reference and the list is skipped.
		int handle$$0 = identityCollection$$0.getKey(adapterState$$1);
		if (handle$$0 != -1) {
			parcel$$1.writeInt(handle$$0);
			return;
		}
		// put registers the instance, and its returned key is written before the list because read
		// expects the handle first.
		parcel$$1.writeInt(identityCollection$$0.put(adapterState$$1));
		new ParcelableList.ParcelConverter<InFeedAdManager.AdInfo>().toParcel(adapterState$$1.adInfoList, parcel$$1);
	}

	@Override
	public AdArticleListAdapter.AdapterState getParcel() {
		return adapterState$$0;
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors or other special objects.
		return 0;
	}

	public static AdArticleListAdapter.AdapterState read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
		AdArticleListAdapter.AdapterState adapterState$$3;
		int handle$$1 = parcel$$2.readInt();
		// A known handle is either a finished instance to reuse or a reserved slot still being
		// built, which means the parcel refers back into itself.
		if (identityCollection$$1.containsKey(handle$$1)) {
			if (identityCollection$$1.isReserved(handle$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (AdArticleListAdapter.AdapterState) identityCollection$$1.get(handle$$1);
		}
		// The slot is reserved before the list is read, so a nested reference to this same state
		// is caught as reserved instead of recursing.
		int reservation$$0 = identityCollection$$1.reserve();
		adapterState$$3 = new AdArticleListAdapter.AdapterState();
		identityCollection$$1.put(reservation$$0, adapterState$$3);
		adapterState$$3.adInfoList = new ParcelableList.ParcelConverter<InFeedAdManager.AdInfo>().fromParcel(parcel$$2);
		// Registering under the handle read from the parcel lets later back-references in the same
		// parcel resolve to this instance.
		identityCollection$$1.put(handle$$1, adapterState$$3);
		return adapterState$$3;
	}

	public static final Parcelable.Creator<AdArticleListAdapter$AdapterState$$Parcelable> CREATOR = new Creator<AdArticleListAdapter$AdapterState$$Parcelable>() {
		@Override
		public AdArticleListAdapter$AdapterState$$Parcelable createFromParcel(Parcel parcel$$3) {
			return new AdArticleListAdapter$AdapterState$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}

		@Override
		public AdArticleListAdapter$AdapterState$$Parcelable[] newArray(int size) {
			return new AdArticleListAdapter$AdapterState$$Parcelable[size];
		}
	};
}
