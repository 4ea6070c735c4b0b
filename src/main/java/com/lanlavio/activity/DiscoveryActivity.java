/*
 * Runs a map screen that finds housing estates around the user's location and shows price trends,
 * photo counts and nearby listings for the point under the map center. onCreate builds the views
 * and map, then after a two-second delay locateCurrent starts a location fix. The
 * CityBroadCastReceiver takes that fix, recenters the map and sends queries to HaPresenter, whose
 * answers come back through the HaView callbacks (showHaList, showGpsToHa, showTrend,
 * showAroundSummary, showImages, showAroundHa) to draw markers, titles and prices. Map gestures
 * update currentCenter and re-run queries once the center moves past fixed thresholds, while
 * cityCenter, lastQueryCenter, currentHa, selectedHa and subtitle are shared by all these paths.
 * Camera and new-estate actions are allowed only within 1000 of the user's fix and lead to
 * DiscoveryDetailActivity.
 */
package com.lanlavio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ixrelia.creprice.basic.DebugLog;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.database.HaDao;
import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.CommonUtil;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.PopupPosition;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlavio.R;
import com.lanlavio.callback.HaView;
import com.lanlavio.presenter.HaPresenter;
import com.lanlavio.view.NearbySummaryPopup;
import com.lanlavio.view.PhotosListView;
import com.seltarel.UserSessionManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DiscoveryActivity extends BasicActivity implements
        View.OnClickListener, HaView, OnGetGeoCoderResultListener {

    private static final String TAG = DiscoveryActivity.class.getSimpleName();

    private ImageView backButton;
    private ImageView moreButton;
    private ImageView locateButton;
    private LinearLayout bottomPanel;
    private TextureMapView mapView;
    /**
     * Registered in onCreate through registerCityReceiver and unregistered in onDestroy when
     * non-null.
     */
    private CityBroadCastReceiver cityReceiver;

    /**
     * Built again on each tap of the bottom panel; an item click inside it dismisses it.
     */
    private NearbySummaryPopup aroundPopup;

    private TextView aroundTypeText;
    private TextView aroundCountText;
    private TextView salePriceText;
    private TextView salePriceLabel;
    private TextView rentPriceText;
    private TextView rentLabel;
    private LinearLayout rentPriceLayout;
    private LinearLayout salePriceLayout;

    private LinearLayout infoLayout;
    private TextView nearbyText;
    private TextView rentEmptyText;
    private TextView saleEmptyText;

    private HaPresenter presenter;
    private BaiduMap baiduMap;
    private TextView haNameText;
    /**
     * The last list handed to showAroundSummary; the popup's item click uses the clicked row id as
     * an index into it.
     */
    private List<AroundSummaryItem> aroundItems;

    private TextView addressTitleText;
    private TextView imageCountText;
    private TextView subtitle_text;
    private LinearLayout bottomSheetLayout;
    private LinearLayout newHaLayout;
    private LinearLayout cameraLayout;
    private LinearLayout uploadLayout;
    private RelativeLayout trendLayout;

    /**
     * The city and district fields come from the location broadcast, or from an estate returned
     * under request 12 when that estate's values are non-empty; every presenter query reads them.
     */
    private String cityCode = "";
    private String cityName = "";
    private String districtCode = "";
    private String districtName = "";
    /**
     * The around-summary type in use. "pa" and "ob" (compared ignoring case) go through
     * loadAroundHa, and any other value goes through loadAround; it changes when a popup item is
     * picked.
     */
    private String resultType = "pa";
    private FrameLayout loadingLayout;
    /**
     * Estates from the last showAroundHa; showGpsToHa searches this list by estate code to find
     * the matched estate.
     */
    private List<HaInfo> haList;
    /**
     * The estate chosen for camera distance checks and as the base of a new photo's HaInfo; a user
     * drag and clearInfo set it back to null.
     */
    private HaInfo selectedHa;
    /**
     * The estate whose name is shown in the title; null means the title shows a plain address
     * instead.
     */
    private HaInfo currentHa;

    private ProgressDialog progressDialog;

    private GeoCoder geoCoder = null;
    private String currentAddress;

    /**
     * True from requestReverseGeocode until onGetReverseGeoCodeResult runs; while true,
     * onMapStatusChangeFinish sends no new reverse geocode.
     */
    private boolean reverseGeoPending = false;

    /**
     * The located point in map coordinates; estates and map centers more than 500 away from it
     * show the out-of-range text instead of trends.
     */
    private LatLng cityCenter;
    /**
     * The center used by the last around queries; once the map center moves more than 250 from it,
     * it is replaced and the queries run again.
     */
    private LatLng lastQueryCenter;

    /**
     * The latest map target, written by the map status listener and refreshed from the map by
     * several methods before they use it.
     */
    private LatLng currentCenter;

    /**
     * Lets adjustMapZoom change the zoom only once; it is cleared after the first run that throws
     * no exception.
     */
    private boolean needsZoom = true;
    private TextView outOfRangeText;
    /**
     * Set to null by locateCurrent; when non-null, showHaInfo and showGpsToHa show it directly
     * instead of asking the presenter for a trend.
     */
    private TrendResultWrapper trendWrapper;
    /**
     * The file path of the pending camera capture; takePhoto sets it and the 1888 result uses it
     * and then clears it.
     */
    private String photoPath;
    /**
     * The last text passed to showHaTitle or showAddressTitle, reused to restore the address title
     * when no estate is current.
     */
    private String subtitle;
    /**
     * The center of the last reverse geocode request; null lets the first map move use a distance
     * of 21, which passes the 20 threshold.
     */
    private LatLng lastGeoCenter = null;
    /**
     * Holds the delayed startup locate so that onDestroy can dispose it before it fires.
     */
    private Disposable locateDisposable;

    /**
     * Handles both the "action_get_location" and "action_no_location" broadcasts the same way: it
     * stops locating, reads the static LocationHelper.locationInfo, recenters the map at zoom 17,
     * resets the title and panel, and fires the three neighbourhood queries.
     */
    public class CityBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logError("ccc");
            LocationHelper.getInstance(DiscoveryActivity.this).stopLocation();

            requestHelper.dismissLoading();
            locateButton.setVisibility(View.INVISIBLE);
            LocationInfo info = LocationHelper.locationInfo;
            // Copies the located city into the "manager" selection fields of the shared location
            // info.
            info.setSelectCityCode_manager(info.getCityCode());
            info.setSelectCityName_manager(info.getCityName());
            // The fix is turned into map coordinates with gcj02ToBd09; cityCenter and
            // lastQueryCenter get separate LatLng objects so that changing one never touches the
            // other.
            CoordinateConverter2.Point2 bd09 = CoordinateConverter2.gcj02ToBd09(info.getLatitude(),
                    info.getLongitude());
            cityCenter = new LatLng(bd09.getLat(), bd09.getLng());
            lastQueryCenter = new LatLng(bd09.getLat(), bd09.getLng());
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    cityCenter, 17f));
            cityCode = info.getCityCode();
            cityName = info.getCityName();
            districtName = info.getDistName();
            districtCode = info.getDistCode();

            // Falls back to the street when the simplified address detail is empty.
            currentAddress = TextUtils.isEmpty(info
                    .getAddressDetailsimple()) ? info
                    .getStreet()
                    : info.getAddressDetailsimple();

            // clear removes every overlay, the center marker included, so the center marker has to
            // be added again right after.
            baiduMap.clear();
            addCenterMarker(cityCenter);

            infoLayout.setVisibility(View.VISIBLE);
            // The full title joins city, district and address, while the name line shows only the
            // address.
            String addressTitle = Util.joinNonEmpty(cityName,
                    info.getDistName(), currentAddress);
            haNameText.setText(currentAddress);
            showAddressTitle(addressTitle);
            // State 2 shows the loading area and the new-estate button and hides the upload
            // button.
            setPanelState(2);
            imageCountText.setText("");
            if (baiduMap.getMapStatus() == null) {
                return;
            }
            currentCenter = baiduMap.getMapStatus().target;
            // currentHa is cleared so the title stays an address until showGpsToHa matches an
            // estate.
            currentHa = null;
            // Three requests go out for the new center: the estate at this point, the around
            // summary within 500, and the nearby estates or listings for the current resultType.
            presenter.convertGpsToHa(cityCode, currentCenter.latitude,
                    currentCenter.longitude);
            presenter.loadAroundSummary(cityCode, currentCenter.latitude,
                    currentCenter.longitude, 500);
            queryAroundSummary();
        }
    }



    /**
     * Redraws all estate markers: it clears the map, puts back the center marker, then inflates
     * one bubble view per estate and adds it as an overlay. With subscribeOn io and observeOn
     * main, every onNext (inflation and addOverlay) runs on the main thread. A null or empty list
     * leaves only the center marker.
     */
    private void showHaMarkers(List<HaInfo> haList) {
        baiduMap.clear();
        addCenterMarker(cityCenter);

        if (haList == null || haList.isEmpty()) {
            return;
        }
        Observable.fromIterable(haList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HaInfo>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(HaInfo value) {

                        View infoWindow = LayoutInflater.from(
                                DiscoveryActivity.this).inflate(
                                R.layout.kh_sh_master_map_item, null);
                        TextView tv = (TextView) infoWindow
                                .findViewById(R.id.markertext);
                        String ha_type = value.getHa_type();
                        // "ha.exist" and "ha.unCheck" get the same blue bubble with the name cut
                        // by Util.ellipsize(…, 8). "ha.unUpload" gets a gray bubble with a home
                        // icon, plus placeholder text when the name is empty. Any other type keeps
                        // the layout's default look.
                        if (ha_type.equals("ha.exist")) {
                            tv.setBackgroundResource(R.drawable.kh_sh_ha_blue);
                            tv.setText(Util.ellipsize(value.getHaName(), 8));
                            tv.setCompoundDrawables(null, null, null, null);
                        } else if (ha_type.equals("ha.unCheck")) {
                            tv.setBackgroundResource(R.drawable.kh_sh_ha_blue);
                            tv.setText(Util.ellipsize(value.getHaName(), 8));
                            tv.setCompoundDrawables(null, null, null, null);
                        } else if (ha_type.equals("ha.unUpload")) {
                            // setCompoundDrawables draws using the drawable's own bounds, so the
                            // bounds are set to its minimum size first.
                            Drawable drawable = ContextCompat.getDrawable(DiscoveryActivity.this, R.drawable.kh_sh_home);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            tv.setCompoundDrawables(drawable, null, null, null);
                            tv.setBackgroundResource(R.drawable.kh_sh_ha_gray);
                            if (TextUtils.isEmpty(value.getHaName())) {
                                tv.setText("暂无名称");
                            } else {
                                tv.setText(Util.ellipsize(value.getHaName(), 8));
                            }
                        }

                        BitmapDescriptor icon = BitmapDescriptorFactory
                                .fromView(infoWindow);

                        LatLng location = null;
                        // Stored coordinates are used only when both are positive. Otherwise the
                        // location string is split, and for example "121.5,31.2" gives longitude
                        // 121.5 and latitude 31.2.
                        if (value.getLatitude() > 0 && value.getLongitude() > 0) {
                            location = new LatLng(value.getLatitude(), value.getLongitude());
                        } else {
                            // location is "longitude,latitude"
                            String[] split = value.getLocation().split(",");
                            double longitude = Double.parseDouble(split[0]);
                            double latitude = Double.parseDouble(split[1]);
                            location = new LatLng(latitude, longitude);
                        }
                        // The estate rides in the marker's extra info under "data"; the marker
                        // click listener reads it back from there.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", value);
                        // The anchor (0.5, 1) puts the bubble's bottom center on the point, and
                        // zIndex 2 keeps it under the center marker at 10.
                        OverlayOptions option = new MarkerOptions().position(location)
                                .anchor(0.5f, 1f)
                                .icon(icon)
                                .zIndex(2).extraInfo(bundle);

                        baiduMap.addOverlay(option);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });


    }

    /**
     * Sets the zoom from how crowded the area is. It adds the estates stored locally for this user
     * within 500 of the map center to the total from the summary. A sum over 25 gives level 18,
     * anything else 17: 10 local plus 20 total is 30, so 18; 10 plus 15 is 25, so 17. An
     * exception, such as one from a missing user, is only printed and needsZoom stays true, so the
     * next summary tries again.
     */
    private void adjustMapZoom(int total) {
        if (needsZoom) {
            try {
                MapStatus mapStatus = baiduMap.getMapStatus();
                LatLng latLng = mapStatus.target;
                List<HaInfo> nInfos = HaDao.getInstance().queryNearby(UserSessionManager.getInstance().getUserInfo().getUserId(), latLng.longitude, latLng.latitude, 500);
                int nCount = Util.isEmpty(nInfos) ? 0 : nInfos.size();

                float mapLevel = 17;

                if (nCount + total > 25) {
                    DebugLog.logDebug(TAG, "标尺：——————17");
                    mapLevel = 18;
                }
                if (baiduMap.getMapStatus() != null
                        && baiduMap.getMapStatus().target != null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLngZoom(latLng, mapLevel));
                    DebugLog.logDebug(TAG, "标尺：——————" + mapView.getMapLevel());
                }
                needsZoom = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds every view, hides the bottom panel and the loading area, empties all texts, routes
     * clicks to onClick and starts in panel state 4.
     */
    private void initViews() {

        // init views
        backButton = (ImageView) findViewById(R.id.radio_back_y);
        moreButton = (ImageView) findViewById(R.id.discover_upload);
        nearbyText = (TextView) findViewById(R.id.discover_nearby_people);
        salePriceText = (TextView) findViewById(R.id.discover_buy_price);
        salePriceLabel = (TextView) findViewById(R.id.discover_buy_price_label);
        TextView buyPriceFrom = (TextView) findViewById(R.id.discover_buy_price_from);

        rentPriceText = (TextView) findViewById(R.id.discover_rent_price);
        TextView rentPriceFrom = (TextView) findViewById(R.id.discover_rent_price_from);
        rentLabel = (TextView) findViewById(R.id.discover_rent_price_label);

        locateButton = (ImageView) findViewById(R.id.discover_locate);
        mapView = (TextureMapView) findViewById(R.id.discover_map);
        bottomPanel = (LinearLayout) findViewById(R.id.discover_bottom_panel);
        aroundTypeText = (TextView) findViewById(R.id.discover_nearby_ha_type);
        aroundCountText = (TextView) findViewById(R.id.discover_nearby_ha_count);
        haNameText = (TextView) findViewById(R.id.discover_ha_title);
        infoLayout = (LinearLayout) findViewById(R.id.discover_info);
        trendLayout = (RelativeLayout) findViewById(R.id.discover_trend_layout);

        rentEmptyText = (TextView) findViewById(R.id.discover_rent_price_empty);
        saleEmptyText = (TextView) findViewById(R.id.discover_buy_price_empty);
        salePriceLayout = (LinearLayout) findViewById(R.id.discover_buy_price_layout);
        rentPriceLayout = (LinearLayout) findViewById(R.id.discover_rent_price_layout);

        // Stays hidden until showAroundSummary has data for it.
        bottomPanel.setVisibility(View.INVISIBLE);

        addressTitleText = (TextView) findViewById(R.id.discover_address_title);
        imageCountText = (TextView) findViewById(R.id.discover_image_total);
        subtitle_text = (TextView) findViewById(R.id.discover_address_subtitle);
        cameraLayout = (LinearLayout) findViewById(R.id.discover_camera);
        uploadLayout = (LinearLayout) findViewById(R.id.discover_upload_btn);
        loadingLayout = (FrameLayout) findViewById(R.id.discover_upload_loading);
        bottomSheetLayout = (LinearLayout) findViewById(R.id.discover_map_action_sheet);
        newHaLayout = (LinearLayout) findViewById(R.id.discover_new_ha);
        outOfRangeText = (TextView) findViewById(R.id.discover_ha_out_of_range);

        loadingLayout.setVisibility(View.INVISIBLE);
        clearInfo();

        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        addressTitleText.setOnClickListener(this);
        bottomSheetLayout.setOnClickListener(this);
        newHaLayout.setOnClickListener(this);

        // State 4 hides the action sheet, camera and loading areas and leaves the new-estate and
        // upload buttons as they are.
        setPanelState(4);
    }

    /**
     * Sets up the map, zoom limits from 4 to 21, the reverse geocoder (with this activity as
     * listener), and the marker click and map status listeners that drive most of the screen.
     */
    private void initMap() {

        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        final UiSettings uiSettings = baiduMap.getUiSettings();

        uiSettings.setCompassEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        baiduMap.setMaxAndMinZoomLevel(21f, 4f);

        mapView.showScaleControl(true);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // Runs in onMapLoaded because the view sizes are known by then; the scale bar goes
                // to 1.5 locate-button widths from the left and one button height above the map's
                // bottom.
                mapView.setScaleControlPosition(new Point(
                        (int) (locateButton.getWidth() * 1.5),
                        mapView.getHeight() - locateButton.getHeight()));

            }
        });

        // Only estate markers carry extra info; the center marker has none and is ignored.
        // Returning true consumes every marker click.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                Bundle obj = marker.getExtraInfo();
                if (obj != null) {

                    if (baiduMap.getMapStatus() == null) {
                        return true;
                    }
                    // Moves the map to the tapped marker at the current zoom, a move that keeps
                    // the selection (see the reason check below).
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                            marker.getPosition(), baiduMap.getMapStatus().zoom));

                    HaInfo info = (HaInfo) obj.getSerializable("data");
                    if (info != null) {
                        String haName = info.getHaName();
                        currentHa = info;
                        haNameText.setText(TextUtils.isEmpty(haName) ? "暂无名称"
                                : Util.ellipsize(haName, 8));
                        // showHaInfo overwrites currentHa with its own clone of the estate.
                        showHaInfo(info);
                    }
                }
                return true;
            }

        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {

                currentCenter = status.target;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                // 1: the map is moved by a user gesture, which drops the selected estate (a move
                // to a tapped marker keeps it)
                if (reason == 1) {
                    selectedHa = null;
                    setSubtitleArrow(false);
                    addressTitleText.setVisibility(View.GONE);
                    subtitle_text.setVisibility(View.GONE);
                    imageCountText.setText("");
                    setPanelState(2);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus status) {

                // Shows the locate button during any movement; the location broadcast hides it
                // again.
                locateButton.setVisibility(View.VISIBLE);
                currentCenter = status.target;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                currentCenter = status.target;
                LatLng latLng = new LatLng(currentCenter.latitude,
                        currentCenter.longitude);

                // Out-of-range is shown when the center is more than 500 from the located point;
                // nothing here hides it again, which happens only in showTrend and in-range
                // showHaInfo.
                if (LocationHelper.getDistance(currentCenter, cityCenter) > 500) {
                    trendLayout.setVisibility(View.INVISIBLE);
                    outOfRangeText.setVisibility(View.VISIBLE);
                }

                // Re-queries only after a real move: a center 300 from lastQueryCenter replaces it
                // and runs both queries, while 200 does neither.
                if (LocationHelper.getDistance(currentCenter, lastQueryCenter) > 250) {

                    lastQueryCenter = new LatLng(currentCenter.latitude,
                            currentCenter.longitude);
                    queryHaTrend();
                    queryAroundSummary();
                }

                // A new reverse geocode needs a move of at least 20 since the last one and no
                // request in flight; otherwise the title is restored from currentHa or from the
                // saved subtitle.
                double geoDistance = lastGeoCenter != null ? LocationHelper.getDistance(currentCenter, lastGeoCenter) : 21f;
                if (geoDistance >= 20 && !reverseGeoPending) {
                    requestReverseGeocode();
                } else {

                    if (currentHa == null) {
                        showAddressTitle(subtitle);
                    } else {
                        showHaTitle(currentHa.getHaName(), Util.getHaSubtitle(cityName, currentHa));
                    }
                }
            }
        });
    }

    private void onMapCenterChanged(LatLng center) {


    }

    /**
     * Shows one chosen estate: it stores clones in currentHa and selectedHa, sets the title,
     * chooses a trend source, requests photos and switches to panel state 1. An estate more than
     * 500 from the located point shows out-of-range instead. An "ha.exist" estate loads its trend
     * by code, and any other loads by map center unless a cached trendWrapper exists.
     */
    private void showHaInfo(HaInfo ha) {

        String haType = ha.getHa_type();
        currentHa = (HaInfo) ha.clone();
        selectedHa = (HaInfo) ha.clone();
        String haName = ha.getHaName();
        showHaTitle(TextUtils.isEmpty(haName) ? "暂无名称" : haName, Util.getHaSubtitle(cityName, selectedHa));

        if (LocationHelper.getDistance(cityCenter, new LatLng(ha.getLatitude(),
                ha.getLongitude())) > 500) {
            trendLayout.setVisibility(View.INVISIBLE);
            outOfRangeText.setVisibility(View.VISIBLE);
        } else {
            trendLayout.setVisibility(View.VISIBLE);
            outOfRangeText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(haType)
                    && haType.equals("ha.exist")) {
                presenter.loadTrendByName(cityCode, ha.getHaCode());
            } else {
                if (trendWrapper == null) {
                    presenter.loadTrend(cityCode, currentCenter.latitude,
                            currentCenter.longitude);
                } else {
                    showTrend(trendWrapper);
                }
            }
        }
        // Photos are requested even when the estate is out of range; state 1 shows the upload
        // button and hides the new-estate button.
        queryHaPhotos(ha);
        setPanelState(1);
    }

    /**
     * Requests only the around summary, for lastQueryCenter within 500; callers pair it with
     * queryAroundSummary.
     */
    private void queryHaTrend() {

        presenter.loadAroundSummary(cityCode, lastQueryCenter.latitude,
                lastQueryCenter.longitude, 500);

    }

    /**
     * One receiver handles both location actions.
     */
    private void registerCityReceiver() {

        cityReceiver = new CityBroadCastReceiver();
        BroadcastHelper.registerActions(cityReceiver,
                "action_get_location", "action_no_location");
    }

    /**
     * Uses request code 888 and only runs on API 23 and up; onRequestPermissionsResult sends 888
     * to its default branch.
     */
    private void requestLocationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(Constants.locationStoragePermissions,
                    888);
        }
    }

    /**
     * Clears the selection and every info text, but not currentHa, which callers clear themselves
     * when needed.
     */
    private void clearInfo() {

        selectedHa = null;
        addressTitleText.setText("");
        setSubtitleArrow(false);

        subtitle_text.setText("");
        imageCountText.setText("");
        nearbyText.setText("");
        salePriceText.setText("");
        salePriceLabel.setText("");
        rentPriceText.setText("");
        rentLabel.setText("");

    }

    /**
     * Unregisters the receiver, stops location, disposes the delayed locate, destroys the geocoder
     * and map view, and dismisses any dialogs that are still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cityReceiver != null) {
            BroadcastHelper.unregister(cityReceiver);
        }
        Logger.logError("bbbb");
        LocationHelper.getInstance(this).stopLocation();
        if (locateDisposable != null) {
            locateDisposable.dispose();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mapView.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        requestHelper.dismissLoading();
    }

    /**
     * Starts a new fix: it drops the cached trend, shows loading, clears overlays, hides the info
     * area and cancels the presenter's pending work before locating. The fix itself arrives
     * through CityBroadCastReceiver, and permissions are requested if they are missing.
     */
    private void locateCurrent() {
        trendWrapper = null;
        requestHelper.showLoading("定位中...");
        baiduMap.clear();
        infoLayout.setVisibility(View.INVISIBLE);
        presenter.cancelPending();
        LocationHelper.getInstance(getApplicationContext()).startLocation();
        ensurePermissions();

    }

    /**
     * Zindex 10 keeps the center marker above the estate markers at 2; it has no extra info, so
     * marker clicks ignore it.
     */
    public void addCenterMarker(LatLng latLng) {
        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marker_center);
        OverlayOptions option = new MarkerOptions().position(latLng)
                .anchor(0.5f, 1f).icon(icon).zIndex(10);
        baiduMap.addOverlay(option);
        onMapCenterChanged(latLng);
    }

    /**
     * Asks for the location and storage permission set only when any of it is missing.
     */
    public void ensurePermissions() {
        if (!Util.hasPermissions(Constants.locationStoragePermissions, getApplicationContext())) {
            requestLocationPermission();
            return;
        }

    }

    /**
     * Marks a request as pending and records lastGeoCenter from currentCenter before refreshing
     * currentCenter from the map, then sends the reverse geocode; the answer comes back in
     * onGetReverseGeoCodeResult.
     */
    private void requestReverseGeocode() {
        reverseGeoPending = true;
        lastGeoCenter = new LatLng(currentCenter.latitude, currentCenter.longitude);
        ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
        if (baiduMap.getMapStatus() == null) {
            return;
        }
        currentCenter = baiduMap.getMapStatus().target;
        ReverseGeoCodeOption option = reverseOption
                .location(currentCenter);
        geoCoder.reverseGeoCode(option);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * When the lookup succeeds, the name line shows street plus number, falls back to city plus
     * district, and hides when both are empty; the title joins both parts. The pending flag is
     * cleared on failure too, so later moves can ask again.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            currentAddress = Util.joinNonEmpty(result.getAddressDetail().street,
                    result.getAddressDetail().streetNumber);
            String cityLocation = Util.joinNonEmpty(result.getAddressDetail().city,
                    result.getAddressDetail().district);
            if (TextUtils.isEmpty(currentAddress)) {
                if (TextUtils.isEmpty(cityLocation)) {
                    haNameText.setVisibility(View.INVISIBLE);
                } else {
                    haNameText.setVisibility(View.VISIBLE);
                    haNameText.setText(cityLocation);
                }

            } else {
                haNameText.setVisibility(View.VISIBLE);
                haNameText.setText(currentAddress);
            }
            showAddressTitle(Util.joinNonEmpty(cityLocation, currentAddress));
        }
        reverseGeoPending = false;
    }

    /**
     * Lists summary types in a popup at the bottom panel. A pick stores the type, shows its name
     * and "(total)", re-runs the around query and closes the popup.
     */
    private void showAroundPopup(View anchor) {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (aroundItems != null) {
                    AroundSummaryItem item = aroundItems.get((int) id);
                    resultType = item.getType();
                    aroundTypeText.setText(item.getName());
                    aroundCountText.setText("("
                            + String.valueOf(item.getTotal()) + ")");

                    queryAroundSummary();

                    aroundPopup.dismiss();
                }
            }
        };
        aroundPopup = new NearbySummaryPopup(this, aroundItems,
                onItemClickListener);
        PopupPosition pos = new PopupPosition(24);
        aroundPopup.showAtAnchor(anchor, pos);
    }

    /**
     * A missing item or a price of 0 or less labels the current month and shows the empty text;
     * otherwise the item's own month and its formatted price are shown.
     */
    private void showSaleTrend(TrendInfoItem sale) {

        if ((sale == null) || sale.getPrice() <= 0) {
            String dd = CommonUtil.getCurrentMonth();
            salePriceLabel.setText(dd + "房价");
            salePriceLayout.setVisibility(View.INVISIBLE);
            saleEmptyText.setVisibility(View.VISIBLE);
        } else {
            salePriceLayout.setVisibility(View.VISIBLE);
            String dateStr = Util.formatMonth(sale.getMonth());
            salePriceLabel.setText(dateStr + "房价");
            salePriceText.setText(Util.formatPrice(sale.getPrice()));
            saleEmptyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works the same way as showSaleTrend, for the rent row.
     */
    private void showRentTrend(TrendInfoItem rent) {
        if (rent == null || rent.getPrice() <= 0) {
            rentPriceLayout.setVisibility(View.INVISIBLE);
            String date = CommonUtil.getCurrentMonth();
            rentLabel.setText(date + "租金");
            rentEmptyText.setVisibility(View.VISIBLE);
        } else {
            String priceStr = Util.formatPrice(rent.getPrice());
            Util.formatPrice(rent.getPrice());

            rentPriceLayout.setVisibility(View.VISIBLE);
            rentPriceText.setText(priceStr);
            rentEmptyText.setVisibility(View.INVISIBLE);
            String date = Util.formatMonth(rent.getMonth());
            rentLabel.setText(date + "租金");
        }
    }

    /**
     * State 1 is a chosen estate (loading area and upload shown, new-estate hidden). State 2 is no
     * estate (loading area and new-estate shown, upload hidden). State 3 is an estate matched at
     * the center (action sheet and camera shown, loading hidden), and 4 hides sheet, camera and
     * loading. Any other value changes nothing, and states 3 and 4 leave the new-estate and upload
     * buttons unchanged.
     */
    private void setPanelState(int state) {
        if (state == 4) {
            bottomSheetLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        } else if (state == 1) {
            bottomSheetLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            newHaLayout.setVisibility(View.INVISIBLE);
            uploadLayout.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            bottomSheetLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            newHaLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.INVISIBLE);
        } else if (state == 3) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new HaInfo from the address, district and given center and opens the detail screen
     * with an empty source.
     */
    private void openNewHaForAddress(String address, LatLng currentCenter) {

        HaInfo info = new HaInfo();
        info.setAddress(address);
        info.setDistName(districtName);
        info.setLatitude(currentCenter.latitude);
        info.setLongitude(currentCenter.longitude);

        openHaDetail(info, "");
    }

    /**
     * Saves the subtitle, adds the detail arrow and cuts the name with Util.ellipsize(…, 8); a
     * visible subtitle is what lets a title tap open the estate.
     */
    private void showHaTitle(String haName, String subtitle) {
        this.subtitle = subtitle;
        setSubtitleArrow(true);
        addressTitleText.setText(Util.ellipsize(haName, 8));
        addressTitleText.setVisibility(View.VISIBLE);

        subtitle_text.setText(subtitle);
        subtitle_text.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the subtitle and removes the arrow, so a tap on this plain address title does nothing
     * in onClick.
     */
    private void showAddressTitle(String address) {
        this.subtitle = address;
        setSubtitleArrow(false);
        addressTitleText.setVisibility(View.VISIBLE);
        addressTitleText.setText(address);
        subtitle_text.setText("");
        subtitle_text.setVisibility(View.GONE);
    }

    private void showLocalHouseLabel() {
        nearbyText.setVisibility(View.VISIBLE);
        nearbyText.setText("本小区住宅");
    }

    /**
     * Refreshes currentCenter from the map, then measures from it to the located point in map
     * coordinates (longitude first, as Util.getDistance takes it); callers compare the result to
     * 1000.
     */
    private double distanceToCurrentCenter() {

        currentCenter = baiduMap.getMapStatus().target;
        return Util.getDistance(
                currentCenter.longitude,
                currentCenter.latitude,
                LocationHelper.locationInfo
                        .getLongitude_bd(),
                LocationHelper.locationInfo
                        .getLatitude_bd());
    }

    /**
     * Passes the estate, the city and district, the source tag and the current map center to the
     * detail screen under request 1032; a 1033 result from it triggers a new reverse geocode.
     */
    void openHaDetail(HaInfo info, String fromPhotos) {

        Intent intent = new Intent(this, DiscoveryDetailActivity.class);
        intent.putExtra("uploadHa", info);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("distCode", districtCode);
        intent.putExtra("distName", districtName);
        intent.putExtra("from", fromPhotos);
        intent.putExtra("lat", currentCenter.latitude);
        intent.putExtra("lng", currentCenter.longitude);
        startActivityForResult(intent, 1032);

    }

    /**
     * Both branches query around lastQueryCenter, not the live center. "pa" and "ob" change the
     * point from map coordinates to GCJ-02 and then WGS-84 for loadAroundHa. Other types send two
     * maps to loadAround: listing params with "lng,lat" and a distance of 500, and image params
     * with the user token and isRequest "0"; the type goes in as "resultType" and "haclcode" when
     * non-empty.
     */
    private void queryAroundSummary() {
        if (resultType.equalsIgnoreCase("pa")
                || resultType.equalsIgnoreCase("ob")) {

            CoordinateConverter2.Point2 point2dBd = CoordinateConverter2.bd09ToGcj02(
                    lastQueryCenter.latitude, lastQueryCenter.longitude);
            CoordinateConverter2.Point2 pointGps = CoordinateConverter2.gcj02ToWgs84(
                    point2dBd.getLat(), point2dBd.getLng());

            presenter.loadAroundHa(cityCode, pointGps.getLat(),
                    pointGps.getLng(), resultType);
        } else {
            Map<String, String> params = new HashMap<String, String>();

            params.put("city", cityCode);
            params.put("district", districtCode);
            params.put("districtName", districtName);
            params.put("apiKey", Util.getApiKey());
            params.put("gps", Util.formatCoordinate(lastQueryCenter.longitude)
                    + "," + Util.formatCoordinate(lastQueryCenter.latitude));
            params.put("distance", String.valueOf(500));

            if (!TextUtils.isEmpty(resultType)) {
                params.put("resultType", resultType);
            }

            Map<String, String> queryImages = new HashMap<String, String>();
            queryImages.put("apiKey", Util.getApiKey());
            queryImages.put("city", cityCode);
            queryImages.put("gps",
                    Util.concat(Util.formatCoordinate(lastQueryCenter.longitude), ",",
                            Util.formatCoordinate(lastQueryCenter.latitude)));
            queryImages.put("distance", String.valueOf(500));

            queryImages.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());

            if (!TextUtils.isEmpty(resultType)) {
                queryImages.put("haclcode", resultType);
            }
            queryImages.put("isRequest", "0");
            presenter.loadAround(params, queryImages);

        }
    }

    /**
     * Runs only for an estate with a code; it asks for up to 50 images, and showImages later shows
     * how many came back.
     */
    void queryHaPhotos(HaInfo info) {
        if (Util.isNotEmpty(info.getHaCode())) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("apiKey", Util.getApiKey());
            params.put("city", cityCode);
            params.put("ha", info.getHaCode());

            Map<String, String> queryImages = new HashMap<String, String>();
            queryImages.put("apiKey", Util.getApiKey());
            queryImages.put("city", cityCode);
            queryImages.put("haCode", info.getHaCode());
            queryImages.put("pageSize", "50");
            queryImages.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
            presenter.loadImages(params, queryImages);
        }
    }

    /**
     * Shows the more menu below the more button. "Uploaded" opens UploadedActivity with isUpload
     * true and no result expected, while "not uploaded" opens NotUploadedActivity under request
     * 12. The background drawable, focus and outside touch flags let a touch outside close the
     * popup, and update applies the flags set after showing.
     */
    public void showMorePopup() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.kh_sh_discover_more, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView toUploadedAction = (TextView) contentView
                .findViewById(R.id.more_uploaded);
        TextView toNotUploadAction = (TextView) contentView
                .findViewById(R.id.more_unuploaded);
        toUploadedAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent intent = new Intent(DiscoveryActivity.this,
                        UploadedActivity.class);
                intent.putExtra("isUpload", true);
                startActivity(intent);
            }
        });
        toNotUploadAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent intent = new Intent(DiscoveryActivity.this,
                        NotUploadedActivity.class);
                startActivityForResult(intent, 12);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(moreButton);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Handles the detail screen (1032), the not-uploaded list (12), the camera (1888) and request
     * 1000 with result 1001.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||, so this reads as (1032 and 1033) or (12 and 1033).
        if (requestCode == 1032 && resultCode == 1033 || requestCode == 12 && resultCode == 1033) {
            requestReverseGeocode();
        }

        if (resultCode == Activity.RESULT_OK) {

            // Copies only non-empty city and district values from the returned estate, refreshes
            // the whole view when asked, then centers on that estate at the current zoom and
            // re-queries from currentCenter.
            if (requestCode == 12) {
                Bundle bundle = data.getExtras();

                HaInfo haInfo = (HaInfo) bundle.getSerializable("haInfo");
                boolean isNeedRefresh = bundle.getBoolean("isNeedRefresh", false);
                if (haInfo != null) {
                    if (Util.isNotEmpty(haInfo.getCityCode())) {

                        cityCode = haInfo.getCityCode();
                    }

                    if (Util.isNotEmpty(haInfo.getCityName())) {
                        cityName = haInfo.getCityName();
                    }

                    if (Util.isNotEmpty(haInfo.getDistCode())) {
                        districtCode = haInfo.getDistCode();
                    }

                    if (Util.isNotEmpty(haInfo.getDistName())) {
                        districtName = haInfo.getDistName();
                    }
                }
                if (isNeedRefresh) {
                    currentHa = null;
                    clearInfo();
                    requestReverseGeocode();
                    queryAroundSummary();
                }
                if (haInfo != null) {
                    if (baiduMap.getMapStatus() == null) {
                        return;
                    }
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                            new LatLng(haInfo.getLatitude(), haInfo
                                    .getLongitude()), baiduMap
                                    .getMapStatus().zoom));

                    String haName = haInfo.getHaName();
                    haNameText.setText(TextUtils.isEmpty(haName) ? "暂无名称"
                            : haName);
                    showHaInfo(haInfo);
                    lastQueryCenter = new LatLng(currentCenter.latitude,
                            currentCenter.longitude);
                    queryHaTrend();
                    queryAroundSummary();

                }
            } else if (requestCode == 1888) {

                // 1888 is the camera request from takePhoto. The new file is appended to the
                // unuploaded photos of a clone of selectedHa (or of a fresh HaInfo when none is
                // selected), and the detail screen opens with the "from_dis_photo" source.
                HaInfo info = selectedHa != null ? (HaInfo) selectedHa.clone() : new HaInfo();
                if (info.getPhotoList_unUnload() != null) {
                    info.getPhotoList_unUnload().add(photoPath);
                } else {
                    ArrayList<String> unupList = new ArrayList<String>();
                    unupList.add(photoPath);
                    info.setPhotoList_unUnload(unupList);
                }
                openHaDetail(info, "from_dis_photo");
                photoPath = null;
            }

        } else if (requestCode == 1000 && data != null && resultCode == 1001) {
            HaInfo haInfo = (HaInfo) data.getSerializableExtra("haInfo");
            if (haInfo != null) {
                if (baiduMap.getMapStatus() == null) {
                    return;
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(haInfo.getLatitude(), haInfo
                                .getLongitude()), baiduMap
                                .getMapStatus().zoom));

                String haName = haInfo.getHaName();
                haNameText.setText(TextUtils.isEmpty(haName) ? "暂无名称"
                        : haName);
                showHaInfo(haInfo);
                lastQueryCenter = new LatLng(currentCenter.latitude,
                        currentCenter.longitude);
                queryHaTrend();
                queryAroundSummary();
            }
        }
    }

    /**
     * Dispatches by comparing the clicked view with each stored view.
     */
    @Override
    public void onClick(View v) {

        if (v == addressTitleText) {
            // Opens the estate only while an estate title with its subtitle is shown.
            if (currentHa != null && subtitle_text.getVisibility() == View.VISIBLE) {
                openHaDetailWithoutSource(currentHa);
            }
        } else if (v == bottomSheetLayout || v == newHaLayout) {
            currentCenter = baiduMap.getMapStatus().target;
            double distance = distanceToCurrentCenter();
            // A new estate needs the map center within 1000 of the user's fix; farther away, a
            // dialog tells the user to move closer.
            if (distance <= 1000) {
                openNewHaForAddress(currentAddress, currentCenter);

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("当前位置距离新建地点较远，请调整距离");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (v == backButton) {
            finish();
        } else if (v == moreButton) {
            showMorePopup();
        } else if (v == locateButton) {
            // Locate clears the current estate and texts before starting a new fix.
            currentHa = null;
            clearInfo();
            locateCurrent();
        } else if (v == bottomPanel) {
            showAroundPopup(bottomPanel);
        } else if (v == cameraLayout || v == uploadLayout) {
            // Measures from the selected estate, or from the map center when none is selected, to
            // the user's fix. Over 1000 shows a dialog; otherwise the camera opens at once or
            // after permission request 669, and below API 23 a toast asks for camera permission.
            double distance;
            if (selectedHa != null) {
                distance = Util.getDistance(
                        selectedHa.getLongitude(),
                        selectedHa.getLatitude(),
                        LocationHelper.locationInfo
                                .getLongitude_bd(),
                        LocationHelper.locationInfo
                                .getLatitude_bd());
            } else {
                if (baiduMap.getMapStatus() == null) {
                    return;
                }
                distance = distanceToCurrentCenter();
            }
            if (distance > 1000) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("当前位置距离该地点较远，请调整拍摄距离");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                669);
                    } else {
                        ToastUtil.showToast("请打开拍照权限");
                    }
                }
            }
        }
    }

    /**
     * Names the file from the current time plus ".jpeg" in PhotosListView.photosDir, tells the
     * camera to write there through EXTRA_OUTPUT, and keeps the path for the 1888 result.
     */
    private void takePhoto() {

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        photoPath = PhotosListView.photosDir + File.separator + Util.getCurrentTime("yyyy MM dd HH mm ss") + ".jpeg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        startActivityForResult(intent, 1888);
    }

    /**
     * The presenter exists before views and map are set up, because the receiver and listeners
     * call it. Locating starts 2000 ms later on the main thread and is held in locateDisposable so
     * onDestroy can cancel it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        presenter = new HaPresenter(this);
        requestHelper.showLoading("定位中...");
        setContentView(R.layout.kh_sh_activity_discover);
        registerCityReceiver();
        initViews();
        initMap();

        locateDisposable = Observable.just(1)
                .delay(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer aLong) {
                        locateCurrent();
                    }
                });

    }

    /**
     * Only request 669 is handled: it checks the camera permission again and opens the camera when
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 669:

                if (ContextCompat.checkSelfPermission(DiscoveryActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty results become an empty list, which leaves only the center marker on the map.
     */
    @Override
    public void showHaList(ArrayList<HaInfo> result) {
        if (result != null && result.size() > 0) {
            showHaMarkers(result);
        } else {
            showHaMarkers(Collections.<HaInfo>emptyList());
        }
    }

    /**
     * Handles the estate found at a point. A result whose formatted coordinates differ from the
     * current center's is dropped. Within 500 of the user's fix it loads a trend, and farther away
     * it shows out-of-range. If an estate came back and haList has data, the list is searched for
     * the same code: a match becomes currentHa, an estate with a code but no match is marked
     * "ha.exist" and used itself, and with neither it falls back to the address title in state 2.
     * A found estate gets its title, selectedHa and photos and switches to state 3.
     */
    @Override
    public void showGpsToHa(GpsToHaResult result) {
        if (baiduMap.getMapStatus() == null) {
            return;
        }

        // ignore results for a point the map has already moved away from
        if (Util.formatCoordinate(result.getLatitude()) != Util.formatCoordinate(currentCenter.latitude) || Util.formatCoordinate(result.getLongitude()) !=
                Util.formatCoordinate(currentCenter.longitude)) {
            DebugLog.logDebug(TAG, result.getLatitude() + "," + result.getLongitude() + "__" + currentCenter.latitude + ","
                    + currentCenter.longitude);
            DebugLog.logDebug(TAG, "------trend point not match:");
            return;
        }

        HaInfo info = result.getHaInfo();
        double distance = Util.getDistance(result.getLongitude(),
                result.getLatitude(), LocationHelper.locationInfo
                        .getLongitude_bd(), LocationHelper.locationInfo
                        .getLatitude_bd());

        if (distance < 500) {
            if (info != null && !TextUtils.isEmpty(info.getHa_type())
                    && info.getHa_type().equals("ha.exist")) {
                presenter.loadTrendByName(cityCode, info.getHaCode());
            } else {
                if (trendWrapper == null) {
                    presenter.loadTrend(cityCode, currentCenter.latitude,
                            currentCenter.longitude);
                } else {
                    showTrend(trendWrapper);
                }
            }
        } else {
            trendLayout.setVisibility(View.INVISIBLE);
            outOfRangeText.setVisibility(View.VISIBLE);
            DebugLog.logDebug(TAG, "------trend not fetch:" + distance);
        }

        if (info != null
                && Util.isEmpty(haList) == false) {
            haNameText.setText(info.getHaName());

            final String haCode = info.getHaCode();
            // The search runs on the io scheduler and take(1) keeps the first match. Only
            // onComplete acts, on the main thread: with codes A and B in haList and code B
            // returned, B's clone becomes currentHa; with code C, the returned estate is used.
            Observable.fromIterable(haList)
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<HaInfo>() {

                        @Override
                        public boolean test(HaInfo t) {
                            return !TextUtils.isEmpty(t
                                    .getHaCode()) && t.getHaCode().equals(haCode);
                        }
                    })
                    .take(1L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HaInfo>() {
                        Disposable disposable;
                        HaInfo value = null;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(HaInfo ha) {
                            this.value = ha;
                        }

                        @Override
                        public void onError(Throwable e) {
                            disposable.dispose();

                        }

                        @Override
                        public void onComplete() {

                            disposable.dispose();
                            if (value != null) {
                                currentHa = (HaInfo) value.clone();
                            } else if (!TextUtils.isEmpty(info.getHaCode())) {
                                info.setHa_type("ha.exist");
                                info.setHa_type_original("ha.exist");
                                info.setAddress(Util.joinNonEmpty(info.getStreetName(), info.getStreetNo()));
                                currentHa = (HaInfo) info.clone();
                            }
                            if (currentHa == null) {
                                showAddressTitle(subtitle);
                                imageCountText.setText("");
                                setPanelState(2);
                                return;
                            }
                            showHaTitle(currentHa.getHaName(), Util.getHaSubtitle(cityName, currentHa));
                            selectedHa = (HaInfo) currentHa.clone();
                            queryHaPhotos(currentHa);
                            setPanelState(3);

                        }
                    });
        } else {
            currentHa = null;
            showAddressTitle(subtitle);

            imageCountText.setText("");
            setPanelState(2);
        }
    }

    /**
     * An estate code with distance 0 shows the own-estate label; otherwise the label names the
     * distance, so 300 gives "附近300m住宅". Sale and rent come from the "saleHistory" and
     * "leaseHistory" entries when the result is not empty, and null entries show the empty rows.
     * The trend area is always made visible here.
     */
    @Override
    public void showTrend(TrendResultWrapper result) {
        TrendInfoItem saleInfo = null;
        TrendInfoItem rentInfo = null;
        if (TextUtils.isEmpty(result.getHaCode()) == false
                && result.getDistance() == 0) {
            showLocalHouseLabel();
        } else {
            nearbyText.setVisibility(View.VISIBLE);
            nearbyText.setText("附近" + result.getDistance() + "m住宅");
        }
        TrendResult trendResult = result.getResult();
        if (CommonUtil.isTrendEmpty(result.getResult()) == false) {
            trendResult = result.getResult();
            saleInfo = trendResult.getInfos().get("saleHistory");
            rentInfo = trendResult.getInfos().get("leaseHistory");

        }

        trendLayout.setVisibility(View.VISIBLE);
        outOfRangeText.setVisibility(View.GONE);
        showSaleTrend(saleInfo);
        showRentTrend(rentInfo);
    }

    /**
     * Finds the item whose type matches resultType ignoring case, shows its "(total)" and feeds
     * that total to adjustMapZoom; with no match the count is blanked. The items are then saved
     * for the popup and the panel is shown.
     */
    @Override
    public void showAroundSummary(List<AroundSummaryItem> items) {

        boolean found = false;
        if (items != null) {
            for (AroundSummaryItem item : items) {
                if (item.getType() != null
                        && item.getType().equalsIgnoreCase(resultType)) {
                    found = true;
                    aroundCountText.setText(Util.concat("(", item.getTotal(), ")"));
                    adjustMapZoom(item.getTotal());
                    break;
                }
            }
        }

        if (found == false) {
            aroundCountText.setText("");
        }

        aroundItems = items;

        bottomPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploaded(String result) {

    }

    /**
     * Shows the number of images followed by "图", so 12 images give "12图"; null or none clears it.
     */
    @Override
    public void showImages(ArrayList<ImageInfo2> images) {

        if (images != null && images.size() > 0) {
            imageCountText.setText(images.size() + "图");
        } else {
            imageCountText.setText("");
        }
    }

    /**
     * Stores the list for showGpsToHa's code search, draws the markers and ends the loading shown
     * by locateCurrent.
     */
    @Override
    public void showAroundHa(List<HaInfo> last) {
        this.haList = last;
        showHaMarkers(haList);
        requestHelper.dismissLoading();
    }

    /**
     * Empty messages are not shown.
     */
    @Override
    public void showError(String errorString) {

        if (TextUtils.isEmpty(errorString) == false) {
            ToastUtil.showToast(errorString);
        }

    }

    @Override
    public void showUploadFinished(boolean success) {
    }


    @Override
    public void showNewHaResult(NewHaResult result) {
    }

    /**
     * True puts the detail arrow at the title's right end with 5 dp padding; false removes every
     * compound drawable.
     */
    private void setSubtitleArrow(boolean has) {
        if (has) {
            Drawable drawable = getResources().getDrawable(
                    R.drawable.kh_sh_ic_arrow_detail);
            addressTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
            addressTitleText.setCompoundDrawablePadding(Util.dip2px(this, 5));
        } else {
            addressTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    /**
     * Opens the detail screen with an empty source tag.
     */
    private void openHaDetailWithoutSource(HaInfo info) {
        openHaDetail(info, "");
    }


}
