/*
 * Holds only the computed area, kept as a string.
 */
package com.xr.xinrui.bean.response;

/**
 * 面积测量结果（engine/area）
 */
public class MsAreaResponse {

    private String area;

    public String getArea() {
        return area;
    }
}
