/*
 * Trend chart screen whose requestCallPermission override only sets the page type to CITY.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class CityActivity extends BaseTrendChartActivity {
    @Override
    public void requestCallPermission() {
        setPageType(BaseTrendChartConfig.PageType.CITY);
    }
}
