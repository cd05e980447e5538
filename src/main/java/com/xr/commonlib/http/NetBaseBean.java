package com.xr.commonlib.http;

/**
 * Response envelope {code, msg, data}; code 0 means success. data holds the object parsed into the
 * request's @HttpGeneric type, or the raw string.
 */
public class NetBaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
