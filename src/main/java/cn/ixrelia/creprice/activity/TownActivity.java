/*
 * Sets the shared trend-chart screen's page type to TOWN in requestCallPermission.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class TownActivity extends BaseTrendChartActivity {

    @Override
    public void requestCallPermission() {
        setPageType(BaseTrendChartConfig.PageType.TOWN);
    }
}
