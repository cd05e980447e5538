package com.xr.commonlib.http.interfaces;

import androidx.annotation.NonNull;

/**
 * Api接口网络请求接口
 */
public interface INetWork {

    <T> T syncGet(String url, Object params, Class<T> tClass);

    /**
     * get params类型 可以是map  bean model property
     */
    void get(String url, Object params, NetResult callback);

    /**
     * params类型 可以是map  bean model property
     */
    void post(String url, Object params, NetResult callback);

    /**
     * params类型 可以是map  bean model property
     */
    void postJson(String url, Object params, NetResult callback);

    /**
     * params类型 可以是map  bean model property
     */
    void put(String url, Object params, NetResult callback);

    /**
     * params类型 可以是map  bean model property
     */
    void delete(String url, Object params, NetResult callback);

    /**
     * 多文件上传
     */
    void uploadFile(String url, Object params, NetResult callback);


    /**
     * 下载单个文件
     */
    void downloadFile(String baseUrl, String url, final String savePath, @NonNull final OnDownloadListener listener);

    /**
     * 上传单个文件
     */
    void postFile(String url, String filePath, @NonNull OnUploadListener listener);

}
