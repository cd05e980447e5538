package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (stubs/lib): what BaiduMap.addOverlay
 * puts on the map (MarkerOptions, PolylineOptions, PolygonOptions).
 */
public abstract class OverlayOptions {
}
