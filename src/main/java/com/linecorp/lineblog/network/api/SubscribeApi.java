/*
 * Retrofit endpoints to subscribe to or unsubscribe from the blog named in the path; each returns
 * a Blog from the response.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.response.ApiResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeApi {
    @POST("/v1/blog/{blogName}/subscribe")
    Observable<ApiResponse<Blog>> subscribe(@Path("blogName") String blogName);

    @POST("/v1/blog/{blogName}/unsubscribe")
    Observable<ApiResponse<Blog>> unsubscribe(@Path("blogName") String blogName);
}
