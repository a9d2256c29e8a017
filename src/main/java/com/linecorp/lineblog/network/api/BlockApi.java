/*
 * Retrofit endpoints to page through the blocked members and to block or unblock a single member
 * by user name.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;
import com.linecorp.lineblog.network.response.data.SingleMessageData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BlockApi {
    /**
     * Retrofit leaves out a null key, so the first request can go without a page key.
     */
    @GET("/v1/block_member/list")
    Observable<SimplePaginatedListResponse<User>> getBlockUsers(@Query("pageKey") String key);

    /**
     * userName is URL-encoded into the path; a null value makes Retrofit throw before any request
     * is sent.
     */
    @POST("/v1/block_member/{userName}/block")
    Observable<ApiResponse<SingleMessageData>> block(@Path("userName") String userName);

    @POST("/v1/block_member/{userName}/unblock")
    Observable<ApiResponse<SingleMessageData>> unblock(@Path("userName") String userName);
}
