/*
 * Builds a new Retrofit service for any base URL. Each call creates its own OkHttp client, with no
 * proxy, a header interceptor and 30-second timeouts. It then builds a Retrofit that parses with
 * Gson and posts callbacks through RetrofitClient.MAIN_THREAD. Nothing is cached, so a caller that
 * needs the service again should keep the returned instance.
 */
package com.bralatro.kabaddiframes.retrolib;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.bralatro.kabaddiframes.utils.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RetrofitClient2 {

    public static <S> S createService(Class<S> serviceClass, String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Each request is copied with X-Requested-With set to
                        // AppConfig.packageName, and header replaces any earlier value of that
                        // name.
                        return chain.proceed(chain.request()
                                .newBuilder()
                                .header("X-Requested-With", AppConfig.packageName)
                                .build());
                    }
                }).connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();


        // Retrofit rejects a url that has a path not ending in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(RetrofitClient.MAIN_THREAD)
                .build();

        return retrofit.create(serviceClass);
    }

}
