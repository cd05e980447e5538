/*
 * Holds one located latitude and longitude pair, set by the constructor; no setter changes it
 * afterwards.
 */
package com.xr.xinrui.bean;

/**
 * 定位得到的经纬度
 */
public class AddressInfoBean {

    private double lat;//纬度
    private double lon;//经度

    public AddressInfoBean(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
