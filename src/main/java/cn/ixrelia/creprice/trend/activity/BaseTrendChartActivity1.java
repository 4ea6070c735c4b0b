/*
 * Shows a price-trend page for a city, district, town, housing estate or nearby area. The page has
 * a swipeable sale/lease summary card, three product tabs (11, 22, 21) and a set of line and bar
 * charts keyed by the integers 30 to 42. Loading runs as a chain of TrendDataLoader callbacks:
 * loadData asks for the sale and lease summaries, onTrendInfoLoaded starts the type-30 price
 * request once both are back, and handleAnalysisResult then fans out the remaining chart requests.
 * Each path that calls reloadAnalysis first raises requestKey, so onAnalysisLoaded drops replies
 * from an older chain, and receivedResponseCount against expectedResponseCount decides when the
 * refresh spinner stops. Chart data is built on a thread pool whose queue can be emptied, each
 * chart is locked while series are added, and handleMessage redraws and reveals charts; the
 * mutable basicInfo holds the current query and is cloned before analysis requests and before
 * other screens are opened.
 */
package cn.ixrelia.creprice.trend.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.activity.HaListActivity;
import cn.ixrelia.creprice.activity.RankingActivity;
import cn.ixrelia.creprice.activity.RegionRankingActivity;
import cn.ixrelia.creprice.activity.SearchActivity;
import cn.ixrelia.creprice.activity.SecondhandActivity;
import cn.ixrelia.creprice.basic.common.AppState;
import cn.ixrelia.creprice.basic.common.CoordinateConverter;
import cn.ixrelia.creprice.basic.entity.AnalysisInfoResult;
import com.ixlezo.entity.AnalysisItemData;
import com.ixlezo.entity.AnalysisResult;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CityTrendItem;
import cn.ixrelia.creprice.tmp.DetailImgEntity;
import cn.ixrelia.creprice.basic.entity.DistributionInfoResult;
import com.ixlezo.entity.DistributionItemData;
import com.ixlezo.entity.DistributionResult;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HouseTypeTreadItem;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.LocationInfo;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.PrefsHelper;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.R;
import cn.ixrelia.creprice.trend.adapter.ChartPagerAdapter;
import cn.ixrelia.creprice.trend.adapter.TrendPagerAdapter;
import cn.ixrelia.creprice.trend.data.TrendDataLoader;
import cn.ixrelia.creprice.trend.data.callback.TrendDataCallback;
import cn.ixrelia.creprice.util.BaseTrendChartConfig;
import cn.ixrelia.creprice.trend.util.ChartHelper;
import cn.ixrelia.creprice.trend.util.LoginHelper;
import cn.ixrelia.creprice.trend.util.NumberFormatUtil;
import cn.ixrelia.creprice.trend.util.ScreenshotUtil;
import cn.ixrelia.creprice.trend.util.TrendChartUtils;
import cn.ixrelia.creprice.trend.util.UploadParams;
import cn.ixrelia.creprice.trend.view.ScaleViewPager;
import cn.ixrelia.creprice.trend.widget.BuyDataDialog;
import cn.ixrelia.creprice.trend.widget.CommentDialog;

import com.baidu.mapapi.model.LatLng;
import com.chenenyu.router.Router;
import com.baidu.mapapi.utils.DistanceUtil;
import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.seltarel.AccountManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base: subclasses supply beforeCreate, which onCreate calls before the layout is set.
 * Implementing TrendDataCallback lets TrendDataLoader report back through onTrendInfoLoaded,
 * onAnalysisLoaded, onDistributionLoaded, onHouseTypeTrendLoaded and onRequestError. The page
 * types, radius tables and pool size are read from BaseTrendChartConfig.
 */
public abstract class BaseTrendChartActivity1 extends BuyActivity implements TrendDataCallback, BaseTrendChartConfig {
    private TextView haCountText;//分析样本 楼盘小区数
    private TextView newHaCountText;//新楼盘数
    private LinearLayout noDataLayout;
    private LinearLayout loadFailLayout;
    private TextView reloadText;
    private ImageView buyVipImage;
    private View analysisView;
    private LinearLayout trendLayout;
    private TextView chartOneUnitText;
    private RelativeLayout chartOneLayout;
    private TextView chartOneTitleText;
    private TextView chartTwoUnitText;
    private RelativeLayout chartTwoLayout;
    private TextView allNoDataText;
    private LinearLayout chartThreeContainer;
    private TextView chartThreeUnitText;
    private RelativeLayout chartThreeLayout;
    protected TrendPagerAdapter pagerAdapter;
    private TextView chartThreeNoDataText;
    private TextView chartFourUnitText;
    private RelativeLayout chartFourLayout;
    /**
     * Guards photo uploads. onActivityResult starts an upload only while this is 0 and raises it
     * to 1; onUploadSuccess and onRequestError set it back to 0, so one upload runs at a time.
     */
    private int uploadingCount;
    private TextView chartFourNoDataText;
    private LinearLayout chartFiveContainer;
    private ViewPager descriptionPager;
    private TextView priceQuestionText;
    private TextView detailText;
    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime;
    private TextView chartFiveUnitText;
    private View titleLeftView;
    /**
     * Radius last chosen in the distance spinner, also written into basicInfo. In onClick, an HA
     * page with 0 here keeps secondflag 1 when the listing screen is opened.
     */
    private int selectedDistance;
    private RelativeLayout chartFiveLayout;
    private View titleRightView;
    private TextView chartFiveNoDataText;
    private ImageView backImage;
    private TextView distributionTitleText;
    private ImageView searchImage;
    private LinearLayout chartSevenContainer;
    /**
     * Fallback for initBasicInfo when the intent carries neither a "baseInfo" nor an "info" extra.
     * If it is also null, a query is built from the stored city instead.
     */
    BasicInfo defaultInfo;
    private ImageView cameraImage;
    private TextView chartSevenUnitText;
    private ImageView shareImage;
    private RelativeLayout chartSevenLayout;
    private int newHaCount;
    private TextView cityText;//城市名称
    private TextView cityMenuText;//城市菜单
    private TextView chartSevenNoDataText;
    private int haCount;
    private TextView houseTab;
    private TextView chartSixUnitText;
    /**
     * 截屏top区域
     */
    private LinearLayout captureTopLayout;
    private TextView shopTab;
    private RelativeLayout chartSixLayout;
    /**
     * 底部折线图嵌套总父线性
     */
    private LinearLayout chartOneContainer;
    private TextView officeTab;
    private LinearLayout rentSaleChartContainer;
    private TextView titleText;
    private TextView rentSaleRatioQuestionText;//租售比tips
    /**
     * Posted 500 ms after each page selection of summaryPager. It reads the pager's current item
     * when it runs, not when it was posted, so it applies whichever side is showing by then.
     * onDestroy removes it.
     */
    private Runnable pageSwitchRunnable;
    private TextView cityNameText;
    private TextView chartSixNoDataText;
    private TextView districtNameText;
    private LinearLayout rateChartContainer;
    private Spinner distanceSpinner;
    private TextView rateUnitText;
    private ScaleViewPager summaryPager;
    private RelativeLayout rateChartLayout;
    private ImageView indicatorFirst;
    private TextView rateNoDataText;
    private ImageView indicatorSecond;
    private LinearLayout housePriceChartContainer;
    private TextView totalPriceTipText;//平均总价 标题
    private TextView housePriceUnitText;
    private TextView totalPriceText;//平均总价数值
    private RelativeLayout housePriceChartLayout;
    private TextView rentSaleRatioText;
    private TextView housePriceNoDataText;
    private TextView listingTipText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView listingCountText;
    private ScrollView scrollView;
    private LinearLayout rankContainer;
    private TextView nationalRankText;
    private TextView districtRankText;
    private TextView nearHaText;
    private LinearLayout analysisSampleLayout;
    private TextView townRankText;
    /**
     * The live query: product, sale flag, price type, distance, city and area. Tabs, the
     * sale/lease pager, the spinner and the city picker all change it in place. Analysis requests
     * and opened screens get clones, so changes they make do not leak back here.
     */
    public BasicInfo basicInfo = null;
    /**
     * Event ids passed to PageStatistics.onEvent when switchProductType moves to product 11, 22 or
     * 21. The two ids below are sent when the summary pager settles on its first or second page.
     */
    String houseEventId = "201012";
    String shopEventId = "201013";
    String officeEventId = "201014";
    //切换到出售
    String saleEventId = "201010";
    //切换到出租
    String leaseEventId = "201011";
    /**
     * 统计页面
     */
    private String pageName = "城市行情页面";
    private LineChart lineChartOne = null;
    private LineChart lineChartTwo = null;
    private LineChart lineChartThree = null;
    private LineChart lineChartSix = null;
    private BarChart barChartFive = null;
    private BarChart barChartSeven = null;
    private BarChart supplyBarChart = null;
    private LineChart housePriceLineChart = null;
    private HorizontalBarChart rateBarChart = null;
    private ChartHelper chartHelper = null;
    private ActivityTipHelper tipHelper = null;//loading类
    /**
     * The two cards of summaryPager, added in this order in initHeaderViews. onTrendInfoLoaded
     * fills the sale info (plus the new-building info for product 11) on the first card and the
     * lease info on the second; onTrendInfoFailed clears both.
     */
    private CityTrendItem saleTrendItem = new CityTrendItem();
    private CityTrendItem leaseTrendItem = new CityTrendItem();
    /**
     * 页面类型
     */
    private BaseTrendChartConfig.PageType pageType = BaseTrendChartConfig.PageType.CITY;
    private TrendDataLoader dataLoader = null;
    private int requestKey = 0; // 用来标识数据请求的序号
    /**
     * Set when an ordinary type-30 sale series (price type other than 3) is drawn, and cleared
     * when that request comes back empty. The later new-building reply reads it to decide whether
     * the whole trend area turns into the no-data panel.
     */
    private boolean hasSaleData = false;
    /**
     * Supply results of the ordinary type-30 sale request, one for the page's own area and one for
     * merged districts. handleAnalysisResult writes them and drawLineChart reads them on pool
     * threads when the type-37 chart is drawn, hence volatile.
     */
    private volatile AnalysisResult supplyResult = null;
    private volatile AnalysisResult mergedSupplyResult = null;
    /**
     * Largest y value among type-30 sale series drawn since the last reset. It is reset to 0.0 on
     * pull-to-refresh, on a sale/lease switch and when fresh summary data arrives.
     */
    private double maxPriceValue = 0.0;
    private CityInfo selectedCity = null;
    private String selectedCityCode = null;
    /**
     * Created in onCreate with taskQueue as its work queue and shut down in onDestroy.
     * runInBackground stops handing it work once it is shut down.
     */
    private ExecutorService executor = null;//线程池
    private int expectedResponseCount = 0; // 要查询的请求总数
    private int receivedResponseCount = 0; // 已经返回的数据数量
    private TrendChartUtils chartUtils = null;
    /**
     * Counts global-layout callbacks from the three title views. adjustTitleLayout measures only
     * when this reaches exactly 3.
     */
    private int layoutCount = 0;
    /**
     * Replies to the two summary requests since loadData reset it, null replies included. The
     * chart chain starts, or the buy dialog shows, only on the second reply.
     */
    private int trendInfoResponseCount = 0;
    // 在切换按钮时禁止请求
    private boolean skipNextReload = false;
    //评论弹窗
    private CommentDialog commentDialog = null;
    /**
     * Work queue shared with executor. clearPendingTasks empties it so chart-building jobs queued
     * for an older query never start; jobs a pool thread has already taken still finish.
     */
    private LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * 切换不同的产品类型
     *
     * @param productType 产品类型
     */
    private void switchProductType(int productType) {
        // Tapping the tab that is already selected does nothing: no event, no reload.
        if (productType == basicInfo.getProducttype()) {
            return;
        }
        // Outstanding requests are cancelled through dataLoader and queued drawing jobs are
        // dropped before the product changes. Without this, queued work built for the old product
        // could still run after loadData rebuilds the page.
        dataLoader.cancelAll();
        clearPendingTasks();
        if (productType == 11) {
            PageStatistics.onEvent(this, houseEventId);
        } else if (productType == 22) {
            PageStatistics.onEvent(this, shopEventId);
        } else if (productType == 21) {
            PageStatistics.onEvent(this, officeEventId);
        }
        // Price type 3 is only an intermediate step of the sale chain, used for the new-building
        // series. Putting it back to 2 lets the new product's chain start from the ordinary sale
        // price.
        if (basicInfo.getPricetype() == 3 && basicInfo.getHousingflag() == 0) {
            basicInfo.setPricetype(2);
        }
        basicInfo.setProducttype(productType);
        // A product switch reloads the summaries as well, not just the charts. onTrendInfoLoaded
        // then redraws the tabs and restarts the chart chain.
        loadData();
    }

