/*
 * Packs a WebFont into a Parcel and rebuilds it: an identity key, then otfUrl, fontId and woffUrl.
 * write and read share an IdentityCollection with whichever wrapper calls them, so a font object
 * reached twice is stored once. CREATOR and writeToParcel use a fresh collection for each parcel.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WebFont$$Parcelable implements Parcelable, ParcelWrapper<WebFont> {
    private WebFont webFont;

    /**
     * Android uses this to rebuild the wrapper from a parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<WebFont$$Parcelable> CREATOR = new Creator<WebFont$$Parcelable>() {
        public WebFont$$Parcelable createFromParcel(Parcel parcel) {
            return new WebFont$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WebFont$$Parcelable[] newArray(int size) {
            return new WebFont$$Parcelable[size];
        }
    };

    public WebFont$$Parcelable(WebFont webFont) {
        this.webFont = webFont;
    }

    public WebFont getParcel() {
        return this.webFont;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.webFont, parcel, flags, new IdentityCollection());
    }

    /**
     * The field order otfUrl, fontId, woffUrl must stay in step with read, which consumes the same
     * three values in turn.
     */
    public static void write(WebFont webFont, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(webFont);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(webFont));
        parcel.writeString(webFont.otfUrl);
        parcel.writeInt(webFont.fontId);
        parcel.writeString(webFont.woffUrl);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the earlier instance for a finished key and throws for a reserved one. Otherwise it
     * registers an empty WebFont under a reserved key, fills it, then stores it under the key read
     * at the start.
     */
    public static WebFont read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (WebFont) identityCollection.get(identity);
        }
        int reserve = identityCollection.reserve();
        WebFont webFont = new WebFont();
        identityCollection.put(reserve, webFont);
        String readString = parcel.readString();
        webFont.otfUrl = readString;
        int readInt = parcel.readInt();
        webFont.fontId = readInt;
        readString = parcel.readString();
        webFont.woffUrl = readString;
        identityCollection.put(identity, webFont);
        return webFont;
    }
}
