// Stand-in for the Baidu map SDK's MapView (com.baidu.lbsyun, not served by any registry): a view that shows a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class MapView extends FrameLayout {

    private final MapViewSupport support;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        support = new MapViewSupport(this);
    }

    public MapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
    }

    public BaiduMap getMap() {
        return support.map;
    }

    /** The length in metres that the scale bar stands for at the current zoom. */
    public int getMapLevel() {
        return support.map.scaleMetres();
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void setScaleControlPosition(Point position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A destroyed map clears its overlays and tells its listener of no more moves. */
    public void onDestroy() {
        support.map.clear();
        support.map.setOnMapStatusChangeListener(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right > left && bottom > top) {
            support.map.onLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        support.map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return support.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
