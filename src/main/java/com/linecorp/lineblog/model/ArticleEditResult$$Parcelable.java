/*
 * Writes an ArticleEditResult into a Parcel and reads it back, so the before-and-after status of
 * an edit can travel between Android components. Both statuses are carried as enum names, with
 * null as a null string, inside the keyed record scheme the other wrappers use. A shared
 * IdentityCollection gives each object an int key, and a repeated object is written as that key
 * alone. read rebuilds instances in the order write emitted them.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArticleEditResult$$Parcelable
	implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.ArticleEditResult>
{

	private com.linecorp.lineblog.model.ArticleEditResult articleEditResult$$0;

	public ArticleEditResult$$Parcelable(com.linecorp.lineblog.model.ArticleEditResult articleEditResult)
	{
		articleEditResult$$0 = articleEditResult;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		write(articleEditResult$$0, parcel, flags, new IdentityCollection());
	}

	public static void write(com.linecorp.lineblog.model.ArticleEditResult articleEditResult, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		// A result already written in this pass is emitted as its key only.
		int i = identityMap.getKey(articleEditResult);
		if (i != -1)
		{
			parcel.writeInt(i);
			return;
		}
		else
		{
			i = identityMap.put(articleEditResult);
			parcel.writeInt(i);
			String str;
			// currentStatus is written before previousStatus, and read must take them in that
			// order.
			if (articleEditResult.currentStatus == null)
			{
				str = null;
			}
			else
			{
				str = articleEditResult.currentStatus.name();
			}
			parcel.writeString(str);
			String str2;
            if (articleEditResult.previousStatus == null)
            {
                str2 = null;
            }
            else
            {
                str2 = articleEditResult.previousStatus.name();
            }
			parcel.writeString(str2);

			return;
		}
	}

	public com.linecorp.lineblog.model.ArticleEditResult getParcel()
	{
		return articleEditResult$$0;
	}

	public static com.linecorp.lineblog.model.ArticleEditResult read(Parcel parcel, IdentityCollection identityMap)
	{
		int i = parcel.readInt();
		if (identityMap.containsKey(i))
		{
			// A key that is reserved but not yet filled means the object refers back to itself
			// while being built, so reading stops.
			if (identityMap.isReserved(i))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.linecorp.lineblog.model.ArticleEditResult)identityMap.get(i);
		}
		else
		{
			// The result is registered before its fields are read, then stored under the written
			// key once complete.
			int j = identityMap.reserve();
			com.linecorp.lineblog.model.ArticleEditResult articleEditResult = new com.linecorp.lineblog.model.ArticleEditResult();
			identityMap.put(j, articleEditResult);
			String str = parcel.readString();
			com.linecorp.lineblog.model.Article.Status status;
			if (str == null)
			{
				status = null;
			}
			else
			{
				// Enum.valueOf needs an exact constant name and throws IllegalArgumentException
				// for any other string. Renaming a Status constant therefore breaks reading
				// parcels that were written with the old name.
				status = Enum.valueOf(com.linecorp.lineblog.model.Article.Status.class, str);
			}
			articleEditResult.currentStatus = status;
            String str2 = parcel.readString();
            com.linecorp.lineblog.model.Article.Status status2;
            if (str2 == null)
            {
                status2 = null;
            }
            else
            {
                status2 = Enum.valueOf(com.linecorp.lineblog.model.Article.Status.class, str2);
            }
			articleEditResult.previousStatus = status2;

			identityMap.put(i, articleEditResult);

			return articleEditResult;
		}
	}

	/**
	 * Each unparcel starts a new identity collection.
	 */
	public static final android.os.Parcelable.Creator<ArticleEditResult$$Parcelable> CREATOR
			= new android.os.Parcelable.Creator<ArticleEditResult$$Parcelable>()
	{

		public com.linecorp.lineblog.model.ArticleEditResult$$Parcelable createFromParcel(Parcel parcel)
		{
			return new ArticleEditResult$$Parcelable(ArticleEditResult$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public com.linecorp.lineblog.model.ArticleEditResult$$Parcelable[] newArray(int size)
		{
			return new ArticleEditResult$$Parcelable[size];
		}

	};

};
