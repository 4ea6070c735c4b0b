/*
 * Loads the trend page in district mode whenever the base activity asks for data.
 */
package cn.ixrelia.creprice.trend.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class RegionActivity extends BaseTrendActivity {

    @Override
    public void loadData() {
        loadPage(BaseTrendChartConfig.PageType.DISTRICT);
    }
}
