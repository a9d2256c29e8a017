/*
 * Writes an ArticleTag, including its list of articles, into a Parcel and reads it back. Each
 * article is handed to Article$$Parcelable with the same IdentityCollection. An article or blog
 * repeated across the list is therefore written once and restored as one shared instance.
 */
package com.linecorp.lineblog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArticleTag$$Parcelable
    implements Parcelable, ParcelWrapper<com.linecorp.lineblog.model.ArticleTag>
{
	
	private com.linecorp.lineblog.model.ArticleTag articleTag$$0;

	public ArticleTag$$Parcelable(com.linecorp.lineblog.model.ArticleTag articleTag)
	{
		articleTag$$0 = articleTag;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		write(articleTag$$0, parcel, flags, new IdentityCollection());
	}

	public static void write(com.linecorp.lineblog.model.ArticleTag articleTag, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		int i = identityMap.getKey(articleTag);
		if (i != -1)
		{
			parcel.writeInt(i);
			return;
		}
		else
		{
			i = identityMap.put(articleTag);
			parcel.writeInt(i);
			// The list is prefixed with its size, or -1 for null, so read can tell null from
			// empty. An empty list writes 0 and comes back empty, and two articles write 2
			// followed by two article records.
			if (articleTag.articles == null)
			{
				parcel.writeInt(-1);
			}
			else
			{
				parcel.writeInt(articleTag.articles.size());
				for (Article article : articleTag.articles)
				{
					Article$$Parcelable.write(article, parcel, flags, identityMap);
				}
			}
			// entryCount and name, inherited from Tag, follow the articles, and this order must
			// match read.
			parcel.writeInt(articleTag.entryCount);
			parcel.writeString(articleTag.name);
		}
	}

	public com.linecorp.lineblog.model.ArticleTag getParcel()
	{
		return articleTag$$0;
	}

	public static com.linecorp.lineblog.model.ArticleTag read(Parcel parcel, IdentityCollection identityMap)
	{
		int i = parcel.readInt();
		// An already-built tag is reused, while a still-reserved key means a loop and reading
		// stops.
		if (identityMap.containsKey(i))
		{
			if (identityMap.isReserved(i))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (com.linecorp.lineblog.model.ArticleTag)identityMap.get(i);
		}
		else
		{
			int j = identityMap.reserve();
			com.linecorp.lineblog.model.ArticleTag articleTag = new com.linecorp.lineblog.model.ArticleTag();
			identityMap.put(j, articleTag);
			int k =  parcel.readInt();
			ArrayList<Article> articles = null;
			// Only a negative count leaves articles null.
			if (k >= 0)
			{
				articles = new ArrayList<Article>(k);
				for (int i1 = 0; i1 < k; i1 ++)
				{
					Article article = Article$$Parcelable.read(parcel, identityMap);
					articles.add(article);
				}
			}
			
			articleTag.articles = articles;
			articleTag.entryCount = parcel.readInt();
			articleTag.name = parcel.readString();
			identityMap.put(i, articleTag);
			
			return articleTag;
		}
	}

	public static final android.os.Parcelable.Creator<ArticleTag$$Parcelable> CREATOR
		= new android.os.Parcelable.Creator<ArticleTag$$Parcelable>()
	{

		public ArticleTag$$Parcelable createFromParcel(Parcel parcel)
		{
			return new ArticleTag$$Parcelable(ArticleTag$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public ArticleTag$$Parcelable[] newArray(int size)
		{
			return new ArticleTag$$Parcelable[size];
		}
	};

};
