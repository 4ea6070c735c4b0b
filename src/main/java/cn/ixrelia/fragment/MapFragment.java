/*
 * Shows housing prices on a map around a center point. At close zoom, nearby housing estates
 * appear as clustered price markers; as the map zooms out they give way to town, district, city
 * and province ranking bubbles, and a two-page card pager shows sale and rent prices. The shared
 * state is the map center, kept in BD09 coordinates, and the mutable searchInfo query; most
 * requests send a clone of searchInfo converted to WGS84. A location broadcast starts the first
 * load. After that, each settled map move runs a reverse geocode whose listener decides whether to
 * reload through HousePricePresenter, and the presenter's callbacks (onTrendResult, onHaList,
 * onAroundSummary and the onMapRanking methods) redraw the cards and markers. Four boolean flags
 * gate the one-time zoom that frames the first batch of estates.
 */
package cn.ixrelia.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.adapter.AroundSummaryAdapter;
import cn.ixrelia.creprice.adapter.CardPagerAdapter;
import cn.ixrelia.creprice.listener.AdPresenter;
import cn.ixrelia.creprice.listener.HousePricePresenter;
import cn.ixrelia.creprice.listener.callback.AdItemCallback;
import cn.ixrelia.creprice.listener.callback.AroundCallback;
import cn.ixrelia.creprice.activity.HelpActivity;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.activity.NewsActivity;
import cn.ixrelia.creprice.basic.DebugLog;
import cn.ixrelia.creprice.basic.fragment.BaseFragment;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import com.ixlezo.entity.AdItemEntity;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CardItem;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import cn.ixrelia.creprice.basic.entity.NewsInfo;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.util.ActivityHelper;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.navigation.NearbyListNavigationActivity;
import cn.ixrelia.creprice.radar.NearbyListRadarActivity;
import cn.ixrelia.creprice.trend.activity.BuyActivity;
import cn.ixrelia.creprice.trend.activity.CityListActivity;
import cn.ixrelia.creprice.trend.activity.CityOneActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.trend.activity.NearbyListActivity;
import cn.ixrelia.creprice.activity.RankingActivity;
import cn.ixrelia.creprice.trend.activity.RegionActivity;
import cn.ixrelia.creprice.activity.RegionRankingActivity;
import cn.ixrelia.creprice.activity.SearchActivity;
import cn.ixrelia.creprice.trend.activity.TownActivity;
import cn.ixrelia.creprice.trend.activity.TrendActivity;
import cn.ixrelia.creprice.trend.util.InputValidator;
import cn.ixrelia.creprice.trend.util.PriceTypeTable;
import cn.ixrelia.creprice.trend.view.ScaleViewPager;
import cn.ixrelia.creprice.util.AdDialogHelper;
import cn.ixrelia.creprice.util.NearbyHelper;
import cn.ixrelia.creprice.util.RxUtils;
import cn.ixrelia.creprice.view.CustomSlideBottomLayout;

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
import com.bumptech.glide.Glide;
import com.seltarel.UserSessionManager;
import com.lanlavio.activity.DiscoveryActivity;
import com.lib.hardware.GpsUtil;
import com.qingmei2.library.ShortSlideListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is the card listener, around-data callback, map-load callback, cluster status
 * listener, marker click listener, ad callback and short-slide listener all at once. The
 * presenters are constructed with this fragment, and the map SDK and slide layout are wired to it
 * in initViews, so most methods below are entered from those objects rather than called from
 * inside the class.
 */
