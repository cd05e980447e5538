/*
 * Holds only a page number, which is 0 by default and has no limit beside it, with a
 * ProjectResponse-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.ProjectResponse;

public class ProjectReq {

    @HttpGeneric
    ProjectResponse response;

    @RequestParam
    public int page;
}
