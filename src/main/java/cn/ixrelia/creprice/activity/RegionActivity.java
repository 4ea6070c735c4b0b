/*
 * Sets up the shared trend-chart screen at district level: requestCallPermission assigns five
 * event codes and sets the page type to DISTRICT.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class RegionActivity extends BaseTrendChartActivity {

    @Override
    public void requestCallPermission() {
        eventCodeHouse = "201018";
        eventCodeShop = "201019";
        eventCodeOffice = "201020";
        eventCodeSale = "201017";
        eventCodeLease = "201018";
        setPageType(BaseTrendChartConfig.PageType.DISTRICT);
    }
}
