/*
 * Retrofit call adapter factory that wraps RxJava 3's adapter, so each adapted Observable either
 * emits a successful ApiResponse or fails with a RetrofitError. The wrapped factory subscribes
 * each call on a newly created thread. In adapt, a body whose success check fails is turned into
 * an auth or API RetrofitError. Every upstream failure, including those thrown from map, is then
 * converted by getRetrofitError. ErrorHandler depends on this when it casts every error it
 * receives to RetrofitError.
 */
package com.linecorp.lineblog.network;

import com.linecorp.lineblog.network.response.ApiResponse;
import com.linecorp.lineblog.network.response.data.ErrorData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import timber.log.Timber;

public class RxApiCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava3CallAdapterFactory rxCallAdapterFactory;

    public static CallAdapter.Factory create() {
        return new RxApiCallAdapterFactory();
    }

    private RxApiCallAdapterFactory() {
        rxCallAdapterFactory = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.newThread());
    }

    private static class BlogRxJavaCallAdapter implements CallAdapter<Observable<?>, Observable<?>> {

        private final Retrofit retrofit;
        private CallAdapter<Observable<?>, Observable<?>> callAdapter;

        public BlogRxJavaCallAdapter(Retrofit retrofit, CallAdapter<Observable<?>, Observable<?>> callAdapter) {
            this.retrofit = retrofit;
            this.callAdapter = callAdapter;
        }

        @Override
        public Type responseType() {
            return callAdapter.responseType();
        }

        @Override
        public Observable<?> adapt(Call<Observable<?>> call) {
            Observable<?> observable = callAdapter.adapt(call)
                    .map(response -> {
                        Timber.d("response %s", response);
                        // Every emitted body is cast to ApiResponse. Any other element type fails
                        // the cast, and the failure reaches subscribers as UNEXPECTED_ERROR.
                        ApiResponse r = (ApiResponse) response;
                        if (r.isSuccess()) {
                            Timber.d("success");
                            return response;
                        }
                        ErrorData errorData;
                        // A failed response with no error data gets a placeholder of type UNKNOWN
                        // attached to the response itself. This lets the switch below and
                        // RetrofitError.apiError read the error data without a null check.
                        if (r.getError() == null) {
                            Timber.d("Error data is empty. Set dummy error data.");
                            errorData = new ErrorData();
                            errorData.setErrorType(ErrorData.Type.UNKNOWN);
                            r.setError(errorData);
                        }
                        errorData = r.getError();
                        ErrorData.Type type = errorData.getErrorType();

                        Timber.d("ErrorData: %s", errorData);
                        // Both token and channel auth failures become UNAUTHENTICATED_ERROR, which
                        // ErrorHandler can answer by clearing the user info and sending a
                        // logged-out event. Every other type, including UNKNOWN, becomes API_ERROR
                        // and carries the whole response.
                        switch (type) {
                            case INVALID_BLOG_TOKEN:
                            case CHANNEL_AUTH_ERROR:
                                throw RetrofitError.authError(errorData.getMessage(), null);
                            default:
                                throw RetrofitError.apiError(r);
                        }

                    })
                    .onErrorResumeNext(error -> {
                        Timber.e(error, "onErrorResumeNext");
                        return Observable.error(getRetrofitError(error));
                    });
            return observable;
        }

        /**
         * The checks run in order. An existing RetrofitError is kept, and HttpException, which the
         * RxJava adapter raises for non-2xx statuses, becomes HTTP_ERROR with the request URL.
         * IOException becomes NETWORK_ERROR, and anything else becomes UNEXPECTED_ERROR.
         */
        private RetrofitError getRetrofitError(Throwable throwable) {
            RetrofitError error;
            if (throwable instanceof RetrofitError) {
                error = (RetrofitError) throwable;
            } else if (throwable instanceof HttpException) {
                Timber.w("http error");
                HttpException httpError = (HttpException) throwable;
                error = RetrofitError.httpError(httpError.response().raw().request().url().toString(), httpError);
            } else if (throwable instanceof IOException){
                Timber.w("network error");
                IOException networkError = (IOException) throwable;
                error = RetrofitError.networkError(networkError);
            } else {
                Timber.w("other errors");
                error = RetrofitError.unexpectedError(throwable);
            }

            return error;
        }
    }

    @Override
    public BlogRxJavaCallAdapter get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The raw cast lets the adapter from RxJava3CallAdapterFactory be treated as
        // Observable-to-Observable, which holds only for service methods that return Observable.
        return new BlogRxJavaCallAdapter(retrofit, (CallAdapter) rxCallAdapterFactory.get(returnType, annotations, retrofit));
    }
}
