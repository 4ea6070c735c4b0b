package cn.ixrelia.creprice.trend.callback;

import cn.ixrelia.creprice.basic.entity.RankingResult;

/**
 * Answer of RankingRequest, with the order it was asked for.
 */
public interface RankingCallback extends ErrorCallback {
    void onRankingLoaded(String orderBy, RankingResult result);
}
