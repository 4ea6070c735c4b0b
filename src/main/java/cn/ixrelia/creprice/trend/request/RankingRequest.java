/*
 * Requests one ranking list for the city in BasicInfo. It passes the parsed RankingResult, with
 * the order that was asked for, to a weakly held RankingCallback. The query carries the statistic
 * dimension, rank type, property type and city, then the common fields. A non-200 reply reaches
 * onError2 only when it carries an error detail.
 */
package cn.ixrelia.creprice.trend.request;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.RankingResult;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.callback.RankingCallback;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * ranking business
 * 
 */

public class RankingRequest extends BaseRequest {
	private final WeakReference<RankingCallback> listenerRef;

	public RankingRequest(RankingCallback listener) {
		this.listenerRef = new WeakReference<RankingCallback>(listener);
	}
	/**
	 * 
	 * @param rankDimesionType 自定义统计维度
	 * @param rankType 排行类型，townrank时附带区域
	 * @param orderBy  排序方式
	 */
	public void requestRanking(final BasicInfo bi, String rankDimesionType,
			String rankType, final String orderBy) {
		try {
			Map<String, String> params = UrlUtil.createApiKeyParams(Util
					.getApiKey());
			
			params.put("statType", rankDimesionType);
			params.put("rankType", rankType);
			params.put("propType", String.valueOf(bi.getProducttype()));
			params.put("version", "1.0");
			// orderBy is optional and sent only when non-empty. It is echoed to onRankingLoaded so
			// the caller can tell which ordering a reply answers.
			if(!Util.isEmpty(orderBy)){
				params.put("orderBy", orderBy);
			}
			params.put("city", bi.getCityCode());
			// Only the "townrank" type is narrowed to a district, taken from the region code.
			if("townrank".equals(rankType)){
				params.put("district", bi.getRegioncode());
			}
			addCommonParams(params);

			String url = Network.getUrl(Network.RequestID.get_ranking);
			OkHttpRequest request = new OkHttpRequest(url, params, 0);
			NetController.getInstance().enqueue(request.build(), new StatusCallback() {
				@Override
				public void onResponse(int statusCode, String data) {
					// The listener is checked first, so once it is collected the reply is dropped
					// without parsing.
					if (listenerRef.get() != null) {
						if (HttpURLConnection.HTTP_OK == statusCode) {
							RankingResult result = (RankingResult) ApiResponseParser.parseRanking(data);
							listenerRef.get().onRankingLoaded(orderBy, result);
						} else {
							ErrorInfo item = (ErrorInfo) ApiResponseParser.parseErrorResponse(data);
							if (item != null && item.getDetail() != null) {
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
}
