/*
 * Holds engine_id, page and limit parameters, with a MeasureRecordResponse-typed @HttpGeneric
 * field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.MeasureRecordResponse;

public class MeasureRecordListReq {
    @HttpGeneric
    MeasureRecordResponse response;

    @RequestParam
    public String engine_id;

    @RequestParam
    public int page;

    /**
     * Defaults to 20, while page defaults to 0.
     */
    @RequestParam
    public int limit=20;

}
