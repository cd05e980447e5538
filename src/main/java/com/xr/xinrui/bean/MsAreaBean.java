/*
 * Holds one point's distance and azimuth as text, not numbers, so any arithmetic needs parsing
 * first.
 */
package com.xr.xinrui.bean;

/**
 * 面积测量的一个点，JSON 键 hd/az
 */
public class MsAreaBean {

    private String hd;//水平距离
    private String az;//方位角

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setAz(String az) {
        this.az = az;
    }
}
