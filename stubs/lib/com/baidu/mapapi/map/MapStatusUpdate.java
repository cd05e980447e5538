package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map status change (stubs/lib): the status to move the map to.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