    /**
     * 按页面类型设置标题及排行入口
     */
    private void initTitle() {
        // Rank labels use 13sp on district pages and 15sp elsewhere. A city page that has a region
        // but no town switches to 13sp further down.
        setRankTextSize(pageType == BaseTrendChartConfig.PageType.DISTRICT);
        BaseTrendChartConfig.PageType type = pageType;
        if (type == BaseTrendChartConfig.PageType.CITY) {
            pageName = "城市行情页面";
            String title = basicInfo.getCityName();
            // On a city page a town name wins over a region name for the title, and each case
            // shows different rank entries. A town shows nearby estates and town rank. A region
            // shows town, national and district rank.
            if (!TextUtils.isEmpty(basicInfo.getTowname())) {
                title = basicInfo.getTowname();
                nearHaText.setVisibility(View.VISIBLE);
                townRankText.setVisibility(View.VISIBLE);
                nationalRankText.setVisibility(View.GONE);
                districtRankText.setVisibility(View.GONE);
                showCityAndDistrictName();
            } else if (!TextUtils.isEmpty(basicInfo.getRegionname())) {
                setRankTextSize(true);
                title = basicInfo.getRegionname();
                nearHaText.setVisibility(View.GONE);
                townRankText.setVisibility(View.VISIBLE);
                nationalRankText.setVisibility(View.VISIBLE);
                districtRankText.setVisibility(View.VISIBLE);
                showCityName();
            }
            cityText.setText(basicInfo.getCityName());
            titleText.setText(title + "行情");
            cityMenuText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_city_p), null,
                    null);
        } else if (type == BaseTrendChartConfig.PageType.CITY_ONE) {
            pageName = "城市行情页面";
            titleText.setText(basicInfo.getCityName() + "行情");
            cityText.setVisibility(View.INVISIBLE);
            backImage.setVisibility(View.VISIBLE);
            districtRankText.setVisibility(View.VISIBLE);
            townRankText.setVisibility(View.GONE);
            nationalRankText.setVisibility(View.VISIBLE);
            nearHaText.setVisibility(View.GONE);
            // Every page type except CITY hides this bottom bar.
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else if (type == BaseTrendChartConfig.PageType.DISTRICT) {
            pageName = "行政区行情页面";
            showCityName();
            titleText.setText(basicInfo.getRegionname() + "行情");
            cityText.setVisibility(View.INVISIBLE);
            backImage.setVisibility(View.VISIBLE);
            nearHaText.setVisibility(View.GONE);
            townRankText.setVisibility(View.VISIBLE);
            nationalRankText.setVisibility(View.VISIBLE);
            districtRankText.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else if (type == BaseTrendChartConfig.PageType.TOWN) {
            showCityAndDistrictName();
            pageName = "乡镇页面行情";
            cityText.setVisibility(View.INVISIBLE);
            backImage.setVisibility(View.VISIBLE);
            nearHaText.setVisibility(View.VISIBLE);
            townRankText.setVisibility(View.VISIBLE);
            nationalRankText.setVisibility(View.GONE);
            districtRankText.setVisibility(View.GONE);
            titleText.setText(basicInfo.getTowname() + "行情");
            nearHaText.setVisibility(View.VISIBLE);
            townRankText.setVisibility(View.VISIBLE);
            nationalRankText.setVisibility(View.GONE);
            districtRankText.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else if (type == BaseTrendChartConfig.PageType.NEAR) {
            pageName = "附近行情页面";
            // Without an address, the title is the current-location string. A long address is
            // shortened with Util.ellipsize to 10. The detail link appears only when a summary
            // type is known.
            if (NumberFormatUtil.isEmptyText(basicInfo.getAddr())) {
                titleText.setText(getResources().getString(R.string.cur_location));
            } else {
                titleText.setText(Util.ellipsize(basicInfo.getAddr(), 10));
                if (!TextUtils.isEmpty(basicInfo.getSummaryType())) {
                    detailText.setVisibility(View.VISIBLE);
                }
            }
            cityText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            pageName = "附近行情页面";
            nearHaText.setText("附近小区 >");
            nearHaText.setVisibility(View.VISIBLE);
            nationalRankText.setVisibility(View.GONE);
            districtRankText.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            // Near and HA pages get the distance spinner. It also writes the first radius into
            // basicInfo, and since onCreate runs initTitle before loadData, the first load uses
            // that radius.
            initDistanceSpinner(pageType);
        } else if (type == BaseTrendChartConfig.PageType.HA) {
            detailText.setVisibility(View.VISIBLE);
            pageName = "小区行情页面";
            titleText.setText(Util.ellipsize(basicInfo.getHaname(), 10));
            cityText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
            // HA pages swap search for the camera button and hide the whole rank row.
            cameraImage.setVisibility(View.VISIBLE);
            pageName = "小区行情页面";
            rankContainer.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            initDistanceSpinner(pageType);
        }
    }

    /**
     * 有数据时在后台绘制折线图，否则显示无数据
     */
    private void showLineChart(String seriesName, AnalysisResult result, int type, BasicInfo info) {
        // Layout, no-data text and unit are set here on the calling thread; only the drawing goes
        // to the pool. notifyChartReady is given 0, the same flag handleMessage reads from arg1
        // for line charts.
        if (result != null && result.getRows() != null && result.getRows().size() > 0) {
            getChartLayout(type).setVisibility(View.VISIBLE);
            getNoDataTextView(type).setVisibility(View.GONE);
            getUnitTextView(type).setText(result.getUnit());
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    drawLineChart(seriesName, result, type, info);
                    chartUtils.notifyChartReady(0, type);
                }
            });
        } else {
            // An empty reply hides the chart only if nothing has been drawn into it yet. Because
            // of this, an empty follow series does not wipe out a supply series already added to
            // the same chart.
            ChartData lineData = getLineChart(type).getLineData();
            if (lineData == null || Util.isEmptyList(lineData.getDataSets())) {
                getChartLayout(type).setVisibility(View.GONE);
                getNoDataTextView(type).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 有数据时在后台绘制柱状图，否则显示无数据
     */
    private void showBarChart(String seriesName, DistributionResult result, int type, BasicInfo info) {
        if (result != null && result.getRows() != null && result.getRows().size() > 0) {
            getChartLayout(type).setVisibility(View.VISIBLE);
            getNoDataTextView(type).setVisibility(View.GONE);
            // Type 33 bars are counts (套); the other distributions are percentages.
            getUnitTextView(type).setText(type == 33 ? "套" : "%");
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    drawBarChart(seriesName, result, type, info);
                    // 1 marks a bar chart, matching the non-zero arg1 branch in handleMessage.
                    chartUtils.notifyChartReady(1, type);
                }
            });
        } else {
            // Same rule as for line charts: the no-data text replaces the chart only when the
            // chart holds no data sets yet.
            ChartData barData = getBarChart(type).getBarData();
            if (barData == null || Util.isEmptyList(barData.getDataSets())) {
                getChartLayout(type).setVisibility(View.GONE);
                getNoDataTextView(type).setVisibility(View.VISIBLE);
            }
        }
    }

    //清除线程池中未执行的任务
    private void clearPendingTasks() {
        // Only jobs still waiting in the queue are removed; a job already taken by a pool thread
        // keeps running and may still draw. Any exception is printed and ignored.
        try {
            if (taskQueue != null && !taskQueue.isEmpty()) {
                taskQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置排行入口的字体大小
     */
    private void setRankTextSize(boolean isDistrict) {
        int size = isDistrict ? 13 : 15;
        districtRankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        nationalRankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        nearHaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        townRankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置当前选中的产品类型按钮样式
     *
     * @param productType int
     */
    private void updateProductTabs(int productType) {
        // The chosen tab gets the indicator and white text, and the other two lose both. A product
        // type other than 11, 21 or 22 leaves all three tabs unchanged.
        if (productType == 11) {
            setTabIndicator(houseTab);
            houseTab.setTextColor(getResources().getColor(R.color.trend_color_white));
            clearTabIndicator(shopTab);
            shopTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
            clearTabIndicator(officeTab);
            officeTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
        } else if (productType == 21) {
            setTabIndicator(officeTab);
            officeTab.setTextColor(getResources().getColor(R.color.trend_color_white));
            clearTabIndicator(shopTab);
            shopTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
            clearTabIndicator(houseTab);
            houseTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
        } else if (productType == 22) {
            setTabIndicator(shopTab);
            shopTab.setTextColor(getResources().getColor(R.color.trend_color_white));
            clearTabIndicator(houseTab);
            houseTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
            clearTabIndicator(officeTab);
            officeTab.setTextColor(getResources().getColor(R.color.creprice_light_white));
        }
    }

    /**
     * 不在当前定位区域且距离超过500米的未登录用户需先登录
     */
    private void checkLocationAccess() {
        // The page point defaults to basicInfo's latitude and longitude; only HA pages with a
        // location string replace it. Whether the page is the user's own area depends on page
        // type: town name, district code or city code is compared with the stored location. NEAR
        // pages, and HA pages, never count as the own area.
        LatLng pageLocation = new LatLng(basicInfo.getLatitude(), basicInfo.getLongitude());
        BaseTrendChartConfig.PageType type = pageType;
        boolean isCurrentArea = false;
        if (type == BaseTrendChartConfig.PageType.TOWN) {
            isCurrentArea = !TextUtils.isEmpty(AppState.locationInfo.getTownName())
                    && AppState.locationInfo.getTownName().equals(basicInfo.getTowname());
        } else if (type == BaseTrendChartConfig.PageType.DISTRICT) {
            isCurrentArea = AppState.locationInfo.getDistCode().equals(basicInfo.getRegioncode());
        } else if (type == BaseTrendChartConfig.PageType.CITY || type == BaseTrendChartConfig.PageType.CITY_ONE) {
            isCurrentArea = AppState.locationInfo.getCityCode().equals(basicInfo.getCityCode());
        } else if (type == BaseTrendChartConfig.PageType.HA && !TextUtils.isEmpty(basicInfo.getHaFJlocation())) {
            //小区位置格式为 经度,纬度
            String[] parts = basicInfo.getHaFJlocation().split(",");
            // The string holds longitude first, while LatLng takes latitude first, so "120.5,30.2"
            // becomes LatLng(30.2, 120.5). Any other number of parts keeps the default point.
            if (parts.length == 2) {
                pageLocation = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
            }
        }
        // The stored current location goes through CoordinateConverter.toBaidu before DistanceUtil
        // measures its distance to the page point.
        CoordinateConverter.Point current = CoordinateConverter.toBaidu(AppState.locationInfo.getLatitude(),
                AppState.locationInfo.getLongitude());
        double distance = DistanceUtil.getDistance(pageLocation, new LatLng(current.getLatitude(), current.getLongitude()));
        // Example: a district page for another district, 3 km away, with nobody signed in opens
        // login and finishes this screen. The same page for the user's own district, or any page
        // within 500 m, stays open. A signed-in user is never sent away.
        if (!isCurrentArea && distance > 500.0 && !AccountManager.getInstance().isLoggedIn()) {
            LoginHelper.toLogin();
            finish();
        }
    }

    /**
     * Only city-level pages touch the container here. It shows for the sale side of product 11 and
     * hides otherwise. On HA and NEAR pages, initCharts hides it.
     */
    private void updateRentSaleChartVisibility() {
        if (chartUtils.isCityLevel(pageType)) {
            if (basicInfo.getHousingflag() == 0 && basicInfo.getProducttype() == 11) {
                rentSaleChartContainer.setVisibility(View.VISIBLE);
            } else {
                rentSaleChartContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 版本变化后显示评论弹窗
     */
    private void showCommentDialog() {
        // The dialog shows when the value stored under "comment_version" differs from the app's
        // version code; isFinishing keeps it off a closing screen. The preference is not written
        // here, and this runs each time a load completes, so the dialog can come back on later
        // loads until the stored value matches.
        if (PrefsHelper.getInt(this, "comment_version") != Util.getVersionCode(this)) {
            try {
                if (!isFinishing()) {
                    commentDialog = new CommentDialog(this);
                    commentDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once the pool is shut down (after onDestroy) jobs are silently dropped, and any exception
     * from execute is printed rather than thrown.
     */
    private void runInBackground(Runnable runnable) {
        try {
            if (!executor.isShutdown()) {
                executor.execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制折线图
     */
    private void drawLineChart(String seriesName, AnalysisResult result, int type, BasicInfo info) {
        // Called on a pool thread from showLineChart, or on the callback path from
        // handleAnalysisResult for type 30. Any exception is printed and the chart keeps whatever
        // data it already had.
        try {
            String unit = result.getUnit();
            List<AnalysisItemData> rows = result.getRows();
            if (rows != null && rows.size() > 0) {
                LineChart chart = getLineChart(type);
                // Supply and follow series of one chart can be built at the same time on different
                // pool threads. Locking the chart keeps their additions to the shared LineData
                // from interleaving.
                synchronized (chart) {
                    // The type-37 supply reply draws supply, value and ratio lines in one go.
                    // Supply and value come from the type-30 sale result stored earlier (the
                    // main-area or merged-district copy); the ratio comes from this reply's rows.
                    if (type == 37 && info.isSupply()) {
                        if (!info.isMergeDist()) {
                            drawSupplyChart(supplyResult, rows, chart, info.isMergeDist());
                        } else {
                            drawSupplyChart(mergedSupplyResult, rows, chart, info.isMergeDist());
                        }
                    } else {
                        int supplyColor = getResources().getColor(R.color.trendline);
                        int followColor = !info.isSupply() ? getResources().getColor(R.color.line_chart_follow_color) : supplyColor;
                        // Price type 3 (the new-building series) uses the new-line color;
                        // otherwise supply and follow series get different colors.
                        int lineColor = info.getPricetype() == 3 ? getResources().getColor(R.color.trendlinenew) : followColor;
                        String unitLabel = chartHelper.getUnitLabel(unit);
                        //分区名称
                        String label = !Util.isBlank(result.getMergeName()) ? result.getMergeName() + seriesName : seriesName;
                        LineDataSet dataSet = chartHelper.createLineDataSet(chart, label, rows, unitLabel, lineColor);
                        // When createLineDataSet yields null, the chart is left as it was.
                        if (dataSet == null) {
                            return;
                        }
                        double maxValue = dataSet.getYMax();
                        LineData lineData = chart.getLineData();
                        if (lineData == null) {
                            lineData = new LineData();
                            chart.setData(lineData);
                        }
                        if (type == 30 && info.getHousingflag() == 0) {
                            // Keeps the larger of the stored peak and this series' peak, e.g.
                            // 52000 stored and 48000 here keeps 52000.
                            maxPriceValue = maxPriceValue > maxValue ? maxPriceValue : maxValue;
                            chart.getAxisLeft().setAxisMaximum(NumberFormatUtil.roundUpAxisMax((int) maxPriceValue));
                        }
                        // Type-33 line series are drawn with a filled area under the line.
                        if (type == 33) {
                            dataSet.setDrawFilled(true);
                            dataSet.setFillColor(getResources().getColor(R.color.trend_support));
                        }
                        chartHelper.styleLineDataSet(getApplicationContext(), dataSet, lineData);
                        //分区是虚线
                        if (info.isMergeDist()) {
                            dataSet.enableDashedLine(12.0F, 6.0F, 2.0F);
                            dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{6.0F, 3.0F}, 0.0F));
                            dataSet.setFormLineWidth(1.5F);
                            // Merged-district series also center the legend and tighten the gap
                            // between each legend mark and its text.
                            Legend legend = chart.getLegend();
                            legend.setFormToTextSpace(1.0F);
                            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                            // This is integer division on the value from lineData.getDataSetCount(): 10 gives 5
                            // and passes, 9 gives 4 and does not.
                            if (lineData.getDataSetCount() / 2 > 4) {
                                legend.setWordWrapEnabled(true);
                            } else {
                                legend.setYEntrySpace(0.5F);
                            }
                        }
                        lineData.addDataSet(dataSet);
                        // The final ranges are computed after the set is added, so they cover
                        // every series in the chart. The left axis runs from 0 to
                        // NumberFormatUtil.roundUpAxisMax of the whole LineData's peak, and x runs
                        // from 0 to the last x value. Label counts are forced to 5 and 6.
                        chart.getAxisLeft().setAxisMaximum(NumberFormatUtil.roundUpAxisMax((int) lineData.getYMax()));
                        chart.getAxisLeft().setAxisMinimum(0.0F);
                        chart.getAxisLeft().setLabelCount(5, true);
                        chart.getXAxis().setAxisMinimum(0.0F);
                        chart.getXAxis().setAxisMaximum(lineData.getXMax());
                        chart.getXAxis().setLabelCount(6, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制柱状图，供给在前关注在后
     */
    private void drawBarChart(String seriesName, DistributionResult result, int type, BasicInfo info) {
        try {
            // Locking the chart serializes the follow and supply jobs that
            // handleDistributionResult queues on the pool for the same chart.
            BarChart chart = getBarChart(type);
            synchronized (chart) {
                if (chart != null) {
                    // Each call builds a one-series BarData. The first call installs it; later
                    // calls move its single data set into the chart's existing data.
                    BarData chartData = chartHelper.createBarData(seriesName, type, result.getRows(), chart, result.getUnit(),
                            getResources()
                            .getColor(info.isSupply() ? R.color.trendline : R.color.line_chart_follow_color));
                    if (chart.getData() == null) {
                        chart.setData(chartData);
                    } else {
                        BarData barData = chart.getBarData();
                        BarDataSet dataSet = (BarDataSet) chartData.getDataSets().get(0);
                        // Supply goes to index 0 and follow to the end, so supply ends up first
                        // whichever job runs first.
                        if (info.isSupply()) {
                            barData.getDataSets().add(0, dataSet);
                        } else {
                            barData.addDataSet(dataSet);
                        }
                        // 0.7F is divided by the value from barData.getDataSetCount(), e.g. 0.7 / 2 = 0.35.
                        barData.setBarWidth(0.7F / barData.getDataSetCount());
                        // groupBars lays groups out from x = 0. With two sets of width 0.35 and no
                        // bar space, a group is 0.3 + 2 × 0.35 = 1.0 wide (0.285 + 0.7 = 0.985 for
                        // type 33), so there is one group per x step.
                        barData.groupBars(0.0F, type == 33 ? 0.285F : 0.3F, 0.0F);
                        try {
                            chart.setData(barData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    chart.getXAxis().setAxisMinimum(0.0F);
                    // Type 33 outside merged districts gets half a step of room after the last x
                    // value.
                    if (type == 33 && !info.isMergeDist()) {
                        chart.getXAxis().setAxisMaximum(((BarData) chart.getData()).getXMax() + 0.5F);
                    } else {
                        chart.getXAxis().setAxisMaximum(((BarData) chart.getData()).getXMax());
                    }
                    if (type == 33) {
                        // Type 33 shows up to 10 x labels and starts zoomed to twice its width on
                        // x, so half the range is visible at first. The rest is reached by
                        // dragging, which initCharts enables.
                        chart.getXAxis().setLabelCount(10, false);
                        // x轴放大2倍，y轴保持不变
                        Matrix matrix = new Matrix();
                        matrix.postScale(2.0F, 1.0F);
                        chart.getViewPortHandler().refresh(matrix, chart, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the chart chain from the type-30 price request with the current requestKey. Every
     * caller raises requestKey first, so onAnalysisLoaded ignores replies to the older chain.
     * Passing a clone keeps the chain's price-type changes off basicInfo.
     */
    private void reloadAnalysis() {
        dataLoader.cancelAll();
        requestAnalysis((BasicInfo) basicInfo.clone(), 30, requestKey);
    }

    private void requestDistribution(BasicInfo info, int type, int key) {
        // INVISIBLE rather than GONE keeps the chart's space in the layout while it loads.
        getNoDataTextView(type).setVisibility(View.GONE);
        getChartLayout(type).setVisibility(View.INVISIBLE);
        dataLoader.loadDistribution(info, type, key);
    }

    private void requestAnalysis(BasicInfo info, int type, int key) {
        // Any chart request also clears the page-wide no-data and load-fail panels, since it is a
        // new attempt.
        loadFailLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        getNoDataTextView(type).setVisibility(View.GONE);
        getChartLayout(type).setVisibility(View.INVISIBLE);
        dataLoader.loadAnalysis(info, type, key);
    }

    /**
     * 请求出售、出租概要数据
     */
    private void loadData() {
        // Resets the summary counter and asks for both summaries. Charts are requested only after
        // both have replied, in onTrendInfoLoaded.
        swipeRefreshLayout.setRefreshing(true);
        trendInfoResponseCount = 0;
        dataLoader.loadTrendInfo(basicInfo, "forsale");
        dataLoader.loadTrendInfo(basicInfo, "lease");
    }

    /**
     * Maps a chart type to its bar chart: 33 is the supply chart, 34 and 36 are the two
     * distribution charts, and 42 is the house-type rate chart. Any other type gives null.
     */
    private BarChart getBarChart(int type) {
        if (type == 34) {
            return barChartFive;
        }
        if (type == 36) {
            return barChartSeven;
        }
        if (type == 42) {
            return rateBarChart;
        }
        if (type == 33) {
            return supplyBarChart;
        }
        return null;
    }

    /**
     * 恢复上次选择去除字体样式
     */
    private void clearTabIndicator(TextView tab) {
        tipHelper.clearIndicator(tab);
    }

    private void initBasicInfo() {
        // Only the listed fields of a "baseInfo" extra are copied into a new BasicInfo, with its
        // latitude and longitude stored as the bd coordinates. Product, sale flag and price type
        // keep whatever a new BasicInfo has.
        BasicInfo baseInfo = (BasicInfo) getIntent().getSerializableExtra("baseInfo");
        if (baseInfo != null) {
            basicInfo = new BasicInfo();
            basicInfo.setBdlatitude(baseInfo.getLatitude());
            basicInfo.setBdlongitude(baseInfo.getLongitude());
            basicInfo.setHaFJlocation(baseInfo.getLocation());
            basicInfo.setHaid(baseInfo.getHaid());
            basicInfo.setHaname(baseInfo.getHaname());
            basicInfo.setCityName(baseInfo.getCityName());
            basicInfo.setCityCode(baseInfo.getCityCode());
            basicInfo.setDistance(baseInfo.getDistance());
            basicInfo.setSummaryType(baseInfo.getSummaryType());
        } else {
            basicInfo = (BasicInfo) getIntent().getSerializableExtra("info");
            if (basicInfo == null) {
                basicInfo = defaultInfo;
            }
        }
        //手动设置城市
        if (basicInfo == null) {
            basicInfo = new BasicInfo();
            // City fallback order: the static Util.cityCode/cityName pair, then the current
            // location, then the saved "citycode"/"cityname" preferences, then the last known
            // location. Each step runs only while code or name is still blank, and the result
            // stays in Util's static fields for later pages.
            if (Util.isBlank(Util.cityCode) || Util.isBlank(Util.cityName)) {
                Util.cityCode = AppState.locationInfo.getCityCode();
                Util.cityName = AppState.locationInfo.getCityName();
                if (Util.isBlank(Util.cityCode) || Util.isBlank(Util.cityName)) {
                    Util.cityCode = PrefsHelper.getString(this, "citycode");
                    Util.cityName = PrefsHelper.getString(this, "cityname");
                }
                if (Util.isBlank(Util.cityCode) || Util.isBlank(Util.cityName)) {
                    Util.cityCode = AppState.locationInfo.getCityCode_last();
                    Util.cityName = AppState.locationInfo.getCityName_last();
                }
            }
            basicInfo.setCityCode(Util.cityCode);
            basicInfo.setCityName(Util.cityName);
            // A blank code, or the code "ncc", falls back to "bj"/"北京". A freshly built query then
            // starts on the sale side (flag 0, price type 2) of product 11.
            if (Util.isBlank(basicInfo.getCityCode()) || "ncc".equals(basicInfo.getCityCode())) {
                basicInfo.setCityCode("bj");
                basicInfo.setCityName("北京");
            }
            basicInfo.setHousingflag(0);
            basicInfo.setPricetype(2);
            basicInfo.setProducttype(11);
            // The current location's district and town prefill region and town, which initTitle
            // uses to title a city page by town or region.
            LocationInfo location = AppState.locationInfo;
            if (location != null) {
                basicInfo.setRegionname(location.getDistName());
                basicInfo.setRegioncode(AppState.locationInfo.getDistCode());
                basicInfo.setTowname(AppState.locationInfo.getTownName());
            }
        }
        // Sets the level string by page type: "3" for both city types, "2" district, "1" HA, "4"
        // near, "5" town. Any other type leaves the level unchanged.
        BaseTrendChartConfig.PageType type = pageType;
        if (type == BaseTrendChartConfig.PageType.CITY || type == BaseTrendChartConfig.PageType.CITY_ONE) {
            basicInfo.setLevel("3");
        } else if (type == BaseTrendChartConfig.PageType.DISTRICT) {
            basicInfo.setLevel("2");
        } else if (type == BaseTrendChartConfig.PageType.HA) {
            basicInfo.setLevel("1");
        } else if (type == BaseTrendChartConfig.PageType.NEAR) {
            basicInfo.setLevel("4");
        } else if (type == BaseTrendChartConfig.PageType.TOWN) {
            basicInfo.setLevel("5");
        }
    }

    /**
     * Binds the chart-area views and their click handlers, wires pull-to-refresh, builds the first
     * set of empty charts and sets the rent/sale chart's visibility. Needs basicInfo, pageType,
     * chartHelper and the header views to be ready, because initCharts and
     * updateRentSaleChartVisibility read them.
     */
    private void initChartViews() {
        rankContainer = (LinearLayout) findViewById(R.id.ll_rank_container);
        nationalRankText = (TextView) findViewById(R.id.tv_national_rank);
        districtRankText = (TextView) findViewById(R.id.tv_district_rank);
        nearHaText = (TextView) findViewById(R.id.tv_near_ha);
        townRankText = (TextView) findViewById(R.id.tv_town_rank);
        haCountText = (TextView) findViewById(R.id.tv_lpxq);
        newHaCountText = (TextView) findViewById(R.id.tv_xlp);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        loadFailLayout = (LinearLayout) findViewById(R.id.ll_load_fail);
        reloadText = (TextView) findViewById(R.id.tv_reload_data);
        reloadText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadText.getPaint().setAntiAlias(true);
        reloadText.setOnClickListener(this);
        trendLayout = (LinearLayout) findViewById(R.id.ll_trend);
        chartOneUnitText = (TextView) findViewById(R.id.tv_chart_one_unit);
        chartOneLayout = (RelativeLayout) findViewById(R.id.rl_one);
        chartTwoUnitText = (TextView) findViewById(R.id.tv_chart_two_unit);
        chartTwoLayout = (RelativeLayout) findViewById(R.id.rl_two);
        allNoDataText = (TextView) findViewById(R.id.tv_all_nodata);
        chartThreeUnitText = (TextView) findViewById(R.id.tv_chart_three_unit);
        chartThreeLayout = (RelativeLayout) findViewById(R.id.rl_three);
        chartThreeNoDataText = (TextView) findViewById(R.id.tv_dis_nodata);
        chartFourUnitText = (TextView) findViewById(R.id.tv_chart_four_unit);
        chartFourLayout = (RelativeLayout) findViewById(R.id.rl_four);
        chartFourNoDataText = (TextView) findViewById(R.id.tv_supply_nodata);
        chartFiveUnitText = (TextView) findViewById(R.id.tv_chart_five_unit);
        chartFiveLayout = (RelativeLayout) findViewById(R.id.rl_five);
        chartFiveNoDataText = (TextView) findViewById(R.id.tv_dis_tr_nodata);
        chartSixUnitText = (TextView) findViewById(R.id.tv_chart_six_unit);
        chartSixLayout = (RelativeLayout) findViewById(R.id.rl_six);
        rentSaleRatioQuestionText = (TextView) findViewById(R.id.tx_zsb_ques);
        priceQuestionText = (TextView) findViewById(R.id.tx_price_ques);
        priceQuestionText.setOnClickListener(this);
        chartSixNoDataText = (TextView) findViewById(R.id.tv_zuzhou_tr_nodata);
        /** 下拉刷新 */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
        scrollView = (ScrollView) findViewById(R.id.sv_center);
        rentSaleChartContainer = (LinearLayout) findViewById(R.id.ll_chart_zushou_container);
        rentSaleRatioQuestionText.setOnClickListener(this);
        chartOneTitleText = (TextView) findViewById(R.id.tv_one_price);
        //分析样本数
        analysisSampleLayout = (LinearLayout) findViewById(R.id.ll_fenxiyangben);
        chartFiveContainer = (LinearLayout) findViewById(R.id.ll_chart_five_container);
        distributionTitleText = (TextView) findViewById(R.id.tv_dist_title);
        chartSevenContainer = (LinearLayout) findViewById(R.id.ll_chart_seven_container);
        chartSevenUnitText = (TextView) findViewById(R.id.tv_chart_seven_unit);
        chartSevenLayout = (RelativeLayout) findViewById(R.id.rl_seven);
        chartSevenNoDataText = (TextView) findViewById(R.id.tv_dis_total_tr_nodata);
        TextView distTotalTitleText = (TextView) findViewById(R.id.tv_dist_total_title);
        chartThreeContainer = (LinearLayout) findViewById(R.id.ll_chart_three_container);
        LinearLayout chartFourContainer = (LinearLayout) findViewById(R.id.ll_chart_four_container);
        rateChartContainer = (LinearLayout) findViewById(R.id.ll_chart_rate_container);
        rateChartLayout = (RelativeLayout) findViewById(R.id.rl_rate_chart);
        rateNoDataText = (TextView) findViewById(R.id.tv_rate_no_data);
        rateUnitText = (TextView) findViewById(R.id.tv_chart_rate_unit);
        housePriceChartContainer = (LinearLayout) findViewById(R.id.ll_chart_house_price_container);
        housePriceChartLayout = (RelativeLayout) findViewById(R.id.rl_house_price_chart);
        housePriceNoDataText = (TextView) findViewById(R.id.tv_house_price_no_data);
        housePriceUnitText = (TextView) findViewById(R.id.tv_chart_house_price_unit);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.white);
        //下拉刷新重新请求走势数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline: a toast, and the spinner stops without touching the charts.
                if (!Util.isNetworkAvailable(BaseTrendChartActivity1.this)) {
                    ToastUtil.showToastRes(BaseTrendChartActivity1.this, R.string.no_active_network);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                // Pull-to-refresh reruns only the chart chain; summaries are not reloaded. Raising
                // requestKey makes late replies from the previous chain be ignored. Resetting the
                // peak and the reply counter starts this chain clean, and price type 3 goes back
                // to 2 on the sale side so the chain starts from the ordinary sale series.
                requestKey = requestKey + 1;
                maxPriceValue = 0.0;
                receivedResponseCount = 0;
                if (basicInfo.getPricetype() == 3 && basicInfo.getHousingflag() == 0) {
                    basicInfo.setPricetype(2);
                }
                initCharts();
                onBeforeReload();
                clearPendingTasks();
                reloadAnalysis();
            }
        });
        initCharts();
        updateRentSaleChartVisibility();
        districtRankText.setOnClickListener(this);
        nationalRankText.setOnClickListener(this);
        nearHaText.setOnClickListener(this);
        townRankText.setOnClickListener(this);
    }

    /**
     * 说明页
     */
    private void initDescriptionPager() {
        // Five fixed pages inflated from layouts, with no data bound to them.
        descriptionPager = (ViewPager) findViewById(R.id.viewpager);
        List<View> views = new ArrayList<>();
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager1, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager2, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager3, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager4, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager5, null));
        ChartPagerAdapter adapter = new ChartPagerAdapter(views);
        descriptionPager.setAdapter(adapter);
    }

    /**
     * 三个视图都布局完成后，标题过宽时显示两侧的占位视图
     */
    private void adjustTitleLayout() {
        // Pre-increment means only the third layout callback overall measures; later callbacks
        // skip the check. Example at 3x density: city 300 px + district 250 px + title 400 px + 60
        // dp (180 px) = 1130 px, which is more than a 1080 px screen, so both spacer views show.
        if (++layoutCount == 3 && cityNameText.getWidth() + districtNameText.getWidth() + titleText.getWidth()
                + Util.dp2px(this, 60.0F) > Util.getScreenWidth(this)) {
            titleLeftView.setVisibility(View.VISIBLE);
            titleRightView.setVisibility(View.VISIBLE);
        }
    }

    private void initHeaderViews() {
        detailText = (TextView) findViewById(R.id.tv_detail);
        backImage = (ImageView) findViewById(R.id.img_back);
        searchImage = (ImageView) findViewById(R.id.img_search);
        cameraImage = (ImageView) findViewById(R.id.img_camera);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        cityText = (TextView) findViewById(R.id.tx_city);
        cityMenuText = (TextView) findViewById(R.id.tv_ranking);
        houseTab = (TextView) findViewById(R.id.tx_house);
        shopTab = (TextView) findViewById(R.id.tx_shop);
        officeTab = (TextView) findViewById(R.id.tx_offce);
        titleText = (TextView) findViewById(R.id.tx_city_rank);
        distanceSpinner = (Spinner) findViewById(R.id.spinner_trend);
        summaryPager = (ScaleViewPager) findViewById(R.id.scaleViewPager);
        indicatorFirst = (ImageView) findViewById(R.id.img_circle_indicator_0);
        indicatorSecond = (ImageView) findViewById(R.id.img_circle_indicator_1);
        totalPriceTipText = (TextView) findViewById(R.id.tx_av_total_price_tip);
        totalPriceText = (TextView) findViewById(R.id.tx_av_total_price);
        TextView rentSaleRatioTipText = (TextView) findViewById(R.id.tx_szb_tip);
        rentSaleRatioText = (TextView) findViewById(R.id.tx_szb_value);
        listingTipText = (TextView) findViewById(R.id.tx_gp_tip);
        listingTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        listingCountText = (TextView) findViewById(R.id.tx_gp_value);
        cityNameText = (TextView) findViewById(R.id.tv_city_name);
        districtNameText = (TextView) findViewById(R.id.tv_dist_name);
        captureTopLayout = (LinearLayout) findViewById(R.id.ll_capture_top);
        chartOneContainer = (LinearLayout) findViewById(R.id.ll_chart_one_container);
        analysisView = findViewById(R.id.include_analysis);
        buyVipImage = (ImageView) findViewById(R.id.iv_buy_vip);
        BaseTrendChartConfig.PageType type = pageType;
        // City, city_one and district pages use the adapter built with true; near, HA and town
        // pages use the default one.
        if (type != BaseTrendChartConfig.PageType.NEAR && type != BaseTrendChartConfig.PageType.HA
                && type != BaseTrendChartConfig.PageType.TOWN) {
            pagerAdapter = new TrendPagerAdapter(true);
        } else {
            pagerAdapter = new TrendPagerAdapter();
        }
        pagerAdapter.addItem(saleTrendItem);
        pagerAdapter.addItem(leaseTrendItem);
        summaryPager.setAdapter(pagerAdapter);
        pageSwitchRunnable = new Runnable() {
            @Override
            public void run() {
                TrendInfoItem saleInfo = saleTrendItem.getSaleInfo();
                TrendInfoItem leaseInfo = leaseTrendItem.getLeaseInfo();
                // Page 0 is sale and page 1 is lease. The summary is shown for that side, and
                // switchSaleLease updates basicInfo and reloads unless a skip is pending.
                if (summaryPager.getCurrentItem() == 0) {
                    showSummary(true, saleInfo, leaseInfo);
                    switchSaleLease(true);
                    PageStatistics.onEvent(BaseTrendChartActivity1.this, saleEventId);
                } else {
                    showSummary(false, saleInfo, leaseInfo);
                    switchSaleLease(false);
                    PageStatistics.onEvent(BaseTrendChartActivity1.this, leaseEventId);
                }
            }
        };
        summaryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    indicatorFirst.setImageResource(R.drawable.circle_indicator_slelct);
                    indicatorSecond.setImageResource(R.drawable.circle_indicator_normal);
                    pagerAdapter.onFirstPageSelected();
                } else {
                    indicatorFirst.setImageResource(R.drawable.circle_indicator_normal);
                    indicatorSecond.setImageResource(R.drawable.circle_indicator_slelct);
                    pagerAdapter.onSecondPageSelected();
                }
                // Each selection posts another delayed run without removing earlier ones, and
                // every run reads the current item when it fires.
                summaryPager.postDelayed(pageSwitchRunnable, 500L);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        buyVipImage.setOnClickListener(this);
        houseTab.setOnClickListener(this);
        shopTab.setOnClickListener(this);
        officeTab.setOnClickListener(this);
        cityText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        listingTipText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        updateProductTabs(basicInfo.getProducttype());
        // The skip flag is set only when starting on the lease side. setCurrentItem(1) then
        // selects page 1, and its delayed switchSaleLease(false) clears the flag instead of
        // starting a reload that loadData in onCreate already covers.
        skipNextReload = basicInfo.getHousingflag() != 0;
        summaryPager.setCurrentItem(basicInfo.getHousingflag());
        titleLeftView = findViewById(R.id.view_title_left);
        titleRightView = findViewById(R.id.view_title_right);
        // The three listeners stay registered, but adjustTitleLayout acts only on the third
        // callback among them.
        titleLeftView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustTitleLayout();
            }
        });
        titleRightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustTitleLayout();
            }
        });
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustTitleLayout();
            }
        });
    }

    /**
     * 出售/出租切换
     */
    private void switchSaleLease(boolean isSale) {
        // Sale sets price type 2 and flag 0; lease sets 1 and 1. The sample counts are blanked
        // because the next type-30 reply fills them again.
        haCountText.setText("");
        newHaCountText.setText("");
        if (isSale) {
            basicInfo.setPricetype(2);
            basicInfo.setHousingflag(0);
            setSaleIcon(chartOneTitleText);
            chartOneTitleText.setText("房价走势");
            distributionTitleText.setText("房价分布（近6个月）");
        } else {
            setLeaseIcon(chartOneTitleText);
            basicInfo.setPricetype(1);
            basicInfo.setHousingflag(1);
            chartOneTitleText.setText("租金走势");
            distributionTitleText.setText("租金分布（近3个月）");
        }
        // When not skipped, this does the same reset as pull-to-refresh and also shows the trend
        // area. Summaries are kept, since both sides were loaded together.
        if (!skipNextReload) {
            requestKey++;
            refreshLayout.setRefreshing(true);
            maxPriceValue = 0.0;
            updateRentSaleChartVisibility();
            initCharts();
            onBeforeReload();
            trendLayout.setVisibility(View.VISIBLE);
            reloadAnalysis();
        } else {
            skipNextReload = false;
        }
    }

    /**
     * 处理单条走势数据，首条价格走势返回后继续请求其余图表
     */
    private void handleAnalysisResult(boolean hasData, int what, AnalysisResult result, BasicInfo info, int key,
            boolean isFirst, boolean isFailed) {
        if (hasData) {
            if (result != null) {
                // Only the ordinary sale series of type 30 is stored for the type-37 chart.
                // Main-area and merged supply are kept apart because drawLineChart picks between
                // them by isMergeDist.
                if (what == 30 && info.getHousingflag() == 0 && info.getPricetype() != 3) {
                    if (info.isSupply() && !info.isMergeDist()) {
                        supplyResult = result;
                    }
                    if (info.isSupply() && info.isMergeDist()) {
                        mergedSupplyResult = result;
                    }
                    noDataLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                    analysisSampleLayout.setVisibility(View.VISIBLE);
                    trendLayout.setVisibility(View.VISIBLE);
                }
                if (what == 30) {
                    if (info.getHousingflag() == 1) {
                        noDataLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.GONE);
                        analysisSampleLayout.setVisibility(View.VISIBLE);
                        trendLayout.setVisibility(View.VISIBLE);
                    }
                    BaseTrendChartConfig.PageType type = pageType;
                    // Java binds && before ||, so this branch runs on pages other than NEAR and
                    // HA, or for new-building or follow series. In it, only ordinary supply series
                    // set the estate count, with merged districts added to the main one: 120 and
                    // then 30 shows 150. Ordinary supply series on NEAR and HA pages show the
                    // trade count instead.
                    if (type != BaseTrendChartConfig.PageType.NEAR && type != BaseTrendChartConfig.PageType.HA
                            || info.getPricetype() == 3 || !info.isSupply()) {
                        if (info.getPricetype() != 3 && info.isSupply()) {
                            if (info.isMergeDist()) {
                                haCount += result.getHaCount();
                                haCountText.setText(" 楼盘小区" + haCount + "个");
                            } else {
                                haCount = result.getHaCount();
                                haCountText.setText(" 楼盘小区" + result.getHaCount() + "个");
                            }
                        }
                    } else {
                        haCountText.setText(" 房产交易" + chartUtils.formatTradeCount(result.getTradeCount()) + result.getTradeUnit());
                    }
                    // Lease series are named "供给" or "关注". Sale price type 3 is "新楼盘". Other sale
                    // series are "供给" or "关注" and set hasSaleData.
                    int housingflag = info.getHousingflag();
                    String seriesName = "供给";
                    if (housingflag == 1) {
                        if (!info.isSupply()) {
                            seriesName = "关注";
                        }
                    } else if (info.getPricetype() == 3) {
                        // Merged districts add to the running new-estate count, while the main
                        // area replaces it. The text changes only when the count is above 0, and
                        // only on pages other than NEAR and HA.
                        if (newHaCount > 0 || result.getHaCount() > 0) {
                            BaseTrendChartConfig.PageType currentType = pageType;
                            if (currentType != BaseTrendChartConfig.PageType.NEAR && currentType != BaseTrendChartConfig.PageType.HA) {
                                int count;
                                if (info.isMergeDist()) {
                                    count = newHaCount + result.getHaCount();
                                } else {
                                    count = result.getHaCount();
                                }
                                newHaCount = count;
                                if (count > 0) {
                                    newHaCountText.setText("  |  新楼盘" + newHaCount + "个");
                                }
                            }
                        }
                        seriesName = "新楼盘";
                    } else {
                        if (!info.isSupply()) {
                            seriesName = "关注";
                        }
                        hasSaleData = true;
                    }
                    getChartLayout(what).setVisibility(View.VISIBLE);
                    getNoDataTextView(what).setVisibility(View.GONE);
                    getUnitTextView(what).setText(result.getUnit());
                    // Type 30 is drawn on the calling thread, not the pool. The message with arg1
                    // 0 and what 30 then lets handleMessage refresh and show chart one.
                    drawLineChart(seriesName, result, what, info);
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 0;
                        message.what = what;
                        message.sendToTarget();
                    }
                } else if (what == 31) {
                    // The other line types go through showLineChart and are drawn on the pool.
                    // Type 33 turns supply rows into bars, and its follow rows are not drawn.
                    allNoDataText.setVisibility(View.GONE);
                    chartTwoLayout.setVisibility(View.VISIBLE);
                    showLineChart(chartUtils.getSeriesName(info), result, 31, info);
                } else if (what == 32) {
                    chartThreeNoDataText.setVisibility(View.GONE);
                    chartThreeLayout.setVisibility(View.VISIBLE);
                    showLineChart(chartUtils.getSeriesName(info), result, 32, info);
                } else if (what == 33) {
                    if (info.isSupply()) {
                        chartFourNoDataText.setVisibility(View.GONE);
                        chartFourLayout.setVisibility(View.VISIBLE);
                        showSupplyBarChart(chartUtils.getSeriesName(info), result, 33, info);
                    }
                } else if (what == 37 && info.isSupply()) {
                    chartSixNoDataText.setVisibility(View.GONE);
                    chartSixLayout.setVisibility(View.VISIBLE);
                    showLineChart(chartUtils.getSeriesName(info), result, 37, info);
                }
            }
        } else if (what == 30) {
            // An empty ordinary sale series does not end things here; it only clears hasSaleData.
            // An empty new-building reply with no ordinary sale data, or an empty lease reply,
            // replaces the trend area: with the load-fail panel when the reply was null, otherwise
            // with the no-data panel. The return then skips the follow-up requests.
            if (info.getPricetype() != 3 && info.getHousingflag() == 0) {
                hasSaleData = false;
            } else {
                if (info.getHousingflag() == 0 && !hasSaleData || info.getHousingflag() == 1) {
                    refreshLayout.setRefreshing(false);
                    noDataLayout.setVisibility(isFailed ? View.GONE : View.VISIBLE);
                    loadFailLayout.setVisibility(!isFailed ? View.GONE : View.VISIBLE);
                    analysisSampleLayout.setVisibility(View.GONE);
                    trendLayout.setVisibility(View.GONE);
                    return;
                }
                if (info.getPricetype() == 3) {
                    info.getHousingflag();
                }
            }
        } else if (what == 31) {
            allNoDataText.setVisibility(View.VISIBLE);
            chartTwoLayout.setVisibility(View.GONE);
        } else if (what == 34) {
            chartFiveNoDataText.setVisibility(View.VISIBLE);
            chartFiveLayout.setVisibility(View.GONE);
        } else if (what == 37) {
            chartSixNoDataText.setVisibility(View.VISIBLE);
            chartSixLayout.setVisibility(View.GONE);
        } else if (what == 33) {
            chartFourNoDataText.setVisibility(View.VISIBLE);
            chartFourLayout.setVisibility(View.GONE);
        } else if (what == 32) {
            chartThreeNoDataText.setVisibility(View.VISIBLE);
            chartThreeLayout.setVisibility(View.GONE);
        }
        // Runs on the first supply series of type 30 at each step. After the ordinary sale series,
        // it sets price type 3 and asks for type 30 again. After the new-building or lease series,
        // it sets price type 2 and requests the remaining charts. receivedResponseCount restarts
        // here, so the count covers only these follow-ups.
        if (info.isSupply() && isFirst && what == 30) {
            if (info.getPricetype() == 3 && info.getHousingflag() == 0 || info.getHousingflag() == 1) {
                analysisSampleLayout.setVisibility(View.VISIBLE);
                receivedResponseCount = 0;
                info.setPricetype(2);
                // City-level sale pages of product 11 also ask for type 37, expecting 4 replies
                // instead of 3. NEAR and HA pages of product 11 add the two house-type requests,
                // e.g. 3 + 2 = 5.
                if (info.getProducttype() == 11 && info.getHousingflag() == 0 && chartUtils.isCityLevel(pageType)) {
                    requestAnalysis((BasicInfo) info.clone(), 37, key);
                    expectedResponseCount = 4;
                } else {
                    expectedResponseCount = 3;
                }
                BaseTrendChartConfig.PageType type = pageType;
                if ((type == BaseTrendChartConfig.PageType.NEAR || type == BaseTrendChartConfig.PageType.HA)
                        && info.getProducttype() == 11) {
                    expectedResponseCount += 2;
                    dataLoader.loadHouseTypeTrend((BasicInfo) info.clone(), "price");
                    dataLoader.loadHouseTypeTrend((BasicInfo) info.clone(), "rate");
                }
                // Every page asks for 31 and 33. City-level pages add line chart 32; other pages
                // add the two distributions 34 and 36.
                requestAnalysis((BasicInfo) info.clone(), 31, key);
                requestAnalysis((BasicInfo) info.clone(), 33, key);
                if (chartUtils.isCityLevel(pageType)) {
                    requestAnalysis((BasicInfo) info.clone(), 32, key);
                } else {
                    requestDistribution((BasicInfo) info.clone(), 34, key);
                    requestDistribution((BasicInfo) info.clone(), 36, key);
                }
            } else {
                //再请求新楼盘走势
                info.setPricetype(3);
                requestAnalysis((BasicInfo) info.clone(), 30, key);
            }
        }
    }

    /**
     * 分别处理关注和供给的分布数据
     */
    private void handleDistributionResult(int type, DistributionInfoResult result, BasicInfo info) {
        // One reply carries the follow and the supply distribution for one chart. Each gets its
        // own clone with the supply flag set accordingly, so drawBarChart colors them apart and
        // puts supply first. Both are drawn on the pool through showBarChart.
        DistributionResult follow = result.getFollow();
        BasicInfo followInfo = (BasicInfo) info.clone();
        followInfo.setSupply(false);
        showBarChart(chartUtils.getSeriesName(followInfo), follow, type, followInfo);
        DistributionResult supply = result.getSupply();
        BasicInfo supplyInfo = (BasicInfo) info.clone();
        supplyInfo.setSupply(true);
        showBarChart(chartUtils.getSeriesName(supplyInfo), supply, type, supplyInfo);
    }

    public static void setLeaseIcon(TextView view) {
        Util.setTextIcon(view, R.drawable.ic_zujzs);
    }

    /**
     * 按分区处理，第一条之后的都是合并分区
     */
    private void handleAnalysisList(boolean hasData, List<AnalysisResult> results, int what, int key, BasicInfo info,
            boolean isSupply) {
        // Index 0 is the page's own area and is the only one passed as first, so only it can start
        // follow-up requests. Later entries are flagged as merged districts: they draw dashed and
        // add to the counts.
        for (int index = 0; index < results.size(); index++) {
            BasicInfo itemInfo = (BasicInfo) info.clone();
            itemInfo.setSupply(isSupply);
            if (index > 0) {
                itemInfo.setMergeDist(true);
                handleAnalysisResult(hasData, what, results.get(index), itemInfo, key, false, false);
            } else {
                handleAnalysisResult(hasData, what, results.get(index), itemInfo, key, true, false);
            }
        }
    }

    public static void setSaleIcon(TextView view) {
        Util.setTextIcon(view, R.drawable.ic_fjzs);
    }

    /**
     * 把走势数据中大于0的月份转成柱状图数据
     */
    private void showSupplyBarChart(String seriesName, AnalysisResult result, int type, BasicInfo info) {
        // Months with data of 0 or less are left out, e.g. rows 0, 5, 0, 8 give two bars. A
        // merged-district series is marked as not supply, so drawBarChart appends it after the
        // main series instead of inserting it at the front, and gives it the follow color.
        if (result != null && !Util.isEmptyList(result.getRows())) {
            List<DistributionItemData> items = new ArrayList<>();
            for (AnalysisItemData row : result.getRows()) {
                if (row.getData() > 0.0) {
                    DistributionItemData item = new DistributionItemData();
                    item.setStep(row.getMonth());
                    item.setData(row.getData());
                    items.add(item);
                }
            }
            DistributionResult distribution = new DistributionResult();
            distribution.setRows(items);
            if (!Util.isBlank(result.getMergeName())) {
                seriesName = result.getMergeName() + seriesName;
            }
            if (info.isMergeDist()) {
                info.setSupply(false);
            }
            showBarChart(seriesName, distribution, type, info);
        }
    }

    /**
     * 设置平均总价、租售比、挂牌数
     */
    private void showSummary(boolean isSale, TrendInfoItem saleInfo, TrendInfoItem leaseInfo) {
        BaseTrendChartConfig.PageType type = pageType;
        String placeholder = "-";
        // Pages other than HA and NEAR show the average total price, listing count and payback for
        // the chosen side. Zero values, or a missing info for that side, show "-".
        if (type != BaseTrendChartConfig.PageType.HA && type != BaseTrendChartConfig.PageType.NEAR) {
            if (isSale && saleInfo != null) {
                if (TextUtils.isEmpty(saleInfo.getTotalPriceUnit())) {
                    totalPriceTipText.setText("平均总价");
                } else {
                    totalPriceTipText.setText("平均总价(" + saleInfo.getTotalunit() + ")");
                }
                totalPriceText.setText(saleInfo.getTotalprice() == 0.0 ? "-" : "" + toDisplayPrice(saleInfo.getTotalprice()));
                listingCountText.setText(saleInfo.getPricecount() == 0 ? "-" : "" + saleInfo.getPricecount());
                rentSaleRatioText.setText(saleInfo.getPayBack() > 0 ? String.valueOf(saleInfo.getPayBack()) : placeholder);
            } else if (!isSale && leaseInfo != null) {
                if (TextUtils.isEmpty(leaseInfo.getTotalPriceUnit())) {
                    totalPriceTipText.setText("平均总价");
                } else {
                    totalPriceTipText.setText("平均总价(" + leaseInfo.getTotalunit() + ")");
                }
                totalPriceText.setText(leaseInfo.getTotalprice() == 0.0 ? "-" : Util.formatNumber(toDisplayPrice(leaseInfo.getTotalprice())));
                listingCountText.setText(leaseInfo.getPricecount() == 0 ? "-" : "" + leaseInfo.getPricecount());
                rentSaleRatioText.setText(leaseInfo.getPayBack() > 0 ? String.valueOf(leaseInfo.getPayBack()) : placeholder);
            } else {
                totalPriceText.setText("-");
                listingCountText.setText("-");
                rentSaleRatioText.setText("-");
            }
        } else if (isSale && saleInfo != null) {
            totalPriceTipText.setText("总价区间(" + saleInfo.getTotalunit() + ")");
            // HA and NEAR pages show a min–max total price range instead. It becomes "-" only when
            // both ends are 0; a range is printed as soon as either end is non-zero.
            if (saleInfo.getTotalminprice() == 0.0 && saleInfo.getTotalmaxprice() == 0.0) {
                totalPriceText.setText("-");
            } else {
                totalPriceText.setText(Util.formatNumber(toDisplayPrice(saleInfo.getTotalminprice())) + "-"
                        + Util.formatNumber(toDisplayPrice(saleInfo.getTotalmaxprice())));
            }
            rentSaleRatioText.setText(saleInfo.getPayBack() > 0 ? String.valueOf(saleInfo.getPayBack()) : "-");
            listingCountText.setText(saleInfo.getPricecount() != 0 ? String.valueOf(saleInfo.getPricecount()) : placeholder);
        } else if (!isSale && leaseInfo != null) {
            totalPriceTipText.setText("总价区间(" + leaseInfo.getTotalunit() + ")");
            if (leaseInfo.getTotalminprice() == 0.0 && leaseInfo.getTotalmaxprice() == 0.0) {
                totalPriceText.setText("-");
            } else {
                totalPriceText.setText(Util.formatNumber(toDisplayPrice(leaseInfo.getTotalminprice())) + "-"
                        + Util.formatNumber(toDisplayPrice(leaseInfo.getTotalmaxprice())));
            }
            rentSaleRatioText.setText(leaseInfo.getPayBack() > 0 ? String.valueOf(leaseInfo.getPayBack()) : "-");
            listingCountText.setText(leaseInfo.getPricecount() != 0 ? String.valueOf(leaseInfo.getPricecount()) : placeholder);
        } else {
            totalPriceText.setText("-");
            listingCountText.setText("-");
            rentSaleRatioText.setText("-");
        }
    }

    /**
     * 距离下拉框，"pa"、"ob" 类型的小区使用另一组距离
     */
    private void initDistanceSpinner(BaseTrendChartConfig.PageType type) {
        int selectedIndex = 0;
        boolean isSpecialType;
        // HA pages whose summary type is "pa" or "ob" (any case) use LOCAL_LABELS with
        // RADII_METERS; every other page uses RADIUS_LABELS with RADII_METERS_ALT. Labels and
        // radii are paired by index.
        if (BaseTrendChartConfig.PageType.HA == type && !Util.isBlank(basicInfo.getSummaryType())
                && (basicInfo.getSummaryType().equalsIgnoreCase("pa") || basicInfo.getSummaryType().equalsIgnoreCase("ob"))) {
            isSpecialType = true;
        } else {
            isSpecialType = false;
        }
        String[] labels = isSpecialType ? BaseTrendChartConfig.LOCAL_LABELS : BaseTrendChartConfig.RADIUS_LABELS;
        int[] distances;
        if (isSpecialType) {
            distances = BaseTrendChartConfig.RADII_METERS;
        } else {
            distances = BaseTrendChartConfig.RADII_METERS_ALT;
        }
        // The first radius is written into basicInfo before any load, so the initial request uses
        // it, and the search loop below stops at index 0.
        int distance = selectedDistance = distances[0];
        basicInfo.setDistance(distance);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_ha_trend, labels);
        adapter.setDropDownViewResource(R.layout.ha_spinner_dropdown_item);
        distanceSpinner.setAdapter(adapter);
        distanceSpinner.setVisibility(View.VISIBLE);
        for (int index = 0; index < distances.length; index++) {
            if (basicInfo.getDistance() == distances[index]) {
                selectedIndex = index;
                break;
            }
        }
        distanceSpinner.setSelection(selectedIndex, true);
        // Picking a radius drops queued chart jobs, cancels requests, rebuilds empty charts and
        // reloads from the summaries with the new distance.
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearPendingTasks();
                dataLoader.cancelAll();
                initCharts();
                selectedDistance = distances[position];
                basicInfo.setDistance(selectedDistance);
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void showCityName() {
        if (!Util.isBlank(basicInfo.getCityName())) {
            cityNameText.setVisibility(View.VISIBLE);
            cityNameText.setText(basicInfo.getCityName());
            cityNameText.setOnClickListener(this);
        }
    }

    /**
     * 无权限查看数据时弹出购买弹窗
     */
    private void showBuyDataDialog(int productType) {
        // The title is the city name plus 商铺 for 22, 住宅 for 11 and 办公 for anything else. Buying
        // needs a signed-in user; without one, the buy button opens login and stops there.
        String cityName = basicInfo.getCityName();
        String title = new StringBuilder().append(cityName)
                .append(productType == 22 ? "商铺" : productType == 11 ? "住宅" : "办公").append("数据")
                .toString();
        try {
            if (!isFinishing()) {
                new BuyDataDialog(this, cityName, title,
                        new BuyDataDialog.OnBuyClickListener() {
                    @Override
                    public void onBuyClick() {
                        if (!AccountManager.getInstance(BaseTrendChartActivity1.this).isLoggedIn()) {
                            LoginHelper.toLogin();
                            return;
                        }
                        buyVip(basicInfo, false);
                        trackEvent("202014");
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改选中的产品类型按钮样式
     */
    private void setTabIndicator(TextView tab) {
        tipHelper.setIndicator(tab, R.drawable.indicator);
    }

    private void showCityAndDistrictName() {
        if (!Util.isBlank(basicInfo.getCityName())) {
            cityNameText.setVisibility(View.VISIBLE);
            cityNameText.setText(basicInfo.getCityName());
            cityNameText.setOnClickListener(this);
        }
        if (!Util.isBlank(basicInfo.getRegionname())) {
            districtNameText.setVisibility(View.VISIBLE);
            districtNameText.setText(basicInfo.getRegionname());
            districtNameText.setOnClickListener(this);
        }
    }

    /**
     * 出售、出租概要数据返回，两者都返回后开始请求走势
     */
    @Override
    public void onTrendInfoLoaded(TrendResult result, String type) {
        // Every reply is counted, null ones included, so the second reply of the pair triggers the
        // step below whichever order they arrive in. City-level pages read the live keys; NEAR, HA
        // and TOWN pages read the history keys.
        trendInfoResponseCount++;
        if (result != null) {
            boolean allow = result.isAllow();
            if (allow && result.getInfos() != null && result.getInfos().size() > 0) {
                HashMap<String, TrendInfoItem> infos = result.getInfos();
                if (type.equals("forsale")) {
                    TrendInfoItem newHaInfo = infos.get("newhaHistory");
                    BaseTrendChartConfig.PageType currentType = pageType;
                    TrendInfoItem saleInfo = currentType != BaseTrendChartConfig.PageType.NEAR
                            && currentType != BaseTrendChartConfig.PageType.HA && currentType != BaseTrendChartConfig.PageType.TOWN
                            ? infos.get("saleLive") : infos.get("saleHistory");
                    saleTrendItem.setSaleInfo(saleInfo);
                    // New-building info is kept only for product 11.
                    saleTrendItem.setNewHaInfo(basicInfo.getProducttype() != 11 ? null : newHaInfo);
                } else {
                    BaseTrendChartConfig.PageType currentType = pageType;
                    TrendInfoItem leaseInfo = currentType != BaseTrendChartConfig.PageType.NEAR
                            && currentType != BaseTrendChartConfig.PageType.HA && currentType != BaseTrendChartConfig.PageType.TOWN
                            ? infos.get("leaseLive") : infos.get("leaseHistory");
                    leaseTrendItem.setLeaseInfo(leaseInfo);
                }
                // Once both replies are in, the cards and summary are refreshed and the chart
                // chain starts over. Raising requestKey here makes replies from any chain started
                // before this load ignored, and charts, counts, peak and tabs are reset before
                // reloadAnalysis.
                if (trendInfoResponseCount == 2) {
                    pagerAdapter.notifyDataSetChanged();
                    showSummary(basicInfo.getHousingflag() == 0, saleTrendItem.getSaleInfo(), leaseTrendItem.getLeaseInfo());
                    chartUtils.scrollToTop(scrollView);
                    requestKey++;
                    haCountText.setText("");
                    newHaCountText.setText("");
                    maxPriceValue = 0.0;
                    initCharts();
                    updateRentSaleChartVisibility();
                    refreshLayout.setRefreshing(true);
                    onBeforeReload();
                    updateProductTabs(basicInfo.getProducttype());
                    clearPendingTasks();
                    reloadAnalysis();
                }
            } else if (!result.isAllow() && trendInfoResponseCount == 2) {
                // A refusal on the second reply offers the purchase dialog and stops the spinner.
                // It sends event "202012" for product 22 and "202013" otherwise, then resets
                // basicInfo's product to 11.
                showBuyDataDialog(basicInfo.getProducttype());
                swipeRefreshLayout.setRefreshing(false);
                trackEvent(basicInfo.getProducttype() == 22 ? "202012" : "202013");
                basicInfo.setProducttype(11);
            }
        }
    }

    @Override
    public void onAnalysisLoaded(int what, AnalysisInfoResult result, int key, BasicInfo info) {
        //只处理最近一次请求的数据
        if (key != requestKey) {
            return;
        }
        // Stale replies were dropped above before counting, so only the current chain moves
        // receivedResponseCount. Reaching expectedResponseCount may show the comment dialog, stops
        // the spinner and resets the count.
        if (++receivedResponseCount == expectedResponseCount) {
            showCommentDialog();
            swipeRefreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }
        boolean hasData;
        // A reply has data when it is allowed and any of its four parts (single follow, single
        // supply, follow list, supply list) has rows.
        if (result != null && result.isAllow() && (result.getFollow() != null && !Util.isEmptyList(result.getFollow().getRows())
                || result.getSupply() != null && !Util.isEmptyList(result.getSupply().getRows())
                || !Util.isEmptyList(result.getFollowList()) || !Util.isEmptyList(result.getSupplyList()))) {
            hasData = true;
        } else {
            hasData = false;
        }
        // A refused reply shows the buy-VIP image in place of the analysis view. A null reply is
        // treated as allowed here.
        if (result != null && !result.isAllow()) {
            buyVipImage.setVisibility(View.VISIBLE);
            analysisView.setVisibility(View.GONE);
        } else {
            buyVipImage.setVisibility(View.GONE);
            analysisView.setVisibility(View.VISIBLE);
        }
        if (hasData) {
            // Replies come either as lists (main area plus merged districts) or as one follow and
            // one supply result. The follow list is skipped for the new-building type-30 request,
            // and the supply list is handled after the follow list.
            if (result.getFollow() == null && result.getSupply() == null) {
                if ((what != 30 || what == 30 && info.getPricetype() != 3) && !Util.isEmptyList(result.getFollowList())) {
                    handleAnalysisList(hasData, result.getFollowList(), what, key, info, false);
                }
                if (!Util.isEmptyList(result.getSupplyList())) {
                    handleAnalysisList(hasData, result.getSupplyList(), what, key, info, true);
                }
            } else {
                // Supply is handled first and passed as first, so it is the series that can start
                // the next step of the chain. Follow is never passed as first.
                BasicInfo supplyInfo = (BasicInfo) info.clone();
                supplyInfo.setSupply(true);
                handleAnalysisResult(hasData, what, result.getSupply(), supplyInfo, key, true, false);
                //新楼盘价格走势只有一条线
                if (what != 30 || info.getPricetype() != 3) {
                    BasicInfo followInfo = (BasicInfo) info.clone();
                    followInfo.setSupply(false);
                    handleAnalysisResult(hasData, what, result.getFollow(), followInfo, key, false, false);
                }
            }
        } else {
            // No data: handled once with the original info, and marked as failed when the reply
            // itself was null.
            handleAnalysisResult(hasData, what, null, info, key, true, result == null);
        }
    }

    /**
     * 各户型价格走势
     */
    protected void drawHouseTypePriceChart(String seriesName, LineChart chart, HouseTypeTrendData data) {
        // Builds one line per room type that has rows, colored by its position among the lines
        // drawn. Called on a pool thread from onHouseTypeTrendLoaded, so only chart data is
        // changed here.
        LineData lineData = null;
        int minValue = 0;
        int maxValue = 0;
        int colorIndex = 0;
        for (HouseTypeTreadItem item : data.getRows()) {
            if (!Util.isEmptyList(item.getAnalysisItemList())) {
                String unitLabel = chartHelper.getUnitLabel(data.getUnit());
                int color = chartHelper.getLineColor(this, colorIndex);
                colorIndex++;
                LineDataSet dataSet = chartHelper.createLineDataSet(chart, item.getRoom(), item.getAnalysisItemList(), unitLabel, color);
                if (lineData == null) {
                    lineData = new LineData();
                    chart.setData(lineData);
                }
                lineData.addDataSet(dataSet);
                chartHelper.styleLineDataSet(getApplicationContext(), dataSet, lineData);
                // Tracks the highest peak and the lowest non-zero minimum, both truncated to int.
                // Minima 0, 4200.7 and 3900.2 give 3900: the 0 is ignored, 4200 is taken first,
                // then 3900 is lower.
                if (maxValue <= (int) dataSet.getYMax()) {
                    maxValue = (int) dataSet.getYMax();
                }
                //取各条线中非0的最小值
                if ((int) dataSet.getYMin() != 0) {
                    float yMin;
                    if (minValue == 0) {
                        yMin = dataSet.getYMin();
                    } else {
                        if (minValue <= (int) dataSet.getYMin()) {
                            continue;
                        }
                        yMin = dataSet.getYMin();
                    }
                    minValue = (int) yMin;
                }
            }
        }
        // If no room type had rows, the chart stays without data.
        if (lineData == null) {
            return;
        }
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        AxisBase axisLeft = chart.getAxisLeft();
        // Unlike the other line charts, which start at 0, the left axis spans the rounded-down
        // minimum to the rounded-up maximum.
        axisLeft.setAxisMinimum(NumberFormatUtil.roundDownAxisMin(minValue));
        axisLeft.setLabelCount(5, true);
        axisLeft.setAxisMaximum(NumberFormatUtil.roundUpAxisMax(maxValue));
        axisLeft.enableGridDashedLine(10.0F, 10.0F, 0.0F);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormLineWidth(1.5F);
        legend.setFormToTextSpace(1.0F);
        // The legend wraps once six or more lines have been drawn.
        legend.setWordWrapEnabled(colorIndex > 5);
        chart.getXAxis().setAxisMinimum(0.0F);
        chart.getXAxis().setAxisMaximum(lineData.getXMax());
        chart.getXAxis().setLabelCount(6, true);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values from 1000 up are shown in thousands: 4000 gives "4K", and 4500.5 gives
                // "4.5K" through the ".0" pattern. Values between 0 and 1000 print as floats, e.g.
                // "850.0", and 0 or below gives "0K".
                if (value >= 1000.0F) {
                    StringBuilder builder;
                    if (value > (int) value) {
                        builder = new StringBuilder();
                        builder.append(new DecimalFormat(".0").format(value / 1000.0F));
                    } else {
                        builder = new StringBuilder();
                        builder.append((int) (value / 1000.0F));
                    }
                    return builder.append("K").toString();
                }
                if (value > 0.0F && value < 1000.0F) {
                    return "" + value;
                }
                return "0K";
            }
        });
    }

    /**
     * 供给、价值、售租比走势，售租比使用右侧坐标轴
     */
    protected void drawSupplyChart(AnalysisResult result, List<AnalysisItemData> ratioRows, LineChart chart, boolean isMergeDist) {
        // Adds up to three series to the chart: supply and value from result, and the ratio from
        // ratioRows on the right axis. For merged districts all three are dashed and the legend
        // wraps.
        LineData lineData = chart.getLineData();
        if (lineData == null) {
            lineData = new LineData();
            chart.setData(lineData);
        }
        String supplyUnitLabel = chartHelper.getUnitLabel(result.getUnit());
        String supplyLabel = Util.isBlank(result.getMergeName()) ? "供给" : result.getMergeName() + "供给";
        LineDataSet supplySet = chartHelper.createLineDataSet(chart, supplyLabel, result.getRows(), supplyUnitLabel,
                getResources().getColor(R.color.trendline));
        chartHelper.styleLineDataSet(getApplicationContext(), supplySet, lineData);
        if (isMergeDist) {
            supplySet.enableDashedLine(12.0F, 6.0F, 2.0F);
            supplySet.setFormLineDashEffect(new DashPathEffect(new float[]{6.0F, 3.0F}, 0.0F));
            supplySet.setFormLineWidth(1.5F);
        }
        lineData.addDataSet(supplySet);
        String valueUnitLabel = chartHelper.getUnitLabel(result.getUnit());
        String valueLabel = !Util.isBlank(result.getMergeName()) ? result.getMergeName() + "价值" : "价值";
        LineDataSet valueSet = chartHelper.createValueDataSet(valueLabel, result.getRows(), chart, valueUnitLabel);
        // The value series is added only when createValueDataSet gives a non-empty set.
        if (valueSet != null && valueSet.getEntryCount() > 0) {
            valueSet.setColor(getResources().getColor(R.color.trendlinenew));
            valueSet.setDrawCircles(false);
            valueSet.setDrawValues(false);
            chartHelper.styleLineDataSet(getApplicationContext(), valueSet, lineData);
            if (isMergeDist) {
                valueSet.enableDashedLine(12.0F, 6.0F, 2.0F);
                valueSet.setFormLineDashEffect(new DashPathEffect(new float[]{6.0F, 3.0F}, 0.0F));
                valueSet.setFormLineWidth(1.5F);
            }
            lineData.addDataSet(valueSet);
        }
        if (!ratioRows.isEmpty()) {
            String ratioUnitLabel = chartHelper.getUnitLabel(result.getUnit());
            String ratioLabel = !Util.isBlank(result.getMergeName()) ? result.getMergeName() + "售租比"
                    : "售租比";
            LineDataSet ratioSet = chartHelper.createRatioDataSet(ratioLabel, ratioRows, chart, ratioUnitLabel);
            ratioSet.setColor(getResources().getColor(R.color.black));
            ratioSet.setDrawValues(false);
            ratioSet.setDrawCircles(false);
            ratioSet.setLineWidth(1.5F);
            ratioSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            chartHelper.styleLineDataSetOnAxis(this, ratioSet, lineData, YAxis.AxisDependency.RIGHT);
            // The right axis is set up through lineChartSix, which is the chart getLineChart
            // returns for type 37, the only type drawLineChart routes here. It runs from 0 to the
            // rounded-up ratio peak with 6 labels. Without ratio rows, the chart's right axis is
            // turned off.
            YAxis axisRight = lineChartSix.getAxisRight();
            axisRight.setEnabled(true);
            axisRight.enableGridDashedLine(10.0F, 10.0F, 0.0F);
            axisRight.setAxisLineColor(getResources().getColor(android.R.color.transparent));
            axisRight.setAxisMinimum(0.0F);
            axisRight.setAxisMaximum(NumberFormatUtil.roundUpAxisMax((int) ratioSet.getYMax()));
            axisRight.setDrawGridLines(true);
            axisRight.setLabelCount(6, true);
            if (isMergeDist) {
                ratioSet.enableDashedLine(12.0F, 6.0F, 2.0F);
                ratioSet.setFormLineDashEffect(new DashPathEffect(new float[]{6.0F, 3.0F}, 0.0F));
                ratioSet.setFormLineWidth(1.5F);
            }
            lineData.addDataSet(ratioSet);
        } else {
            chart.getAxisRight().setEnabled(false);
        }
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        AxisBase axisLeft = chart.getAxisLeft();
        axisLeft.setAxisMinimum(0.0F);
        axisLeft.setLabelCount(6, true);
        // The left axis top is the larger of the supply and value peaks, or supply alone when
        // there is no value series: peaks 80 and 95 give roundUpAxisMax(95).
        axisLeft.setAxisMaximum(NumberFormatUtil.roundUpAxisMax((int) (valueSet == null || supplySet.getYMax() > valueSet.getYMax() ? supplySet.getYMax() : valueSet.getYMax())));
        axisLeft.enableGridDashedLine(10.0F, 10.0F, 0.0F);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormLineWidth(1.5F);
        if (isMergeDist) {
            legend.setFormToTextSpace(1.0F);
            legend.setWordWrapEnabled(true);
        }
        xAxis.setLabelCount(6, true);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 0.0F) {
                    return "0";
                }
                return Util.formatNumber(String.valueOf(value));
            }
        });
    }

    @Override
    public void onDistributionLoaded(int what, DistributionInfoResult result, int key, BasicInfo info) {
        // Counted toward expectedResponseCount like analysis replies, but without a requestKey
        // check. Only allowed replies of type 34 or 36 are drawn; anything else leaves the chart
        // as it is.
        if (++receivedResponseCount == expectedResponseCount) {
            showCommentDialog();
            swipeRefreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }
        if (result != null && result.isAllow()) {
            if (what == 34) {
                chartFiveNoDataText.setVisibility(View.GONE);
                chartFiveLayout.setVisibility(View.VISIBLE);
                handleDistributionResult(what, result, info);
            } else if (what == 36) {
                chartSevenNoDataText.setVisibility(View.GONE);
                chartSevenLayout.setVisibility(View.VISIBLE);
                handleDistributionResult(what, result, info);
            }
        }
    }

    /**
     * 根据图表类型获取单位文本
     */
    protected TextView getUnitTextView(int type) {
        // Same type table as getChartLayout and getNoDataTextView: 30, 31, 32, 33, 34, 37 and 36
        // are charts one to seven, 41 is house-type prices and 42 is house-type rates. Any other
        // type returns null, so callers must pass one of these before calling methods on the
        // result.
        if (type == 30) {
            return chartOneUnitText;
        }
        if (type == 31) {
            return chartTwoUnitText;
        }
        if (type == 32) {
            return chartThreeUnitText;
        }
        if (type == 33) {
            return chartFourUnitText;
        }
        if (type == 34) {
            return chartFiveUnitText;
        }
        if (type == 37) {
            return chartSixUnitText;
        }
        if (type == 36) {
            return chartSevenUnitText;
        }
        if (type == 41) {
            return housePriceUnitText;
        }
        if (type == 42) {
            return rateUnitText;
        }
        return null;
    }

    /**
     * 根据图表类型获取图表容器
     */
    protected View getChartLayout(int type) {
        if (type == 30) {
            return chartOneLayout;
        }
        if (type == 31) {
            return chartTwoLayout;
        }
        if (type == 32) {
            return chartThreeLayout;
        }
        if (type == 33) {
            return chartFourLayout;
        }
        if (type == 34) {
            return chartFiveLayout;
        }
        if (type == 37) {
            return chartSixLayout;
        }
        if (type == 36) {
            return chartSevenLayout;
        }
        if (type == 41) {
            return housePriceChartLayout;
        }
        if (type == 42) {
            return rateChartLayout;
        }
        return null;
    }

    @Override
    public void onTrendInfoFailed(String message) {
        // Clears both cards, shows dashes in the summary and reports the message. The trend area
        // is then replaced by the load-fail panel, whose reload link calls loadData.
        leaseTrendItem.setLeaseInfo(null);
        saleTrendItem.setSaleInfo(null);
        saleTrendItem.setNewHaInfo(null);
        pagerAdapter.notifyDataSetChanged();
        showSummary(basicInfo.getHousingflag() == 0, null, null);
        onRequestError(message);
        noDataLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        analysisSampleLayout.setVisibility(View.GONE);
        trendLayout.setVisibility(View.GONE);
    }

    /**
     * 根据图表类型获取折线图
     */
    protected LineChart getLineChart(int type) {
        // Only 30, 31, 32, 37 and 41 are line charts; any other type gives null.
        if (type == 30) {
            return lineChartOne;
        }
        if (type == 31) {
            return lineChartTwo;
        }
        if (type == 32) {
            return lineChartThree;
        }
        if (type == 37) {
            return lineChartSix;
        }
        if (type == 41) {
            return housePriceLineChart;
        }
        return null;
    }

    @Override
    public void onPurchaseSuccess() {
        super.onPurchaseSuccess();
        // After a purchase the whole page reloads from the summaries, so allowed data replaces the
        // buy prompts.
        loadData();
    }

    /**
     * 根据图表类型获取无数据提示
     */
    protected TextView getNoDataTextView(int type) {
        // Types 30 and 31 share one no-data text.
        if (type == 30) {
            return allNoDataText;
        }
        if (type == 31) {
            return allNoDataText;
        }
        if (type == 32) {
            return chartThreeNoDataText;
        }
        if (type == 33) {
            return chartFourNoDataText;
        }
        if (type == 34) {
            return chartFiveNoDataText;
        }
        if (type == 37) {
            return chartSixNoDataText;
        }
        if (type == 36) {
            return chartSevenNoDataText;
        }
        if (type == 41) {
            return housePriceNoDataText;
        }
        if (type == 42) {
            return rateNoDataText;
        }
        return null;
    }

    @Override
    public void onHouseTypeTrendLoaded(HouseTypeTrendData data, String type) {
        // Counted toward expectedResponseCount; reaching it stops the spinner but does not show
        // the comment dialog.
        if (++receivedResponseCount == expectedResponseCount) {
            swipeRefreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }
        if (data != null && !Util.isEmptyList(data.getRows())) {
            // "price" draws room-type lines into housePriceLineChart on the pool. "rate" builds
            // horizontal bars with one color per row, taken from the same palette as the price
            // lines.
            String seriesName = chartUtils.getSeriesName(basicInfo);
            if ("price".equalsIgnoreCase(type)) {
                housePriceNoDataText.setVisibility(View.GONE);
                housePriceChartLayout.setVisibility(View.VISIBLE);
                housePriceUnitText.setText(data.getUnit());
                housePriceLineChart.setVisibility(View.VISIBLE);
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        drawHouseTypePriceChart(seriesName, housePriceLineChart, data);
                        chartUtils.notifyChartReady(0, 41);
                    }
                });
            } else if ("rate".equalsIgnoreCase(type)) {
                rateNoDataText.setVisibility(View.GONE);
                rateChartLayout.setVisibility(View.VISIBLE);
                rateUnitText.setText("%");
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<Integer> colors = new ArrayList<>();
                        for (int index = 0; index < data.getRows().size(); index++) {
                            colors.add(chartHelper.getLineColor(BaseTrendChartActivity1.this, index));
                        }
                        BarData barData = chartHelper.createHouseTypeBarData("户型占比",
                                data, rateBarChart, colors);
                        rateBarChart.setData(barData);
                        chartUtils.notifyChartReady(1, 42);
                    }
                });
            }
        } else if ("price".equalsIgnoreCase(type)) {
            housePriceNoDataText.setVisibility(View.VISIBLE);
            housePriceChartLayout.setVisibility(View.GONE);
        } else if ("rate".equalsIgnoreCase(type)) {
            rateNoDataText.setVisibility(View.VISIBLE);
            rateChartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 图表数据准备好后刷新显示，arg1 为 0 是折线图，否则是柱状图
     */
    @Override
    public void handleMessage(Message message) {
        // Runs on the handler once a chart is ready. arg1 0 means what is a line type for
        // getLineChart; anything else is a bar type for getBarChart. The chart is refreshed and
        // made visible, since initCharts creates charts invisible.
        super.handleMessage(message);
        int what = message.what;
        if (message.arg1 == 0) {
            LineChart chart = getLineChart(what);
            chart.notifyDataSetChanged();
            chart.invalidate();
            chart.setVisibility(View.VISIBLE);
        } else {
            BarChart chart = getBarChart(what);
            chart.notifyDataSetChanged();
            chart.invalidate();
            chart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadSuccess() {
        // Resets uploadingCount so the next camera result can upload again, refreshes the estate's
        // photos and hides the progress tip.
        ArrayList<DetailImgEntity> images = new ArrayList<>();
        DetailImgEntity entity = new DetailImgEntity();
        entity.setmItem_large(Util.photoPath);
        images.add(entity);
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        chartUtils.refreshPhotos(basicInfo);
        tipHelper.dismissLoading();
        uploadingCount = 0;
    }

    /**
     * 重新创建各图表
     */
    protected void initCharts() {
        try {
            // Charts are rebuilt on every reload so series from the previous query never mix with
            // new ones. Non-HA, non-NEAR pages get fresh line charts one, two, three and six and
            // hide the house-type charts. HA and NEAR pages get line charts one and two, clear and
            // reuse bar charts five and seven from the layout, and show house-type charts only for
            // product 11.
            if (pageType != BaseTrendChartConfig.PageType.HA && pageType != BaseTrendChartConfig.PageType.NEAR) {
                chartOneLayout.removeAllViews();
                chartTwoLayout.removeAllViews();
                chartThreeLayout.removeAllViews();
                chartSixLayout.removeAllViews();
                housePriceChartContainer.setVisibility(View.GONE);
                rateChartContainer.setVisibility(View.GONE);
                lineChartOne = chartHelper.createLineChart(this, 30);
                chartOneLayout.addView(lineChartOne);
                lineChartOne.setVisibility(View.INVISIBLE);
                lineChartTwo = chartHelper.createLineChart(this, 31);
                chartTwoLayout.addView(lineChartTwo);
                lineChartTwo.setVisibility(View.INVISIBLE);
                lineChartThree = chartHelper.createLineChart(this, 32);
                chartThreeLayout.addView(lineChartThree);
                lineChartThree.setVisibility(View.INVISIBLE);
                lineChartSix = chartHelper.createLineChart(this, 34);
                lineChartSix.setExtraRightOffset(0.0F);
                chartSixLayout.addView(lineChartSix);
                lineChartSix.setVisibility(View.INVISIBLE);
            } else {
                chartOneLayout.removeAllViews();
                chartTwoLayout.removeAllViews();
                housePriceChartLayout.removeAllViews();
                if (barChartFive != null) {
                    barChartFive.clear();
                }
                if (barChartSeven != null) {
                    barChartSeven.clear();
                }
                if (rateBarChart != null) {
                    rateBarChart.clear();
                }
                lineChartOne = chartHelper.createLineChart(this, 30);
                chartOneLayout.addView(lineChartOne);
                lineChartOne.setVisibility(View.INVISIBLE);
                lineChartTwo = chartHelper.createLineChart(this, 31);
                chartTwoLayout.addView(lineChartTwo);
                lineChartTwo.setVisibility(View.INVISIBLE);
                chartThreeContainer.setVisibility(View.GONE);
                rentSaleChartContainer.setVisibility(View.GONE);
                if (basicInfo.getProducttype() == 11) {
                    housePriceChartContainer.setVisibility(View.VISIBLE);
                    housePriceLineChart = chartHelper.createLineChart(this, 41);
                    housePriceChartLayout.addView(housePriceLineChart);
                    housePriceLineChart.setVisibility(View.INVISIBLE);
                    rateChartContainer.setVisibility(View.VISIBLE);
                    rateBarChart = (HorizontalBarChart) findViewById(R.id.bar_chart_rate);
                    chartHelper.initHorizontalBarChart(rateBarChart);
                    rateBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {}

                        @Override
                        public void onNothingSelected() {}
                    });
                    rateBarChart.setVisibility(View.INVISIBLE);
                } else {
                    housePriceChartContainer.setVisibility(View.GONE);
                    rateChartContainer.setVisibility(View.GONE);
                }
                chartFiveContainer.setVisibility(View.VISIBLE);
                barChartFive = (BarChart) findViewById(R.id.barChart_Five);
                (barChartFive = (BarChart) findViewById(R.id.barChart_Five)).setExtraRightOffset(20.0F);
                chartHelper.initBarChart(barChartFive);
                barChartFive.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                        // Markers show only for bars above zero; the same rule is used for the
                        // other bar charts below.
                        barChartFive.setDrawMarkers(entry.getY() > 0.0F);
                    }

                    @Override
                    public void onNothingSelected() {}
                });
                barChartFive.setVisibility(View.INVISIBLE);
                chartSevenContainer.setVisibility(View.VISIBLE);
                (barChartSeven = (BarChart) findViewById(R.id.barChart_Seven)).setExtraRightOffset(20.0F);
                chartHelper.initBarChart(barChartSeven);
                barChartSeven.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                        barChartSeven.setDrawMarkers(entry.getY() > 0.0F);
                    }

                    @Override
                    public void onNothingSelected() {}
                });
                barChartSeven.setVisibility(View.INVISIBLE);
            }
            // The supply bar chart is used on every page type. It is cleared and set up again each
            // time, with touch and x-dragging on so the 2x zoom from drawBarChart can be panned.
            if (supplyBarChart != null) {
                supplyBarChart.clear();
            }
            (supplyBarChart = (BarChart) findViewById(R.id.bar_chart_supply)).setExtraRightOffset(20.0F);
            chartHelper.initBarChart(supplyBarChart);
            supplyBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                    supplyBarChart.setDrawMarkers(entry.getY() > 0.0F);
                }

                @Override
                public void onNothingSelected() {}
            });
            supplyBarChart.setTouchEnabled(true);
            supplyBarChart.setDragXEnabled(true);
            supplyBarChart.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // Any exception is printed, and the page keeps whatever charts were created before it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the city picker started from cityText in onClick; a cancelled pick returns
        // no data and changes nothing.
        if (requestCode == 11) {
            //选择城市返回
            if (data == null) {
                return;
            }
            // A new city replaces code, name and region code (the picked district id) in basicInfo
            // and hides the city and district name links. The page then reloads from the
            // summaries.
            selectedCity = (CityInfo) data.getSerializableExtra("cityinfo");
            if (data.getBooleanExtra("showNationalRank", false)) {
                nationalRankText.setVisibility(View.VISIBLE);
                districtRankText.setVisibility(View.VISIBLE);
                townRankText.setVisibility(View.GONE);
                nearHaText.setVisibility(View.GONE);
            }
            cityNameText.setVisibility(View.GONE);
            districtNameText.setVisibility(View.GONE);
            selectedCityCode = selectedCity.getCityCode();
            selectedCity.getCityName();
            basicInfo.setCityCode(selectedCityCode);
            basicInfo.setCityName(selectedCity.getCityName());
            basicInfo.setRegioncode(selectedCity.getDistId());
            chartUtils.scrollToTop(scrollView);
            initCharts();
            refreshLayout.setRefreshing(true);
            cityText.setText(basicInfo.getCityName());
            titleText.setText(basicInfo.getCityName() + "行情");
            loadData();
        } else if (requestCode == 1888 && resultCode == RESULT_OK) {
            //拍照返回，上传照片
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.showToastRes(this, R.string.no_active_network);
                refreshLayout.setRefreshing(false);
                return;
            }
            if (!AccountManager.getInstance(this).isLoggedIn()) {
                ToastUtil.showToast(this, "请先登录");
                refreshLayout.setRefreshing(false);
                return;
            }
            // Uploads only when storage is available, and adds the photo only if the file at
            // Util.photoPath exists. uploadingCount lets one upload run at a time; a later result
            // only shows a toast.
            if (Util.isSdCardAvailable()) {
                ArrayList<String> photos = new ArrayList<>();
                if (new File(Util.photoPath).exists()) {
                    photos.add(Util.photoPath);
                }
                if (uploadingCount <= 0) {
                    uploadingCount++;
                    tipHelper.showLoading("正在上传...");
                    HaInfo haInfo = new HaInfo();
                    haInfo.setHaCode(basicInfo.getHaid());
                    // When the picture has no position, the current location, passed through
                    // Util.formatCoordinate, is used.
                    if (haInfo.getPic_longitude() == 0.0) {
                        haInfo.setPic_longitude(Util.formatCoordinate(AppState.locationInfo.getLongitude()));
                        haInfo.setPic_latitude(Util.formatCoordinate(AppState.locationInfo.getLatitude()));
                    }
                    dataLoader.uploadPhotos(AccountManager.getInstance(this).getUserInfo().getUserToken(), basicInfo.getCityCode(), haInfo,
                            true, photos, UploadParams.defaultTag(), null, false);
                } else {
                    Toast.makeText(this, "正在上传照片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // City pages need two presses within 2000 ms to exit: a press at t shows the toast, and a
        // second press at t + 1500 exits and clears the session, while one at t + 2500 just shows
        // the toast again. Other page types close on the first press.
        if (pageType == BaseTrendChartConfig.PageType.CITY) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtil.showToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                finish();
                SessionCleaner.clearSession();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every view; after that the handler dispatches by which view
        // was clicked.
        super.onClick(view);
        if (view == houseTab) {
            switchProductType(11);
        } else if (view == shopTab) {
            switchProductType(22);
        } else if (view == officeTab) {
            switchProductType(21);
        } else if (view == cityText) {
            PageStatistics.onEvent(this, "201055");
            Intent intent = new Intent(this, CityListActivity.class);
            intent.putExtra("fromflg", 1);
            startActivityForResult(intent, 11);
        } else if (view == backImage) {
            finish();
        } else if (view == searchImage) {
            openActivity(SearchActivity.class, (BasicInfo) basicInfo.clone());
            trackEvent("202015");
        } else if (view == cameraImage) {
            chartUtils.takePhoto((BasicInfo) basicInfo.clone());
        } else if (view == shareImage) {
            // The shared image is a capture of the header area and the first chart container.
            ShareActivity.start(this, ScreenshotUtil.capture(captureTopLayout, chartOneContainer));
        } else if (view == rentSaleRatioQuestionText) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.szb_dialog, null));
            builder.setNegativeButton("关闭", null);
            builder.create().show();
        } else if (view == priceQuestionText) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.price_dialog, null));
            builder.setNegativeButton("关闭", null);
            builder.create().show();
        } else if (view == listingTipText) {
            BasicInfo info = (BasicInfo) basicInfo.clone();
            // HA pages with radius 0 keep 1. Otherwise: HA gives 4, a city page with a town 5,
            // with a region code 3, a plain city or city_one page 2, a district 3, a town 5, and
            // any other type 0. Price type 3 on the sale side becomes 2 for the listing screen.
            int secondFlag = 1;
            if (pageType != BaseTrendChartConfig.PageType.HA || selectedDistance != 0) {
                BaseTrendChartConfig.PageType type = pageType;
                if (type == BaseTrendChartConfig.PageType.HA) {
                    secondFlag = 4;
                } else if (type == BaseTrendChartConfig.PageType.CITY && !TextUtils.isEmpty(basicInfo.getTowname())) {
                    secondFlag = 5;
                } else if (type == BaseTrendChartConfig.PageType.CITY && !TextUtils.isEmpty(basicInfo.getRegioncode())) {
                    secondFlag = 3;
                } else if (type == BaseTrendChartConfig.PageType.CITY || type == BaseTrendChartConfig.PageType.CITY_ONE) {
                    secondFlag = 2;
                } else if (type == BaseTrendChartConfig.PageType.DISTRICT) {
                    secondFlag = 3;
                } else if (type == BaseTrendChartConfig.PageType.TOWN) {
                    secondFlag = 5;
                } else {
                    secondFlag = 0;
                }
            }
            info.setSecondflag(secondFlag);
            if (info.getPricetype() == 3 && basicInfo.getHousingflag() == 0) {
                info.setPricetype(2);
            }
            openActivity(SecondhandActivity.class, info);
        } else if (view == districtRankText) {
            // Both rank screens get price type 1 for lease and 2 for sale, whatever basicInfo
            // holds now.
            BasicInfo info = (BasicInfo) basicInfo.clone();
            if (info.getHousingflag() == 1) {
                info.setPricetype(1);
            } else {
                info.setPricetype(2);
            }
            openActivity(RegionRankingActivity.class, info);
            trackEvent("202011");
        } else if (view == nationalRankText) {
            BasicInfo info = (BasicInfo) basicInfo.clone();
            if (info.getHousingflag() == 1) {
                info.setPricetype(1);
            } else {
                info.setPricetype(2);
            }
            openActivity(RankingActivity.class, info);
            trackEvent("202011");
        } else if (view == nearHaText) {
            BaseTrendChartConfig.PageType type = pageType;
            // District and town pages open HaListActivity. Other pages open the nearby list with
            // the "pa,ob" codes; bd09ll coordinates are converted back with
            // CoordinateConverter.fromBaidu, and price type 3 on the sale side becomes 1.
            if (type != BaseTrendChartConfig.PageType.DISTRICT && type != BaseTrendChartConfig.PageType.TOWN) {
                BasicInfo info = (BasicInfo) basicInfo.clone();
                info.setSecondflag(0);
                info.setContent("" + basicInfo.getHaname());
                info.setHa(true);
                if (info.getPricetype() == 3 && basicInfo.getHousingflag() == 0) {
                    info.setPricetype(1);
                }
                Intent intent = new Intent(this, NearbyListActivity.class);
                intent.putExtra("surroudingCode", "pa,ob");
                if (!Util.isBlank(basicInfo.getCoordtype()) && basicInfo.getCoordtype().equals("bd09ll")) {
                    CoordinateConverter.Point point = CoordinateConverter.fromBaidu(basicInfo.getLatitude(),
                            basicInfo.getLongitude());
                    info.setLatitude(point.getLatitude());
                    info.setLongitude(point.getLongitude());
                }
                intent.putExtra("nearby", true);
                intent.putExtra("fixed_count", true);
                intent.putExtra("info", info);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                trackEvent("202011");
            } else {
                openActivity(HaListActivity.class, (BasicInfo) basicInfo.clone());
            }
        } else if (view == townRankText) {
            Intent intent = new Intent(this, RegionRankingActivity.class);
            BasicInfo info = (BasicInfo) basicInfo.clone();
            info.setPricetype(basicInfo.getHousingflag() != 0 ? 1 : 2);
            intent.putExtra("info", info);
            intent.putExtra("isTownRank", true);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            trackEvent("202011");
        } else if (view == detailText) {
            Intent intent = new Intent(this, WebHaDetailActivity.class);
            BasicInfo info = (BasicInfo) basicInfo.clone();
            info.setPricetype(basicInfo.getHousingflag() == 0 ? 2 : 1);
            intent.putExtra("info", info);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view == cityNameText) {
            // The city page gets a clone with region and town cleared, so it covers the whole
            // city. The district link below clears only the town.
            BasicInfo info = (BasicInfo) basicInfo.clone();
            info.setRegioncode(null);
            info.setRegionname(null);
            info.getRegioncode_copy();
            info.setTownCode(null);
            info.setTowname(null);
            Intent intent = new Intent(this, CityOneActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view == districtNameText) {
            BasicInfo info = (BasicInfo) basicInfo.clone();
            info.setTownCode(null);
            info.setTowname(null);
            Intent intent = new Intent(this, RegionActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view == reloadText) {
            loadData();
        } else if (view == buyVipImage) {
            if (!AccountManager.getInstance(this).isLoggedIn()) {
                LoginHelper.toLogin();
                return;
            }
            buyVip(basicInfo, false);
            trackEvent("202014");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Setup order matters. chartUtils exists before beforeCreate, the subclass hook that
            // runs before the layout is set, and setContentView comes before super.onCreate.
            // Router.injectParams failures are printed and setup continues.
            chartUtils = new TrendChartUtils(this);
            beforeCreate();
            // The trend module's own layout of this name, apart from the older screens' one: its
            // refresh view, pagers and card pager are androidx's and the trend package's.
            setContentView(R.layout.activity_base_trend_chart_trend);
            super.onCreate(savedInstanceState);
            try {
                Router.injectParams(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PageStatistics.setDebugMode(false);
            tipHelper = new ActivityTipHelper(this);
            dataLoader = new TrendDataLoader(this);
            chartHelper = new ChartHelper(getApplicationContext());
            // With an unbounded LinkedBlockingQueue, the pool does not create threads beyond the
            // core size, so THREAD_POOL_SIZE threads do the drawing. Queued jobs sit in taskQueue,
            // which clearPendingTasks can empty.
            executor = new ShadowThreadPoolExecutor(BaseTrendChartConfig.THREAD_POOL_SIZE, BaseTrendChartConfig.THREAD_POOL_SIZE * 2, 0L,
                    TimeUnit.MILLISECONDS, taskQueue, "\u200bcn.ixrelia.creprice.trend.activity.BaseTrendChartActivity1",
                    true);
            // basicInfo must exist before the location check and the views that read it. The
            // header views must be bound before initTitle and the spinner use them. loadData comes
            // last, once everything it touches exists.
            initBasicInfo();
            checkLocationAccess();
            initHeaderViews();
            initChartViews();
            initDescriptionPager();
            initTitle();
            loadData();
        } catch (Exception e) {
            // Any exception stops the remaining setup and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running pool jobs and discards queued ones. removeCallbacks below
        // drops every pending posting of pageSwitchRunnable.
        super.onDestroy();
        tipHelper.release();
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        if (summaryPager != null) {
            summaryPager.removeCallbacks(pageSwitchRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd(pageName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only for request 88, and only when the permission is not denied at this
        // moment; it is given a clone of basicInfo.
        if (requestCode == 88 && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_DENIED) {
            chartUtils.openCamera((BasicInfo) basicInfo.clone());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置统计代码
        PageStatistics.onPageStart(pageName);
    }

    @Override
    public void onRequestError(String message) {
        // Replies whose message contains "查询不唯一或者为空" get no toast. Any error still stops the
        // spinner, hides the loading tip and resets uploadingCount, so a failed upload can be
        // retried.
        if (!message.contains("查询不唯一或者为空")) {
            ToastUtil.showToast(this, message);
        }
        swipeRefreshLayout.setRefreshing(false);
        tipHelper.dismissLoading();
        uploadingCount = 0;
    }

    private void onBeforeReload() {}

    @Override
    public void onRequestStart() {}

    @Override
    public void onRequestFinish() {}

    /**
     * 在 setContentView 之前调用
     */
    public abstract void beforeCreate();
}
