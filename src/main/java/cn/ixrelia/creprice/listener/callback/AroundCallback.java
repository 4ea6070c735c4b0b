/*
 * Receives the results of lookups about a place's surroundings: around info, housing info with its
 * basic info, trend results, housing lists and map rankings. onAroundEmpty and onAroundError
 * report no data and failure apart from the inherited error methods.
 */
package cn.ixrelia.creprice.listener.callback;

import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.trend.callback.ErrorCallback;

import java.util.List;

public interface AroundCallback extends ErrorCallback {
    void onAroundInfo(AroundInfo aroundInfo);

    void onHaInfo(HaInfo haInfo, BasicInfo basicInfo);

    void onTrendResult(TrendResult trendResult, BasicInfo basicInfo);

    /**
     * isRefresh tells the listener which kind of load produced this list.
     */
    void onHaList(boolean isRefresh, List<HaInfo> haInfoList);

    void onMapRanking(MapRankingResult mapRankingResult);

    void onAroundEmpty();

    void onMapRankingUpdate(MapRankingResult mapRankingResult);

    void onMapRankingSummary(MapRankingResult mapRankingResult);

    /**
     * The summary list comes with a residential cost given as an int.
     */
    void onAroundSummary(List<AroundSummaryItem> aroundSummaryList, int residentialCost);

    void onAroundError();
}
