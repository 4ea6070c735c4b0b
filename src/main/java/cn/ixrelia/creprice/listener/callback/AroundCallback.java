package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.basic.entity.AroundInfo;
import cn.ixrelia.creprice.basic.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.entity.BasicInfo;
import cn.ixrelia.creprice.basic.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import cn.ixrelia.creprice.basic.entity.TrendResult;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

import java.util.List;

public interface AroundCallback extends ErrorCallback {
    void onAroundInfo(AroundInfo aroundInfo);

    void onHaInfo(HaInfo haInfo, BasicInfo basicInfo);

    void onTrendResult(TrendResult trendResult, BasicInfo basicInfo);

    void onHaList(boolean isRefresh, List<HaInfo> haInfoList);

    void onMapRanking(MapRankingResult mapRankingResult);

    void onAroundEmpty();

    void onMapRankingUpdate(MapRankingResult mapRankingResult);

    void onMapRankingSummary(MapRankingResult mapRankingResult);

    void onAroundSummary(List<AroundSummaryItem> aroundSummaryList, int residentialCost);

    void onAroundError();
}
