/*
 * Flattens an Article into an Android Parcel and rebuilds it, so it can be passed between
 * components. write and read walk the same fields in the same order and hand the nested WebFont
 * and Blog to their own wrappers. Both share one IdentityCollection per pass, so an object met
 * twice is written once and later referenced by its integer key. writeToParcel and CREATOR each
 * start a fresh collection, and getParcel hands back the wrapped article.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Article$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.Article>
{
	
	private com.linecorp.lineblog.model.Article article$$0;

	public Article$$Parcelable(com.linecorp.lineblog.model.Article article)
	{
		article$$0 = article;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		write(article$$0, parcel, flags, new IdentityCollection());
	}

	/**
	 * Each record starts with an int key. If the article was already written in this pass, only
	 * that key is emitted, so a Blog shared by two articles in one parcel costs one full record.
	 * The field order below must match read exactly, or every later value is misread.
	 */
	public static void write(com.linecorp.lineblog.model.Article article, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		int i = identityMap.getKey(article);
		if (i != -1)
		{
			parcel.writeInt(i);
			return;
		}
		else
		{
			i = identityMap.put(article);
			parcel.writeInt(i);
			parcel.writeString(article.inAppUrl);
			WebFont$$Parcelable.write(article.webFont, parcel, flags, identityMap);
			parcel.writeString(article.articleImageUrl);
			// Booleans travel as 1 or 0, and read treats only 1 as true.
			parcel.writeInt(article.isLiked ? 1 : 0);
			parcel.writeInt(article.likeCount);
			parcel.writeInt(article.allowComment ? 1 : 0);
			parcel.writeString(article.title);
			parcel.writeString(article.body);
			Blog$$Parcelable.write(article.blog, parcel, flags, identityMap);
			parcel.writeString(article.url);
			parcel.writeInt(article.commentCount);
			parcel.writeString(article.bodyPlain);
			parcel.writeLong(article.createdAt);
			parcel.writeLong(article.id);
			parcel.writeString(article.status);
		}
	}

	public com.linecorp.lineblog.model.Article getParcel()
	{
		return article$$0;
	}

	public static com.linecorp.lineblog.model.Article read(Parcel parcel, IdentityCollection identityMap)
	{
		int i = parcel.readInt();
		// A key already seen returns the instance built earlier. A key that is still only reserved
		// means an instance loop, and reading stops with ParcelerRuntimeException.
		if (identityMap.containsKey(i))
		{
			if (identityMap.isReserved(i))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.linecorp.lineblog.model.Article)identityMap.get(i);
		}
		else
		{
			// The new article is registered before its fields are read, so a nested back-reference
			// resolves to this same object; it is stored again under the written key once
			// complete.
			int j = identityMap.reserve();
			com.linecorp.lineblog.model.Article article = new com.linecorp.lineblog.model.Article();
			identityMap.put(j, article);
			article.inAppUrl = parcel.readString();
			article.webFont = WebFont$$Parcelable.read(parcel, identityMap);
			article.articleImageUrl = parcel.readString();
			article.isLiked = parcel.readInt() == 1;
			article.likeCount = parcel.readInt();
			article.allowComment = parcel.readInt() == 1;
			article.title = parcel.readString();
			article.body = parcel.readString();
			article.blog = Blog$$Parcelable.read(parcel, identityMap);
			article.url = parcel.readString();
			article.commentCount = parcel.readInt();
			article.bodyPlain = parcel.readString();
			article.createdAt = parcel.readLong();
			article.id = parcel.readLong();
			article.status = parcel.readString();
			identityMap.put(i, article);
			return article;
		}
	}

	/**
	 * Android calls this to unparcel. Each call reads with a fresh identity collection, so
	 * instance sharing spans only one parcel.
	 */
	public static final android.os.Parcelable.Creator<Article$$Parcelable> CREATOR
		= new android.os.Parcelable.Creator<Article$$Parcelable>()
	{
		public Article$$Parcelable createFromParcel(Parcel parcel)
		{
			return new Article$$Parcelable(Article$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public Article$$Parcelable[] newArray(int size)
		{
			return new Article$$Parcelable[size];
		}
	};

};
