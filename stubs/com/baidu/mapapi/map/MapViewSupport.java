// Part of the Baidu map stand-in (com.baidu.lbsyun, not served by any registry): what MapView and
// TextureMapView share: their BaiduMap, and the finger gestures that reach it.
package com.baidu.mapapi.map;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

final class MapViewSupport {

    final BaiduMap map;
    private final GestureDetector gestures;

    MapViewSupport(ViewGroup view) {
        map = new BaiduMap(view);
        view.setWillNotDraw(false);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                map.scrollBy(dx, dy);
                return true;
            }
        });
    }

    boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            map.endGesture();
        }
        return handled;
    }
}
