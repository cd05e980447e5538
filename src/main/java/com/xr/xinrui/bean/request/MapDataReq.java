/*
 * Holds dot_json, graphical_id and image as strings plus an int is_end, with a
 * MapDataResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.MapDataResponse;

public class MapDataReq {


    @HttpGeneric
    MapDataResponse response;

    @RequestParam
    public String dot_json;

    @RequestParam
    public String graphical_id;

    @RequestParam
    public String image;

    /**
     * An int with no initializer, so it is 0 unless a caller sets it.
     */
    @RequestParam
    public int is_end;

}
