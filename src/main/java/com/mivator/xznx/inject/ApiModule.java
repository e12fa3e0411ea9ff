/*
 * Builds one Retrofit instance when the module is created, on an OkHttp client that logs each
 * request and response. It then supplies the Api interface from that instance to the Dagger
 * component. Api methods can return RxJava types through the call adapter, and bodies are
 * converted with Moshi.
 */
package com.mivator.xznx.inject;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.mivator.xznx.api.v2.Api;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import retrofit.MoshiConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

@Module
class ApiModule {

    /**
     * Created once per module, so every Api this module provides shares one client and one base
     * URL.
     */
    private final Retrofit retrofit_2;

    private static final String V2_BASE_URL = "http://www.agri-portal.example/api/";

    public ApiModule(Context context) {
        this.retrofit_2 = createRetrofit();
    }

    private Retrofit createRetrofit() {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(new LogInterceptor());
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .client(client)
                .baseUrl(V2_BASE_URL)
                .build();
    }

    @Provides
    Api provideApiV2() {
        // Each call makes a new Api proxy, but all proxies share the single Retrofit built in the
        // constructor.
        return retrofit_2.create(Api.class);
    }

    /**
     * Logs the request line and headers at debug level before the call proceeds, then the response
     * line after it returns; the response is passed on unchanged.
     */
    static class LogInterceptor implements Interceptor {

        private static final String TAG = "IO";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Log.d(TAG, chain.request().toString());
            Log.d(TAG, chain.request().headers().toString());
            Response response = chain.proceed(chain.request());
            Log.d(TAG, response.toString());
            return response;
        }

    }

}
