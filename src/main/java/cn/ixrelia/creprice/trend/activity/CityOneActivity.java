/*
 * Trend page that loads its data by setting up the shared page as CITY_ONE.
 */
package cn.ixrelia.creprice.trend.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

public class CityOneActivity extends BaseTrendActivity {

	@Override
	public void loadTrendData() {
		setupPage(BaseTrendChartConfig.PageType.CITY_ONE);

	}



}
