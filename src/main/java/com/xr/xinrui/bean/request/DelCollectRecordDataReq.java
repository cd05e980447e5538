/*
 * Holds a single ids string as its only parameter, with a String-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class DelCollectRecordDataReq {


    @HttpGeneric
    String response;

    @RequestParam
    public String ids;
}
