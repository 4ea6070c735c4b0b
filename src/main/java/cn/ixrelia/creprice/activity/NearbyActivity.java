/*
 * Drives a map screen that shows housing prices as bubbles whose level (housing-area clusters,
 * towns, districts, cities or provinces) follows the map zoom, with a two-card pager for sale and
 * lease trends. A location broadcast handled by AddressBroadCastReceiver fills queryInfo and calls
 * locateCurrent, which sends requests through NearbyRequester; results come back through listener
 * callbacks (onHaListLoaded, onTrendResult, onAroundSummary, showDistrictRank, showCityRank,
 * showTownRank) that draw markers and fill the current card. Map movement reaches
 * extMapStatusChanged through ClusterManager, and onMapStatusIdle then re-derives the bubble
 * level, reverse-geocodes the new center and refreshes data. Most methods share mutable state:
 * queryInfo, center, bubbleType, cityCode, cityAuthorized and curCard. During a fresh locate, four
 * flags gate tryFinishLoading, which adjusts the zoom once trend, HA list and summary have all
 * arrived.
 */
package cn.ixrelia.creprice.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.adapter.NearbyViewPagerAdapter;
import cn.ixrelia.creprice.data.NearbyRequester;
import cn.ixrelia.creprice.data.StartupHelper;
import cn.ixrelia.creprice.data.callback.DataCallback;
import cn.ixrelia.creprice.data.callback.NearbyCallback;
import cn.ixrelia.creprice.navigation.NearbyListNavigationActivity;
import cn.ixrelia.creprice.radar.NearbyListRadarActivity;
import cn.ixrelia.creprice.util.AdHelper;
import cn.ixrelia.creprice.util.NearbyHelper;
import cn.ixrelia.creprice.util.PopupPosition;
import cn.ixrelia.creprice.util.PriceFormat;
import cn.ixrelia.creprice.util.ProductTypes;
import cn.ixrelia.creprice.view.FilterPopup;
import cn.ixrelia.creprice.view.ScaleViewPager;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.AdItemEntity;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CardItem;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CityRankItem;
import com.ixlezo.entity.CityRankList;
import com.ixlezo.entity.DistrictRankItem;
import com.ixlezo.entity.DistrictRankList;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.TownInfoItem;
import com.ixlezo.entity.TownInfoList;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.CoordinateUtil.CoordinatePoint;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.lanlavio.activity.DiscoveryActivity;
import com.lanlavio.fragment.DiscoverActivityTipDialog;
import com.seltarel.UserManager;
import com.lib.entity.NewsInfo;
import com.lib.util.ToastUtil;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 附近地图页面
 *
 */
