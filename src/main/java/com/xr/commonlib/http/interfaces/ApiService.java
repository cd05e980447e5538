/*
 * Declares generic Retrofit HTTP calls that each return a raw ResponseBody, so parsing is left to
 * the caller. The caller supplies either a relative path or a full URL, plus parameter and header
 * maps. Methods using the {urlPath} placeholder set encoded to true, so the path is inserted as
 * given and its slashes and escaped characters pass through unchanged. get, postFile and
 * downloadFile take a full @Url instead.
 */
package com.xr.commonlib.http.interfaces;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation from these annotations at runtime, and each method returns a
 * Call that has not yet been executed.
 */
public interface ApiService {

    // get
    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params,
                           @HeaderMap Map<String, String> headers);

    // Delete
    @DELETE("{urlPath}")
    Call<ResponseBody> delete(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @FieldMap Map<String, Object> params,
            @HeaderMap Map<String, String> headers);

    // post form表单传输
    @FormUrlEncoded
    @POST("{urlPath}")
    Call<ResponseBody> post(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @FieldMap Map<String, Object> params,
            @HeaderMap Map<String, String> headers);

    // post 请求体传输
    @POST("{urlPath}")
    Call<ResponseBody> postJson(@Path(value = "urlPath", encoded = true) String urlPath,
                                @Body RequestBody body,
                                @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @PUT("{urlPath}")
    Call<ResponseBody> put(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @FieldMap Map<String, Object> params,
            @HeaderMap Map<String, String> headers);

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Call<ResponseBody> postFile(@Url String url, @PartMap() Map<String, RequestBody> params);

    /**
     * 下载文件
     *
     * Streaming 注解避免一次性将文件写入到内存中
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
