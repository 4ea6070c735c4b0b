/*
 * Connects the Baidu map on a NearByNavigationView to location updates, nearby housing-list
 * loading and marker taps. As the inherited list loader's listener, it forwards successful results
 * to the view as message 1. onReceiveLocation stores the latest BDLocation, which later stamps new
 * records and decides the distance check on marker taps. updateRecords and refreshRecords keep two
 * capped record lists and post the one matching the view's housing flag as overlays. Marker taps
 * open housing detail, open the trend screen, or offer login or purchase, depending on the
 * marker's extras, the distance and the user's VIP status.
 */
package cn.ixrelia.creprice.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixrelia.creprice.activity.LoginActivity;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.radar.BaseListLoader;
import cn.ixrelia.creprice.radar.HousingListLoader;
import cn.ixrelia.creprice.radar.RadarHelper;
import cn.ixrelia.creprice.trend.activity.BuyActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.trend.activity.TrendActivity;
import cn.ixrelia.creprice.trend.widget.ConfirmDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;

public class NearbyNavigationController extends HousingListLoader implements BDLocationListener, BaiduMap.OnMarkerClickListener, BaseListLoader.LoadListener {

    NearByNavigationView view;

    private BDLocation currentLocation = null;

    /**
     * Both lists receive identical entries; a housing flag of 0 draws this one, and any other flag
     * draws secondaryRecords.
     */
    private ArrayList<NearbyRecord> primaryRecords = new ArrayList<NearbyNavigationController.NearbyRecord>();

    private ArrayList<NearbyRecord> secondaryRecords = new ArrayList<NearbyNavigationController.NearbyRecord>();


    public NearbyNavigationController(NearByNavigationView view) {
        this.view = view;
        // Routes results from the inherited list loader back to onResult.
        listener = this;

        if (RadarHelper.getContext() != null)
            refreshCityName(RadarHelper.getContext());

    }

    @Override
    public void onLoadFinished() {
    }

    /**
     * Only positive status codes reach the view, and data must then be a HaListInfo.
     */
    @Override
    public void onResult(int statusCode, Object data) {
        if (statusCode > 0) {
            HaListInfo housingListInfo = (HaListInfo) data;

            view.sendMessage(1, housingListInfo);
        }
    }

    public BDLocation getCurrentLocation() {
        return this.currentLocation;
    }

    public void refreshCityName(Context context) {
        if (LocationHelper.getInstance(context) != null && LocationHelper.getInstance(context).
                getLocationInfo() != null) {
            LocationHelper.getInstance(context).getLocationInfo().getCityName();
        }

    }

    /**
     * Expects "longitude,latitude": "116.4,39.9" sets longitude 116.4 and latitude 39.9. Empty
     * input, or any number of parts other than two, leaves info unchanged.
     */
    public static void parseCoordinates(String coordinates, BasicInfo info) {
        if (Util.isNotEmpty(coordinates)) {
            String[] coords = coordinates.split(",");
            if (coords != null && coords.length == 2) {
                info.setLongitude(Util.parseDouble(coords[0]));
                info.setLatitude(Util.parseDouble(coords[1]));
            }
        }
    }

    /**
     * Does nothing until a parser exists. Each list is trimmed to 50 before the add, so it holds
     * at most 51. A negative price adds nothing but still reposts overlays.
     */
    public void updateRecords(double price, LocationInfo locationInfo) {
        if (parser == null) {
            return;
        }
        while (primaryRecords.size() > 50) {
            primaryRecords.remove(0);
        }
        // Each record takes the currentLocation held at call time, and the price becomes text, so
        // 12000.0 gives "12000.0".
        if (price >= 0)
            primaryRecords.add(new NearbyRecord(currentLocation, price + "", locationInfo.getCityCode(), locationInfo.getAddressDetail(), locationInfo.getCityName()));

        while (secondaryRecords.size() > 50) {
            secondaryRecords.remove(0);
        }
        if (price >= 0)
            secondaryRecords.add(new NearbyRecord(currentLocation, price + "", locationInfo.getCityCode(), locationInfo.getAddressDetail(), locationInfo.getCityName()));
        view.postMapOverlays(view.getHousingFlag() == 0 ? primaryRecords : secondaryRecords);
    }

