// Stand-in for the Baidu map SDK's Marker (com.baidu.lbsyun, not served by any registry):
// a picture pinned to a point of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    /** The picture as it was when the marker was made. */
    Bitmap icon;
    String title;
    float anchorX = 0.5f;
    float anchorY = 1f;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
