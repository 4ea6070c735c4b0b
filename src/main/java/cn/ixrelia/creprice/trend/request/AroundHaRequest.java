/*
 * Sends two nearby-search requests for the location in BasicInfo: a summary of nearby items, and a
 * list of items for a given type code. Each builds its query from the API key params, adds its own
 * fields and then the shared fields from addCommonParams, and enqueues it on NetController.
 * Replies come back through a StatusCallback and go to an AroundCallback. That callback is held
 * weakly, so a pending request does not keep it alive, and the reply is dropped once it is
 * collected.
 */
package cn.ixrelia.creprice.trend.request;

import android.text.TextUtils;

import cn.ixrelia.creprice.basic.DebugLog;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.callback.AroundCallback;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 周边ha查询
 *
 */

public class AroundHaRequest extends BaseRequest {
	private WeakReference<AroundCallback> listenerRef;
	private static final String TAG = "AroundHaRequest";

	public AroundHaRequest(AroundCallback listener) {
		this.listenerRef = new WeakReference<AroundCallback>(listener);
	}

	public void requestAround(BasicInfo bi, String countryCode) {
		// Without a city code nothing is sent and the callback is never called.
		if(Util.isEmpty(bi.getCityCode())){
			return;
		}
		Map<String, String> params = null;
		try {
			params = UrlUtil.createApiKeyParams(Util.getApiKey());
			params.put("city", bi.getCityCode());
			// The gps value is longitude first, then latitude, joined by a comma.
			params.put("gps", bi.getLongitude() + "," + bi.getLatitude());
			// distance is sent only when positive; zero or a negative value leaves it out.
			if (bi.getDistance() > 0) {
				params.put("distance", String.valueOf(bi.getDistance()));
			}
			if (!TextUtils.isEmpty(countryCode)) {
				params.put("haclcode", countryCode);
			}
			// A housing flag of 0 means "forsale"; any other value means "lease".
			params.put("tradeType",
					bi.getHousingflag() == 0 ? "forsale"
							: "lease");
			params.put("propType", String.valueOf(bi.getProducttype()));
			params.put("version", "1.0");
			// Common fields are added last, so they replace any same-named keys set above.
			addCommonParams(params);

			String url = Network.getUrl(Network.RequestID.around);
			OkHttpRequest request = new OkHttpRequest(url, params, 0);
			NetController.getInstance().enqueue(request.build(), new StatusCallback() {
				@Override
				public void onResponse(int statusCode, String data) {
					AroundInfo result = null;
					if (HttpURLConnection.HTTP_OK == statusCode) {
						// Entries with a total of zero or less are removed before the callback, so
						// the caller sees only entries with results. A null result is still passed
						// on.
						result = (AroundInfo) ApiResponseParser.parseAround(data);
						if (listenerRef.get() != null) {
							ArrayList<AroundItem> aroundItems = result != null ? result.getAroundItems() : null;
							if(aroundItems != null && !aroundItems.isEmpty()){
								Iterator<AroundItem> iterator = aroundItems.iterator();
								while(iterator.hasNext()){
									AroundItem aroundItem = iterator.next();
									if(aroundItem.getTotal()<=0){
										iterator.remove();
									}
								}
							}
							listenerRef.get().onAroundLoaded(result);
						}
					} else {
						// For any other status, the caller is told only when an error detail
						// parses; otherwise it hears nothing.
						ErrorInfo item = (ErrorInfo) ApiResponseParser.parseErrorResponse(data);
						if (item != null && item.getDetail() != null) {
							if (listenerRef.get() != null) {
								listenerRef.get().onError2(item.getDetail());
							}
						}
					}
				}
				@Override
				public void onError(int statusCode, String data) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestHaList(String type, BasicInfo bi) {
		Map<String, String> params = null;
		try {
			params = UrlUtil.createApiKeyParams(Util.getApiKey());
			// The type code is sent as the haclcode filter.
			params.put("haclcode", type);
			params.put("gps", bi.getLongitude() + "," + bi.getLatitude());
			if (bi.getDistance() > 0) {
				params.put("distance", String.valueOf(bi.getDistance()));
			}
			params.put("tradeType",
					bi.getHousingflag() == 0 ? "forsale"
							: "lease");
			// Only the exact type "pa,ob" gets a "p-" prefix on the property type; product type 1
			// is then sent as "p-1".
			if(!"pa,ob".equals(type)){
				params.put("propType", String.valueOf(bi.getProducttype()));
			}else{
				params.put("propType", "p-"+bi.getProducttype());
			}
			params.put("city", bi.getCityCode());
			params.put("version", "1.0");
			addCommonParams(params);
			// the user token stays out of the log
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("userToken");
			DebugLog.logDebug(TAG, Network.getUrl(Network.RequestID.search_ha_list)+"?"+logParams.toString());
			String url = Network.getUrl(Network.RequestID.search_ha_list);
			OkHttpRequest request = new OkHttpRequest(url, params, 0);
			NetController.getInstance().enqueue(request.build(), new StatusCallback() {
				@Override
				public void onResponse(int statusCode, String data) {
					try {
						// Non-200 replies and a collected listener both end here with no callback.
						if (HttpURLConnection.HTTP_OK == statusCode
								&& listenerRef.get() != null) {
							boolean isBuy = false;
							HaListInfo info = (HaListInfo) ApiResponseParser.parseHaList(data);
							if (info != null) {
								// isBuy stays false when the body does not parse, and the item
								// list passed on is then null.
								isBuy = info.isBuy();
							}
							listenerRef.get().onHaListLoaded(isBuy, info != null ? info.getItems() : null);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(int statusCode, String data) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
