/*
 * Paginated page of Article rows plus a Blog field; the two-argument constructor leaves blog null.
 */
package com.linecorp.lineblog.network.response.data;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class UserBlogData extends PaginatedListData<Article> {
    public UserBlogData(List<Article> articles, String nextPageKey) {
        this(articles, nextPageKey, null);
    }

    public UserBlogData(List<Article> articles, String nextPageKey, Blog blog) {
        super(articles, nextPageKey);
        setBlog(blog);
    }

    @Getter
    @Setter
    private Blog blog;
}
