package cn.ixrelia.creprice.trend.activity;

import android.os.Bundle;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.fragment.WebTrendFragment;
import cn.ixrelia.creprice.util.BaseTrendChartConfig;

/**
 * Base of the trend screens (nearby, city, district, town, estate): the trend page
 * (WebTrendFragment) of the place in the extra "info", of the page type that the screen gives in
 * one of its hooks (initPageType, loadTrendData, loadData or loadContent) through updatePageType,
 * setupPage or loadPage.
 */
public class BaseTrendActivity extends TrendBasicActivity {
    protected BaseTrendChartConfig.PageType pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_trend);
        initPageType();
        loadTrendData();
        loadData();
        loadContent();
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("info", getIntent().getSerializableExtra("info"));
            args.putSerializable("type", pageType);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.trend_container, WebTrendFragment.Companion.newInstance(args))
                    .commit();
        }
    }

    public void initPageType() {
    }

    public void loadTrendData() {
    }

    public void loadData() {
    }

    public void loadContent() {
    }

    public void updatePageType(BaseTrendChartConfig.PageType type) {
        pageType = type;
    }

    public void setupPage(BaseTrendChartConfig.PageType type) {
        updatePageType(type);
    }

    public void loadPage(BaseTrendChartConfig.PageType type) {
        updatePageType(type);
    }
}
