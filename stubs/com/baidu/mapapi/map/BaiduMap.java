// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.lbsyun, not served by any registry): a plain
// map that keeps its state (centre, zoom, overlays, info window, the device's dot), draws the
// overlays on a blank ground and calls the code's listeners. Taps, long presses and drags on its
// MapView reach the marker, click and status listeners; status changes made in code reach the
// status listeners too. Like the SDK's, the listeners are called on the main thread after the
// change. It has no tiles, roads or place names: a renderer is not rebuilt here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Metres that one pixel spans at zoom 18; each step out doubles it. */
    private static final double METRES_PER_PIXEL_AT_18 = 1.0;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private volatile LatLng target = new LatLng(39.915, 116.404);
    private volatile float zoom = 12f;
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private InfoWindow infoWindow;
    private Bitmap infoWindowBitmap;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean loaded;
    private boolean gesture;

    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, bounds());
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        move(update);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    /** The stand-in draws no base map, so it has no places to show. */
    public void showMapPoi(boolean show) {
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    /** Takes every overlay and the info window off the map. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        infoWindowBitmap = window.bitmap != null ? window.bitmap.getBitmap()
                : BitmapDescriptorFactory.fromView(window.view).getBitmap();
        invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        infoWindowBitmap = null;
        invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            main.post(callback::onMapLoaded);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Adds a listener; each one is asked in turn until one takes the click. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    // ---- the stand-in's own workings, used by MapView, TextureMapView, Projection and Overlay ----

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    void invalidate() {
        view.postInvalidate();
    }

    private void move(MapStatusUpdate update) {
        MapStatus before = getMapStatus();
        target = update.target(before);
        zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom(before)));
        invalidate();
        final MapStatus status = getMapStatus();
        main.post(() -> {
            OnMapStatusChangeListener l = statusListener;
            if (l != null) {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            }
        });
    }

    /** Called by the view when it is first laid out. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            final OnMapLoadedCallback callback = loadedCallback;
            if (callback != null) {
                main.post(callback::onMapLoaded);
            }
        }
    }

    private int width() {
        int w = view.getWidth();
        return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int h = view.getHeight();
        return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
    }

    double metresPerPixel() {
        return METRES_PER_PIXEL_AT_18 * Math.pow(2, 18 - zoom);
    }

    /** The length in metres of the scale bar: a round 1, 2 or 5 times a power of ten near 64 pixels. */
    int scaleMetres() {
        double wanted = metresPerPixel() * 64;
        double best = 1;
        for (double power = 1; power <= 1e7; power *= 10) {
            for (int step : new int[] {1, 2, 5}) {
                if (Math.abs(step * power - wanted) < Math.abs(best - wanted)) {
                    best = step * power;
                }
            }
        }
        return (int) best;
    }

    PointF toScreen(LatLng point) {
        double mpp = metresPerPixel();
        LatLng c = target;
        double x = width() / 2.0 + (point.longitude - c.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(c.latitude)) / mpp;
        double y = height() / 2.0 - (point.latitude - c.latitude) * METRES_PER_DEGREE / mpp;
        return new PointF((float) x, (float) y);
    }

    LatLng fromScreen(float x, float y) {
        double mpp = metresPerPixel();
        LatLng c = target;
        double lng = c.longitude + (x - width() / 2.0) * mpp / (METRES_PER_DEGREE * Math.cos(Math.toRadians(c.latitude)));
        double lat = c.latitude - (y - height() / 2.0) * mpp / METRES_PER_DEGREE;
        return new LatLng(lat, lng);
    }

    private LatLngBounds bounds() {
        LatLng nw = fromScreen(0, 0);
        LatLng se = fromScreen(width(), height());
        return new LatLngBounds(new LatLng(nw.latitude, se.longitude), new LatLng(se.latitude, nw.longitude));
    }

    /** Markers in drawing order: by z-index, then in the order added. */
    private List<Marker> markersInDrawingOrder() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return markers;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        for (Marker marker : markersInDrawingOrder()) {
            Bitmap icon = marker.icon;
            if (icon != null && !icon.isRecycled()) {
                PointF p = toScreen(marker.position);
                canvas.drawBitmap(icon, p.x - marker.anchorX * icon.getWidth(), p.y - marker.anchorY * icon.getHeight(), null);
            }
        }
        if (myLocationEnabled && myLocationData != null) {
            PointF p = toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 14, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
        if (infoWindow != null && infoWindowBitmap != null) {
            PointF p = infoWindowOrigin();
            canvas.drawBitmap(infoWindowBitmap, p.x, p.y, null);
        }
    }

    private PointF infoWindowOrigin() {
        PointF p = toScreen(infoWindow.position);
        return new PointF(p.x - infoWindowBitmap.getWidth() / 2f, p.y + infoWindow.yOffset - infoWindowBitmap.getHeight());
    }

    /** A tap: the info window, else the top marker under the finger, else the map. */
    void tap(float x, float y) {
        InfoWindow window = infoWindow;
        if (window != null && infoWindowBitmap != null) {
            PointF o = infoWindowOrigin();
            if (x >= o.x && x <= o.x + infoWindowBitmap.getWidth() && y >= o.y && y <= o.y + infoWindowBitmap.getHeight()) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
                return;
            }
        }
        List<Marker> markers = markersInDrawingOrder();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.icon;
            if (icon == null) {
                continue;
            }
            PointF p = toScreen(marker.position);
            float left = p.x - marker.anchorX * icon.getWidth();
            float top = p.y - marker.anchorY * icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                for (OnMarkerClickListener listener : markerClickListeners) {
                    if (listener.onMarkerClick(marker)) {
                        break;
                    }
                }
                return;
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(fromScreen(x, y));
        }
    }

    void longPress(float x, float y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    /** A drag by the finger: the first one starts a gesture, endGesture finishes it. */
    void scrollBy(float dx, float dy) {
        if (!gesture) {
            gesture = true;
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(getMapStatus());
                statusListener.onMapStatusChangeStart(getMapStatus(), OnMapStatusChangeListener.REASON_GESTURE);
            }
        }
        target = fromScreen(width() / 2f + dx, height() / 2f + dy);
        invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void endGesture() {
        if (gesture) {
            gesture = false;
            if (statusListener != null) {
                statusListener.onMapStatusChangeFinish(getMapStatus());
            }
        }
    }
}
