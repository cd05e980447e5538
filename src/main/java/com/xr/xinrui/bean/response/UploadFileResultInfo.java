/*
 * Holds only the url returned for an uploaded file.
 */
package com.xr.xinrui.bean.response;

/**
 * 上传文件结果（upload/image）
 */
public class UploadFileResultInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
