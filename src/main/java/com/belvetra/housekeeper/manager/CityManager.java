/*
 * Keeps the province and city list in Util.provincelist, first restoring it from SharedPreferences
 * and then fetching it again from the city_list endpoint when the stored copy is empty or
 * Util.isCityListUpdate reports it as due. getInstance overwrites the static context on every
 * call, and both loadCityInfo and its asynchronous callback read that field, so they use whichever
 * Context was passed last. A successful fetch saves the list under "citylistwith" and the current
 * time under "citytime".
 */
package com.belvetra.housekeeper.manager;

import android.content.Context;

import com.lib.util.Util;

import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

public class CityManager {
	private static CityManager mInstance = null;
	private static Context context;

	public static CityManager getInstance(Context ctx) {
		// Replaced on every call, even when the instance already exists, so the latest caller's
		// Context is the one used later.
		context=ctx;
		if (mInstance == null) {
			synchronized (CityManager.class) {
				if (mInstance == null) {
					mInstance = new CityManager(context);
				}
			}
		}
		return mInstance;
	}

	private CityManager(Context context) {
		
	}
		
	
	
	/**
	 * 加载城市信息
	 */
	public void loadCityInfo(){
		// Starts as true so that a missing "citytime" entry forces a fetch.
		boolean isUpdate = true;
		try {
			Date time = (Date) SharedPreferencesUtil.getObj(context, "citytime");
			if (time != null) {
				isUpdate=Util.isCityListUpdate(new Date(), time);
			}
			Util.provincelist = (ArrayList) SharedPreferencesUtil
					.getObj(context, "citylistwith");
			// The stored list is published before this check, so callers see the old list, even a
			// stale one, until the callback replaces it.
			if (Util.isListEmpty(Util.provincelist) || isUpdate) {
				RequestParams params = new RequestParams();
				params.put("apiKey", Util.getAppKey());
				Network.getData(params, Network.RequestID.city_list, new Network.IDataListener() {
					@Override
					public void onAchieved(Object obj) {
						// On a failed or empty response the list and timestamp stay unchanged, so
						// the next call tries again.
						if (obj == null) {
							return;
						}
						Util.provincelist = (ArrayList) obj;
						SharedPreferencesUtil.setObj(context, "citylistwith",
								obj);
						SharedPreferencesUtil.setObj(context, "citytime", new Date());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e);
		}
	}
}
