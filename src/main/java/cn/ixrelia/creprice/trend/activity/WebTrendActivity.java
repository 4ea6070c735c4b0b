package cn.ixrelia.creprice.trend.activity;

/**
 * The trend page as a screen (a BaseTrendActivity), under the name that the report screens
 * extend.
 */
public class WebTrendActivity extends BaseTrendActivity {
}
