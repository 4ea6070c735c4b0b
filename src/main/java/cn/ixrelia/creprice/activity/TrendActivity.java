/*
 * Sets the shared trend-chart screen's page type to NEAR in requestCallPermission.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class TrendActivity extends BaseTrendChartActivity {

    @Override
    public void requestCallPermission() {
        setPageType(BaseTrendChartConfig.PageType.NEAR);
    }
}
