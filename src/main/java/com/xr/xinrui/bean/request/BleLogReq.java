/*
 * Carries a data string and a name as parameters, alongside a String-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class BleLogReq {

    @HttpGeneric
    String response;


    @RequestParam
    public String data;

    @RequestParam
    public String name;

}
