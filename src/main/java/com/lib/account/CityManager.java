/*
 * Keeps the province and city list in the static Util.provincelist, saved in SharedPreferences
 * under "citylistwith", with the time of saving under "citytime". loadCityInfo reads the stored
 * list first. It requests city_list from the network only when that list is empty or
 * Util.isCityListUpdate reports the saved time as stale. The callback saves the result together
 * with a new timestamp. getInstance sets the static context and must run before loadCityInfo.
 */
package com.lib.account;

import android.content.Context;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.lib.net.Network;
import com.lib.parse.ParseUtil;
import com.lib.util.LC;
import com.lib.util.SharedPreferencesUtil;
import com.lib.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

public class CityManager {
	private static CityManager mInstance = null;
	private static Context context;

	public static CityManager getInstance(Context context) {
		CityManager.context = context.getApplicationContext();
		if (null == mInstance) {
			synchronized (CityManager.class) {
				if (null == mInstance) {
					mInstance = new CityManager(CityManager.context);
				}
			}
		}
		return mInstance;
	}

	private CityManager(Context context) {
	}

	public void loadCityInfo() {
		try {
			Date mLastDate = (Date) SharedPreferencesUtil.getObj(context,
					"citytime");
			Date now = new Date();
			boolean isUpdate = true;
			if (mLastDate != null) {

				// With no saved time, isUpdate stays true, so a first run always sends a request.
				isUpdate = Util.isCityListUpdate(now, mLastDate);
			}
			Util.provincelist = (ArrayList) SharedPreferencesUtil
					.getObj(context, "citylistwith");
			if (Util.isListEmpty(Util.provincelist) || isUpdate) {
				RequestParams params = new RequestParams();
				params.put("apiKey", Util.getAppKey());
				Network.sendCachedRequest(params,
						Network.RequestID.city_list,
						1209600, // 缓存时长（14天，单位秒）
						new Network.DataCallback() {
							public void onData(Object object) {
								// A null response falls back to ParseUtil.getCityList, and that
								// result is saved with a fresh timestamp just like a network
								// result.
								if (object == null) {
									object = ParseUtil
											.getCityList(AppResourceHolder.appContext);
								}
								Util.provincelist = (ArrayList) object;
								SharedPreferencesUtil.setObj(
										context,
										"citylistwith",
										object);
								SharedPreferencesUtil.setObj(context,
										"citytime", new Date());

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}
}
