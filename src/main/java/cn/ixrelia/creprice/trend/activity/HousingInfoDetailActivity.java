/*
 * Trend screen whose content is the page loaded for the HA page type.
 */
package cn.ixrelia.creprice.trend.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class HousingInfoDetailActivity extends BaseTrendActivity {

    @Override
    public void loadContent() {
        loadPage(BaseTrendChartConfig.PageType.HA);
    }
}
