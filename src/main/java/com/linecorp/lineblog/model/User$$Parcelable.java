/*
 * Packs a User into a Parcel and rebuilds it in a fixed order: display name, blog list, name,
 * blocked flag, id, main blog, following count, official flag and icon URL. Blogs go through the
 * Blog wrapper with the same IdentityCollection, so a blog that appears both in the list and as
 * the main blog is written once and read back as one object. The SuggestedBlog wrapper also calls
 * the static write and read for its user field; CREATOR and writeToParcel begin with a fresh
 * collection.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable implements Parcelable, ParcelWrapper<User> {
    private User user;

    public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {
        public User$$Parcelable createFromParcel(Parcel parcel) {
            return new User$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public User$$Parcelable[] newArray(int size) {
            return new User$$Parcelable[size];
        }
    };

    public User$$Parcelable(User user) {
        this.user = user;
    }

    public User getParcel() {
        return this.user;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.user, parcel, flags, new IdentityCollection());
    }

    /**
     * Returns after writing only the key when this user has already been written into the same
     * parcel.
     */
    public static void write(User user, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(user);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(user));
        parcel.writeString(user.displayName);
        // A null list is marked with -1 and read back as null; an empty list writes 0 and reads
        // back as an empty ArrayList.
        if (user.blogs == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(user.blogs.size());
            for (Blog blog : user.blogs) {
                Blog$$Parcelable.write(blog, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(user.name);
        parcel.writeInt(!user.isBlocked ? 0 : 1);
        parcel.writeLong(user.id);
        Blog$$Parcelable.write(user.blog, parcel, flags, identityCollection);
        parcel.writeInt(user.followingCount);
        parcel.writeInt(!user.isOfficial ? 0 : 1);
        parcel.writeString(user.profileIconUrl);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the key first: a user already finished is returned as it is, and one still reserved
     * (still being built) throws ParcelerRuntimeException.
     */
    public static User read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (User) identityCollection.get(identity);
        }
        // The empty User is registered before the blogs are read, so a blog that points back to
        // this user resolves to it rather than being rebuilt.
        int reserve = identityCollection.reserve();
        User user = new User();
        identityCollection.put(reserve, user);
        String readString = parcel.readString();
        user.displayName = readString;
        int readInt = parcel.readInt();
        ArrayList<Blog> blogs;
        if (readInt < 0) {
            blogs = null;
        } else {
            blogs = new ArrayList<>(readInt);
            for (int i = 0; i < readInt; ++i) {
                blogs.add(Blog$$Parcelable.read(parcel, identityCollection));
            }
        }
        user.blogs = blogs;
        readString = parcel.readString();
        user.name = readString;
        boolean flag = parcel.readInt() == 1;
        user.isBlocked = flag;
        long readLong = parcel.readLong();
        user.id = readLong;
        Blog blog = Blog$$Parcelable.read(parcel, identityCollection);
        user.blog = blog;
        readInt = parcel.readInt();
        user.followingCount = readInt;
        flag = parcel.readInt() == 1;
        user.isOfficial = flag;
        readString = parcel.readString();
        user.profileIconUrl = readString;
        identityCollection.put(identity, user);
        return user;
    }
}
