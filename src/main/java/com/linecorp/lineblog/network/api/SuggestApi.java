/*
 * Retrofit endpoints for suggested blogs in four listings (general, at login, in the feed and for
 * a given blog), each paged by pageKey, plus one call that hides a suggestion.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SingleMessageData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SuggestApi {
    @GET("/v1/suggest/blog/list")
    Observable<SimplePaginatedListResponse<SuggestedBlog>> getSuggestedBlogs(@Query("pageKey")  String pageKey);

    @GET("/v1/suggest/login")
    Observable<SimplePaginatedListResponse<SuggestedBlog>> getSuggestedBlogsForLogin(@Query("pageKey") String pageKey);

    @GET("/v1/suggest/blog/feed")
    Observable<SimplePaginatedListResponse<SuggestedBlog>> getFeedSuggestedBlogs(@Query("pageKey") String pageKey);

    /**
     * This path has no leading slash, so Retrofit resolves it against the whole base URL,
     * including any path the base URL has; the other paths here start from the host.
     */
    @GET("v1/suggest/blog/{blogName}/list")
    Observable<SimplePaginatedListResponse<SuggestedBlog>> getSuggestedBlogsFor(@Path("blogName") String blogName,
                                                                                @Query("pageKey") String pageKey);

    /**
     * blogName goes URL-encoded into the path, and a null value makes Retrofit throw before any
     * request is sent.
     */
    @POST("/v1/suggest/blog/{blogName}/hide")
    Observable<ApiResponse<SingleMessageData>> hideSuggestedBlog(@Path("blogName") String blogName);
}
