package cn.ixrelia.creprice.data;

import com.ixlezo.entity.AnalysisResult;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.TrendResult;

import cn.ixrelia.creprice.basic.entity.AnalysisInfoResult;
import cn.ixrelia.creprice.basic.entity.DistributionInfoResult;
import cn.ixrelia.creprice.data.request.TrendRequest;
import cn.ixrelia.creprice.trend.data.TrendDataLoader;
import cn.ixrelia.creprice.trend.data.callback.TrendDataCallback;

import java.util.List;

/**
 * 走势页的数据请求：即trend.data.TrendDataLoader，答复按请求的供给/关注交给TrendRequest.Callback。
 */
public class TrendDataRequester extends TrendDataLoader {

    public TrendDataRequester(final TrendRequest.Callback callback) {
        super(new TrendDataCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFinish() {
            }

            @Override
            public void onRequestError(String message) {
                callback.onRequestError(message);
            }

            @Override
            public void onTrendInfoLoaded(TrendResult result, String type) {
                callback.onTrendResult(result);
            }

            @Override
            public void onTrendInfoFailed(String message) {
                callback.onRequestError(message);
                callback.onTrendResult(null);
            }

            @Override
            public void onAnalysisLoaded(int what, AnalysisInfoResult result, int key, BasicInfo info) {
                callback.onAnalysisResult(what, result == null ? null : info.isSupply()
                        ? first(result.getSupply(), result.getSupplyList()) : first(result.getFollow(), result.getFollowList()), key, info);
            }

            @Override
            public void onDistributionLoaded(int what, DistributionInfoResult result, int key, BasicInfo info) {
                callback.onDistributionResult(what, result == null ? null
                        : info.isSupply() ? result.getSupply() : result.getFollow(), key, info);
            }

            @Override
            public void onHouseTypeTrendLoaded(HouseTypeTrendData data, String type) {
                callback.onHouseTypeDataLoaded(data, type);
            }

            @Override
            public void onUploadSuccess() {
                callback.onUploadSuccess();
            }
        });
    }

    public void loadTrend(BasicInfo info, String type) {
        loadTrendInfo(info, type);
    }

    public void loadHouseTypeData(BasicInfo info, String type) {
        loadHouseTypeTrend(info, type);
    }

    public void cancelRequests() {
        cancelAll();
    }

    /** The half as the parser gives it: one object, or a list whose first entry is the place (later ones are merged districts). */
    private static AnalysisResult first(AnalysisResult one, List<AnalysisResult> list) {
        return one != null || list == null || list.isEmpty() ? one : list.get(0);
    }
}
