/*
 * Paginated page of Article rows plus an ArticleTag; the two-argument constructor leaves the tag
 * null.
 */
package com.linecorp.lineblog.network.response.data;

import com.google.gson.annotations.SerializedName;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleTag;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class TaggedArticleListData extends PaginatedListData<Article> {

    public TaggedArticleListData(List<Article> rows, String nextPageKey) {
        this(rows, nextPageKey, null);
    }

    public TaggedArticleListData(List<Article> rows, String nextPageKey, ArticleTag articleTag) {
        super(rows, nextPageKey);
        setArticleTag(articleTag);
    }

    @Getter
    @Setter
    @SerializedName("tag")
    ArticleTag articleTag;
}
