/*
 * Trend-chart screen whose requestCallPermission only sets the CITY_ONE page type.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class CityOneActivity extends BaseTrendChartActivity {

	@Override
	public void requestCallPermission() {
		setPageType(BaseTrendChartConfig.PageType.CITY_ONE);
	}

}
