package cn.ixrelia.creprice.data.callback;

import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityRankList;
import com.ixlezo.entity.DistrictRankList;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.TownInfoList;
import com.ixlezo.entity.TrendResult;

import java.util.List;

/**
 * 首页地图（NearbyActivity）的数据回调：NearbyRequester的各个请求的结果。
 */
public interface NearbyCallback {

    interface Listener {
        void onTrendResult(TrendResult result, BasicInfo info);

        /** 某位置上的小区；没有时ha为null。 */
        void onHaSelected(HaInfo ha, BasicInfo info);

        void onHaListLoaded(List<HaInfo> haInfos);

        void onAroundSummary(List<AroundSummaryItem> items, int total);

        void onAroundInfo(AroundInfo arountInfo);

        void showDistrictRank(DistrictRankList rankList);

        void showCityRank(CityRankList rankList);

        void showTownRank(TownInfoList townList);

        void onTownCleared();
    }
}
