/*
 * Retrofit endpoints for sign-in with a LINE token, sign-up, account removal, token sync, sign-out
 * and switching blogs. Sign-in, sign-up and blog switching each return a LoginCredential, while
 * the other three return a SingleMessageData payload.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.network.request.BlogAuthForm;
import com.linecorp.lineblog.network.request.BlogIdForm;
import com.linecorp.lineblog.network.request.LineAuth;
import com.linecorp.lineblog.network.request.UpdateTokenForm;
import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.data.SingleMessageData;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LoginApi {
    @POST("/v2/signin/line")
    Observable<ApiResponse<LoginCredential>> registerLineToken(@Body BlogAuthForm blogAuthForm);

    /**
     * lineAuth passes through the body converter as a named part, and title and userId must
     * already be RequestBody objects. image is a MultipartBody.Part that carries its own name, and
     * Retrofit leaves out any part that is null.
     */
    @Multipart
    @POST("/v2/signup/create")
    Observable<ApiResponse<LoginCredential>> signup(@Part("lineAuth") LineAuth auth,
                                                    @Part("title") RequestBody title,
                                                    @Part("userId") RequestBody userId,
                                                    @Part MultipartBody.Part image);

    /**
     * Takes the blog id in a BlogIdForm body, the same form that switchBlogs sends.
     */
    @POST("/v1/resign/")
    Observable<ApiResponse<SingleMessageData>> deleteAccount(@Body BlogIdForm blogIdForm);

    @POST("/v1/line_access_token/sync")
    Observable<ApiResponse<SingleMessageData>> uploadLineAccessToken(@Body UpdateTokenForm updateTokenForm);

    @POST("/v1/signout/")
    Observable<ApiResponse<SingleMessageData>> signout();

    @POST("/v1/blog/switch")
    Observable<ApiResponse<LoginCredential>> switchBlogs(@Body BlogIdForm blogIdForm);
}
