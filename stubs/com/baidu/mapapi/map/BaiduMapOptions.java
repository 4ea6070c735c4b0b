// Stand-in for the Baidu map SDK's BaiduMapOptions (com.baidu.lbsyun, not served by any registry).
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
