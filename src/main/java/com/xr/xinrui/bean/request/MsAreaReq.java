/*
 * Holds one bluetooth string parameter and an MsAreaResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.MsAreaResponse;

public class MsAreaReq {


    @HttpGeneric
    MsAreaResponse response;

    @RequestParam
    public String bluetooth;
}
