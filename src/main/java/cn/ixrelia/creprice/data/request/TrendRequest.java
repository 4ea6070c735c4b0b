package cn.ixrelia.creprice.data.request;


import com.ixlezo.entity.AnalysisResult;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.DistributionResult;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.TrendResult;

/**
 * 走势页的请求回调（TrendDataRequester的答复，主线程）。
 */
public interface TrendRequest {

    interface Callback {
        void onTrendResult(TrendResult trendResult);

        /** 供给或关注的一半，按basicInfo2.isSupply()；失败时为null。 */
        void onAnalysisResult(int type, AnalysisResult analysisResult, int sequence, BasicInfo basicInfo);

        void onDistributionResult(int type, DistributionResult distributionResult, int sequence, BasicInfo basicInfo);

        void onHouseTypeDataLoaded(HouseTypeTrendData data, String requestKey);

        void onRequestError(String message);

        void onUploadSuccess();

        void onUploadFailed();

        void onUploadCancelled();

    }
}
