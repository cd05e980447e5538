/*
 * Holds an ids string and an int type, and its @HttpGeneric field is a List of MeasureRecordInfo.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.MeasureRecordInfo;

import java.util.List;

public class FolderRecordListReq {


    @HttpGeneric
    List<MeasureRecordInfo> response;

    @RequestParam
    public String ids;

    /**
     * Starts at 1 rather than int's default 0 unless a caller sets it.
     */
    @RequestParam
    public int type=1;

}
