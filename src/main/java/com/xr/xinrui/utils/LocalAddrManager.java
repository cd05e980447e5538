/*
 * Holds the most recent position fix in one process-wide instance that is created eagerly. Each
 * setter overwrites a single field and each getter returns it. Readers such as the satellite view
 * treat a null address bean as "no fix yet", because the numeric fields stay at zero until they
 * are first set.
 */
package com.xr.xinrui.utils;

import com.xr.xinrui.bean.AddressInfoBean;

/**
 * 最近一次定位结果（地图页定位回调写入，采集与测量页读取）
 */
public class LocalAddrManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static LocalAddrManager instance = new LocalAddrManager();

    private double lat;//纬度，未定位时为 0.0
    private double lon;//经度
    private double altitude;//海拔
    private int satelliteNumber;//参与定位的卫星数
    private AddressInfoBean mCurrentAddrInfo;//未定位时为 null

    private LocalAddrManager() {
    }

    public static LocalAddrManager getInstance() {
        return instance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public AddressInfoBean getmCurrentAddrInfo() {
        return mCurrentAddrInfo;
    }

    public void setmCurrentAddrInfo(AddressInfoBean mCurrentAddrInfo) {
        this.mCurrentAddrInfo = mCurrentAddrInfo;
    }
}
