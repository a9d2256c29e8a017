/*
 * Unchecked exception that sorts a failed API call into one Kind and is built only through the
 * static factories. Each factory fixes which fields are set. Only API_ERROR carries the
 * ApiResponse, and only HTTP and auth errors can carry a URL, so consumers must check the kind
 * before reading getResponse or getUrl. The message is meant for logging.
 */
package com.linecorp.lineblog.network;

import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.data.ErrorData;

import java.io.IOException;
import java.util.Locale;

import retrofit2.HttpException;

public class RetrofitError extends RuntimeException {

    public enum Kind {
        NETWORK_ERROR,
        HTTP_ERROR,
        UNAUTHENTICATED_ERROR,
        API_ERROR,
        UNEXPECTED_ERROR,
    }

    private final String url;
    private final Kind kind;
    private final ApiResponse response;

    public String getUrl() {
        return url;
    }

    public Kind getKind() {
        return kind;
    }

    public ApiResponse getResponse() {
        return response;
    }

    private RetrofitError(String message, String url, Kind kind, ApiResponse apiResponse) {
        super(message);
        this.url = url;
        this.kind = kind;
        this.response = apiResponse;
    }

    /**
     * The message puts the HTTP status code before the exception's own text. For a 404 it starts
     * with "http status code 404; ".
     */
    public static RetrofitError httpError(String url, HttpException exception) {
        String message = String.format(Locale.getDefault(), "http status code %d; %s",
                exception.code(),
                exception.getMessage());
        return new RetrofitError(message, url, Kind.HTTP_ERROR, null);
    }

    public static RetrofitError networkError(IOException exception) {
        return new RetrofitError(exception.getMessage(), null, Kind.NETWORK_ERROR, null);
    }

    /**
     * The response must already have error data set, or reading the error code fails. The message
     * lists the status, error code and server message for logs, while ErrorHandler shows only the
     * server message.
     */
    public static RetrofitError apiError(ApiResponse response) {
        ErrorData errorData = response.getError();
        String message = String.format(Locale.getDefault(), "api status: %d, error code: %d, error message %s",
                response.getStatus(),
                errorData.getErrorCode(),
                errorData.getMessage());
        return new RetrofitError(message, null, Kind.API_ERROR, response);
    }

    /**
     * The caller passes the URL, and it may be null; no response is kept.
     */
    public static RetrofitError authError(String error, String url){
        return new RetrofitError(error, url, Kind.UNAUTHENTICATED_ERROR, null);
    }

    public static RetrofitError unexpectedError(Throwable throwable) {
        return new RetrofitError(throwable.getMessage(), null, Kind.UNEXPECTED_ERROR, null);
    }

}
