/*
 * Flattens a SallyDocument into an Android Parcel and rebuilds it from one, for use with the
 * Parceler library. The static write and read walk the fields in one fixed order that both must
 * keep, so a field added, removed or moved in one must change the same way in the other. One
 * IdentityCollection is passed through both calls and on into the Media and Share wrappers.
 * Because of it, an object met twice is written once and later referred to by its id. The instance
 * methods wrap a single document and start a fresh collection for each top-level parcel.
 */
package com.linecorp.lineblog.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.parceler.ParcelWrapper;

public class SallyDocument$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.editor.model.SallyDocument>
{

    /**
     * The document this wrapper holds; writeToParcel serializes it and getParcel hands back this
     * same reference.
     */
    private com.linecorp.lineblog.editor.model.SallyDocument sallyDocument$$0;
    /**
     * Android uses this to rebuild wrappers; each createFromParcel starts its own
     * IdentityCollection, so ids read from one parcel never match objects from another.
     */
    public static final Parcelable.Creator<SallyDocument$$Parcelable> CREATOR =
        new Parcelable.Creator<SallyDocument$$Parcelable>()
        {

            public SallyDocument$$Parcelable createFromParcel(Parcel parcel)
            {
                return new SallyDocument$$Parcelable(read(parcel, (new org.parceler.IdentityCollection())));
            }

            public SallyDocument$$Parcelable[] newArray(int size)
            {
                return new SallyDocument$$Parcelable[size];
            }

        }
    ;

    public SallyDocument$$Parcelable(com.linecorp.lineblog.editor.model.SallyDocument object)
    {
        sallyDocument$$0 = object;
    }

