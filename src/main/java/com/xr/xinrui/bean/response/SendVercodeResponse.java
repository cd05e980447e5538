/*
 * Holds the single num value returned after sending a verification code.
 */
package com.xr.xinrui.bean.response;

/**
 * 发送验证码结果（sms/send）
 */
public class SendVercodeResponse {

    private int num;//倒计时秒数

    public int getNum() {
        return num;
    }
}
