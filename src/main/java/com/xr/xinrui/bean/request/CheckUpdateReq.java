/*
 * Holds one parameter, version_num, kept as a String, and a CheckUpdateResponse-typed @HttpGeneric
 * field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.CheckUpdateResponse;

public class CheckUpdateReq {


    @HttpGeneric
    CheckUpdateResponse response;

    @RequestParam
    public String  version_num;
}
