/*
 * Requests pages of housing entries near a location from the search_list API and passes each
 * result to the listener. search stores the params and requests the first page. loadNextPage
 * reuses the stored params with the page number raised by one. It decides whether more pages
 * remain from the total and list size held by parser.
 */
package cn.ixrelia.creprice.radar;

import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

public class HousingListLoader extends BaseListLoader {
	protected NearbyHousingXmlParser parser = new NearbyHousingXmlParser();
	private HaListInfo listInfo;
	private RadarParams request = null;
	
	public HousingListLoader(LoadListener listener) {
		this.listener = listener;
	}

	public HousingListLoader() {

	}

	/**
	 * listInfo is cleared first, so getAvgPrice returns 0 until a new 200 response is parsed.
	 * Nothing is sent when params is null or when no city code is found in params or the current
	 * location.
	 */
	private void requestList(RadarParams params) {
		listInfo = null;
		if (params == null) {
			return;
		}

		Map<String, String> pairs = UrlUtil.createApiKeyParams(Util.getApiKey());
		pairs.put("haclcode", "pa");
		pairs.put("location", params.location);
		pairs.put("ob", "d1");
		pairs.put("page",params.page);
		pairs.put("percount", "100");
		pairs.put("searchAvgPrice", "1");

		String cityCode = params.cityCode;
		if(Util.isEmpty(cityCode)){
			cityCode = LocationHelper.locationInfo.getCityCode();
		}
		
		if(Util.isEmpty(cityCode)){
			return;
		}
		
		
		pairs.put("city",cityCode);

		OkHttpRequest okHttpRequest = new OkHttpRequest(Network.getUrl(Network.RequestID.search_list), pairs, 0);
		
		
		NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {

			@Override
			public void onError(int statusCode, String body) {
				
				listener.onResult(statusCode, null);
			}

			@Override
			public void onResponse(int statusCode, String body) {
				// Any other status reaches the listener with null data, the same as onError.
				if(statusCode==200){
					
					listInfo = (HaListInfo) ApiResponseParser.parseHaList(body);
					listener.onResult(statusCode, listInfo);
				}else{
					
					listener.onResult(statusCode, null);
					
				}
				
				
			}
		});

	}

	/**
	 * search must run first, because request is set there. With total "250" and 100 entries
	 * loaded, page "1" becomes "2" and this returns true. A blank total, or a list at least as
	 * long as total, returns false.
	 */
	public boolean loadNextPage() {
		if(RadarUtils.isBlank(parser.getmTotal())||Integer.parseInt(parser.getmTotal())<=parser.getmHaList().size()){
			return false;
		}else{
			request.page = (Integer.parseInt(request.page)+1) +"";
			
			requestList(request);
			return true;
		}
		
	}

	public double getAvgPrice(){
		if(listInfo!=null){
			return listInfo.getAvgPrice();
		}
		return 0;
	}
	
	public NearbyHousingXmlParser getParser() {
		return this.parser;
	}

	public void search(RadarParams params,String cityCode) {
		parser.clearData();
		// request is the caller's own object, so later page increments also change the caller's
		// params.
		request = params;
		params.cityCode = cityCode;
		params.sortOrder = "d1";
		requestList(params);
		
		// This is called as soon as requestList returns, even when no request was sent.
		if(listener!=null){
			listener.onLoadFinished();
		}
		
	}
	
	public void startSearch(RadarParams params,String cityCode,boolean flag) {
		
		search(params, cityCode);
		
	}
}
