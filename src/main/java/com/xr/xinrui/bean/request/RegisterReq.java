/*
 * Holds phone, name, passwrod and code parameters, paired with a UserInfo-typed @HttpGeneric
 * field, the same type the login and user-info requests use.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class RegisterReq {
    @HttpGeneric
    UserInfo response;


    @RequestParam
    public String phone;

    @RequestParam
    public String name;

    @RequestParam
    public String passwrod;

    @RequestParam
    public String code;

}
