/*
 * Sends housing-list HTTP requests and feeds each response into one shared HousingInfoDataParser,
 * reporting through mRequestListener. startRequestHousingInfo clears the parser, stores the
 * request with its city code and a fixed sort key, sends it and signals the start.
 * requestMoreHousingInfoData resends that stored request for the next page while the server's
 * total exceeds the entries collected, so it needs startRequestHousingInfo to have run first. A
 * 200 response is parsed and the whole accumulated list is reported; other statuses and failures
 * report null.
 */
package cn.ixrelia.creprice.tmpradar;

import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.tmp.BaseXmlParser;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;

public class HousingInfoRequestController extends AsyncHttpRequestControllerBase{

	// 获取楼盘数据并解析数据
	protected HousingInfoDataParser mHouseingXmlParser = new HousingInfoDataParser();
	private HousingRequestInfo mRequestInfo = null;

	public HousingInfoRequestController() {
		super();
	}
	
	public HousingInfoRequestController(SimpleOnHttpRequestListener requestListener){
		super();
		mRequestListener = requestListener;
	}

	public HousingInfoDataParser getmHouseingInfoDataParser() {
		return mHouseingXmlParser;
	}

	// 算出显示的真实均价数据(带单位)
	public String getRealAveragePrice(int housingFlag) {
		return mHouseingXmlParser.getRealAveragePrice(housingFlag);
	}
	
	// 获取当前有效均价(不带单位)
	public String getRealAveragePriceNUnit(int housingFlag) {
			return mHouseingXmlParser.getRealAveragePriceNUnit(housingFlag);
		}

	public void startRequestHousingInfo(HousingRequestInfo requestInfo, String cityCode) {
		mHouseingXmlParser.clearData();

		mRequestInfo = requestInfo;
		// Writes into the caller's object, which is then reused for later pages.
		mRequestInfo.cityCode = cityCode;

		// The sort key is always "d1", whatever the caller set.
		requestInfo.oB = "d1";
		requestHousingInfo(requestInfo);	//http请求

		if (mRequestListener != null) {
			mRequestListener.onRequestStarted();
		}
	}

	public boolean requestMoreHousingInfoData() {
		boolean requestMore = false;

		// Example: total "250" with 100 entries collected moves page "1" to "2". A non-numeric
		// total makes Integer.parseInt throw NumberFormatException.
		if (!StringUtils.isEmpty(mHouseingXmlParser.getmTotal())
				&& Integer.parseInt(mHouseingXmlParser.getmTotal()) > mHouseingXmlParser.getmHaList().size()) {
			mRequestInfo.page = "" + (Integer.parseInt(mRequestInfo.page) + 1);
			requestHousingInfo(mRequestInfo);	//http请求
			requestMore = true;
		}

		return requestMore;
	}

	private void requestHousingInfo(HousingRequestInfo requestInfo) {
		if (requestInfo != null) {
			RequestParams params = new RequestParams();
			params.put("haclcode", "pa");
			params.put("keyword", requestInfo.keyWords);
			params.put("hapic", requestInfo.haPic);
			params.put("ob", requestInfo.oB);
			// The page size sent is always 100 and is written back into the request.
			requestInfo.perCount = "100";
			params.put("percount", requestInfo.perCount);
			params.put("page", requestInfo.page);
			params.put("location", requestInfo.location);
			get("/webservice/dealhalist_sec.html", true, true, requestInfo.cityCode, params);
		}
	}

	/**
	 * Reports the parser's full accumulated list, not the hList argument, so listeners see every
	 * page so far.
	 */
	protected void onNeedRequestMoreHousingInfo(int statusCode, ArrayList<HaEntity> hList) {
		if (mRequestListener != null) {
			mRequestListener.onRequestFinished(statusCode, mHouseingXmlParser.getmHaList());
		}
	}

	
	// 异步  重写------------------------------------------------------------
	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only 200 is parsed; any other status reaching here is reported as finished with a null
		// list.
		if (statusCode == HttpStatus.SC_OK) {
			// new String(bytes) decodes the body with the platform default charset.
			mHouseingXmlParser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<HaEntity>() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onFinished(ArrayList<HaEntity> housingInfoData) {
					onNeedRequestMoreHousingInfo(HttpStatus.SC_OK, housingInfoData);
				}
			});
		} else {
			if (mRequestListener != null) {
				mRequestListener.onRequestFinished(statusCode, null);
			}
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody) {
		if (mRequestListener != null) {
			mRequestListener.onRequestFinished(statusCode, null);
		}
	}
}
