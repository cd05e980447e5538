package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay (stubs/lib): one shape on a BaiduMap, made from the
 * options it was added with, until it is removed.
 */
public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
