// Stand-in for the Baidu map cluster utility's ClusterItem (demo source shipped beside the Baidu map
// SDK, served by no registry): an item that a ClusterManager puts on the map.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    /** Null when the item has no place; such an item stays off the map. */
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
