/*
 * Its one parameter is a java.io.File rather than a string or int, paired with an
 * UploadFileResultInfo-typed @HttpGeneric field.
 */
package com.xr.xinrui.bean.request;

import com.xr.commonlib.http.annotation.HttpGeneric;
import com.xr.commonlib.http.annotation.RequestParam;
import com.xr.xinrui.bean.response.UploadFileResultInfo;

import java.io.File;

public class UploadImgReq {

    @HttpGeneric
    UploadFileResultInfo response;

    @RequestParam
    public File file;
}
