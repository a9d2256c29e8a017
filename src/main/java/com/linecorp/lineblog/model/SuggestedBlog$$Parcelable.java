/*
 * Packs a SuggestedBlog into an Android Parcel and rebuilds it. It covers the blog's own fields,
 * the fields it carries from Blog, and its nested articles, tags, links and user. CREATOR and
 * writeToParcel each start a fresh IdentityCollection. The static write and read then walk the
 * object graph, passing that collection to the SuggestedArticle, Tag, SnsLink and User wrappers,
 * so an object reached twice is written once and read back as one instance. write and read must
 * visit fields in exactly the same order, because the parcel stores values only, with no field
 * names.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SuggestedBlog$$Parcelable implements Parcelable, ParcelWrapper<SuggestedBlog> {
    private SuggestedBlog suggestedBlog;

    public static final Parcelable.Creator<SuggestedBlog$$Parcelable> CREATOR = new Creator<SuggestedBlog$$Parcelable>() {
        public SuggestedBlog$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets a new IdentityCollection, so identity keys only match
            // within the one parcel written by writeToParcel.
            return new SuggestedBlog$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SuggestedBlog$$Parcelable[] newArray(int size) {
            return new SuggestedBlog$$Parcelable[size];
        }
    };

    public SuggestedBlog$$Parcelable(SuggestedBlog suggestedBlog) {
        this.suggestedBlog = suggestedBlog;
    }

    public SuggestedBlog getParcel() {
        return this.suggestedBlog;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.suggestedBlog, parcel, flags, new IdentityCollection());
    }

    /**
     * The identity key goes out first. If the collection already knows this object, only that key
     * is written and the fields are skipped, so a shared or cyclic reference costs one int;
     * otherwise put assigns a new key that is written ahead of the fields.
     */
    public static void write(SuggestedBlog suggestedBlog, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(suggestedBlog);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(suggestedBlog));
        parcel.writeString(suggestedBlog.suggestingReason);
        // Lists carry a count prefix: -1 for null, else the size followed by each element. For
        // example, two articles write 2 and then two article records; read turns any negative
        // count back into null, not an empty list.
        if (suggestedBlog.articles == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(suggestedBlog.articles.size());
            for (SuggestedArticle article : suggestedBlog.articles) {
                SuggestedArticle$$Parcelable.write(article, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(suggestedBlog.introduction);
        if (suggestedBlog.tags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(suggestedBlog.tags.size());
            for (Tag tag : suggestedBlog.tags) {
                Tag$$Parcelable.write(tag, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(suggestedBlog.headerImageUrl);
        parcel.writeString(suggestedBlog.description);
        if (suggestedBlog.externalServiceLink == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(suggestedBlog.externalServiceLink.size());
            for (SnsLink link : suggestedBlog.externalServiceLink) {
                SnsLink$$Parcelable.write(link, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(suggestedBlog.title);
        parcel.writeString(suggestedBlog.url);
        // Booleans are written as 1 for true and 0 for false; read treats only 1 as true.
        parcel.writeInt(!suggestedBlog.isFollowed ? 0 : 1);
        parcel.writeInt(!suggestedBlog.isOfficial ? 0 : 1);
        parcel.writeLong(suggestedBlog.createdAt);
        parcel.writeInt(!suggestedBlog.isSubscribed ? 0 : 1);
        parcel.writeInt(!suggestedBlog.hasLineOfficialAccount ? 0 : 1);
        parcel.writeString(suggestedBlog.name);
        parcel.writeInt(!suggestedBlog.displayExternalServiceLink ? 0 : 1);
        parcel.writeLong(suggestedBlog.id);
        parcel.writeString(suggestedBlog.iconUrl);
        parcel.writeInt(suggestedBlog.followerCount);
        // The user is written last through the shared collection, so a user already written
        // elsewhere in this parcel becomes just its key.
        User$$Parcelable.write(suggestedBlog.user, parcel, flags, identityCollection);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. The first int is the identity key: a key that already holds a finished object
     * returns that instance, while a key still reserved means the object is being built further up
     * the stack, and reading stops with ParcelerRuntimeException.
     */
    public static SuggestedBlog read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SuggestedBlog) identityCollection.get(identity);
        }
        // The new, empty instance is stored under a reserved key before any field is read, so
        // nested reads that point back to it get this object instead of building another.
        int reserve = identityCollection.reserve();
        SuggestedBlog suggestedBlog = new SuggestedBlog();
        identityCollection.put(reserve, suggestedBlog);
        // The order must match write exactly: suggestingReason, articles, introduction, tags,
        // headerImageUrl, description, links, title, url, then the flags, timestamps, ids and
        // counters, and the user last.
        String readString = parcel.readString();
        suggestedBlog.suggestingReason = readString;
        int readInt = parcel.readInt();
        ArrayList<SuggestedArticle> articles;
        if (readInt < 0) {
            articles = null;
        } else {
            articles = new ArrayList<>(readInt);
            for (int i = 0; i < readInt; ++i) {
                articles.add(SuggestedArticle$$Parcelable.read(parcel, identityCollection));
            }
        }
        suggestedBlog.articles = articles;
        suggestedBlog.introduction = parcel.readString();
        int tagCount = parcel.readInt();
        ArrayList<Tag> tags;
        if (tagCount < 0) {
            tags = null;
        } else {
            tags = new ArrayList<>(tagCount);
            for (int i = 0; i < tagCount; ++i) {
                tags.add(Tag$$Parcelable.read(parcel, identityCollection));
            }
        }
        suggestedBlog.tags = tags;
        readString = parcel.readString();
        suggestedBlog.headerImageUrl = readString;
        readString = parcel.readString();
        suggestedBlog.description = readString;
        readInt = parcel.readInt();
        ArrayList<SnsLink> links;
        if (readInt < 0) {
            links = null;
        } else {
            links = new ArrayList<>(readInt);
            for (int i = 0; i < readInt; ++i) {
                links.add(SnsLink$$Parcelable.read(parcel, identityCollection));
            }
        }
        suggestedBlog.externalServiceLink = links;
        readString = parcel.readString();
        suggestedBlog.title = readString;
        readString = parcel.readString();
        suggestedBlog.url = readString;
        // flag is reused for each boolean; any stored value other than 1, including 0, yields
        // false.
        boolean flag = parcel.readInt() == 1;
        suggestedBlog.isFollowed = flag;
        flag = parcel.readInt() == 1;
        suggestedBlog.isOfficial = flag;
        long readLong = parcel.readLong();
        suggestedBlog.createdAt = readLong;
        flag = parcel.readInt() == 1;
        suggestedBlog.isSubscribed = flag;
        flag = parcel.readInt() == 1;
        suggestedBlog.hasLineOfficialAccount = flag;
        readString = parcel.readString();
        suggestedBlog.name = readString;
        flag = parcel.readInt() == 1;
        suggestedBlog.displayExternalServiceLink = flag;
        readLong = parcel.readLong();
        suggestedBlog.id = readLong;
        readString = parcel.readString();
        suggestedBlog.iconUrl = readString;
        readInt = parcel.readInt();
        suggestedBlog.followerCount = readInt;
        User user = User$$Parcelable.read(parcel, identityCollection);
        suggestedBlog.user = user;
        // Registers the finished object under the identity key read at the start, so later
        // occurrences of that key in the parcel resolve to it.
        identityCollection.put(identity, suggestedBlog);
        return suggestedBlog;
    }
}
