package com.xr.commonlib.http.interfaces;

import com.xr.commonlib.http.Call;
import com.xr.commonlib.http.NetBaseBean;

/**
 * Callback for one request; T must extend NetBaseBean and is what onSuccess receives. attachCall
 * hands over the Call.
 */
public interface NetResult<T extends NetBaseBean> {

    /**
     * 正在请求...
     */
    void onStart();

    /**
     * 请求结束
     */
    void onFinish();

    /**
     * 请求成功
     *
     * @param response 响应的数据
     */
    void onSuccess(T response);

    /**
     * 错误回调
     *
     * @param errorCode    错误编码
     * @param errorMessage 错误信息
     */
    void onFailure(int errorCode, String errorMessage);

    /**
     * 对call绑定
     * @param call
     */
    void attachCall(Call call);

}
