/*
 * Retrofit endpoints to follow or unfollow blogs, and to page through the blogs a blog follows and
 * through its followers.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.request.NameListForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FollowApi {
    /**
     * Of the two follow overloads, this one takes one blog name in the path and returns that Blog;
     * the other posts a NameListForm to a separate path and gets the form type back.
     */
    @POST("/v1/blog/{blogName}/follow")
    Observable<ApiResponse<Blog>> follow(@Path("blogName") String blogName);

    @POST("/v1/blogs/follow")
    Observable<ApiResponse<NameListForm>> follow(@Body NameListForm nameListForm);

    @POST("/v1/blog/{blogName}/unfollow")
    Observable<ApiResponse<Blog>> unfollow(@Path("blogName") String blogName);

    /**
     * Followings come back as Blog items and followers as User items, and both lists are paged by
     * pageKey.
     */
    @GET("/v1/blog/{blogName}/follow/list")
    Observable<SimplePaginatedListResponse<Blog>> getFollowings(@Path("blogName") String blogName,
                                                                @Query("pageKey") String pageKey);

    @GET("/v1/blog/{blogName}/followers/list")
    Observable<SimplePaginatedListResponse<User>> getFollowers(@Path("blogName") String blogName,
                                                               @Query("pageKey") String pageKey);
}
