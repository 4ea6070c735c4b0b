package com.ixlezo.location;

import cn.ixrelia.creprice.basic.location.CoordinateConverter2;

/**
 * 旧版页面的坐标换算，算法在 CoordinateConverter2。三种坐标：定位得到的是 gcj02，
 * 百度地图上的点（map、Baidu、BdLocation）是 bd09，服务器和查询用的点（server、query、gps）是 wgs84。
 * 参数都是先纬度后经度。
 */
public class CoordinateUtil {

	/** 换算结果；构造时先经度后纬度 */
	public static class CoordinatePoint extends CoordinateConverter2.Point2 {
		public CoordinatePoint(double longitude, double latitude) {
			super(longitude, latitude);
		}

		public double getLatitude() {
			return getLat();
		}

		public double getLongitude() {
			return getLng();
		}
	}

	private static CoordinatePoint of(CoordinateConverter2.Point2 p) {
		return new CoordinatePoint(p.getLng(), p.getLat());
	}

	/** gcj02 → bd09 */
	public static CoordinatePoint toBaidu(double latitude, double longitude) {
		return of(CoordinateConverter2.gcj02ToBd09(latitude, longitude));
	}

	/** bd09 → gcj02 */
	public static CoordinatePoint fromBaidu(double latitude, double longitude) {
		return of(CoordinateConverter2.bd09ToGcj02(latitude, longitude));
	}

	/** wgs84 → gcj02 */
	public static CoordinatePoint toGcj(double latitude, double longitude) {
		return of(CoordinateConverter2.wgs84ToGcj02(latitude, longitude));
	}

	/** gcj02 → wgs84 */
	public static CoordinatePoint fromGcj(double latitude, double longitude) {
		return of(CoordinateConverter2.gcj02ToWgs84(latitude, longitude));
	}

	/** 定位点（gcj02）在地图上的位置 */
	public static CoordinatePoint toMapPoint(double latitude, double longitude) {
		return toBaidu(latitude, longitude);
	}

	/** 地图上的点（bd09）对应的定位坐标（gcj02） */
	public static CoordinatePoint fromMapPoint(double latitude, double longitude) {
		return fromBaidu(latitude, longitude);
	}

	/** 定位点（gcj02）的 GPS 坐标 */
	public static CoordinatePoint toGpsPoint(double latitude, double longitude) {
		return fromGcj(latitude, longitude);
	}

	public static CoordinatePoint toGps(double latitude, double longitude) {
		return fromGcj(latitude, longitude);
	}

	/** 定位点（gcj02）发给服务器的坐标 */
	public static CoordinatePoint toServerPoint(double latitude, double longitude) {
		return fromGcj(latitude, longitude);
	}

	/** 服务器给的坐标对应的定位坐标（gcj02） */
	public static CoordinatePoint fromServerPoint(double latitude, double longitude) {
		return toGcj(latitude, longitude);
	}

	/** 地图上的点（bd09）作查询用的坐标 */
	public static CoordinatePoint toQueryPoint(double latitude, double longitude) {
		return of(CoordinateConverter2.bd09ToWgs84(latitude, longitude));
	}

	/** 查询坐标在地图上的位置 */
	public static CoordinatePoint fromQueryPoint(double latitude, double longitude) {
		return of(CoordinateConverter2.wgs84ToBd09(latitude, longitude));
	}

	/** 服务器的坐标（wgs84）→ 百度坐标 */
	public static CoordinatePoint toBdLocation(double latitude, double longitude) {
		return fromQueryPoint(latitude, longitude);
	}

	/** 百度坐标 → 服务器的坐标（wgs84） */
	public static CoordinatePoint fromBdLocation(double latitude, double longitude) {
		return toQueryPoint(latitude, longitude);
	}
}
