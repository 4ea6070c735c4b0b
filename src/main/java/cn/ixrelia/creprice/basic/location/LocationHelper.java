/*
 * Tracks the device position through a Baidu LocationClient that reports a GCJ-02 fix every
 * second, and matches the fix's province, city and district names against a city list to find city
 * and district codes. Each fix updates shared static state: lastLocation, geoLocation,
 * locationInfo and a saved preference point. Results go out as broadcasts: "action_get_location"
 * once a code is known, "action_get_navigation" when navigation is on and the user has moved far
 * enough, and "action_no_location" when there is no fix or no code after the retry loop ends.
 * startLocation needs a thread with a Looper, because retryLocation creates a Handler there.
 * Static helpers convert coordinates, measure distance and bearing, and build route-request
 * parameters.
 */
package cn.ixrelia.creprice.basic.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.CityInfo;
import cn.ixrelia.creprice.basic.entity.CityListInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.LocationInfo;
import com.ixlezo.entity.ProvinceInfo;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.StringUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationHelper extends BDAbstractLocationListener {
	/**
	 * Splits s with String.split, so the delimiter is a regex; the first part is longitude and the
	 * second latitude, e.g. "116.4,39.9" with "," gives LatLng(39.9, 116.4). Returns null for an
	 * empty string or fewer than two non-empty parts; non-numeric parts throw
	 * NumberFormatException.
	 */
	public static LatLng parseLatLng(String s, String delimiter) {
		if (!StringUtil.isEmpty(s)) {
			String[] arr = s.split(delimiter);
			if (arr != null && arr.length > 1 && !StringUtil.isEmpty(arr[0])
					&& !StringUtil.isEmpty(arr[1])) {
				return new LatLng(Double.valueOf(arr[1]),
						Double.valueOf(arr[0]));
			}
		}
		return null;
	}

	/**
	 * Result of passing each GCJ-02 fix to CoordinateConverter2.gcj02ToWgs84; read first by the
	 * current latitude and longitude getters.
	 */
	public static CoordinateConverter2.Point2 geoLocation;
	public static BDLocation lastLocation;
	public static boolean navigationEnabled = false;

	/**
	 * Added to the latitude of every incoming fix, in place, before anything else reads it.
	 */
	public static double latitudeOffset = 0.0;

	/**
	 * Prefers the converted geoLocation, then the raw last fix, and returns 0.0 before any fix has
	 * arrived.
	 */
	public static double getCurrentLatitude() {
		if (geoLocation != null) {
			return geoLocation.getLat();
		}
		if (lastLocation != null) {
			return lastLocation.getLatitude();
		}
		return 0.0;
	}

	public static double getCurrentLongitude() {
		if (geoLocation != null) {
			return geoLocation.getLng();
		}
		if (lastLocation != null) {
			return lastLocation.getLongitude();
		}
		return 0.0;
	}

	/**
	 * Treats locationInfo's coordinates as the given type and converts them into the map SDK's
	 * coordinate system; null only when locationInfo is null.
	 */
	public static LatLng getCurrentCoord(CoordinateConverter.CoordType type) {
		if (locationInfo != null) {
			LatLng pt = new LatLng(locationInfo.getLatitude(),
					locationInfo.getLongitude());
			return convertCoord(pt, type);
		} else {
			return null;
		}
	}

	public static Context appContext;
	public static LocationInfo locationInfo;
	public static LocationHelper instance;
	public static LocationClient locationClient;

	/**
	 * The client is built on the application context so it does not hold an Activity.
	 */
	public LocationHelper(Context appContext) {
		new ArrayList<>();
		new ArrayList<>();
		locationClient = new LocationClient(appContext.getApplicationContext());
		locationInfo = new LocationInfo();
	}

	/**
	 * Stores the application context on every call, but builds the instance only once;
	 * locationInfo is then replaced with a fresh object after the constructor has set one.
	 */
	public static LocationHelper getInstance(Context appContext) {
		LocationHelper.appContext = appContext.getApplicationContext();
		if (instance == null) {
			synchronized (LocationHelper.class) {
				instance = new LocationHelper(LocationHelper.appContext);
				locationInfo = new LocationInfo();
			}
		}
		return instance;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	/**
	 * Converts a copy of the point; a null input returns null instead of reaching the converter.
	 */
	public static LatLng convertCoord(LatLng sourceLatLng, CoordinateConverter.CoordType type) {
		if (sourceLatLng != null) {
			LatLng desLatLng = new LatLng(sourceLatLng.latitude,
					sourceLatLng.longitude);
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(type);
			converter.coord(desLatLng);
			return converter.convert();
		} else {
			return null;
		}
	}

	/**
	 * Resets the retry counter and starts the one-second check before the client starts; the city
	 * code and coordinates are cleared so stale values from an earlier run cannot end that check
	 * early.
	 */
	public void startLocation() {
		try {
			retry = 0;
			retryLocation();
			locationInfo.setCityCode("");
			locationInfo.setCityName("");

			locationInfo.setLatitude(0.0);
			locationInfo.setLongitude(0.0);

			lastNavPoint = new LatLng(0.0, 0.0);

			if (locationClient == null)
				return;

			setLocationOption(locationClient);

			locationClient.registerLocationListener(this);
			locationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Address and location description are requested because matchCityByLocation needs province,
	 * city and district names; the 1000 ms scan span makes onReceiveLocation fire about once a
	 * second.
	 */
	private void setLocationOption(LocationClient client) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setScanSpan(1000);
		option.setIgnoreKillProcess(true);
		option.setNeedDeviceDirect(true);
		option.setPriority(1);
		option.setIsNeedLocationDescribe(true);
		client.setLocOption(option);
	}

	public static double getDistance(LatLng pt1, LatLng pt2) {
		return DistanceUtil.getDistance(pt1, pt2);
	}

	/**
	 * Stops updates and resets the retry count; a check already posted by retryLocation can still
	 * run afterwards.
	 */
	public void stopLocation() {
		try {
			if (locationClient == null)
				return;
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
			retry = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts calls to retryLocation; reset to 0 by startLocation and stopLocation.
	 */
	private int retry = 0;
	public static BDLocation defaultLocation = new BDLocation();

	// Checks every second until a city code is known, giving up after 10 attempts
	void retryLocation() {
		retry++;
		// Calls 1 to 10 each post one more check 1000 ms later, so the eleventh call, about ten
		// seconds without a city code, stops location and broadcasts the failure.
		if (retry > 10) {
			stopLocation();
			retry = 0;
			BroadcastHelper.sendIntent(new Intent("action_no_location"));
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A check only schedules the next one while the code is still empty, so the
					// loop ends quietly once a city is matched.
					if (locationInfo == null
							|| Util.isEmpty(locationInfo.getCityCode())) {
						retryLocation();
					}

				}
			}, 1000);
		}
	}

	/**
	 * Returns degrees in the range -90 to 90, because the result comes from asin. Coincident
	 * points make the divisor zero or near zero.
	 */
	public static double calcBearingAngle(double lat1, double lng1,
			double lat2, double lng2) {
		double East_cost_angle = 0, sin_lat, cy, seita, PI = Math.PI;

		double radLatA = (lat1 * PI) / 180;
		double radLatB = (lat2 * PI) / 180;
		double radLngA = (lng1 * PI) / 180;
		double radLngB = (lng2 * PI) / 180;

		// By the spherical law of cosines this sum is the cosine of the central angle between the
		// points; the next step turns it into the sine.
		sin_lat = Math.sin(radLatA) * Math.sin(radLatB);
		cy = Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLngB - radLngA);
		sin_lat = sin_lat + cy;
		sin_lat = Math.sqrt(1 - sin_lat * sin_lat);

		// Spherical sine rule: sin(Δlng)·cos(latB)/sin(central angle) is the sine of the direction
		// from A to B.
		seita = Math.sin(radLngB - radLngA) * Math.cos(radLatB) / sin_lat;

		sin_lat = 180 / PI;
		East_cost_angle = Math.asin(seita) * sin_lat;

		return East_cost_angle;
	}

	/**
	 * Haversine distance in metres on a sphere of radius 6378137, rounded to four decimals, e.g.
	 * 1234.567891 becomes 1234.5679.
	 */
	public static double calcDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double Lat1r = (lat1 * Math.PI) / 180.0;
		double Lat2r = (lat2 * Math.PI) / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((Lat1r - Lat2r)
				/ 2), 2)
				+ Math.cos(Lat1r)
				* Math.cos(Lat2r)
				* Math.pow(Math.sin(((lng1 - lng2) * Math.PI / 180) / 2), 2)));
		s = s * 6378137;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * The current position is treated as GCJ-02 (COMMON) and pt as WGS-84 (GPS); both are
	 * converted into the same system before the bearing is taken. Any failure, such as a null
	 * locationInfo, returns 0.
	 */
	public static double bearingToCurrent(LatLng pt) {
		try {
			LatLng pt1 = getCurrentCoord(CoordinateConverter.CoordType.COMMON);
			LatLng pt2 = convertCoord(pt, CoordinateConverter.CoordType.GPS);
			return calcBearingAngle(pt1.latitude, pt1.longitude,
					pt2.latitude, pt2.longitude);
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * Builds a semicolon-joined "coords" list. With useCurrentGPS it starts with the current Baidu
	 * point "lng,lat" followed by each item's location; otherwise the items are joined and the
	 * trailing ";" is removed, e.g. "a;b;" becomes "a;b". An empty list gives an empty "coords".
	 */
	public static Map<String, String> buildRouteParams(
			List<HaInfo> arr_loc_ha_bd,
			boolean useCurrentGPS,
			int fromType,
			int toType,
			String apiKey) {
		Map<String, String> params_route = new HashMap<String, String>();
		StringBuilder coords = new StringBuilder();
		if (arr_loc_ha_bd.size() > 0) {
			if (useCurrentGPS) {
				coords.append(locationInfo.getLongitude_bd() + ","
						+ locationInfo.getLatitude_bd());
				for (HaInfo item : arr_loc_ha_bd) {
					coords.append(";" + item.getLocation());
				}
			} else {
				for (HaInfo item : arr_loc_ha_bd) {
					coords.append(item.getLocation() + ";");
				}
				coords.deleteCharAt(coords.toString().length() - 1);
			}
		}
		params_route.put("coords", coords.toString().trim());
		params_route.put("from", String.valueOf(fromType));
		params_route.put("to", String.valueOf(toType));
		params_route.put("ak", apiKey);

		return params_route;
	}

	/**
	 * Position at the last navigation broadcast; the distance check measures movement from here.
	 */
	public LatLng lastNavPoint = new LatLng(0.0, 0.0);

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			lastLocation = location;
			location.setLatitude(location.getLatitude() + latitudeOffset);
			// The location SDK reports Double.MIN_VALUE as the latitude when it has no fix.
			if (location.getLatitude() == Double.MIN_VALUE) {
				BroadcastHelper.sendAction("action_no_location");
				stopLocation();
				return;
			}

			geoLocation = CoordinateConverter2.gcj02ToWgs84(
					location.getLatitude(), location.getLongitude());

			// Copies the fix into locationInfo, which also supplies the Baidu coordinates saved to
			// preferences next.
			locationInfo.setLocationInfo(location);

			if (appContext != null) {
				PreferenceUtil.saveLocation(appContext,
						locationInfo.getLongitude_bd(),
						locationInfo.getLatitude_bd());
			}

			// Without a code the city list is matched, and that match sends its own broadcast on
			// success. With a code, updates either feed navigation or stop, so when navigation is
			// off location ends after the first fix that has a city code.
			if (Util.isEmpty(locationInfo.getCityCode())) {
				loadCityList();

			} else {
				BroadcastHelper.sendAction("action_get_location");

				if (navigationEnabled) {
					// The threshold grows with speed: above 8.0 a move of over 1000 m is needed,
					// otherwise over 500 m; e.g. speed 10 and 700 m moved sends nothing.
					if (getDistance(
							convertCoord(
									new LatLng(lastLocation.getLatitude(),
											lastLocation.getLongitude()),
									CoordinateConverter.CoordType.COMMON),
							convertCoord(lastNavPoint, CoordinateConverter.CoordType.COMMON)) > (location
							.getSpeed() > 8.0f ? 1000 : 500)) {

						lastNavPoint = new LatLng(locationInfo.getLatitude(),
								locationInfo.getLongitude());
						BroadcastHelper
								.sendIntent(new Intent(
										"action_get_navigation"));
					}
				} else if (!navigationEnabled) {
					stopLocation();
				}
			}

			// A coordinate below 0.01 on either axis, including any negative value, counts as
			// invalid: the position and code are cleared so the retry check keeps running.
			if (locationInfo.getLatitude() < 0.01
					|| locationInfo.getLongitude() < 0.01) {
				locationInfo.setLatitude(0.0);
				locationInfo.setLongitude(0.0);
				locationInfo.setCityCode("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setAutoLocate(boolean autoLocate) {
	}

	/**
	 * With a province name, only cities of provinces whose name the province name contains are
	 * searched; otherwise every city is. A city matches when the location's city name contains it;
	 * the first district whose name is contained in the location's district sets all codes,
	 * broadcasts and returns.
	 */
	private void matchCityByLocation(ArrayList<ProvinceInfo> list_Provinces) {
		try {
			if (Util.isListEmpty(list_Provinces)) {
				locationInfo.setCityCode("");
			}

			boolean changeProvince = Util.isNotEmpty(locationInfo.getProvince());

			if (changeProvince) {
				// 先匹配省份
				for (ProvinceInfo info_province : list_Provinces) {
					if (locationInfo.getProvince().contains(
							info_province.getProvinceName())) {
						// 匹配城市
						for (CityInfo info : info_province.getCitys()) {
							if (locationInfo.getCityName().contains(
									info.getCityName())) {
								locationInfo.setCityName(info.getCityName());
								if (!Util.isListEmpty(info.getDists())) {
									for (int i = 0; i < info.getDists()
											.size(); i++) {
										DistrictInfo dist = info.getDists()
												.get(i);
										String distName = dist.getDistName();
										if (Util.isNotEmpty(distName)) {
											// Strips a trailing "市" and then a trailing "区", e.g.
											// "海淀区" becomes "海淀", so the shorter name can match
											// the location's district.
											if (distName.endsWith("市")) {
												distName = distName.substring(
														0,
														distName.length() - 1);
											}
											if (distName.endsWith("区")) {
												distName = distName.substring(
														0,
														distName.length() - 1);
											}
										}

										// An empty district name is contained in every string, so
										// it matches any district.
										if (locationInfo.getDistName()
												.contains(distName)) {
											locationInfo.setCityCode(info
													.getCityCode());
											locationInfo.setCityCode_last(info
													.getCityCode());
											locationInfo
													.setCityName_last(info
															.getCityName());
											locationInfo
													.setDistCode(dist
															.getDistCode());
											locationInfo.setCityInfo(info);
											BroadcastHelper
													.sendAction("action_get_location");
											return;
										}
									}
								}
								// City-level fallback with no district code and no broadcast; a
								// later matching city overwrites it.
								locationInfo.setCityCode(info.getCityCode());
							}
						}
					}
				}
			} else {
				for (ProvinceInfo info_province : list_Provinces) {
					for (CityInfo info : info_province.getCitys()) {

						// 匹配城市
						if (locationInfo.getCityName().contains(
								info.getCityName())) {
							if (!Util.isListEmpty(info.getDists())) {
								for (int i = 0; i < info.getDists().size(); i++) {
									DistrictInfo dist = info.getDists().get(i);
									String distName = dist.getDistName();
									if (Util.isNotEmpty(distName)) {
										if (distName.endsWith("市")) {
											distName = distName.substring(0,
													distName.length() - 1);
										}
										if (distName.endsWith("区")) {
											distName = distName.substring(0,
													distName.length() - 1);
										}
									}

									if (locationInfo.getDistName().contains(
											distName)) {
										locationInfo.setCityCode(info
												.getCityCode());
										locationInfo.setCityCode_last(info
												.getCityCode());
										locationInfo.setCityName_last(info
												.getCityName());
										locationInfo.setDistCode(dist
												.getDistCode());
										locationInfo.setCityInfo(info);
										BroadcastHelper
												.sendAction("action_get_location");
										return;
									}
								}
							}
							locationInfo.setCityCode(info.getCityCode());
						}
					}

				}
			}

			// For this client city, an unmatched location falls back to the fixed code "ncc" with
			// blank names.
			if (Util.getClientCity() == Constants.client_city.creprice
					&& Util.isEmpty(locationInfo.getCityCode())) {
				locationInfo.setCityCode("ncc");

				locationInfo.setCityCode_last("ncc");
				locationInfo.setCityName_last("");
				locationInfo.setCityName("");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure leaves the code empty, so the retry loop keeps polling.
			locationInfo.setCityCode("");
		}
	}

	/**
	 * Finds the city list in Util.cityList, then in the "sp_city_list" preference, then by parsing
	 * the "citylist" asset, which is saved back to preferences, and then matches the current
	 * location against it.
	 */
	public void loadCityList() {
		try {
			if (appContext == null)
				appContext = ContextHolder.context;

			try {

				if (Util.isListEmpty(Util.cityList)) {
					Util.cityList = (ArrayList) PreferenceUtil.getObject(appContext,
							"sp_city_list");
					if (Util.isListEmpty(Util.cityList)) {
						CityListInfo info_cityList = (CityListInfo) ApiResponseParser
								.parseCityList(Util.readAssetText(ContextHolder.context,
										"citylist"));
						if (info_cityList != null) {
							Util.cityList = info_cityList.getItems();
							PreferenceUtil.putObject(appContext,
									"sp_city_list", info_cityList.getItems());
						}
					}
				}

				matchCityByLocation(Util.cityList);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Receives the code that getCityCode matched, called synchronously; it may be empty.
	 */
	public static interface CityCodeCallback {
		public void onCityCodeResult(String cityCode);
	}

	/**
	 * When preferences already hold a non-empty list it is matched directly. Otherwise the asset
	 * is parsed and stored with a timestamp under "citytime_lib", then the stored list is read
	 * back and matched. The callback then gets whatever code resulted.
	 */
	public void getCityCode(final CityCodeCallback callback) {
		try {
			if (appContext == null)
				appContext = ContextHolder.context;

			try {
				Util.cityList = (ArrayList) PreferenceUtil.getObject(appContext,
						"sp_city_list");
				if (!Util.isListEmpty((ArrayList) PreferenceUtil.getObject(appContext,
						"sp_city_list"))) {
					matchCityByLocation((ArrayList) PreferenceUtil.getObject(appContext,
							"sp_city_list"));
					if (callback != null) {
						callback.onCityCodeResult(locationInfo.getCityCode());
					}
					return;
				}

				Util.cityList = (ArrayList) PreferenceUtil.getObject(appContext,
						"sp_city_list");
				if (Util.isListEmpty((ArrayList) PreferenceUtil.getObject(appContext,
						"sp_city_list"))) {

					CityListInfo info_cityList = (CityListInfo) ApiResponseParser
							.parseCityList(Util.readAssetText(ContextHolder.context,
									"citylist"));
					// If parsing fails, the list read from preferences is kept, and that list is
					// what gets stored.
					if (info_cityList != null) {
						Util.cityList = info_cityList.getItems();
					}
					PreferenceUtil.putObject(appContext, "sp_city_list",
							Util.cityList);
					PreferenceUtil.putObject(appContext, "citytime_lib",
							new Date());

					matchCityByLocation((ArrayList) PreferenceUtil.getObject(appContext,
							"sp_city_list"));
					if (callback != null) {
						callback.onCityCodeResult(locationInfo
								.getCityCode());
					}
					return;
				}

				if (PreferenceUtil.getObject(appContext, "sp_city_list") != null) {
					matchCityByLocation((ArrayList) PreferenceUtil.getObject(appContext,
							"sp_city_list"));
					if (callback != null) {
						callback.onCityCodeResult(locationInfo.getCityCode());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
