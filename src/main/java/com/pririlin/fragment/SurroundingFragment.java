/*
 * Shows a map with a side list in one of two modes, chosen by the arguments. In environment mode
 * it fetches a per-category summary around the item in haInfo and lists one row per category.
 * Choosing a row fetches that category's nearby items once, caches them by type, draws them as
 * markers and centres the map on their mean position. In the other mode it fetches traffic stops,
 * copies each stop onto its routes, lists routes by unique name and draws one marker per stop
 * code. Tapping a stop marker narrows the list to that stop's routes, and tapping the map clears
 * the focus. markerShadows maps each marker's title to its data so taps can be resolved, and
 * selectedIndex drives the row highlight in both adapters.
 */
package com.pririlin.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.Route;
import com.ixlezo.net.Network;
import cn.ixrelia.creprice.basic.util.Constants;
import com.ixlezo.util.Util;
import com.pririlin.R;
import com.pririlin.entity.MarkerShadow;
import com.lib.fragment.BasicFragment;
import com.lib.data.DataType;
import com.lib.hardware.DialogHelper;
import com.lib.toolkit.Graphics.GraphicsToolkit;
import androidx.core.content.ContextCompat;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class SurroundingFragment extends BasicFragment {
    @BindView(R.id.kindListParent)
    LinearLayout kindListParent;
    @BindView(R.id.listview_menu)
    ListView listview_menu;
    @BindView(R.id.mapView)
    TextureMapView mapView;
    private BaiduMap baiduMap;
    /**
     * Initial value only; onCreateView sets 16 or 17 before initMap applies it.
     */
    private int zoomLevel = 19;
    /**
     * Defaults to environment mode until setArguments reads the bundle.
     */
    private boolean environmentMode = true;
    private HaInfo haInfo = null;
    private String cityCode;
    private DialogHelper loading = null;
    /**
     * Keyed by summary type. A stored empty list marks a type already fetched with no results, so
     * loadAroundItems does not request it again.
     */
    private HashMap<String, ArrayList<HaInfo>> haInfoCache = new HashMap<>();
    /**
     * Rows of the category list; replaced wholesale by the ha_summary response, which may be null.
     */
    private ArrayList<AroundSummaryItem> summaryItems = new ArrayList<>();
    /**
     * Category to preselect, taken from the arguments and consumed by selectSummaryItem once the
     * summary arrives.
     */
    private AroundSummaryItem summaryItem;

    /**
     * Stop code to that stop's routes; stops without routes map to an empty list. The route marker
     * listener reads it to narrow the list to one stop.
     */
    private HashMap<String, ArrayList<Route>> routesByHaCode = new HashMap<>();
    /**
     * First route seen for each stop code; later routes with the same code are ignored.
     */
    private HashMap<String, Route> routesByCode = new HashMap<>();
    /**
     * First route seen for each route name; later duplicates are ignored.
     */
    private HashMap<String, Route> routesByName = new HashMap<>();
    /**
     * Default rows of the route list, one per distinct route name, in response order.
     */
    private ArrayList<Route> uniqueNameRoutes = new ArrayList<>();
    /**
     * One route per stop code; addRouteMarkers draws from this list, so each stop gets one marker.
     */
    private ArrayList<Route> uniqueCodeRoutes = new ArrayList<>();
    /**
     * -1 means no row is selected. The same index is compared against positions in whichever
     * adapter is active.
     */
    private int selectedIndex = -1;
    /**
     * Route in focus, or null for none. Markers sharing its name are skipped, and it is drawn last
     * with the highlighted background.
     */
    private Route route;
    /**
     * Rows currently shown in route mode; null until selectRouteIndex falls back to
     * uniqueNameRoutes, or after a map tap clears it.
     */
    private ArrayList<Route> routeList;
    private BaseAdapter adapter;

    private HashMap<String, KindIcons> kindIcons = new HashMap<>();

    /**
     * Keyed by marker title (a ha code or a route code). A later marker with the same key replaces
     * the earlier entry.
     */
    private HashMap<String, MarkerShadow> markerShadows = new HashMap<>();
    /**
     * Only one location marker is kept; addLocationMarker removes the old one before adding a new
     * one.
     */
    private Marker locationMarker;
    private Activity activity;
    private OnDataChangedListener dataChangedListener;

    /**
     * Packs the arguments under the keys that setArguments reads back. haInfo must be non-null,
     * because onCreateView, initMap and the requests dereference it.
     */
    public static SurroundingFragment newInstance(boolean environmentMode, HaInfo haInfo, String cityCode, AroundSummaryItem summaryItem) {
        SurroundingFragment fragment = new SurroundingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEnvironment", environmentMode);
        bundle.putSerializable("HaInfo", haInfo);
        bundle.putString("cityCode", cityCode);
        bundle.putSerializable("summaryItem", summaryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        environmentMode = bundle.getBoolean("isEnvironment");
        haInfo = (HaInfo) bundle.getSerializable("HaInfo");
        cityCode = bundle.getString("cityCode");
        summaryItem = (AroundSummaryItem) bundle.getSerializable("summaryItem");
    }

    /**
     * Icon pair for one category type: normalIcon for plain rows, selectedIcon for the highlighted
     * row.
     */
    private class KindIcons {
        public Drawable selectedIcon = null;
        public Drawable normalIcon = null;
        public String label = null;
        public int markerResId = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataChangedListener = (OnDataChangedListener) context;
    }

    /**
     * Returns "" in every unset case: no selection, no summary, a null row or a null name.
     * Otherwise it returns the selected summary row's name.
     */
    public String getSelectedName() {
        if (selectedIndex == -1)
            return "";

        if (summaryItems == null || summaryItems.size() == 0)
            return "";

        if (summaryItems.get(selectedIndex) == null)
            return "";

        if (summaryItems.get(selectedIndex).getName() == null)
            return "";

        return summaryItems.get(selectedIndex).getName();
    }

    /**
     * Fired after the environment category selection changes, so the host can refresh, for example
     * by reading getSelectedName.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_environment, null);
        ButterKnife.bind(this, view);
        loading = new DialogHelper(getActivity());
        // Hidden again by the first network callback to return, or in onDestroy.
        loading.showLoading();

        // The icon table is rebuilt on every view creation, so entries from a previous view are
        // dropped first.
        kindIcons.clear();

        activity = getActivity();

        // Fallback for when onAttach has not set the listener; the activity gets the same cast.
        if (dataChangedListener == null)
            dataChangedListener = (OnDataChangedListener) activity;

        // The zoom must be chosen before initMap, because initMap reads zoomLevel.
        if (environmentMode) {
            zoomLevel = 16;
        } else {
            zoomLevel = 17;
        }
        initMap();

        if (environmentMode) {
            // The two icon sets differ only in the selected-state drawable, picked by the client
            // city.
            if (Util.getClientCity() == Constants.client_city.creprice) {
                putKindIcon("ed", R.drawable.jiaoyu, R.drawable.jiaoyu_click, R.drawable.marker_ha);
                putKindIcon("hp", R.drawable.yiliao, R.drawable.yiliao_click, R.drawable.marker_ha);
                putKindIcon("sa", R.drawable.shangye, R.drawable.shangye_click, R.drawable.marker_ha);
                putKindIcon("ht", R.drawable.bingguan, R.drawable.bingguan_click, R.drawable.marker_ha);
                putKindIcon("rg", R.drawable.canyin, R.drawable.canyin_click, R.drawable.marker_ha);
                putKindIcon("gz", R.drawable.gonggong, R.drawable.gonggong_click, R.drawable.marker_ha);
                putKindIcon("cz", R.drawable.matou, R.drawable.matou_click, R.drawable.marker_ha);
                putKindIcon("se", R.drawable.fuwu, R.drawable.fuwu_click, R.drawable.marker_ha);
                putKindIcon("dm", R.drawable.diming, R.drawable.diming_click, R.drawable.marker_ha);
                putKindIcon("ot", R.drawable.qita, R.drawable.qita_click, R.drawable.marker_ha);
                putKindIcon("pa", R.drawable.loupan, R.drawable.loupan_click, R.drawable.marker_ha);
                putKindIcon("ob", R.drawable.xiezilou, R.drawable.xiezilou_click, R.drawable.marker_ha);
            } else {
                putKindIcon("ed", R.drawable.jiaoyu, R.drawable.jiaoyu_orange_click, R.drawable.marker_ha);
                putKindIcon("hp", R.drawable.yiliao, R.drawable.yiliao_orange_click, R.drawable.marker_ha);
                putKindIcon("sa", R.drawable.shangye, R.drawable.shangye_orange_click, R.drawable.marker_ha);
                putKindIcon("ht", R.drawable.bingguan, R.drawable.bingguan_orange_click, R.drawable.marker_ha);
                putKindIcon("rg", R.drawable.canyin, R.drawable.canyin_orange_click, R.drawable.marker_ha);
                putKindIcon("gz", R.drawable.gonggong, R.drawable.gonggong_orange_click, R.drawable.marker_ha);
                putKindIcon("cz", R.drawable.matou, R.drawable.matou_orange_click, R.drawable.marker_ha);
                putKindIcon("se", R.drawable.fuwu, R.drawable.fuwu_orange_click, R.drawable.marker_ha);
                putKindIcon("dm", R.drawable.diming, R.drawable.diming_orange_click, R.drawable.marker_ha);
                putKindIcon("ot", R.drawable.qita, R.drawable.qita_orange_click, R.drawable.marker_ha);
                putKindIcon("pa", R.drawable.loupan, R.drawable.loupan_orange_click, R.drawable.marker_ha);
                putKindIcon("ob", R.drawable.xiezilou, R.drawable.xiezilou_orange_click, R.drawable.marker_ha);
            }

            adapter = createKindAdapter();
            listview_menu.setScrollbarFadingEnabled(false);
            listview_menu.setAdapter(adapter);
            if (itemClickListener != null)
                listview_menu.setOnItemClickListener(itemClickListener);

            showKindList();

            // Removing before setting avoids registering the same listener twice if this runs
            // again for a new view.
            baiduMap.removeMarkerClickListener(haMarkerClickListener);
            baiduMap.setOnMarkerClickListener(haMarkerClickListener);
            // The category rows appear only when this response arrives; selectSummaryItem then
            // applies the preselected category.
            loadSummary();

        } else {
            // Route mode narrows the side list to 115dp, converted to pixels for this screen.
            int width = GraphicsToolkit.dipToPix(activity, 115.0F);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) kindListParent.getLayoutParams();
            params.width = width;
            kindListParent.setLayoutParams(params);
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            requestParams.put("cityCode", haInfo.getCityCode());
            requestParams.put("haCode", haInfo.getHaCode());
            // The ha_traffic response is read as an AroundItem whose items are stops, each
            // carrying its own routes.
            Network.sendRequest(requestParams, Network.RequestID.ha_traffic, new Network.ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // The loading dialog is hidden before the empty check, so an empty response
                    // still dismisses it.
                    loading.hideLoading();
                    AroundItem item = (AroundItem) obj;
                    ArrayList<Route> allRoutes = new ArrayList<>();
                    // A null or empty response leaves the list, maps and markers untouched.
                    if (item == null || item.getItems().size() <= 0)
                        return;

                    ArrayList<HaInfo> items = item.getItems();

                    ArrayList<Route> haRoutes;
                    for (int n = 0; n < items.size(); n++) {
                        haRoutes = new ArrayList<>();

                        HaInfo haItem = items.get(n);

                        if (haItem.getRoutes() == null || haItem.getRoutes().size() <= 0) {
                            routesByHaCode.put(haItem.getHaCode(), haRoutes);
                            continue;
                        }

                        // Each route is stamped with its stop's name, code, coordinates, direction
                        // and distance, so later code can place and label a route by its stop.
                        for (int m = 0; m < haItem.getRoutes().size(); m++) {
                            Route route = haItem.getRoutes().get(m);
                            route.setName(haItem.getHaName());
                            route.setCode(haItem.getHaCode());
                            route.setLon("" + haItem.getLongitude());
                            route.setLat("" + haItem.getLatitude());
                            route.setDirection(haItem.getDirection());
                            route.setDistance(haItem.getDistance());

                            haRoutes.add(route);
                            allRoutes.add(route);
                        }

                        routesByHaCode.put(haItem.getHaCode(), haRoutes);
                    }

                    // First occurrence wins. For example, route names "1", "1", "2" in that order
                    // leave uniqueNameRoutes holding the first "1" and the "2". Because getCode is
                    // now the stop code, uniqueCodeRoutes holds the first route of each stop.
                    for (Route route : allRoutes) {
                        if (!routesByName.containsKey(route.getRouteName())) {
                            routesByName.put(route.getRouteName(), route);
                            uniqueNameRoutes.add(route);
                        }

                        if (!routesByCode.containsKey(route.getCode())) {
                            routesByCode.put(route.getCode(), route);
                            uniqueCodeRoutes.add(route);
                        }
                    }

                    adapter = createRouteAdapter();
                    listview_menu.setAdapter(adapter);
                    listview_menu.setOnItemClickListener(itemClickListener);

                    showKindList();

                    // With -1 no row is highlighted; selectRouteIndex still draws every stop
                    // marker and sets routeList to uniqueNameRoutes.
                    selectedIndex = -1;
                    selectRouteIndex(selectedIndex);
                }
            });

            baiduMap.removeMarkerClickListener(routeMarkerClickListener);
            baiduMap.setOnMarkerClickListener(routeMarkerClickListener);
        }

        return view;
    }

    /**
     * Shared by both modes; the index is a position in whichever adapter is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            selectedIndex = index;
            if (environmentMode) {
                // Loads the chosen category's items, from the cache or the network, and redraws
                // its markers.
                loadAroundItems(summaryItems.get(selectedIndex));
                dataChangedListener.onDataChanged();
            } else {
                // routeList is kept, so the row index refers to the list that is showing.
                baiduMap.hideInfoWindow();
                selectRouteIndex(index);
            }
            // Redraws the rows so the highlight moves to the tapped position.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Must run after ButterKnife.bind, since mapView is bound there. bdlocation is read as
     * "lng,lat": "121.5,31.2" gives longitude 121.5 and latitude 31.2. Any other number of parts
     * leaves the map at its default centre.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);

        //设置默认显示倍数
        MapStatus mMapStatus = new MapStatus.Builder().zoom(zoomLevel).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

        //加载房源中心点
        if (Util.isNonEmptyValue(haInfo.getBdlocation())) {
            String[] texts = haInfo.getBdlocation().split(",");
            if (texts.length == 2) {
                String lngS = texts[0];
                String latS = texts[1];

                float lat = Util.parseFloatSafe(latS);
                float lng = Util.parseFloatSafe(lngS);
                MapStatusUpdate ms = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                baiduMap.animateMapStatus(ms);
            }
        }
    }

    /**
     * Rebuilds all markers for the selected category. markerTitle is the ha code whose marker is
     * drawn expanded with its name; "" expands none. The location marker is re-added first, and
     * returns below leave only it on the map.
     */
    private void showHaMarkers(String markerTitle) {
        clearMarkers();
        // Emptying the map after removing the markers stops old keys from answering taps.
        markerShadows.clear();
        addLocationMarker();
        if (selectedIndex < 0)
            return;

        if (haInfoCache == null)
            return;

        if (summaryItems.get(selectedIndex) == null)
            return;

        ArrayList<HaInfo> haInfos = haInfoCache.get(summaryItems.get(selectedIndex).getType());
        if (haInfos == null || haInfos.size() == 0) {
            return;
        }

        KindIcons icons = kindIcons.get(summaryItems.get(selectedIndex).getType());
        if (icons == null)
            return;

        // The centre is the plain mean over the entries that pass the zero-longitude check
        // below. For example, latitudes 31.0 and 31.2 give 31.1.
        double lat = 0;
        double lng = 0;
        int count = 0;
        HaInfo selectedItem = null;
        for (HaInfo haInfo : haInfos) {
            //非法地址判断
            if (haInfo.getLongitude() == 0)
                continue;

            lat += haInfo.getLatitude();
            lng += haInfo.getLongitude();
            count++;

            // The matching entry is held back, so its marker is added after every other marker.
            // getHaCode must be non-null here.
            if (!haInfo.getHaCode().equals(markerTitle)) {
                addHaMarker(haInfo, markerTitle);
            } else {
                selectedItem = (HaInfo) haInfo.clone();
            }
        }
        if (selectedItem != null) {
            addHaMarker(selectedItem, markerTitle);
        }

        // With no valid entry there is no centre to move to.
        if (count == 0)
            return;
        lat /= count;
        lng /= count;

        LatLng mLatLng = new LatLng(lat, lng);
        moveMapTo(mLatLng);
    }

    /**
     * A default-built status is applied immediately, then the centre is animated to the given
     * point.
     */
    private void moveMapTo(LatLng mLatLng) {
        MapStatus mMapStatus = new MapStatus.Builder().build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        MapStatusUpdate ms = MapStatusUpdateFactory.newLatLng(mLatLng);
        baiduMap.animateMapStatus(ms);
    }

    /**
     * The entry whose code equals markTitle gets a marker built from an inflated view with its
     * name on a highlighted background; all others get the plain pin drawable. The ha code serves
     * as the title, tying a tap back to its markerShadows entry.
     */
    void addHaMarker(HaInfo haItem, String markTitle) {

        LatLng latLng = new LatLng(haItem.getLatitude(), haItem.getLongitude());

        /* 构建Marker图标 */
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.exist_ha_ol, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_ha_name);
        BitmapDescriptor bitmap;
        if (Util.getClientCity() == Constants.client_city.creprice) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_ha);
            textView.setBackgroundResource(R.drawable.marker_ha_click);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker_orange_ha);
            textView.setBackgroundResource(R.drawable.marker_ha_click_orange_);
        }

        textView.setText(haItem.getHaName());
        BitmapDescriptor icon = haItem.getHaCode().equals(markTitle) ? BitmapDescriptorFactory.fromView(view) : bitmap;

        /* 构建MarkerOption，用于在地图上添加Marker */
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(icon)
                .title(haItem.getHaCode());

        /* 在地图上添加Marker，并显示 */
        Marker marker = (Marker) baiduMap.addOverlay(option);

        MarkerShadow dataItem = new MarkerShadow();
        dataItem.cityCode = haItem.getCityCode();
        // An item without its own city code falls back to the fragment's cityCode.
        if (haItem.getCityCode() == null || haItem.getCityCode().length() == 0)
            dataItem.cityCode = cityCode;
        dataItem.id = haItem.getHaCode();
        dataItem.marker = marker;
        dataItem.haItem = haItem;
        dataItem.type = DataType.EDataItemType.Ha;
        // isOPen marks the expanded marker, so haMarkerClickListener ignores further taps on it.
        if (haItem.getHaCode().equals(markTitle)) {
            dataItem.isOPen = true;
        } else {
            dataItem.isOPen = false;
        }
        marker.setTitle(haItem.getHaCode());
        markerShadows.put(marker.getTitle(), dataItem);
    }

    /**
     * A tap on a collapsed marker redraws every marker with that one expanded. Taps on the open
     * marker or on unknown titles do nothing. Returning true consumes the tap.
     */
    BaiduMap.OnMarkerClickListener haMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            if (markerShadows != null && markerShadows.get(marker.getTitle()) != null) {
                if (markerShadows.get(marker.getTitle()).isOPen == false)
                    showHaMarkers(marker.getTitle());
            }
            return true;
        }
    };

    /**
     * A tap on a stop marker focuses that stop's route and shows only that stop's routes from
     * routesByHaCode. It then redraws the markers with no row selected.
     */
    BaiduMap.OnMarkerClickListener routeMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            MarkerShadow item = markerShadows.get(marker.getTitle());
            if (item != null) {
                route = markerShadows.get(marker.getTitle()).route;
                if (route != null) {
                    routeList = routesByHaCode.get(route.getCode());
                    adapter.notifyDataSetChanged();
                }
                selectedIndex = -1;
                selectRouteIndex(selectedIndex);
            }
            return true;
        }
    };

    /**
     * Draws every route except those named like the focused route, then draws the focused route
     * last with the highlighted background. With no focus, addRouteMarker ignores the null route.
     */
    private void addRouteMarkers(ArrayList<Route> routeList) {
        if (routeList.isEmpty()) {
            return;
        }

        for (Route routeItem : routeList) {
            if (route != null && route.getName() != null && routeItem.getName().equals(route.getName()))
                continue;

            if (Util.getClientCity() == Constants.client_city.creprice) {
                addRouteMarker(routeItem, R.drawable.marker_ha_);
            } else {
                addRouteMarker(routeItem, R.drawable.marker_ha_orange_);
            }
        }

        if (Util.getClientCity() == Constants.client_city.creprice) {
            addRouteMarker(route, R.drawable.marker_ha_click);
        } else {
            addRouteMarker(route, R.drawable.marker_ha_click_orange_);
        }

        showKindList();
    }

    /**
     * Only removes overlays from the map; callers empty markerShadows themselves when needed.
     */
    private void clearMarkers() {
        for (MarkerShadow item : markerShadows.values())
            item.marker.remove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        loading.hideLoading();
    }

    /**
     * Marks the item's own location from bdlocation ("lng,lat"). It is skipped when bdlocation is
     * absent or does not split into exactly two parts.
     */
    private void addLocationMarker() {
        if (haInfo == null || haInfo.getBdlocation() == null)
            return;

        String[] texts = haInfo.getBdlocation().split(",");
        if (texts.length == 2) {
            String lngS = texts[0];
            String latS = texts[1];

            float lat = Util.parseFloatSafe(latS);
            float lng = Util.parseFloatSafe(lngS);

			/* 构建地图位置经纬度 */
            LatLng latLng = new LatLng(lat, lng);

			/* 构建Marker图标 */
            BitmapDescriptor bitmap = Util.getClientCity() == Constants.client_city.creprice ? BitmapDescriptorFactory.fromResource(R.drawable.ha_location) : BitmapDescriptorFactory.fromResource(R.drawable.ha_location_orange);

			/* 构建MarkerOption，用于在地图上添加Marker */
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);

			/* 在地图上添加Marker，并显示 */
            if (locationMarker != null)
                locationMarker.remove();
            locationMarker = (Marker) baiduMap.addOverlay(option);
        }
    }

    /**
     * One row per summary item, showing its name and its type's icon. The icon is the selected one
     * when the position equals selectedIndex. A type with no KindIcons entry shows no image, and
     * getItem returns the position itself.
     */
    protected BaseAdapter createKindAdapter() {
        return (new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.item_env_btn, null);
                }

                ImageView iconView = (ImageView) convertView.findViewById(R.id.btn);
                ((TextView) convertView.findViewById(R.id.tv_kind)).setText(summaryItems.get(position).getName());
                KindIcons icons = kindIcons.get(summaryItems.get(position).getType());

                if (position == getSelectedIndex()) {
                    if (icons == null)
                        iconView.setImageDrawable(null);
                    else
                        iconView.setImageDrawable(icons.selectedIcon);
                } else {
                    if (icons == null)
                        iconView.setImageDrawable(null);
                    else
                        iconView.setImageDrawable(icons.normalIcon);
                }
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                if (summaryItems == null)
                    return 0;
                return summaryItems.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected void showKindList() {
        if (kindListParent.getVisibility() != View.VISIBLE)
            kindListParent.setVisibility(View.VISIBLE);
    }

    /**
     * Uses getActivity, so it must be called while attached, as onCreateView does.
     */
    private void putKindIcon(String type, int normalId, int selectedId, int markerResId) {
        KindIcons item = new KindIcons();
        item.normalIcon = ContextCompat.getDrawable(getActivity(), normalId);
        item.selectedIcon = ContextCompat.getDrawable(getActivity(), selectedId);
        item.markerResId = markerResId;
        kindIcons.put(type, item);
    }

    /**
     * Requests the per-category summary around the item within a distance of 1000.
     */
    void loadSummary() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("cityCode", haInfo.getCityCode());
        params.put("haCode", haInfo.getHaCode());
        params.put("distance", 1000);
        Network.sendRequest(params, Network.RequestID.ha_summary, new Network.ResultCallback() {
            @Override
            public void onResult(Object obj) {
                loading.hideLoading();
                // A null response makes the kind adapter report zero rows, and selectSummaryItem
                // returns early.
                summaryItems = (ArrayList<AroundSummaryItem>) obj;
                selectSummaryItem();
            }
        });
    }

    /**
     * Clears the current markers first, so the previous category's markers vanish while a request
     * is in flight. A type already in haInfoCache is served from the cache without a request.
     */
    void loadAroundItems(final AroundSummaryItem item) {
        clearMarkers();
        if (haInfoCache.get(item.getType()) == null) {
            RequestParams param = new RequestParams();
            param.put("apiKey", Util.getAppKey());
            param.put("cityCode", haInfo.getCityCode());
            param.put("haCode", haInfo.getHaCode());
            param.put("coordType", "bd09ll");
            param.put("resultType", item.getType());
            param.put("distance", 1000);

            Network.sendRequest(param, Network.RequestID.ha_around, new Network.ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    loading.hideLoading();

                    AroundItem aroundItem = (AroundItem) obj;
                    // A null response is stored as an empty list, so the type is not requested
                    // again.
                    if (aroundItem == null)
                        storeAroundItems(null, item);
                    else
                        storeAroundItems(aroundItem.getItems(), item);
                }
            });
        } else {
            ArrayList<HaInfo> items = haInfoCache.get(item.getType());
            storeAroundItems(items, item);
        }
    }

    /**
     * Null or empty results are cached as an empty list. Markers are drawn only when a listener is
     * set, with "" so that none is expanded.
     */
    void storeAroundItems(ArrayList<HaInfo> items, AroundSummaryItem item) {
        if (items != null && items.size() > 0)
            haInfoCache.put(item.getType(), items);
        else
            haInfoCache.put(item.getType(), new ArrayList<HaInfo>());

        if (dataChangedListener != null) {
            showHaMarkers("");
        }
    }

    /**
     * Selects the first summary row whose type matches the preselected summaryItem and loads its
     * items. If none matches, it only refreshes the list and notifies the host. summaryItem's name
     * must be non-null when its type is set.
     */
    void selectSummaryItem() {
        if (summaryItems == null)
            return;

        if (summaryItem == null || Util.isZeroOrEmpty(summaryItem.getType()))
            return;

        // A preselected item with exactly this name is swapped for a new item of type "pa", so the
        // "pa" row is chosen instead.
        if (summaryItem.getName().equals("交通")) {
            summaryItem = new AroundSummaryItem();
            summaryItem.setType("pa");
            summaryItem.setName("楼盘小区");
        }

        for (int i = 0; i < summaryItems.size(); i++) {
            if (summaryItem.getType().equals(summaryItems.get(i).getType())) {
                selectedIndex = i;
                loadAroundItems(summaryItems.get(i));
                adapter.notifyDataSetChanged();
                dataChangedListener.onDataChanged();
                return;
            }
        }
        adapter.notifyDataSetChanged();
        dataChangedListener.onDataChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        // Resumes the map view with the fragment and shows it again.
        mapView.onResume();
        mapView.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the map view and hides it while the fragment is paused.
        mapView.onPause();
        mapView.setVisibility(View.INVISIBLE);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * With no focused route the row count comes from uniqueNameRoutes, otherwise from routeList.
     * Row text is taken from routeList whenever it is set. The row at selectedIndex gets the
     * highlight colours, and the others get gray text on a transparent background.
     */
    protected BaseAdapter createRouteAdapter() {
        return (new BaseAdapter() {
            @Override
            public int getCount() {
                if (route == null) {
                    return uniqueNameRoutes.size();
                } else {
                    return routeList.size();
                }
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.layout_stationitem, null);
                }
                TextView txvTitle = (TextView) convertView.findViewById(R.id.text);

                if (routeList != null) {
                    txvTitle.setText(routeList.get(position).getRouteName());
                } else {
                    txvTitle.setText(uniqueNameRoutes.get(position).getRouteName());
                }

                if (position == getSelectedIndex()) {
                    txvTitle.setTextColor(activity.getResources().getColor(R.color.trend_lable));
                    txvTitle.setBackgroundColor(activity.getResources().getColor(R.color.bg_item_around));
                } else {
                    txvTitle.setTextColor(activity.getResources().getColor(R.color.darkgray));
                    txvTitle.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                }
                return convertView;
            }
        });
    }

    /**
     * Installs a map click that clears the focus, the stop's list and the selection, then rebuilds
     * the route markers. The focused route is taken from the chosen row, and the map animates to
     * its stop.
     */
    private void selectRouteIndex(int index) {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                route = null;
                routeList = null;
                selectedIndex = -1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        clearMarkers();
        markerShadows.clear();
        addLocationMarker();
        // Stored before the empty check, so the highlight follows index even when there are no
        // routes.
        selectedIndex = index;
        if (routeList == null) {
            routeList = uniqueNameRoutes;
        }
        if (routeList.isEmpty()) {
            return;
        }

        if (selectedIndex >= 0) {
            // The list index refers to the list that is showing, a stop's routeList or
            // uniqueNameRoutes.
            route = routeList.get(selectedIndex);
        }

        // Stop markers come from uniqueCodeRoutes, whatever rows the list is showing.
        addRouteMarkers(uniqueCodeRoutes);

        showKindList();

        if (route != null) {
            // Coordinates are the stop's lat and lon strings copied onto the route in the traffic
            // callback.
            moveMapTo(new LatLng(Util.parseDoubleTrimmed(route.getLat()), Util.parseDoubleTrimmed(route.getLon())));
        }
    }

    /**
     * A null route is ignored. The marker image is an inflated view with the stop name on the
     * given background. It is keyed and titled by the stop code, so routeMarkerClickListener can
     * find the route again.
     */
    private void addRouteMarker(Route route, int id) {
        if (route == null) {
            return;
        }
        LatLng latLng = new LatLng(Util.parseDoubleTrimmed(route.getLat()), Util.parseDoubleTrimmed(route.getLon()));

        /* 构建Marker图标 */
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.exist_ha_ol, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_ha_name);

        textView.setText(route.getName());
        textView.setBackgroundResource(id);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);

		/* 构建MarkerOption，用于在地图上添加Marker */
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);

		/* 在地图上添加Marker，并显示 */
        Marker marker = (Marker) baiduMap.addOverlay(option);

        MarkerShadow dataItem = new MarkerShadow();
        marker.setTitle(route.getCode());
        dataItem.cityCode = cityCode;
        dataItem.id = route.getCode();
        dataItem.route = route;
        dataItem.marker = marker;
        dataItem.route = route;

        markerShadows.put(route.getCode(), dataItem);
    }
}
