/*
 * Wraps the suggested-blog adapter state so it can travel in a Parcel, using Parceler's identity
 * tracking. One state instance is written in full once, and any later reference to it becomes just
 * its key. write emits the identity key, followed by the suggested-blog list only on first sight,
 * and read must mirror exactly that order. The CREATOR rebuilds the wrapper using a fresh identity
 * collection, and getParcel hands the unwrapped state back.
 */
package com.linecorp.lineblog.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.lineblog.util.ParcelableList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SuggestedBlogArticleListAdapter$AdapterState$$Parcelable implements Parcelable, ParcelWrapper<SuggestedBlogArticleListAdapter.AdapterState> {

    private SuggestedBlogArticleListAdapter.AdapterState adapterState;

    public SuggestedBlogArticleListAdapter$AdapterState$$Parcelable(SuggestedBlogArticleListAdapter.AdapterState state) {
        adapterState = state;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(adapterState, parcel, flags, new IdentityCollection());
    }

    public static void write(SuggestedBlogArticleListAdapter.AdapterState state, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an instance not yet written; otherwise only the earlier key goes out
        // and the list is skipped.
        int identity = identityCollection.getKey(state);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityCollection.put(state));
            ParcelableList.ParcelConverter parcelconverter = new ParcelableList.ParcelConverter();
            parcelconverter.toParcel(state.suggestedBlogList, parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SuggestedBlogArticleListAdapter.AdapterState getParcel() {
        return adapterState;
    }

    public static final Parcelable.Creator<SuggestedBlogArticleListAdapter$AdapterState$$Parcelable> CREATOR = new Parcelable.Creator<SuggestedBlogArticleListAdapter$AdapterState$$Parcelable>() {
        @Override
        public SuggestedBlogArticleListAdapter$AdapterState$$Parcelable createFromParcel(Parcel parcel) {
            return new SuggestedBlogArticleListAdapter$AdapterState$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SuggestedBlogArticleListAdapter$AdapterState$$Parcelable[] newArray(int size) {
            return new SuggestedBlogArticleListAdapter$AdapterState$$Parcelable[size];
        }
    };

    public static SuggestedBlogArticleListAdapter.AdapterState read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key that is still reserved means this state is being read while its own read is
        // in progress, so the instance graph loops and reading stops with an exception.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SuggestedBlogArticleListAdapter.AdapterState) identityCollection.get(identity);
        }
        else {
            // The reserved key is registered before the list is read, so a nested reference to
            // this state trips the check above. Afterwards the state is also stored under the key
            // read from the parcel, for later references.
            int key = identityCollection.reserve();
            SuggestedBlogArticleListAdapter.AdapterState state = new SuggestedBlogArticleListAdapter.AdapterState();
            identityCollection.put(key, state);
            ParcelableList.ParcelConverter parcelconverter = new ParcelableList.ParcelConverter();
            state.suggestedBlogList = (ParcelableList<com.linecorp.lineblog.model.SuggestedBlog>) parcelconverter.fromParcel(parcel);
            identityCollection.put(identity, state);
            return state;
        }
    }

}
