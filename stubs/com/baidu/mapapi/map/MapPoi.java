// Stand-in for the Baidu map SDK's MapPoi (com.baidu.lbsyun, not served by any registry): a named
// place on the base map. The stand-in map draws no base map, so it hands out none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private final String name;
    private final LatLng position;

    MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
