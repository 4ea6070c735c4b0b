package com.ixlezo.location;

import com.ixlezo.entity.LocationInfo;

/**
 * 最近一次定位的结果（地址、坐标），即 LocationUtil 的那一份定位信息。
 */
public class LocationCache {
	public static final LocationInfo lastLocation = LocationUtil.locationInfo;
}
