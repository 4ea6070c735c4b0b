// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.lbsyun, not served by any registry):
// a change of centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The centre and zoom after this update; an unset part keeps the current value. */
    LatLng target(MapStatus current) {
        return target != null ? target : current.target;
    }

    float zoom(MapStatus current) {
        return Float.isNaN(zoom) ? current.zoom : zoom;
    }
}
