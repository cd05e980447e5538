package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image (stubs/lib): the drawable resource it shows.
 */
public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
