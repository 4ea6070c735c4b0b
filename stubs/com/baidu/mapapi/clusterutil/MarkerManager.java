// Stand-in for the Baidu map cluster utility's MarkerManager (demo source shipped beside the Baidu
// map SDK, served by no registry): groups of markers on one map, each cleared as a whole.
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerManager {

    private final BaiduMap map;

    public MarkerManager(BaiduMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    public class Collection {
        private final List<Marker> markers = new ArrayList<>();

        public synchronized Marker addMarker(MarkerOptions options) {
            Marker marker = (Marker) map.addOverlay(options);
            markers.add(marker);
            return marker;
        }

        public synchronized void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        public synchronized java.util.Collection<Marker> getMarkers() {
            return Collections.unmodifiableList(new ArrayList<>(markers));
        }
    }
}