    /**
     * Delegates to the static write with a new IdentityCollection, so repeated references are
     * shared only within this one parcel.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(sallyDocument$$0, parcel, flags, (new org.parceler.IdentityCollection()));
    }

    public static void write(com.linecorp.lineblog.editor.model.SallyDocument sallyDocument$$2, Parcel parcel$$0, int flags, org.parceler.IdentityCollection identityMap$$0)
    {
        // If this object was already written through the same collection, only its id goes out,
        // and read then returns the instance it built earlier instead of a second copy.
        int identity$$0 = identityMap$$0 .getKey(sallyDocument$$2);
        if (identity$$0 != -1)
        {
            parcel$$0 .writeInt(identity$$0);
            return;
        }
        // First time seen: the object is registered and its new id is written, which read uses to
        // recognise later references to it.
        parcel$$0 .writeInt(identityMap$$0 .put(sallyDocument$$2));
        // Collections carry a length prefix where -1 means null, so null and empty stay distinct
        // after a round trip: an empty set writes 0, a null one writes -1.
        if (sallyDocument$$2 .failedMediaSet == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .failedMediaSet.size());
            String method$$1;
            // The loop's update clause writes each element after the body has fetched it.
            for (java.util.Iterator iterator$$0 = sallyDocument$$2 .failedMediaSet.iterator(); iterator$$0 .hasNext(); parcel$$0 .writeString(method$$1))
            {
                method$$1 = ((String) iterator$$0 .next());
            }

        }
        if (sallyDocument$$2 .originalVideoMap == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .originalVideoMap.size());
            java.util.Map.Entry<String, String> entry$$1;
            // Each entry goes out key first, with the value written by the update clause, so a map
            // of two entries writes 2, k1, v1, k2, v2.
            for (java.util.Iterator<java.util.Map.Entry<String, String>> iterator$$1 = sallyDocument$$2 .originalVideoMap.entrySet().iterator(); iterator$$1 .hasNext(); parcel$$0 .writeString(entry$$1.getValue()))
            {
                entry$$1 = iterator$$1 .next();
                parcel$$0 .writeString(entry$$1.getKey());
            }

        }
        if (sallyDocument$$2 .originalImageMap == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .originalImageMap.size());
            java.util.Map.Entry<String, String> entry$$2;
            for (java.util.Iterator<java.util.Map.Entry<String, String>> iterator$$2 = sallyDocument$$2 .originalImageMap.entrySet().iterator(); iterator$$2 .hasNext(); parcel$$0 .writeString(entry$$2.getValue()))
            {
                entry$$2 = iterator$$2 .next();
                parcel$$0 .writeString(entry$$2.getKey());
            }

        }
        if (sallyDocument$$2 .userAddedTags == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .userAddedTags.size());
            String string$$1;
            for (java.util.Iterator iterator$$3 = sallyDocument$$2 .userAddedTags.iterator(); iterator$$3 .hasNext(); parcel$$0 .writeString(string$$1))
            {
                string$$1 = ((String) iterator$$3 .next());
            }

        }
        // Booleans travel as 1 or 0, and read treats only 1 as true.
        parcel$$0 .writeInt((sallyDocument$$2 .allowComment ? 1 : 0));
        parcel$$0 .writeString(sallyDocument$$2 .title);
        parcel$$0 .writeString(sallyDocument$$2 .body);
        if (sallyDocument$$2 .tags == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .tags.size());
            String string$$2;
            for (java.util.Iterator iterator$$4 = sallyDocument$$2 .tags.iterator(); iterator$$4 .hasNext(); parcel$$0 .writeString(string$$2))
            {
                string$$2 = ((String) iterator$$4 .next());
            }

        }
        // A nullable Long uses a flag, -1 for null or 1 followed by the long value, and read only
        // tests whether the flag is >= 0.
        if (sallyDocument$$2 .createdAt == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeLong(sallyDocument$$2 .createdAt.longValue());
        }
        // fontId is a plain int, so it is written with no null flag.
        parcel$$0 .writeInt(sallyDocument$$2 .fontId);
        if (sallyDocument$$2 .uploadedMediaMap == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(sallyDocument$$2 .uploadedMediaMap.size());
            java.util.Map.Entry<String, com.linecorp.lineblog.model.Media> entry$$3;
            // Media values go through Media's own wrapper with the same flags and collection, so a
            // Media object stored under two keys is written once.
            for (java.util.Iterator<java.util.Map.Entry<String, com.linecorp.lineblog.model.Media>> iterator$$5 = sallyDocument$$2 .uploadedMediaMap.entrySet().iterator(); iterator$$5 .hasNext(); com.linecorp.lineblog.model.Media$$Parcelable.write(entry$$3.getValue(), parcel$$0, flags, identityMap$$0))
            {
                entry$$3 = iterator$$5 .next();
                parcel$$0 .writeString(entry$$3.getKey());
            }

        }
        // Share is written inline through its wrapper with the same identity collection, and its
        // data sits between uploadedMediaMap and id, matching the order in read.
        com.linecorp.lineblog.editor.model.SallyDocument$Share$$Parcelable.write(sallyDocument$$2 .share, parcel$$0, flags, identityMap$$0);
        if (sallyDocument$$2 .id == null)
        {
            parcel$$0 .writeInt(-1);
        }
         else
        {
            parcel$$0 .writeInt(1);
            parcel$$0 .writeLong(sallyDocument$$2 .id.longValue());
        }
        parcel$$0 .writeString(sallyDocument$$2 .status);
    }

    /**
     * Returns the held document: either the one passed to the constructor or the one rebuilt by
     * createFromParcel.
     */
    public com.linecorp.lineblog.editor.model.SallyDocument getParcel()
    {
        return sallyDocument$$0;
    }

