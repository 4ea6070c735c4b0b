// Stand-in for the Baidu map SDK's Projection (com.baidu.lbsyun, not served by any registry): turns
// points of the stand-in map into pixels of its view.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = map.toScreen(point);
        return new Point(Math.round(p.x), Math.round(p.y));
    }
}
