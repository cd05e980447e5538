/*
 * Holds nine parameters, all strings except the int type, which sits beside a separate type_name
 * string. The @HttpGeneric field is typed String.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class SaveMeasureReq {


    @HttpGeneric
    String response;

    @RequestParam
    public String name;

    @RequestParam
    public String engine_id;

    /**
     * An int with no initializer, so it is 0 when left unset.
     */
    @RequestParam
    public int type;

    @RequestParam
    public String type_name;

    @RequestParam
    public String image;

    @RequestParam
    public String voice;

    @RequestParam
    public String remarks;

    @RequestParam
    public String bluetooth;

    @RequestParam
    public String machine_model;

}
