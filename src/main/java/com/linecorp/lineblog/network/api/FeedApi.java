/*
 * Single Retrofit endpoint that pages through the article feed; Retrofit drops a null pageKey from
 * the query string.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeedApi {
    @GET("/v1/feed/")
    Observable<SimplePaginatedListResponse<Article>> getFeed(@Query("pageKey") String pageKey);
}
