/*
 * Holds the perimeter and area from a shape calculation, both as strings.
 */
package com.xr.xinrui.bean.response;

/**
 * 图形计算结果（graphical/calculation）
 */
public class MapDataResponse {

    private String distance;//周长，米
    private String area;//面积，平方米

    public String getDistance() {
        return distance;
    }

    public String getArea() {
        return area;
    }
}
