// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.lbsyun, not served by any registry):
// the description from which BaiduMap.addOverlay makes an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
