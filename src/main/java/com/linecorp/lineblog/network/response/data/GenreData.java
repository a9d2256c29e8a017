/*
 * Paginated page of Blog rows plus a BlogGenre field; the two-argument constructor leaves
 * blogGenre null.
 */
package com.linecorp.lineblog.network.response.data;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.BlogGenre;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class GenreData extends PaginatedListData<Blog> {
    public GenreData(List<Blog> blogs, String nextPageKey) {
        this(blogs, nextPageKey, null);
    }

    public GenreData(List<Blog> blogs, String nextPageKey, BlogGenre blogGenre) {
        super(blogs, nextPageKey);
        setBlogGenre(blogGenre);
    }

    @Getter
    @Setter
    private BlogGenre blogGenre;
}
