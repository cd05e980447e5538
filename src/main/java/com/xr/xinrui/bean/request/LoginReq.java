/*
 * Holds phone and passwrod parameters, paired with a UserInfo-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class LoginReq {


    @HttpGeneric
    UserInfo response;

    @RequestParam
    public String phone;

    @RequestParam
    public String passwrod;
}
