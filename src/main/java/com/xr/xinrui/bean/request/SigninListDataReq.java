/*
 * No parameters, only a SignInfoResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.xinrui.bean.response.SignInfoResponse;

public class SigninListDataReq {


    @HttpGeneric
    SignInfoResponse response;
}
