/*
 * Builds one Retrofit instance on an OkHttp client with fixed timeouts, a logging interceptor and
 * a common-header interceptor, and posts callbacks to the main thread. api() creates service
 * proxies from that instance. The static mInstance uses HttpConfig.BASE_URL for normal requests,
 * while the public constructor lets downloads target another host with a new client.
 */
package com.xr.commonlib.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.xr.commonlib.http.interceptor.CommonHeaderInterceptor;
import com.xr.commonlib.http.interceptor.LoggingInterceptor;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RestClient {

    /**
     * Created when the class loads, so BASE_URL has to be set before RestClient is first touched.
     */
    public static RestClient mInstance = new RestClient();
    private Retrofit mRetrofit;

    private RestClient() {
        this(HttpConfig.BASE_URL);
    }

    public RestClient(String baseUrl) {
        LoggingInterceptor logging = new LoggingInterceptor(new LoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("----------", "http" + "-----------------" + message);
            }
        });
        //设置 Debug Log 模式：仅调试包记录请求与响应内容，正式包不记录
        logging.setLevel(AppUtils.isAppDebug() ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Failed connections are not retried, so a dropped connection reaches onFailure at once.
        // Logging runs once per call as an application interceptor. The header interceptor runs at
        // the network level, so it also applies to each redirect, and logging does not see the
        // headers it adds.
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addNetworkInterceptor(new CommonHeaderInterceptor())
                .retryOnConnectionFailure(false);

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                // 回调在主线程执行，与 Retrofit 在 Android 上的默认一致（在 JVM 上运行时也是如此）
                .callbackExecutor(new Executor() {
                    private final Handler mHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * Retrofit caches each parsed service method, so creating a proxy on every request does not
     * parse the annotations again.
     */
    public <T> T api(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }
}
