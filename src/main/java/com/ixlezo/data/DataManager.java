package com.ixlezo.data;

import android.content.Context;

import cn.ixrelia.creprice.basic.location.LocationHelper;
import com.ixlezo.entity.LocationInfo;
import com.ixlezo.location.LocationUtil;

/**
 * 页面共用的数据：定位和各页面选定的城市、区、小区，即 LocationUtil 的那一份定位信息。
 */
public class DataManager {
	private static DataManager instance;

	public static final LocationInfo localInfo = LocationUtil.locationInfo;

	public static DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public LocationInfo getLocalInfo() {
		return localInfo;
	}

	/** 当前位置 "经度|纬度|"（GPS 坐标），后面可接上半径作查询条件 */
	public static String getLocation() {
		return LocationHelper.getCurrentLongitude() + "|" + LocationHelper.getCurrentLatitude() + "|";
	}
}
