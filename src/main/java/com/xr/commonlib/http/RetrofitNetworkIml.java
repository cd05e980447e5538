/*
 * Implements INetWork over Retrofit, reading every response as a raw ResponseBody. For get, post
 * and put the steps are: notify onStart, turn the annotated action object into params, headers and
 * a result type through NetworkAnnotationUtils, sign the params, build the call from ApiService,
 * hand a RetrofitCall to the callback so it can cancel, then enqueue it with RetrofitCallBack.
 * RetrofitCallBack parses the {code, msg, data} envelope, sends code 0 to onSuccess and any other
 * code to onFailure, and ends each response or failure with onFinish. File transfers skip signing
 * and use their own listener types.
 */
package com.xr.commonlib.http;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.xr.commonlib.http.interfaces.ApiService;
import com.xr.commonlib.http.interfaces.INetWork;
import com.xr.commonlib.http.interfaces.NetResult;
import com.xr.commonlib.http.interfaces.OnDownloadListener;
import com.xr.commonlib.http.interfaces.OnUploadListener;
import com.xr.commonlib.utils.LocalFileUtil;
import com.xr.commonlib.utils.NetworkAnnotationUtils;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.utils.encrypt.MD5Utils;
import com.xr.commonlib.utils.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitNetworkIml implements INetWork {

    /**
     * Envelope keys and result codes used by parse and by the callbacks that compare against
     * SUCCESS_CODE.
     */
    private static final String CODE = "code";
    private static final String MSG = "msg";
    private static final String DATA = "data";
    private static final int SUCCESS_CODE = 0;
    private static final int FAILURE_CODE = -1;

    @Override
    public void get(String url, Object httpAction, NetResult netResult) {
        if (netResult != null) {
            netResult.onStart();
        }

        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        // Must run before getMap() is read for the call, because sign replaces the entity's map
        // with a new one that holds the token and sign entries.
        sign(entity);
        // entity.headers goes out unchanged; only the parameter map is signed.
        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).get(url, entity.getMap(), entity.headers);
        if (netResult != null) {
            netResult.attachCall(new RetrofitCall(call));
        }
        call.enqueue(new RetrofitCallBack(entity, netResult));
    }

    @Override
    public void post(String url, Object httpAction, NetResult netResult) {
        if (netResult != null) {
            netResult.onStart();
        }
        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        sign(entity);
        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).post(url, entity.getMap(), entity.headers);
        if (netResult != null) {
            netResult.attachCall(new RetrofitCall(call));
        }
        call.enqueue(new RetrofitCallBack(entity, netResult));
    }

    @Override
    public <T> T syncGet(String url, Object httpAction, Class<T> clazz) {
        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        sign(entity);
        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).get(url, entity.getMap(), entity.headers);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // No NetResult is passed, and the data is returned without checking the envelope
                // code.
                NetBaseBean<T> netBaseBean = parse(response.body(), entity.getType(), null);
                return netBaseBean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void postJson(String url, Object httpAction, NetResult netResult) {
    }

    @Override
    public void put(String url, Object httpAction, NetResult netResult) {
        if (netResult != null) {
            netResult.onStart();
        }
        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        sign(entity);
        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).put(url, entity.getMap(), entity.headers);
        if (netResult != null) {
            netResult.attachCall(new RetrofitCall(call));
        }
        call.enqueue(new RetrofitCallBack(entity, netResult));
    }

    @Override
    public void delete(String url, Object httpAction, NetResult netResult) {
        netResult.onStart();
        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        sign(entity);
        RestClient.mInstance.api(ApiService.class).delete(url, entity.getMap(), entity.headers).enqueue(new RetrofitCallBack(entity, netResult));
    }

    @Override
    public void downloadFile(String baseUrl, String url, final String savePath, final OnDownloadListener onDownloadListener) {
        onDownloadListener.onStart();
        // A new RestClient is built for each download so baseUrl can name another host. It keeps
        // the same timeouts, so a body that stalls for more than 20 seconds between reads fails.
        retrofit2.Call<ResponseBody> call = new RestClient(baseUrl).api(ApiService.class).downloadFile(url);
        onDownloadListener.onAttachCall(new RetrofitCall(call));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses, so an HTTP error ends here
                // with onError(null).
                if (response.body() != null) {
                    // 回调在主线程，文件在子线程写入，进度与结果也从子线程回调
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(savePath);
                            long length = response.body().contentLength();
                            // 连接中途断开时写入的字节少于内容长度，记为失败
                            if (LocalFileUtil.writeToFile(response.body().byteStream(), file, length, onDownloadListener) < length) {
                                onDownloadListener.onError(null);
                            } else {
                                onDownloadListener.onSuccess(savePath);
                            }
                            // Every branch, including onFailure below, ends with onFinish after
                            // onError or onSuccess.
                            onDownloadListener.onFinish();
                        }
                    }).start();
                } else {
                    onDownloadListener.onError(null);
                    onDownloadListener.onFinish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                onDownloadListener.onError(t);
                onDownloadListener.onFinish();
            }
        });
    }

    @Override
    public void uploadFile(String url, Object httpAction, NetResult netResult) {
        if (netResult != null) {
            netResult.onStart();
        }
        AnalysisEntity entity = NetworkAnnotationUtils.parseNetObject(httpAction);
        // The token is added as a plain part, but no sign is computed, unlike the request methods
        // above.
        entity.putParams("token", SPUtil.getToken());
        HashMap<String, RequestBody> params = new HashMap<>();
        // Every value in the map becomes a part, so each one must be a File or a String (see
        // addMultiPart).
        for (Map.Entry<String, Object> entry : entity.getMap().entrySet()) {
            addMultiPart(params, entry.getKey(), entry.getValue());
        }
        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).postFile(url, params);
        if (netResult != null) {
            netResult.attachCall(new RetrofitCall(call));
        }
        call.enqueue(new RetrofitCallBack(entity, netResult));
    }

    @Override
    public void postFile(String url, String filePath, final OnUploadListener uploadListener) {

        File file = new File(filePath);
        // A missing or empty file fails before onStart, so the listener gets onError without a
        // preceding onStart.
        if (!file.exists() || file.length() == 0) {
            uploadListener.onError("文件不存在或为空");
            return;
        }
        uploadListener.onStart();
        HashMap<String, RequestBody> params = new HashMap<>();
        addMultiPart(params, "file", file);
        addMultiPart(params, "token", SPUtil.getToken());

        retrofit2.Call<ResponseBody> call = RestClient.mInstance.api(ApiService.class).postFile(url, params);
        uploadListener.onAttachCall(new RetrofitCall(call));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // 响应体只能读取一次
                        String bodyString = response.body().string();
                        LogUtils.i("-------response", bodyString);
                        // Gson is given the raw NetBaseBean class, so the data comes back as
                        // Gson's generic maps and lists rather than a typed object.
                        NetBaseBean mNetBaseBean = new Gson().fromJson(bodyString, NetBaseBean.class);
                        if (mNetBaseBean.getCode() == SUCCESS_CODE) {
                            uploadListener.onSuccess(mNetBaseBean);
                        } else {
                            uploadListener.onError(mNetBaseBean.getMsg());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadListener.onError(e.toString());
                    }
                } else {
                    uploadListener.onError(null);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // t.toString() includes the exception class, so a timeout reads like
                // "java.net.SocketTimeoutException: ...".
                uploadListener.onError(t.toString());
            }
        });
    }

    /**
     * For a File the key becomes: file"; filename="photo.jpg. Placed inside name="..." in a part
     * header, this closes the name and adds a filename, giving name="file"; filename="photo.jpg".
     * Every other value is cast to String and sent as plain text, so other types throw
     * ClassCastException.
     */
    private static void addMultiPart(Map<String, RequestBody> hashMap, String key, Object value) {
        if (value instanceof File) {
            MediaType multipart = MediaType.parse("multipart/form-data;charset=UTF-8");
            File file = (File) value;
            RequestBody requestFile = RequestBody.create(multipart, file);
            hashMap.put(key + "\"; filename=\"" + file.getName(), requestFile);
        } else {
            hashMap.put(key, RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) value));
        }
    }

    private static NetBaseBean parse(ResponseBody body, Type type, NetResult netResult) {
        NetBaseBean netBaseBean = new NetBaseBean();
        try {
            // Only IOException from reading the body is caught below; errors thrown by JSONUtil
            // reach the caller's catch.
            JSONObject jsonObject = JSONUtil.parseObject(body.string());
            netBaseBean.setMsg(jsonObject.optString(MSG));
            // A missing or non-numeric code becomes FAILURE_CODE (-1), so a response with no
            // envelope is treated as a failure.
            netBaseBean.setCode(jsonObject.optInt(CODE, FAILURE_CODE));

            // String data is kept as it is: {"code":0,"data":"done"} gives "done". Anything else
            // is turned back into text and converted to the entity's type. For example, {"id":1}
            // is passed as the string {"id":1}, and absent data arrives as an empty string.
            if (jsonObject.opt(DATA) instanceof String) {
                netBaseBean.setData(jsonObject.optString(DATA));
            } else {
                netBaseBean.setData(JSONUtil.parseObject(jsonObject.optString(DATA), type));
            }

        } catch (IOException e) {
            e.printStackTrace();
            // 读取失败记为失败码，由调用方只回调一次 onFailure
            netBaseBean.setCode(FAILURE_CODE);
            netBaseBean.setMsg(e.getMessage());
        }
        return netBaseBean;
    }

    /**
     * Holds the entity only to read the result type for parse.
     */
    private class RetrofitCallBack implements Callback<ResponseBody> {

        private NetResult result;
        private AnalysisEntity entity;

        public RetrofitCallBack(AnalysisEntity entity, NetResult result) {
            this.entity = entity;
            this.result = result;
        }

        @Override
        public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            // With no result there is nothing to report, so the body is left unread.
            if (result == null) {
                return;
            }
            try {
                if (response.isSuccessful()) {
                    NetBaseBean bean = parse(response.body(), entity.getType(), result);
                    if (bean.getCode() == SUCCESS_CODE) {
                        result.onSuccess(bean);
                    } else {
                        result.onFailure(bean.getCode(), bean.getMsg());
                    }
                } else {
                    // An HTTP error status reports the status code, with Response.toString()
                    // (protocol, code, message, url) as the message.
                    result.onFailure(response.code(), response.toString());
                }
            } catch (Exception e) {
                // Runtime errors from parsing, and from the result's own onSuccess, become
                // onFailure. A throwing onSuccess can therefore be followed by onFailure, while
                // finally still calls onFinish once.
                e.printStackTrace();
                result.onFailure(FAILURE_CODE, e.getMessage());
            } finally {
                result.onFinish();
            }
        }

        @Override
        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            Log.e("-----------------", String.valueOf(t));
            if (result == null) {
                return;
            }
            // Network errors, timeouts and cancellations all arrive as FAILURE_CODE with the
            // throwable's message.
            result.onFailure(FAILURE_CODE, t.getMessage());
            result.onFinish();
        }
    }

    private void handel402Error(retrofit2.Response resp) {
        switch (resp.code()) {
            case 402:
                break;
            default:

                break;
        }
    }

    /**
     * Params are sorted by key and the stored token is added. Entries with a null or empty-string
     * value are dropped, and the rest, in key order, are joined by getSignParm and hashed with
     * MD5. The hash is added as "sign" after hashing, so it is not part of its own input. Example:
     * {b=2, a=1} with token t is hashed as a=1&b=2&token=t&<key>. An empty token is left out of
     * both the hash and the request.
     */
    private void sign(AnalysisEntity analysisEntity) {
        Map<String, Object> params = getSortMap(analysisEntity.getMap());

        Map<String, Object> packageParams = new LinkedHashMap<>();
        // 用户登录token
        params.put("token", SPUtil.getToken());

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())) {
                packageParams.put(entry.getKey(), entry.getValue());
            }
        }
        String sign = MD5Utils.stringToMD5(getSignParm(packageParams));// 生成签名
        packageParams.put("sign", sign);
        analysisEntity.setMap(packageParams);
    }

    private String getSignParm(Map<String, Object> map) {

        // Each pair is prefixed with '&' and the fixed key is appended the same way; substring(1)
        // then drops the leading '&', so an empty map yields just the key.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> stringEntry : map.entrySet()) {
            sb.append('&').append(stringEntry.getKey() + "=").append(stringEntry.getValue());
        }
        sb.append('&').append("YOUR_SIGN_KEY");// key
        return sb.toString().substring(1, sb.toString().length());
    }

    private Map<String, Object> getSortMap(Map<String, Object> params) {
        // Plain String.compareTo is case-sensitive UTF-16 order, so "Z" sorts before "a", and the
        // sign depends on that exact order.
        Map<String, Object> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return s.compareTo(s2);
            }
        });
        for (Map.Entry<String, Object> stringEntry : params.entrySet()) {
            sortMap.put(stringEntry.getKey(), stringEntry.getValue());
        }
        return sortMap;
    }


}
