package cn.ixrelia.creprice.trend.activity;

/**
 * 基本的走势报告Activity
 */

public abstract class BaseTrendChartActivity extends WebTrendActivity {
}
