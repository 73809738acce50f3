package com.bralatro.kabaddiframes.retrolib;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.bralatro.kabaddiframes.utils.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.Executor;

public class RetrofitClient {
    private static Retrofit retrofit;

    // Retrofit posts callbacks to the main thread only where it detects Dalvik; on other hosts they
    // would run on OkHttp's threads, where the callers' view updates fail.
    static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Built on the first call and reused afterwards. AppConfig.serverBaseUrl is read only at that
     * first build, so a later change has no effect.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Each request is rebuilt with X-Requested-With set to
                            // AppConfig.packageName.
                            return chain.proceed(chain.request()
                                    .newBuilder()
                                    .header("X-Requested-With", AppConfig.packageName)
                                    .build());
                        }
                    })
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.serverBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
