/*
 * No parameters, only a SigninResultResonse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.xinrui.bean.response.SigninResultResonse;

public class SigninAddReq {



    @HttpGeneric
    SigninResultResonse response;
}
