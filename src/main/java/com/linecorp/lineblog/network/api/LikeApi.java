/*
 * Retrofit endpoints to like or unlike an article, which the path addresses by blog name and
 * article id, and to page through the users who liked it.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LikeApi {
    /**
     * Both like and unlike return the Article from the response, so callers can update their copy
     * from it.
     */
    @POST("/v1/blog/{blogName}/article/{articleId}/like")
    Observable<ApiResponse<Article>> like(@Path("blogName") String blogName,
                                          @Path("articleId") long articleId);

    @POST("/v1/blog/{blogName}/article/{articleId}/unlike")
    Observable<ApiResponse<Article>> unlike(@Path("blogName") String blogName,
                                            @Path("articleId") long articleId);

    /**
     * Likers come back as User items; Retrofit omits a null pageKey and throws on a null blogName
     * before sending.
     */
    @GET("/v1/blog/{blogName}/article/{articleId}/like/list")
    Observable<SimplePaginatedListResponse<User>> getLikers(@Path("blogName") String blogName,
                                                            @Path("articleId") long articleId,
                                                            @Query("pageKey") String pageKey);
}
