/*
 * One id parameter and a String-typed @HttpGeneric field make up the whole class.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class DelRecordDataReq {


    @HttpGeneric
    String response;


    @RequestParam
    public String id;
}
