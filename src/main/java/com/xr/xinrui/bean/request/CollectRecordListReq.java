/*
 * Holds page and limit parameters, with a CollectRecordResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.CollectRecordResponse;

public class CollectRecordListReq {


    @HttpGeneric
    CollectRecordResponse response;


    @RequestParam
    public int page;

    /**
     * Stays 20 unless a caller overwrites it, while page keeps int's default of 0.
     */
    @RequestParam
    public int limit = 20;

}
