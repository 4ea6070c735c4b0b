package com.lib.util;

import android.util.Log;

import com.loopj.android.http.RequestParams;

/**
 * 日志：e 记错误，i 记一般信息，a 记定位等调试信息，n 记网络请求（地址和参数）。
 */
public class LC {
	private static final String TAG = "LC";

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void a(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void n(String msg) {
		Log.i(TAG + ".net", String.valueOf(msg));
	}

	public static void n(String url, RequestParams params) {
		n(params == null ? url : url + "?" + params);
	}
}
