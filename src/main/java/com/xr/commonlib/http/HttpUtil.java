/*
 * Static facade that forwards every request to a single shared RetrofitNetworkIml held as
 * INetWork. Callers never build the network layer themselves, and the implementation is chosen in
 * this one place.
 */
package com.xr.commonlib.http;

import androidx.annotation.NonNull;

import com.xr.commonlib.http.interfaces.INetWork;
import com.xr.commonlib.http.interfaces.NetResult;
import com.xr.commonlib.http.interfaces.OnDownloadListener;
import com.xr.commonlib.http.interfaces.OnUploadListener;

public class HttpUtil {
    private static final INetWork netWork = new RetrofitNetworkIml();

    public static void get(String url, Object httpAction, NetResult netResult) {
        netWork.get(url, httpAction, netResult);
    }

    public static void post(String url, Object httpAction, NetResult netResult) {
        netWork.post(url, httpAction, netResult);
    }

    /**
     * The request runs with execute() on the caller's thread and blocks it; a non-2xx status or
     * any exception gives null.
     */
    public static <T> T syncGet(String url, Object httpAction, Class<T> clazz) {
        return netWork.syncGet(url, httpAction, clazz);
    }

    public static void postJson(String url, Object httpAction, NetResult netResult) {
        netWork.postJson(url, httpAction, netResult);
    }

    public static void put(String url, Object httpAction, NetResult netResult) {
        netWork.put(url, httpAction, netResult);
    }

    public static void delete(String url, Object httpAction, NetResult netResult) {
        netWork.delete(url, httpAction, netResult);
    }

    public static void downloadFile(String baseUrl, String url, String savePath, OnDownloadListener onDownloadListener) {
        netWork.downloadFile(baseUrl, url, savePath, onDownloadListener);
    }

    /**
     * postFile sends one file found by path, plus the stored token, and reports through
     * OnUploadListener. uploadFile builds its parts from the annotated action object and reports
     * through NetResult.
     */
    public static void postFile(String url, String filePath, @NonNull OnUploadListener onUploadListener) {
        netWork.postFile(url, filePath, onUploadListener);
    }

    public static void uploadFile(String url, Object httpAction, NetResult netResult) {
        netWork.uploadFile(url, httpAction, netResult);
    }


}
