// Stand-in for the Baidu map cluster utility's ClusterManager (demo source shipped beside the Baidu
// map SDK, served by no registry), in the form that the app's copy had: it puts items on the map,
// grouping items that lie closer than 80 pixels into one numbered cluster marker while the
// ClusterMapStatusChangeListener allows clustering, and hands item clicks and map moves on to the
// app's listeners. cluster() may be called from any thread: the markers are made on the main one.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface ClusterMapStatusChangeListener {
        boolean canCluster(MapStatus status);

        void extMapStatusChangeStart(MapStatus status);

        void extMapStatusChanged(MapStatus status);
    }

    private static final int CLUSTER_PIXELS = 80;

    private final BaiduMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private final MarkerManager.Collection itemMarkers;
    private final MarkerManager.Collection clusterMarkers;
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private OnClusterItemClickListener<T> itemClickListener;
    private ClusterMapStatusChangeListener statusListener;
    private float lastZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        itemMarkers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
    }

    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    public MarkerManager.Collection getMarkerCollection() {
        return itemMarkers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setClusterMapStatusChangeListener(ClusterMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Redraws the items' markers for the map's current status. */
    public void cluster() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            render();
        } else {
            main.post(this::render);
        }
    }

    private void render() {
        List<T> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items);
        }
        MapStatus status = map.getMapStatus();
        lastZoom = status.zoom;
        boolean group = statusListener == null || statusListener.canCluster(status);
        Projection projection = map.getProjection();
        List<List<T>> groups = new ArrayList<>();
        List<Point> centres = new ArrayList<>();
        for (T item : snapshot) {
            LatLng position = item.getPosition();
            if (position == null) {
                continue;
            }
            Point p = projection.toScreenLocation(position);
            int found = -1;
            if (group) {
                for (int i = 0; i < centres.size() && found < 0; i++) {
                    Point c = centres.get(i);
                    if (Math.abs(c.x - p.x) < CLUSTER_PIXELS && Math.abs(c.y - p.y) < CLUSTER_PIXELS) {
                        found = i;
                    }
                }
            }
            if (found < 0) {
                groups.add(new ArrayList<T>());
                centres.add(p);
                found = groups.size() - 1;
            }
            groups.get(found).add(item);
        }
        itemMarkers.clear();
        clusterMarkers.clear();
        synchronized (itemOfMarker) {
            itemOfMarker.clear();
            for (List<T> members : groups) {
                if (members.size() == 1) {
                    T item = members.get(0);
                    BitmapDescriptor icon = item.getBitmapDescriptor();
                    if (icon != null) {
                        itemOfMarker.put(itemMarkers.addMarker(new MarkerOptions().position(item.getPosition()).icon(icon)), item);
                    }
                } else {
                    clusterMarkers.addMarker(new MarkerOptions().position(members.get(0).getPosition())
                            .icon(clusterIcon(members.size())).anchor(0.5f, 0.5f));
                }
            }
        }
    }

    /** A filled circle with the number of items in it. */
    private static BitmapDescriptor clusterIcon(int count) {
        int size = 96;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f + 12, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item;
        synchronized (itemOfMarker) {
            item = itemOfMarker.get(marker);
        }
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (statusListener != null) {
            statusListener.extMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /** A new zoom regroups the items; the app's listener hears of every finished move. */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != lastZoom) {
            render();
        }
        if (statusListener != null) {
            statusListener.extMapStatusChanged(status);
        }
    }
}
