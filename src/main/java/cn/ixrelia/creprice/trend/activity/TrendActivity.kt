/*
 * Makes the shared trend chart screen show the near-term view by passing the NEAR page type
 * through the base class's page-type hook.
 */
package cn.ixrelia.creprice.trend.activity

import cn.ixrelia.creprice.util.BaseTrendChartConfig

/**
 * 查询近期指数统计的图表
 */
class TrendActivity : BaseTrendActivity() {

    /**
     * 设置页面类型为近期
     */
    override fun initPageType() {
        updatePageType(BaseTrendChartConfig.PageType.NEAR)
    }

}