public class NearbyActivity extends BuyActivity
        implements
        NearbyCallback.Listener, DataCallback.Listener,
        NearbyViewPagerAdapter.PageInteractListener, ClusterManager.ClusterMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener {

    /**
     * Hidden in findViews; shown when the first location result arrives in the receiver or
     * whenever an HA list loads, and hidden again after a city is picked in the city list.
     */
    private LinearLayout centerOverlayLayout = null;

    /**
     * Top card strip; its visibility follows the bubble level: hidden at province level, hidden
     * for towns after an idle geocode, and hidden when geocoding matches a default city.
     */
    private LinearLayout haTopLayout = null;
    private LayoutInflater mInflater = null;

    /**
     * Button that opens the nearby list; updateBubbleLevel shows it only while the bubble level is
     * the HA level.
     */
    private LinearLayout toListLayout = null;
    /**
     * Location icon that is swapped with locationLoadingIcon while the rotate animation runs and
     * restored when it ends.
     */
    private ImageView curIcon = null;

    //定位功能图标
    private LinearLayout locationLayout = null;

    /**
     * Label of the product filter; showFilterPopup sets it to 住宅, 办公 or 商铺 to match the picked
     * summary type.
     */
    private TextView productText = null;
    private RelativeLayout productLayout = null;
    /**
     * Id of the item last picked in the filter popup, used as an index into summaryItems; it stays
     * -1 until a pick, and -1 makes the list page receive the "pa" surrounding code.
     */
    private int housingTypePos = -1;

    /**
     * Index into ProductTypes.CODES that onTrendResult writes into each result; showFilterPopup
     * sets 0 for "pa" and unknown types, 2 for "ob" and 1 for "sa".
     */
    private int productPos = 0;

    //卡片布局
    private NearbyViewPagerAdapter pagerAdapter = null;
    /**
     * Controls the per-card state (trend, authorize hint, login prompt, no data, cleared); every
     * call passes a housing flag, so state is kept separately for the sale card and the lease
     * card.
     */
    private NearbyViewPagerAdapter.PageHelper pagerController = null;

    //选项卡布局
    private CardItem haCard = null;//选项卡交易项
    /**
     * Card at pager position 1, the lease card; haCard is position 0, the sale card.
     */
    private CardItem otherCard = null;//选项卡租赁项
    /**
     * Card that the pager currently shows; most result handlers write address, price and distance
     * into it, so it must be switched before results for the new tab arrive.
     */
    private CardItem curCard = null;//卡片

    /**
     * Built with this activity as its listener, so every request it sends answers through the
     * callback methods of this class.
     */
    private NearbyRequester nearbyRequester = null;//数据请求
    private StartupHelper startupHelper = null;
    /**
     * Supplies bubble type by map level, price and supply bands, colours and request cancelling.
     */
    private NearbyHelper helper = null;//附近工具类

    //周边筛选
    private TextView surroundingValues = null;

    /**
     * Spinning icon shown in place of curIcon by startRotateAnimation.
     */
    private ImageView locationLoadingIcon = null;

    /**
     * HAs currently fed to the cluster manager; clearMap empties it, onHaListLoaded refills it,
     * and countHaInView and tryFinishLoading read it.
     */
    private ArrayList<HaInfo> haList = null;
    /**
     * Registered for "action_get_location" in onCreate and unregistered in onDestroy.
     */
    private AddressBroadCastReceiver addressReceiver = null;
    private TextureMapView mapView = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;
    /**
     * Last marker bitmap; district and town drawing recycle it right after adding the overlay,
     * while HaClusterItem returns it to the cluster manager.
     */
    private BitmapDescriptor markerIcon = null;


    /**
     * Map center in map coordinates; set from the located position, from geocode results and from
     * each idle map status. Requests convert it with CoordinateUtil.toQueryPoint before sending.
     */
    private LatLng center = null;

    /**
     * City chosen in the city list or taken from the location; locateCurrent compares its code
     * with the located city code to decide whether the map must be geocoded to a different city.
     */
    private CityInfo currentCity = null;

    /**
     * HA code of the HA last opened by openHaDetail, used there for the per-HA authorization
     * check.
     */
    private String haCode = null;

    /**
     * City code of the last pick in the city list; picking the same city again keeps haTopLayout
     * visible, a new city hides it.
     */
    private String lastCityCode = "";

    /**
     * Kept invisible, but updateBubbleLevel and tryFinishLoading write the current zoom into it.
     */
    private TextView zoomText = null;

    /**
     * Current bubble level; onNearbyReselected and the location receiver reset it to the HA level,
     * and updateBubbleLevel replaces it when the map level crosses into another level.
     */
    private NearbyHelper.BubbleType bubbleType = NearbyHelper.BubbleType.Bubble_HA;

    /**
     * Rows of the last district rank; a district marker's zIndex is its index here, which
     * showDistrictPopup uses to find the clicked item.
     */
    private List<DistrictRankItem> districtItems = null;

    /**
     * Rows of the last city rank; marker zIndex values index into this list in showCityPopup.
     */
    private List<CityRankItem> cityItems = null;

    /**
     * Town rows of the last town list; showTownPopup looks items up by marker zIndex.
     */
    private List<TownInfoItem> townItems;

    /**
     * Province id written by geocode results; the city-level branch of onMapStatusIdle compares it
     * with queryInfo's province id.
     */
    private String provinceId = null;

    // 上次重新请求数据时的地图中心
    private LatLng lastGeocodeCenter = new LatLng(0.0, 0.0);

    /**
     * HAs returned by the initial load for users without city authorization; later "pa" loads put
     * them back into haList so they stay on the map after the user moves away.
     */
    private List<HaInfo> cachedHaList = new ArrayList<>();

    //是否为区县、城市或省份气泡且为住宅类型
    private boolean isCityOrAboveBubble() {
        // Example: district bubble with summaryType "PA" gives true; the same bubble with "ob", or
        // an HA or town bubble with "pa", gives false. Unauthorized users are allowed area-level
        // data beyond 500 m only when this is true.
        boolean isCity = bubbleType == NearbyHelper.BubbleType.Bubble_CITY || bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE
                || bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT;
        boolean isPA = summaryType.equalsIgnoreCase("pa");

        return isCity && isPA;

    }

    /**
     * City the map currently shows; refreshCityAuth checks authorization against this field rather
     * than against the query passed in.
     */
    private String cityCode = null;
    private String cityName = null;

    /**
     * Surrounding summary type; "pa" and "ob" load HAs through requestHaList, other types go
     * through requestCallPermission, and isSpecialSummaryType also depends on it.
     */
    private String summaryType = "pa";

    /**
     * Shared query state for the whole screen; onCreate sets 500 m and price type 1. Most requests
     * receive a clone() so their own tweaks such as price type 2 or distance do not land in this
     * object.
     */
    private BasicInfo queryInfo = new BasicInfo();

    /**
     * 搜索框
     */
    private EditText searchEdit = null;

    /**
     * 搜索条件筛选
     */
    private FilterPopup filterPopup = null;

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    final String ViewID = "附近页面";

    /**
     * Top panel; toggleMapPanel hides it with bottomView, and onBackPressed checks it to restore
     * both panels before leaving.
     */
    private View topView = null;

    private View bottomView = null;

    // 切换图标
    private ImageView toggleMapIcon = null;


    /**
     * Set on the first launch when the help page opens; the next onResume clears it and starts a
     * fresh locate.
     */
    private boolean showHelp = false;

    private AdHelper adHelper = null;

    /**
     * Sets up helpers, the default query, views, clicks and the location receiver, and forwards a
     * "newsInfo" intent to NewsActivity with all its extras. Because the setup is wrapped in a
     * catch, checkFirstLaunch and the tip dialog run even if setup throws. When a location with a
     * city code and a non-zero latitude is already known only initialLoad is set; otherwise
     * onNearbyReselected starts a new locate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgent.openActivityDurationTrack(false);
            setContentView(R.layout.activity_nearby_new);
            super.onCreate(savedInstanceState);
            nearbyRequester = new NearbyRequester(this);
            startupHelper = new StartupHelper(this);
            helper = new NearbyHelper();
            haList = new ArrayList<>();
            queryInfo.setDistance(500);
            queryInfo.setPricetype(1);
            refreshCityAuth(queryInfo);
            findViews();
            bindClicks();
            addressReceiver = new AddressBroadCastReceiver();
            // The receiver is where location results enter this screen; without this registration
            // the map would never be centered on the device location.
            ActionTracker.register(addressReceiver, "action_get_location");
            Intent intent = getIntent();
            NewsInfo info = (NewsInfo) intent
                    .getSerializableExtra("newsInfo");
            // The same intent object is retargeted, so NewsActivity receives every extra that
            // started this activity.
            if (info != null) {
                intent.setClass(this, NewsActivity.class);
                startActivity(intent);
            }
            showCityName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkFirstLaunch();
        showTipDialog();
        // A latitude of exactly 0 is treated as no fix, the same as a missing city code.
        if (LocationUtil.currentLocation != null && !Util.isEmpty(LocationUtil.currentLocation.getCityCode())
                && LocationUtil.currentLocation.getLatitude() != 0) {
            initialLoad = true;
        } else {
            onNearbyReselected();
        }

        LocalDataUtil.init(this);
    }

    /**
     * Binds views, creates the ClusterManager on the map, builds the two cards in pager order and
     * installs the page listener; bindClicks relies on the views bound here, so it must run
     * afterwards.
     */
    private void findViews() {
        topView = this.findViewById(R.id.ll_top_all);
        bottomView = this.findViewById(R.id.rl_bottom);
        toggleMapIcon = (ImageView) this.findViewById(R.id.img_toggle_map);

        centerOverlayLayout = (LinearLayout) this.findViewById(R.id.ll_center_ol);
        centerOverlayLayout.setVisibility(View.INVISIBLE);
        haTopLayout = (LinearLayout) this.findViewById(R.id.ll_item_ha_top);
        curIcon = (ImageView) this.findViewById(R.id.iv_cur);
        locationLayout = (LinearLayout) this.findViewById(R.id.ll_location);

        toListLayout = (LinearLayout) findViewById(R.id.ll_to_list);
        zoomText = (TextView) this.findViewById(R.id.tv_map_zoom);
        zoomText.setVisibility(View.INVISIBLE);
        zoomText.setText(String.valueOf(DEF_ZOOM));
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated once and reused for every HA marker in HaClusterItem.getBitmapDescriptor, which
        // rewrites its texts before taking each bitmap.
        clusterItemView = mInflater.inflate(R.layout.map_ol_nearby_new, null);

        cityOverlayView = mInflater.inflate(R.layout.map_ol_city, null);
        nearbyTab.setTextColor(getResources().getColor(R.color.menu_p));
        nearbyTab.setCompoundDrawablesWithIntrinsicBounds(null
                , getResources().getDrawable(R.drawable.menu_nearby_p), null, null);

        // 搜索框
        searchEdit = (EditText) findViewById(R.id.et_search);

        // 周边筛选图标
        surroundingTitle = (TextView) this.findViewById(R.id.iv_surrounding);
        surroundingLayout = (RelativeLayout) this
                .findViewById(R.id.ll_surrounding);

        // 周边套数
        surroundingValues = (TextView) this.findViewById(R.id.tv_surrounding_values);
        // The tag always holds an Integer count of surrounding items; 0 means none.
        surroundingValues.setTag(Integer.valueOf(0));

        // 住宅类型 iv_product
        productText = (TextView) this.findViewById(R.id.iv_product);
        productLayout = (RelativeLayout) this.findViewById(R.id.ll_product);

        cityGoText = (TextView) this.findViewById(R.id.tv_city_go);
        cityGoLayout = (LinearLayout) this.findViewById(R.id.ll_city_go);

        cityLayout = (LinearLayout) this.findViewById(R.id.ll_city);

        mapView = (TextureMapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        // The cluster manager also receives map status changes and, at the HA level, marker
        // clicks; updateBubbleLevel moves the marker click listener between it and this activity.
        clusterManager = new ClusterManager<>(this, baiduMap);
        clusterManager.setClusterMapStatusChangeListener(this);
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {

            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                HaClusterItem haClusterItem = (HaClusterItem) clusterItem;
                // A cluster item click always reports the click as handled, since openItem returns
                // true whatever openHaDetail returns.
                return openItem(haClusterItem);
            }

            public boolean openItem(final HaClusterItem haClusterItem) {
                openHaDetail(haClusterItem.getHaInfo(), 0);
                return true;
            }
        });
        // Map status events go to the cluster manager first, which calls back
        // extMapStatusChangeStart and extMapStatusChanged here.
        baiduMap.setOnMapStatusChangeListener(clusterManager);

        //允许指南针
        baiduMap.getUiSettings().setCompassEnabled(true);
        // Tilt and rotation gestures are off, so the visible bounds used by countHaInView and
        // countMarkersInView stay an axis-aligned box.
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.setOnMarkerClickListener(clusterManager);

        if (LocationUtil.currentLocation != null) {
            cityCode = LocationUtil.currentLocation.getCityCode();
            cityName = LocationUtil.currentLocation.getCityName();

            currentCity = new CityInfo(LocationUtil.currentLocation.getCityCode(),
                    LocationUtil.currentLocation.getCityName());
        }


        pager = (ScaleViewPager) this.findViewById(R.id.scaleViewPager);

        pagerAdapter = new NearbyViewPagerAdapter();
        pagerController = new NearbyViewPagerAdapter.PageHelper(pagerAdapter);

        // Card index 0 is sale and 1 is lease, matching pager positions and the housing flag
        // values set in onTabSelected.
        haCard = new CardItem(0);
        pagerAdapter.addCard(haCard);

        otherCard = new CardItem(1);
        pagerAdapter.addCard(otherCard);

        pagerAdapter.setOnPagerInteractListener(this);

        pager.setAdapter(pagerAdapter);
        curCard = haCard;

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Page 0 selects the sale card and any other page the lease card; the new card
                // takes the current address at once, while queryInfo's housing flag changes only
                // when the delayed onTabSelected runs 800 ms later.
                startRotateAnimation();
                if (position == 0) {
                    curCard = haCard;
                    pagerAdapter.showSellSelected();

                } else {

                    curCard = otherCard;
                    pagerAdapter.showLeaseSelected();
                }
                curCard.setAddr(queryInfo.getAddr());
                pagerAdapter.notifyDataSetChanged();

                // Until this runnable fires, requests still use the previous housing flag;
                // onDestroy removes it through removeCallbacksAndMessages.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onTabSelected(position);
                    }
                }, 800);

                if (baiduMap != null) {
                    baiduMap.hideInfoWindow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });


        radarIcon = (ImageView) findViewById(R.id.img_radar);
        discoveryIcon = (ImageView) findViewById(R.id.img_discovery);
        navigationIcon = (ImageView) findViewById(R.id.img_navigation);
        locationLoadingIcon = (ImageView) findViewById(R.id.img_location_loading);

    }

    /**
     * Each bound view dispatches to onClick, which switches on the view id.
     */
    private void bindClicks() {
        toggleMapIcon.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        toListLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        surroundingLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        cityGoLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        radarIcon.setOnClickListener(this);
        discoveryIcon.setOnClickListener(this);
        navigationIcon.setOnClickListener(this);
    }

    private void checkFirstLaunch() {
        // The "first" flag is false only before the first launch; it is stored as true at once, so
        // the help page opens a single time while startupHelper.start runs on every launch.
        if (!LocalDataUtil.getBoolean(this, "first")) {
            showHelp = true;
            LocalDataUtil.putBoolean(this, "first", true);
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }
        startupHelper.start();
    }

    private void showTipDialog() {


        DiscoverActivityTipDialog.show(this);

    }

    //打开小区详情
    private boolean openHaDetail(HaInfo haInfo, int curDistance) {
        // Opens an HA either in HousingInfoDetailActivity (special summary types) or in
        // TrendActivity, from a clone of queryInfo filled with the HA's city, district and name.
        // Users without city authorization whose location is more than 500 m from the HA get the
        // buy dialog instead, unless hasHaAuth grants that HA; the method returns true only in
        // that blocked case and false after launching a page.
        BasicInfo queryInfoTemp = (BasicInfo) queryInfo.clone();
        haCode = haInfo.getHaCode();
        queryInfoTemp.setCityCode(cityCode);
        queryInfoTemp.setCityName(cityName);
        queryInfoTemp.setRegioncode(haInfo.getDistCode());
        // Special types keep the caller's distance; other types always query 500 m around the HA
        // with bd09ll coordinates.
        if (isSpecialSummaryType()) {
            queryInfoTemp.setHaid(haInfo.getHaCode());
            queryInfoTemp.setHaname(haInfo.getHaName());
            queryInfoTemp.setDistance(curDistance);
        } else {
            queryInfoTemp.setHaid(haInfo.getHaCode());
            queryInfoTemp.setAddr(haInfo.getHaName());
            queryInfoTemp.setDistance(500);
            queryInfoTemp.setHaname(haInfo.getHaName());
            queryInfoTemp.setCoordtype("bd09ll");
        }

        double longitude = 0, latitude = 0;
        try {
            String location;
            // An empty location falls back to the gps string; the chosen string is also stored as
            // the HA location of the request.
            if (TextUtils.isEmpty(haInfo.getLocation())) {
                location = haInfo.getGps();
            } else {
                location = haInfo.getLocation();
            }
            queryInfoTemp.setHaFJlocation(location);
            CoordinatePoint point = helper.parseLocation(location);

            if (point != null) {
                longitude = point.getLongitude();
                latitude = point.getLatitude();
                String coordtype = queryInfoTemp.getCoordtype();
                // Empty coordtype or bd09ll uses the parsed point directly; any other coordtype
                // converts it to a GPS point first. The non-special branch sets bd09ll, so only
                // special types can reach the conversion.
                if (TextUtils.isEmpty(coordtype) ||
                        (!TextUtils.isEmpty(coordtype) && coordtype.equalsIgnoreCase("bd09ll"))) {
                    queryInfoTemp.setLongitude(longitude);
                    queryInfoTemp.setLatitude(latitude);
                } else {
                    CoordinatePoint c = CoordinateUtil.toGpsPoint(latitude, longitude);
                    queryInfoTemp.setLongitude(c.getLongitude());
                    queryInfoTemp.setLatitude(c.getLatitude());
                }

                // Distance from the device position, converted to map coordinates, to the HA
                // point, in metres as compared with 500.
                CoordinatePoint origin = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                        LocationUtil.currentLocation.getLongitude());
                double distance = LocationUtil
                        .getDistance(new LatLng(origin.getLatitude(), origin
                                        .getLongitude()),
                                new LatLng(latitude,
                                        longitude));

                // 免费用户只能查看500米内的小区
                if (!cityAuthorized && distance > 500) {
                    // Example: unauthorized user 800 m from the HA; hasHaAuth true logs one event
                    // and opens the page, false shows the buy dialog and returns true without
                    // opening anything.
                    boolean specialVip = UserManager.getInstance(this).hasHaAuth(queryInfo.getCityCode(),
                            haCode, "" + queryInfo.getProducttype(), queryInfo.getHousingflag());

                    if (specialVip) {
                        MobclickAgent.onEvent(this, "201007");
                    } else {
                        helper.showBuyDialog(this, queryInfo);
                        return true;
                    }
                } else {
                    MobclickAgent.onEvent(this, "201006");
                }

            }

        } catch (Exception e) {
            // A parse or conversion failure skips the distance check and falls through to open the
            // page.
            e.printStackTrace();
        }

        queryInfoTemp.setSummaryType(summaryType);
        // With an HA id present the coordinates are zeroed and coordtype emptied, so the page
        // receives the HA id without a position.
        if (!TextUtils.isEmpty(queryInfoTemp.getHaid())) {
            queryInfoTemp.setLongitude(0);
            queryInfoTemp.setLatitude(0);
            queryInfoTemp.setCoordtype("");
        }

        if (isSpecialSummaryType()) {
            startActivityWithInfo(HousingInfoDetailActivity.class, queryInfoTemp);
        } else {
            Intent intent = new Intent(this, TrendActivity.class);
            intent.putExtra("info", queryInfoTemp);
            intent.putExtra("vip", vipUser);
            startActivity(intent);
        }

        return false;
    }

    /**
     * Handles every trend response. Level "5" only records a town name; otherwise the method
     * checks authorization, picks the matching TrendInfoItem, and either fills the card, reloads
     * HA prices for a level "3" area result, or retries with a wider distance or another price
     * type when no valid price came back.
     */
    @Override
    public void onTrendResult(TrendResult result, BasicInfo info) {

        // Level "5" answers the town request sent by the receiver; the town name goes into the
        // current location with an empty town code and no card is touched.
        if (info.getLevel() != null && info.getLevel().equals("5")) {
            this.townName = info.getTowname();
            if (LocationUtil.currentLocation != null) {
                LocationUtil.currentLocation.setTownName(townName);
                LocationUtil.currentLocation.setTownCode("");
            }
            return;
        }

        refreshCityAuth(info);
        // Without city authorization the card is replaced by an authorize hint (logged in) or a
        // login prompt when the map center is more than 500 m from the user and the bubble is not
        // area-level; within 500 m the same happens for any non-HA bubble that is not area-level.
        if (!cityAuthorized) {
            CoordinatePoint curPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                    LocationUtil.currentLocation.getLongitude());
            double distance = LocationUtil.getDistance(new LatLng(curPoint.getLatitude()
                    , curPoint.getLongitude()), center);
            if (distance > 500) {
                if (!isCityOrAboveBubble()) {
                    if (UserManager.getInstance(this).isLoggedIn()) {
                        pagerController.showAuthorizeHintAt(info.getHousingflag());
                    } else {
                        pagerController.showLoginPromptAt(info.getHousingflag());
                    }
                    return;
                }
            } else {
                if ((bubbleType != NearbyHelper.BubbleType.Bubble_HA) && !isCityOrAboveBubble()) {
                    if (UserManager.getInstance(this).isLoggedIn()) {
                        pagerController.showAuthorizeHintAt(info.getHousingflag());
                    } else {
                        pagerController.showLoginPromptAt(info.getHousingflag());
                    }
                    return;
                }

            }
        }

        // The product code written here comes from productPos, not from the response.
        info.setProducttype(ProductTypes.CODES[productPos]);

        TrendInfoItem item = null;
        boolean priceOK = false;

        if (result != null) {

            // Key choice example: price type 3 on sale reads newhaHistory at level "4" and
            // newhaLive otherwise; housing flag 1 at level "4" reads leaseHistory; housing flag 0
            // at level "3" reads saleLive.
            if (info.getPricetype() == 3 &&
                    info.getHousingflag() == 0) {
                item = (TrendInfoItem) result.getInfos().get(info.getLevel().equals("4") ? "newhaHistory" : "newhaLive");
            } else if (!TextUtils.isEmpty(info.getLevel()) && info.getLevel().equals("4")) {
                item = (TrendInfoItem) result.getInfos().get(info.getHousingflag() == 0 ? "saleHistory" : "leaseHistory");
            } else {
                item = (TrendInfoItem) result.getInfos().get(info.getHousingflag() == 0 ? "saleLive" : "leaseLive");
            }

            // A level "3" area result sets five equal price bands for HA markers: min 10000 and
            // max 30000 give priceStep 4000. At the HA level the map prices reload at the center
            // and the method returns, so the card is not updated from an area result.
            if (info.getLevel().equals("3") && item != null) {
                priceStep = (item.getPriceMax() - item.getPriceMin()) / 5.0;
                minPrice = item.getPriceMin();
                if (!TextUtils.isEmpty(info.getLevel()) && bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                    if (item != null) {
                        CoordinatePoint bdPoint = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
                        loadPricesAt(bdPoint.getLongitude(), bdPoint.getLatitude());
                        return;
                    }
                }
            }
            // The result is only accepted when the helper finds a valid price in the chosen item;
            // a missing item counts as no price.
            priceOK = helper.hasValidPrice(item);
        }
        if (priceOK) {
            // Sale prices use formatPrice; lease prices keep two decimals, e.g. 45.678 becomes
            // 45.68 if formatDouble rounds.
            info.setPrice(info.getHousingflag() == 0 ? Util
                    .formatPrice(item.getPrice()) : Util.formatDouble(item.getPrice(), 2));
            // The distance that produced a price is kept in queryInfo, so later clones start from
            // it.
            queryInfo.setDistance(info.getDistance());

            // Clearing first resets the card state before refreshCard writes the new price.
            pagerController.clearAt(info.getHousingflag());// 正在加载

            refreshCard(info);

            if (!cityAuthorized) {
                CoordinatePoint curPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                        LocationUtil.currentLocation.getLongitude());
                double distance = LocationUtil.getDistance(new LatLng(curPoint.getLatitude()
                        , curPoint.getLongitude()), center);

                if (distance > 500) {

                    if (!isCityOrAboveBubble()) {
                        if (UserManager.getInstance(this).isLoggedIn()) {
                            pagerController.showAuthorizeHintAt(info.getHousingflag());
                        } else {
                            pagerController.showLoginPromptAt(info.getHousingflag());
                        }
                    } else {
                        if (pagerAdapter != null) {

                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                    // vipUser is passed as the "vip" extra to detail pages; it is set to false
                    // here and in the no-price path, and no assignment in this class sets it back
                    // to true.
                    vipUser = false;

                } else {
                    pagerController.showTrendAt(info.getHousingflag());
                }
            } else {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            // During the initial load a successful trend marks both dataReady and trendLoaded,
            // then lets tryFinishLoading check whether the HA list and summary are also in.
            if (initialLoad) {
                dataReady = true;
                trendLoaded = true;
                tryFinishLoading();

            }
        } else {
            // 没有价格时先扩大到1000米再查
            if ((info.getPricetype() == 3 && info.getHousingflag() == 0) || info.getHousingflag() == 1) {

                // Retry ladder example for a plain sale query at the HA level: price type 2 at 500
                // m, then 1000 m, then price type 3 at 500 m, then 1000 m, which shows no data.
                // Lease and price-type-3 sale queries only take the 500 to 1000 step.
                if (info.getDistance() == 500) {
                    info.setDistance(1000);
                    refreshByBubble(info);
                } else {
                    refreshCard(info);
                    pagerController.showNoDataAt(info.getHousingflag());

                    // In this no-data path the initial load is still marked as having its trend,
                    // so tryFinishLoading can proceed.
                    if (initialLoad) {
                        trendLoaded = true;
                        tryFinishLoading();

                    }

                    if (!cityAuthorized) {
                        CoordinatePoint curPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                                LocationUtil.currentLocation.getLongitude());
                        double distance = LocationUtil.getDistance(new LatLng(curPoint.getLatitude()
                                , curPoint.getLongitude()), center);

                        if (distance > 500) {
                            if (!isCityOrAboveBubble()) {
                                if (UserManager.getInstance(this).isLoggedIn()) {
                                    pagerController.showAuthorizeHintAt(info.getHousingflag());
                                } else {
                                    pagerController.showLoginPromptAt(info.getHousingflag());
                                }
                                vipUser = false;
                            } else {
                                pagerController.showTrendAt(info.getHousingflag());
                                if (pagerAdapter != null) {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            pagerController.showTrendAt(info.getHousingflag());
                        }
                    }

                }
            } else {
                // At area levels there is no retry; the card text becomes 暂无数据 at once.
                if (bubbleType != NearbyHelper.BubbleType.Bubble_HA) {
                    curCard.setPrice("暂无数据");
                    pagerController.showNoDataAt(info.getHousingflag());
                } else {
                    if (info.getDistance() == 500) {
                        info.setDistance(1000);
                        refreshByBubble(info);
                    } else if (info.getDistance() == 1000) {
                        info.setDistance(500);
                        info.setPricetype(3);
                        refreshByBubble(info);
                    }
                }
            }
        }
    }


    /**
     * Zoom used when centering on a location and the starting value of lastZoom.
     */
    private static final int DEF_ZOOM = 16;

    /**
     * Clears the map and adds one circle marker per district, coloured by price band and sized by
     * supply band, on the main thread. Each marker's zIndex is the district's index in
     * districtItems, which showDistrictPopup relies on to find the clicked district.
     */
    @Override
    public void showDistrictRank(final DistrictRankList rankList) {
        clearMap();
        // One-element array so the anonymous observer can advance the zIndex counter.
        final int[] d = {0};

        if (rankList != null && rankList.getRows() != null && !rankList.getRows().isEmpty()) {
            final double priceStep = (rankList.getMaxData367Value() - rankList.getMinData367Value()) / 5.0;
            final double supplyStep = (rankList.getMax367Count() - rankList.getMin367Count()) / 5.0;
            districtItems = rankList.getRows();
            Observable.fromIterable(districtItems).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(Object o) {
                    final DistrictRankItem district = (DistrictRankItem) o;

                    cityOverlayView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.map_ol_city, null);
                    LatLng latLng = new LatLng(district.getLat(), district.getLon());
                    TextView textView = (TextView) cityOverlayView.findViewById(R.id.tv_name);
                    textView.setText(district.getDistName());

                    // Price level picks the circle background; supply level, from sale or rent
                    // count by housing flag, picks a factor that enlarges the circle.
                    int priceLevel = helper.getLevel(district.getData(), rankList.getMinData367Value(), priceStep);
                    textView.setBackgroundResource(helper.getCircleIconRes(priceLevel));
                    int supplyLevel = 0;

                    if (queryInfo.getHousingflag() == 0) {
                        supplyLevel = helper.getLevel(district.getSaleCount(), rankList.getMin367Count(), supplyStep);
                    } else {
                        supplyLevel = helper.getLevel(district.getRentCount(), rankList.getMin367Count(), supplyStep);
                    }

                    double step = helper.getAlphaForLevel(supplyLevel);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    double base = Util.dpToPx(NearbyActivity.this, 40.0F);
                    double extra = Util.dpToPx(NearbyActivity.this, 40.0F);
                    // Circle size is 40 dp plus 40 dp times the supply factor: a factor of 0.5
                    // gives 60 dp.
                    layoutParams.height = layoutParams.width = (int) (base + extra * step);

                    markerIcon = BitmapDescriptorFactory.fromView(cityOverlayView);

                    MarkerOptions option = new MarkerOptions().position(latLng)
                            .anchor(0.5f, 0.5f).icon(markerIcon)
                            .zIndex(d[0]);
                    baiduMap.addOverlay(option);
                    // The bitmap is recycled right after the overlay is added, so markerIcon is
                    // not reused for district markers.
                    markerIcon.recycle();
                    d[0]++;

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

    }

    /**
     * Stores the rank list so updateBubbleLevel can redraw it when the province zoom threshold is
     * crossed and loadPricesAt can skip a new city request, then draws one marker per city. The
     * layout is a small dot at city level, a small province marker when provinceZoomed, and a
     * large circle otherwise; the marker zIndex is the city's index in cityItems.
     */
    @Override
    public void showCityRank(final CityRankList rankList) {
        clearMap();
        cityRankList = rankList;
        if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            haTopLayout.setVisibility(View.INVISIBLE);
            surroundingLayout.setVisibility(View.INVISIBLE);
        } else {
            haTopLayout.setVisibility(View.VISIBLE);
            surroundingLayout.setVisibility(View.VISIBLE);
        }
        final int[] d = {0};
        if (rankList != null && rankList.getRows() != null && !rankList.getRows().isEmpty()) {
            final double minPrice = rankList.getMinData367Value();
            final double priceStep = (rankList.getMaxData367Value() - rankList.getMinData367Value()) / 5.0;
            final double supplyStep = (rankList.getMax367Count() - rankList.getMin367Count()) / 5.0;
            final double minSupply = rankList.getMin367Count();
            cityItems = rankList.getRows();
            // Items are processed on an io thread, so views are inflated and overlays added off
            // the main thread.
            Observable.fromIterable(cityItems).subscribeOn(Schedulers.io()).subscribe(new Observer() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(Object o) {
                    CityRankItem city = (CityRankItem) o;
                    View itemView;
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                        itemView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.map_ol_city_little, null);
                    } else if (provinceZoomed) {
                        itemView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.map_ol_province_little, null);
                    } else {
                        itemView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.map_ol_city, null);
                    }
                    View topView = itemView.findViewById(R.id.ll_ol_top);
                    LatLng latLng = new LatLng(city.getLat(), city.getLon());
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_name);

                    int priceLevel = helper.getLevel(city.getData(), minPrice, priceStep);

                    int supplyLevel = 0;

                    if (queryInfo.getHousingflag() == 0) {
                        supplyLevel = helper.getLevel(city.getSaleCount(), minSupply, supplyStep);
                    } else {
                        supplyLevel = helper.getLevel(city.getRentCount(), minSupply, supplyStep);
                    }

                    // City-level dots are tinted by price band and sized 18 dp plus 14 dp times
                    // the supply factor: a factor of 1 gives 32 dp.
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                        double sc = helper.getAlphaForLevel(supplyLevel);
                        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.shape_little_city));
                        DrawableCompat.setTint(drawable, getResources().getColor(helper.getLevelColorRes(priceLevel)));
                        double base = Util.dipToPx(NearbyActivity.this, 18.0F);
                        double extra = Util.dipToPx(NearbyActivity.this, 14.0F);
                        int size = (int) (base + extra * sc);
                        topView.setBackground(Util.scaleDrawable(drawable, size, size));
                    } else {
                        if (provinceZoomed) {
                            Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.shape_little_province));
                            DrawableCompat.setTint(drawable, getResources().getColor(helper.getLevelColorRes(priceLevel)));
                            topView.setBackground(drawable);
                        } else {
                            if (textView != null) {
                                textView.setBackgroundResource(helper.getCircleIconRes(priceLevel));
                            }
                        }
                        // Only province-level markers show the city name; other levels set an
                        // empty label.
                        if (city != null) {
                            if (city.getCityName() != null) {
                                String desc = "";
                                if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
                                    desc = city.getCityName();
                                }
                                if (textView != null) {
                                    textView.setText(desc);
                                }
                            }
                        }


                        // Large circles use the same 40 dp plus 40 dp sizing as district markers.
                        if (!provinceZoomed) {
                            double step = helper.getAlphaForLevel(supplyLevel);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            if (layoutParams != null) {
                                double base = Util.dpToPx(NearbyActivity.this, 40.0F);
                                double extra = Util.dpToPx(NearbyActivity.this, 40.0F);
                                layoutParams.height = layoutParams.width = (int) (base + extra * step);
                            }
                        }

                    }


                    MarkerOptions option = new MarkerOptions().position(latLng)
                            .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(itemView))
                            .zIndex(d[0]);
                    // A failing addOverlay is caught per item so the remaining cities are still
                    // drawn.
                    try {
                        baiduMap.addOverlay(option);


                        d[0]++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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
    }

    /**
     * Records the chosen HA and whether the request that produced it used the same coordinates as
     * queryInfo; HaClusterItem shows that HA's price to unauthorized users only when both match.
     * With an HA, queryInfo and the card switch to it with distance 0; without one, the HA id is
     * cleared. Both paths then request the card price through refreshByBubble.
     */
    @Override
    public void onHaSelected(HaInfo ha, BasicInfo info) {
        selectedHa = ha;
        if (ha != null && !TextUtils.isEmpty(ha.getHaCode())) {
            if (info.getLatitude() == queryInfo.getLatitude() && info.getLongitude() == queryInfo.getLongitude()) {
                selectedIsCurrent = true;
            } else {
                selectedIsCurrent = false;
            }
            queryInfo.setAddr(ha.getHaName());
            queryInfo.setHaid(ha.getHaCode());
            queryInfo.setRegioncode(ha.getDistCode());
            curCard.setAddr(ha.getHaName());
            curCard.setDistance(0);
            curCard.setPrice("");
            pagerAdapter.notifyDataSetChanged();
        } else {
            selectedIsCurrent = false;
            info.setHaid("");
            queryInfo.setHaid(null);
        }
        refreshByBubble(info);

    }

    /**
     * Cancels the previous card request and sends the one that matches the bubble level; town and
     * province levels send nothing and only hide the top strip.
     */
    private void refreshByBubble(BasicInfo info) {

        helper.cancelRequest(haRequest);
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            haTopLayout.setVisibility(View.VISIBLE);
            // A selected HA overrides the caller's query with its id and district at distance 0,
            // so the card shows that HA rather than the area around the center.
            if (!TextUtils.isEmpty(queryInfo.getHaid())) {
                info.setHaid(queryInfo.getHaid());
                info.setRegioncode(queryInfo.getRegioncode());
                info.setDistance(0);
            }
            curCard.setDistance(info.getDistance());
            pagerAdapter.notifyDataSetChanged();
            haRequest = requestHaNearby(info);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            haTopLayout.setVisibility(View.VISIBLE);
            haRequest = requestAreaPrice(info);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
            haTopLayout.setVisibility(View.VISIBLE);
            // City level needs a province id; the query is pointed at the city that
            // findCityByProvinceCode returns for it. Without a province id no request is sent.
            if (!TextUtils.isEmpty(info.getProvinceId())) {
                CityInfo cityInfo = helper.findCityByProvinceCode(info.getProvinceId());
                info.setCityCode(cityInfo.getCityCode());
                haRequest = requestAreaPrice(info);
            }
        } else {
            haTopLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a level "4" trend request at the rounded map center; returns null and sends nothing
     * while the center is unknown.
     */
    private RequestHandle requestHaNearby(BasicInfo info) {

        RequestHandle request = null;
        info.setLevel("4");
        if (center != null) {
            request = nearbyRequester.requestTrend(info, Util.roundCoordinate(center.longitude),
                    Util.roundCoordinate(center.latitude));
        }


        return request;
    }

    /**
     * Sends a level "3" trend request from a clone with distance, position, district and HA
     * cleared, so the answer covers the city; onTrendResult uses it to set the price bands.
     * Several callers drop the returned handle, so those requests are not cancelled by
     * refreshByBubble.
     */
    private RequestHandle requestAreaPrice(BasicInfo info) {
        RequestHandle request;
        BasicInfo queryInfoTmp = (BasicInfo) info.clone();

        queryInfoTmp.setDistance(0);
        queryInfoTmp.setLatitude(0);
        queryInfoTmp.setLongitude(0);
        queryInfoTmp.setLevel("3");
        queryInfoTmp.setRegioncode("");
        queryInfoTmp.setHaid("");

        request = nearbyRequester.requestTrend(queryInfoTmp, 0.0, 0.0);
        return request;
    }

    /**
     * Handle of the last map-wide load from loadPricesAt, cancelled before each new one.
     */
    private RequestHandle mapRequest = null;

    /**
     * Handle of the last around-summary request, cancelled by saveVip, loadHaBubblesAt and when
     * leaving the HA level.
     */
    private RequestHandle bubbleRequest = null;

    /**
     * Handle of the last card price request, cancelled at the start of refreshByBubble.
     */
    private RequestHandle haRequest = null;

    /**
     * Loads the map-wide data for the current bubble level. The coordinates are used only at the
     * HA level, which is why other callers pass 0, 0; town level reads the visible bounds instead,
     * and city level sends nothing while a city rank is cached.
     */
    public void loadPricesAt(final double longitude, final double latitude) {
        helper.cancelRequest(mapRequest);
        double longitudeToShow = Util.roundCoordinate(longitude);
        double latitudeToShow = Util.roundCoordinate(latitude);
        // Requests need a city; an empty one is filled from the current location first.
        fillDefaultCity();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            // HA loads clear the map before requesting, so old markers disappear even if the
            // request fails.
            clearMap();
            if (summaryType.equals("pa") || summaryType.equals("ob")) {
                mapRequest = nearbyRequester.requestHaList(longitudeToShow, latitudeToShow,
                        summaryType, cityCode, searchDistance, queryInfo);
            } else {
                mapRequest = requestCallPermission();
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
            LatLng northeast = baiduMap.getMapStatus().bound.northeast;
            LatLng southwest = baiduMap.getMapStatus().bound.southwest;
            // The town request uses the visible bounds and is not stored in mapRequest, so a later
            // load does not cancel it.
            nearbyRequester.requestTownList((BasicInfo) queryInfo.clone(), southwest.longitude, northeast.longitude,
                    southwest.latitude, northeast.latitude);
            haTopLayout.setVisibility(View.INVISIBLE);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            mapRequest = nearbyRequester.requestDistrictRank(queryInfo);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
            if (cityRankList == null) {
                mapRequest = nearbyRequester.requestCityRank(queryInfo, false, 0.0, 0.0, 0.0, 0.0);
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            mapRequest = nearbyRequester.requestCityRank(queryInfo, true, 0.0, 0.0, 0.0, 0.0);
        }


    }

    /**
     * Set by onNearbyReselected for a fresh locate; tryFinishLoading runs its zoom fitting only
     * while this and the three loaded flags below are true, then resetLoadFlags clears them all.
     */
    private boolean initialLoad = false;

    private boolean trendLoaded = false;

    private boolean summaryLoaded = false;

    private boolean haLoaded = false;

    /**
     * Whether the user may see prices for cityCode with the current product type and housing flag;
     * refreshed through refreshCityAuth and in onResume.
     */
    private boolean cityAuthorized = false;

    private boolean vipUser = true;

    /**
     * True when the selected HA came from a request with the same coordinates as queryInfo.
     */
    private boolean selectedIsCurrent = false;

    private HaInfo selectedHa = null;

    /**
     * Town name from the level "5" trend result; onTownCleared empties it.
     */
    private String townName = null;

    /**
     * Builds the HA markers from a loaded list. Authorized users get every HA appended;
     * unauthorized users get, during the initial load, the list cached, and later "pa" loads put
     * the cached HAs back and drop incoming HAs whose code is already present. The list is then
     * turned into cluster items on an io thread and clustered on completion, which also marks the
     * HA list as loaded.
     */
    @Override
    public void onHaListLoaded(final List<HaInfo> haInfos) {
        if (UserManager.getInstance(this).isLoggedIn()) {
            pagerController.showTrendAt(queryInfo.getHousingflag());
        }
        // Authorization is refreshed from queryInfo before the 500 m check, so the card state
        // matches the current product type and housing flag.
        refreshCityAuth(queryInfo);
        if (!cityAuthorized) {
            CoordinatePoint curPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                    LocationUtil.currentLocation.getLongitude());
            double distance = LocationUtil.getDistance(center, new LatLng(curPoint.getLatitude()
                    , curPoint.getLongitude()));
            if (distance > 500) {
                if (UserManager.getInstance(this).isLoggedIn()) {
                    pagerController.showAuthorizeHintAt(queryInfo.getHousingflag());
                } else {
                    pagerController.showLoginPromptAt(queryInfo.getHousingflag());
                }
                vipUser = false;
            } else {
                pagerController.showTrendAt(queryInfo.getHousingflag());
            }
        }

        centerOverlayLayout.setVisibility(View.VISIBLE);
        // clearMap empties haList, so the duplicate check below compares only against the cached
        // HAs put back for "pa" loads.
        clearMap();
        if (!Util.isEmptyList(haInfos)) {

            if (cityAuthorized) {
                haList.addAll(haInfos);
            } else {
                if (initialLoad) {
                    cachedHaList.clear();
                    cachedHaList.addAll(haInfos);
                } else {
                    if (summaryType.equals("pa")) {
                        haList.addAll(cachedHaList);
                    }
                }
                if (haInfos != null && !haInfos.isEmpty()) {
                    Iterator<HaInfo> iterator = haInfos.iterator();
                    while (iterator.hasNext()) {
                        HaInfo info = iterator.next();
                        for (HaInfo haInfo : haList
                                ) {
                            if (info.getHaCode().equals(haInfo.getHaCode())) {
                                iterator.remove();
                            }
                        }

                    }
                }
                haList.addAll(haInfos);
            }
            final int[] p = {0};
            // Iterating a copy keeps a later clearMap on the main thread from changing the list
            // while the io thread reads it.
            Observable.fromIterable(new ArrayList<HaInfo>(haList)).map(new Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    HaInfo haInfo = (HaInfo) o;
                    return toClusterItem(haInfo);
                }

                public HaClusterItem toClusterItem(HaInfo haInfo) {
                    // HAs without a location get "longitude,latitude" built from their fields, the
                    // format that parseLocation and countHaInView read.
                    if (TextUtils.isEmpty(haInfo.getLocation())) {
                        haInfo.setLocation(haInfo.getLongitude() + "," + haInfo.getLatitude());
                    }
                    // Each item's index is its position in the copied list, counted by the
                    // one-element array p.
                    HaClusterItem haClusterItem = new HaClusterItem(haInfo, p[0]);
                    p[0]++;
                    return haClusterItem;
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Observer() {

                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;

                }

                @Override
                public void onNext(Object o) {
                    HaClusterItem haClusterItem = (HaClusterItem) o;
                    addItem(haClusterItem);
                }

                public void addItem(final HaClusterItem item) {
                    clusterManager.addItem(item);
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        if (e.getMessage() != null) {
                            Log.d("NearbyActivity", e.getMessage());
                        }
                    }
                    disposable.dispose();
                }

                @Override
                public void onComplete() {
                    // Clustering runs once after every item is added; the load flag is then set on
                    // the UI thread.
                    clusterManager.cluster();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            haLoaded = true;
                            tryFinishLoading();
                        }
                    });

                    disposable.dispose();

                }
            });

        } else {
            // An empty list still counts as loaded, so the initial load can finish without HAs.
            haLoaded = true;
            tryFinishLoading();
        }
        haTopLayout.setVisibility(View.VISIBLE);
    }

    // 首次加载的数据全部返回后，逐步放大地图直到小区分布合适
    private void tryFinishLoading() {
        // Runs only when trend, HA list and summary are all in during an initial load; the flags
        // are reset first, so later callbacks do not start a second fitting. With no HAs the map
        // just moves to zoom 15 at the center.
        if (trendLoaded && initialLoad && haLoaded && summaryLoaded) {
            resetLoadFlags();

            if (Util.isEmptyList(haList)) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 15.0f));
            } else if (!Util.isEmptyList(haList)) {
                // The interval ticks at once and then every second on the main thread; each tick
                // measures what is visible and either stops or zooms in by 0.8.
                Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Kept so onDestroy can stop the interval if the screen closes while
                        // fitting.
                        fitDisposable = d;

                    }

                    @Override
                    public void onNext(Object o) {
                        Long l = (Long) o;
                        step(l);
                    }

                    public void step(Long l) {
                        int clusterCount = countMarkersInView(clusterManager.getClusterMarkerCollection().getMarkers());

                        int cc = countMarkersInView(clusterManager.getMarkerCollection().getMarkers()) + clusterCount;

                        int c = countHaInView();

                        // Stop rule example: 2 cluster markers, cc 15 markers in view and c 20 HAs
                        // in view give 15*100/20 = 75, at least 70, so fitting stops; with cc 12
                        // it is 60 and the map zooms in. Integer division truncates the
                        // percentage, and c of 0 stops without dividing.
                        if (clusterCount <= 2 && cc <= 20 && c <= 25 && (c <= 0 || cc * 100 / c >= 70)) {
                            onComplete();
                        } else if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
                            zoomText.setText(String.valueOf(baiduMap.getMapStatus().zoom + 1));
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, baiduMap.getMapStatus().zoom + 0.8f));
                        } else {
                            onComplete();
                        }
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

        }
    }

    /**
     * Counts HAs whose "longitude,latitude" location lies strictly inside the visible bounds; HAs
     * with an empty location are skipped.
     */
    private int countHaInView() {
        LatLng northeast = baiduMap.getMapStatus().bound.northeast;
        LatLng southwest = baiduMap.getMapStatus().bound.southwest;
        int count = 0;
        for (HaInfo haInfo : haList
                ) {
            if (!Util.isEmpty(haInfo.getLocation())) {
                String[] lal = haInfo.getLocation().split(",");
                double lgt = Double.parseDouble(lal[0]);
                double lat = Double.parseDouble(lal[1]);
                if (lat > southwest.latitude && lat < northeast.latitude && lgt > southwest.longitude && lgt < northeast.longitude) {
                    count++;
                }
            }

        }

        return count;
    }

    /**
     * Counts markers strictly inside the visible bounds; markers on the edge are not counted.
     */
    private int countMarkersInView(Collection<Marker> markers) {
        LatLng northeast = baiduMap.getMapStatus().bound.northeast;
        LatLng southwest = baiduMap.getMapStatus().bound.southwest;
        int cc = 0;
        for (Marker marker :
                markers) {
            double lat = marker.getPosition().latitude;
            double lgt = marker.getPosition().longitude;
            if (lat > southwest.latitude && lat < northeast.latitude && lgt > southwest.longitude && lgt < northeast.longitude) {
                cc++;
            }
        }

        return cc;
    }

    /**
     * Requests the around summary at the current center with a clone of queryInfo, only at the HA
     * level; the answer arrives in onAroundSummary.
     */
    public void saveVip() {
        helper.cancelRequest(bubbleRequest);
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            bubbleRequest = nearbyRequester.requestAroundSummary((BasicInfo) queryInfo.clone(),
                    center.longitude, center.latitude, summaryType);
        }
    }

    /**
     * Same summary request as saveVip but with the caller's query and coordinates, used after
     * geocoding to another city.
     */
    public void loadHaBubblesAt(BasicInfo info, double longitude, double latitude) {
        helper.cancelRequest(bubbleRequest);
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            bubbleRequest = nearbyRequester.requestAroundSummary(info,
                    longitude, latitude, summaryType);
        }
    }

    /**
     * Items offered by the filter popup; at the HA level the server list replaces it, and when
     * leaving the HA level it becomes the helper's default list. housingTypePos indexes into it.
     */
    private List<AroundSummaryItem> summaryItems = new ArrayList<>();

    /**
     * Shows the surrounding total as "(total)" and stores it in the tag; an empty list only resets
     * the tag. During the initial load it also marks the summary as loaded.
     */
    @Override
    public void onAroundSummary(List<AroundSummaryItem> items, int total) {

        surroundingLayout.setVisibility(View.VISIBLE);
        if (items != null && bubbleType == NearbyHelper.BubbleType.Bubble_HA) {

            summaryItems = items;
            if (!summaryItems.isEmpty()) {
                surroundingValues.setText("(" + total + ")");
                surroundingValues.setTag(Integer.valueOf(total));

            } else {
                surroundingValues.setTag(Integer.valueOf(0));
            }
        }
        if (initialLoad) {
            summaryLoaded = true;
            tryFinishLoading();
        }

    }

    /**
     * Requests around info for summary types other than "pa" and "ob" at the current center;
     * returns null away from the HA level. The answer reaches onAroundInfo.
     */
    public RequestHandle requestCallPermission() {
        RequestHandle request = null;

        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            request = nearbyRequester.requestAroundInfo((BasicInfo) queryInfo.clone(),
                    center.longitude, center.latitude, summaryType);
        }
        return request;
    }

    /**
     * Only the first AroundItem's HAs are used; a null or empty answer becomes an empty list so
     * onHaListLoaded still runs and marks the HA list as loaded.
     */
    @Override
    public void onAroundInfo(AroundInfo arountInfo) {

        if (arountInfo != null && arountInfo.getAroundItems() != null) {
            if (arountInfo.getAroundItems().isEmpty()) {
                onHaListLoaded(Collections.<HaInfo>emptyList());
            } else {
                AroundItem item = (AroundItem) arountInfo.getAroundItems().get(0);
                onHaListLoaded(item.getItems());
            }
        } else {
            onHaListLoaded(Collections.<HaInfo>emptyList());

        }
    }

    @Override
    public void onHintChanged(String hint) {

    }

    @Override
    public void onDataCleared() {

    }


    /**
     * Card click: without a network only a toast is shown. The distance comes from the current
     * card, falling back to searchDistance only when no card is set.
     */
    @Override
    public void onPageClick(int showType) {

        BasicInfo info = (BasicInfo) queryInfo.clone();

        if (!Util.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.no_active_network);
            return;
        }
        info.setCityCode(cityCode);
        info.setCityName(cityName);
        if (curCard != null) {
            info.setDistance(curCard.getDistance());
        } else {
            if (searchDistance == 500) {
                info.setDistance(500);
            } else if (searchDistance == 1000) {
                info.setDistance(1000);
            }
        }
        openDetailPage(info);
    }

    @Override
    public void onLoginClick() {
        // Request code 12 makes onActivityResult reload prices at the center after login.
        startActivityForResult(new Intent(this, LoginActivity.class), 12);
    }

    @Override
    public void onMapLoaded() {

        // Re-centers on the current target with a 500 ms animation once the map has loaded.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(baiduMap.getMapStatus().target);
        baiduMap.animateMapStatus(mapStatusUpdate, 500);
    }


    @Override
    public boolean canCluster(final MapStatus mapStatus) {
        // Clustering is allowed only while the map level maps to the HA bubble level; at other
        // levels the area markers are drawn directly.
        return helper.getBubbleType((float) mapView.getMapLevel()) == NearbyHelper.BubbleType.Bubble_HA;
    }

    @Override
    public void extMapStatusChangeStart(MapStatus mapStatus) {

        // When the user starts moving the map the current card's state is cleared until the idle
        // handling refills it.
        pagerController.clearAt(queryInfo.getHousingflag());

    }

    @Override
    public void extMapStatusChanged(final MapStatus mapStatus) {
        onMapStatusIdle(mapStatus);
    }

    /**
     * At the HA level clicks are consumed here without a popup. At other levels a popup is built
     * for the clicked marker, whose zIndex indexes the list of the matching level; the click is
     * always reported as handled.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        baiduMap.hideInfoWindow();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            return true;

        }
        View infoView = mInflater.inflate(R.layout.map_city_pop, null);

        TextView priceInfoText = (TextView) infoView.findViewById(R.id.tv_city_price);
        TextView suppylyInfoText = (TextView) infoView.findViewById(R.id.tv_city_supply);

        if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
            showTownPopup(marker, infoView, priceInfoText, suppylyInfoText);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            showDistrictPopup(marker, infoView, priceInfoText, suppylyInfoText);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY || bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            showCityPopup(marker, infoView, priceInfoText, suppylyInfoText);
        }
        return true;
    }

    /**
     * Finds the city by marker zIndex and shows its price and supply, or 会员查询 and 了解详情 when the
     * user lacks city authorization and the bubble is not area-level. Clicking the popup opens
     * CityOneActivity for that city, or the buy page or login when blocked; city dots use a -50
     * offset and other levels -60.
     */
    private void showCityPopup(final Marker marker, View infoView, TextView priceInfoText, TextView suppylyInfoText) {
        final CityRankItem city = cityItems.get(marker.getZIndex());

        final boolean authorized = UserManager.getInstance(this)
                .hasCityAuth(city.getCityCode(), "" + queryInfo.getProducttype(), queryInfo.getHousingflag());

        if (!authorized && !isCityOrAboveBubble()) {

            priceInfoText.setText("会员查询");

            suppylyInfoText.setText("了解详情");
        } else {
            if (city.getData() > 0) {
                // Sale prices show 元/m², lease prices 元/月/m²; a zero or negative price shows the
                // name with "--".
                priceInfoText.setText(city.getCityName() + " "
                        + Util.formatPrice(city.getData())
                        + (queryInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                priceInfoText.setText(city.getCityName() + "-- ");
            }
            int supplyCount = queryInfo.getHousingflag() == 0 ? city.getSaleCount() : city.getRentCount();
            suppylyInfoText.setText(supplyCount > 0 ? "供给量：" + supplyCount + "套" : "供给量：--");
        }

        BitmapDescriptor mInfoWindowBmpDes = BitmapDescriptorFactory.fromView(infoView);

        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                BasicInfo info = (BasicInfo) queryInfo.clone();

                info.setCityCode(city.getCityCode());
                info.setCityName(city.getCityName());
                info.setRegioncode("");
                info.setRegionname("");
                // The city page gets no district and zero coordinates, so it describes the whole
                // city.
                info.setLatitude(0);
                info.setLongitude(0);

                if (!authorized && !isCityOrAboveBubble()) {
                    if (UserManager.getInstance(NearbyActivity.this).isLoggedIn()) {
                        openBuyData(info, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                } else {
                    startActivityWithInfo(CityOneActivity.class, info);
                    baiduMap.hideInfoWindow();
                }

            }
        };
        InfoWindow mInfoWindow = new InfoWindow(mInfoWindowBmpDes, marker.getPosition(),
                bubbleType == NearbyHelper.BubbleType.Bubble_CITY ? -50 : -60, listener);

        baiduMap.showInfoWindow(mInfoWindow);

    }

    /**
     * Finds the district by marker zIndex; prices show when the user has district authorization or
     * the district code matches the located district. The click handler repeats the check using
     * cityAuthorized and the located district before opening RegionActivity, the buy page or
     * login.
     */
    private void showDistrictPopup(Marker marker, View infoView, TextView priceInfoText, TextView suppylyInfoText) {
        final DistrictRankItem district = districtItems.get(marker.getZIndex());

        boolean authorized = UserManager.getInstance(this)
                .hasDistrictAuth(district.getCityCode(), district.getDistCode(), "" + queryInfo.getProducttype(),
                        queryInfo.getHousingflag());

        if (!authorized && !district.getDistCode().equalsIgnoreCase(LocationUtil.getInstance(this).getLocation().getDistCode())) {

            priceInfoText.setText("会员查询");

            suppylyInfoText.setText("了解详情");
        } else {
            if (district.getData() > 0) {
                priceInfoText.setText(district.getDistName() + " "
                        + Util.formatPrice(district.getData())
                        + (queryInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                priceInfoText.setText(district.getDistName() + "-- ");
            }
            int supplyCount = queryInfo.getHousingflag() == 0 ? district.getSaleCount() : district.getRentCount();
            suppylyInfoText.setText(supplyCount > 0 ? "供给量：" + supplyCount + "套" : "供给量：--");
        }

        BitmapDescriptor mInfoWindowBmpDes = BitmapDescriptorFactory.fromView(infoView);

        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                BasicInfo info = (BasicInfo) queryInfo.clone();
                info.setRegioncode(district.getDistCode());
                info.setRegionname(district.getDistName());
                info.setHaid("");
                if (!cityAuthorized && !district.getDistCode().equalsIgnoreCase(
                        LocationUtil.getInstance(NearbyActivity.this).getLocation().getDistCode())) {
                    if (UserManager.getInstance(NearbyActivity.this).isLoggedIn()) {
                        openBuyData(info, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                } else {
                    startActivityWithInfo(RegionActivity.class, info);
                    baiduMap.hideInfoWindow();
                }

            }
        };
        InfoWindow mInfoWindow = new InfoWindow(mInfoWindowBmpDes, marker.getPosition(), -60, listener);

        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Finds the town by marker zIndex; prices show when the user has district authorization or the
     * town name equals a non-empty located town name. The click handler checks cityAuthorized and
     * the same town name before opening TownActivity, the buy page or login.
     */
    private void showTownPopup(Marker marker, View infoView, TextView priceInfoText, TextView suppylyInfoText) {
        final TownInfoItem town = townItems.get(marker.getZIndex());
        boolean authorized = UserManager.getInstance(this).hasDistrictAuth(town.getCityCode(), town.getDistCode(), ""
                + queryInfo.getProducttype(), queryInfo.getHousingflag());

        if (!authorized && (TextUtils.isEmpty(LocationUtil.currentLocation.getTownName()) ||
                !town.getTownName().equals(LocationUtil.currentLocation.getTownName()))) {
            priceInfoText.setText("会员查询");

            suppylyInfoText.setText("了解详情");
        } else {
            if (town.getData() > 0) {
                priceInfoText.setText(town.getTownName() + " "
                        + Util.formatPrice(town.getData())
                        + (queryInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                priceInfoText.setText(town.getTownName() + "-- ");
            }
            int supplyCount = queryInfo.getHousingflag() == 0 ? town.getSaleCount() : town.getRentCount();
            suppylyInfoText.setText(supplyCount > 0 ? "供给量：" + supplyCount + "套" : "供给量：--");
        }

        BitmapDescriptor mInfoWindowBmpDes = BitmapDescriptorFactory.fromView(infoView);

        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                BasicInfo info = (BasicInfo) queryInfo.clone();
                info.setRegioncode(town.getDistCode());
                info.setRegionname(town.getDistName());
                info.setCityCode(town.getCityCode());
                info.setTownCode(town.getTownCode());
                info.setTowname(town.getTownName());
                info.setHaid("");
                if (!cityAuthorized && (TextUtils.isEmpty(LocationUtil.currentLocation.getTownName()) ||
                        !town.getTownName().equals(LocationUtil.currentLocation.getTownName()))) {
                    if (UserManager.getInstance(NearbyActivity.this).isLoggedIn()) {
                        openBuyData(info, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                } else {
                    startActivityWithInfo(TownActivity.class, info);
                    baiduMap.hideInfoWindow();
                }

            }
        };
        InfoWindow mInfoWindow = new InfoWindow(mInfoWindowBmpDes, marker.getPosition(), -60, listener);

        baiduMap.showInfoWindow(mInfoWindow);
    }

    // 定位到当前位置（fromGps）或 queryInfo 中的位置
    private void locateCurrent(boolean fromGps) {
        // Centers the map on the device location (fromGps) or on queryInfo's position, then loads
        // data. When the located city is currentCity it requests prices, HA, area price and
        // summary directly; otherwise it geocodes the city name, centers on the result, requests
        // there and reverse-geocodes the new center to fill city and address. It also installs the
        // long-press handler; if queryInfo lacks positive coordinates bdPoint stays null, the
        // center assignment throws, and the catch ends the method before the map moves.
        try {
            searchDistance = 500;

            CoordinatePoint bdPoint = null;
            CoordinatePoint gpsPoint = null;

            if (fromGps) {
                bdPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                        LocationUtil.currentLocation.getLongitude());
                gpsPoint = CoordinateUtil.toGpsPoint(LocationUtil.currentLocation.getLatitude(),
                        LocationUtil.currentLocation.getLongitude());
                cityCode = LocationUtil.currentLocation.getCityCode();
                cityName = LocationUtil.currentLocation.getCityName();

            } else {

                // queryInfo holds query coordinates; they are turned back into bd09 and then into
                // map coordinates, while gpsPoint keeps the query values for loadPricesAt.
                if (queryInfo.getLongitude() > 0 && queryInfo.getLatitude() > 0) {
                    CoordinatePoint bd09 = CoordinateUtil.fromQueryPoint(queryInfo.getLatitude(), queryInfo.getLongitude());
                    bdPoint = CoordinateUtil
                            .toMapPoint(bd09.getLatitude(), bd09.getLongitude());
                    gpsPoint = new CoordinatePoint(queryInfo.getLongitude(), queryInfo.getLatitude());

                }
                if (Util.isNotEmpty(queryInfo.getCityCode()) && Util.isNotEmpty(queryInfo.getCityName())) {
                    cityCode = queryInfo.getCityCode();
                    cityName = queryInfo.getCityName();
                }
            }

            center = new LatLng(bdPoint.getLatitude(), bdPoint.getLongitude());
            //清除地图上所有图标
            clearMap();

            // Setting the status without animation moves the map at once to zoom 16.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, DEF_ZOOM));

            // currentCity is replaced from the location when it has no code or when centering on
            // the device location.
            if (Util.isEmpty(currentCity.getCityCode()) || fromGps) {
                currentCity = new CityInfo(LocationUtil.currentLocation.getCityCode(),
                        LocationUtil.currentLocation.getCityName());
            }

            setOverlayVisibility(View.VISIBLE);
            toListLayout.setVisibility(View.VISIBLE);

            // Located city equals the shown city, so the current coordinates can be used without
            // geocoding.
            if (LocationUtil.currentLocation.getCityCode().equals(currentCity.getCityCode())) {
                if (gpsPoint != null) {
                    loadPricesAt(gpsPoint.getLongitude(), gpsPoint.getLatitude());
                }
                BasicInfo curInfo = (BasicInfo) queryInfo.clone();
                if (curInfo.getHousingflag() == 0) {
                    // Sale card requests use price type 2 while queryInfo keeps price type 1;
                    // onTrendResult may later move to type 3.
                    curInfo.setPricetype(2);
                }
                curInfo.setDistance(500);

                nearbyRequester.requestHaAt(center.latitude, center.longitude, curInfo);
                requestAreaPrice(curInfo);

                saveVip();

                queryInfo.setAddr(LocationUtil.currentLocation.getAddressDetail());
                curCard.setAddr(LocationUtil.currentLocation.getAddressDetail());
                curCard.setDistance(500);
                pagerAdapter.notifyDataSetChanged();
            } else {
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance();
                }
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                    @Override
                    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult arg0) {

                    }

                    @Override
                    public void onGetGeoCodeResult(final GeoCodeResult result) {
                        if (result != null
                                && result.error == SearchResult.ERRORNO.NO_ERROR) {

                            // Geocoded cities are shown at zoom 15 around the point the geocoder
                            // returns.
                            baiduMap.setMapStatus(MapStatusUpdateFactory
                                    .newLatLngZoom(result.getLocation(), 15.0f));
                            CoordinatePoint point = CoordinateUtil
                                    .toQueryPoint(result.getLocation().latitude, result.getLocation().longitude);

                            BasicInfo info = (BasicInfo) queryInfo
                                    .clone();
                            if (info.getHousingflag() == 0) {
                                info.setPricetype(2);
                            }
                            info.setDistance(500);
                            info.setLatitude(point.getLatitude());
                            info.setLongitude(point.getLongitude());
                            requestAreaPrice(info);
                            nearbyRequester.requestHaAt(result.getLocation().latitude,
                                    result.getLocation().longitude, info);
                            loadHaBubblesAt(info, result.getLocation().longitude,
                                    result.getLocation().latitude);

                            // A new local geocoder handles the reverse lookup; the field geoCoder
                            // stays bound to the forward listener.
                            GeoCoder geoCoder = GeoCoder.newInstance();

                            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                                @Override
                                public void onGetReverseGeoCodeResult(
                                        final ReverseGeoCodeResult result) {
                                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                                        CityInfo city = Util.matchCity(Util.cityList, result);
                                        // A default city match hides the top strip and surrounding
                                        // filter.
                                        if (city.isDefault()) {
                                            haTopLayout.setVisibility(View.INVISIBLE);
                                            surroundingLayout.setVisibility(View.INVISIBLE);
                                        }
                                        cityCode = city.getCityCode();
                                        cityName = city.getCityName();
                                        provinceId = city.getProvinceId();

                                        searchDistance = 500;

                                        String addr = result.getAddressDetail().district
                                                + result.getAddressDetail().street
                                                + result.getAddressDetail().streetNumber;
                                        queryInfo.setCityCode(cityCode);
                                        queryInfo.setCityName(city.getCityName());
                                        queryInfo.setProvinceId(city.getProvinceId());
                                        // 判断街道
                                        if (TextUtils
                                                .isEmpty(result.getAddressDetail().street)) {
                                            // Without a street the address falls back to the
                                            // cur_location string; otherwise it is district,
                                            // street and number joined.
                                            queryInfo.setAddr(getResources()
                                                    .getString(R.string.cur_location));

                                        } else {
                                            queryInfo.setAddr(addr);
                                        }
                                        curCard.setAddr(queryInfo.getAddr());
                                        pagerController.clearAt(queryInfo.getHousingflag());
                                        pagerAdapter.notifyDataSetChanged();

                                    }
                                }

                                @Override
                                public void onGetGeoCodeResult(
                                        final GeoCodeResult arg0) {
                                }
                            });
                            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                            center = baiduMap.getMapStatus().target;
                            geoCoder.reverseGeoCode(reverseGeoCodeOption
                                    .location(center));

                        }
                    }
                });
                // The city name is geocoded as its own address, except that the city named 阿里 is
                // looked up by the address 噶尔县.
                String postfix = currentCity.getCityName();
                String httpPostfix = "阿里".equals(postfix) && Util
                        .isNotEmpty(postfix)
                        ? "噶尔县"
                        : postfix;
                geoCoder.geocode(new GeoCodeOption()
                        .city(currentCity.getCityName()).address(httpPostfix));

            }
            // Each locateCurrent call installs this handler again. A long press loads HA prices at
            // the pressed point, refreshes the card for 500 m and centers there at zoom 16.
            baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                final static int DEF_SEARCH_DISTANCE = 500;

                @Override
                public void onMapLongClick(LatLng position) {
                    searchDistance = DEF_SEARCH_DISTANCE;

                    CoordinatePoint point = CoordinateUtil.toQueryPoint(position.latitude, position.longitude);
                    loadPricesAt(point.getLongitude(), point.getLatitude());

                    BasicInfo basicInfo = (BasicInfo) queryInfo.clone();

                    if (basicInfo.getHousingflag() == 0) {
                        basicInfo.setPricetype(2);
                    }

                    basicInfo.setDistance(DEF_SEARCH_DISTANCE);

                    refreshByBubble(basicInfo);
                    baiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLngZoom(position, 16.0f));
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    // 根据缩放级别切换气泡类型，返回气泡类型是否改变
    private boolean updateBubbleLevel(MapStatus mapStatus) {

        // Derives the bubble level from mapView.getMapLevel() and moves marker clicks between the
        // cluster manager (HA level) and this activity (other levels). When the level changes it
        // clears the map, resets the filter away from the HA level and loads the new level's data;
        // at province level it redraws the city rank when zoom crosses 4.5. Returns whether the
        // level changed.
        float zoomLevel = mapStatus.zoom;

        zoomText.setText(String.valueOf(zoomLevel));
        mapView.refreshDrawableState();

        NearbyHelper.BubbleType newBubbleType = helper.getBubbleType((float) mapView.getMapLevel());
        if (newBubbleType != NearbyHelper.BubbleType.Bubble_HA) {
            baiduMap.removeMarkerClickListener(clusterManager);
            baiduMap.setOnMarkerClickListener(this);
        } else {
            baiduMap.removeMarkerClickListener(this);
            baiduMap.setOnMarkerClickListener(clusterManager);
        }

        toListLayout.setVisibility(newBubbleType == NearbyHelper.BubbleType.Bubble_HA ? View.VISIBLE : View.INVISIBLE);

        boolean bubbleTypeUpdate = false;
        if (bubbleType != newBubbleType) {
            clearMap();
            bubbleType = newBubbleType;
            haTopLayout.setVisibility(bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE ? View.INVISIBLE : View.VISIBLE);
            if (bubbleType != NearbyHelper.BubbleType.Bubble_HA) {

                helper.cancelRequest(bubbleRequest);
                surroundingValues.setText("");
                surroundingValues.setTag(Integer.valueOf(0));
                summaryItems = helper.getAroundSummaryItems();
                // Outside special summary types the filter falls back to the first default item
                // and productPos 0, so area levels start from that item.
                if (!isSpecialSummaryType()) {
                    productPos = 0;
                    summaryType = summaryItems.get(0).getType();
                    surroundingTitle.setText(summaryItems.get(0).getName());
                }
            }

            if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                provinceZoomed = false;
                setOverlayVisibility(View.VISIBLE);
                clearDistrictItems();
                clearCityItems();
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
                provinceZoomed = false;
                setOverlayVisibility(View.VISIBLE);
                clearDistrictItems();
                clearCityItems();
                // Town data comes from the visible bounds, so the coordinates passed here are
                // ignored.
                loadPricesAt(0, 0);
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
                clearCityItems();
                setOverlayVisibility(View.INVISIBLE);
                loadPricesAt(0, 0);
                // District level also refreshes the card with the city-wide price and shows the
                // city name on it.
                refreshByBubble(queryInfo);
                curCard.setAddr(queryInfo.getCityName());
                provinceZoomed = false;
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                clearCityItems();
                setOverlayVisibility(View.INVISIBLE);
                loadPricesAt(0, 0);
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
                clearCityItems();
                setOverlayVisibility(View.INVISIBLE);
                loadPricesAt(0, 0);
                provinceZoomed = false;
            }
            bubbleTypeUpdate = true;
        }

        if (newBubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE && bubbleType == newBubbleType) {

            // Example: zoom from 5.0 to 4.4 at province level sets provinceZoomed and redraws the
            // cached cities as small province markers; zooming back above 4.5 redraws them as
            // large circles.
            if (zoomLevel <= 4.5f && lastZoom > 4.5f) {
                provinceZoomed = true;
                showCityRank(cityRankList);
            } else if (zoomLevel > 4.5f && lastZoom <= 4.5f) {
                provinceZoomed = false;
                showCityRank(cityRankList);
            }
        }
        lastZoom = zoomLevel;
        return bubbleTypeUpdate;
    }

    /**
     * Zoom of the previous status; starts at DEF_ZOOM so the first province check has a value to
     * compare with.
     */
    private float lastZoom = DEF_ZOOM;

    /**
     * Cached city rank; while it is set, loadPricesAt sends no new city request at city level.
     * clearCityItems and onTabSelected reset it.
     */
    private CityRankList cityRankList = null;

    private void clearDistrictItems() {
        // Districts are cleared in place so stale popups cannot find rows after the level changes.
        if (districtItems != null) {
            districtItems.clear();
        }
    }


    private void clearCityItems() {
        if (cityItems != null) {
            cityItems.clear();
        }
        // Dropping the cached rank forces the next city level to request a fresh list.
        cityRankList = null;
    }

    /**
     * True while the province level is zoomed to 4.5 or below, which selects the small province
     * marker layout.
     */
    private boolean provinceZoomed = false;

    //城市为空时用当前定位信息填充查询条件
    void fillDefaultCity() {
        // Runs only while queryInfo has no city code; then city, position, address, district and
        // province all come from the current location.
        if (Util.isEmpty(queryInfo.getCityCode())) {
            queryInfo.setCityCode(LocationUtil.currentLocation.getCityCode());
            queryInfo.setCityName(LocationUtil.currentLocation.getCityName());
            queryInfo.setLongitude(LocationUtil.getCachedLongitude());
            queryInfo.setLatitude(LocationUtil.getCachedLatitude());
            queryInfo.setAddr(LocationUtil.currentLocation.getAddr());
            queryInfo.setRegioncode(LocationUtil.currentLocation.getDistCode());
            queryInfo.setProvinceId(LocationUtil.currentLocation.getProvinceId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ViewID);
        // The map view follows the activity lifecycle through onPause, onResume and onDestroy.
        mapView.onPause();


    }

    /**
     * Refreshes the user and city authorization now and again after 7 seconds. Offline shows no
     * data; online at the HA level with a logged-in user, prices and the card reload at the
     * center. A screen with no city and no usable location starts a new locate, and the first
     * resume after the help page does so once as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ViewID);

        mapView.onResume();
        baiduMap.hideInfoWindow();
        UserManager.getInstance(this).refresh();
        refreshCityAuth(queryInfo);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCityAuth(queryInfo);

            }
        }, 7000);

        if (!Util.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.no_active_network);
            pagerController.showNoDataAt(queryInfo.getHousingflag());
        } else {
            if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                if (UserManager.getInstance(this).isLoggedIn()) {

                    boolean fetchAll = queryInfo != null & pagerController != null;
                    if (fetchAll) {
                        pagerController.showTrendAt(queryInfo.getHousingflag());
                        pagerController.clearAt(queryInfo.getHousingflag());

                        // Authorization is checked against cityCode with queryInfo's product type
                        // and housing flag, as refreshCityAuth does.
                        cityAuthorized = UserManager.getInstance(this).hasCityAuth(cityCode,
                                "" + queryInfo.getProducttype(), queryInfo.getHousingflag());

                        if (center != null) {
                            CoordinatePoint p = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
                            loadPricesAt(p.getLongitude(), p.getLatitude());
                        }
                        BasicInfo info = (BasicInfo) queryInfo.clone();
                        if (info.getHousingflag() == 0) {
                            info.setPricetype(2);
                        }
                        // Distance 0 asks for the selected HA itself; 500 m is used when no HA is
                        // selected.
                        info.setDistance(TextUtils.isEmpty(queryInfo.getHaid()) ? 500 : 0);

                        if (LocationUtil.currentLocation != null && currentCity != null) {
                            if (LocationUtil.currentLocation.getCityCode()
                                    .equals(currentCity.getCityCode())) {
                                curCard.setAddr(queryInfo.getAddr());
                                if (pagerAdapter != null) {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }
                            requestHaNearby(info);
                        }

                    }
                }

            }
        }
        if ((currentCity == null
                || Util.isEmpty(currentCity
                .getCityCode()))
                && (LocationUtil.currentLocation == null
                || Util.isEmpty(LocationUtil.currentLocation
                .getCityCode())
                || LocationUtil.currentLocation.getLatitude() == 0)) {
            onNearbyReselected();
        }

        if (showHelp) {
            showHelp = false;
            onNearbyReselected();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // An "info" extra replaces queryInfo entirely and the map centers on its position; any
            // other new intent starts a fresh locate.
            BasicInfo basicInfo = (BasicInfo) intent
                    .getSerializableExtra("info");
            if (basicInfo != null) {
                queryInfo = basicInfo;
                locateCurrent(false);
            } else {
                onNearbyReselected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loading spinner when the screen is no longer visible and restores it to
        // hidden.
        if (locationLoadingIcon != null
                && locationLoadingIcon.getVisibility() == View.VISIBLE) {
            locationLoadingIcon.clearAnimation();
            locationLoadingIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending delayed tasks such as onTabSelected and the auth refresh, unregisters
        // the location receiver, stops the zoom fitting interval and destroys the map view.
        try {
            super.onDestroy();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (addressReceiver != null) {
                ActionTracker.unregister(addressReceiver);
            }

            if (fitDisposable != null) {
                fitDisposable.dispose();
            }

            mapView.onDestroy();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While toggleMapPanel has hidden the panels, back restores them instead of leaving the
        // screen.
        if (topView.getVisibility() == View.GONE) {
            toggleMapPanel();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 returns a city from the city list: the query drops district and town, the map
        // centers on that city through locateCurrent(false), and the top strip stays visible only
        // if the same city was picked twice in a row. Request 12 returns from login and reloads
        // prices at the center.
        if (requestCode == 11) {
            if (data == null)
                return;
            currentCity = (CityInfo) data
                    .getSerializableExtra("cityinfo");
            // A result without a city keeps the current state and only shows the top strip again.
            if (currentCity == null) {
                haTopLayout.setVisibility(View.VISIBLE);
                return;
            }
            cityCode = currentCity.getCityCode();
            cityName = currentCity.getCityName();
            queryInfo.setCityCode(cityCode);
            queryInfo.setCityName(currentCity.getCityName());
            queryInfo.setRegionname("");
            queryInfo.setRegioncode("");
            queryInfo.setRegioncode_copy("");
            queryInfo.setTowname("");
            centerOverlayLayout
                    .setVisibility(View.INVISIBLE);
            locateCurrent(false);
            cityGoText.setText(currentCity.getCityName());

            if (lastCityCode.equals(cityCode)) {
                haTopLayout.setVisibility(View.VISIBLE);
            } else {
                lastCityCode = cityCode;
                haTopLayout.setVisibility(View.INVISIBLE);
            }

        } else if (requestCode == 12) {
            haTopLayout.setVisibility(View.VISIBLE);
            searchDistance = 500;
            if (center != null) {
                CoordinatePoint point = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
                loadPricesAt(point.getLongitude(), point.getLatitude());
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        refreshCityAuth(queryInfo);
        if (center != null) {
            CoordinatePoint point = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
            loadPricesAt(point.getLongitude(), point.getLatitude());
        }
        BasicInfo info = (BasicInfo) queryInfo.clone();
        if (info.getHousingflag() == 0) {
            info.setPricetype(2);
        }
        info.setDistance(500);
        if (LocationUtil.currentLocation.getCityCode()
                .equals(currentCity.getCityCode())) {
            queryInfo.setAddr(LocationUtil.currentLocation.getAddressDetail());
            curCard.setAddr(LocationUtil.currentLocation.getAddressDetail());
            pagerAdapter.notifyDataSetChanged();
        } else {
            locateCurrent(false);
        }
        requestHaNearby(info);
    }

    @Override
    public void onNearbyReselected() {
        super.onNearbyReselected();
        showHelp = false;
        initialLoad = true;
        haLoaded = false;
        trendLoaded = false;
        summaryLoaded = false;
        firstLocate = true;
        bubbleType = NearbyHelper.BubbleType.Bubble_HA;
        clearCardText();
        startRotateAnimation();
        onLocateStart();
        LocationUtil.getInstance(this).startLocation();
    }

    private void resetLoadFlags() {
        // Clears every load flag so tryFinishLoading stays idle until the next onNearbyReselected.
        initialLoad = false;
        haLoaded = false;
        trendLoaded = false;
        summaryLoaded = false;
        dataReady = false;
    }

    /**
     * Hides both panels when the bottom panel is visible and shows them otherwise; returns true
     * when the panels were hidden.
     */
    private boolean toggleMapPanel() {
        int visibility = bottomView.getVisibility();
        boolean hided = false;
        if (visibility == View.VISIBLE) {

            visibility = View.GONE;
            hided = true;
        } else {
            visibility = View.VISIBLE;
        }
        bottomView.setVisibility(visibility);
        topView.setVisibility(visibility);

        toggleMapIcon.setImageResource(hided ? R.drawable.map_toggle_close
                : R.drawable.map_toggle_open);
        return hided;
    }

    //清除文字 小区名称和小区均价
    private void clearCardText() {
        // Clears the card's address and price; the adapter is refreshed even when there is no
        // card.
        if (curCard != null) {
            curCard.setAddr("");
            curCard.setPrice("");
        }
        pagerAdapter.notifyDataSetChanged();
    }

    // 开始定位：当前卡片显示“正在定位...”，直到新的定位结果到来
    private void onLocateStart() {
        // The placeholder text stays until a location result or geocode writes a new address into
        // the card.
        if (curCard != null) {
            curCard.setAddr("正在定位...");
        }
        pagerAdapter.notifyDataSetChanged();
    }

    //点击事件分发函数
    @Override
    public void onClick(final View v) {
        // Builds a clone of queryInfo with the current city, the rounded query coordinates of the
        // center and the search distance when it is 500 or 1000, then dispatches by view id. The
        // base click handling runs before the network check, so it still runs offline.
        try {
            super.onClick(v);
            BasicInfo basicInfo = (BasicInfo) queryInfo.clone();
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            basicInfo.setCityCode(cityCode);
            basicInfo.setCityName(cityName);
            if (center != null) {
                CoordinatePoint bdPoint = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
                basicInfo.setLongitude(Util.roundCoordinate(bdPoint.getLongitude()));
                basicInfo.setLatitude(Util.roundCoordinate(bdPoint.getLatitude()));
            }
            if ((searchDistance == 500)
                    || (searchDistance == 1000)) {
                basicInfo.setDistance(searchDistance);
            }
            switch (v.getId()) {
                case R.id.ll_product:
                    MobclickAgent.onEvent(this, "201003");
                    showFilterPopup(v);
                    break;
                case R.id.et_search:
                    startActivityWithInfo(SearchActivity.class, basicInfo);
                    break;
                case R.id.tv_login:
                    startActivityForResult(new Intent(this, LoginActivity.class), 12);
                    break;
                case R.id.ll_to_list:
                    // With the authorize hint showing only a toast appears; otherwise the list
                    // opens for 500 m around the center with the nearby and fixed-count flags. A
                    // housingTypePos of -1 sends the "pa" code with 楼盘小区 as the name.
                    if (pagerController.isAuthorizeShownAt(queryInfo.getHousingflag())) {
                        ToastUtil.show("免费用户可查看附近500米内的数据，超出需要付费");
                    } else {
                        basicInfo.setDistance(500);
                        basicInfo.setHousingTypePos(housingTypePos);
                        basicInfo.setSummaryType(summaryType);
                        Intent it = new Intent();
                        CoordinatePoint point = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
                        basicInfo.setLatitude(point.getLatitude());
                        basicInfo.setLongitude(point.getLongitude());
                        it.putExtra("info", basicInfo);
                        // 附近
                        it.putExtra("nearby", true);
                        // 固定距离
                        it.putExtra("fixed_count", true);
                        if (housingTypePos == -1) { // 楼盘小区
                            it.putExtra("surroudingCode", "pa");
                            it.putExtra("surroudingName", "楼盘小区");
                        } else {
                            it.putExtra("surroudingCode", summaryType);
                            it.putExtra("surroudingName", surroundingTitle
                                    .getText().toString());
                        }
                        it.setClass(this, NearbyListActivity.class);
                        startActivity(it);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                    break;

                case R.id.ll_surrounding:
                    MobclickAgent.onEvent(this, "201005");
                    showFilterPopup(v);
                    break;
                case R.id.ll_city:
                    MobclickAgent.onEvent(this, "201002");
                    Intent intent = new Intent(this, CityListActivity.class);
                    intent.putExtra("fromflg", 1);
                    startActivityForResult(intent, 11);
                    break;
                case R.id.ll_location:
                    MobclickAgent.onEvent(this, "201042");
                    onNearbyReselected();
                    break;
                case R.id.ll_center_ol:
                case R.id.ll_item_ha_top:
                    openDetailPage(basicInfo);
                    break;
                case R.id.img_toggle_map:
                    toggleMapPanel();
                    break;
                case R.id.img_discovery:
                    if (UserManager.getInstance(this).isLoggedIn()) {
                        openActivity(DiscoveryActivity.class);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                    break;
                case R.id.img_radar:
                    startActivityWithInfo(NearbyListRadarActivity.class, new BasicInfo());
                    break;

                case R.id.img_navigation:
                    startActivityWithInfo(NearbyListNavigationActivity.class, new BasicInfo());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFilterPopup(View v) {
        // 弹出筛选
        AdapterView.OnItemClickListener filterListener = new AdapterView.OnItemClickListener() {
            // Uses the item id as the index into summaryItems and ignores a pick of the current
            // type. Office ("ob", product 21) and shop ("sa", product 22) move the pager to the
            // lease card when the sale card is shown, which also runs onTabSelected after 800 ms;
            // residential and unknown types use product 11. The cached city rank is dropped and
            // the card and area price are reloaded for 500 m.
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                filterPopup.dismiss();

                housingTypePos = (int) id;
                final AroundSummaryItem item = summaryItems
                        .get(housingTypePos);
                if (summaryType.equalsIgnoreCase(item.getType()))
                    return;

                clearCityItems();
                if (item.getType().equals("pa")) { // 住宅
                    productText.setText("住宅");
                    productPos = 0;
                    summaryType = item.getType();
                    queryInfo.setProducttype(11);// 住宅，居住

                } else if (item.getType().equals("ob")) { // 办公
                    productText.setText("办公");
                    productPos = 2;
                    summaryType = item.getType();
                    queryInfo.setProducttype(21);// 办公、商业
                    if (pager.getCurrentItem() == 0) {
                        queryInfo.setHousingflag(1);
                        pager.setCurrentItem(1);
                    }
                } else if (item.getType().equals("sa")) { // 商铺
                    productText.setText("商铺");
                    productPos = 1;
                    summaryType = item.getType();
                    queryInfo.setProducttype(22);// 办公、商业
                    if (pager.getCurrentItem() == 0) {
                        queryInfo.setHousingflag(1);
                        pager.setCurrentItem(1);
                    }
                } else {
                    productPos = 0;
                    productText.setText("住宅");
                    queryInfo.setProducttype(11);// 住宅，居住
                    summaryType = item.getType();
                }
                surroundingTitle.setText(item.getName());

                // The count next to the filter is shown only at the HA level; elsewhere it is
                // cleared with a zero tag.
                if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                    surroundingValues.setText("(" + String.valueOf(item.getTotal()) + ")");
                    surroundingValues
                            .setTag(Integer.valueOf(item.getTotal()));
                } else {
                    surroundingValues.setText("");
                    surroundingValues.setTag(Integer.valueOf(0));
                }
                searchDistance = 500;
                if (center != null) {
                    requestAreaPrice((BasicInfo) queryInfo.clone());
                    BasicInfo info = (BasicInfo) queryInfo
                            .clone();

                    if (info.getHousingflag() == 0) {
                        info.setPricetype(2);
                    }
                    info.setDistance(500);
                    refreshCard(info);
                    refreshByBubble(info);
                } else {
                    requestAreaPrice((BasicInfo) queryInfo.clone());
                    BasicInfo info = (BasicInfo) queryInfo
                            .clone();
                    if (info.getHousingflag() == 0) {
                        info.setPricetype(2);
                    }
                    info.setDistance(500);
                    refreshCard(info);
                    refreshByBubble(info);
                }
            }
        };


        // The popup lists the current summaryItems and is told whether the map is at the HA level.
        filterPopup = new FilterPopup(this, summaryItems, filterListener,
                bubbleType == NearbyHelper.BubbleType.Bubble_HA);


        // The value passed to PopupPosition is not explained by the code.
        PopupPosition position = new PopupPosition(24);
        filterPopup.show(v, position);

    }

    private void openDetailPage(BasicInfo info) {

        if (pagerController.isAuthorizeShownAt(info.getHousingflag())) {
            if (!UserManager.getInstance(this).isLoggedIn()) {
                openActivity(LoginActivity.class);
            } else {
                openBuyData(queryInfo, false);
            }
            return;
        }

        Intent intent;
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            intent = new Intent(this, TrendActivity.class);
            if (TextUtils.isEmpty(queryInfo.getHaid())) {
                info.setCoordtype("bd09ll");
                if (center != null) {
                    info.setLongitude(center.longitude);
                    info.setLatitude(center.latitude);
                }

            } else {
                if (selectedHa != null) {
                    openHaDetail(selectedHa, curCard.getDistance());
                    return;
                }
            }

        } else {
            intent = new Intent(this, CityOneActivity.class);
            if (center != null) {
                info.setLatitude(center.latitude);
                info.setLongitude(center.longitude);
            }
            info.setRegioncode("");
            info.setRegionname("");
            info.setDistance(0);
        }

        intent.putExtra("info", info);
        intent.putExtra("vip", vipUser);
        startActivity(intent);
    }

    void refreshCard(BasicInfo info) {
        // Copies product type, distance and price from a query into the current card and redraws
        // the pager.
        curCard.setProducttype(info.getProducttype());
        curCard.setDistance(info.getDistance());
        curCard.setPrice(info.getPrice());
        pagerAdapter.notifyDataSetChanged();

    }

    //切换买卖、租赁时刷新界面
    private int tabIndex;

    /**
     * Tab 0 sets sale with price type 1; tab 1 only sets the lease flag and keeps the price type.
     * The card, area price and map prices are then reloaded for 500 m at the center, and the
     * cached city rank is dropped so the city level refetches with the new flag.
     */
    private void onTabSelected(int position) {
        this.tabIndex = position;

        switch (tabIndex) {
            case 0:
                queryInfo.setPricetype(1);
                queryInfo.setHousingflag(0);
                break;
            case 1:
                // 租售转换,将户型置为租
                queryInfo.setHousingflag(1);
                break;

            default:
                break;
        }
        searchDistance = 500;


        CoordinatePoint point = null;

        if (center != null) {
            point = CoordinateUtil.toQueryPoint(center.latitude, center.longitude);
        }
        BasicInfo info = (BasicInfo) queryInfo.clone();

        if (info.getHousingflag() == 0) {
            info.setPricetype(2);
        }
        info.setDistance(500);
        refreshByBubble(info);
        requestAreaPrice(info);
        cityRankList = null;
        if (point != null) {
            loadPricesAt(point.getLongitude(), point.getLatitude());
        }

    }

    /**
     * The running spin animation, ended before a new one starts.
     */
    private ObjectAnimator rotateAnimator = null;

    // 定位图标的旋转动画
    private void startRotateAnimation() {
        // Spins the loading icon two turns of 800 ms each, 1.6 s in all, then shows curIcon again.
        // Ending a running animator first fires its end listener, which is why the icons are set
        // again right after.
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator = null;
        }

        curIcon.setVisibility(View.INVISIBLE);
        locationLoadingIcon.setVisibility(View.VISIBLE);

        rotateAnimator = ObjectAnimator.ofFloat(locationLoadingIcon,
                "rotation", 0, 360);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(1);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                curIcon.setVisibility(View.VISIBLE);
                if (locationLoadingIcon != null) {
                    locationLoadingIcon.clearAnimation();
                    locationLoadingIcon.setVisibility(View.INVISIBLE);
                }

            }
        });
        rotateAnimator.start();
    }

    @Override
    public void showTownRank(final TownInfoList townList) {
        clearMap();
        if (townItems == null) {
            townItems = new ArrayList<>();
        } else {
            townItems.clear();
        }
        if (townList != null && townList.getRows() != null) {
            final int[] d = {0};
            townItems.addAll(townList.getRows());
            final double priceStep = (townList.getMaxData367Value() - townList.getMinData367Value()) / 5.0;
            final double supplyStep = (townList.getMax367Count() - townList.getMin367Count()) / 5.0;
            // Markers are built on the computation scheduler.
            Observable.fromIterable(townItems).subscribeOn(Schedulers.computation()).subscribe(new Observer() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(Object o) {
                    TownInfoItem town = (TownInfoItem) o;

                    cityOverlayView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.map_ol_city, null);
                    LatLng latLng = new LatLng(town.getLat(), town.getLon());
                    TextView textView = (TextView) cityOverlayView.findViewById(R.id.tv_name);
                    cityOverlayView.findViewById(R.id.ll_ol_top);
                    textView.setText(town.getTownName());

                    int priceLevel = helper.getLevel(town.getData(), townList.getMinData367Value(), priceStep);
                    textView.setBackgroundResource(helper.getCircleIconRes(priceLevel));
                    int supplyLevel = helper.getLevel(queryInfo.getHousingflag() == 0
                            ? town.getSaleCount() : town.getRentCount(), townList.getMin367Count(), supplyStep);
                    double step = helper.getAlphaForLevel(supplyLevel);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    double base = Util.dpToPx(NearbyActivity.this, 40.0F);
                    double extra = Util.dpToPx(NearbyActivity.this, 40.0F);
                    layoutParams.height = layoutParams.width = (int) (base + extra * step);

                    markerIcon = BitmapDescriptorFactory.fromView(cityOverlayView);

                    MarkerOptions option = new MarkerOptions().position(latLng)
                            .anchor(0.5f, 0.5f).icon(markerIcon)
                            .zIndex(d[0]);
                    baiduMap.addOverlay(option);
                    markerIcon.recycle();
                    d[0]++;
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
    }

    @Override
    public void onTownCleared() {
        townName = "";
        if (LocationUtil.currentLocation != null) {
            LocationUtil.currentLocation.setTownCode("");
            LocationUtil.currentLocation.setTownName("");
        }
    }

    // 地图停止移动后反查地址并按气泡类型刷新数据
    private void onMapStatusIdle(final MapStatus mapStatus) {
        // Refreshes the screen after the map stops. The bubble level is updated first, and the
        // distance moved is measured from lastGeocodeCenter before center changes. A reverse
        // geocode runs only when the map moved more than 10 m or the level changed; otherwise the
        // cards are just redrawn. The geocode result updates city, address and data for the
        // current level.
        final boolean[] geocoding = {false};
        baiduMap.hideInfoWindow();
        final boolean bubbleChanged = updateBubbleLevel(mapStatus);
        // lastGeocodeCenter starts at 0,0, so the first idle status is always far enough to
        // trigger a geocode and a price refresh.
        final double moved = LocationUtil.getDistance(baiduMap.getMapStatus().target, lastGeocodeCenter);
        center = mapStatus.target;
        curIcon.setVisibility(View.VISIBLE);
        startRotateAnimation();
        searchDistance = 500;
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String addr = result.getAddressDetail().district + result.getAddressDetail().street
                            + result.getAddressDetail().streetNumber;
                    String oldCityCode = String.valueOf(cityCode);
                    CityInfo city = Util.matchCity(Util.cityList, result);
                    // With no current city code the result is dropped, so no query or card is
                    // updated.
                    if (Util.isEmpty(cityCode)) {
                        return;
                    }
                    boolean cityChanged = !cityCode.equals(city.getCityCode());
                    boolean isDefault = city.isDefault();
                    int hidden = View.INVISIBLE;
                    if (isDefault) {
                        haTopLayout.setVisibility(View.INVISIBLE);
                        surroundingLayout.setVisibility(View.INVISIBLE);
                    }
                    cityCode = city.getCityCode();
                    cityName = city.getCityName();
                    provinceId = city.getProvinceId();
                    // The capital flag is read by the city-level branch below to decide whether to
                    // snap to the province capital.
                    queryInfo.setCapitalCity(city.getIsCapital() == 1);
                    CoordinatePoint point = CoordinateUtil.toQueryPoint(mapStatus.target.latitude,
                            mapStatus.target.longitude);
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                        // The old price is kept aside because clearCardText empties it; it is put
                        // back when the move was small.
                        String price = curCard.getPrice();
                        clearCardText();
                        if (TextUtils.isEmpty(result.getAddressDetail().street)) {
                            queryInfo.setAddr(getResources().getString(R.string.cur_location));
                        } else {
                            queryInfo.setAddr(addr);
                        }
                        if (!Util.isEmpty(city.getDistId()) && !Util.isEmpty(city.getDistName())) {
                            queryInfo.setRegioncode(city.getDistId());
                            queryInfo.setRegionname(city.getDistName());
                        }
                        queryInfo.setCityCode(cityCode);
                        queryInfo.setCityName(cityName);
                        queryInfo.setProvinceId(provinceId);
                        curCard.setAddr(queryInfo.getAddr());
                        // 移动距离较小且气泡类型未变时沿用原价格
                        if (!(moved > 250.0) && !bubbleChanged) {
                            // Example: a 200 m move at the same level keeps the old price; a 300 m
                            // move or a level change reloads prices and the summary and moves
                            // lastGeocodeCenter.
                            curCard.setPrice(price);
                        } else {
                            searchDistance = 500;
                            lastGeocodeCenter = mapStatus.target;
                            // After a city change only the city-wide price is requested; within
                            // the same city HA prices reload at the new point.
                            if (cityChanged) {
                                BasicInfo areaInfo = (BasicInfo) queryInfo.clone();
                                if (areaInfo.getHousingflag() == 0) {
                                    areaInfo.setPricetype(2);
                                }
                                requestAreaPrice(areaInfo);
                            } else {
                                loadPricesAt(point.getLongitude(), point.getLatitude());
                            }
                            saveVip();
                        }
                        BasicInfo haInfo = (BasicInfo) queryInfo.clone();
                        haInfo.setDistance(500);
                        haInfo.setLatitude(point.getLatitude());
                        haInfo.setLongitude(point.getLongitude());
                        // The HA at the center is requested after every geocode at the HA level,
                        // whatever the distance moved.
                        nearbyRequester.requestHaAt(center.latitude, center.longitude, haInfo);
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
                        queryInfo.setAddr(cityName);
                        if (!Util.isEmpty(city.getDistId()) && !Util.isEmpty(city.getDistName())) {
                            queryInfo.setRegioncode(city.getDistId());
                            queryInfo.setRegionname(city.getDistName());
                        }
                        queryInfo.setCityCode(cityCode);
                        queryInfo.setCityName(cityName);
                        queryInfo.setProvinceId(provinceId);
                        curCard.setAddr(queryInfo.getAddr());
                        // Town data depends only on the visible bounds, so each geocode at town
                        // level reloads it.
                        loadPricesAt(0.0, 0.0);
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
                        queryInfo.setAddr(cityName);
                        queryInfo.setCityName(cityName);
                        queryInfo.setCityCode(cityCode);
                        queryInfo.setProvinceId(provinceId);
                        curCard.setAddr(queryInfo.getAddr());
                        // Reads as (city changed and not default) or level changed; otherwise
                        // district data stays as loaded.
                        if (!oldCityCode.equalsIgnoreCase(cityCode) && !city.isDefault() || bubbleChanged) {
                            BasicInfo districtInfo = (BasicInfo) queryInfo.clone();
                            loadPricesAt(point.getLongitude(), point.getLatitude());
                            refreshByBubble(districtInfo);
                        }
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                        // Example: moving into another province, or being in a city that is not a
                        // capital, snaps the query to the capital returned for the province with
                        // zero coordinates and no district, then reloads prices and the card.
                        if (!TextUtils.isEmpty(provinceId)
                                && !TextUtils.isEmpty(queryInfo.getProvinceId())
                                && (!provinceId.equalsIgnoreCase(queryInfo.getProvinceId())
                                || !queryInfo.isCapitalCity())) {
                            queryInfo.setProvinceId(provinceId);
                            CityInfo capital = helper.findCityByProvinceCode(queryInfo.getProvinceId());
                            cityCode = capital.getCityCode();
                            cityName = capital.getCityName();
                            provinceId = capital.getProvinceId();
                            queryInfo.setCityCode(cityCode);
                            queryInfo.setCityName(cityName);
                            queryInfo.setAddr(cityName);
                            curCard.setAddr(queryInfo.getAddr());
                            queryInfo.setCapitalCity(true);
                            queryInfo.setLongitude(0.0);
                            queryInfo.setLatitude(0.0);
                            queryInfo.setRegionname("");
                            queryInfo.setRegioncode("");
                            curCard.setPrice("");
                            BasicInfo cityInfo = (BasicInfo) queryInfo.clone();
                            loadPricesAt(point.getLongitude(), point.getLatitude());
                            refreshByBubble(cityInfo);
                        } else {
                            TextUtils.isEmpty(queryInfo.getProvinceId());
                        }
                    } else {
                        NearbyHelper.BubbleType currentType = bubbleType;
                        NearbyHelper.BubbleType provinceType = NearbyHelper.BubbleType.Bubble_PROVICNE;
                    }
                    // After any result the top strip is hidden for province and town levels and
                    // the filter only for province level.
                    haTopLayout.setVisibility(bubbleType != NearbyHelper.BubbleType.Bubble_PROVICNE
                            && bubbleType != NearbyHelper.BubbleType.Bubble_TOWN ? View.VISIBLE : View.INVISIBLE);
                    surroundingLayout.setVisibility(bubbleType != NearbyHelper.BubbleType.Bubble_PROVICNE
                            ? View.VISIBLE : hidden);
                    pagerAdapter.notifyDataSetChanged();
                    geocoding[0] = false;
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(center);
        if (!geocoding[0]) {
            if (!(moved > 10.0) && !bubbleChanged) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                coder.reverseGeoCode(option);
                geocoding[0] = true;
            }
        }
    }

    private void setOverlayVisibility(int visibility) {
        // Shows or hides the radar, discovery and navigation buttons together.
        radarIcon.setVisibility(visibility);
        discoveryIcon.setVisibility(visibility);
        navigationIcon.setVisibility(visibility);
    }

    private void refreshCityAuth(BasicInfo info) {
        // Reads cityCode from the field and only product type and housing flag from the given
        // query.
        cityAuthorized = UserManager.getInstance(this)
                .hasCityAuth(cityCode, "" + info.getProducttype(), info.getHousingflag());
    }

    public void clearMap() {
        // Removes cluster items, every map overlay, the view overlay and the HA list, so any later
        // marker count starts from nothing.
        clusterManager.clearItems();
        baiduMap.clear();
        haList.clear();
        mapView.getOverlay().clear();
    }

    public boolean isSpecialSummaryType() {


        // Whether the current summary type is special is decided by the requester; special types
        // open HA details in HousingInfoDetailActivity.
        return nearbyRequester.isSpecialType(summaryType);

    }

    @Override
    public void onAdLoaded(final AdItemEntity ad) {
        if (adHelper == null) {
            adHelper = new AdHelper();
        }
        Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            Disposable disposable = null;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                adHelper.show(ad, MainApplication.instance);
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


    private ArrayList<HaInfo> haBuffer = new ArrayList<>();
    private ImageView radarIcon;
    private ImageView discoveryIcon;
    private ImageView navigationIcon;

    public class AddressBroadCastReceiver extends BroadcastReceiver {
        /**
         * Handles "action_get_location". While location is still running nothing is done beyond
         * resetting to the HA level; otherwise location stops, and only the first result after
         * onNearbyReselected (firstLocate) is applied. It fills city, position, address, district
         * and province from the location, centers through locateCurrent(true) and requests town
         * data when a town name is known.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            bubbleType = NearbyHelper.BubbleType.Bubble_HA;
            if (LocationUtil.locating) {
                return;
            }

            LocationUtil.getInstance(NearbyActivity.this).stopLocation();
            if (queryInfo == null) {
                return;
            }

            if (firstLocate) {
                // A location without a city code shows the service notice once per screen, since
                // dialogBuilder stays set afterwards.
                if (Util.isEmpty(LocationUtil.currentLocation
                        .getCityCode()) && dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(
                            NearbyActivity.this);
                    dialogBuilder.setMessage(
                            "抱歉，当前所在城市暂未开通服务。");

                    dialogBuilder.setPositiveButton(
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialogBuilder.create().show();

                }
                centerOverlayLayout.setVisibility(View.VISIBLE);
                firstLocate = false;
                cityCode = LocationUtil.currentLocation.getCityCode();
                cityName = LocationUtil.currentLocation.getCityName();

                currentCity = new CityInfo(
                        LocationUtil.currentLocation.getCityCode(),
                        LocationUtil.currentLocation.getCityName());

                CoordinatePoint point = CoordinateUtil
                        .toMapPoint(LocationUtil.currentLocation.getLatitude(),
                                LocationUtil.currentLocation
                                        .getLongitude());
                center = new LatLng(point.getLatitude(), point.getLongitude());
                queryInfo.setCityCode(LocationUtil.currentLocation
                        .getCityCode());
                queryInfo.setCityName(LocationUtil.currentLocation
                        .getCityName());
                queryInfo.setLongitude(LocationUtil
                        .getCachedLongitude());
                queryInfo
                        .setLatitude(LocationUtil.getCachedLatitude());
                // A blank street shows the cur_location string instead of the location address.
                if (PriceFormat.isBlank(LocationUtil.currentLocation
                        .getStreet())) {
                    queryInfo.setAddr(getResources()
                            .getString(R.string.cur_location));

                } else {
                    queryInfo.setAddr(
                            LocationUtil.currentLocation.getAddr());
                }

                queryInfo.setRegioncode(LocationUtil.currentLocation
                        .getDistCode());
                queryInfo.setProvinceId(LocationUtil.currentLocation
                        .getProvinceId());

                locateCurrent(true);

                if (curCard != null) {
                    if (LocationUtil.currentLocation != null) {
                        curCard.setAddr(queryInfo.getAddr());
                    }
                }

                refreshCityAuth(queryInfo);

                if (queryInfo != null) {
                    pagerController.clearAt(queryInfo.getHousingflag());
                }

                // A known town sends a level "5" HA request and trend request; onTrendResult
                // stores the town name from the answer.
                String town = helper.getTownName(LocationUtil.currentLocation.getTownName());
                if (!TextUtils.isEmpty(town)) {
                    BasicInfo info = (BasicInfo) queryInfo.clone();
                    info.setTowname(town);
                    info.setLevel("5");
                    nearbyRequester.requestHaAt(center.latitude, center.longitude, info);
                    nearbyRequester.requestTrend((BasicInfo) info.clone(), 0.0, 0.0);
                }
                pagerAdapter.notifyDataSetChanged();
                showCityName();

            }
        }
    }

    private LinearLayout cityLayout = null;

    private void showCityName() {
        if (LocationUtil.currentLocation != null) {
            if (Util.isNotEmpty(LocationUtil.currentLocation.getCityName())) {
                String cityName = LocationUtil.currentLocation.getCityName();
                // 青岛市 is shown as 青岛; other names are shown as they are.
                if ("青岛市".equals(cityName)) {
                    cityName = "青岛";
                }
                cityGoText.setText(cityName);
            }
        }
    }

    private TextView cityGoText = null;

    private LinearLayout cityGoLayout = null;

    private TextView surroundingTitle = null;

    private RelativeLayout surroundingLayout = null;

    /**
     * True until the receiver applies a location; onNearbyReselected sets it again.
     */
    private boolean firstLocate = true;

    /**
     * Kept after the first notice so the missing-city dialog is not shown again.
     */
    private AlertDialog.Builder dialogBuilder = null;


    /**
     * Shared marker view for HA items; every marker bitmap is taken from it right after its texts
     * and background are set.
     */
    private View clusterItemView = null;
    private View cityOverlayView = null;

    /**
     * 500 or 1000; onClick and onPageClick copy only these two values into requests.
     */
    private int searchDistance = 500;

    /**
     * Cluster item for one HA; the index is its position in the list built by onHaListLoaded.
     * Position and bitmap are recomputed from the HA location on each call, and both return null
     * when the location cannot be parsed.
     */
    public class HaClusterItem implements ClusterItem {
        private int index = 0;

        public HaClusterItem(HaInfo haInfo, int index) {
            this.haInfo = haInfo;
            this.index = index;
        }

        private final HaInfo haInfo;

        @Override
        public LatLng getPosition() {
            CoordinatePoint bdPoint = helper.parseLocation(haInfo.getLocation());
            if (bdPoint != null) {
                return new LatLng(bdPoint.getLatitude(), bdPoint.getLongitude());
            }
            return null;
        }

        public HaInfo getHaInfo() {
            return haInfo;
        }


        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Renders the shared marker view with name and price; the colour band comes from
            // minPrice and priceStep of the last level "3" result. Unauthorized users see a grey
            // marker without price when the HA is more than 500 m from them, unless it is the
            // selected HA and selectedIsCurrent is true.
            CoordinatePoint bdPoint = helper.parseLocation(haInfo.getLocation());
            if (bdPoint != null) {
                LatLng latLng = new LatLng(bdPoint.getLatitude(), bdPoint.getLongitude());

                LinearLayout priceLayout = (LinearLayout) clusterItemView.findViewById(R.id.ll_avprice);
                TextView titleText = (TextView) clusterItemView.findViewById(R.id.tv_ol_title);
                TextView avPriceText = (TextView) clusterItemView.findViewById(R.id.tv_avprice);
                TextView avPriceUnitText = (TextView) clusterItemView.findViewById(R.id.tv_avprice_unit);
                LinearLayout topView = (LinearLayout) clusterItemView.findViewById((R.id.ll_ol_top));

                titleText.setText(haInfo.getHaName());


                // Sale uses the HA price and lease the lease price; a price of 0 or less hides the
                // price row.
                double price = queryInfo.getHousingflag() == 0 ? haInfo.getPrice() : haInfo.getLeasePrice();
                int priceLevel = helper.getLevel(price, minPrice, priceStep);


                if (price > 0) {
                    if (queryInfo.getHousingflag() == 0) {
                        avPriceText.setText(Util.formatPrice(price));
                    } else {
                        try {
                            avPriceText.setText(Util.formatDouble(price, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    avPriceUnitText.setVisibility(View.VISIBLE);
                    avPriceUnitText.setText(queryInfo.getRealPriceUnit(queryInfo.getHousingflag()));
                    priceLayout.setVisibility(View.VISIBLE);
                } else {
                    avPriceUnitText.setText("");

                    priceLayout.setVisibility(View.GONE);
                }

                if (cityAuthorized) {
                    topView.setBackgroundResource(helper.getLevelColorRes(priceLevel));
                    avPriceText.setVisibility(View.VISIBLE);
                } else {

                    CoordinatePoint curPoint = CoordinateUtil.toMapPoint(LocationUtil.currentLocation.getLatitude(),
                            LocationUtil.currentLocation.getLongitude());

                    // 500米外且不是当前选中的小区时不显示价格
                    if (!(LocationUtil.getDistance(new LatLng(curPoint.getLatitude()
                            , curPoint.getLongitude()), latLng) <= 500) && (selectedHa == null ||
                            !selectedHa.getHaCode().equals(haInfo.getHaCode())
                            || !selectedIsCurrent)) {
                        topView.setBackgroundResource(R.drawable.map_ha_bg_with_shadow_noauthorize);
                        avPriceText.setVisibility(View.GONE);
                        avPriceUnitText.setVisibility(View.GONE);
                    } else {
                        topView.setBackgroundResource(helper.getLevelColorRes(priceLevel));
                        avPriceText.setVisibility(View.VISIBLE);
                    }
                }

                // The tag carries this item's index on the shared view at the moment the bitmap is
                // taken.
                clusterItemView.setTag(index);
                markerIcon = BitmapDescriptorFactory.fromView(clusterItemView);

                return markerIcon;


            }
            return null;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Packs the index and the HA into a bundle under "index" and "ha".
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putSerializable("ha", haInfo);


            return bundle;
        }
    }

    /**
     * One fifth of the price range from the last level "3" result: max 25000 and min 5000 give
     * 5000. It is 0 until such a result arrives.
     */
    private double priceStep;

    /**
     * Lower bound of the HA price bands, set with priceStep.
     */
    private double minPrice = 0;
    /**
     * Volatile because onHaListLoaded adds items from an io thread while the main thread also uses
     * the manager.
     */
    private volatile ClusterManager<HaClusterItem> clusterManager = null;
    /**
     * Set when the initial trend arrives and cleared by resetLoadFlags.
     */
    private boolean dataReady = false;
    /**
     * Subscription of the zoom fitting interval, kept so onDestroy can stop it.
     */
    private Disposable fitDisposable = null;

    /**
     * Pager holding the sale card at position 0 and the lease card at position 1.
     */
    private ScaleViewPager pager = null;
}
