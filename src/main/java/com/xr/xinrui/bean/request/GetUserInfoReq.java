/*
 * Has no request parameters, only a UserInfo-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.annotation.HttpGeneric;

public class GetUserInfoReq {

    @HttpGeneric
    UserInfo response;
}
