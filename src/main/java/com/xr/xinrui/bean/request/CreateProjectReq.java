/*
 * Holds one name parameter, paired with a ProjectListBean-typed @HttpGeneric field that is never
 * assigned here.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.ProjectListBean;

public class CreateProjectReq {

    @HttpGeneric
    ProjectListBean response;

    @RequestParam
    public String name;
}
