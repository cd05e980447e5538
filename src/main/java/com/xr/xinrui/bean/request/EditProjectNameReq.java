/*
 * Pairs an id with a name as parameters, and its @HttpGeneric field is typed String.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;

public class EditProjectNameReq {


    @HttpGeneric
    String response;


    @RequestParam
    public String id;

    @RequestParam
    public String name;
}