    /**
     * Adds a record only while the view reports pending trending data, then clears that flag so
     * that later calls just repost the current list.
     */
    public void refreshRecords(double price, LocationInfo locationInfo) {
        if (view.isNeedUpdateTrendingData()) {
            updateRecords(price, locationInfo);
            view.setneedUpdateTrendingData(false);
        } else
            view.postMapOverlays(view.getHousingFlag() == 0 ? primaryRecords : secondaryRecords);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfoBundle = marker.getExtraInfo();
        if (extraInfoBundle != null) {

            // The session mode becomes the housing flag of the detail request.
            final int houtype = UserSessionManager.initInstance(view.getContext()).getMode();

            // Housing markers carry a HaInfo under this key; other markers carry a BasicInfo under
            // "info".
            if (extraInfoBundle.getSerializable("BundleKeyMapOverlayHousingInfo") != null) {
                HaInfo housingItem = (HaInfo) (extraInfoBundle.getSerializable("BundleKeyMapOverlayHousingInfo"));
                Intent intent = new Intent(view.getContext(), HousingInfoDetailActivity.class);

                BasicInfo basicInfo = new BasicInfo();
                basicInfo.setHousingflag(houtype);
                basicInfo.setAddr(housingItem.getAddress());
                // City code and name come from the view, not from the housing item.
                basicInfo.setCityCode(view.getCityInfo().getCityCode());
                basicInfo.setCityName(view.getCityInfo().getCityName());
                basicInfo.setHaid(housingItem.getHaCode());
                basicInfo.setHaname(housingItem.getHaName());
                basicInfo.setSummaryType(housingItem.getHaClCode());
                parseCoordinates(housingItem.getLocation(), basicInfo);
                intent.putExtra("info", basicInfo);

                view.getContext().startActivity(intent);
            } else if (extraInfoBundle.getSerializable("info") != null) {

                final BasicInfo point = (BasicInfo) extraInfoBundle.getSerializable("info");


                // Until onReceiveLocation has set currentLocation, the point counts as out of range.
                double tmp = currentLocation == null ? Double.MAX_VALUE : LocationHelper.getDistance(new LatLng(currentLocation.getLatitude(),
                                currentLocation.getLongitude()), new LatLng(point.getLatitude(),
                                point.getLongitude()));

                // Points closer than 500 open directly, as does any point for a logged-in user
                // with VIP for the point's city code.
                if (tmp < 500 || (UserSessionManager.initInstance(view.getContext()).isLoggedIn() &&
                        UserSessionManager.initInstance(view.getContext()).hasVipForCity(point.getCityCode()))) {
                    Intent intent = new Intent(view.getContext(), TrendActivity.class);

                    // The coordinates are converted with the COMMON type and tagged bd09ll on the
                    // same object taken from the marker bundle, before it is passed to
                    // TrendActivity.
                    LatLng l = LocationHelper.convertCoord(new LatLng(point.getLatitude(), point
                            .getLongitude()), CoordinateConverter.CoordType.COMMON);

                    point.setLongitude(l.longitude);
                    point.setLatitude(l.latitude);
                    point.setCoordtype("bd09ll");
                    intent.putExtra("info", point);
                    view.getContext().startActivity(intent);
                } else {
                    // Confirming sends a logged-out user to LoginActivity and otherwise starts a
                    // purchase for the point; both paths cast the view's context to BuyActivity,
                    // so it must be one.
                    new ConfirmDialog(view.getContext(), point.getCityName(), "附近500米外数据", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (!UserSessionManager.initInstance(view.getContext()).isLoggedIn())//判断是否登陆
                            {
                                ((BuyActivity) view.getContext()).openActivity(LoginActivity.class);
                                return;
                            } else {
                                ((BuyActivity) view.getContext()).startPurchase(point, false);
                            }
                        }
                    }).show();
                }
            }
        }
        return false;
    }

    /**
     * One price reading: where it was taken, the price as text, and the reading's city code,
     * address and city name.
     */
    public class NearbyRecord {
        BDLocation location;

        String price;

        String cityCode;

        String address;

        String cityName;

        public NearbyRecord(BDLocation location, String price, String cityCode, String address, String cityName) {
            super();
            this.location = location;
            this.price = price;
            this.cityCode = cityCode;
            this.address = address;
            this.cityName = cityName;
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        currentLocation = location;
        view.updateMyLocation(location);
    }

}
