package com.lib.manager;

import android.content.Context;

import com.lib.account.AccountManager;
import com.lib.account.CityManager;

/**
 * 应用数据的启动：后台服务启动时载入城市列表和版本信息（各自带缓存）。
 */
public class AppManager {
	private static AppManager instance;
	private final Context context;

	private AppManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AppManager getInstance(Context context) {
		if (instance == null)
			instance = new AppManager(context);
		return instance;
	}

	public void init() {
		CityManager.getInstance(context).loadCityInfo();
		AccountManager.getInstance(context).loadVersionInfo_normal();
	}
}
