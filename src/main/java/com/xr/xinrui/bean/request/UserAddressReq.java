/*
 * Has no parameters, only a UserAddressInfo-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.xinrui.bean.response.UserAddressInfo;

public class UserAddressReq {



    @HttpGeneric
    UserAddressInfo response;



}
