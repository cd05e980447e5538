/*
 * Holds a single id parameter, paired with a String-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class DelProjectReq {


    @HttpGeneric
    String response;


    @RequestParam
    public String id;
}
