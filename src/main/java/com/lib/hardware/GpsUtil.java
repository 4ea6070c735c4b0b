package com.lib.hardware;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

/**
 * GPS 开关：查询是否打开，以及请求系统打开它。
 */
public class GpsUtil {

	/** 系统的 GPS 定位是否打开 */
	public static boolean isEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 请求系统设置的开关小部件切换 GPS；新系统不再响应，调用方随后会打开位置设置页。
	 */
	public static void openGps(Context context) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		context.sendBroadcast(intent);
	}
}
