package cn.ixrelia.creprice.map;

import android.content.Context;
import android.content.Intent;

import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.tmp.CityListManager;
import cn.ixrelia.creprice.tmpradar.AsyncHttpRequestControllerBase;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.lib.util.LC;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达、导航页面的定位：开着时接收百度定位（GPS 坐标），记在 mlLocation 和 locationInfo 里，
 * 转告登记的监听者；坐标换算与距离同 com.lib.map.LocationManager。
 */
public class LocationManager implements BDLocationListener {

    /** 当前位置已更新（code 为 0 表示成功） */
    public interface ISelfLocationUpdatedListener {
        void onSelfLocationUpdated(int code, LocationInfo locationInfo);
    }

    /** 查到当前城市的代码（如 "sh"）；查不到时为 null */
    public interface IOnQueryInfoAchievedListener {
        void onAchieved(String cityCode);
    }

    /** 最近一次定位，和雷达页打开时的位置 */
    public static BDLocation mlLocation;
    public static BDLocation radarlLocation;
    /** 当前位置（GPS 坐标）和所在城市 */
    public static LocationInfo locationInfo = new LocationInfo();

    private static LocationManager mInstance;

    public boolean requestFlg_navigation = true;

    private final Context mContext;
    private final LocationClient mClient;
    private final List<BDLocationListener> mLocationListeners = new ArrayList<BDLocationListener>();
    private final List<ISelfLocationUpdatedListener> mSelfListeners = new ArrayList<ISelfLocationUpdatedListener>();

    private LocationManager(Context context) {
        mContext = context.getApplicationContext();
        mClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("wgs84");
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        mClient.setLocOption(option);
        mClient.registerLocationListener(this);
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocationManager(context);
        }
        return mInstance;
    }

    public void startGps() {
        LC.i("gps:start");
        mClient.start();
    }

    public void stopGps() {
        mClient.stop();
        LC.i("gps:stop");
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        mlLocation = location;
        locationInfo.setLocationInfo(location);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mLocationListeners)) {
            listener.onReceiveLocation(location);
        }
        // 还不知道所在城市时先按城市名查它的代码；知道后，导航页开着时告诉它有了新位置
        if (locationInfo.getCitycode() == null || locationInfo.getCitycode().length() == 0) {
            getCityCode(new IOnQueryInfoAchievedListener() {
                @Override
                public void onAchieved(String cityCode) {
                    if (cityCode != null) {
                        locationInfo.setCitycode(cityCode);
                        notifyNavigation();
                    }
                }
            });
        } else {
            notifyNavigation();
        }
    }

    private void notifyNavigation() {
        if (requestFlg_navigation) {
            mContext.sendBroadcast(new Intent("broadcast.nearby.navigation"));
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mLocationListeners.contains(listener)) {
            mLocationListeners.add(listener);
        }
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        mLocationListeners.remove(listener);
    }

    public void registerSelfLocationUpdateListener(ISelfLocationUpdatedListener listener) {
        if (listener != null && !mSelfListeners.contains(listener)) {
            mSelfListeners.add(listener);
        }
    }

    public void unregisterSelfLocationUpdateListener(ISelfLocationUpdatedListener listener) {
        mSelfListeners.remove(listener);
    }

    /** 告诉登记的监听者当前位置：success 为 false 时 code 为 -1 */
    public void updateSelfLocationInfo(boolean success) {
        for (ISelfLocationUpdatedListener listener : new ArrayList<ISelfLocationUpdatedListener>(mSelfListeners)) {
            listener.onSelfLocationUpdated(success ? 0 : -1, locationInfo);
        }
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public static LocationInfo getRTLocationInfo() {
        return locationInfo;
    }

    /**
     * 当前城市的代码：在城市列表（CityListManager，没有时先下载）里按城市名找，城市名可带或不带“市”字。
     */
    public void getCityCode(final IOnQueryInfoAchievedListener listener) {
        CityListManager.getInstance().startCityListRequest(
                new AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener() {
                    @Override
                    public void onRequestStarted() {
                    }

                    @Override
                    public void onRequestFinished(int statusCode, Object data) {
                        listener.onAchieved(statusCode == 200 ? findCityCode(locationInfo.getCityname()) : null);
                    }
                }, false);
    }

    private static String findCityCode(String cityName) {
        if (cityName == null || cityName.length() == 0) {
            return null;
        }
        String name = cityName.endsWith("市") ? cityName.substring(0, cityName.length() - 1) : cityName;
        for (ProvinceInfo province : CityListManager.getInstance().getProvinceList()) {
            for (CityInfo city : province.getCityList()) {
                if (name.equals(city.name) || cityName.equals(city.name)) {
                    return city.jm;
                }
            }
        }
        return null;
    }

    /**
     * 请求百度的坐标转换（geoconv）：把这些楼盘的位置（第一批在最前面加上自己的位置）从 from 坐标系换到
     * to 坐标系，结果交给 handler。
     */
    public static void startCoodsConversion(AsyncHttpClient client, List<HaEntity> housingList,
            boolean withSelf, int from, int to, AsyncHttpResponseHandler handler) {
        StringBuilder coords = new StringBuilder();
        if (withSelf && mlLocation != null) {
            coords.append(mlLocation.getLongitude()).append(',').append(mlLocation.getLatitude());
        }
        for (HaEntity entity : housingList) {
            LatLng latLng = locStr2LatLng(entity.getmLocation(), ",");
            if (latLng != null) {
                if (coords.length() > 0) {
                    coords.append(';');
                }
                coords.append(latLng.longitude).append(',').append(latLng.latitude);
            }
        }
        RequestParams params = new RequestParams();
        params.put("coords", coords.toString());
        params.put("from", String.valueOf(from));
        params.put("to", String.valueOf(to));
        String url = "http://api.map.baidu.com/geoconv/v1/";
        LC.n(url, params);
        client.get(url, params, handler);
    }

    /** 自己的位置（GPS 坐标），按 coordType 换算；还没有定位时为 null */
    public static LatLng selfLoc(CoordType coordType) {
        if (mlLocation == null) {
            return null;
        }
        return gps2BaiduCoords(new LatLng(mlLocation.getLatitude(), mlLocation.getLongitude()), coordType);
    }

    /** 从自己的位置看 p（GPS 坐标）的方向角，北为 0 度 */
    public static double angleFromSelfLoc(LatLng p) {
        LatLng self = selfLoc(CoordType.GPS);
        LatLng target = gps2BaiduCoords(p, CoordType.GPS);
        if (self == null || target == null) {
            return 0;
        }
        return com.lib.map.LocationManager.gps2d(self.latitude, self.longitude, target.latitude, target.longitude);
    }

    public static double getWGSLat() {
        return mlLocation != null ? mlLocation.getLatitude() : locationInfo.getLatitude();
    }

    public static double getWGSLng() {
        return mlLocation != null ? mlLocation.getLongitude() : locationInfo.getLongitude();
    }

    public static LatLng gps2BaiduCoords(LatLng gps, CoordType coordType) {
        return com.lib.map.LocationManager.gps2BaiduCoords(gps, coordType);
    }

    public static LatLng locStr2LatLng(String locStr, String regularExpression) {
        return com.lib.map.LocationManager.locStr2LatLng(locStr, regularExpression);
    }

    public static double getDistance(LatLng p1, LatLng p2) {
        return com.lib.map.LocationManager.getDistance(p1, p2);
    }

    public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
        return com.lib.map.LocationManager.GetDistance(lng1, lat1, lng2, lat2);
    }

    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        return com.lib.map.LocationManager.gps2m(lat_a, lng_a, lat_b, lng_b);
    }
}
