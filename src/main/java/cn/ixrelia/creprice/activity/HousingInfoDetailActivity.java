/*
 * Hook on the inherited trend chart screen that sets five analytics event codes and selects the HA
 * page type when called.
 */
package cn.ixrelia.creprice.activity;

import cn.ixrelia.creprice.util.BaseTrendChartConfig;

/**
 * 房价 - 资讯 - 详情
 */
public class HousingInfoDetailActivity extends BaseTrendChartActivity {




    @Override
    public void requestCallPermission() {
        eventCodeHouse = "201024";
        eventCodeShop = "201025";
        eventCodeOffice = "201026";
        eventCodeSale = "201023";
        eventCodeLease = "201022";
        setPageType(BaseTrendChartConfig.PageType.HA);
    }

}
