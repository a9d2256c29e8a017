/*
 * Single Retrofit endpoint that pages through a blog's articles, with a response that pairs a
 * UserBlogData header with the article list.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.request.IntegerFlag;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.UserBlogData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BlogApi {
    /**
     * withBlog is an IntegerFlag query value, and Retrofit omits it when null; a null pageKey is
     * omitted the same way.
     */
    @GET("/v1/blog/{blogName}/articles")
    Observable<PaginatedListResponse<UserBlogData, Article>> getArticles(@Path("blogName") String blogName,
                                                                         @Query("withBlog") IntegerFlag withBlog,
                                                                         @Query("pageKey") String pageKey);
}
