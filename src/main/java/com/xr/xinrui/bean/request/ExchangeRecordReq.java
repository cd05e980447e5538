/*
 * Holds page and limit parameters, with an ExchangeRecordResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.ExchangeRecordResponse;

public class ExchangeRecordReq {


    @HttpGeneric
    ExchangeRecordResponse response;


    @RequestParam
    public int page;


    /**
     * Stays 20 unless overwritten, and page keeps int's default of 0.
     */
    @RequestParam
    public int limit = 20;

}
