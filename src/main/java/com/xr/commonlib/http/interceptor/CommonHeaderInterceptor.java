package com.xr.commonlib.http.interceptor;

import com.blankj.utilcode.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the headers every request carries: the platform and the app version.
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("platform", "android")
                .header("version", AppUtils.getAppVersionName())
                .build());
    }
}
