/*
 * Retrofit endpoints for account settings: push notification configs, linked external services,
 * the push device token, and the blog profile with its icon and header images. Reads use GET and
 * every change uses POST, deletions included. Calls that change the profile return a Blog in the
 * response.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.model.PushConfig;
import com.linecorp.lineblog.model.SnsConfig;
import com.linecorp.lineblog.network.request.ExternalServiceForm;
import com.linecorp.lineblog.network.request.GcmTokenForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.SimpleListResponse;
import com.linecorp.lineblog.network.response.data.SingleMessageData;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SettingsApi {
    @GET("/v1/settings/notification/list")
    Observable<SimpleListResponse<PushConfig>> getPushConfigList();

    @GET("/v1/settings/external_service/list")
    Observable<SimpleListResponse<SnsConfig>> getExternalServiceList();

    /**
     * Posts one PushConfig and gets one back, whereas getPushConfigList returns all of them.
     */
    @POST("/v1/settings/notification/update")
    Observable<ApiResponse<PushConfig>> updatePushConfig(@Body PushConfig pushConfig);

    @GET("/v1/settings/profile/get")
    Observable<ApiResponse<Blog>> getProfile();

    /**
     * Update and delete both send an ExternalServiceForm and return a SnsConfig; only the path
     * differs.
     */
    @POST("/v1/settings/external_service/update")
    Observable<ApiResponse<SnsConfig>> updateExternalService(@Body ExternalServiceForm externalServiceForm);

    @POST("/v1/settings/external_service/delete")
    Observable<ApiResponse<SnsConfig>> deleteExternalService(@Body ExternalServiceForm externalServiceForm);

    /**
     * Both device-token calls send a GcmTokenForm body and get back only a SingleMessageData
     * payload.
     */
    @POST("/v1/settings/device_token/delete")
    Observable<ApiResponse<SingleMessageData>> deleteDeviceToken(@Body GcmTokenForm gcmTokenForm);

    @POST("/v1/settings/device_token/update")
    Observable<ApiResponse<SingleMessageData>> updateDeviceToken(@Body GcmTokenForm gcmTokenForm);

    /**
     * Sends no body, so the path alone picks which image goes, and a Blog comes back.
     */
    @POST("/v1/settings/profile/delete_icon_image")
    Observable<ApiResponse<Blog>> deleteIconImage();

    @POST("/v1/settings/profile/delete_header_image")
    Observable<ApiResponse<Blog>> deleteHeaderImage();

    /**
     * icon and header are MultipartBody.Part values that carry their own names, and title and
     * description must already be RequestBody objects. Retrofit skips any part passed as null, so
     * a call can leave any of them out.
     */
    @Multipart
    @POST("/v1/settings/profile/update")
    Observable<ApiResponse<Blog>> updateProfile(@Part MultipartBody.Part icon,
                                                @Part MultipartBody.Part header,
                                                @Part("title") RequestBody title,
                                                @Part("description") RequestBody description);
}
