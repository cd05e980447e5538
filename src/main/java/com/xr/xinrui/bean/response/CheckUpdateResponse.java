/*
 * Holds the update-check reply: the prompt flag, notes, download location and file name, with
 * getters only.
 */
package com.xr.xinrui.bean.response;

/**
 * 版本检查结果（version/info）
 */
public class CheckUpdateResponse {

    private int is_update;//1 提示更新
    private String message;//更新说明
    private String url;//apk下载地址
    private String apk_name;

    public int getIs_update() {
        return is_update;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getApk_name() {
        return apk_name;
    }

    @Override
    public String toString() {
        // Joins all four fields on one line; a null string field prints as null.
        return "CheckUpdateResponse{is_update=" + is_update + ", message=" + message + ", url=" + url + ", apk_name=" + apk_name + "}";
    }
}
