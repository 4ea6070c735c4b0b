package com.ixlezo.location;

import android.content.Context;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版页面的定位入口。定位由当前版本的 LocationHelper 做，结果只有一份：
 * LocationHelper.locationInfo（定位所得的城市、区、坐标，以及各页面选定的城市和区）。
 * 旧页面用不同的名字读它，下面的静态字段都指向这同一个对象。
 */
public class LocationUtil {
	private static LocationUtil self;

	public static final LocationInfo locationInfo = shared();
	public static final LocationInfo currentLocation = locationInfo;
	public static final LocationInfo current = locationInfo;
	public static final LocationInfo currentCity = locationInfo;
	public static final LocationInfo locationCity = locationInfo;
	public static final LocationInfo cityInfo = locationInfo;
	public static final LocationInfo instance = locationInfo;
	public static final LocationInfo lastLocation = locationInfo;

	/** 从 startLocation 或 requestLocation 起，到下一次定位结果为止 */
	public static boolean locating;

	private final List<LocationListener> listeners = new ArrayList<>();
	private final LocationHelper helper;

	/** 登记想知道定位的页面；定位结果由 LocationHelper 的广播 action_get_location 通知 */
	public interface LocationListener {
	}

	public interface CityCodeCallback {
		void onCityCode(String cityCode);
	}

	private static final BDAbstractLocationListener fixListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			locating = false;
		}
	};

	/** 程序启动时 LocationHelper 已建好；还没建时在这里建，之后它的 locationInfo 不再更换 */
	private static LocationInfo shared() {
		if (LocationHelper.instance == null && ContextHolder.context != null) {
			LocationHelper.getInstance(ContextHolder.context);
		}
		if (LocationHelper.locationInfo == null) {
			LocationHelper.locationInfo = new LocationInfo();
		}
		return LocationHelper.locationInfo;
	}

	private LocationUtil(Context context) {
		helper = LocationHelper.getInstance(context);
	}

	public static LocationUtil getInstance(Context context) {
		if (self == null) {
			synchronized (LocationUtil.class) {
				if (self == null) {
					self = new LocationUtil(context);
				}
			}
		}
		return self;
	}

	public static double getDistance(LatLng pt1, LatLng pt2) {
		return LocationHelper.getDistance(pt1, pt2);
	}

	public static double distance(LatLng pt1, LatLng pt2) {
		return LocationHelper.getDistance(pt1, pt2);
	}

	/** 上次定位保存的百度坐标；没有时为 0 */
	public static double getCachedLongitude() {
		return cached(0);
	}

	public static double getCachedLatitude() {
		return cached(1);
	}

	private static double cached(int index) {
		Context context = LocationHelper.appContext != null ? LocationHelper.appContext : ContextHolder.context;
		try {
			return Double.parseDouble(PreferenceUtil.getLocation(context).get(index));
		} catch (Exception e) {
			return 0;
		}
	}

	public LocationInfo getLocation() {
		return locationInfo;
	}

	public LocationInfo getCurrentLocation() {
		return locationInfo;
	}

	public LocationInfo getLocationCity() {
		return locationInfo;
	}

	public String getCurrentCityCode() {
		return locationInfo.getCityCode();
	}

	public void startLocation() {
		locating = true;
		helper.startLocation();
		if (LocationHelper.locationClient != null) {
			LocationHelper.locationClient.unRegisterLocationListener(fixListener);
			LocationHelper.locationClient.registerLocationListener(fixListener);
		}
	}

	public void requestLocation() {
		startLocation();
	}

	public void stopLocation() {
		helper.stopLocation();
		if (LocationHelper.locationClient != null) {
			LocationHelper.locationClient.unRegisterLocationListener(fixListener);
		}
		locating = false;
	}

	public void addListener(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/** 由定位结果对照城市列表得出城市代码，可能为空 */
	public void getCityCode(final CityCodeCallback callback) {
		helper.getCityCode(new LocationHelper.CityCodeCallback() {
			@Override
			public void onCityCodeResult(String cityCode) {
				if (callback != null) {
					callback.onCityCode(cityCode);
				}
			}
		});
	}
}
