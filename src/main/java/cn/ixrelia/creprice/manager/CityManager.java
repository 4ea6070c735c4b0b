/*
 * Keeps the province and city list in Util.provincelist current. It asks the server for the list
 * when the list is empty or an update is due, then saves the list and the fetch time in shared
 * preferences. When the request yields null, it loads the list from a bundled asset instead. One
 * instance is shared, while the context lives in a static field.
 */
package cn.ixrelia.creprice.manager;

import android.content.Context;
import android.content.res.AssetManager;

import cn.ixrelia.creprice.network.Network;
import cn.ixrelia.creprice.parse.ParseUtil;
import com.lib.util.LC;
import com.lib.util.SharedPreferencesUtil;
import cn.ixrelia.creprice.util.Util;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public class CityManager {
	private static CityManager mInstance;
	private static Context context;

	/**
	 * Each call replaces the static context, even when the instance already exists, so
	 * loadCityInfo uses the context from the latest call.
	 */
	public static CityManager getInstance(Context mContext) {
		CityManager.context = mContext;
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

	public void loadCityInfo() {
		try {
			// With no stored fetch time, an update is forced.
			boolean isUpdate = true;
			Date lastUpdate = (Date) SharedPreferencesUtil.getObj(context, "citytime");
			if (lastUpdate != null) {
				isUpdate = Util.isCityListUpdate(new Date(), lastUpdate);
			}
			if (Util.isListEmpty(Util.provincelist) || isUpdate) {
				RequestParams params = new RequestParams();
				params.put("apiKey", Util.getAppKey());
				Network.getData(params, Network.RequestID.city_list, new Network.IDataListener() {
					@Override
					public void onAchieved(Object obj) {
						// This runs later in the response callback, so the outer catch never sees
						// exceptions thrown here.
						if (obj == null) {
							// No data from the server: fall back to the bundled city list
							StringBuilder builder = new StringBuilder();
							AssetManager assetManager = context.getAssets();
							try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("CityList_New.xml")))) {
								String line;
								while ((line = bf.readLine()) != null) {

									// Lines are joined without separators, so the parser receives
									// the whole asset as one string.
									builder.append(line);
								}
								String json = builder.toString();
								Util.provincelist = (ArrayList) ParseUtil.getCityList(json);
								// Only the list is stored here and citytime is left unchanged, so
								// the saved time still refers to the last list that came from the
								// server.
								SharedPreferencesUtil.setObj(context, "citylistwith", Util.provincelist);
								return;
							} catch (IOException e) {

								e.printStackTrace();
							}
						} else {
							Util.provincelist = (ArrayList) obj;
							SharedPreferencesUtil.setObj(context, "citylistwith", obj);
							// Later calls compare this time against the current date to decide
							// whether to fetch again.
							SharedPreferencesUtil.setObj(context, "citytime", new Date());
						}

					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
}
