package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image factory (stubs/lib).
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
