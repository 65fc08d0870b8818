/* Stand-in for the Baidu Map SDK's MapStatusUpdate (SDK not served): a new status or a zoom step. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;
    final float zoomBy;

    MapStatusUpdate(MapStatus status, float zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }
}
