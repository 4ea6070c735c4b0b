/*
 * Asks the server whether a search for the place in BasicInfo is allowed and reports the answer to
 * a weakly held SearchAllowCallback. The place is given by whichever of city, district, town and
 * ha id are set, along with trade type, property type and the common fields.
 */
package cn.ixrelia.creprice.trend.request;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.SearchAllowResult;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.callback.SearchAllowCallback;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Map;

public class SearchCheckRequest extends BaseRequest {
	private final WeakReference<SearchAllowCallback> listenerRef;

	public SearchCheckRequest(SearchAllowCallback listener) {
		this.listenerRef = new WeakReference<SearchAllowCallback>(listener);
	}

	/**
	 * @param bi
	 *            the basicInfo
	 */
	public void checkSearchResult(BasicInfo bi) {
		try {
			Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
			params.put("propType",String.valueOf(bi.getProducttype()));
			params.put("tradeType", bi.getHousingflag() == 0 ? "forsale"
                    : "lease");
            params.put("version", "1.0");
			
			// Each place level is sent only when non-empty, so any mix of levels can be given.
			if(!Util.isEmpty(bi.getCityCode())){
				params.put("city", bi.getCityCode());
			}
			if(!Util.isEmpty(bi.getRegioncode())){
				params.put("district", bi.getRegioncode());
			}
			if(!Util.isEmpty(bi.getTownCode())){
				params.put("town", bi.getTownCode());
			}
			if(!Util.isEmpty(bi.getHaid())){
				params.put("ha", bi.getHaid());
			}
			addCommonParams(params);

			String url = Network.getUrl(Network.RequestID.check_search_result);
			OkHttpRequest request = new OkHttpRequest(url, params, 0);
			NetController.getInstance().enqueue(request.build(), new StatusCallback() {
				@Override
				public void onResponse(int statusCode, String data) {
					try {
						if (listenerRef.get() != null) {
							// The status decides the callback. 200 parses the body for
							// onSearchAllowed; 403 calls onSearchNotAllowed without reading the
							// body. Any other status reaches onError2 only when an error detail
							// parses.
							if (HttpURLConnection.HTTP_OK == statusCode) {
								SearchAllowResult result = (SearchAllowResult) ApiResponseParser.parseSearchAllow(data);
								listenerRef.get().onSearchAllowed(result);
							}else if(HttpURLConnection.HTTP_FORBIDDEN == statusCode){
								listenerRef.get().onSearchNotAllowed();
							}else {
								ErrorInfo item = (ErrorInfo) ApiResponseParser.parseErrorResponse(data);
								if (item != null && item.getDetail() != null) {
									listenerRef.get().onError2(item.getDetail());
								}
							}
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
