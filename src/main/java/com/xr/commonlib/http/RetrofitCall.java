/*
 * Adapts a Retrofit call to the library's Call so callers can cancel it; a null or already
 * cancelled call is skipped.
 */
package com.xr.commonlib.http;

import okhttp3.ResponseBody;

public class RetrofitCall implements Call {

    private retrofit2.Call<ResponseBody> call;

    public RetrofitCall(retrofit2.Call<ResponseBody> call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
