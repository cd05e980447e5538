/*
 * Holds seven string parameters, from graphical_id and dot_json to area, altitude, distance and
 * machine_model, with a String-typed @HttpGeneric field. Values such as area and distance are kept
 * as strings, not numbers.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class SaveCollectReq {


    @HttpGeneric
    String response;


    @RequestParam
    public String graphical_id;

    @RequestParam
    public String  dot_json;

    @RequestParam
    public String function_name;

    @RequestParam
    public String area;

    @RequestParam
    public String altitude;

    @RequestParam
    public String distance;

    @RequestParam
    public String machine_model;

}