    public static com.linecorp.lineblog.editor.model.SallyDocument read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$1)
    {
        // The first int is the id assigned in write; a known id means a back reference rather than
        // field data.
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1))
        {
            // A reserved id belongs to an object still being read, so a reference to it is a cycle
            // this path cannot resolve; a completed id is returned as the shared instance.
            if (identityMap$$1 .isReserved(identity$$1))
            {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
             else
            {
                return ((com.linecorp.lineblog.editor.model.SallyDocument) identityMap$$1 .get(identity$$1));
            }
        } else
        {
            // The new instance is stored in a reserved slot before any field is read, so nested
            // reads see its id as in progress.
            int reservation$$0 = identityMap$$1 .reserve();
            com.linecorp.lineblog.editor.model.SallyDocument sallyDocument$$3 = new com.linecorp.lineblog.editor.model.SallyDocument();
            identityMap$$1 .put(reservation$$0, sallyDocument$$3);
            int set$$0_length = parcel$$1 .readInt();
            java.util.HashSet set$$0 = null;
            // A negative length restores null; otherwise the set is rebuilt as a HashSet holding
            // that many strings.
            if (set$$0_length >= 0)
            {
                set$$0 = new java.util.HashSet(set$$0_length);
                for (int i$$0 = 0; i$$0 < set$$0_length; i$$0 += 1)
                {
                    set$$0 .add(parcel$$1 .readString());
                }

            }
            sallyDocument$$3 .failedMediaSet = set$$0;
            int map$$0_length = parcel$$1 .readInt();
            java.util.HashMap map$$0 = null;
            if (map$$0_length >= 0)
            {
                map$$0 = new HashMap(org.parceler.MapsUtil.initialHashMapCapacity(map$$0_length));
                for (int i$$1 = 0; i$$1 < map$$0_length; i$$1 ++)
                {
                    // Java evaluates the two readString arguments left to right, so key is read
                    // before value, mirroring the order in write.
                    map$$0 .put(parcel$$1 .readString(), parcel$$1 .readString());
                }

            }
            sallyDocument$$3 .originalVideoMap = map$$0;
            int map$$1_length = parcel$$1 .readInt();
            java.util.HashMap map$$1 = null;
            if (map$$1_length >= 0)
            {
                map$$1 = new HashMap(org.parceler.MapsUtil.initialHashMapCapacity(map$$1_length));
                for (int i$$2 = 0; i$$2 < map$$1_length; i$$2 ++)
                {
                    map$$1 .put(parcel$$1 .readString(), parcel$$1 .readString());
                }

            }
            sallyDocument$$3 .originalImageMap = map$$1;
            int list$$0_length = parcel$$1 .readInt();
            java.util.ArrayList list$$0 = null;
            if (list$$0_length >= 0)
            {
                // Lists always come back as ArrayList, whatever List type was written.
                list$$0 = new java.util.ArrayList(list$$0_length);
                for (int i$$3 = 0; i$$3 < list$$0_length; i$$3 += 1)
                {
                    list$$0 .add(parcel$$1 .readString());
                }

            }
            sallyDocument$$3 .userAddedTags = list$$0;
            sallyDocument$$3 .allowComment = (parcel$$1 .readInt() == 1);
            sallyDocument$$3 .title = parcel$$1 .readString();
            sallyDocument$$3 .body = parcel$$1 .readString();
            int list$$1_length = parcel$$1 .readInt();
            java.util.ArrayList list$$1 = null;
            if (list$$1_length >= 0)
            {
                list$$1 = new java.util.ArrayList(list$$1_length);
                for (int i$$4 = 0; i$$4 < list$$1_length; i$$4 += 1)
                {
                    list$$1 .add(parcel$$1 .readString());
                }

            }
            sallyDocument$$3 .tags = list$$1;
            Long createdAt$$2 = null;
            // Only the flag's sign matters here: write puts -1 for null and 1 otherwise.
            if (parcel$$1 .readInt() >= 0)
            {
                createdAt$$2 = Long .valueOf(parcel$$1 .readLong());
            }
            sallyDocument$$3 .createdAt = createdAt$$2;
            sallyDocument$$3 .fontId = parcel$$1 .readInt();
            int map$$2_length = parcel$$1 .readInt();
            java.util.HashMap map$$2 = null;
            if (map$$2_length >= 0)
            {
                map$$2 = new HashMap(org.parceler.MapsUtil.initialHashMapCapacity(map$$2_length));
                for (int i$$5 = 0; i$$5 < map$$2_length; i$$5 ++)
                {
                    // Media values are read through the shared collection, so a repeated Media
                    // resolves to the same instance.
                    map$$2 .put(parcel$$1 .readString(), com.linecorp.lineblog.model.Media$$Parcelable.read(parcel$$1, identityMap$$1));
                }

            }
            sallyDocument$$3 .uploadedMediaMap = map$$2;
            sallyDocument$$3 .share = com.linecorp.lineblog.editor.model.SallyDocument$Share$$Parcelable.read(parcel$$1, identityMap$$1);
            Long id$$2 = null;
            if (parcel$$1 .readInt() >= 0)
            {
                id$$2 = Long .valueOf(parcel$$1 .readLong());
            }
            sallyDocument$$3 .id = id$$2;
            sallyDocument$$3 .status = parcel$$1 .readString();
            // Finally registers the finished document under the id read from the parcel, so later
            // references to that id return it.
            identityMap$$1 .put(identity$$1, sallyDocument$$3);
            return sallyDocument$$3;
        }
    }

    /**
     * 0 tells Android the parcel holds no file descriptors or other special objects.
     */
    public int describeContents()
    {
        return 0;
    }

}
