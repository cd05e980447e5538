/*
 * Holds a phone string and an int type, which is 0 unless set, with a SendVercodeResponse-typed
 * @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.SendVercodeResponse;

public class SendVerCodeReq {


    @HttpGeneric
    SendVercodeResponse response;

    @RequestParam
    public String phone;

    @RequestParam
    public int  type;
}
