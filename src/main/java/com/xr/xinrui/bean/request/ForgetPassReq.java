/*
 * Holds phone, code and new_passwrod parameters, and declares no @HttpGeneric field at all.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.RequestParam;

public class ForgetPassReq {

    @RequestParam
    public String phone;

    @RequestParam
    public String code;

    @RequestParam
    public String new_passwrod;
}
