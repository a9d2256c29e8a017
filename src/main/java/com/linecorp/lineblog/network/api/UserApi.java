/*
 * Single Retrofit endpoint that takes no parameters and returns member info as a LoginCredential.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.model.LoginCredential;
import com.linecorp.lineblog.network.response.ApiResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

public interface UserApi {
    @GET("/v1/member/info")
    Observable<ApiResponse<LoginCredential>> getUserInfo();
}
