package com.xr.commonlib.http;

/**
 * 网络请求封装
 */
public interface Call {

    void cancel(); // 取消网络

}
