package cn.ixrelia.creprice.presenter.contact;

import cn.ixrelia.creprice.entity.AnalysisResult;
import cn.ixrelia.creprice.entity.BasicInfo;
import com.ixlezo.entity.DistributionResult;
import cn.ixrelia.creprice.entity.TrendResult;

/**
 * Defines a fetch contract and a view contract for trend data. ITrendApi methods return void,
 * unlike the RequestHandle-returning nearby contract, which leaves ITrendView's show callbacks and
 * the inherited showError as this contract's path for results.
 */
public interface TrendContact {
    interface ITrendApi{
        void fetchTrendData(BasicInfo info, String cityCode);
        void fetchDistributionData(BasicInfo info, int startTime, int endTime) ;
        void fetchAnalysistData(BasicInfo info, int type, int cntPerPage);
        void cancleAllReq();
    }

    interface ITrendView extends IBaseView{
        void showTopTrend(TrendResult trendResult);
        void showDistributionChart(int cntPerPage, DistributionResult trendResult,int increase);
        void showAnalysisChart(int typetag, AnalysisResult trendResult, int cntPerPage) ;
        void uploadPhotoSuccess();
    }
}
