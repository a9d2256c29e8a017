/*
 * Wraps a PreviewForm so it can travel in an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to the static write
 * and read. Those two must visit the fields in the same order: fontId, title, body, tags. The
 * collection maps an instance to an integer key, so an instance that was already written is sent
 * as its key alone and is read back as the same object.
 */
package com.linecorp.lineblog.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PreviewForm$$Parcelable implements Parcelable, ParcelWrapper<PreviewForm> {

    private PreviewForm previewForm$$0;

    public PreviewForm$$Parcelable(PreviewForm previewForm) {
        previewForm$$0 = previewForm;
    }

    // Parcelling

    public void writeToParcel(Parcel parcel, int flags) {
        write(previewForm$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the instance's key first, and only an instance seen for the first time is registered
     * and followed by its fields.
     */
    public static void write(PreviewForm instance, Parcel parcel, int flags, IdentityCollection identitySet) {
        int hash = identitySet.getKey(instance);
        if (hash != -1) {
            parcel.writeInt(hash);
        } else {
            parcel.writeInt(identitySet.put(instance));

            parcel.writeInt(instance.fontId);
            parcel.writeString(instance.title);
            parcel.writeString(instance.body);
            // A null list is written as size -1 so that read can restore null rather than an empty
            // list, while a list of two tags writes 2 and then both strings.
            if (instance.tags == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(instance.tags.size());
                for (java.lang.String string : instance.tags) {
                    parcel.writeString(string);
                }
            }

        }
    }

    public int describeContents() {
        return 0;
    }

    public PreviewForm getParcel() {
        return previewForm$$0;
    }

    public static final Parcelable.Creator<PreviewForm$$Parcelable> CREATOR = new Parcelable.Creator<PreviewForm$$Parcelable>() {
        public PreviewForm$$Parcelable createFromParcel(Parcel parcel) {
            return new PreviewForm$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PreviewForm$$Parcelable[] newArray(int size) {
            return new PreviewForm$$Parcelable[size];
        }
    };

    /**
     * Reads the leading key, and if that key is already known it returns the cached object,
     * because write sent no fields for it.
     */
    public static PreviewForm read(Parcel parcel, IdentityCollection identityCollection) {
        int parcelable = parcel.readInt();
        if (identityCollection.containsKey(parcelable)) {
            if (identityCollection.isReserved(parcelable)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PreviewForm) identityCollection.get(parcelable);
        }

        // The key is reserved before the fields are read, and meeting a key that is still reserved
        // means the loop case that throws above.
        int key = identityCollection.reserve();
        PreviewForm previewForm = new PreviewForm();
        identityCollection.put(key, previewForm);
        previewForm.fontId = ((int)parcel.readInt());
        previewForm.title = ((java.lang.String)parcel.readString());
        previewForm.body = ((java.lang.String)parcel.readString());
        int tagsSize = parcel.readInt();
        List<java.lang.String> tags = (tagsSize < 0 ? null : new ArrayList<java.lang.String>(tagsSize));
        for (int i = 0; i < tagsSize; i++) {
            tags.add((java.lang.String)parcel.readString());
        }
        previewForm.tags = tags;
        identityCollection.put(parcelable, previewForm);

        return previewForm;
    }

}
