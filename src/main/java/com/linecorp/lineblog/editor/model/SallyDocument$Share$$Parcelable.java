/*
 * Writes a SallyDocument.Share into an Android Parcel and rebuilds it, following the same identity
 * scheme as the document's wrapper. That wrapper calls the static write and read with its own
 * IdentityCollection, so a Share referenced twice is sent only once. Fields go out in a fixed
 * order (twitterEnabled, lineHomeEnabled, comment, lineTalkEnabled), and read must follow it
 * exactly.
 */
package com.linecorp.lineblog.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class SallyDocument$Share$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.editor.model.SallyDocument.Share>
{

    private com.linecorp.lineblog.editor.model.SallyDocument.Share share$$0;
    /**
     * Each top-level rebuild starts a new IdentityCollection, so ids only have meaning within one
     * parcel.
     */
    public static final Parcelable.Creator<SallyDocument$Share$$Parcelable> CREATOR = new Parcelable.Creator<SallyDocument$Share$$Parcelable>()
    {

        public SallyDocument$Share$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SallyDocument$Share$$Parcelable(read(parcel, (new org.parceler.IdentityCollection())));
        }

        public SallyDocument$Share$$Parcelable[] newArray(int size)
        {
            return new SallyDocument$Share$$Parcelable[size];
        }

    }
    ;

    public SallyDocument$Share$$Parcelable(com.linecorp.lineblog.editor.model.SallyDocument.Share object)
    {
        share$$0 = object;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(share$$0, parcel, flags, (new org.parceler.IdentityCollection()));
    }

    public static void write(com.linecorp.lineblog.editor.model.SallyDocument.Share share$$2, Parcel parcel$$0, int flags, org.parceler.IdentityCollection identityMap$$0)
    {
        // A Share already seen in this collection is written as its id alone, and read then
        // returns the instance it built first.
        int identity$$0 = identityMap$$0 .getKey(share$$2);
        if (identity$$0 != -1)
        {
            parcel$$0 .writeInt(identity$$0);
            return;
        }
        parcel$$0 .writeInt(identityMap$$0 .put(share$$2));
        // Each flag is written as 1 or 0 and read back as true only when it equals 1.
        parcel$$0 .writeInt((share$$2 .twitterEnabled ? 1 : 0));
        parcel$$0 .writeInt((share$$2 .lineHomeEnabled ? 1 : 0));
        parcel$$0 .writeString(share$$2 .comment);
        parcel$$0 .writeInt((share$$2 .lineTalkEnabled ? 1 : 0));
    }

    public com.linecorp.lineblog.editor.model.SallyDocument.Share getParcel()
    {
        return share$$0;
    }

    public static com.linecorp.lineblog.editor.model.SallyDocument.Share read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$1)
    {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1))
        {
            // A reserved id means this Share is still being built, so the reference forms a loop
            // and reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$1))
            {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
             else
            {
                return ((com.linecorp.lineblog.editor.model.SallyDocument.Share) identityMap$$1 .get(identity$$1));
            }
        } else
        {
            // The blank Share takes a reserved slot before its fields are read, and it is stored
            // under the parcel's id once complete.
            int reservation$$0 = identityMap$$1 .reserve();
            com.linecorp.lineblog.editor.model.SallyDocument.Share share$$3 = new com.linecorp.lineblog.editor.model.SallyDocument.Share();
            identityMap$$1 .put(reservation$$0, share$$3);
            share$$3 .twitterEnabled = (parcel$$1 .readInt() == 1);
            share$$3 .lineHomeEnabled = (parcel$$1 .readInt() == 1);
            share$$3 .comment = parcel$$1 .readString();
            share$$3 .lineTalkEnabled = (parcel$$1 .readInt() == 1);
            identityMap$$1 .put(identity$$1, share$$3);
            return share$$3;
        }
    }

    public int describeContents()
    {
        return 0;
    }

}
