/*
 * Shows short toasts through MainApplication.currentActivity, from literal text or a string
 * resource id, with no context argument.
 */
package com.belvetra.housekeeper.util;

import android.widget.Toast;

import cn.ixrelia.creprice.MainApplication;

/**
 * 快速提示控件
 * 
 */
public class ToastUtil {
	public static void show(String text) {
		Toast.makeText(MainApplication.currentActivity, text,
				Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		Toast.makeText(MainApplication.currentActivity, resId,
				Toast.LENGTH_SHORT).show();
	}
}