public class MapFragment extends BaseFragment
        implements CardPagerAdapter.CardListener, AroundCallback, BaiduMap.OnMapLoadedCallback, ClusterManager.ClusterMapStatusChangeListener, BaiduMap.OnMarkerClickListener, AdItemCallback, ShortSlideListener {


    /**
     * Receives the two location broadcasts registered in initFragment. It holds the fragment only
     * through a WeakReference, so a broadcast arriving after the fragment is gone does nothing and
     * the receiver does not keep the fragment reachable.
     */
    public static class AddressBroadCastReceiver extends BroadcastReceiver {

        protected WeakReference<MapFragment> fragmentRef = null;

        public AddressBroadCastReceiver(MapFragment mapFragment) {
            fragmentRef = new WeakReference<>(mapFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null reference, a collected fragment or an empty action each end the callback
            // without any effect.
            if (fragmentRef == null) return;
            if (fragmentRef.get() == null) return;
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            // Only these two action strings are handled; any other action that reaches the
            // receiver is ignored.
            if (action.equals("action_get_location")) {
                handleLocationFound(fragmentRef.get());
            } else if (action.equals("action_no_location")) {
                handleLocationMissing(fragmentRef.get());
            }
        }

        /**
         * Applies a location fix. It clears the running flag and forces estate-level bubbles. When
         * navigation is enabled it returns right there, leaving the locator running. Otherwise it
         * stops the locator and, on the first fix only, copies the fix into the city fields and
         * searchInfo, then starts the center, card, trend and town loads.
         */
        private void handleLocationFound(final MapFragment mapFragment) {
            mapFragment.isRunning = false;
            mapFragment.bubbleType = NearbyHelper.BubbleType.Bubble_HA;
            if (LocationHelper.navigationEnabled) {
                return;
            }
            LocationHelper.getInstance(mapFragment.activity).stopLocation();
            if (mapFragment.searchInfo == null) return;
            // firstLocation is set back to true by loadCityRecord, so each explicit relocation
            // runs this block once and later fixes are ignored until then.
            if (mapFragment.firstLocation) {
                // An empty city code in the fix means the located city has no service. The dialog
                // builder is stored in alertBuilder and only built while that field is null, so
                // this notice is shown at most once for the fragment's lifetime.
                if (LocationHelper.locationInfo != null && Util.isEmpty(LocationHelper.locationInfo.getCityCode())) {
                    if (mapFragment.alertBuilder == null) {
                        mapFragment.alertBuilder = new AlertDialog.Builder(mapFragment.activity);
                        mapFragment.alertBuilder.setMessage("抱歉，当前所在城市暂未开通服务。");
                        mapFragment.alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        mapFragment.alertBuilder.create().show();
                    }
                }
                mapFragment.listContainer.setVisibility(View.VISIBLE);
                mapFragment.firstLocation = false;
                if (LocationHelper.locationInfo != null) {
                    mapFragment.cityCode = LocationHelper.locationInfo.getCityCode();
                    mapFragment.cityName = LocationHelper.locationInfo.getCityName();
                    mapFragment.currentCity = new CityInfo(LocationHelper.locationInfo.getCityCode(), LocationHelper.locationInfo.getCityName());
                    BasicInfo searchInfo = mapFragment.searchInfo;

                    // The locator reports GCJ02 coordinates while the map center is kept in BD09,
                    // so the fix is converted before it becomes centerLatLng.
                    CoordinateConverter2.Point2 bdPoint = CoordinateConverter2.gcj02ToBd09(LocationHelper.locationInfo.getLatitude(), LocationHelper.locationInfo.getLongitude());

                    mapFragment.centerLatLng = new LatLng(bdPoint.getLat(), bdPoint.getLng());
                    searchInfo.setCityCode(LocationHelper.locationInfo.getCityCode());
                    mapFragment.searchInfo.setCityName(LocationHelper.locationInfo.getCityName());
                    mapFragment.searchInfo.setLongitude(LocationHelper.getCurrentLongitude());
                    mapFragment.searchInfo.setLatitude(LocationHelper.getCurrentLatitude());
                    // A fix without a street falls back to the default address resource instead of
                    // showing a partial address from the locator.
                    if (InputValidator.isBlank(LocationHelper.locationInfo.getStreet())) {
                        mapFragment.searchInfo.setAddr(mapFragment.getResources().getString(R.string.default_addr));
                    } else {
                        mapFragment.searchInfo.setAddr(LocationHelper.locationInfo.getAddr());
                    }
                    mapFragment.searchInfo.setRegioncode(LocationHelper.locationInfo.getDistCode());
                    mapFragment.searchInfo.setProvinceId(LocationHelper.locationInfo.getProvinceId());
                    // Passing true makes loadLocationCenter read the fresh fix from LocationHelper
                    // rather than the coordinates stored in searchInfo.
                    mapFragment.loadLocationCenter(true);
                    if (mapFragment.currentCard != null) {
                        if (LocationHelper.locationInfo != null) {
                            mapFragment.currentCard.setAddr(mapFragment.searchInfo.getAddr());
                        }
                    }
                    if (mapFragment.searchInfo != null) {
                        mapFragment.cardPresenter.showMain(mapFragment.searchInfo.getHousingflag());
                    }
                }
                // When the helper can name the area around the last fix, a level 5 copy of
                // searchInfo requests that town's location info and trend. onTrendResult treats
                // level 5 results only as a town name and returns before touching the cards.
                String nearbyName = mapFragment.nearbyHelper.getAddressFromLocation(LocationHelper.lastLocation);
                if (!TextUtils.isEmpty(nearbyName)) {
                    // Cloned so that the town name and level 5 stay out of the shared searchInfo;
                    // the trend request gets a second clone of this copy.
                    BasicInfo townInfo = (BasicInfo) mapFragment.searchInfo.clone();
                    townInfo.setTowname(nearbyName);
                    townInfo.setLevel("5");
                    mapFragment.dataLoader.loadLocationInfo(mapFragment.centerLatLng.latitude, mapFragment.centerLatLng.longitude, townInfo);
                    mapFragment.dataLoader.loadTrend((BasicInfo) townInfo.clone(), 0.0d, 0.0d);
                }
                mapFragment.updateDistanceText();
                mapFragment.pagerAdapter.notifyDataSetChanged();
                mapFragment.refreshCityText();
                // The host tab is asked for a delayed location request only while it is still
                // attached and not finishing, and only when it is a MainTabActivity.
                if (mapFragment.getActivity() != null && !mapFragment.getActivity().isFinishing()) {
                    if (mapFragment.getActivity() instanceof MainTabActivity) {
                        MainTabActivity tabHost = (MainTabActivity) mapFragment.getActivity();
                        tabHost.requestLocationDelayed();
                    }
                }
            }
        }

        /**
         * Handles a failed location fix. Only when GPS is switched off does it stop the locator
         * and show a dialog; with GPS on, clearing isRunning is the only effect.
         */
        private void handleLocationMissing(final MapFragment mapFragment) {
            mapFragment.isRunning = false;
            if (!GpsUtil.isEnabled(mapFragment.getContext())) {
                LocationHelper.getInstance(mapFragment.getContext()).stopLocation();
                mapFragment.presenter.dismiss();
                mapFragment.presenter.showDialog("注意", "请打开GPS开关", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons recheck GPS, since the user may have switched it on while
                        // the dialog was open. If GPS is still off, the positive button opens the
                        // location settings; onActivityResult refreshes on return under
                        // OPEN_LOCATION_REQUEST once GPS is enabled.
                        if (GpsUtil.isEnabled(mapFragment.getContext())) {
                            mapFragment.loadCityRecord();
                        } else {
                            GpsUtil.openGps(mapFragment.getContext());
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            mapFragment.startActivityForResult(intent, OPEN_LOCATION_REQUEST);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (GpsUtil.isEnabled(mapFragment.getContext())) {
                            mapFragment.loadCityRecord();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives reverse geocode results for map moves started in onMapStatusUpdated. It holds the
     * fragment weakly and does work only in the reverse callback; forward geocode results are
     * ignored.
     */
    public static class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {
        public WeakReference<MapFragment> fragmentRef = null;

        public ReverseGeoCodeListener(MapFragment mapFragment) {
            fragmentRef = new WeakReference<>(mapFragment);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (fragmentRef == null) return;
            if (fragmentRef.get() == null) return;
            applyReverseResult(result, fragmentRef.get());
        }

        /**
         * Turns the address at the new map center into city, province and district state, then
         * reloads whatever the current bubble level needs. It ends by clearing busy[0] whether or
         * not the search succeeded, so the next map move can issue another lookup.
         */
        private void applyReverseResult(ReverseGeoCodeResult result, MapFragment mapFragment) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                String addr = result.getAddressDetail().district;
                String street = result.getAddressDetail().streetNumber;
                // The display address is district, then street, then street number, with an empty
                // district or number left out. For example, district D, street S and number 12
                // give DS12, and district D with street S and no number gives DS.
                String fullAddr = "" + (Util.isEmpty(addr) ? "" : addr) +
                        result.getAddressDetail().street +
                        (Util.isEmpty(street) ? "" : street);

                String oldCode = String.valueOf(mapFragment.cityCode);
                CityInfo nearbyCity = Util.parseCityInfo(Util.cityList, result);
                // cityCode is replaced by an empty string when it is empty, so the equality check
                // below cannot fail on null. changed is true whenever the geocoded city differs
                // from the previous one.
                if (Util.isEmpty(mapFragment.cityCode)) {
                    mapFragment.cityCode = "";
                }
                boolean changed = !mapFragment.cityCode.equals(nearbyCity.getCityCode());
                // parseCityInfo marks a fallback city as default; in that case the city bar is
                // hidden because the bar would not match a served city.
                if (nearbyCity.isDefault()) {
                    mapFragment.cityBar.setVisibility(View.INVISIBLE);
                }
                mapFragment.cityCode = nearbyCity.getCityCode();
                mapFragment.cityName = nearbyCity.getCityName();
                mapFragment.provinceId = nearbyCity.getProvinceId();
                mapFragment.searchInfo.setCapitalCity(nearbyCity.getIsCapital() == 1);
                if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                    mapFragment.toolbarView.setVisibility(View.VISIBLE);
                } else {
                    mapFragment.toolbarView.setVisibility(View.INVISIBLE);
                    mapFragment.bottomPanel.setVisibility(View.INVISIBLE);
                }

                // The new BD09 center is converted to WGS84 once here, and every branch below
                // sends this converted point.
                CoordinateConverter2.Point2 wsg84Point = CoordinateConverter2.bd09ToWgs84(mapFragment.centerLatLng.latitude, mapFragment.centerLatLng.longitude);
                if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                    // The old price is saved because clearCardAddress blanks it; a small move
                    // restores it further down instead of reloading the price.
                    String oldPrice = mapFragment.currentCard.getPrice();
                    mapFragment.clearCardAddress();
                    if (TextUtils.isEmpty(result.getAddressDetail().street)) {
                        mapFragment.searchInfo.setAddr(mapFragment.getResources().getString(R.string.default_addr));
                    } else {
                        mapFragment.searchInfo.setAddr(fullAddr);
                    }

                    if (!Util.isEmpty(nearbyCity.getDistId()) && !Util.isEmpty(nearbyCity.getDistName())) {
                        mapFragment.searchInfo.setRegioncode(nearbyCity.getDistId());
                        mapFragment.searchInfo.setRegionname(nearbyCity.getDistName());
                    }
                    mapFragment.searchInfo.setCityCode(mapFragment.cityCode);
                    mapFragment.searchInfo.setCityName(mapFragment.cityName);
                    mapFragment.searchInfo.setProvinceId(mapFragment.provinceId);
                    mapFragment.currentCard.setAddr(mapFragment.searchInfo.getAddr());
                    // Data reloads only when the center moved more than 250 from lastLatLng, the
                    // point of the last reload, or when updateMapLevel reported a level change.
                    // For example, a move of 100 only refreshes the address and restores the old
                    // price, while a move of 300 clears the clusters and requests new data.
                    if (mapFragment.distanceToCenter > 250.0 || mapFragment.farFromCenter) {
                        mapFragment.distance = 500;
                        // The reload point moves to this map target, so the next 250 threshold is
                        // measured from here rather than from the original location.
                        mapFragment.lastLatLng = mapFragment.lastMapStatus.target;
                        if (mapFragment.clusterManager != null) {
                            mapFragment.clusterManager.clearItems();
                        }
                        mapFragment.dataLoader.cancelMapRequest();
                        // A city change re-requests the city-level price for the new city (sale
                        // queries asking for pricetype 2). Without a change, only the estates
                        // around the new center reload.
                        if (changed) {
                            BasicInfo changedInfo = (BasicInfo) mapFragment.searchInfo.clone();

                            if (changedInfo.getHousingflag() == 0) {
                                changedInfo.setPricetype(2);
                            }
                            mapFragment.updateCardPrice(changedInfo);
                        } else {
                            mapFragment.loadMapCenter(wsg84Point.getLng(), wsg84Point.getLat());
                        }
                        mapFragment.refreshHaCard();
                    } else {
                        mapFragment.currentCard.setPrice(oldPrice);
                    }
                    // The location-info request is sent after every estate-level lookup, including
                    // small moves, so the address details follow the center at a 500 radius and
                    // the new WGS84 point.
                    BasicInfo addrInfo = (BasicInfo) mapFragment.searchInfo.clone();
                    addrInfo.setDistance(500);
                    addrInfo.setLatitude(wsg84Point.getLat());
                    addrInfo.setLongitude(wsg84Point.getLng());
                    mapFragment.dataLoader.loadLocationInfo(mapFragment.centerLatLng.latitude, mapFragment.centerLatLng.longitude, addrInfo);
                } else if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
                    // At town level the address becomes the city name and loadMapCenter requests
                    // the town ranking for the visible bounds. The zero coordinates are passed
                    // because loadMapCenter ignores them outside estate level.
                    mapFragment.searchInfo.setAddr(mapFragment.cityName);
                    if (!Util.isEmpty(nearbyCity.getDistId()) && !Util.isEmpty(nearbyCity.getDistName())) {
                        mapFragment.searchInfo.setRegioncode(nearbyCity.getDistId());
                        mapFragment.searchInfo.setRegionname(nearbyCity.getDistName());
                    }
                    mapFragment.searchInfo.setCityCode(mapFragment.cityCode);
                    mapFragment.searchInfo.setCityName(mapFragment.cityName);
                    mapFragment.searchInfo.setProvinceId(mapFragment.provinceId);
                    mapFragment.currentCard.setAddr(mapFragment.searchInfo.getAddr());
                    mapFragment.loadMapCenter(0.0, 0.0);
                } else if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
                    // At district level the card shows the city name, the district ranking reloads
                    // for the visible bounds, and updateBubbleData requests the city price for a
                    // snapshot of searchInfo.
                    mapFragment.searchInfo.setAddr(mapFragment.cityName);
                    mapFragment.searchInfo.setCityName(mapFragment.cityName);
                    mapFragment.searchInfo.setCityCode(mapFragment.cityCode);
                    mapFragment.searchInfo.setProvinceId(mapFragment.provinceId);
                    mapFragment.currentCard.setAddr(mapFragment.searchInfo.getAddr());

                    BasicInfo districtInfo = (BasicInfo) mapFragment.searchInfo.clone();
                    mapFragment.loadMapCenter(wsg84Point.getLng(), wsg84Point.getLat());
                    mapFragment.updateBubbleData(districtInfo);
                } else if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                    // At city level the main city of the geocoded province replaces the geocoded
                    // city. The location and district are cleared and the card price blanked
                    // before the ranking and city price reload. Nothing happens when the province
                    // is unknown or the helper finds no city for it.
                    if (!TextUtils.isEmpty(mapFragment.provinceId)) {
                        mapFragment.searchInfo.setProvinceId(mapFragment.provinceId);

                        CityInfo cityInfo = mapFragment.nearbyHelper.findCityByProvinceCode(mapFragment.searchInfo.getProvinceId());
                        if (cityInfo != null) {
                            mapFragment.cityCode = cityInfo.getCityCode();
                            mapFragment.cityName = cityInfo.getCityName();
                            mapFragment.provinceId = cityInfo.getProvinceId();
                            mapFragment.searchInfo.setCityCode(mapFragment.cityCode);
                            mapFragment.searchInfo.setCityName(mapFragment.cityName);
                            mapFragment.searchInfo.setAddr(mapFragment.cityName);
                            mapFragment.currentCard.setAddr(mapFragment.searchInfo.getAddr());
                            mapFragment.searchInfo.setCapitalCity(true);
                            mapFragment.searchInfo.setLongitude(0.0);
                            mapFragment.searchInfo.setLatitude(0.0);
                            mapFragment.searchInfo.setRegionname("");
                            mapFragment.searchInfo.setRegioncode("");
                            mapFragment.currentCard.setPrice("");
                            BasicInfo provinceInfo = (BasicInfo) mapFragment.searchInfo.clone();
                            mapFragment.loadMapCenter(wsg84Point.getLng(), wsg84Point.getLat());
                            mapFragment.updateBubbleData(provinceInfo);
                        }
                    } else {
                        TextUtils.isEmpty(mapFragment.searchInfo.getProvinceId());
                    }
                } else if (mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
                }
                // The city bar stays hidden at province and town levels and is shown at every
                // other level, whichever branch ran above.
                mapFragment.cityBar.setVisibility((mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE || mapFragment.bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) ? View.INVISIBLE : View.VISIBLE);
                mapFragment.updateDistanceText();
                mapFragment.pagerAdapter.notifyDataSetChanged();
            }
            mapFragment.busy[0] = false;
        }
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * settings, city-picker and login returns apart.
     */
    private static final int OPEN_LOCATION_REQUEST = 1038;
    private static final int HOME_TO_CITY_REQUEST = 11;
    private static final int HOME_TO_LOGIN_REQUEST = 12;
    /**
     * Zoom level used by loadLocationCenter whenever it jumps the map to a new center.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 16f;

    private TextView distanceText;
    private int pagerPosition;
    private ImageView refreshIcon;
    private CustomSlideBottomLayout slideLayout;
    private RecyclerView summaryRecycler;
    private LinearLayout bottomPanel;
    private ImageView closeIcon;
    private View toolbarView;
    private View markerView;
    /**
     * Status from the last onMapStatusUpdated call; its target becomes lastLatLng when
     * applyReverseResult decides to reload.
     */
    private MapStatus lastMapStatus;
    /**
     * Timer that closes the slide layout three seconds after hideSlideAfterDelay opens it; the
     * slide layout's hide callback disposes it.
     */
    private Disposable cityTimerDisposable;
    /**
     * Town rows in the order they are drawn; each town marker's zIndex is its index here, which
     * showTownInfoWindow relies on.
     */
    private List<MapRankingInfo> townRankList;
    /**
     * Width of one of five price bands for estate markers, derived from the trend's minimum and
     * maximum. For example, a minimum of 10000 and a maximum of 60000 give a step of 10000.
     */
    private double priceStep;
    private AlertDialog.Builder alertBuilder = null;
    /**
     * Shared query state. Most requests send a clone of it, so per-request changes such as
     * pricetype, distance or level stay out of the shared copy.
     */
    private BasicInfo searchInfo = new BasicInfo();
    private EditText searchEdit = null;
    private LayoutInflater inflater = null;
    private TextView locationText = null;
    private TextView countText = null;
    /**
     * Estates currently drawn on the map. clearMapOverlays empties it together with the cluster
     * items, so it matches what is shown.
     */
    private ArrayList<HaInfo> haList = null;
    private AddressBroadCastReceiver addressReceiver = null;
    private TextureMapView mapView = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;
    private BitmapDescriptor markerIcon = null;
    /**
     * One inflated view reused for every estate marker. Each cluster item fills it and snapshots
     * it into a bitmap, so its contents only reflect the last item rendered.
     */
    private View markerItemView = null;
    /**
     * Map center in BD09 coordinates. It is converted to WGS84 before most requests and sent as is
     * to the around summary.
     */
    private LatLng centerLatLng = null;
    private String cityCode = null;
    private String cityName = null;
    /**
     * Search radius. Most paths reset it to 500, and onClick copies it into queries only when it
     * is 500 or 1000.
     */
    private int distance = 500;
    /**
     * Sent as the vip extra when opening detail screens. onTrendResult only ever sets it to false,
     * when a price result is not allowed.
     */
    private boolean vipFlag = true;
    /**
     * True until the first location fix has been applied; the location receiver processes a fix
     * only while it is set.
     */
    private boolean firstLocation = true;
    private LinearLayout listContainer = null;
    private LinearLayout cityBar = null;
    private CityInfo currentCity = null;
    private String haCode = null;
    private LinearLayout nearbyLayout = null;
    private ImageView refreshButton = null;
    private LinearLayout reloadLayout = null;
    /**
     * City code from the previous city pick; picking the same city again keeps the city bar
     * visible instead of hiding it.
     */
    private String lastCityCode = "";
    private TextView cityText = null;
    private LinearLayout cityLayout = null;
    /**
     * Position of the summary item the user picked, -1 until a pick. The nearby list then falls
     * back to the default pa summary.
     */
    private int housingPos = -1;
    /**
     * Index into PriceTypeTable.productTypes: 0 for pa and unrecognised types, 1 for sa, 2 for ob,
     * as set by onSummarySelected.
     */
    private int summaryIndex = 0;
    private ScaleViewPager pager = null;
    private CardPagerAdapter pagerAdapter = null;
    private CardPagerAdapter.CardPagerHelper cardPresenter = null;
    private CardItem priceCard = null;
    private CardItem rentCard = null;
    /**
     * Card for the selected pager page: priceCard on page 0 and rentCard on page 1. Address,
     * distance and price updates go to this card.
     */
    private CardItem currentCard = null;
    private HousePricePresenter dataLoader = null;
    private AdPresenter adPresenter = null;
    private ObjectAnimator rotateAnimator = null;
    private ImageView zoomInButton = null;
    private ImageView zoomOutButton = null;
    private ImageView locateButton = null;
    private TextView zoomText = null;
    private TextView helpText = null;
    private NearbyHelper nearbyHelper = null;
    /**
     * Summary type code. pa and ob load estates through loadAroundHa; any other type goes through
     * loadCityRecordCenter and loadAroundByType.
     */
    private String summaryType = "pa";
    /**
     * Marker level derived from the map level. It decides which data each load requests and how
     * markers, info windows and the city bar look.
     */
    private NearbyHelper.BubbleType bubbleType = NearbyHelper.BubbleType.Bubble_HA;
    private List<AroundSummaryItem> summaryItems = new ArrayList<>();
    private List<MapRankingInfo> districtRankList = null;
    private List<MapRankingInfo> cityRankList = null;
    private String provinceId = null;
    /**
     * Zoom from the previous updateMapLevel call. It is compared to detect zoom changes and the
     * crossing of zoom 4.5 for compact province markers.
     */
    private float lastZoom = 16;
    /**
     * Last city or province ranking. It is kept so updateMapLevel can redraw the markers when
     * compactMarkers flips without sending a new request.
     */
    private MapRankingResult rankingResult = null;
    /**
     * True when province markers are drawn as small tinted dots; only updateMapLevel switches it
     * on, below zoom 4.5 at province level.
     */
    private boolean compactMarkers = false;
    /**
     * Lower edge of the first price band for estate markers, set together with priceStep from a
     * trend result.
     */
    private double minPrice = 0.0;
    /**
     * Center of the last estate reload. It starts at 0,0, so the first measured move is large and
     * counts as far.
     */
    private LatLng lastLatLng = new LatLng(0, 0);
    /**
     * pendingLoad marks a located load in progress. The three ready flags are set by the trend,
     * estate and summary callbacks, and tryLoadHaPoints acts only when all four are true.
     */
    private boolean pendingLoad = false;
    private boolean trendReady = false;
    private boolean summaryReady = false;
    private boolean haReady = false;
    /**
     * Estate last reported by onHaInfo, or null. openDetailByBubble opens it directly when
     * searchInfo has an estate id.
     */
    private HaInfo selectedHa = null;
    private String townName = null;
    /**
     * volatile because onHaList adds items to it from a computation thread, while clustering and
     * clearing happen on the main thread.
     */
    private volatile ClusterManager<HaClusterItem> clusterManager = null;
    /**
     * Non-buy estates stashed by onHaList while pendingLoad is set; later pa loads add the stash
     * back to haList.
     */
    private List<HaInfo> pendingHaList = new ArrayList<>();
    private View panelView1 = null;
    private View panelView2 = null;
    private ImageView toggleIcon = null;
    private AdDialogHelper adDialogHelper = null;
    /**
     * onPause records the login state and sets loginChanged. onResumeRefresh compares it with the
     * current state and refreshes once when they differ.
     */
    private boolean lastLoginState = false;
    private boolean loginChanged = false;
    private AroundSummaryAdapter summaryAdapter = new AroundSummaryAdapter(summaryItems);
    /**
     * Stream that adds estate items or ranking markers. Each new load disposes the previous stream
     * so markers from two batches do not mix.
     */
    private Disposable haDisposable = null;
    /**
     * Interval stream that zooms in step by step after the first estate load; it disposes itself
     * when the framing rule is met.
     */
    private Disposable clusterDisposable = null;
    /**
     * Created lazily on the first map move and reused for every later reverse lookup; destroyed in
     * onDestroy.
     */
    private GeoCoder reverseGeoCoder = null;
    private ImageView loadingImage = null;
    private View rootView = null;
    /**
     * Set after a city pick so the next onResumeRefresh skips loadCityRecord and keeps the picked
     * city instead of relocating.
     */
    private boolean needRefresh = false;
    /**
     * True while a location run is active. loadCityRecord only starts the locator while it is
     * false, and the location receiver clears it.
     */
    boolean isRunning = false;
    /**
     * One-element array so the static ReverseGeoCodeListener can clear it; it is true while a
     * reverse geocode is pending, and further lookups are skipped until then.
     */
    final boolean[] busy = {false};
    /**
     * Distance from lastLatLng to the latest map target, compared with 10 to start a lookup and
     * with 250 to reload data.
     */
    public double distanceToCenter = 0.0;
    /**
     * Level-change result of the last updateMapLevel call; a true value forces a lookup and a
     * reload regardless of distance.
     */
    boolean farFromCenter = false;

    /**
     * Re-centers the map at zoom 16 from the stored last location, a two-entry list of longitude
     * and then latitude strings. Any other list size or an empty entry leaves the map where it is.
     */
    private void restoreLastLocation() {
        if (!Util.isListEmpty(PreferenceUtil.getLastLocation(activity))) {
            List<String> ll = PreferenceUtil.getLastLocation(activity);
            if (ll.size() == 2) {
                if (Util.isNotEmpty(ll.get(0)) && Util.isNotEmpty(ll.get(1))) {
                    Double longitude = Double.parseDouble(ll.get(0));
                    Double latitude = Double.parseDouble(ll.get(1));
                    centerLatLng = new LatLng(latitude, longitude);
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, 16));
                }
            }
        }
    }

    /**
     * Only a BuyActivity host can start a purchase; with any other host the call has no effect.
     */
    private void forwardToBuy(BasicInfo basicInfo, boolean isRanking) {
        if (activity instanceof BuyActivity) {
            ((BuyActivity) activity).startPurchase(basicInfo, isRanking);
        }
    }

    /**
     * Blanks the address and price of the visible card and refreshes the pager, so old values are
     * not shown while new data loads.
     */
    private void clearCardAddress() {
        if (currentCard != null) {
            currentCard.setAddr("");
            currentCard.setPrice("");
        }
        updateDistanceText();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * True at district, city and province levels while the summary type is pa. onTrendResult then
     * refreshes the card instead of showing the VIP state for a result that is not allowed.
     */
    private boolean isAreaBubble() {
        return (bubbleType == NearbyHelper.BubbleType.Bubble_CITY || bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE || bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) && summaryType.equalsIgnoreCase("pa");
    }

    /**
     * Uses the located city name, shortening one specific name; a missing fix or empty name clears
     * the label.
     */
    private void refreshCityText() {
        if (LocationHelper.locationInfo != null && Util.isNotEmpty(LocationHelper.locationInfo.getCityName())) {
            String name = LocationHelper.locationInfo.getCityName();
            cityText.setText("青岛市".equals(name) ? "青岛" : name);
        } else {
            cityText.setText("");
        }
    }

    /**
     * Spins the refresh icon twice (800 ms with one restart) in place of the refresh button, and
     * shows the button again when the animation ends. A running animation is ended first, so only
     * one animator exists at a time.
     */
    private void startRotateAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
                rotateAnimator = null;
            }
            refreshButton.setVisibility(View.INVISIBLE);
            refreshIcon.setVisibility(View.VISIBLE);
            rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0F, 360F);
            rotateAnimator.setDuration(800);
            rotateAnimator.setRepeatCount(1);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    refreshButton.setVisibility(View.VISIBLE);
                    if (refreshIcon != null) {
                        refreshIcon.clearAnimation();
                        refreshIcon.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                }
            });
            rotateAnimator.start();
        }
    }

    /**
     * Starts the rotate animation on the loading image; loadLoadingGif replaces it while the slide
     * layout is open.
     */
    private void showLoadingAnimation() {
        loadingImage.setImageResource(R.drawable.ic_panel_loading);
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        loadingImage.startAnimation(animationSet);
    }

    /**
     * Flips both marker panels together, deciding by panelView2's state, swaps the toggle icon,
     * and returns true when the panels become hidden.
     */
    private boolean toggleMarkerPanel() {
        final int visible = panelView2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        panelView2.setVisibility(visible);
        panelView1.setVisibility(visible);
        boolean hidden = visible == View.GONE;
        toggleIcon.setImageResource(hidden ? R.drawable.ic_panel_open : R.drawable.ic_panel_close);
        return hidden;
    }

    /**
     * Nothing is needed here; onAroundInfo already turns null or empty data into an empty estate
     * list.
     */
    @Override
    public void onAroundEmpty() {
    }

    /**
     * Maps the new zoom to a bubble level and returns true when data should reload: on a level
     * change, or on any zoom change outside estate level. For example, zooming from 12 to 13
     * within town level returns true, while a zoom change within estate level returns false.
     */
    private boolean updateMapLevel(MapStatus mapStatus) {
        boolean reloadLevel = false;

        float level = mapStatus.zoom;
        zoomText.setText(String.valueOf(level) + "\n" + nearbyHelper.getBubbleLabel(mapView.getMapLevel()));

        mapView.refreshDrawableState();
        NearbyHelper.BubbleType currentType = nearbyHelper.getBubbleType(mapView.getMapLevel());

        // At estate level marker taps go to the cluster manager; at other levels they go to
        // onMarkerClick for info windows. The other listener is removed first, so only one handles
        // taps.
        if (currentType != NearbyHelper.BubbleType.Bubble_HA) {
            baiduMap.removeMarkerClickListener(clusterManager);
            baiduMap.setOnMarkerClickListener(this);
        } else {
            baiduMap.removeMarkerClickListener(this);
            baiduMap.setOnMarkerClickListener(clusterManager);
        }
        // On a level change every overlay is cleared, since markers of the old level do not fit
        // the new one.
        if (bubbleType != currentType) {
            clearMapOverlays();
            bubbleType = currentType;
            cityBar.setVisibility(currentType == NearbyHelper.BubbleType.Bubble_PROVICNE ? View.INVISIBLE : View.VISIBLE);

            // Outside estate level the summary list falls back to the helper's default items and
            // the count is hidden. A non-housing summary type is reset to the first default item,
            // which assumes that list is not empty.
            if (bubbleType != NearbyHelper.BubbleType.Bubble_HA) {
                dataLoader.cancelSummaryRequest();
                countText.setText("");
                countText.setTag(0);
                summaryItems.clear();
                summaryItems.addAll(nearbyHelper.getAroundSummaryItems());
                summaryAdapter.setShowCounts(bubbleType == NearbyHelper.BubbleType.Bubble_HA);
                if (!isSummaryHousing()) {
                    summaryIndex = 0;
                    summaryType = summaryItems.get(0).getType();
                    locationText.setText(summaryItems.get(0).getName());
                }
            }
            if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                compactMarkers = false;
                setZoomButtonsVisibility(View.VISIBLE);
                clearDistrictRank();
                clearTownRank();
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
                compactMarkers = false;
                setZoomButtonsVisibility(View.VISIBLE);
                clearDistrictRank();
                clearTownRank();
                loadMapCenter(0.0, 0.0);
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
                clearTownRank();
                setZoomButtonsVisibility(View.INVISIBLE);
                loadMapCenter(0.0, 0.0);
                updateBubbleData(searchInfo);
                currentCard.setAddr(searchInfo.getCityName());
                compactMarkers = false;
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                clearTownRank();
                setZoomButtonsVisibility(View.INVISIBLE);
                loadMapCenter(0.0, 0.0);
            } else if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
                clearTownRank();
                setZoomButtonsVisibility(View.INVISIBLE);
                loadMapCenter(0.0, 0.0);
                compactMarkers = false;
            }
            reloadLevel = true;
        }

        if (currentType == NearbyHelper.BubbleType.Bubble_PROVICNE && bubbleType == currentType) {
            // Province markers switch to compact dots below zoom 4.5
            if (level <= 4.5f && lastZoom > 4.5f) {
                compactMarkers = true;
                onMapRankingSummary(rankingResult);
            } else if (level > 4.5f && lastZoom <= 4.5f) {
                compactMarkers = false;
                onMapRankingSummary(rankingResult);
            }
        }

        // lastZoom is only updated here, after the crossing check above has used the previous
        // value.
        if (lastZoom != level) {
            lastZoom = level;
            if (bubbleType != NearbyHelper.BubbleType.Bubble_HA) {
                return true;
            }
        }

        return reloadLevel;
    }

    /**
     * Public entry for refreshing around the current center, used by code outside the fragment.
     */
    public void reloadCurrentLocation() {
        refreshCurrentLocation();
    }

    /**
     * Clears the city ranking rows and the cached rankingResult, so info windows and compact
     * redraws have no stale rows to use.
     */
    private void clearTownRank() {
        if (cityRankList != null) {
            cityRankList.clear();
        }
        rankingResult = null;
    }

    private void clearDistrictRank() {
        if (districtRankList != null) {
            districtRankList.clear();
        }
    }

    /**
     * Removes cluster items, every map overlay, the estate list and the map view's overlay
     * together, so haList stays in step with what is drawn.
     */
    public void clearMapOverlays() {
        clusterManager.clearItems();
        baiduMap.clear();
        haList.clear();
        mapView.getOverlay().clear();
    }

    /**
     * A result that is not allowed shows a placeholder on the card for logged-in users and a badge
     * for logged-out users, on the card chosen by the housing flag.
     */
    private void updateVipState(BasicInfo statusInfo) {
        if (UserSessionManager.initInstance(activity).isLoggedIn()) {
            cardPresenter.showPlaceholder(statusInfo.getHousingflag());
        } else {
            cardPresenter.showBadge(statusInfo.getHousingflag());
        }
    }

    /**
     * Looks up the views and wires the map, cluster manager, card pager, summary list and slide
     * layout. It runs after the presenters and haList exist, and ends by restoring the stored
     * location.
     */
    private void initViews(View parent) {
        loadingImage = parent.findViewById(R.id.loading_image);

        closeIcon = parent.findViewById(R.id.close_icon);

        toolbarView = parent.findViewById(R.id.toolbar_layout);

        panelView1 = parent.findViewById(R.id.marker_panel_1);
        panelView2 = parent.findViewById(R.id.marker_panel_2);


        toggleIcon = parent.findViewById(R.id.toggle_icon);
        listContainer = parent.findViewById(R.id.listContainer);
        listContainer.setVisibility(View.INVISIBLE);
        cityBar = parent.findViewById(R.id.city_bar);
        refreshButton = parent.findViewById(R.id.refresh_btn);

        reloadLayout = parent.findViewById(R.id.reload_layout);
        nearbyLayout = parent.findViewById(R.id.nearby_layout);

        zoomText = parent.findViewById(R.id.zoom_level_text);
        zoomText.setVisibility(View.INVISIBLE);
        zoomText.setText(String.valueOf(16));
        helpText = parent.findViewById(R.id.help_text);
        helpText.setVisibility(View.INVISIBLE);
        helpText.setOnClickListener(this);
        parent.findViewById(R.id.map_zoom_hint).setVisibility(View.INVISIBLE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Marker layouts are inflated once without a parent; they are only snapshotted into
        // bitmaps and never attached to the view tree.
        markerItemView = inflater.inflate(R.layout.marker_ha_info, null);
        markerView = inflater.inflate(R.layout.marker_item, null);
        searchEdit = parent.findViewById(R.id.dest_edit);
        locationText = parent.findViewById(R.id.location_text);
        distanceText = parent.findViewById(R.id.distance_text);
        countText = parent.findViewById(R.id.ha_count_text);
        countText.setTag(0);
        cityText = parent.findViewById(R.id.city_text);
        cityLayout = parent.findViewById(R.id.city_layout);
        mapView = parent.findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // The cluster manager is also registered as the map's status listener, so map moves reach
        // extMapStatusChanged through it.
        clusterManager = new ClusterManager<>(activity.getApplicationContext(), baiduMap);
        clusterManager.setClusterMapStatusChangeListener(this);
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HaClusterItem>() {
            @Override
            public boolean onClusterItemClick(HaClusterItem haClusterItem) {
                openHaDetail(haClusterItem.getHaInfo(), 0);
                return true;
            }
        });
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.getUiSettings().setCompassEnabled(true);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.setOnMarkerClickListener(clusterManager);
        if (LocationHelper.locationInfo != null) {
            cityCode = LocationHelper.locationInfo.getCityCode();
            cityName = LocationHelper.locationInfo.getCityName();
            currentCity = new CityInfo(LocationHelper.locationInfo.getCityCode(), LocationHelper.locationInfo.getCityName());
        }
        pager = parent.findViewById(R.id.card_pager);
        pagerAdapter = new CardPagerAdapter();
        cardPresenter = new CardPagerAdapter.CardPagerHelper(pagerAdapter);
        // Card 0 shows sale prices and card 1 rent prices; the pager page index and onPageChanged
        // rely on this order.
        priceCard = new CardItem(0);
        pagerAdapter.addCard(priceCard);
        rentCard = new CardItem(1);
        pagerAdapter.addCard(rentCard);
        pagerAdapter.setOnPagerInteractListener(this);
        pager.setAdapter(pagerAdapter);
        currentCard = priceCard;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelOffset) {
            }

            // Switches currentCard, copies the address onto it, and after 800 ms reloads data for
            // the page through the host's handler. onDestroy removes pending posts from that
            // handler; without a BasicActivity host no reload is posted.
            @Override
            public void onPageSelected(int position) {
                startRotateAnimation();
                if (position == 0) {
                    currentCard = priceCard;
                    pagerAdapter.selectSecond();
                } else {
                    currentCard = rentCard;
                    pagerAdapter.selectFirst();
                }
                currentCard.setAddr(searchInfo.getAddr());
                updateDistanceText();
                pagerAdapter.notifyDataSetChanged();
                if (activity instanceof BasicActivity) {
                    Handler handler = ((BasicActivity) activity).permissionHelper;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPageChanged(position);
                        }
                    }, 800);
                }
                if (baiduMap != null) {
                    baiduMap.hideInfoWindow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        zoomInButton = parent.findViewById(R.id.zoom_in_btn);
        zoomOutButton = parent.findViewById(R.id.zoom_out_btn);
        locateButton = parent.findViewById(R.id.relocate_btn);
        refreshIcon = parent.findViewById(R.id.rotate_icon);

        summaryRecycler = parent.findViewById(R.id.summary_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        summaryRecycler.setLayoutManager(linearLayoutManager);
        summaryAdapter.setOnItemClickListener(new AroundSummaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onSummarySelected(position);
                summaryAdapter.setSelected(position);
                slideLayout.hide();
            }
        });
        summaryRecycler.setAdapter(summaryAdapter);
        bottomPanel = parent.findViewById(R.id.bottom_panel);
        showLoadingAnimation();
        slideLayout = parent.findViewById(R.id.slideLayout);
        // Showing the slide layout hides the bottom panel and swaps the spinner for a GIF; hiding
        // it restores the spinner and cancels the auto-close timer.
        slideLayout.setSlideCallback(new CustomSlideBottomLayout.SlideListener() {
            @Override
            public void onShow() {
                bottomPanel.setVisibility(View.INVISIBLE);
                loadLoadingGif();
            }

            @Override
            public void onHide() {
                showLoadingAnimation();
                RxUtils.disposeQuietly(cityTimerDisposable);
            }
        });

        slideLayout.setShortSlideListener(this);
        restoreLastLocation();
    }

    /**
     * Resumes the map and reloads what the current state needs. Without network it only clears the
     * card text. At estate level with a logged-in user it reloads the estates and the level 4
     * price. It then restarts location when there is no usable city, or when no run is active and
     * no city pick is pending, and refreshes once if the login state changed while paused.
     */
    public void onResumeRefresh() {
        mapView.onResume();
        baiduMap.hideInfoWindow();
        UserSessionManager.initInstance(activity).loadVipIfEmpty();
        if (!Util.isNetworkAvailable(activity)) {
            ToastUtil.showToastRes(R.string.err_no_network);
            cardPresenter.clearText(searchInfo.getHousingflag());
        } else {
            if (bubbleType == NearbyHelper.BubbleType.Bubble_HA && UserSessionManager.initInstance(activity).isLoggedIn() && searchInfo != null & cardPresenter != null) {
                cardPresenter.hideBadge(searchInfo.getHousingflag());
                cardPresenter.showMain(searchInfo.getHousingflag());
                if (centerLatLng != null) {
                    CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                    loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
                }
                // Sale queries (housingflag 0) ask for pricetype 2 in their clones; the same rule
                // is applied before most price requests below.
                BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
                if (statusInfo.getHousingflag() == 0) {
                    statusInfo.setPricetype(2);
                }

                // A selected estate id narrows the query to that estate with distance 0; otherwise
                // a 500 radius is used.
                statusInfo.setDistance(TextUtils.isEmpty(searchInfo.getHaid()) ? 500 : 0);
                if (LocationHelper.locationInfo != null && currentCity != null) {
                    if (LocationHelper.locationInfo.getCityCode().equals(currentCity.getCityCode())) {
                        currentCard.setAddr(searchInfo.getAddr());
                        if (pagerAdapter != null) {
                            updateDistanceText();
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                    loadLevel4PriceInfo(statusInfo);
                }
            }
        }
        // Without a current city code, and without a fix that has a city code and a non-zero
        // latitude, a new location run is started.
        if (currentCity == null || Util.isEmpty(currentCity.getCityCode())) {
            if (LocationHelper.locationInfo == null || Util.isEmpty(LocationHelper.locationInfo.getCityCode()) || LocationHelper.locationInfo.getLatitude() == 0.0) {
                loadCityRecord();
            }
        }
        // needRefresh is consumed here. After a city pick it suppresses one relocation so the
        // picked city stays. If the call above already started a run, isRunning is now true and
        // this branch does not restart it.
        if (!isRunning && !needRefresh) {
            loadCityRecord();
        } else {
            needRefresh = false;
        }
        if (loginChanged) {
            if (lastLoginState != UserSessionManager.initInstance(activity).isLoggedIn()) {
                loginChanged = false;
                lastLoginState = UserSessionManager.initInstance(activity).isLoggedIn();
                refreshCurrentLocation();
            }
        }
    }

    /**
     * Reloads estates at the current center and the level 4 price at a 500 radius. The address is
     * taken from the fix only at estate level and when the located city is the current city.
     */
    private void refreshCurrentLocation() {
        if (centerLatLng != null) {
            CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
            loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
        }
        BasicInfo levelInfo4 = (BasicInfo) searchInfo.clone();
        if (levelInfo4.getHousingflag() == 0) {
            levelInfo4.setPricetype(2);
        }
        levelInfo4.setDistance(500);
        boolean gpsChanged = false;
        if (LocationHelper.locationInfo != null) {
            // True when the located city equals currentCity's code; only then does the fix supply
            // the displayed address.
            gpsChanged = LocationHelper.locationInfo.getCityCode().equals(currentCity.getCityCode());
        }
        if (gpsChanged && bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            if (LocationHelper.locationInfo != null) {
                searchInfo.setAddr(LocationHelper.locationInfo.getAddressDetail());
                currentCard.setAddr(LocationHelper.locationInfo.getAddressDetail());
            }
            updateDistanceText();
            pagerAdapter.notifyDataSetChanged();
        }
        updateBubbleData(levelInfo4);
    }

    /**
     * Casts the host to MainTabActivity and asks whether trend permissions are granted; it gates
     * every map-driven load.
     */
    private boolean isHomeTab() {
        return ((MainTabActivity) getActivity()).hasTrendPermissions();
    }

    /**
     * Sets the housing flag for the page (0 for sale, which also resets pricetype to 1; 1 for
     * rent). It then resets the radius, reloads the bubble data and city price, clears the cached
     * ranking and reloads the map at the current center.
     */
    private void onPageChanged(int position) {
        pagerPosition = position;
        if (position == 0) {
            searchInfo.setPricetype(1);
            searchInfo.setHousingflag(0);
        } else if (position == 1) {
            searchInfo.setHousingflag(1);
        }
        distance = 500;
        CoordinateConverter2.Point2 wgsPoint = null;

        if (centerLatLng != null) {
            wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
        }
        BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
        if (statusInfo.getHousingflag() == 0) {
            statusInfo.setPricetype(2);
        }
        statusInfo.setDistance(500);
        updateBubbleData(statusInfo);
        updateCardPrice(statusInfo);
        rankingResult = null;
        if (wgsPoint != null) {
            loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
        }
    }

    /**
     * Applies a summary item. It sets the label and returns early when the type is unchanged.
     * Otherwise it maps the type to a product type and summaryIndex, switches to the rent page for
     * ob and sa, then reloads the prices and estates.
     */
    private void onSummarySelected(int position) {
        housingPos = position;
        AroundSummaryItem item = summaryItems.get(position);
        if (item != null && Util.isNotEmpty(item.getName())) {
            locationText.setText(item.getName());
        } else {
            locationText.setText("楼盘小区");
        }
        if (summaryType.equalsIgnoreCase(item.getType())) {
            return;
        }
        clearTownRank();
        // pa gives product type 11 and index 0, sa gives 22 and index 1, ob gives 21 and index 2;
        // any other type uses 11 and index 0.
        if (item.getType().equals("pa")) {
            summaryIndex = 0;
            summaryType = item.getType();
            searchInfo.setProducttype(11);
        } else if (item.getType().equals("ob")) {
            summaryIndex = 2;
            summaryType = item.getType();
            searchInfo.setProducttype(21);
            // setCurrentItem also fires onPageSelected, which schedules its own reload for the
            // rent page 800 ms later.
            if (pager.getCurrentItem() == 0) {
                searchInfo.setHousingflag(1);
                pager.setCurrentItem(1);
            }
        } else if (item.getType().equals("sa")) {
            summaryIndex = 1;
            summaryType = item.getType();
            searchInfo.setProducttype(22);
            if (pager.getCurrentItem() == 0) {
                searchInfo.setHousingflag(1);
                pager.setCurrentItem(1);
            }
        } else {
            summaryIndex = 0;
            searchInfo.setProducttype(11);
            summaryType = item.getType();
        }
        locationText.setText(item.getName());
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            countText.setText("(" + String.valueOf(item.getTotal()) + ")");
            countText.setTag(item.getTotal());
        } else {
            countText.setText("");
            countText.setTag(0);
        }
        distance = 500;
        // Both branches request the city price with switchType set, so onTrendResult reloads the
        // map when that price cannot be shown. They then update the card and reload the bubble
        // data for a 500 radius.
        if (centerLatLng != null) {
            BasicInfo switchInfo = (BasicInfo) searchInfo.clone();
            switchInfo.setSwitchType(true);
            updateCardPrice(switchInfo);
            BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
            if (statusInfo.getHousingflag() == 0) {
                statusInfo.setPricetype(2);
            }
            statusInfo.setDistance(500);
            updateCurrentCard(statusInfo);
            updateBubbleData(statusInfo);
        } else {
            BasicInfo switchInfo = (BasicInfo) searchInfo.clone();
            switchInfo.setSwitchType(true);
            updateCardPrice(switchInfo);
            BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
            if (statusInfo.getHousingflag() == 0) {
                statusInfo.setPricetype(2);
            }
            statusInfo.setDistance(500);
            updateCurrentCard(statusInfo);
            updateBubbleData(statusInfo);
            LatLng latLng = centerLatLng;
            if (latLng != null) {
                CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(latLng.latitude, latLng.longitude);
                loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
            }
        }
    }

    private void bindClickListeners(View parent) {
        toggleIcon.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        parent.findViewById(R.id.show_panel).setOnClickListener(this);
    }

    /**
     * Clears the rotate animation before loading the animated image through Glide, so the GIF is
     * not also rotated.
     */
    private void loadLoadingGif() {
        loadingImage.clearAnimation();
        Glide.with(this)
                .load(R.drawable.story_loading)
                .into(loadingImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * rootView is set in onViewCreated, which runs before this callback, so initFragment receives
     * the inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(rootView);
        checkFirstLaunch();

        PreferenceUtil.markNotFirstInstall(activity);
    }

    /**
     * Shows the help screen only while the first preference is unset and then stores it; the ad is
     * requested on every call.
     */
    private void checkFirstLaunch() {
        if (!PreferenceUtil.getBoolean(activity, "first")) {
            PreferenceUtil.putBoolean(activity, "first", true);
            activity.startActivity(new Intent(activity, HelpActivity.class));
        }
        adPresenter.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistics.onPageStart("附近页面");
    }

    /**
     * Stores the login state when leaving, so onResumeRefresh can detect a login or logout made on
     * another screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("附近页面");
        lastLoginState = UserSessionManager.initInstance(activity).isLoggedIn();
        loginChanged = true;
    }

    /**
     * Stops the refresh icon if it is still visible, so it is not left spinning when the fragment
     * becomes visible again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (refreshIcon != null && refreshIcon.getVisibility() == View.VISIBLE) {
            refreshIcon.clearAnimation();
            refreshIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills searchInfo from the current fix only when it has no city code, so a chosen city is
     * never overwritten. The coordinates are copied even when there is no fix.
     */
    void fillLocationInfo() {
        if (Util.isEmpty(searchInfo.getCityCode())) {
            searchInfo.setLongitude(LocationHelper.getCurrentLongitude());
            searchInfo.setLatitude(LocationHelper.getCurrentLatitude());
            if (LocationHelper.locationInfo != null) {
                searchInfo.setCityCode(LocationHelper.locationInfo.getCityCode());
                searchInfo.setCityName(LocationHelper.locationInfo.getCityName());
                searchInfo.setAddr(LocationHelper.locationInfo.getAddr());
                searchInfo.setRegioncode(LocationHelper.locationInfo.getDistCode());
                searchInfo.setProvinceId(LocationHelper.locationInfo.getProvinceId());
            }
        }
    }

    /**
     * Builds the presenters, the helper and haList before initViews, which depends on them. It
     * registers the location receiver, forwards a news intent, and shows the map controls and
     * loads data only when the host grants trend permissions. Any exception is printed and
     * initialisation stops at that point.
     */
    protected void initFragment(final View containerView) {
        try {
            PageStatistics.setEnabled(false);
            dataLoader = new HousePricePresenter(this);
            adPresenter = new AdPresenter(this);

            nearbyHelper = new NearbyHelper();
            haList = new ArrayList<>();
            searchInfo.setDistance(500);
            searchInfo.setPricetype(1);

            initViews(containerView);
            bindClickListeners(containerView);
            addressReceiver = new AddressBroadCastReceiver(this);
            BroadcastHelper.registerActions(addressReceiver, "action_get_location", "action_no_location");
            Intent intent = activity.getIntent();
            NewsInfo newsInfo = (NewsInfo) intent.getSerializableExtra("newsInfo");
            if (newsInfo != null) {
                intent.setClass(activity, NewsActivity.class);
                startActivity(intent);
            }
            refreshCityText();

            // Without trend permissions the pager, panel, toolbar and slide layout are hidden, and
            // no data is loaded.
            if (isHomeTab()) {
                if (!needRefresh) {
                    onResumeRefresh();
                }
                pager.setVisibility(View.VISIBLE);
                panelView1.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                slideLayout.setVisibility(View.VISIBLE);
            } else {
                pager.setVisibility(View.INVISIBLE);
                panelView1.setVisibility(View.GONE);
                toolbarView.setVisibility(View.INVISIBLE);
                slideLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An info extra replaces searchInfo and the map centers on its coordinates; without it, the
     * fragment clears isRunning and relocates.
     */
    public void handleIntentInfo(Intent intent) {
        try {
            BasicInfo info = (BasicInfo) intent.getSerializableExtra("info");
            if (info != null) {
                searchInfo = info;
                loadLocationCenter(false);
            } else {
                isRunning = false;
                loadCityRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a located load. It arms pendingLoad, clears the ready flags and busy[0], returns to
     * estate level with firstLocation set, blanks the card and starts the locator unless a run is
     * already active. Results come back through the location broadcast.
     */
    public void loadCityRecord() {
        pendingLoad = true;
        haReady = false;
        trendReady = false;
        summaryReady = false;
        firstLocation = true;
        bubbleType = NearbyHelper.BubbleType.Bubble_HA;
        toolbarView.setVisibility(View.VISIBLE);
        busy[0] = false;
        clearCardAddress();
        startRotateAnimation();
        // The isRunning check keeps repeated calls from starting the locator twice; the receiver
        // clears the flag when a fix or failure arrives.
        if (!isRunning) {
            LocationHelper.getInstance(activity).startLocation();
            isRunning = true;
            Logger.logError("isRunning:" + isRunning);
        }
    }

    public boolean isSummaryHousing() {
        return dataLoader.isHousingSummary(summaryType);
    }

    /**
     * Runs once per located load, when the estates, trend and summary have all reported. With no
     * estates it zooms to 15 on the center; otherwise it zooms in step by step until the estates
     * are framed.
     */
    private void tryLoadHaPoints() {
        if (trendReady && pendingLoad && haReady && summaryReady) {
            // The flags are reset first, so later callbacks in the same load cannot start the
            // framing again.
            resetLoadFlags();
            if (Util.isListEmpty(haList)) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, 15));
                hideSlideAfterDelay();
            } else {

                if (!Util.isListEmpty(haList)) {
                    RxUtils.disposeQuietly(clusterDisposable);
                    // Zoom in step by step until the visible houses are no longer clustered
                    clusterDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long progress) {
                                    int clusterCount = countVisibleMarkers(clusterManager.getClusterMarkerCollection().getMarkers());
                                    int haCount = countVisibleMarkers(clusterManager.getMarkerCollection().getMarkers()) + clusterCount;
                                    int haCount2 = countVisibleHa();

                                    // Framing stops when at most 2 clusters, at most 20 markers
                                    // and at most 25 estates are visible and the markers show at
                                    // least 70% of the visible estates. For example, 18 markers
                                    // for 24 estates gives 1800 / 24 = 75, so it stops; 15 for 24
                                    // gives 62 and zooming continues.
                                    if (clusterCount <= 2 && haCount <= 20 && haCount2 <= 25) {
                                        if (haCount2 <= 0 || (haCount * 100) / haCount2 >= 70) {
                                            RxUtils.disposeQuietly(clusterDisposable);
                                            hideSlideAfterDelay();
                                            return;
                                        }
                                    }
                                    // Each step zooms 0.8 around centerLatLng, and only while
                                    // below the map's maximum zoom; at the maximum zoom framing
                                    // stops. The label shows the current zoom plus 1.
                                    if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
                                        zoomText.setText(String.valueOf(baiduMap.getMapStatus().zoom + 1f) + "\n" + nearbyHelper.getBubbleLabel(mapView.getMapLevel()));
                                        baiduMap.animateMapStatus(
                                                MapStatusUpdateFactory.newLatLngZoom(
                                                        centerLatLng, baiduMap.getMapStatus().zoom + 0.8f));
                                    } else {
                                        RxUtils.disposeQuietly(clusterDisposable);
                                        hideSlideAfterDelay();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Opens the slide layout and schedules it to close after three seconds on the main thread.
     */
    private void hideSlideAfterDelay() {
        slideLayout.show();
        cityTimerDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        slideLayout.hide();
                    }
                });
    }

    /**
     * Hides any open window and always consumes the tap. At estate level nothing more happens
     * here; other levels build a text window from the ranking row behind the marker.
     */
    private boolean updateInfoWindow(Marker marker) {
        baiduMap.hideInfoWindow();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            return true;
        }
        View textMarkerView = inflater.inflate(R.layout.marker_text_view, null);
        TextView distName = textMarkerView.findViewById(R.id.dist_text);
        TextView distPrice = textMarkerView.findViewById(R.id.dist_price_text);
        if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
            showTownInfoWindow(marker, textMarkerView, distName, distPrice);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            showDistrictInfoWindow(marker, textMarkerView, distName, distPrice);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY || bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            showCityInfoWindow(marker, textMarkerView, distName, distPrice);
        }
        return true;
    }

    /**
     * The marker's zIndex was set to its position in townRankList by onMapRankingUpdate, so it
     * indexes the row directly.
     */
    private void showTownInfoWindow(Marker marker, View markerView, TextView titleText, TextView supplyText) {
        final MapRankingInfo townInfo = townRankList.get(marker.getZIndex());
        if (townInfo.isAllow()) {
            // Allowed rows show the name, the price with a sale or rent unit chosen by the housing
            // flag, and the supply count or dashes. Disallowed rows show a fixed prompt instead.
            if (townInfo.getUnitPrice() > 0) {
                titleText.setText(townInfo.getTownName() + " " + Util.formatPrice(townInfo.getUnitPrice()) + (searchInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                titleText.setText(townInfo.getTownName() + "-- ");
            }
            int count = townInfo.getPriceCount();
            supplyText.setText(count > 0 ? "供给量：" + count + "套" : "供给量：--");
        } else {
            titleText.setText("会员查询");
            supplyText.setText("了解详情");
        }
        BitmapDescriptor windowIcon = BitmapDescriptorFactory.fromView(markerView);
        // Tapping an allowed row opens TownActivity for that town. Otherwise a logged-in user goes
        // to the purchase flow and a logged-out user to login.
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                BasicInfo infoWindow = (BasicInfo) searchInfo.clone();
                infoWindow.setRegioncode(townInfo.getDistCode());
                infoWindow.setRegionname(townInfo.getDistName());
                infoWindow.setCityCode(townInfo.getCityCode());
                infoWindow.setTownCode(townInfo.getTownCode());
                infoWindow.setTowname(townInfo.getTownName());
                infoWindow.setHaid("");
                if (townInfo.isAllow()) {
                    openActivityWithInfo(TownActivity.class, infoWindow);
                    baiduMap.hideInfoWindow();
                    showToast("202001");
                } else {
                    UserSessionManager sessionManager = UserSessionManager.initInstance(activity);
                    if (sessionManager.isLoggedIn()) {
                        forwardToBuy(infoWindow, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                }
            }
        };
        // The window is drawn at the marker position with a vertical offset of -60 and carries the
        // click listener above.
        InfoWindow infoWindow = new InfoWindow(windowIcon, marker.getPosition(), -60, listener);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Same pattern for city and province rows. It returns when the city ranking is empty, for
     * example after clearTownRank.
     */
    private void showCityInfoWindow(Marker marker, View markerView, TextView titleText, TextView supplyText) {
        if (Util.isCollectionEmpty(cityRankList)) {
            return;
        }
        final MapRankingInfo cityRankInfo = cityRankList.get(marker.getZIndex());
        if (cityRankInfo.isAllow()) {
            if (cityRankInfo.getUnitPrice() > 0) {
                titleText.setText(cityRankInfo.getCityName() + " " + Util.formatPrice(cityRankInfo.getUnitPrice()) + (searchInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                titleText.setText(cityRankInfo.getCityName() + "-- ");
            }
            int count = cityRankInfo.getPriceCount();
            supplyText.setText(count > 0 ? "供给量：" + count + "套" : "供给量：--");
        } else {
            titleText.setText("会员查询");
            supplyText.setText("了解详情");
        }
        BitmapDescriptor windowIcon = BitmapDescriptorFactory.fromView(markerView);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                // Region, town, estate and coordinates are cleared so that CityOneActivity opens
                // the whole tapped city.
                BasicInfo districtInfo = (BasicInfo) searchInfo.clone();
                districtInfo.setCityCode(cityRankInfo.getCityCode());
                districtInfo.setCityName(cityRankInfo.getCityName());
                districtInfo.setRegioncode("");
                districtInfo.setRegionname("");
                districtInfo.setLatitude(0.0);
                districtInfo.setLongitude(0.0);
                districtInfo.setTownCode("");
                districtInfo.setHaid("");
                if (cityRankInfo.isAllow()) {
                    openActivityWithInfo(CityOneActivity.class, districtInfo);
                    baiduMap.hideInfoWindow();
                    showToast("202001");
                } else {
                    UserSessionManager sessionManager = UserSessionManager.initInstance(activity);
                    if (sessionManager.isLoggedIn()) {
                        forwardToBuy(districtInfo, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                }
            }
        };
        // City markers use a -50 offset and province markers -60, matching their different marker
        // layouts.
        InfoWindow infoWindow = new InfoWindow(windowIcon, marker.getPosition(), (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) ? -50 : -60, listener);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Same pattern for district rows, indexing districtRankList, which onMapRanking sorted before
     * drawing so the zIndex values match.
     */
    private void showDistrictInfoWindow(Marker marker, View markerItemView, TextView tvName, TextView tvInfo) {
        final MapRankingInfo rankInfo = districtRankList.get(marker.getZIndex());
        if (rankInfo.isAllow()) {
            if (rankInfo.getUnitPrice() > 0) {
                tvName.setText(rankInfo.getDistName() + " " + Util.formatPrice(rankInfo.getUnitPrice()) + (searchInfo.getHousingflag() == 0 ? "元/m²" : "元/月/m²"));
            } else {
                tvName.setText(rankInfo.getDistName() + "-- ");
            }
            int count = rankInfo.getPriceCount();
            tvInfo.setText(count > 0 ? "供给量：" + count + "套" : "供给量：--");
        } else {
            tvName.setText("会员查询");
            tvInfo.setText("了解详情");
        }
        BitmapDescriptor windowIcon = BitmapDescriptorFactory.fromView(markerItemView);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

                BasicInfo districtInfo = (BasicInfo) searchInfo.clone();
                districtInfo.setRegioncode(rankInfo.getDistCode());
                districtInfo.setRegionname(rankInfo.getDistName());
                districtInfo.setTownCode("");
                districtInfo.setHaid("");
                if (rankInfo.isAllow()) {
                    openActivityWithInfo(RegionActivity.class, districtInfo);
                    baiduMap.hideInfoWindow();
                    showToast("202001");
                } else {
                    UserSessionManager sessionManager = UserSessionManager.initInstance(activity);
                    if (sessionManager.isLoggedIn()) {
                        forwardToBuy(districtInfo, false);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                }
            }
        };
        InfoWindow infoWindow = new InfoWindow(windowIcon, marker.getPosition(), -60, listener);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * At estate level, loads the summary types other than pa and ob around the center, sending the
     * WGS84 point.
     */
    public void loadCityRecordCenter() {
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
            dataLoader.loadAroundByType((BasicInfo) searchInfo.clone(), wgsPoint.getLng(), wgsPoint.getLat(), summaryType);
        }
    }

    /**
     * Opens the detail screen for one estate and returns false. It returns true instead when a
     * disallowed estate needs a VIP right the user lacks; the purchase dialog is shown in that
     * case.
     */
    private boolean openHaDetail(HaInfo aroundHaInfo, int distance) {
        BasicInfo haInfo = (BasicInfo) searchInfo.clone();
        haCode = aroundHaInfo.getHaCode();
        haInfo.setCityCode(cityCode);
        haInfo.setCityName(cityName);
        haInfo.setRegioncode(aroundHaInfo.getDistCode());
        if (isSummaryHousing()) {
            haInfo.setHaid(aroundHaInfo.getHaCode());
            haInfo.setHaname(aroundHaInfo.getHaName());
            haInfo.setDistance(distance);
        } else {
            haInfo.setHaid(aroundHaInfo.getHaCode());
            haInfo.setAddr(aroundHaInfo.getHaName());
            haInfo.setDistance(500);
            haInfo.setHaname(aroundHaInfo.getHaName());
            haInfo.setCoordtype("bd09ll");
        }
        try {
            // Prefers the estate's location string and falls back to its GPS string; the chosen
            // value is also stored on the query.
            String location = TextUtils.isEmpty(aroundHaInfo.getLocation()) ? aroundHaInfo.getGps() : aroundHaInfo.getLocation();
            haInfo.setHaFJlocation(location);
            CoordinateConverter2.Point2 userLatLng = nearbyHelper.parseLatLng(location);
            if (userLatLng != null) {
                final double longitude = userLatLng.getLng();
                final double latitude = userLatLng.getLat();
                String coordType = haInfo.getCoordtype();
                // Converts from GCJ02 to WGS84 only when a coordinate type is set and it is not
                // bd09ll. The non-housing branch above set bd09ll, so its coordinates pass through
                // unchanged.
                if (!TextUtils.isEmpty(coordType) && (TextUtils.isEmpty(coordType) || !coordType.equalsIgnoreCase("bd09ll"))) {
                    CoordinateConverter2.Point2 wgs84Point = CoordinateConverter2
                            .gcj02ToWgs84(latitude, longitude);
                    haInfo.setLongitude(wgs84Point.getLng());
                    haInfo.setLatitude(wgs84Point.getLat());
                } else {
                    haInfo.setLongitude(longitude);
                    haInfo.setLatitude(latitude);
                }
                // Disallowed estates outside product type 11 need a VIP right for this city,
                // estate, product type and housing flag. Without one, the purchase dialog opens
                // and the method returns true.
                if (!aroundHaInfo.isAllow() && haInfo.getProducttype() != 11) {
                    UserSessionManager sessionManager = UserSessionManager.initInstance(activity);
                    if (!sessionManager.hasVipForHouse(searchInfo.getCityCode(), haCode, "" + searchInfo.getProducttype(), searchInfo.getHousingflag())) {
                        nearbyHelper.showNearbyDataDialog((BuyActivity) activity, searchInfo);
                        return true;
                    } else {
                        PageStatistics.onEvent(activity, "201007");
                    }
                } else {
                    PageStatistics.onEvent(activity, "201006");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        haInfo.setSummaryType(summaryType);
        // An estate with an id is opened by id, so the coordinates worked out above are cleared
        // before the screen starts.
        if (!TextUtils.isEmpty(haInfo.getHaid())) {
            haInfo.setLongitude(0.0);
            haInfo.setLatitude(0.0);
            haInfo.setCoordtype("");
        }
        // Housing summaries go through openActivityWithInfo; other summaries also pass vipFlag as
        // an extra.
        if (isSummaryHousing()) {
            openActivityWithInfo(HousingInfoDetailActivity.class, haInfo);
        } else {
            Intent intent = new Intent(activity, HousingInfoDetailActivity.class);
            intent.putExtra("info", haInfo);
            intent.putExtra("vip", vipFlag);
            startActivity(intent);
        }
        showToast("202001");
        return false;
    }

    /**
     * Cancels any summary request and, at estate level, reloads the around summary. It passes the
     * BD09 center directly, while refreshHaCardAt passes the caller's coordinates.
     */
    public void refreshHaCard() {
        dataLoader.cancelSummaryRequest();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            dataLoader.loadAroundSummary((BasicInfo) searchInfo.clone(), centerLatLng.longitude, centerLatLng.latitude, summaryType);
        }
    }

    public void refreshHaCardAt(BasicInfo basicInfo, double longitude, double latitude) {
        dataLoader.cancelSummaryRequest();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            dataLoader.loadAroundSummary(basicInfo, longitude, latitude, summaryType);
        }
    }

    /**
     * Changes the given info to level 4 and asks for its trend at the rounded WGS84 center;
     * nothing is sent when there is no center.
     */
    private void loadLevel4PriceInfo(BasicInfo levelInfo4) {
        levelInfo4.setLevel("4");
        if (centerLatLng != null) {
            CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
            dataLoader.loadTrend(levelInfo4, Util.roundCoordinate(wgsPoint.getLng()), Util.roundCoordinate(wgsPoint.getLat()));
        }
    }

    /**
     * Cancels the pending trend request and reloads the card price for the current level. Estate
     * level asks for level 4, using distance 0 and the estate id when one is selected. District
     * and city levels ask for the city price, city level through its province's main city. Town
     * and province levels send nothing.
     */
    private void updateBubbleData(BasicInfo statusInfo) {
        dataLoader.cancelTrendRequest();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            cityBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(searchInfo.getHaid())) {
                statusInfo.setHaid(searchInfo.getHaid());
                statusInfo.setRegioncode(searchInfo.getRegioncode());
                statusInfo.setDistance(0);
            }
            currentCard.setDistance(statusInfo.getDistance());
            updateDistanceText();
            pagerAdapter.notifyDataSetChanged();
            loadLevel4PriceInfo(statusInfo);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            cityBar.setVisibility(View.VISIBLE);
            updateCardPrice(statusInfo);
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
            cityBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(statusInfo.getProvinceId())) {
                CityInfo main = nearbyHelper.findCityByProvinceCode(statusInfo.getProvinceId());
                if (main != null) {
                    statusInfo.setCityCode(main.getCityCode());
                    updateCardPrice(statusInfo);
                }
            }
        } else {
            cityBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only error texts containing the fixed substring produce a toast; every other error is
     * ignored here.
     */
    @Override
    public void onError2(String e) {
        if (!Util.isEmpty(e) && e.contains("暂不支持")) {
            ToastUtil.showToast("暂不支持当前城市！");
        }
    }

    /**
     * Shows the ad 500 ms later on whichever activity the application currently tracks, so it
     * appears on the screen in front. Nothing is shown when that reference is empty.
     */
    @Override
    public void onAdItem(final AdItemEntity item) {
        if (adDialogHelper == null) {
            adDialogHelper = new AdDialogHelper();
        }
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable disposable = null;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        WeakReference<Activity> weakReference = ((MainApplication) activity.getApplication()).currentActivityRef;
                        if (weakReference != null) {
                            if (weakReference.get() != null) {
                                adDialogHelper.showAdDialog(item, weakReference.get());
                            }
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

    /**
     * Moves the map either to the fresh fix (reload true) or to the coordinates in searchInfo,
     * then loads prices around it. When the located city differs from currentCity, the city name
     * is geocoded first and every load runs from the geocoded point.
     */
    private void loadLocationCenter(final boolean reload) {
        try {
            distance = 500;
            CoordinateConverter2.Point2 bdLatLng = null;
            CoordinateConverter2.Point2 wgsLatLng = null;
            if (reload) {
                if (LocationHelper.locationInfo != null) {
                    bdLatLng = CoordinateConverter2.gcj02ToBd09(LocationHelper.locationInfo.getLatitude(), LocationHelper.locationInfo.getLongitude());
                    wgsLatLng = CoordinateConverter2.gcj02ToWgs84(LocationHelper.locationInfo.getLatitude(), LocationHelper.locationInfo.getLongitude());
                    cityCode = LocationHelper.locationInfo.getCityCode();
                    cityName = LocationHelper.locationInfo.getCityName();
                }
            } else {
                // searchInfo holds WGS84 coordinates, which go through GCJ02 to reach the map's
                // BD09. Both must be positive, so a zero point keeps the old center.
                if (searchInfo.getLongitude() > 0 && searchInfo.getLatitude() > 0) {
                    CoordinateConverter2.Point2 location = CoordinateConverter2.wgs84ToGcj02(searchInfo.getLatitude(), searchInfo.getLongitude());
                    bdLatLng = CoordinateConverter2.gcj02ToBd09(location.getLat(), location.getLng());
                    wgsLatLng = new CoordinateConverter2.Point2(searchInfo.getLongitude(), searchInfo.getLatitude());
                }
                if (Util.isNotEmpty(searchInfo.getCityCode()) && Util.isNotEmpty(searchInfo.getCityName())) {
                    cityCode = searchInfo.getCityCode();
                    cityName = searchInfo.getCityName();
                }
            }
            if (bdLatLng != null) {
                centerLatLng = new LatLng(bdLatLng.getLat(), bdLatLng.getLng());
            }
            clearMapOverlays();
            // Overlays are cleared before the jump so old markers do not appear at the new place.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, DEFAULT_ZOOM_LEVEL));
            if ((currentCity == null || Util.isEmpty(currentCity.getCityCode()) || reload)) {
                if (LocationHelper.locationInfo != null) {
                    currentCity = new CityInfo(LocationHelper.locationInfo.getCityCode(), LocationHelper.locationInfo.getCityName());
                }
            }
            setZoomButtonsVisibility(View.VISIBLE);
            nearbyLayout.setVisibility(View.VISIBLE);
            // Located city equals the current city: load straight from the known center at a 500
            // radius. Otherwise the city name is geocoded in the else branch.
            if (LocationHelper.locationInfo.getCityCode().equals(currentCity.getCityCode())) {
                if (wgsLatLng != null) {
                    loadMapCenter(wgsLatLng.getLng(), wgsLatLng.getLat());
                }
                BasicInfo haInfo = (BasicInfo) searchInfo.clone();
                if (haInfo.getHousingflag() == 0) {
                    haInfo.setPricetype(2);
                }
                haInfo.setDistance(500);
                dataLoader.loadLocationInfo(centerLatLng.latitude, centerLatLng.longitude, haInfo);
                updateCardPrice(haInfo);
                refreshHaCard();
                searchInfo.setAddr(LocationHelper.locationInfo.getAddressDetail());
                currentCard.setAddr(LocationHelper.locationInfo.getAddressDetail());
                currentCard.setDistance(500);
                updateDistanceText();
                pagerAdapter.notifyDataSetChanged();
            } else {
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance();
                }
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                        // The geocoded point becomes the view at zoom 15. The requests below use
                        // it, a reverse lookup names it, and onResumeRefresh reloads the rest.
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 15f));
                        CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(result.getLocation().latitude, result.getLocation().longitude);
                        BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
                        if (statusInfo.getHousingflag() == 0) {
                            statusInfo.setPricetype(2);
                        }
                        statusInfo.setDistance(500);
                        statusInfo.setLatitude(wgsPoint.getLat());
                        statusInfo.setLongitude(wgsPoint.getLng());
                        updateCardPrice(statusInfo);
                        dataLoader.loadLocationInfo(result.getLocation().latitude, result.getLocation().longitude, statusInfo);
                        refreshHaCardAt(statusInfo, result.getLocation().longitude, result.getLocation().latitude);

                        // A one-off GeoCoder handles the reverse lookup and is destroyed in its
                        // own callback, whether or not the lookup succeeded.
                        final GeoCoder geoCoderNew = GeoCoder.newInstance();
                        geoCoderNew.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    CityInfo nearbyCity = Util.parseCityInfo(Util.cityList, reverseGeoCodeResult);
                                    if (nearbyCity.isDefault()) {
                                        cityBar.setVisibility(View.INVISIBLE);
                                    }
                                    cityCode = nearbyCity.getCityCode();
                                    cityName = nearbyCity.getCityName();
                                    provinceId = nearbyCity.getProvinceId();
                                    distance = 500;
                                    String street = reverseGeoCodeResult.getAddressDetail().district;
                                    String streetNumber = reverseGeoCodeResult.getAddressDetail().streetNumber;
                                    String fullAddr = "" + (Util.isEmpty(street) ? "" : street) + reverseGeoCodeResult.getAddressDetail().street +
                                            (Util.isEmpty(streetNumber) ? "" : streetNumber);
                                    searchInfo.setCityCode(cityCode);
                                    searchInfo.setCityName(nearbyCity.getCityName());
                                    searchInfo.setProvinceId(nearbyCity.getProvinceId());
                                    if (TextUtils.isEmpty(reverseGeoCodeResult.getAddressDetail().street)) {
                                        searchInfo.setAddr(getResources().getString(R.string.default_addr));
                                    } else {
                                        searchInfo.setAddr(fullAddr);
                                    }
                                    currentCard.setAddr(searchInfo.getAddr());
                                    cardPresenter.showMain(searchInfo.getHousingflag());
                                    updateDistanceText();
                                    pagerAdapter.notifyDataSetChanged();
                                }
                                geoCoderNew.destroy();
                            }
                        });
                        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                        centerLatLng = baiduMap.getMapStatus().target;
                        geoCoderNew.reverseGeoCode(reverseGeoCodeOption.location(centerLatLng));
                        onResumeRefresh();
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    }
                });
                // Some city names need a different geocoding address or city
                String address = currentCity.getCityName();
                String cityid = currentCity.getCityName();
                if (Util.isNotEmpty(address)) {
                    // A few names are replaced before geocoding, and one city is geocoded with a
                    // different city value.
                    if ("阿里".equals(address)) {
                        address = "噶尔县";
                    } else if ("西安".equals(address)) {
                        address = "西安市";
                    }
                }
                if (cityid.equals("大同")) {
                    cityid = "山西";
                }
                geoCoder.geocode(new GeoCodeOption().city(cityid).address(address));
            }
            // A long press re-centers the map on the pressed point at zoom 16 and reloads estates
            // and bubble data, but only when the host grants trend permissions.
            baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (isHomeTab()) {
                        distance = 500;
                        CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(latLng.latitude, latLng.longitude);
                        loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
                        BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
                        if (statusInfo.getHousingflag() == 0) {
                            statusInfo.setPricetype(2);
                        }
                        statusInfo.setDistance(500);
                        updateBubbleData(statusInfo);
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setZoomButtonsVisibility(int visibility) {
        zoomInButton.setVisibility(visibility);
        zoomOutButton.setVisibility(visibility);
        locateButton.setVisibility(visibility);
    }

    /**
     * Copies product type, distance and price from a query onto the visible card and redraws the
     * pager with the updated distance label.
     */
    void updateCurrentCard(BasicInfo statusInfo) {
        currentCard.setProducttype(statusInfo.getProducttype());
        currentCard.setDistance(statusInfo.getDistance());
        currentCard.setPrice(statusInfo.getPrice());
        updateDistanceText();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the city-level (level 3) trend from a clone stripped of distance, coordinates,
     * region and estate. With no city code, both cards show the no-data text and no request is
     * sent.
     */
    private void updateCardPrice(BasicInfo statusInfo) {
        BasicInfo cloneInfo = (BasicInfo) statusInfo.clone();
        cloneInfo.setDistance(0);
        cloneInfo.setLatitude(0);
        cloneInfo.setLongitude(0);
        cloneInfo.setLevel("3");
        cloneInfo.setRegioncode("");
        cloneInfo.setHaid("");
        if (TextUtils.isEmpty(statusInfo.getCityCode())) {
            priceCard.setPrice("暂无数据");
            rentCard.setPrice("暂无数据");
        } else {
            dataLoader.loadTrend(cloneInfo, 0, 0);
        }
    }

    /**
     * Central reload. It cancels the previous map request and marker stream, then asks for estates
     * at estate level or for a ranking of the visible bounds at other levels. Coordinates are only
     * used at estate level, so other callers pass 0,0.
     */
    public void loadMapCenter(final double longitude, final double latitude) {
        dataLoader.cancelMapRequest();
        RxUtils.disposeQuietly(haDisposable);
        // Coordinates are rounded by Util.roundCoordinate before being sent.
        final double _long = Util.roundCoordinate(longitude);
        final double _lat = Util.roundCoordinate(latitude);
        fillLocationInfo();
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            clearMapOverlays();
            if (summaryType.equals("pa") || summaryType.equals("ob")) {
                dataLoader.loadAroundHa(_long, _lat, summaryType, cityCode, distance, searchInfo);
            } else {
                loadCityRecordCenter();
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
            // Ranking requests need the map bounds; before the map reports bounds nothing is
            // requested.
            if (baiduMap.getMapStatus().bound != null) {
                BasicInfo cloneInfo = (BasicInfo) searchInfo.clone();
                dataLoader.loadMapRanking(cloneInfo, false, "townrank", baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                cityBar.setVisibility(View.INVISIBLE);
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
            if (baiduMap.getMapStatus().bound != null) {
                BasicInfo cloneInfo = (BasicInfo) searchInfo.clone();
                dataLoader.loadMapRanking(cloneInfo, false, "districtrank", baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
            if (baiduMap.getMapStatus().bound != null) {
                BasicInfo cloneInfo = (BasicInfo) searchInfo.clone();
                dataLoader.loadMapRanking(cloneInfo, false, "cityrank", baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
            }
        } else if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            if (baiduMap.getMapStatus().bound != null) {
                BasicInfo cloneInfo = (BasicInfo) searchInfo.clone();
                // Province level uses the cityrank type with the flag set to true; city level uses
                // the same type with false.
                dataLoader.loadMapRanking(cloneInfo, true, "cityrank", baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
            }
        }
    }

    private boolean isMainTabSecondary() {
        return ((MainTabActivity) getActivity()).needsPermissionSettings();
    }

    /**
     * Builds one query snapshot for all buttons: searchInfo with the current city and the rounded
     * WGS84 center. Without network no button acts, and any exception is printed and swallowed.
     */
    @Override
    public void onClick(View view) {
        try {
            super.onClick(view);
            BasicInfo basicInfo = (BasicInfo) searchInfo.clone();
            if (!Util.isNetworkAvailable(activity)) {
                ToastUtil.showToastRes(R.string.err_no_network);
                return;
            }
            basicInfo.setCityCode(cityCode);
            basicInfo.setCityName(cityName);
            if (centerLatLng != null) {
                CoordinateConverter2.Point2 latLng = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                basicInfo.setLongitude(Util.roundCoordinate(latLng.getLng()));
                basicInfo.setLatitude(Util.roundCoordinate(latLng.getLat()));
            }
            // Only the two known radii are copied; any other value leaves the clone's own distance
            // in place.
            if (distance == 500 || distance == 1000) {
                basicInfo.setDistance(distance);
            }
            switch (view.getId()) {
                case R.id.help_text:
                    ActivityHelper.reserved();
                    break;
                case R.id.dest_edit:
                    openActivityWithInfo(SearchActivity.class, (BasicInfo) basicInfo.clone());
                    showToast("202002");
                    break;
                case R.id.zoom_out_btn:
                    // This button opens DiscoveryActivity for logged-in users and login otherwise,
                    // then hides the bottom panel.
                    if (UserSessionManager.initInstance(activity).isLoggedIn()) {
                        openActivity(DiscoveryActivity.class);
                    } else {
                        openActivity(LoginActivity.class);
                    }
                    bottomPanel.setVisibility(View.INVISIBLE);
                    break;
                // The navigation and radar lists are opened with an empty info object rather than
                // the snapshot above.
                case R.id.relocate_btn:
                    openActivityWithInfo(NearbyListNavigationActivity.class, new BasicInfo());
                    bottomPanel.setVisibility(View.INVISIBLE);
                    break;
                case R.id.zoom_in_btn:
                    openActivityWithInfo(NearbyListRadarActivity.class, new BasicInfo());
                    bottomPanel.setVisibility(View.INVISIBLE);
                    break;
                case R.id.toggle_icon:
                    toggleMarkerPanel();
                    break;
                case R.id.close_icon:
                    bottomPanel.setVisibility(View.INVISIBLE);
                    break;
                case R.id.show_panel:
                    bottomPanel.setVisibility(View.VISIBLE);
                    if (slideLayout.isExpanded()) {
                        slideLayout.hide();
                    }
                    break;
                case R.id.listContainer:
                case R.id.city_bar:
                    openDetailByBubble(basicInfo);
                    break;
                case R.id.city_layout:
                    PageStatistics.onEvent(activity, "201002");
                    Intent intent = new Intent(activity, CityListActivity.class);
                    intent.putExtra("fromflg", 1);
                    startActivityForResult(intent, HOME_TO_CITY_REQUEST);
                    break;
                // Reload clears needRefresh so onResumeRefresh relocates. Hosts without trend
                // permissions get the permission dialog or the permission check instead.
                case R.id.reload_layout:
                    PageStatistics.onEvent(activity, "201042");
                    needRefresh = false;
                    if (isHomeTab()) {
                        onResumeRefresh();
                    } else if (isMainTabSecondary()) {
                        ((MainTabActivity) getActivity()).showLocationPermissionDialog();
                    } else {
                        ((BasicActivity) getActivity()).checkPermissions();
                    }
                    break;
                case R.id.nearby_layout:
                    Intent nearnyIntent = new Intent();
                    // At estate level the nearby list gets the card's radius when set, the summary
                    // choice and the WGS84 center. With no summary picked, the default pa type is
                    // sent.
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                        if (currentCard.getDistance() > 0) {
                            basicInfo.setDistance(currentCard.getDistance());
                        }
                        basicInfo.setHousingTypePos(housingPos);
                        basicInfo.setSummaryType(summaryType);
                        CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                        basicInfo.setLatitude(point.getLat());
                        basicInfo.setLongitude(point.getLng());
                        nearnyIntent.putExtra("info", basicInfo);
                        nearnyIntent.putExtra("nearby", true);
                        nearnyIntent.putExtra("fixed_count", true);
                        if (housingPos == -1) {
                            nearnyIntent.putExtra("surroudingCode", "pa");
                            nearnyIntent.putExtra("surroudingName", "楼盘小区");
                        } else {
                            nearnyIntent.putExtra("surroudingCode", summaryType);
                            nearnyIntent.putExtra("surroudingName", locationText.getText().toString());
                        }
                        nearnyIntent.setClass(activity, NearbyListActivity.class);
                        startActivity(nearnyIntent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        showToast("202003");
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY || bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
                        // City and province levels open the city ranking, district level the
                        // region ranking, and town level the region ranking in town mode. Rent
                        // queries use pricetype 1 and sale queries 2.
                        BasicInfo cityOneInfo = (BasicInfo) basicInfo.clone();
                        cityOneInfo.setHaid("");
                        if (cityOneInfo.getHousingflag() == 1) {
                            cityOneInfo.setPricetype(1);
                        } else {
                            cityOneInfo.setPricetype(2);
                        }
                        openActivityWithInfo(RankingActivity.class, cityOneInfo);
                        showToast("202004");
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_DESTRICT) {
                        BasicInfo cityOneInfo = (BasicInfo) basicInfo.clone();
                        cityOneInfo.setHaid("");
                        if (cityOneInfo.getHousingflag() == 1) {
                            cityOneInfo.setPricetype(1);
                        } else {
                            cityOneInfo.setPricetype(2);
                        }
                        openActivityWithInfo(RegionRankingActivity.class, cityOneInfo);
                        showToast("202004");
                    } else if (bubbleType == NearbyHelper.BubbleType.Bubble_TOWN) {
                        Intent districtRankingIntent = new Intent(activity, RegionRankingActivity.class);
                        BasicInfo districtRankingInfo = (BasicInfo) basicInfo.clone();
                        districtRankingInfo.setHaid("");

                        districtRankingInfo.setPricetype(basicInfo.getHousingflag() != 0 ? 1 : 2);

                        districtRankingIntent.putExtra("info", districtRankingInfo);
                        districtRankingIntent.putExtra("isTownRank", true);
                        startActivity(districtRankingIntent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        showToast("202004");
                    }
                    break;
                case R.id.user_icon:
                    startActivityForResult(new Intent(activity, LoginActivity.class), HOME_TO_LOGIN_REQUEST);
                    break;
                case R.id.location_text:
                    // Tapping the summary label toggles the slide layout.
                    if (slideLayout.isShown()) {
                        slideLayout.hide();
                    } else {
                        slideLayout.show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for the current level. A locked card sends the user to login or
     * purchase instead.
     */
    public void openDetailByBubble(BasicInfo basicInfo) {
        if (cardPresenter.isLocked(basicInfo.getHousingflag())) {
            if (!UserSessionManager.initInstance(activity).isLoggedIn()) {
                openActivity(LoginActivity.class);
            } else {
                forwardToBuy(searchInfo, false);
            }
            return;
        }
        Intent intent;
        // At estate level without an estate id, the trend screen gets the BD09 center tagged as
        // bd09ll in both coordinate pairs.
        if (bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            intent = new Intent(activity, TrendActivity.class);
            if (TextUtils.isEmpty(searchInfo.getHaid())) {
                basicInfo.setCoordtype("bd09ll");
                if (centerLatLng != null) {
                    basicInfo.setLongitude(centerLatLng.longitude);
                    basicInfo.setLatitude(centerLatLng.latitude);
                    basicInfo.setBdlatitude(centerLatLng.latitude);
                    basicInfo.setBdlongitude(centerLatLng.longitude);
                }
            } else if (selectedHa != null) {
                // With an estate id and a known estate, the estate detail opens instead of the
                // trend screen.
                openHaDetail(selectedHa, currentCard.getDistance());
                return;
            }
        } else {
            // Other levels open the city screen with region, estate, town and distance cleared.
            intent = new Intent(activity, CityOneActivity.class);
            if (centerLatLng != null) {
                basicInfo.setLatitude(centerLatLng.latitude);
                basicInfo.setLongitude(centerLatLng.longitude);
            }
            basicInfo.setRegioncode("");
            basicInfo.setRegionname("");
            basicInfo.setHaid("");
            basicInfo.setTownCode("");
            basicInfo.setDistance(0);
        }
        intent.putExtra("info", basicInfo);
        intent.putExtra("vip", vipFlag);
        startActivity(intent);
        showToast("202001");
    }

    /**
     * Shows the card radius, or 500 when the card distance is 0 (a single estate). At estate level
     * the radius label is shown; at other levels the summary label is shown instead.
     */
    void updateDistanceText() {
        if (currentCard.getDistance() > 0) {
            distanceText.setText("附近" + currentCard.getDistance() + "m");
        } else {
            distanceText.setText("附近" + 500 + "m");
        }
        if (mapView != null) {
            try {
                if (nearbyHelper.getBubbleType(mapView.getMapLevel()) != NearbyHelper.BubbleType.Bubble_HA) {
                    distanceText.setVisibility(View.GONE);
                    locationText.setVisibility(View.VISIBLE);
                } else {
                    distanceText.setVisibility(View.VISIBLE);
                    locationText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles returns from the city picker, login and location settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HOME_TO_CITY_REQUEST) {
            if (data == null) {
                return;
            }
            CityInfo pickedCity = (CityInfo) data.getSerializableExtra("cityinfo");
            if (pickedCity == null) {
                cityBar.setVisibility(View.VISIBLE);
                return;
            }
            // needRefresh keeps the next onResumeRefresh from relocating away from the picked
            // city.
            currentCity = pickedCity;
            needRefresh = true;
            cityCode = currentCity.getCityCode();
            cityName = currentCity.getCityName();
            searchInfo.setCityCode(cityCode);
            searchInfo.setCityName(currentCity.getCityName());
            searchInfo.setRegionname("");
            searchInfo.setRegioncode("");
            searchInfo.setRegioncode_copy("");
            searchInfo.setTowname("");
            listContainer.setVisibility(View.INVISIBLE);
            loadLocationCenter(false);
            cityText.setText(currentCity.getCityName());
            // Picking the same city as last time keeps the city bar visible; a new city hides it
            // until the data arrives.
            if (lastCityCode.equals(cityCode)) {
                cityBar.setVisibility(View.VISIBLE);
            } else {
                lastCityCode = cityCode;
                cityBar.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == HOME_TO_LOGIN_REQUEST) {
            // After login the estates reload around the current center at a 500 radius.
            cityBar.setVisibility(View.VISIBLE);
            distance = 500;
            if (centerLatLng != null) {
                CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
            }
        } else if (requestCode == OPEN_LOCATION_REQUEST && GpsUtil.isEnabled(getContext())) {
            // After returning from location settings the fragment refreshes only when GPS is now
            // enabled.
            onResumeRefresh();
        }
    }

    private void resetLoadFlags() {
        pendingLoad = false;
        haReady = false;
        trendReady = false;
        summaryReady = false;
    }

    /**
     * Opens the detail for the tapped card with the current city. The card's distance is used when
     * there is a card, otherwise a 500 or 1000 radius.
     */
    @Override
    public void onCardSelected(int pos) {
        BasicInfo statusInfo = (BasicInfo) searchInfo.clone();
        if (!Util.isNetworkAvailable(activity)) {
            ToastUtil.showToastRes(R.string.err_no_network);
            return;
        }
        statusInfo.setCityCode(cityCode);
        statusInfo.setCityName(cityName);
        if (currentCard != null) {
            statusInfo.setDistance(currentCard.getDistance());
        } else {
            if (distance == 500) {
                statusInfo.setDistance(500);
            } else if (distance == 1000) {
                statusInfo.setDistance(1000);
            }
        }
        openDetailByBubble(statusInfo);
    }

    /**
     * Only the first AroundItem's estates are used. Null or empty data becomes an empty list, so
     * onHaList still sets the ready flag.
     */
    @Override
    public void onAroundInfo(AroundInfo aroundInfo) {
        if (aroundInfo == null) {
            onHaList(false, Collections.emptyList());
        } else if (aroundInfo.getAroundItems() == null) {
            onHaList(aroundInfo.isBuy(), Collections.emptyList());
        } else if (aroundInfo.getAroundItems().isEmpty()) {
            onHaList(aroundInfo.isBuy(), Collections.emptyList());
        } else {
            AroundItem aroundItem = (AroundItem) aroundInfo.getAroundItems().get(0);
            onHaList(aroundInfo.isBuy(), aroundItem.getItems());
        }
    }

    /**
     * Buy results are appended as they are. Other results are stashed while a load is pending, and
     * the stash is re-added on later "pa" loads. Houses whose HaCode is already in haList are then
     * removed from loadedHaList in place.
     */
    @Override
    public void onHaList(boolean isBuy, List<HaInfo> loadedHaList) {
        // A logged-in user has the card badge hidden as soon as any estate result arrives.
        if (UserSessionManager.initInstance(activity).isLoggedIn()) {
            cardPresenter.hideBadge(searchInfo.getHousingflag());
        }
        listContainer.setVisibility(View.VISIBLE);
        // This also empties haList, so afterwards haList holds only what is added below.
        clearMapOverlays();
        if (!Util.isCollectionEmpty(loadedHaList)) {
            if (isBuy) {
                haList.addAll(loadedHaList);
            } else {
                if (pendingLoad) {
                    pendingHaList.clear();
                    pendingHaList.addAll(loadedHaList);
                } else if (summaryType.equals("pa")) {
                    haList.addAll(pendingHaList);
                }
                if (loadedHaList != null && !loadedHaList.isEmpty()) {
                    // Drop houses that are already on the map
                    Iterator<HaInfo> it = loadedHaList.iterator();
                    while (it.hasNext()) {
                        final HaInfo tempHaInfo = it.next();
                        for (HaInfo haInfo : haList) {
                            if (tempHaInfo.getHaCode().equals(haInfo.getHaCode())) {
                                it.remove();
                            }
                        }
                    }
                }
                haList.addAll(loadedHaList);
            }

            // Items get sequential indexes in haList order. The copy decouples the stream from
            // later changes to haList.
            final int[] index = {0};
            RxUtils.disposeQuietly(haDisposable);
            haDisposable = io.reactivex.Flowable.fromIterable(new ArrayList<HaInfo>(haList))
                    .onBackpressureBuffer()
                    .map(haInfo -> {
                        if (TextUtils.isEmpty(haInfo.getLocation())) {
                            haInfo.setLocation(haInfo.getLongitude() + "," + haInfo.getLatitude());
                        }
                        HaClusterItem item = new HaClusterItem(haInfo, index[0]);
                        index[0]++;
                        // Items are added on the computation thread. Clustering runs once, on the
                        // main thread, after all items have been added.
                        clusterManager.addItem(item);
                        return item;
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(item -> {
                    }, e -> {
                        if (e.getMessage() != null) {
                            DebugLog.logError("MapFragment", e.getMessage());
                        }
                    }, () -> {
                        clusterManager.cluster();
                        haReady = true;
                        tryLoadHaPoints();
                        Trace.endSection();
                    });

        } else {
            // Even with nothing to draw the estate flag is set, so the initial framing is not
            // blocked.
            haReady = true;
            tryLoadHaPoints();
        }
        cityBar.setVisibility(View.VISIBLE);
    }

    /**
     * Counts estates strictly inside the visible bounds, using their location strings. Estates on
     * the border or without a location are not counted.
     */
    private int countVisibleHa() {
        final LatLng latLngNE = baiduMap.getMapStatus().bound.northeast;
        final LatLng latLngSW = baiduMap.getMapStatus().bound.southwest;
        int count = 0;
        for (HaInfo haInfo : haList) {
            if (!Util.isEmpty(haInfo.getLocation())) {
                String[] locations = haInfo.getLocation().split(",");
                double longitude = Double.parseDouble(locations[0]);
                double latitude = Double.parseDouble(locations[1]);
                if (latitude > latLngSW.latitude && latitude < latLngNE.latitude) {
                    if (longitude > latLngSW.longitude && longitude < latLngNE.longitude) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts markers strictly inside the visible bounds; tryLoadHaPoints uses it for both the
     * cluster and the single-estate marker collections.
     */
    private int countVisibleMarkers(Collection<Marker> markers) {
        final LatLng latLngNE = baiduMap.getMapStatus().bound.northeast;
        final LatLng latLngSW = baiduMap.getMapStatus().bound.southwest;
        int count = 0;
        for (Marker marker : markers) {
            double latitude = marker.getPosition().latitude;
            double longitude = marker.getPosition().longitude;
            if (latitude > latLngSW.latitude && latitude < latLngNE.latitude) {
                if (longitude > latLngSW.longitude && longitude < latLngNE.longitude) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Once the map has loaded, it animates to its current target over 500 ms.
     */
    @Override
    public void onMapLoaded() {
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(baiduMap.getMapStatus().target);
        baiduMap.animateMapStatus(mapStatus, 500);
    }

    /**
     * Only receives taps at non-estate levels, where updateMapLevel installs this fragment as the
     * marker listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return updateInfoWindow(marker);
    }

    /**
     * Ignores the reported height and replays a fixed down, move, move, up sequence (260, 250, 50,
     * 50) on the slide layout.
     */
    @Override
    public void onSlideHeight(float height) {
        slideLayout.handleDown(260);
        slideLayout.handleMove(250);
        slideLayout.handleMove(50);
        slideLayout.handleUp(50);
    }

    /**
     * Records the estate at the center. A missing estate or code clears the estate id; otherwise
     * the card shows that estate with distance 0 and a blank price. The bubble data is reloaded in
     * both cases.
     */
    @Override
    public void onHaInfo(HaInfo haInfo, BasicInfo statusInfo) {
        selectedHa = haInfo;
        if (haInfo == null || TextUtils.isEmpty(haInfo.getHaCode())) {
            statusInfo.setHaid("");
            searchInfo.setHaid(null);
        } else {
            searchInfo.setAddr(haInfo.getHaName());
            searchInfo.setHaid(haInfo.getHaCode());
            searchInfo.setRegioncode(haInfo.getDistCode());
            currentCard.setAddr(haInfo.getHaName());
            currentCard.setDistance(0);
            currentCard.setPrice("");
            updateDistanceText();
            pagerAdapter.notifyDataSetChanged();
        }
        updateBubbleData(statusInfo);
    }

    /**
     * Applies a trend result to the cards and drives the radius fallback. Level 5 results only
     * store the town name, level 3 results at estate level only set the marker price bands, and
     * the remaining results set the card price or show no data.
     */
    @Override
    public void onTrendResult(TrendResult result, BasicInfo statusInfo) {
        if (statusInfo.isSwitchType()) {
            // A switched summary reloads the map 200 ms later when the result is missing or not
            // allowed, or when the level is not estate.
            if (result == null || (result != null && !result.isAllow() || bubbleType != NearbyHelper.BubbleType.Bubble_HA)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoordinateConverter2.Point2 latLng = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                        loadMapCenter(latLng.getLng(), latLng.getLat());
                    }
                }, 200L);
            }
        }
        // Level 5 results come from the town lookup started by the location receiver; they record
        // the town name on the fix and return before any card is touched.
        if (statusInfo.getLevel() != null && statusInfo.getLevel().equals("5")) {
            townName = statusInfo.getTowname();
            if (LocationHelper.locationInfo != null) {
                LocationHelper.locationInfo.setTownName(townName);
                LocationHelper.locationInfo.setTownCode("");
            }
            return;
        }
        // A missing result shows the no-data text on the card and does not mark the trend as
        // ready.
        if (result == null) {
            statusInfo.setPrice("暂无数据");
            cardPresenter.showMain(statusInfo.getHousingflag());
            updateCurrentCard(statusInfo);
            return;
        }
        // A result that is not allowed leaves the price untouched and shows the login-dependent
        // badge state.
        if (!result.isAllow()) {
            updateVipState(statusInfo);
            return;
        }
        // The product type follows the selected summary through summaryIndex, so the card shows
        // the matching type.
        statusInfo.setProducttype(PriceTypeTable.productTypes[summaryIndex]);
        TrendInfoItem infoItem = null;

        boolean pricevalue = false;
        if (result != null) {
            // New-home sale queries (pricetype 3, housingflag 0) read newhaHistory at level 4 and
            // newhaLive otherwise. Other queries read saleHistory or leaseHistory at level 4 and
            // saleLive or leaseLive otherwise.
            if (statusInfo.getPricetype() == 3 && statusInfo.getHousingflag() == 0) {
                infoItem = (TrendInfoItem) result.getInfos().get(statusInfo.getLevel().equals("4") ? "newhaHistory" : "newhaLive");
            } else {
                if (!TextUtils.isEmpty(statusInfo.getLevel()) && statusInfo.getLevel().equals("4")) {
                    infoItem = (TrendInfoItem) result.getInfos().get(statusInfo.getHousingflag() == 0 ? "saleHistory" : "leaseHistory");
                } else {
                    infoItem = (TrendInfoItem) result.getInfos().get(statusInfo.getHousingflag() == 0 ? "saleLive" : "leaseLive");
                }
            }
            // At estate level, a level 3 result only supplies price bands. For example, a minimum
            // of 10000 and a maximum of 60000 give bands of 10000 starting at 10000. The map then
            // reloads so markers are colored by those bands.
            if (statusInfo.getLevel().equals("3") && !TextUtils.isEmpty(statusInfo.getLevel()) && bubbleType == NearbyHelper.BubbleType.Bubble_HA && infoItem != null) {
                priceStep = (infoItem.getPriceMax() - infoItem.getPriceMin()) / 5.0;
                minPrice = infoItem.getPriceMin();
                CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
                return;
            }
            pricevalue = nearbyHelper.hasValidPrice(infoItem);
            // For ob and sa summaries at estate level, a non-buy result also sets the price bands
            // and reloads the map before the card price is applied below.
            if (!result.isBuy()) {
                if (infoItem != null) {
                    if ((summaryType.equals("ob") || summaryType.equals("sa")) && bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
                        priceStep = (infoItem.getPriceMax() - infoItem.getPriceMin()) / 5.0;
                        minPrice = infoItem.getPriceMin();
                        CoordinateConverter2.Point2 wgsPoint = CoordinateConverter2.bd09ToWgs84(centerLatLng.latitude, centerLatLng.longitude);
                        loadMapCenter(wgsPoint.getLng(), wgsPoint.getLat());
                    }
                }
            }
        }
        // Sale prices use the integer price format and rent prices two decimals. The query's
        // distance is kept on searchInfo for later requests.
        if (pricevalue) {
            statusInfo.setPrice(statusInfo.getHousingflag() == 0 ? Util.formatPrice(infoItem.getPrice()) : Util.formatDecimal(infoItem.getPrice(), 2));
            searchInfo.setDistance(statusInfo.getDistance());
            cardPresenter.showMain(statusInfo.getHousingflag());
            updateCurrentCard(statusInfo);
            // A non-buy result that is not allowed refreshes area cards or shows the VIP state,
            // and clears vipFlag; an allowed one hides the badge.
            if (!result.isBuy()) {
                if (!result.isAllow()) {
                    if (isAreaBubble()) {
                        if (pagerAdapter != null) {
                            updateDistanceText();
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        updateVipState(statusInfo);
                    }
                    vipFlag = false;
                } else {
                    cardPresenter.hideBadge(statusInfo.getHousingflag());
                }
            } else {
                if (pagerAdapter != null) {
                    updateDistanceText();
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            // A valid price completes the trend part of a located load.
            if (pendingLoad) {
                trendReady = true;
                tryLoadHaPoints();
            }
        } else {
            // Rent and new-home sale queries widen once from 500 to 1000 and then show no data.
            // For example, rent at 500 retries at 1000, and a second empty result shows no data
            // and releases the framing.
            if (statusInfo.getPricetype() == 3 && statusInfo.getHousingflag() == 0 || statusInfo.getHousingflag() == 1) {
                if (statusInfo.getDistance() == 500) {
                    statusInfo.setDistance(1000);
                    updateBubbleData(statusInfo);
                } else {
                    updateCurrentCard(statusInfo);
                    cardPresenter.showNoData(statusInfo.getHousingflag());
                    if (pendingLoad) {
                        trendReady = true;
                        tryLoadHaPoints();
                    }
                    if (!result.isBuy()) {
                        if (!result.isAllow()) {
                            if (isAreaBubble()) {
                                cardPresenter.hideBadge(statusInfo.getHousingflag());
                                if (pagerAdapter != null) {
                                    updateDistanceText();
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                updateVipState(statusInfo);
                                vipFlag = false;
                            }
                        } else {
                            cardPresenter.hideBadge(statusInfo.getHousingflag());
                        }
                    }
                }
            } else {
                // Outside estate level there is no retry. At estate level a plain sale query goes
                // from 500 to 1000, then back to 500 as new-home pricetype 3, which then follows
                // the branch above.
                if (bubbleType != NearbyHelper.BubbleType.Bubble_HA) {
                    currentCard.setPrice("暂无数据");
                    cardPresenter.showNoData(statusInfo.getHousingflag());
                } else {
                    // Widen the search radius, then fall back to another price type
                    if (statusInfo.getDistance() == 500) {
                        statusInfo.setDistance(1000);
                        updateBubbleData(statusInfo);
                    } else if (statusInfo.getDistance() == 1000) {
                        statusInfo.setDistance(500);
                        statusInfo.setPricetype(3);
                        updateBubbleData(statusInfo);
                    }
                }
            }
        }
    }

    /**
     * A failed around lookup clears the town name here and on the fix.
     */
    @Override
    public void onAroundError() {
        townName = "";
        if (LocationHelper.locationInfo != null) {
            LocationHelper.locationInfo.setTownCode("");
            LocationHelper.locationInfo.setTownName("");
        }
    }

    /**
     * Clustering is allowed only at estate level, so ranking markers at other levels are never
     * grouped.
     */
    @Override
    public boolean canCluster(MapStatus status) {
        return nearbyHelper.getBubbleType(mapView.getMapLevel()) == NearbyHelper.BubbleType.Bubble_HA;
    }

    /**
     * Each map gesture puts the card into its loading state, but only when the host grants trend
     * permissions.
     */
    @Override
    public void extMapStatusChangeStart(MapStatus status) {
        if (isHomeTab()) {
            cardPresenter.showLoading(searchInfo.getHousingflag());
        }
    }

    @Override
    public void extMapStatusChanged(MapStatus mapStatus) {
        if (isHomeTab()) {
            onMapStatusUpdated(mapStatus);
        }
    }

    /**
     * Handles each settled map move. It updates the level, measures the move from lastLatLng and
     * moves centerLatLng. When no lookup is pending and the move exceeds 10 or the level changed,
     * it starts a reverse geocode whose listener decides about reloading.
     */
    private void onMapStatusUpdated(MapStatus mapStatus) {
        baiduMap.hideInfoWindow();
        lastMapStatus = mapStatus;
        boolean updated = updateMapLevel(mapStatus);
        farFromCenter = updated;
        // The distance is measured before centerLatLng moves, from the last reload point rather
        // than from the previous move.
        distanceToCenter = LocationHelper.getDistance(baiduMap.getMapStatus().target, lastLatLng);
        centerLatLng = mapStatus.target;
        refreshButton.setVisibility(View.VISIBLE);
        startRotateAnimation();
        distance = 500;
        if (reverseGeoCoder == null) {
            reverseGeoCoder = GeoCoder.newInstance();
            reverseGeoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListener(this));
        }
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(centerLatLng);
        // While a lookup is pending, further moves only update the center; the pending result then
        // reflects the newest center it reads.
        if (!busy[0]) {
            if (distanceToCenter > 10.0 || farFromCenter) {
                reverseGeoCoder.reverseGeoCode(reverseGeoCodeOption);
                busy[0] = true;
            } else {
                updateDistanceText();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    /**
     * Removes pending page-change posts, unregisters the receiver, stops the framing and slide
     * timers, destroys both geocoders and the map view. Exceptions are printed, so one failing
     * step skips the rest.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (activity instanceof BasicActivity) {
                Handler handler = ((BasicActivity) activity).permissionHelper;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
            if (addressReceiver != null) {
                BroadcastHelper.unregister(addressReceiver);
            }
            RxUtils.disposeQuietly(clusterDisposable);
            RxUtils.disposeQuietly(cityTimerDisposable);
            if (geoCoder != null) {
                geoCoder.destroy();
            }
            if (reverseGeoCoder != null) {
                reverseGeoCoder.destroy();
            }
            Logger.logError("mMapView.onDestroy()");
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cluster item wrapping one estate. Its position and marker image are computed from the
     * estate's location string on every call.
     */
    public class HaClusterItem implements ClusterItem {
        private int index = 0;
        private final HaInfo haInfo;

        public HaClusterItem(HaInfo haInfo, int index) {
            this.haInfo = haInfo;
            this.index = index;
        }

        /**
         * Packs the item index and the estate into a Bundle under the keys index and ha.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putSerializable("ha", this.haInfo);
            return bundle;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns null when the location string cannot be parsed.
         */
        @Override
        public LatLng getPosition() {
            CoordinateConverter2.Point2 latLng = nearbyHelper.parseLatLng(haInfo.getLocation());
            if (latLng != null) {
                return new LatLng(latLng.getLat(), latLng.getLng());
            }
            return null;
        }

        /**
         * Renders the shared marker view for this estate. Allowed estates with a price get a
         * formatted price, a unit and a circle color for their price band; others get a plain
         * blurred marker. The shared markerIcon field is overwritten each time.
         */
        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            CoordinateConverter2.Point2 latLng = nearbyHelper.parseLatLng(haInfo.getLocation());
            if (latLng != null) {
                new LatLng(latLng.getLat(), latLng.getLng());
                LinearLayout linearLayout = markerItemView.findViewById(R.id.average_price_container);
                TextView nameText = markerItemView.findViewById(R.id.marker_item_name);
                TextView priceText = markerItemView.findViewById(R.id.marker_item_price);
                TextView hintText = markerItemView.findViewById(R.id.marker_item_text);
                LinearLayout layerLayout = markerItemView.findViewById(R.id.marker_layer);
                nameText.setText(haInfo.getHaName());
                double price = searchInfo.getHousingflag() == 0 ? haInfo.getPrice() : haInfo.getLeasePrice();
                // The band comes from minPrice and priceStep, so it reflects the last trend result
                // that set them.
                int level = nearbyHelper.calcPageCount(price, minPrice, priceStep);
                if (haInfo.isAllow() && price > 0.0) {
                    if (searchInfo.getHousingflag() == 0) {
                        priceText.setText(Util.formatPrice(price));
                    } else {
                        try {
                            priceText.setText(Util.formatDecimal(price, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A band of 0 or less uses the level 4 circle instead.
                    int bubbleLevel = level <= 0 ? 4 : level;
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(searchInfo.getRealPriceUnit(searchInfo.getHousingflag()));
                    linearLayout.setVisibility(View.VISIBLE);
                    layerLayout.setBackgroundResource(nearbyHelper.getCircleIconRes(bubbleLevel));
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setText("");
                    linearLayout.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    layerLayout.setBackgroundResource(R.drawable.shade_blur_deep);
                }
                markerItemView.setTag(index);
                markerIcon = BitmapDescriptorFactory.fromView(markerItemView);

                return markerIcon;
            }
            return null;
        }

        public HaInfo getHaInfo() {
            return this.haInfo;
        }
    }

    /**
     * Opens login with the login request code, so onActivityResult reloads the map on return.
     */
    @Override
    public void onMoreClicked() {
        startActivityForResult(new Intent(activity, LoginActivity.class), HOME_TO_LOGIN_REQUEST);
    }

    /**
     * Draws town ranking markers: a label, a color by price band and a size by supply band. Each
     * marker's zIndex is its row index, which showTownInfoWindow uses to find the row.
     */
    @Override
    public void onMapRankingUpdate(final MapRankingResult result) {
        clearMapOverlays();
        if (townRankList == null) {
            townRankList = new ArrayList<>();
        } else {
            townRankList.clear();
        }
        if (result == null || result.getRows() == null) {
            return;
        }
        final int[] index = {0};
        townRankList.addAll(result.getRows());
        // Five equal bands between the minimum and maximum. For example, prices from 8000 to 18000
        // give a step of 2000.
        final double priceStep = (result.getMaxDataValue() - result.getMinDataValue()) / 5.0;
        final double countStep = (result.getMaxCount() - result.getMinCount()) / 5;
        RxUtils.disposeQuietly(haDisposable);
        haDisposable = io.reactivex.Flowable.fromIterable(townRankList)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(districtInfo -> {
                    markerView = LayoutInflater.from(activity).inflate(R.layout.marker_item, null);
                    LatLng latLng = new LatLng(districtInfo.getLat(), districtInfo.getLon());
                    TextView textView = markerView.findViewById(R.id.marker_text);
                    markerView.findViewById(R.id.marker_layer);
                    textView.setText(districtInfo.getTownName());
                    int pageCount = nearbyHelper.calcPageCount(districtInfo.getUnitPrice(), result.getMinDataValue(), priceStep);
                    textView.setBackgroundResource(nearbyHelper.getRankIconRes(pageCount));
                    int reportCount = nearbyHelper.calcPageCount(districtInfo.getPriceCount(), result.getMinCount(), countStep);
                    double alpha = nearbyHelper.getAlphaForLevel(reportCount);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    // The marker side is 40 dp plus 40 dp scaled by the alpha for the supply band;
                    // for example, an alpha of 0.5 gives 60 dp.
                    layoutParams.height = layoutParams.width = (int) (Util.dip2px(activity, 40) + Util.dip2px(activity, 40) * alpha);
                    markerIcon = BitmapDescriptorFactory.fromView(markerView);
                    MarkerOptions overlayOptions = new MarkerOptions()
                            .position(latLng)
                            .anchor(0.5f, 0.5f)
                            .icon(markerIcon)
                            .zIndex(index[0]);
                    baiduMap.addOverlay(overlayOptions);
                    markerIcon.recycle();
                    index[0]++;
                }, throwable -> {
                    if (throwable != null) {
                        if (throwable.getMessage() != null) {
                            DebugLog.logError("MapFragment", throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Draws district ranking markers the same way as towns. It returns after clearing the map when
     * the result or its rows are missing or empty.
     */
    @Override
    public void onMapRanking(final MapRankingResult result) {

        clearMapOverlays();
        final int[] index = {0};

        if (result == null) {
            return;
        }
        if (result.getRows() == null) {
            return;
        }
        if (result.getRows().isEmpty()) {
            return;
        }
        final double priceStep = (result.getMaxDataValue() - result.getMinDataValue()) / 5.0;
        final double countStep = (result.getMaxCount() - result.getMinCount()) / 5;
        // Allowed rows move to the end before drawing, so they get the highest zIndex values and
        // showDistrictInfoWindow indexes the sorted list.
        districtRankList = result.getRows();
        // Allowed entries sort to the end so they are drawn on top
        Collections.sort(districtRankList, new Comparator<MapRankingInfo>() {
            @Override
            public int compare(MapRankingInfo districtInfo, MapRankingInfo districtInfo2) {
                if (districtInfo.isAllow() == districtInfo2.isAllow()) {
                    return 0;
                }
                if (districtInfo.isAllow()) {
                    return 1;
                }
                return -1;
            }
        });
        RxUtils.disposeQuietly(haDisposable);
        haDisposable = io.reactivex.Flowable.fromIterable(districtRankList)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(districtInfo -> {
                    markerView = LayoutInflater.from(activity).inflate(R.layout.marker_item, null);
                    LatLng latLng = new LatLng(districtInfo.getLat(), districtInfo.getLon());
                    TextView textView = markerView.findViewById(R.id.marker_text);
                    textView.setText(districtInfo.getDistName());
                    int pageCount = nearbyHelper.calcPageCount(districtInfo.getUnitPrice(), result.getMinDataValue(), priceStep);
                    textView.setBackgroundResource(nearbyHelper.getRankIconRes(pageCount));
                    int reportCount = nearbyHelper.calcPageCount(districtInfo.getPriceCount(), result.getMinCount(), countStep);
                    double alpha = nearbyHelper.getAlphaForLevel(reportCount);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) (Util.dip2px(activity, 40) + Util.dip2px(activity, 40) * alpha);
                    markerIcon = BitmapDescriptorFactory.fromView(markerView);
                    MarkerOptions overlayOptions = new MarkerOptions()
                            .position(latLng)
                            .anchor(0.5f, 0.5f)
                            .icon(markerIcon)
                            .zIndex(index[0]);
                    baiduMap.addOverlay(overlayOptions);
                    markerIcon.recycle();
                    index[0]++;
                }, throwable -> {
                    if (throwable != null) {
                        if (throwable.getMessage() != null) {
                            DebugLog.logError("MapFragment", throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Draws city or province markers and caches the result in rankingResult so updateMapLevel can
     * redraw when compact mode flips. City markers are tinted round badges sized by supply;
     * province markers are tinted dots in compact mode and labeled bubbles otherwise.
     */
    @Override
    public void onMapRankingSummary(MapRankingResult result) {
        clearMapOverlays();
        rankingResult = result;

        if (bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE) {
            cityBar.setVisibility(View.INVISIBLE);
        } else {
            cityBar.setVisibility(View.VISIBLE);
        }
        final int[] index = {0};
        if (this.rankingResult == null) {
            return;
        }
        if (rankingResult.getRows() == null) {
            return;
        }
        if (rankingResult.getRows().isEmpty()) {
            return;
        }
        // Bands start at the minimum value and are one fifth of the range wide, for price and
        // supply alike.
        final double pagePriceStep = rankingResult.getMinDataValue();
        final double maxPriceStep = (rankingResult.getMaxDataValue() - rankingResult.getMinDataValue()) / 5.0;
        final double countStep = (rankingResult.getMaxCount() - rankingResult.getMinCount()) / 5;
        final double countPage = rankingResult.getMinCount();
        cityRankList = rankingResult.getRows();

        RxUtils.disposeQuietly(haDisposable);
        haDisposable = io.reactivex.Flowable.fromIterable(cityRankList)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityRankInfo -> {
                    View markerView1;
                    // City level always uses the city layout; compact mode only affects province
                    // markers.
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                        markerView1 = LayoutInflater.from(activity).inflate(R.layout.marker_item_city, null);
                    } else if (compactMarkers) {
                        markerView1 = LayoutInflater.from(activity).inflate(R.layout.marker_item_minimal, null);
                    } else {
                        markerView1 = LayoutInflater.from(activity).inflate(R.layout.marker_item, null);
                    }
                    View layerView = markerView1.findViewById(R.id.marker_layer);
                    LatLng latLng = new LatLng(cityRankInfo.getLat(), cityRankInfo.getLon());
                    TextView textView = markerView1.findViewById(R.id.marker_text);
                    int pageCount = nearbyHelper.calcPageCount(cityRankInfo.getUnitPrice(), pagePriceStep, maxPriceStep);
                    int reportCount = nearbyHelper.calcPageCount(cityRankInfo.getPriceCount(), countPage, countStep);
                    if (bubbleType == NearbyHelper.BubbleType.Bubble_CITY) {
                        double rate = nearbyHelper.getRatingValue(reportCount);
                        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_round_badge));
                        DrawableCompat.setTint(drawable, getResources().getColor(nearbyHelper.getLevelColorRes(pageCount)));
                        // The badge side is 18 dp plus 14 dp times the rating for the supply band;
                        // for example, a rating of 0.5 gives 25 dp.
                        int px = (int) (Util.dpToPx(activity, 18) + Util.dpToPx(activity, 14) * rate);
                        layerView.setBackground(Util.resizeDrawable(drawable, px, px));
                    } else {
                        if (compactMarkers) {
                            Drawable dot = DrawableCompat.wrap(getResources().getDrawable(R.drawable.background_dot));
                            DrawableCompat.setTint(dot, getResources().getColor(nearbyHelper.getLevelColorRes(pageCount)));
                            layerView.setBackground(dot);
                        } else if (textView != null) {
                            textView.setBackgroundResource(nearbyHelper.getMarkerIconRes(pageCount));
                        }
                        if (cityRankInfo != null && cityRankInfo.getCityName() != null) {
                            // Only province markers carry the city name as a label; other markers
                            // get an empty label.
                            String label = bubbleType == NearbyHelper.BubbleType.Bubble_PROVICNE ? cityRankInfo.getCityName() : "";
                            if (textView != null) {
                                textView.setText(label);
                            }
                        }
                        if (!compactMarkers) {
                            double alpha = nearbyHelper.getAlphaForLevel(reportCount);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = layoutParams.width = (int) (Util.dip2px(activity, 40) + Util.dip2px(activity, 40) * alpha);
                            }
                        }
                    }
                    MarkerOptions overlayOptions = new MarkerOptions()
                            .position(latLng)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromView(markerView1))
                            .zIndex(index[0]);
                    try {
                        baiduMap.addOverlay(overlayOptions);
                        index[0]++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    if (throwable != null) {
                        if (throwable.getMessage() != null) {
                            DebugLog.logError("MapFragment", throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Replaces the summary list and count only at estate level. The ready flag is set regardless,
     * so the framing also proceeds at other levels.
     */
    @Override
    public void onAroundSummary(List<AroundSummaryItem> loadedItems, int count) {
        if (loadedItems != null && bubbleType == NearbyHelper.BubbleType.Bubble_HA) {
            summaryItems.clear();
            summaryItems.addAll(loadedItems);
            summaryAdapter.setShowCounts(bubbleType == NearbyHelper.BubbleType.Bubble_HA);
            if (!summaryItems.isEmpty()) {
                countText.setText("(" + count + ")");
                countText.setTag(count);
            } else {
                countText.setTag(0);
            }
        }
        if (pendingLoad) {
            summaryReady = true;
            tryLoadHaPoints();
        }
    }
}
