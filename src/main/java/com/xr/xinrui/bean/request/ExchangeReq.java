/*
 * Holds address_id and goods_id as String parameters, with a String-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class ExchangeReq {


    @HttpGeneric
    String response;

    @RequestParam
    public String address_id;

    @RequestParam
    public String goods_id;

}
