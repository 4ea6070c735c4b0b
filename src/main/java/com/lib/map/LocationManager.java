/*
 * Wraps one Baidu LocationClient as an app-wide singleton that receives fixes, filters repeats and
 * matches the device position to a city code from a cached province, city and district list.
 * getInstance must run first to set the shared Context and client. startGPS then clears the stored
 * info and starts both a once-a-second wait loop and the client. onReceiveLocation updates the
 * shared LocationInfo, broadcasts city and navigation intents, and stops the client once a city
 * code is known. Most state is static, so every caller reads the same last fix, WGS84 point and
 * city code, and static helpers convert coordinate systems and compute distances, angles and plane
 * coordinates.
 */
package com.lib.map;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.lib.entity.CityInfo;
import com.ixlezo.entity.LocationInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.net.Network;
import com.lib.net.Network.DataCallback;
import com.lib.parse.ParseUtil;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.lib.util.SharedPreferencesUtil;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class LocationManager implements BDLocationListener {

	/**
	 * Assigned only in the private constructor, so it is null until getInstance has run once.
	 */
	public static LocationClient mClient;
	/**
	 * Last fix delivered to onReceiveLocation, kept even when its latitude fails the validity
	 * check; the navigation broadcast carries this object.
	 */
	public static BDLocation mlLocation;
	/**
	 * BD09 form of the last valid fix, converted from gcj02 in onReceiveLocation.
	 */
	private LatLng rtLoc;
	/**
	 * Position at the last navigation broadcast, holding the gcj02 values of mLocationInfo;
	 * starting at (0, 0) makes the first distance check large.
	 */
	private LatLng last_self = new LatLng(0, 0);// 上次请求位置
	/**
	 * WGS84 form of the last valid fix; getWGSLat and getWGSLng fall back to mlLocation while it
	 * is null.
	 */
	private static CoordinateConverter2.Point2 point;
	/**
	 * Set only when a city code is already known and the new fix moved more than 0.0001 degrees on
	 * either axis; it gates the navigation broadcast.
	 */
	private boolean isChange;

	/**
	 * count and isStart together thin out fixes equal to the position saved in SharedPreferences;
	 * see the trace in onReceiveLocation.
	 */
	public static int count = 0;
	public boolean requestFlg = true;
	public static boolean requestFlg_navigation = true;
	public static boolean codeFlag = true;
	private boolean isStart = true;
	/**
	 * Ticks of the waitCityCode loop since startGPS or stopGPS; past 10, the no-location broadcast
	 * is sent on each tick.
	 */
	private int countTime = 0;

	private static LocationManager mInstance = null;

	public static LocationInfo mLocationInfo;
	public static Context ctx;

	public interface ISelfLocationUpdatedListener {
		void onSelfLocationUpdated(int ret, LocationInfo info);
	}

	/**
	 * Reached only through getInstance; the client is built on the application context, and the
	 * static mLocationInfo is replaced with an empty one.
	 */
	private LocationManager(Context ctx) {
		mClient = new LocationClient(ctx.getApplicationContext());
		mLocationInfo = new LocationInfo();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			mlLocation = location;
			LC.a("location.getLatitude():" + location.getLatitude());

			// Only a positive latitude other than Double.MIN_VALUE updates the stored info; other
			// fixes still reach the city-code and broadcast steps below using the previous info.
			if (location.getLatitude() > 0
					&& location.getLatitude() != Double.MIN_VALUE) {// 得到合法的地址，移动位置才有效
				isChange = false;

				try {
					// al holds the saved longitude at index 0 and latitude at index 1; a failure
					// here is logged and processing continues.
					ArrayList<String> al = SharedPreferencesUtil
							.getBDLocation(ctx);

					String lngstr = al.get(0);
					String latstr = al.get(1);

					if (!Util.isEmpty(lngstr) && !Util.isEmpty(latstr)) {

						double lngd = Double.parseDouble(lngstr);
						double latd = Double.parseDouble(latstr);
						// Trace for identical fixes after startGPS: the first has count 0, becomes
						// 1, passes because isStart is true, then clears isStart; the second finds
						// count 1, resets it to 0 and passes; the third raises count to 1 and
						// returns; the fourth resets and passes. So after the first, every other
						// repeat is dropped.
						if (lngd == location.getLongitude()
								&& latd == location.getLatitude()) {
							if (count == 1) {
								count = 0;
							} else {
								count++;
								if (!isStart) {
									return;
								}
								isStart = false;
							}
						} else {
							// A new position replaces the saved one and leaves count unchanged.
							SharedPreferencesUtil.setBDLocation(ctx,
									location.getLongitude(),
									location.getLatitude());
						}
					} else {
						SharedPreferencesUtil.setBDLocation(ctx,
								location.getLongitude(),
								location.getLatitude());
					}

				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}

				if (Util.notEmpty(mLocationInfo.getCityCode())) {

					// This compares against the previous fix still held in mLocationInfo, so it
					// must run before setLocationInfo overwrites it.
					if (Math.abs(location.getLatitude() - mLocationInfo.getLatitude()) > 0.0001
							|| Math.abs(location.getLongitude()
									- mLocationInfo.getLongitude()) > 0.0001) {
						isChange = true;

					}

				}

				mLocationInfo.setLocationInfo(location);

				// The client is configured for gcj02, so both conversions start from that system.
				point = CoordinateConverter2.gcj02ToWgs84(location.getLatitude(),
						location.getLongitude());

				CoordinateConverter2.Point2 po = CoordinateConverter2.gcj02ToBd09(
						location.getLatitude(), location.getLongitude());
				rtLoc = new LatLng(po.getLat(), po.getLng());
			}

			// With no city code the lookup runs again on each fix; it may finish later in the
			// network callback, so the code can first appear on a later fix.
			if (Util.isEmpty(mLocationInfo.getCityCode())) {
				getCityCode();
			} else {

				// Once a code exists, each handled fix announces the city and then stops the
				// client below, so a start yields one such fix.
				ctx.sendBroadcast(new Intent(Constants.GET_GPS_CITY));

				// Util.FIRST_START_NAVIGATION forces the first broadcast regardless of movement,
				// and is cleared when that broadcast is sent.
				if ((requestFlg_navigation && isChange)
						|| Util.FIRST_START_NAVIGATION) {
					LatLng self = new LatLng(mlLocation.getLatitude(),
							mlLocation.getLongitude());

					// Both points are taken as gcj02 and converted to Baidu coordinates, so
					// DistanceUtil measures them in the same system.
					self = gps2BaiduCoords(self, CoordType.COMMON);

					LatLng last_selfc = gps2BaiduCoords(last_self,
							CoordType.COMMON);

					double len = getDistance(self, last_selfc);

					double speed = location.getSpeed();
					// Movement threshold in meters: 500 normally, 1000 when getSpeed exceeds 8;
					// for example a 700 m move at speed 10 is not broadcast.
					int min = 500;
					if (speed > 8) {
						min = 1000;
					}
					if (len > min || Util.FIRST_START_NAVIGATION) {
						Util.FIRST_START_NAVIGATION = false;
						// The reference point moves only when a broadcast is sent, so small moves
						// add up until they pass the threshold.
						last_self = new LatLng(mLocationInfo.getLatitude(),
								mLocationInfo.getLongitude());

						Intent intent = new Intent(
								Constants.GET_GPS_NAVIGATION);
						intent.putExtra("BDLocation", mlLocation);
						ctx.sendBroadcast(intent);
					}

				}
				stopGPS();
			}

			// Coordinates under 0.01 on either axis count as no position: they are zeroed and the
			// city code cleared, so the lookup runs again on the next fix.
			if (mLocationInfo.getLatitude() < 0.01
					|| mLocationInfo.getLongitude() < 0.01) {
				mLocationInfo.setLatitude(0);
				mLocationInfo.setLongitude(0);
				mLocationInfo.setCityCode("");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	/**
	 * Polls once a second through a Handler on the calling thread, which therefore needs a Looper.
	 * It reschedules itself until a city code exists, and from the eleventh tick on sends
	 * GET_GPS_NO_LOCATION each time.
	 */
	void waitCityCode() {
		countTime++;
		if (countTime > 10) {// 延迟10秒，发送空定位信息
			ctx.sendBroadcast(new Intent(Constants.GET_GPS_NO_LOCATION));
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mLocationInfo == null
						|| Util.isEmpty(mLocationInfo.getCityCode())) {// 没定位完成，继续等待
					waitCityCode();

				}
			}
		}, 1000);

	}

	private static final int SPAN = 1000;

	/**
	 * Requests gcj02 coordinates with address fields, which the city lookup matches by province,
	 * city and district name, and a fix every SPAN milliseconds.
	 */
	private void initLocation(LocationClient mClient) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setIsNeedAddress(true);
		option.setScanSpan(SPAN);
		option.setIgnoreKillProcess(false);
		mClient.setLocOption(option);
	}

	public static boolean isRun = false;

	/**
	 * waitCityCode posts its first check a second later, after this call has cleared the code, so
	 * the wait loop starts from an empty code; count is reset so the repeat filter starts fresh.
	 */
	public void startGPS() {
		try {

			LC.i("gps:start");
			isStart = true;
			countTime = 0;
			waitCityCode();

			mLocationInfo.setCityCode("");
			mLocationInfo.setLatitude(0);
			mLocationInfo.setLongitude(0);
			count = 0;
			// If mClient is null nothing starts and isRun keeps its old value.
			if (mClient != null) {
				initLocation(mClient);
				mClient.registerLocationListener(this);

				mClient.start();
				isRun = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	/**
	 * Called from onReceiveLocation once a code is known; resetting countTime here does not end a
	 * running waitCityCode loop.
	 */
	public void stopGPS() {
		try {
			if (mClient != null) {
				mClient.unRegisterLocationListener(this);
				mClient.stop();
				isRun = false;
				countTime = 0;
				LC.i("gps:stop");
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	/**
	 * Each call replaces the shared context with its argument's application context, even when the
	 * instance already exists.
	 */
	public static LocationManager getInstance(Context ctx) {
		LocationManager.ctx = ctx.getApplicationContext();
		if (mInstance == null) {
			synchronized (LocationManager.class) {
				mInstance = new LocationManager(LocationManager.ctx);
			}
		}

		return mInstance;
	}

	/**
	 * Returns null before getInstance has created the instance.
	 */
	public static LocationInfo getRTLocationInfo() {
		LocationInfo info = null;
		LocationManager lm = mInstance;
		if (lm != null) {
			info = lm.getLocationInfo();
		}
		return info;
	}

	public LocationInfo getLocationInfo() {
		return mLocationInfo;
	}

	private static final double EARTH_RADIUS = 6378137;

	/**
	 * 根据两点经纬度坐标计算两点夹角
	 */
	public static double angleFromSelfLoc(LatLng p) {

		// The own position is read as gcj02 and p as GPS; both end in Baidu coordinates before
		// gps2d, and any exception yields 0.
		double result = 0;
		try {

			LatLng self = selfLoc(CoordType.COMMON);

			p = gps2BaiduCoords(p, CoordType.GPS);

			result = gps2d(self.latitude, self.longitude, p.latitude,
					p.longitude);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	public String getCode() {
		return mLocationInfo.getCityCode();

	}

	public void setCode(String code) {
		mLocationInfo.setCityCode(code);
	}

	/**
	 * Prefers the converted WGS84 point; before the first valid fix it returns the raw last fix.
	 */
	public static double getWGSLat() {

		return point != null ? point.getLat() : mlLocation.getLatitude();
	}

	public static double getWGSLng() {

		return point != null ? point.getLng() : mlLocation.getLongitude();
	}

	/**
	 * Extra listeners get fixes from the shared client, but stopGPS unregisters only this manager.
	 */
	public void registerLocationListener(BDLocationListener listener) {

		if (listener != null)
			mClient.registerLocationListener(listener);

	}

	public void unregisterLocationListener(BDLocationListener listener) {

		if (listener != null)
			mClient.unRegisterLocationListener(listener);

	}

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		// Haversine distance on a sphere of radius EARTH_RADIUS, in meters.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals: 123.456789 becomes 1234567.89, rounds to 1234568 and returns
		// 123.4568.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Formats as longitude|latitude| with a trailing separator, or an empty string when no fix has
	 * arrived.
	 */
	public static String getWGSLocation() {
		String fullLocation = "";
		try {
			if (mlLocation != null) {
				fullLocation = point.getLng() + "|" + point.getLat() + "|";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fullLocation;
	}

	/**
	 * 从本地定位信息从匹配城市列表
	 * 
	 * @param provinceInfoList
	 */
	private void queryCityCodeFromProvinceList(
			ArrayList<ProvinceInfo> provinceInfoList) {
		// Names are matched by containment: province, then city, then district. A district
		// match, or failing that a city match, returns early. Every other outcome, including an
		// empty list or an exception, ends with the code "bj".
		try {
			if (Util.isListEmpty(provinceInfoList)) {

				mLocationInfo.setCityCode("bj");

			}
			for (Iterator<ProvinceInfo> iterator = provinceInfoList
					.iterator(); iterator.hasNext();) {
				ProvinceInfo provinceInfo = iterator.next();

				if (mLocationInfo.getProvince() == null) {
					mLocationInfo.setCityCode("bj");
				}
				if (mLocationInfo.getProvince().contains(
						provinceInfo.getName())) {
					for (Iterator<CityInfo> iterator2 = provinceInfo
							.getCityList().iterator(); iterator2.hasNext();) {
						CityInfo cityInfo = iterator2.next();

						if (mLocationInfo.getCityName().contains(
								cityInfo.getName())) {

							// A district match records city code, last city code and name,
							// district id and a CityInfo; a city match without a district match
							// sets only the city code.
							if (!Util.isListEmpty(cityInfo.getDistlist())) {

								for (int i = 0; i < cityInfo.getDistlist()
										.size(); i++) {
									String dname = cityInfo
											.getDistlist().get(i).getName();

									if (mLocationInfo.getDistName()
											.contains(dname)) {

										mLocationInfo.setCityCode(cityInfo
												.getJm());
										mLocationInfo.setCityCode_last(cityInfo.getJm());
										mLocationInfo.setCityName_last(cityInfo.getName());
										mLocationInfo
												.setDistCode(cityInfo
														.getDistlist()
														.get(i).getId());
										mLocationInfo.setCityInfo(new com.ixlezo.entity.CityInfo(cityInfo.getJm(), cityInfo.getName()));
										LC.a("getCitycode");

										return;
									}

								}
							}

							mLocationInfo.setCityCode(cityInfo.getJm());
							return;

						}

					}
				}

			}
			mLocationInfo.setCityCode("bj");

		} catch (Exception e) {
			e.printStackTrace();

			LC.e(e);

			mLocationInfo.setCityCode("bj");

		}

	}

	/**
	 * The province list comes from SharedPreferences unless it is empty or Util.isCityListUpdate
	 * reports the saved time as due; then it is fetched and matched in the network callback.
	 */
	public void getCityCode() {

		try {
			if (ctx == null) {
				ctx = AppResourceHolder.appContext;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			/**
			 * 以下是本地定位获取城市代码
			 */
			try {

				boolean update = true;

				Date date = (Date) SharedPreferencesUtil.getObj(ctx,
						"citytime2");
				if (date != null) {
					update = Util.isCityListUpdate(new Date(), date);
				}
				Util.provincelist = (ArrayList<ProvinceInfo>) SharedPreferencesUtil
						.getObj(ctx, "citylistwith2");

				if (Util.isListEmpty(Util.provincelist) || update) {
					// Without a network no code is set; waitCityCode keeps waiting and the next
					// fix retries.
					if (!Util.checkNetwork(ctx)) {
						return;
					}
					// 获取城市列表
					RequestParams params = new RequestParams();
					params.put("apiKey", Util.getAppKey());
					// 获取本地定位城市代码列表

					final int cacheLiveSecs = 1209600; // 数据缓存2周
					Network.sendCachedRequest(params, Network.RequestID.city_list,
							cacheLiveSecs, new DataCallback() {
								@Override
								public void onData(Object result) {
									// 得到城市列表
									if (result == null) {
										// A null response falls back to ParseUtil.getCityList, and
										// that list is saved with the current time like a fetched
										// one.
										result = ParseUtil
												.getCityList(AppResourceHolder.appContext);
									}

									Util.provincelist = (ArrayList<ProvinceInfo>) result;

									SharedPreferencesUtil.setObj(ctx,
											"citylistwith2", result);
									SharedPreferencesUtil.setObj(ctx,
											"citytime2", new Date());

									queryCityCodeFromProvinceList(Util.provincelist);
								}
							});

				} else {
					// A cached list of five or fewer provinces is not matched, leaving the code
					// empty so the next fix tries again.
					if (Util.provincelist != null
							&& Util.provincelist.size() > 5) {
						queryCityCodeFromProvinceList(Util.provincelist);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	/**
	 * Converts from ct into the SDK's Baidu map coordinates; a null input returns null.
	 */
	public static LatLng gps2BaiduCoords(LatLng gps, CoordType ct) {
		LatLng baiduLatLng = null;
		if (gps != null) {
			LatLng sourceLatLng = new LatLng(gps.latitude, gps.longitude);
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(ct);
			converter.coord(sourceLatLng);
			baiduLatLng = converter.convert();
		}

		return baiduLatLng;

	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;

	}

	/**
	 * Same haversine and rounding as gps2m, but each pair takes longitude before latitude.
	 */
	public static double GetDistance(double lng1, double lat1, double lng2,
			double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * 对地理坐标进行X,Y转换
	 * 
	 * @param B
	 *            纬度
	 * @param L
	 *            经度
	 */
	public static CoordinateConverter2.Point2 GetGPSToXY(double B, double L) {
		double a = 6378245.0;
		double b;
		double ee = (0.00669342162297);
		double e1 = (Math.sqrt(ee));
		double e2 = (0.00673852541468);
		double radPerDegree = (0.017453292519943);
		// Both inputs are divided by 100 first, and the longitude difference is taken from the
		// fixed value 117.07 before converting to radians.
		L = L / 100;
		b = B / 100 * radPerDegree;
		double l = (L - 117.07) * radPerDegree;
		double A0 = (1 + 3 * Math.pow(e1, 2) / 4 + 45 * Math.pow(e1, 4) / 64
				+ 175 * Math.pow(e1, 6) / 256 + 11025 * Math.pow(e1, 8)
				/ 16384 + 43659 * Math.pow(e1, 10) / 65536);
		double B0 = (3 * Math.pow(e1, 2) / 4 + 15 * Math.pow(e1, 4) / 16 + 525
				* Math.pow(e1, 6) / 512 + 2206 * Math.pow(e1, 8) / 2048 + 72765
				* Math.pow(e1, 10) / 65536);
		double D0 = (15 * Math.pow(e1, 4) / 64 + 105 * Math.pow(e1, 6) / 256
				+ 2205 * Math.pow(e1, 8) / 4096 + 10395 * Math.pow(e1, 10) / 16384);
		double E0 = (35 * Math.pow(e1, 6) / 512 + 315 * Math.pow(e1, 8) / 2048 + 31185
				* Math.pow(e1, 10) / 131072);
		double F0 = (315 * Math.pow(e1, 8) / 16384 + 3465 * Math.pow(e1, 10) / 65536);
		double G0 = (693 * Math.pow(e1, 10) / 131072);
		// X starts as the series in e1 over latitude b and then gains terms in powers of m, which
		// is l times cos b; both results are truncated to int.
		double X = (1 - Math.pow(e1, 2))
				* a
				* (A0 * b
						- Math.sin(2 * b) * B0 / 2
						+ Math.sin(4 * b) * D0 / 4
						- Math.sin(6 * b) * E0 / 6
						+ Math.sin(8 * b) * (F0) / 8 - Math.sin(10 * b) * G0
						/ 10);
		double eps = (e2);
		double it = (Math.tan(b));
		double eta = (Math.sqrt(eps) * Math.cos(b));
		double w = (a / Math.sqrt(1 - Math.pow(e1, 2)
				* Math.pow(Math.sin(b), 2)));
		double m = l * Math.cos(b);
		X = X + w * it * m / 2
				+ w
				* it
				*(5 - Math.pow(it, 2) + 9 * Math.pow(eta, 2) + 4 * Math.pow(eta, 4))
				* Math.pow(m, 4) / 24 + w * it
				* (61 - 58 * Math.pow(it, 2) + Math.pow(it, 4) + 270
						* Math.pow(eta, 2) - 330 * Math.pow(eta, 2)
						* Math.pow(it, 2)) * Math.pow(m, 6) / 720;
		double Y = 500000 + w * m
				+ (1 - Math.pow(it, 2) + Math.pow(eta, 2)) * w * Math.pow(m, 3) / 6
				+ (5 - 18 * Math.pow(it, 2) + Math.pow(it, 4) + 14 * Math.pow(
						eta, 2) - 58 * Math.pow(eta, 2) * Math.pow(it, 2))
				* w * Math.pow(m, 5) / 120;
		return new CoordinateConverter2.Point2((int) X, (int) Y);
	}

	/**
	 * 将WGS84经纬度转换为3度带高斯平面坐标
	 * 
	 * @param latlng
	 */
	public static CoordinateConverter2.Point2 geodetic2Cartesian(LatLng latlng) {
		double a = 0;
		double f = 0;
		int Datum = 84;
		double IPI = 0.017453292519943334;
		int zonewide = 3;

		double PER_N;
		double e2;
		double B;
		double L;
		double L0;
		double l;
		double m;
		int prjno;

		B = latlng.latitude;
		L = latlng.longitude;
		// zonewide is fixed at 3 and Datum at 84, so only the 3-degree branch and the a = 6378137
		// branch run.
		if (zonewide == 6) {

			prjno = (int) (L / zonewide) + 1;
			L0 = prjno * zonewide - 3;

		} else {

			// Zone and central meridian: for longitude 116.4, prjno = (int)(114.9 / 3) + 1 = 39
			// and L0 = 117.
			prjno = (int) ((L - 1.5) / 3) + 1;

			L0 = prjno * 3;

		}

		if (Datum == 54) {

			a = 6378245;
			f = 0.003352329869259135;

		} else if (Datum == 84) {

			a = 6378137;
			f = 0.0033528106647474805;
		}

		L0 = L0 * IPI;

		L = L * IPI;
		B = B * IPI;

		e2 = 2 * f - f * f;
		l = L - L0;
		double it = Math.tan(B);
		m = l * Math.cos(B);
		PER_N = a / Math.sqrt(1 - Math.sin(B) * e2 * Math.sin(B));

		final double es2 = e2;

		double n2 = es2 / (1 - es2) * Math.cos(B) * Math.cos(B);

		final double a0 = 1
				+ 0.75 * es2
				+ 0.703125 * es2 * es2
				+ 0.68359375 * es2 * es2 * es2
				+ 0.67291259765625 * es2 * es2 * es2 * es2
				+ 0.6661834716796875 * es2 * es2 * es2 * es2 * es2;

		final double a1 = 0.75 * es2 + 0.9375 * es2 * es2 + 1.025390625 * es2
				* es2 * es2 + 1.07666015625 * es2 * es2 * es2 * es2
				+ 1.1103057861328125 * es2 * es2 * es2 * es2 * es2;

		final double a2 = 0.234375 * es2 * es2 + 0.41015625 * es2 * es2 * es2
				+ 0.538330078125 * es2 * es2 * es2 * es2 + 0.63226318359375
				* es2 * es2 * es2 * es2 * es2;

		final double a3 = 0.068359375 * es2 * es2 * es2 + 0.15380859375 * es2
				* es2 * es2 * es2 + 2.3856334149326806 * es2 * es2 * es2 * es2
				* es2;

		final double b0 = a0 * a * (1 - es2);

		final double b1 = -0.5 * a1 * a * (1 - es2);
		final double b2 = 0.25 * a2 * a * (1 - es2);
		final double b3 = -0.16666666666666666 * a3 * a * (1 - es2);

		final double c0 = b0;
		final double c1 = 2 * b1 + 4 * b2 + 6 * b3;
		final double c2 = -(8 * b2 + 32 * b3);
		final double c3 = 32 * b3;

		double X = c0 * B + Math.cos(B) * (Math.sin(B) * c1 + Math.sin(B)
				* c2 * Math.sin(B) * Math.sin(B) + Math.sin(B) * c3
				* Math.sin(B) * Math.sin(B) * Math.sin(B) * Math.sin(B));
		X = X + 0.5 * PER_N * it * m * m + 0.041666666666666664 * (5 - it * it + 9
				* n2 + 4 * n2 * n2)
				* PER_N
				* it
				* m
				* m
				* m
				* m
				+ 0.001388888888888889
				* (61 - 58 * it * it + it * it * it * it) * PER_N * it * m * m
				* m * m * m * m;

		double Y = PER_N * m + 0.16666666666666666 * (1 - it * it + n2) * PER_N
				* m * m * m + 0.008333333333333333 * (5 - 18 * it * it + it * it
				* it * it + 14 * n2 - 58 * n2 * it * it) * PER_N * m * m * m
				* m * m;

		// Together with the 38000000 subtracted on return, zone 39 adds 39000000 + 500000 -
		// 38000000 = 1500000 to Y.
		Y = prjno * 1000000 + Y + 500000;

		return new CoordinateConverter2.Point2((int) X,
				(int) (Y - 38000000));
	}

	/**
	 * 根据两点经纬度坐标，计算两点间距离，单位为米
	 */
	public static double getDistance(LatLng p1, LatLng p2) {
		// Delegates to the Baidu SDK; callers in this class pass points already converted to Baidu
		// coordinates.
		return DistanceUtil.getDistance(p1, p2);
	}

	/**
	 * 根据两点经纬度坐标（double值），计算两点间夹角角度（北为零度角）
	 */
	public static double gps2d(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		// Uses the spherical law of cosines for the central angle, then the sine of the angle from
		// north; asin limits the result to -90 to 90 degrees, so 30 and 150 degrees both return
		// 30.
		double d = 0;
		lat_a = lat_a * Math.PI / 180;
		lng_a = lng_a * Math.PI / 180;
		lat_b = lat_b * Math.PI / 180;
		lng_b = lng_b * Math.PI / 180;
		d = Math.sin(lat_a) * Math.sin(lat_b) + Math.cos(lat_a)
				* Math.cos(lat_b) * Math.cos(lng_b - lng_a);
		// For identical points d is 1, the divisor becomes 0 and the result is NaN.
		d = Math.sqrt(1 - d * d);
		d = Math.cos(lat_b) * Math.sin(lng_b - lng_a) / d;
		d = Math.asin(d) * 180 / Math.PI;

		return d;
	}

	/**
	 * 将字符串转成LatLng
	 * 
	 * @param locStr
	 * @param regularExpression
	 */
	public static LatLng locStr2LatLng(String locStr, String regularExpression) {
		// The first token is longitude and the second latitude: "116.4,39.9" split on "," gives
		// LatLng(39.9, 116.4). The separator is a regular expression, and fewer than two non-empty
		// tokens return null.
		if (!StringUtils.isEmpty(locStr)) {
			String[] loc = locStr.split(regularExpression);
			if (loc != null && loc.length > 1) {
				if (!StringUtils.isEmpty(loc[0])
						&& !StringUtils.isEmpty(loc[1])) {
					return new LatLng(Double.valueOf(loc[1]),
							Double.valueOf(loc[0]));
				}
			}
		}

		return null;
	}

	/* 返回系统存储的上一次定位坐标 */
	public static LatLng selfLoc(CoordinateConverter.CoordType coordonateType) {
		// Returns null before the instance exists; otherwise it converts the stored coordinates,
		// which are zero after a reset, from coordonateType.
		LatLng self = null;

		if (mLocationInfo != null) {
			double Lat = mLocationInfo.getLatitude();
			double Lng = mLocationInfo.getLongitude();
			self = new LatLng(Lat, Lng);

			self = gps2BaiduCoords(self, coordonateType);
		}
		return self;
	}
}
