package com.manager.view;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用的磁盘缓存目录和版本号。
 */
class AppInfoUtils {

	/** 外部存储可用时用应用的外部缓存目录，否则用内部缓存目录，再加上 name 这一级 */
	static File getDiskCacheDir(Context context, String name) {
		File base = context.getExternalCacheDir();
		if (base == null)
			base = context.getCacheDir();
		return new File(base, name);
	}

	/** 应用的版本号，取不到时为 1 */
	static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
}
