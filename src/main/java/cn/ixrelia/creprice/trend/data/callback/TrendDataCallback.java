package cn.ixrelia.creprice.trend.data.callback;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.TrendResult;

import cn.ixrelia.creprice.basic.entity.AnalysisInfoResult;
import cn.ixrelia.creprice.basic.entity.DistributionInfoResult;

/**
 * The answers of TrendDataLoader, on the main thread. A failed analysis or distribution request
 * is reported with a null result after onRequestError.
 */
public interface TrendDataCallback {
    void onRequestStart();

    void onRequestFinish();

    void onRequestError(String message);

    /**
     * The summary of one side, type "forsale" or "lease".
     */
    void onTrendInfoLoaded(TrendResult result, String type);

    void onTrendInfoFailed(String message);

    void onAnalysisLoaded(int what, AnalysisInfoResult result, int key, BasicInfo info);

    void onDistributionLoaded(int what, DistributionInfoResult result, int key, BasicInfo info);

    /**
     * Prices ("price") or shares ("rate") by room count.
     */
    void onHouseTypeTrendLoaded(HouseTypeTrendData data, String type);

    void onUploadSuccess();
}
