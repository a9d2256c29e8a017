/*
 * Builds one Retrofit instance from the app's OkHttp client, the base URL resource, the Rx call
 * adapter and Gson conversion, then hands out API proxies from it, cached by interface class name.
 */
package com.linecorp.lineblog.util;

import android.util.LruCache;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.network.RxApiCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Holds at most four proxies; asking for a fifth distinct interface evicts the least recently
     * used, which is recreated on its next request.
     */
    private static final int CACHE_SIZE = 4;

    private Retrofit retrofit;

    private final LruCache<String, Object> apiCache = new LruCache<>(CACHE_SIZE);

    public RetrofitManager() {
        this.retrofit = new Retrofit.Builder()
                .client(LineBlogApp.getInstance().getOkHttpClient())
                .baseUrl(LineBlogApp.getInstance().getString(R.string.api_base_url))
                .addCallAdapterFactory(RxApiCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    protected Retrofit getRetrofit() {
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> classApi) {
        final String serviceName = classApi.getName();
        T t = (T) apiCache.get(serviceName);

        // Double-checked lookup: the unlocked get serves the usual hit, and the second get under
        // the lock stops two threads from both creating a proxy.
        if (t == null) {
            synchronized (apiCache) {
                t = (T) apiCache.get(serviceName);
                if (t == null) {
                    t = retrofit.create(classApi);
                    apiCache.put(serviceName, t);
                }
            }
        }

        return t;
    }
}
