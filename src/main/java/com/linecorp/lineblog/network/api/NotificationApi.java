/*
 * Retrofit endpoints to read the unread notification count and to page through notifications.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Notification;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimplePaginatedListResponse;
import com.linecorp.lineblog.network.response.data.UnreadCountData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotificationApi {
    @GET("/v1/notification/unread_count")
    Observable<ApiResponse<UnreadCountData>> getUnreadCount();

    /**
     * Fetches the page named by key; Retrofit drops a null key from the query, so that request
     * carries no page key.
     */
    @GET("/v1/notification/")
    Observable<SimplePaginatedListResponse<Notification>> loadNext(@Query("pageKey") String key);
}
