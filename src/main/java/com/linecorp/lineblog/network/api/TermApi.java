/*
 * Retrofit endpoints to check the terms of service state and to agree to the terms.
 */
package com.linecorp.lineblog.network.api;

import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.data.CheckTermData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface TermApi {
    @GET("/v1/term_of_service/check")
    Observable<ApiResponse<CheckTermData>> getCheckTerm();

    /**
     * Sends no body and returns a raw ApiResponse with no typed payload.
     */
    @POST("/v1/term_of_service/agree")
    Observable<ApiResponse> postAgreeTerm();
}
