package cn.ixrelia.creprice.trend.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

/**
 * 乡镇行情页
 */
public class TownActivity extends BaseTrendActivity {

    @Override
    public void loadData() {
        // Loads the town-level trend page.
        loadPage(BaseTrendChartConfig.PageType.TOWN);
    }
}
