/*
 * Runs a price-trend screen: it builds a BasicInfo query from the launching intent or the current
 * location, shows sale and lease summary figures in a pager, and fills line and bar charts from
 * request callbacks. Every load starts with the type-30 request. Its callback re-requests type 30
 * with changed supply and price-type flags until that chain ends, then requests the other chart
 * types, and requestSequence drops answers to superseded loads. Chart data is built on a thread
 * pool and reported to chartHandler, and onChartMessage reveals the chart a message names.
 * Changing product, mode, distance or city rebuilds the charts through saveVip and reloads.
 */
package cn.ixrelia.creprice.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.adapter.TopTrendPagerAdapter;
import cn.ixrelia.creprice.adapter.WebDataDescribeAdapter;
import cn.ixrelia.creprice.data.TrendDataRequester;
import cn.ixrelia.creprice.data.request.TrendRequest;
import cn.ixrelia.creprice.tmp.DetailImgEntity;
import cn.ixrelia.creprice.util.BaseTrendChartConfig;
import cn.ixrelia.creprice.util.ChartBuilder;
import cn.ixrelia.creprice.util.PriceFormat;
import cn.ixrelia.creprice.util.TrendChartHelper;
import cn.ixrelia.creprice.view.ScaleViewPager;

import com.discoverandsupplementha.lib.config.UploadConfig;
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixlezo.entity.AnalysisItemData;
import com.ixlezo.entity.AnalysisResult;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CityTrendItem;
import com.ixlezo.entity.DistributionResult;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HouseTypeTreadItem;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.valrolio.activity.WebHaDetailActivity;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base for the trend pages. It receives data through TrendRequest.Callback and takes
 * PageType, THREAD_POOL_SIZE and the radius label and distance arrays from BaseTrendChartConfig.
 * Every setOnClickListener call here passes this activity, so onClick routes by comparing the
 * clicked view with the fields. Most view fields are looked up in initViews and initRankViews, so
 * those must run before any method that touches them.
 */
public abstract class BaseTrendChartActivity extends BuyActivity implements
        TrendRequest.Callback, BaseTrendChartConfig
{
    private static String TAG = "BaseTrendChartActivity";

    /**
     * Implemented by subclasses. onCreate calls it before setContentView, so views of this
     * activity cannot be looked up inside it.
     */
    public abstract void requestCallPermission();

    /**
     * Subclasses must call this before onCreate reaches initBasicInfo, initViews and updateTitle.
     * Those methods read pageType to pick the query level, the pager adapter and the header.
     * Without the call the page behaves as PageType.CITY.
     */
    protected void setPageType(PageType pageType)
    {
        this.pageType = pageType;
    }

    private PageType pageType = PageType.CITY;

    /**
     * The query state that every request is built from: price type, housing flag, product type,
     * supply flag, city, region, town and distance. Requests are sent with clones of it, so a
     * change here only reaches requests issued afterwards.
     */
    public BasicInfo basicInfo2 = null;

    // 头部栏目
    private TextView houseTextView;
    private TextView shopTextView;
    private TextView officeTextView;
    private TextView cityTextView;
    private ImageView backImageView;
    // 位置
    private Spinner trendSpinner;
    private TextView cityRankTextView, cityNameTextView, districtNameTextView;
    // 总体
    private TextView avTotalPriceTextView, szbValueTextView, gpValueTextView;
    private ImageView searchImageView;
    private ImageView cameraImageView;

    private TextView avTotalPriceTipTextView, szbTipTextView, gpTipTextView;
    private TextView detailTextView;
    private ScaleViewPager scaleViewPager;
    private TextView townRankTextView, nationalRankTextView, districtRankTextView, nearHaTextView;
    private TextView propertyDealTextView;
    private TextView newBuildingTextView;

    /**
     * Event ids passed to MobclickAgent.onEvent. switchCity sends one when the house, shop or
     * office tab is chosen, and the pager sends one when it settles on the sale or lease page.
     */
    String eventCodeHouse = "201012";
    String eventCodeShop = "201013";
    String eventCodeOffice = "201014";
    String eventCodeSale = "201010";
    String eventCodeLease = "201011";
    // 值
    private TextView onePriceTextView, chartOneUnitTextView;
    // 布局
    private LinearLayout noDataContainer, zushouContainer, trendContainer, sampleContainer, sevenContainer;
    // 图表
    private RelativeLayout oneLayout, twoLayout, threeLayout, fourLayout, fiveLayout, sixLayout, sevenLayout;
    // 单位
    private TextView chartTwoUnitTextView, chartThreeUnitTextView, chartFourUnitTextView, chartFiveUnitTextView, chartSixUnitTextView, chartSevenUnitTextView;
    // 暂无数据
    private TextView allNoDataTextView, disNoDataTextView, supplyNoDataTextView, disTrNoDataTextView, zuzhouTrNoDataTextView, disTotalTrNoDataTextView;
    // 问题提示
    private TextView zsbQuesTextView, priceQuesTextView;
    // 下拉控件
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private ViewPager viewPager;
    private ImageView firstIndicator, secondIndicator;
    // 分布
    private TextView distTitleTextView, distTotalTitleTextView;
    // 图表
    private LineChart priceLineChart = null,
            saleLineChart = null,
            leaseLineChart = null,
            supplyLineChart = null,
            distLineChart = null;

    private BarChart fiveBarChart = null,
            sevenBarChart = null;

    private LineChart houseTypePriceChart = null;
    private HorizontalBarChart rateBarChart = null;

    private ChartBuilder chartBuilder = null;
    /**
     * Shows upload progress and draws the tab indicators. onDestroy releases it.
     */
    private PermissionRationaleDialog loadingHelper = null;
    protected TopTrendPagerAdapter pagerAdapter = null;

    /**
     * Handles photos, location checks, chart labels and scrolling. onCreate creates it before
     * anything else, and onRequestPermissionsResult and onClick use it.
     */
    private TrendChartHelper helper = null;
    /**
     * Backing items of the two pager pages. initViews adds them to the adapter, onTrendResult
     * fills them in place, and the delayed page task reads them back.
     */
    private CityTrendItem saleTrendItem = new CityTrendItem(),
            leaseTrendItem = new CityTrendItem();
    private TrendDataRequester dataRequester = null;

    /**
     * Stamp of the current load. It travels with every analysis request, and onAnalysisResult
     * ignores an answer whose sequence differs. Incrementing it on a mode, product or refresh
     * change therefore discards answers to earlier loads that are still in flight.
     */
    private int requestSequence = 0;
    /**
     * Set true by a sale (housing flag 0) type-30 answer with rows outside price type 3, and set
     * false by an empty one. When the price-type-3 step then comes back empty while this is false,
     * the no-data panel replaces the trend area.
     */
    private boolean hasPriceData = false;
    /**
     * Latest sale supply type-30 answer at a price type other than 3. drawLineChart's type-37 path
     * draws it through drawSupplyChart on a pool thread. It is volatile so that thread sees the
     * latest reference.
     */
    private volatile AnalysisResult supplyResult = null;
    private LinearLayout threeContainer, fourContainer, fiveContainer;
    /**
     * Running maximum of the sale type-30 data sets, so the price chart's axis fits the tallest of
     * the several sets added to it. It is reset to 0 whenever a new load starts.
     */
    private double maxPriceValue = 0;
    private boolean hasPermission = false;
    private CityInfo selectedCityInfo = null;
    private String selectedCityCode = null, selectedCityName = null;
    private LinearLayout rankContainer;

    /**
     * Pool that builds chart data away from the calling thread. It is shut down in onDestroy,
     * after which the schedule methods stop submitting work.
     */
    private ExecutorService executor = null;
    /**
     * Number of callbacks the second stage of a load waits for. Each callback increments
     * receivedResponseCount, and when the two counts match the refresh spinner stops and the
     * received count returns to 0.
     */
    private int expectedResponseCount = 0;
    private int receivedResponseCount = 0;
    private int uploadingCount;
    private boolean firstLoad = true;
    /**
     * Radius taken from the spinner's distance array and copied into basicInfo2. On the HA page,
     * onClick treats a value of 0 as its own case when choosing the second flag.
     */
    private int distanceValue;

    private LinearLayout rateContainer;
    private RelativeLayout rateLayout;
    private TextView rateNoDataTextView;
    private TextView rateUnitTextView;
    private LinearLayout housePriceContainer;
    private RelativeLayout housePriceLayout;
    private TextView housePriceNoDataTextView;
    private TextView housePriceUnitTextView;
    private long lastBackPressTime;

    /**
     * Puts the sale drawable to the left of the view's text. switchPriceMode applies it to the
     * first chart's title.
     */
    public static void setSaleIcon(final TextView textView)
    {
        Util.setLeftDrawable(textView, R.drawable.ic_fjzs);
    }

    /**
     * Lease counterpart of setSaleIcon, used when switchPriceMode switches to lease.
     */
    public static void setRentIcon(final TextView textView)
    {
        Util.setLeftDrawable(textView, R.drawable.ic_zujzs);
    }

    /**
     * Order matters here. The helper exists before requestCallPermission runs, and the layout is
     * set before super.onCreate and all view lookups. basicInfo2 is built before initViews reads
     * its product type and housing flag. The chart views are created (saveVip inside
     * initRankViews) before any request can answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            helper = new TrendChartHelper(this);
            requestCallPermission();
            setContentView(R.layout.activity_base_trend_chart);
            super.onCreate(savedInstanceState);
            MobclickAgent.openActivityDurationTrack(false);

            loadingHelper = new PermissionRationaleDialog(BaseTrendChartActivity.this);
            dataRequester = new TrendDataRequester(this);
            chartBuilder = new ChartBuilder();
            // Core and maximum size are equal and the keep-alive is 0, so idle threads are not
            // reclaimed. The LinkedBlockingQueue has no bound, so extra chart jobs wait in the
            // queue instead of being rejected.
            executor = new ThreadPoolExecutor(THREAD_POOL_SIZE,
                    THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            initBasicInfo();
            // 视图和监听器
            initViews();
            initRankViews();

            setupViewPager();

            // updateTitle needs the rank views from initRankViews and the spinner from initViews,
            // so it runs after both.
            updateTitle();
            // The trend summary and the chart chain start together; checkPermissionAndLoad issues
            // the first chart request, which cancels the requests in flight, so the summary's
            // request follows it.
            checkPermissionAndLoad();
            requestTrendData();

        } catch (Exception e)
        {
            // Any exception is printed and the rest of setup is skipped, leaving the activity open
            // with whatever had been set up.
            e.printStackTrace();

        }
    }

    /**
     * Five fixed description pages are inflated without a parent and handed to
     * WebDataDescribeAdapter in this order.
     */
    private void setupViewPager()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<View> views = new ArrayList<View>();
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager1, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager2, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager3, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager4, null));
        views.add(getLayoutInflater().inflate(R.layout.webdes_pager5, null));

        WebDataDescribeAdapter webDataDescribeAdapter = new WebDataDescribeAdapter(views);
        viewPager.setAdapter(webDataDescribeAdapter);
    }

    private void initBasicInfo()
    {
        // Two intent keys are accepted. A "baseInfo" extra is copied field by field into a new
        // object, and an "info" extra is used as it is. When neither is present, a default query
        // is built from the viewed city and the current location.
        BasicInfo b = (BasicInfo) getIntent().getSerializableExtra("baseInfo");
        if (b != null)
        {
            basicInfo2 = new BasicInfo();
            // The source's plain latitude and longitude go into the bd fields, and its location
            // goes into HaFJlocation. Only the listed fields are copied, so price type, product
            // type and housing flag are not taken from the source.
            basicInfo2.setBdlatitude(b.getLatitude());
            basicInfo2.setBdlongitude(b.getLongitude());
            basicInfo2.setHaFJlocation(b.getLocation());
            basicInfo2.setHaid(b.getHaid());
            basicInfo2.setHaname(b.getHaname());
            basicInfo2.setCityName(b.getCityName());
            basicInfo2.setCityCode(b.getCityCode());
            basicInfo2.setDistance(b.getDistance());

        } else if (b == null)
        {
            basicInfo2 = (BasicInfo) getIntent().getSerializableExtra("info");
        }

        if (basicInfo2 == null)
        {
            basicInfo2 = new BasicInfo();
            // 确保城市代码不为空
            if (Util.isZeroOrEmpty(Util.viewedCityCode)
                    || Util.isZeroOrEmpty(Util.viewedCityName))
            {
                // The city code and name are filled from the current location first, then from
                // the values stored under "citycode" and "cityname".
                if (LocationUtil.currentLocation != null)
                {
                    Util.viewedCityCode = LocationUtil.currentLocation.getCityCode();
                    Util.viewedCityName = LocationUtil.currentLocation.getCityName();
                }
                if (Util.isZeroOrEmpty(Util.viewedCityCode) || Util.isZeroOrEmpty(Util.viewedCityName))
                {
                    Util.viewedCityCode = LocalDataUtil.getString(this, "citycode");
                    Util.viewedCityName = LocalDataUtil.getString(this, "cityname");
                }
            }

            basicInfo2.setCityCode(Util.viewedCityCode);
            basicInfo2.setCityName(Util.viewedCityName);
            // Defaults for a new query: housing flag 0 with price type 2, the same sale setting
            // switchPriceMode(true) applies, and product type 11, the houseTextView tab.
            basicInfo2.setHousingflag(0);
            basicInfo2.setPricetype(2);
            basicInfo2.setProducttype(11);
            // Region and town come only from the current location. When it is null they stay
            // unset, and updateTitle then shows only the city name.
            if (LocationUtil.currentLocation != null)
            {
                basicInfo2.setRegionname(LocationUtil.currentLocation.getDistName());
                basicInfo2.setRegioncode(LocationUtil.currentLocation.getDistCode());
                basicInfo2.setTowname(LocationUtil.currentLocation.getTownName());
            }
        }

        // The level string follows the page type. A page type not listed here leaves whatever
        // level the object already had.
        if (pageType == PageType.CITY || pageType == PageType.CITY_ONE)
        {
            basicInfo2.setLevel("3");
        } else if (pageType == PageType.DISTRICT)
        {
            // 行政区
            basicInfo2.setLevel("2");
        } else if (pageType == PageType.HA)
        {
            // 小区
            basicInfo2.setLevel("1");
        } else if (pageType == PageType.NEAR)
        {
            basicInfo2.setLevel("4");
        } else if (pageType == PageType.TOWN)
        {
            basicInfo2.setLevel("5");
        }

    }

    /**
     * Acts only on request code 88. When camera permission is anything but denied, the photo flow
     * starts with a clone rather than basicInfo2 itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==88){
            if(  ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)!= PackageManager.PERMISSION_DENIED){
                helper.takePhoto((BasicInfo) basicInfo2.clone());
            }
        }
    }

    /**
     * Looks up the header and summary views and wires the pager. It reads basicInfo2, so
     * initBasicInfo must run first.
     */
    public void initViews()
    {
        detailTextView = (TextView) findViewById(R.id.tv_detail);
        backImageView = (ImageView) findViewById(R.id.img_back);
        searchImageView = (ImageView) findViewById(R.id.img_search);
        cameraImageView = (ImageView) findViewById(R.id.img_camera);
        cityTextView = (TextView) findViewById(R.id.tx_city);
        houseTextView = (TextView) findViewById(R.id.tx_house);
        shopTextView = (TextView) findViewById(R.id.tx_shop);
        officeTextView = (TextView) findViewById(R.id.tx_offce);
        cityRankTextView = (TextView) findViewById(R.id.tx_city_rank);
        trendSpinner = (Spinner) findViewById(R.id.spinner_trend);
        scaleViewPager = (ScaleViewPager) findViewById(R.id.scaleViewPager);
        firstIndicator = (ImageView) findViewById(R.id.img_circle_indicator_0);
        secondIndicator = (ImageView) findViewById(R.id.img_circle_indicator_1);

        // 总体
        avTotalPriceTipTextView = (TextView) findViewById(R.id.tx_av_total_price_tip);
        avTotalPriceTextView = (TextView) findViewById(R.id.tx_av_total_price);
        szbTipTextView = (TextView) findViewById(R.id.tx_szb_tip);
        szbValueTextView = (TextView) findViewById(R.id.tx_szb_value);
        gpTipTextView = (TextView) findViewById(R.id.tx_gp_tip);
        // Underlines gpTipTextView, which onClick handles by opening SecondhandActivity.
        gpTipTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gpValueTextView = (TextView) findViewById(R.id.tx_gp_value);
        cityNameTextView = (TextView) findViewById(R.id.tv_city_name);
        districtNameTextView = (TextView) findViewById(R.id.tv_dist_name);

        // NEAR, HA and TOWN pages use the adapter's no-argument constructor, and every other page
        // passes true.
        if (pageType == PageType.NEAR || pageType == PageType.HA
                || pageType == PageType.TOWN)
        {// 附近行情
            pagerAdapter = new TopTrendPagerAdapter();
        } else
        {
            pagerAdapter = new TopTrendPagerAdapter(true);
        }
        // Page 0 shows saleTrendItem and page 1 shows leaseTrendItem. onPageSelected and the
        // initial setCurrentItem below rely on this order.
        pagerAdapter.addItem(saleTrendItem);
        pagerAdapter.addItem(leaseTrendItem);
        scaleViewPager.setAdapter(pagerAdapter);
        scaleViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int i, float v, int i1)
            {


            }

            @Override
            public void onPageSelected(final int pos)
            {
                // The indicators and the adapter's highlight change at once. The data switch is
                // posted below.
                if (pos == 0)
                {
                    firstIndicator.setImageResource(R.drawable.circle_indicator_slelct);
                    secondIndicator.setImageResource(R.drawable.circle_indicator_normal);

                    pagerAdapter.highlightSale();
                } else
                {
                    firstIndicator.setImageResource(R.drawable.circle_indicator_normal);
                    secondIndicator.setImageResource(R.drawable.circle_indicator_slelct);
                    pagerAdapter.highlightLease();
                }

                // After 500 ms the summary is redrawn and switchPriceMode reloads every chart for
                // the chosen side. The trend items are read inside the delayed task, so it uses
                // whatever onTrendResult stored last.
                scaleViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TrendInfoItem saleInfo = saleTrendItem.getSaleInfo();
                        TrendInfoItem leaseInfo = leaseTrendItem.getLeaseInfo();
                        if (pos == 0)
                        {
                            updateSummaryViews(true, saleInfo, leaseInfo);
                            switchPriceMode(true);
                            MobclickAgent.onEvent(BaseTrendChartActivity.this, eventCodeSale);
                        } else
                        {
                            updateSummaryViews(false, saleInfo, leaseInfo);
                            switchPriceMode(false);
                            MobclickAgent.onEvent(BaseTrendChartActivity.this, eventCodeLease);
                        }
                    }
                }, 500);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });


        houseTextView.setOnClickListener(this);
        shopTextView.setOnClickListener(this);
        officeTextView.setOnClickListener(this);
        cityTextView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);
        gpTipTextView.setOnClickListener(this);
        detailTextView.setOnClickListener(this);
        // Highlights the tab for the current product type. The pager then opens on index
        // housingflag (0 for sale, 1 for lease) to match the page order above. A move to index 1
        // also fires onPageSelected, which schedules a lease reload.
        updateTypeTabs(basicInfo2.getProducttype());
        scaleViewPager.setCurrentItem(basicInfo2.getHousingflag());
    }

    /**
     * Sets the page title and the header for the page type. It uses views from initRankViews, and
     * for NEAR and HA it installs the distance spinner, which writes a distance into basicInfo2.
     */
    private void updateTitle()
    {

        if (pageType == PageType.CITY)
        {

            pageTitle = "城市行情页面";
            String districtName = basicInfo2.getCityName();

            // On the CITY page a town name takes precedence over a region name, and each case
            // shows a different set of rank links. With neither name, only the city name is used
            // and the links keep their layout state.
            if (!TextUtils.isEmpty(basicInfo2.getTowname()))
            {
                districtName = basicInfo2.getTowname();
                nearHaTextView.setVisibility(View.VISIBLE);
                townRankTextView.setVisibility(View.VISIBLE);
                nationalRankTextView.setVisibility(View.GONE);
                districtRankTextView.setVisibility(View.GONE);
                showTownLabels();
            } else if (!TextUtils.isEmpty(basicInfo2.getRegionname()))
            {
                districtName = basicInfo2.getRegionname();

                nearHaTextView.setVisibility(View.GONE);
                townRankTextView.setVisibility(View.VISIBLE);
                nationalRankTextView.setVisibility(View.GONE);
                districtRankTextView.setVisibility(View.VISIBLE);
                showCityLabel();
            }

            cityTextView.setText(basicInfo2.getCityName());
            cityRankTextView.setText(districtName + "行情");
            Drawable drawable = getResources().getDrawable(R.drawable.menu_city_p);
            // rankingTab belongs to the parent activity. Here it gets the menu_city_p drawable on
            // top.
            rankingTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (pageType == PageType.CITY_ONE)
        {
            pageTitle = "城市行情页面";
            cityRankTextView.setText(basicInfo2.getCityName() + "行情");
            cityTextView.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else if (pageType == PageType.DISTRICT)
        {
            pageTitle = "行政区行情页面";
            showCityLabel();
            cityRankTextView.setText(basicInfo2.getRegionname() + "行情");
            cityTextView.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.VISIBLE);
            nearHaTextView.setVisibility(View.GONE);
            townRankTextView.setVisibility(View.VISIBLE);
            nationalRankTextView.setVisibility(View.GONE);
            districtRankTextView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);

        } else if (pageType == PageType.TOWN)
        {// 乡镇级
            showTownLabels();
            pageTitle = "乡镇页面行情";
            cityTextView.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.VISIBLE);
            nearHaTextView.setVisibility(View.VISIBLE);
            townRankTextView.setVisibility(View.VISIBLE);
            nationalRankTextView.setVisibility(View.GONE);
            districtRankTextView.setVisibility(View.GONE);
            cityRankTextView.setText(basicInfo2.getTowname() + "行情");
            nearHaTextView.setVisibility(View.VISIBLE);
            townRankTextView.setVisibility(View.VISIBLE);
            nationalRankTextView.setVisibility(View.GONE);
            districtRankTextView.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else if (pageType == PageType.NEAR)
        {// 附近行情

            pageTitle = "附近行情页面";

            // With no address the header shows the cur_location string. Otherwise the address is
            // shortened by Util.ellipsize to 10, and the detail link appears only when a summary
            // type is set.
            if (PriceFormat.isBlank(basicInfo2.getAddr()))
            {
                cityRankTextView.setText(getResources().getString(R.string.cur_location));
            } else
            {
                cityRankTextView.setText(Util.ellipsize(basicInfo2.getAddr(), 10));
                if (!TextUtils.isEmpty(basicInfo2.getSummaryType()))
                    detailTextView.setVisibility(View.VISIBLE);
            }
            cityTextView.setVisibility(View.GONE);
            backImageView.setVisibility(View.VISIBLE);
            pageTitle = "附近行情页面";
            nearHaTextView.setText("附近小区 >");
            nearHaTextView.setVisibility(View.VISIBLE);
            nationalRankTextView.setVisibility(View.GONE);
            districtRankTextView.setVisibility(View.GONE);

            findViewById(R.id.rl_bottom).setVisibility(View.GONE);

            setupDistanceSpinner(pageType);

        } else if (pageType == PageType.HA)
        {// 小区行情
            // On the HA page the detail link is always shown, the search icon gives way to the
            // camera, and the rank row is hidden.
            detailTextView.setVisibility(View.VISIBLE);
            pageTitle = "小区行情页面";

            cityRankTextView.setText(Util.ellipsize(basicInfo2.getHaname(), 10));
            cityTextView.setVisibility(View.GONE);
            backImageView.setVisibility(View.VISIBLE);
            searchImageView.setVisibility(View.GONE);
            cameraImageView.setVisibility(View.VISIBLE);
            pageTitle = "小区行情页面";

            rankContainer.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);

            setupDistanceSpinner(pageType);
        }
    }

    /**
     * Shows the city and region labels that have values and makes them clickable. onClick then
     * opens the city or region page with a copy that has its narrower fields cleared.
     */
    private void showTownLabels()
    {
        if (!Util.isZeroOrEmpty(basicInfo2.getCityName()))
        {
            cityNameTextView.setVisibility(View.VISIBLE);
            cityNameTextView.setText(basicInfo2.getCityName());
            cityNameTextView.setOnClickListener(this);
        }

        if (!Util.isZeroOrEmpty(basicInfo2.getRegionname()))
        {
            districtNameTextView.setVisibility(View.VISIBLE);
            districtNameTextView.setText(basicInfo2.getRegionname());
            districtNameTextView.setOnClickListener(this);
        }

    }

    /**
     * Same as showTownLabels, but for the city label only.
     */
    private void showCityLabel()
    {
        if (!Util.isZeroOrEmpty(basicInfo2.getCityName()))
        {
            cityNameTextView.setVisibility(View.VISIBLE);
            cityNameTextView.setText(basicInfo2.getCityName());
            cityNameTextView.setOnClickListener(this);
        }
    }


    /**
     * Chooses between two label and distance arrays. The HA page with summary type "pa" or "ob"
     * (case ignored) uses LOCAL_LABELS with RADII_METERS, and every other case uses RADIUS_LABELS
     * with RADII_METERS_ALT. Labels and distances are matched by index, so each pair must have the
     * same length and order.
     */
    private void setupDistanceSpinner(PageType pageType)
    {
        boolean isSurrountingSale = false;
        if (BaseTrendChartConfig.PageType.HA == pageType &&
                !Util.isZeroOrEmpty(basicInfo2.getSummaryType()))
        {
            if (basicInfo2.getSummaryType().equalsIgnoreCase("pa")
                    || basicInfo2.getSummaryType().equalsIgnoreCase("ob"))
                isSurrountingSale = true;
            else
            {
                isSurrountingSale = false;
            }
        } else
        {
            isSurrountingSale = false;
        }

        final String[] country = isSurrountingSale ? BaseTrendChartConfig.LOCAL_LABELS : BaseTrendChartConfig.RADIUS_LABELS;
        final int[] distances = isSurrountingSale ? BaseTrendChartConfig.RADII_METERS : BaseTrendChartConfig.RADII_METERS_ALT;
        // The first distance becomes the starting radius, replacing any distance that came with
        // the launching intent.
        distanceValue = distances[0];
        basicInfo2.setDistance(distanceValue);
        // 数据适配器
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, R.layout.item_ha_trend, country);
        arr_adapter.setDropDownViewResource(R.layout.ha_spinner_dropdown_item);//给内容列表设置格式
        // 绑定适配器和值
        trendSpinner.setAdapter(arr_adapter);
        trendSpinner.setVisibility(View.VISIBLE);

        // Looks up the spinner position of basicInfo2's distance. Because the lines above set it
        // to distances[0], the search stops at index 0.
        int selectionIndex = 0;
        for (int i = 0; i < distances.length; i++)
        {
            if (basicInfo2.getDistance() == distances[i])
            {
                selectionIndex = i;
                break;
            }
        }
        trendSpinner.setSelection(selectionIndex, true);
        // A new choice stores the radius, rebuilds the charts, and reloads both the chart chain
        // and the summary. requestChartData cancels the requests in flight before the new chain
        // starts.
        trendSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                distanceValue = distances[position];
                basicInfo2.setDistance(distanceValue);
                saveVip();
                requestChartData();
                requestTrendData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Switches between sale (true: price type 2, housing flag 0) and lease (false: price type 1,
     * housing flag 1). It bumps requestSequence so late answers for the other side are dropped. It
     * then clears the per-load maximum, rebuilds the charts and starts the chain again. The
     * summary is not requested again.
     */
    private void switchPriceMode(boolean saleMode)
    {
        // 清空[楼盘小区、新楼盘]
        propertyDealTextView.setText("");
        newBuildingTextView.setText("");
        requestSequence++;
        if (saleMode)
        {
            basicInfo2.setPricetype(2);
            basicInfo2.setHousingflag(0);
            setSaleIcon(onePriceTextView);
            onePriceTextView.setText("房价走势");
            distTitleTextView.setText("房价分布（近6个月）");
        } else
        {
            setRentIcon(onePriceTextView);
            basicInfo2.setPricetype(1);
            basicInfo2.setHousingflag(1);
            onePriceTextView.setText("租金走势");
            distTitleTextView.setText("租金分布（近3个月）");
        }
        refreshLayout.setRefreshing(true);
        // maxPriceValue restarts at 0 so the price axis is sized only from this side's data sets.
        maxPriceValue = 0;

        updateZushouVisibility();
        saveVip();
        clearState();
        trendContainer.setVisibility(View.VISIBLE);
        requestChartData();
    }

    /**
     * Looks up the chart area views, wires pull-to-refresh and the two question links, and then
     * creates the chart views through saveVip.
     */
    private void initRankViews()
    {
        rankContainer = (LinearLayout) findViewById(R.id.ll_rank_container);
        nationalRankTextView = (TextView) findViewById(R.id.tv_national_rank);
        districtRankTextView = (TextView) findViewById(R.id.tv_district_rank);
        nearHaTextView = (TextView) findViewById(R.id.tv_near_ha);
        townRankTextView = (TextView) findViewById(R.id.tv_town_rank);
        propertyDealTextView = (TextView) findViewById(R.id.tv_lpxq);
        newBuildingTextView = (TextView) findViewById(R.id.tv_xlp);
        noDataContainer = (LinearLayout) findViewById(R.id.ll_nodata);
        trendContainer = (LinearLayout) findViewById(R.id.ll_trend);
        chartOneUnitTextView = (TextView) findViewById(R.id.tv_chart_one_unit);
        oneLayout = (RelativeLayout) findViewById(R.id.rl_one);
        chartTwoUnitTextView = (TextView) findViewById(R.id.tv_chart_two_unit);
        twoLayout = (RelativeLayout) findViewById(R.id.rl_two);
        allNoDataTextView = (TextView) findViewById(R.id.tv_all_nodata);
        chartThreeUnitTextView = (TextView) findViewById(R.id.tv_chart_three_unit);
        threeLayout = (RelativeLayout) findViewById(R.id.rl_three);
        disNoDataTextView = (TextView) findViewById(R.id.tv_dis_nodata);
        chartFourUnitTextView = (TextView) findViewById(R.id.tv_chart_four_unit);
        fourLayout = (RelativeLayout) findViewById(R.id.rl_four);
        supplyNoDataTextView = (TextView) findViewById(R.id.tv_supply_nodata);
        chartFiveUnitTextView = (TextView) findViewById(R.id.tv_chart_five_unit);
        fiveLayout = (RelativeLayout) findViewById(R.id.rl_five);
        disTrNoDataTextView = (TextView) findViewById(R.id.tv_dis_tr_nodata);
        chartSixUnitTextView = (TextView) findViewById(R.id.tv_chart_six_unit);
        sixLayout = (RelativeLayout) findViewById(R.id.rl_six);
        zsbQuesTextView = (TextView) findViewById(R.id.tx_zsb_ques);
        priceQuesTextView = (TextView) findViewById(R.id.tx_price_ques);
        priceQuesTextView.setOnClickListener(this);
        zuzhouTrNoDataTextView = (TextView) findViewById(R.id.tv_zuzhou_tr_nodata);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
        scrollView = (ScrollView) findViewById(R.id.sv_center);
        zushouContainer = (LinearLayout) findViewById(R.id.ll_chart_zushou_container);
        zsbQuesTextView.setOnClickListener(this);
        onePriceTextView = (TextView) findViewById(R.id.tv_one_price);
        sampleContainer = (LinearLayout) findViewById(R.id.ll_fenxiyangben);
        fiveContainer = (LinearLayout) findViewById(R.id.ll_chart_five_container);
        distTitleTextView = (TextView) findViewById(R.id.tv_dist_title);
        sevenContainer = (LinearLayout) findViewById(R.id.ll_chart_seven_container);
        chartSevenUnitTextView = (TextView) findViewById(R.id.tv_chart_seven_unit);
        sevenLayout = (RelativeLayout) findViewById(R.id.rl_seven);
        disTotalTrNoDataTextView = (TextView) findViewById(R.id.tv_dis_total_tr_nodata);
        distTotalTitleTextView = (TextView) findViewById(R.id.tv_dist_total_title);
        threeContainer = (LinearLayout) findViewById(R.id.ll_chart_three_container);
        fourContainer = (LinearLayout) findViewById(R.id.ll_chart_four_container);

        rateContainer = (LinearLayout) findViewById(R.id.ll_chart_rate_container);
        rateLayout = (RelativeLayout) findViewById(R.id.rl_rate_chart);
        rateNoDataTextView = (TextView) findViewById(R.id.tv_rate_no_data);
        rateUnitTextView = (TextView) findViewById(R.id.tv_chart_rate_unit);
        housePriceContainer = (LinearLayout) findViewById(R.id.ll_chart_house_price_container);
        housePriceLayout = (RelativeLayout) findViewById(R.id.rl_house_price_chart);
        housePriceNoDataTextView = (TextView) findViewById(R.id.tv_house_price_no_data);
        housePriceUnitTextView = (TextView) findViewById(R.id.tv_chart_house_price_unit);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.white, android.R.color.holo_blue_light,
                android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh without network only shows a toast and stops the spinner.
                if (!Util.isNetworkAvailable(BaseTrendChartActivity.this)) {
                    ToastUtil.show(R.string.no_active_network);
                    refreshLayout
                            .setRefreshing(false);
                    return;
                }

                refreshLayout.setRefreshing(true);
                // Otherwise the refresh bumps the sequence, resets the running maximum and the
                // received count, rebuilds the charts and restarts the chain. The summary is not
                // reloaded by a pull.
                requestSequence++;
                maxPriceValue = 0;
                receivedResponseCount = 0;
                // A sale query at price type 3 is returned to 2 so the chain starts from its first
                // step.
                if (basicInfo2.getPricetype() == 3
                        && basicInfo2.getHousingflag() == 0) {
                    basicInfo2.setPricetype(2);
                }
                saveVip();

                clearState();
                requestChartData();
            }
        });


        // Creates the chart views before the first request. updateZushouVisibility then shows or
        // hides the area-page container.
        saveVip();
        updateZushouVisibility();

        districtRankTextView.setOnClickListener(this);
        nationalRankTextView.setOnClickListener(this);
        nearHaTextView.setOnClickListener(this);
        townRankTextView.setOnClickListener(this);
    }

    /**
     * Page name passed to MobclickAgent.onPageStart and onPageEnd. updateTitle replaces it for the
     * page type before the first onResume.
     */
    private String pageTitle = "城市行情页面";

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);
    }

    /**
     * Overrides the parent's refresh hook. It re-reads the permission, rebuilds the charts,
     * returns a sale query to price type 2, bumps requestSequence and restarts the chart chain.
     */
    @Override
    public void refreshData()
    {
        super.refreshData();

        hasPermission = UserManager.getInstance(this).hasPermission(
                basicInfo2.getCityCode(),
                basicInfo2.getProducttype() + "",
                basicInfo2.getHousingflag());
        saveVip();
        if (basicInfo2.getHousingflag() == 0)
            basicInfo2.setPricetype(2);

        requestSequence++;
        checkPermissionAndLoad();
    }

    @Override
    public void onBackPressed()
    {
        // On the city page, a second back press within 2000 ms exits the app; the first press only
        // shows a toast. lastBackPressTime starts at 0, so the very first press always shows the
        // toast.
        if (pageType == PageType.CITY)
        {
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000)
            {
                ToastUtil.show("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else
            {
                super.onBackPressed();
                finish();
                app.exit();
            }
        } else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        loadingHelper.release();
        // shutdownNow interrupts running chart jobs and discards queued ones. Later callbacks see
        // isShutdown and skip drawing.
        executor.shutdownNow();
    }

    /**
     * Routes every click by identity against the view fields. Other screens are opened with clones
     * of basicInfo2 adjusted for the target, so the current query keeps its values.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == houseTextView)
        {
            // Tabs map to product types: house 11, shop 22, office 21.
            switchCity(11);
        } else if (v == shopTextView)
        {
            switchCity(22);
        } else if (v == officeTextView)
        {
            switchCity(21);
        } else if (v == cityTextView)
        {

            // Opens the city list with fromflg 1. The chosen city comes back in onActivityResult
            // under request code 11.
            MobclickAgent.onEvent(this, "201055");
            Intent cityIntent = new Intent(BaseTrendChartActivity.this, CityListActivity.class);
            cityIntent.putExtra("fromflg", 1);
            startActivityForResult(cityIntent, 11);
        } else if (v == backImageView)
        {
            finish();
        } else if (v == searchImageView)
        {
            startActivityWithInfo(SearchActivity.class, (BasicInfo)basicInfo2.clone());
        } else if (v == cameraImageView) {
            helper.takePhotoWithPermission((BasicInfo)basicInfo2.clone());
        } else if (v == zsbQuesTextView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.szb_dialog, null);
            builder.setView(view);
            builder.setNegativeButton("关闭", null);
            builder.create().show();
        } else if (v == priceQuesTextView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.price_dialog, null);
            builder.setView(view);
            builder.setNegativeButton("关闭", null);
            builder.create().show();
        } else if (v == gpTipTextView) {
            // secondFlag comes from the first matching rule: HA page with distance 0 gives 1, CITY
            // with a town gives 5, CITY with a region code gives 3, CITY or CITY_ONE gives 2,
            // DISTRICT gives 3 and TOWN gives 5. NEAR, and HA with a non-zero distance, keep 0.
            // For example, a CITY page with a region code but no town sends 3.
            BasicInfo b = (BasicInfo)basicInfo2.clone();
            boolean isHa = pageType == PageType.HA;
            boolean isNearNormal = distanceValue == 0;

            int secondFlag = 0;
            if ((isHa & isNearNormal)) {
                secondFlag = 1;
            } else if (pageType == PageType.CITY
                    && !TextUtils.isEmpty(basicInfo2.getTowname())) {
                secondFlag = 5;
            } else if (pageType == PageType.CITY
                    && !TextUtils
                    .isEmpty(basicInfo2.getRegioncode())) {
                secondFlag = 3;
            } else if (pageType == PageType.CITY
                    || pageType == PageType.CITY_ONE) {
                secondFlag = 2;
            } else if (pageType == PageType.DISTRICT) {
                secondFlag = 3;
            } else if (pageType == PageType.TOWN) {
                secondFlag = 5;
            }
            b.setSecondflag(secondFlag);
            // A sale query at price type 3 is passed on as type 2.
            if (b.getPricetype() == 3
                    && basicInfo2.getHousingflag() == 0)
                b.setPricetype(2);
            startActivityWithInfo(SecondhandActivity.class, b);
        } else if (v == districtRankTextView) {
            // Rank screens get price type 1 for lease (housing flag 1) and price type 2 otherwise.
            BasicInfo p = (BasicInfo)basicInfo2.clone();
            if (p.getHousingflag() == 1) {
                p.setPricetype(1);
            } else {
                p.setPricetype(2);
            }
            startActivityWithInfo(RegionRankingActivity.class, p);
        } else if (v == nationalRankTextView) {
            BasicInfo p = (BasicInfo)basicInfo2.clone();
            if (p.getHousingflag() == 1) {
                p.setPricetype(1);
            } else {
                p.setPricetype(2);
            }
            startActivityWithInfo(RankingActivity.class, p);
        } else if (v == nearHaTextView) {
            // Outside DISTRICT and TOWN, the nearby list opens with an HA-flagged copy fixed to
            // product 11, with "pa" as the surrounding code. DISTRICT and TOWN pages open
            // HaListActivity instead.
            if (pageType != PageType.DISTRICT
                    && pageType != PageType.TOWN) {

                BasicInfo b = ((BasicInfo)basicInfo2.clone());
                b.setSecondflag(0);
                b.setContent(basicInfo2.getHaname() + "");
                b.setHa(true);

                // Unlike the other links, this one turns a sale query at price type 3 into type 1.
                if (b.getPricetype() == 3
                        && basicInfo2.getHousingflag() == 0) {
                    b.setPricetype(1);
                }

                Intent dialogIntent = new Intent(BaseTrendChartActivity.this, NearbyListActivity.class);
                dialogIntent.putExtra("surroudingCode", "pa");
                // Coordinates of type bd09ll are converted with CoordinateUtil before they go on
                // the copy. Other coordinate types pass through unchanged.
                if (!Util.isZeroOrEmpty(basicInfo2
                        .getCoordtype())
                        && basicInfo2.getCoordtype().equals(
                        "bd09ll")) {

                    CoordinateUtil.CoordinatePoint coordinatePoint = CoordinateUtil
                            .fromBaidu(
                                    basicInfo2.getLatitude(),
                                    basicInfo2
                                            .getLongitude());
                    b
                            .setLatitude(coordinatePoint.getLatitude());
                    b
                            .setLongitude(coordinatePoint.getLongitude());
                }

                b.setProducttype(11);

                dialogIntent.putExtra("nearby", true);
                dialogIntent.putExtra("fixed_count", true);

                dialogIntent.putExtra("info", b);

                startActivity(dialogIntent);
                overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                startActivityWithInfo(HaListActivity.class, (BasicInfo)basicInfo2.clone());
            }
        } else if (v == townRankTextView) {
            // The town rank reuses RegionRankingActivity with the isTownRank extra and price type
            // 2 for sale or 1 for lease.
            Intent rankIntent = new Intent(BaseTrendChartActivity.this,
                    RegionRankingActivity.class);
            BasicInfo b = (BasicInfo)basicInfo2.clone();
            b
                    .setPricetype(basicInfo2.getHousingflag() == 0 ? 2
                            : 1);
            rankIntent.putExtra("info", b);
            rankIntent.putExtra("isTownRank", true);
            startActivity(rankIntent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else if (v == detailTextView) {
            Intent dialogIntent = new Intent(BaseTrendChartActivity.this,
                    WebHaDetailActivity.class);
            BasicInfo b = (BasicInfo)basicInfo2.clone();
            b.setPricetype(basicInfo2.getHousingflag() == 0 ? 2
                    : 1);

            dialogIntent.putExtra("info", b);

            startActivity(dialogIntent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else if (v == cityNameTextView) {
            // The city label opens the city page on a copy with region and town cleared.
            BasicInfo b = (BasicInfo)basicInfo2.clone();
            b.setRegioncode(null);
            b.setRegionname(null);
            b.getRegioncode_copy();

            b.setTownCode(null);
            b.setTowname(null);

            Intent dialogIntent = new Intent(BaseTrendChartActivity.this,
                    CityOneActivity.class);
            dialogIntent.putExtra("info", b);
            startActivity(dialogIntent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else if (v == districtNameTextView) {
            // The region label keeps the region but clears the town.
            BasicInfo b = (BasicInfo)basicInfo2.clone();
            b.setTownCode(null);
            b.setTowname(null);
            Intent dialogIntent = new Intent(BaseTrendChartActivity.this,
                    RegionActivity.class);

            dialogIntent.putExtra("info", b);
            startActivity(dialogIntent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * Loads the summary for the five listed data keys, and the answer arrives in onTrendResult.
     * The spinner turned on here is stopped by the chart callbacks or by onRequestError.
     */
    private void requestTrendData() {
        refreshLayout.setRefreshing(true);

        dataRequester.loadTrend(
                basicInfo2,
                "forsale_history,lease_history,newha_history,forsale_live,lease_live");
    }

    /**
     * NEAR, HA and TOWN pages read the history entries, and other pages read the live entries. A
     * null or empty result leaves all three items null, so the pager and the summary fall back to
     * their empty states. The new-building entry is kept only for product type 11.
     */
    @Override
    public void onTrendResult(TrendResult trendResult) {

        TrendInfoItem sale = null;
        TrendInfoItem lease = null;
        TrendInfoItem newHa = null;
        if (trendResult != null
                && trendResult.getInfos() != null && trendResult.getInfos().size() > 0) {

            HashMap<String, TrendInfoItem> infoMap = trendResult
                    .getInfos();
            newHa = infoMap
                    .get("newhaHistory");
            if (pageType == PageType.NEAR
                    || pageType == PageType.HA || pageType == PageType.TOWN) {
                sale = infoMap
                        .get("saleHistory");
                lease = infoMap
                        .get("leaseHistory");
            } else {
                sale = infoMap.get("saleLive");
                lease = infoMap
                        .get("leaseLive");
            }


        }

        if (basicInfo2.getProducttype() != 11)
            newHa = null;

        saleTrendItem.setSaleInfo(sale);
        saleTrendItem.setNewHaInfo(newHa);
        leaseTrendItem.setLeaseInfo(lease);
        // The pager items are updated in place and the adapter is notified. The summary then
        // follows the current housing flag, where 0 means sale.
        pagerAdapter.notifyDataSetChanged();

        updateSummaryViews(basicInfo2.getHousingflag() == 0, sale, lease);
    }

    /**
     * Handles every analysis answer. The parameter basicInfo2 hides the field, so everything below
     * reads and changes the callback's BasicInfo, not the shared query. A type-30 answer draws its
     * data set and also picks the next request. A supply answer asks for the non-supply one. For
     * sale, the non-supply answer asks for price type 3 with supply on. The answer that closes the
     * chain requests the remaining chart types.
     */
    @Override
    public void onAnalysisResult(int type,
                                 AnalysisResult analysisResult, int sequence,
                                 BasicInfo basicInfo2) {

        // Answers for an earlier sequence are dropped before they touch the counters or the views.
        if (sequence != requestSequence)
            return;
        receivedResponseCount++;
        if (receivedResponseCount == expectedResponseCount) {
            refreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }
        // A result counts as data only when its row list is non-empty. Anything else takes the
        // no-data branches below.
        boolean isValidResult = analysisResult != null
                && analysisResult.getRows() != null
                && analysisResult.getRows().size() != 0;

        if (isValidResult) {
            // Only a sale supply answer at a price type other than 3 is kept as supplyResult, for
            // the later type-37 chart.
            if (type == 30 && basicInfo2.getHousingflag() == 0
                    && basicInfo2.getPricetype() != 3) {
                if (basicInfo2.isSupply()) {
                    supplyResult = analysisResult;
                }
                noDataContainer.setVisibility(View.GONE);
                sampleContainer.setVisibility(View.VISIBLE);
                trendContainer.setVisibility(View.VISIBLE);
            }

            if (type == 30) {
                if (basicInfo2.getHousingflag() == 1) {
                    noDataContainer.setVisibility(View.GONE);
                    sampleContainer.setVisibility(View.VISIBLE);
                    trendContainer.setVisibility(View.VISIBLE);
                }

                // Sets the first summary text. On NEAR and HA pages, a supply answer outside price
                // type 3 shows the trade count with its unit. On other pages the same answer shows
                // getHaCount. Other answers leave the text as it is.
                if (pageType != PageType.NEAR && pageType != PageType.HA
                        || basicInfo2.getPricetype() == 3
                        || !basicInfo2.isSupply()) {
                    if (basicInfo2.getPricetype() != 3 && basicInfo2.isSupply()) {
                        propertyDealTextView.setText(" 楼盘小区"
                                + analysisResult.getHaCount() + "个");
                    }
                } else {
                    propertyDealTextView
                            .setText(" 房产交易"
                                    + helper.formatCount(analysisResult.getTradeCount())
                                    + analysisResult
                                    .getTradeUnit());
                }

                // The legend label depends on the step. Lease and sale steps use the supply or
                // follow label according to the supply flag. Price type 3 uses the new-building
                // label and, outside NEAR and HA pages, adds its count to the second text.
                String tipContent;
                if (basicInfo2.getHousingflag() == 1) {
                    tipContent = basicInfo2.isSupply() ? "供给" : "关注";
                } else if (basicInfo2.getPricetype() == 3) {
                    tipContent = "新楼盘";
                    if (analysisResult.getHaCount() > 0
                            && pageType != PageType.NEAR
                            && pageType != PageType.HA) {
                        newBuildingTextView.setText("  |  新楼盘"
                                + analysisResult.getHaCount()
                                + "个");
                    }
                } else {
                    tipContent = basicInfo2.isSupply() ? "供给" : "关注";
                    hasPriceData = true;
                }

                // The type-30 data set is drawn here on the calling thread, unlike the other
                // types, which go through the pool.
                getChartContainer(type).setVisibility(View.VISIBLE);
                getNoDataTextView(type).setVisibility(View.GONE);
                getUnitTextView(type).setText(analysisResult.getUnit());

                drawLineChart(tipContent, analysisResult, type,
                        basicInfo2);

                // chartHandler belongs to the parent. When it is null no message is sent, and the
                // chart keeps the INVISIBLE state saveVip gave it.
                if (chartHandler != null) {
                    Message message = chartHandler.obtainMessage();
                    message.arg1 = 0;
                    message.what = type;
                    message.sendToTarget();
                }
            } else if (type == 31) {
                // Types 31, 32, 33 and 37 show their layout and hand the drawing to
                // scheduleLineChart.
                allNoDataTextView.setVisibility(View.GONE);
                twoLayout.setVisibility(View.VISIBLE);

                scheduleLineChart(helper.getChartLabel(basicInfo2), analysisResult,
                        31, basicInfo2);

            } else if (type == 32) {
                disNoDataTextView.setVisibility(View.GONE);
                threeLayout.setVisibility(View.VISIBLE);
                scheduleLineChart(helper.getChartLabel(basicInfo2),
                        analysisResult, 32, basicInfo2);

            } else if (type == 33) {
                supplyNoDataTextView.setVisibility(View.GONE);
                fourLayout.setVisibility(View.VISIBLE);
                scheduleLineChart(helper.getChartLabel(basicInfo2),
                        analysisResult, 33, basicInfo2);
            } else if (type == 37) {
                zuzhouTrNoDataTextView.setVisibility(View.GONE);
                sixLayout.setVisibility(View.VISIBLE);
                scheduleLineChart(helper.getChartLabel(basicInfo2),
                        analysisResult, 37, basicInfo2);
            }
        } else if (type == 30) {
            // An empty sale step at price type 2 only clears hasPriceData. For price type 3, or
            // for lease, the no-data panel replaces the trend area when there was no earlier sale
            // data or the query is lease. The method then returns before any follow-up request,
            // which ends the chain.
            if (basicInfo2.getPricetype() != 3
                    && basicInfo2.getHousingflag() == 0) {
                hasPriceData = false;
            } else {
                if (basicInfo2.getHousingflag() == 0 && !hasPriceData
                        || basicInfo2.getHousingflag() == 1) {
                    refreshLayout
                            .setRefreshing(false);
                    noDataContainer.setVisibility(View.VISIBLE);
                    sampleContainer.setVisibility(View.GONE);
                    trendContainer.setVisibility(View.GONE);
                    return;
                }

                if (basicInfo2.getPricetype() == 3) {
                    basicInfo2.getHousingflag();
                }
            }
        } else if (type == 31) {
            // Empty answers for the other types swap their chart for its no-data text.
            allNoDataTextView.setVisibility(View.VISIBLE);
            twoLayout.setVisibility(View.GONE);
        } else if (type == 34) {
            disTrNoDataTextView.setVisibility(View.VISIBLE);
            fiveLayout.setVisibility(View.GONE);
        } else if (type == 37) {
            zuzhouTrNoDataTextView.setVisibility(View.VISIBLE);
            sixLayout.setVisibility(View.GONE);
        } else if (type == 33) {
            supplyNoDataTextView.setVisibility(View.VISIBLE);
            fourLayout.setVisibility(View.GONE);
        } else if (type == 32) {
            disNoDataTextView.setVisibility(View.VISIBLE);
            threeLayout.setVisibility(View.GONE);
        }

        // This is the chain's closing step: sale at price type 3, or lease without supply. The
        // callback's BasicInfo is set back to price type 2 with supply on, and the remaining
        // charts are requested with clones of it under the same sequence.
        if (type == 30) {
            if (basicInfo2.getPricetype() == 3 && basicInfo2.getHousingflag() == 0
                    || basicInfo2.getHousingflag() == 1 && !basicInfo2.isSupply()) {
                // 价格走势已取完，继续请求其余图表
                sampleContainer.setVisibility(View.VISIBLE);

                // The received count restarts so the spinner waits for the second stage's answers.
                receivedResponseCount = 0;
                basicInfo2.setPricetype(2);
                basicInfo2.setSupply(true);

                // Type 37 is requested only for sale house data (product 11) on area pages, which
                // raises the expected count from 3 to 4.
                if (basicInfo2.getProducttype() == 11 && basicInfo2.getHousingflag() == 0 && helper.isAreaPage(pageType)) {
                    requestAnalysis((BasicInfo)basicInfo2.clone(), 37, sequence);
                    expectedResponseCount = 4;
                } else
                    expectedResponseCount = 3;

                BasicInfo saleBasicInfo = ((BasicInfo)basicInfo2.clone());
                saleBasicInfo.setSupply(false);


                // NEAR and HA pages with product 11 also request the house-type price and rate
                // data. These are two more answers, delivered to onHouseTypeDataLoaded.
                if ((pageType == PageType.NEAR || pageType == PageType.HA)
                        && basicInfo2.getProducttype() == 11) {
                    expectedResponseCount += 2;
                    dataRequester.loadHouseTypeData(((BasicInfo)basicInfo2.clone()), "price");
                    dataRequester.loadHouseTypeData(((BasicInfo)basicInfo2.clone()), "rate");
                }

                requestAnalysis((BasicInfo)basicInfo2.clone(), 31, sequence);
                requestAnalysis((BasicInfo)basicInfo2.clone(), 33, sequence);

                // Area pages get the type-32 line chart, and other pages get the two distribution
                // bar charts, 34 and 36.
                if (helper.isAreaPage(pageType))
                    requestAnalysis((BasicInfo)basicInfo2.clone(), 32, sequence);
                else {
                    requestDistribution((BasicInfo)basicInfo2.clone(), 34, sequence);
                    requestDistribution((BasicInfo)basicInfo2.clone(), 36, sequence);
                }
            } else if (basicInfo2.getHousingflag() == 1
                    && basicInfo2.isSupply()) {
                // Lease supply step: the same type is requested again without supply.
                BasicInfo supplyInfo = ((BasicInfo)basicInfo2.clone());
                supplyInfo.setSupply(false);
                requestAnalysis(supplyInfo, 30, sequence);
            } else if (basicInfo2.isSupply()) {
                // 关注
                basicInfo2.setSupply(false);
                // Sale supply step: turning supply off before cloning makes the next type-30
                // request the non-supply one.
                requestAnalysis((BasicInfo)basicInfo2.clone(), 30, sequence);
            } else {
                // 新楼盘
                basicInfo2.setSupply(true);
                // Sale non-supply step: supply on with price type 3 makes the next request the
                // price-type-3 step, whose answer closes the chain above.
                basicInfo2.setPricetype(3);
                requestAnalysis((BasicInfo)basicInfo2.clone(), 30, sequence);
            }
        } else if (type == 31 && basicInfo2.isSupply()) {
            // Types 31 and 32 get a second, non-supply request after their supply answer, so each
            // chart can hold two data sets. The non-supply answer has its flag off and stops
            // there.
            BasicInfo supplyInfo = ((BasicInfo)basicInfo2.clone());
            supplyInfo.setSupply(false);
            requestAnalysis((BasicInfo)supplyInfo.clone(), 31, sequence);
        } else if (type == 32 && basicInfo2.isSupply()) {
            BasicInfo supplyInfo = ((BasicInfo)basicInfo2.clone());
            supplyInfo.setSupply(false);
            requestAnalysis((BasicInfo)supplyInfo.clone(), 32, sequence);
        }


    }

    /**
     * Handles distributions 34 and 36, with the parameter basicInfo2 again hiding the field. Each
     * supply answer is drawn and followed by a non-supply request of the same type, whose answer
     * is drawn into the same bar chart. Every answer, any type, counts toward
     * expectedResponseCount.
     */
    @Override
    public void onDistributionResult(int type,
                                     DistributionResult analysisResult, int sequence,
                                     final BasicInfo basicInfo2) {

        receivedResponseCount++;
        if (receivedResponseCount == expectedResponseCount) {
            refreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }

        if (type == 34) {
            disTrNoDataTextView.setVisibility(View.GONE);
            fiveLayout.setVisibility(View.VISIBLE);

            String leaseStr = helper.getChartLabel(basicInfo2);
            scheduleBarChart(leaseStr, analysisResult, 34,
                    basicInfo2);

            if (basicInfo2.isSupply()) {
                BasicInfo supplyInfo = ((BasicInfo)basicInfo2.clone());
                supplyInfo.setSupply(false);
                requestDistribution(supplyInfo, 34, sequence);
                return;
            }

        } else if (type == 36) {
            disTotalTrNoDataTextView.setVisibility(View.GONE);
            sevenLayout.setVisibility(View.VISIBLE);

            String leaseStr = helper.getChartLabel(basicInfo2);
            scheduleBarChart(leaseStr, analysisResult, 36,
                    basicInfo2);

            if (basicInfo2.isSupply()) {
                BasicInfo supplyInfo = ((BasicInfo)basicInfo2.clone());
                supplyInfo.setSupply(false);
                requestDistribution(supplyInfo, 36, sequence);
                return;
            }

        }

    }

    /**
     * Adds one data set to the line chart for the type. Successive steps of the type-30 chain
     * therefore pile up in the same chart until saveVip replaces it. Supply sets use trendline,
     * price type 3 uses trendlinenew, and any non-supply set uses line_chart_follow_color.
     * Exceptions are printed and the set is dropped.
     */
    private void drawLineChart(final String tipString, AnalysisResult analysisResult, int type, BasicInfo basicInfo) {
        try {
            String unitName = analysisResult.getUnit();
            List<AnalysisItemData> analysisItems = analysisResult
                    .getRows();
            LineChart localLineChart = null;
            if (analysisItems == null || analysisItems.size() <= 0) {
                return;
            }
            // isCurrentTab maps the type to its line chart.
            localLineChart = isCurrentTab(type);

            // A type-37 supply answer draws the stored supplyResult together with these rows as a
            // ratio series. That path replaces the chart's data instead of adding to it.
            if ((type == 37) &&
                    basicInfo.isSupply()) {
                drawSupplyChart(supplyResult, analysisItems,
                        localLineChart);
            } else {

                int lineColor = getResources().getColor(R.color.trendline);

                if (basicInfo.getPricetype() == 3)
                    lineColor = getResources().getColor(
                            R.color.trendlinenew);

                if (!basicInfo.isSupply()) {
                    lineColor = getResources().getColor(R.color.line_chart_follow_color);
                }

                String yAxisUnit = chartBuilder.formatUnit(unitName);
                LineDataSet set = chartBuilder.createLineDataSet(localLineChart,
                        tipString, analysisItems, yAxisUnit,
                        lineColor);

                if (set == null)
                    return;

                // The new set's maximum is read before the set joins the chart's data.
                double currentValue = set.getYMax();

                // A newly created chart has no data object yet, so the first data set creates one.
                LineData data = localLineChart.getLineData();
                if (data == null) {
                    data = new LineData();
                    localLineChart.setData(data);
                }

                // Sale price chart: the axis maximum follows the largest maximum seen this load,
                // rounded up by PriceFormat.roundUpAxisMax.
                if (type == 30
                        && basicInfo.getHousingflag() == 0) {
                    maxPriceValue = maxPriceValue > currentValue ? maxPriceValue
                            : currentValue;
                    int yMax = PriceFormat.roundUpAxisMax((int) maxPriceValue);
                    localLineChart.getAxisLeft().setAxisMaximum((float) yMax);
                }

                if (type == 33) {
                    // The type-33 set is drawn filled in trend_support.
                    set.setDrawFilled(true);
                    set.setFillColor(getResources().getColor(
                            R.color.trend_support));
                }

                data.addDataSet(set);

                chartBuilder.applyDataSetStyle(getApplicationContext(), set, data);
                // The left axis is sized from the combined data and starts at 0 with 5 forced
                // labels. The x axis spans 0 to the last x value with 6 forced labels.
                int axisMaxValue = PriceFormat.roundUpAxisMax((int) data.getYMax());
                localLineChart.getAxisLeft().setAxisMaximum((float) axisMaxValue);
                localLineChart.getAxisLeft().setAxisMinimum(0f);
                localLineChart.getAxisLeft().setLabelCount(5, true);

                localLineChart.getXAxis().setAxisMinimum(0f);
                localLineChart.getXAxis().setAxisMaximum(data.getXMax());
                localLineChart.getXAxis().setLabelCount(6, true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Adds a distribution to the bar chart for the type, and ignores a type without a bar chart.
     * The first answer becomes the chart's data. A later answer is merged, with a supply set put
     * first and any other set appended, and the bars are then regrouped.
     */
    private void drawBarChart(String tipString, DistributionResult analysisResult, int type, BasicInfo basicInfo) {

        BarChart barChart = getBarChart(type);

        if (barChart != null) {
            String unitName = analysisResult.getUnit();

            // createBarData is passed 34 for both bar types. The colour is trendline for supply
            // and line_chart_follow_color otherwise.
            BarData barData = chartBuilder.createBarData(tipString,
                    34, analysisResult.getRows(),
                    barChart, unitName, getResources().getColor(basicInfo
                            .isSupply() ? R.color.trendline
                            : R.color.line_chart_follow_color));

            if (barChart.getData() == null) {
                barChart.setData(barData);
            } else {
                BarData currentBarData = barChart
                        .getBarData();

                BarDataSet mData = (BarDataSet) barData
                        .getDataSets().get(0);

                if (basicInfo.isSupply()) {
                    currentBarData.getDataSets().add(0, mData);
                } else {
                    currentBarData.addDataSet(mData);
                }

                // groupSpace here is the total bar width of a group, split across the sets, and
                // groupBars lays groups out from x 0 with 0.3 between groups and no space between
                // bars. With two sets each bar is 0.35 wide, and a group takes 2 × 0.35 + 0.3 =
                // 1.0, one x unit per category.
                float groupSpace = 0.7f;

                // specify the width each bar should have
                currentBarData.setBarWidth(groupSpace / currentBarData.getDataSetCount());
                currentBarData.groupBars(0f, 0.3f, 0f);

                barChart.setData(currentBarData);
            }
            // The x axis spans 0 to the merged data's largest x so the grouped bars fit.
            barChart.getXAxis().setAxisMinimum(0f);
            barChart.getXAxis().setAxisMaximum(
                    ((BarData) barChart.getData())
                            .getXMax());
        }
    }

    /**
     * For any type but 30, a supply request hides the chart's layout (INVISIBLE, keeping its
     * space) and its no-data text until the answer decides which to show. Non-supply follow-ups
     * leave the chart already drawn in place. The sequence goes with the request and comes back in
     * onAnalysisResult.
     */
    private void requestAnalysis(BasicInfo basicInfo, int type, int sequence) {
        if (type != 30 && basicInfo.isSupply()) {
            getNoDataTextView(type).setVisibility(
                    View.GONE);
            getChartContainer(type).setVisibility(
                    View.INVISIBLE);
        }

        dataRequester.loadAnalysis(basicInfo, type, sequence);
    }

    /**
     * Same as requestAnalysis, but for distributions, and with no exception for type 30.
     */
    private void requestDistribution(BasicInfo basicInfo, int type, int sequence) {
        if (basicInfo.isSupply()) {
            getNoDataTextView(type).setVisibility(
                    View.GONE);
            getChartContainer(type).setVisibility(
                    View.INVISIBLE);
        }
        dataRequester.loadDistribution(basicInfo, type, sequence);
    }

    /**
     * Errors whose message contains the listed text get no toast. Every error stops the spinner
     * and closes the loading dialog, and no follow-up request is sent from here.
     */
    @Override
    public void onRequestError(String message) {
        if (!message.contains("查询不唯一或者为空"))
            ToastUtil.show(message);
        refreshLayout.setRefreshing(false);
        loadingHelper.dismiss();
    }

    /**
     * HA and NEAR pages show a minimum-to-maximum total price range for the selected side, and
     * other pages show the average total price. Zero values print as "-", and a missing item for
     * the selected side sets both figures to "-". The ratio below uses both items whichever side
     * is shown.
     */
    private void updateSummaryViews(boolean isSale, TrendInfoItem saleItem,
                                    TrendInfoItem leaseItem) {

        // 更新均价
        if (pageType == PageType.HA
                || pageType == PageType.NEAR) {
            if (isSale && saleItem != null) {
                avTotalPriceTipTextView.setText("总价区间("
                        + saleItem.getTotalunit() + ")");
                // Both bounds at 0 mean no range. Otherwise each bound is rounded by roundPrice
                // and formatted by Util.formatInt.
                if (saleItem.getTotalminprice() == 0
                        && saleItem.getTotalmaxprice() == 0) {
                    avTotalPriceTextView.setText("-");
                } else {
                    avTotalPriceTextView
                            .setText(Util
                                    .formatInt(roundPrice(saleItem.getTotalminprice()))
                                    + "-"
                                    + Util
                                    .formatInt(roundPrice(saleItem.getTotalmaxprice())));
                }

                // 挂牌量
                gpValueTextView
                        .setText(saleItem.getPricecount() == 0 ? "-"
                                : String.valueOf(saleItem.getPricecount()));
            } else if (!isSale && leaseItem != null) {

                avTotalPriceTipTextView.setText("总价区间("
                        + leaseItem.getTotalunit() + ")");
                if (leaseItem.getTotalminprice() == 0
                        && leaseItem.getTotalmaxprice() == 0) {
                    avTotalPriceTextView.setText("-");
                } else {
                    avTotalPriceTextView
                            .setText(Util
                                    .formatInt(roundPrice(leaseItem.getTotalminprice()))
                                    + "-"
                                    + Util
                                    .formatInt(roundPrice(leaseItem.getTotalmaxprice())));
                }

                // 挂牌量
                gpValueTextView
                        .setText(leaseItem.getPricecount() == 0 ? "-"
                                : String.valueOf(leaseItem.getPricecount()));
            } else {
                avTotalPriceTextView.setText("-");
                gpValueTextView.setText("-");
            }
        } else {
            if (isSale && saleItem != null) {
                if (TextUtils.isEmpty(saleItem.getTotalPriceUnit())) {
                    avTotalPriceTipTextView.setText("平均总价");
                } else {
                    avTotalPriceTipTextView.setText("平均总价"
                            + "("
                            + saleItem.getTotalunit()
                            + ")");
                }
                avTotalPriceTextView.setText(saleItem.getTotalprice() == 0 ? "-" : roundPrice(saleItem.getTotalprice())
                        + "");

                gpValueTextView.setText(saleItem.getPricecount() == 0 ? "-"
                        : saleItem.getPricecount() + "");
            } else if (!isSale && leaseItem != null) {

                if (TextUtils.isEmpty(leaseItem.getTotalPriceUnit())) {
                    avTotalPriceTipTextView.setText("平均总价");
                } else {
                    avTotalPriceTipTextView.setText("平均总价"
                            + "("
                            + leaseItem.getTotalunit()
                            + ")");
                }
                avTotalPriceTextView
                        .setText(leaseItem.getTotalprice() == 0 ? "-"
                                : Util.formatInt(roundPrice(leaseItem.getTotalprice())));

                gpValueTextView.setText(leaseItem.getPricecount() == 0 ? "-"
                        : leaseItem.getPricecount() + "");
            } else {
                avTotalPriceTextView.setText("-");

                gpValueTextView.setText("-");
            }
        }

        // 售租比

        if (!hasValidPrice(saleItem) || !hasValidPrice(leaseItem)) {
            szbValueTextView.setText("-");
            return;
        }

        // The ratio is sale price ÷ lease price ÷ 12, rounded by roundPrice. A sale price of 36000
        // and a lease price of 60 give 36000 / 60 / 12 = 50. hasValidPrice has already required
        // both prices above 0, so the divisor is never zero. A result that rounds to 0 prints "-".
        int szbValue = roundPrice(saleItem.getPrice() / leaseItem.getPrice() / 12.0);
        szbValueTextView
                .setText(szbValue == 0 ? "-"
                        : String.valueOf(szbValue));
    }

    /**
     * True only for an item that exists and has a price above 0.
     */
    private boolean hasValidPrice(TrendInfoItem trendInfoItem2)
    {
        return trendInfoItem2 != null && trendInfoItem2.getPrice() > 0;
    }

    /**
     * Replaces the chart views before a new load, because drawLineChart adds sets to a chart's
     * existing data and would stack them on the previous load. Every chart starts INVISIBLE until
     * onChartMessage reveals it. Pages other than HA and NEAR get five new line charts. HA and
     * NEAR get three, plus the house-type line chart and the rate bar chart for product 11, and
     * they reuse the layout's bar charts after clearing them.
     */
    protected void saveVip() {
        try {
            if (pageType != PageType.HA
                    && pageType != PageType.NEAR) {
                oneLayout.removeAllViews();
                twoLayout.removeAllViews();
                threeLayout.removeAllViews();
                fourLayout.removeAllViews();
                sixLayout.removeAllViews();

                housePriceContainer.setVisibility(View.GONE);
                rateContainer.setVisibility(View.GONE);

                priceLineChart = chartBuilder.createLineChart(this, 30);
                oneLayout.addView(priceLineChart);
                priceLineChart.setVisibility(View.INVISIBLE);

                saleLineChart = chartBuilder.createLineChart(this, 31);
                twoLayout.addView(saleLineChart);
                saleLineChart.setVisibility(View.INVISIBLE);

                leaseLineChart = chartBuilder.createLineChart(this, 32);
                threeLayout.addView(leaseLineChart);
                leaseLineChart.setVisibility(View.INVISIBLE);

                supplyLineChart = chartBuilder.createLineChart(this, 33);
                fourLayout.addView(supplyLineChart);
                supplyLineChart.setVisibility(View.INVISIBLE);

                // distLineChart goes into sixLayout, the layout getChartContainer returns for type
                // 37, and its extra right offset is set to 0.
                distLineChart = chartBuilder.createLineChart(this, 34);
                distLineChart.setExtraRightOffset(0f);
                sixLayout.addView(distLineChart);
                distLineChart.setVisibility(View.INVISIBLE);
            } else {
                oneLayout.removeAllViews();
                twoLayout.removeAllViews();
                fourLayout.removeAllViews();
                housePriceLayout.removeAllViews();


                // The bar charts come from the layout and are reused, so they are cleared instead
                // of replaced. The null checks cover the first call, before they have been looked
                // up.
                if (fiveBarChart != null)
                    fiveBarChart.clear();
                if (sevenBarChart != null)
                    sevenBarChart.clear();

                if (rateBarChart != null)
                    rateBarChart.clear();

                priceLineChart = chartBuilder.createLineChart(this, 30);
                oneLayout.addView(priceLineChart);
                priceLineChart.setVisibility(View.INVISIBLE);

                saleLineChart = chartBuilder.createLineChart(this, 31);
                twoLayout.addView(saleLineChart);
                saleLineChart.setVisibility(View.INVISIBLE);

                supplyLineChart = chartBuilder.createLineChart(this, 33);
                fourLayout.addView(supplyLineChart);
                supplyLineChart.setVisibility(View.INVISIBLE);
                // On HA and NEAR pages threeContainer and zushouContainer are hidden.
                threeContainer.setVisibility(View.GONE);
                zushouContainer.setVisibility(View.GONE);

                if (basicInfo2.getProducttype() == 11) {
                    housePriceContainer.setVisibility(View.VISIBLE);
                    houseTypePriceChart = chartBuilder
                            .createLineChart(this, 41);
                    housePriceLayout.addView(houseTypePriceChart);
                    houseTypePriceChart.setVisibility(View.INVISIBLE);

                    rateContainer.setVisibility(View.VISIBLE);
                    rateBarChart = (HorizontalBarChart) findViewById(R.id.bar_chart_rate);
                    chartBuilder.setupBarChart(rateBarChart);
                    rateBarChart
                            .setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                                @Override
                                public void onNothingSelected() {

                                }

                                @Override
                                public void onValueSelected(Entry e,
                                              Highlight h) {

                                }
                            });
                    rateBarChart.setVisibility(View.INVISIBLE);
                } else {
                    housePriceContainer.setVisibility(View.GONE);
                    rateContainer.setVisibility(View.GONE);
                }

                fiveContainer.setVisibility(View.VISIBLE);
                fiveBarChart = (BarChart) findViewById(R.id.barChart_Five);
                fiveBarChart = (BarChart) findViewById(R.id.barChart_Five);
                fiveBarChart.setExtraRightOffset(20);
                chartBuilder.setupBarChart(fiveBarChart);
                fiveBarChart
                        .setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                            @Override
                            public void onValueSelected(Entry e,
                                          Highlight h) {
                                // The marker is drawn only for a selected bar whose value is above
                                // 0.
                                fiveBarChart.setDrawMarkers(e.getY() > 0);
                            }

                            @Override
                            public void onNothingSelected() {
                            }
                        });
                fiveBarChart.setVisibility(View.INVISIBLE);

                sevenContainer.setVisibility(View.VISIBLE);
                sevenBarChart = (BarChart) findViewById(R.id.barChart_Seven);
                sevenBarChart.setExtraRightOffset(20);
                chartBuilder.setupBarChart(sevenBarChart);
                sevenBarChart
                        .setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                            @Override
                            public void onValueSelected(Entry e,
                                          Highlight h) {
                                sevenBarChart.setDrawMarkers(e.getY() > 0);
                            }

                            @Override
                            public void onNothingSelected() {
                            }
                        });
                sevenBarChart.setVisibility(View.INVISIBLE);
            }
            firstLoad = false;

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed rebuild leaves whichever charts were
            // created before the failure.
            e.printStackTrace();
        }
    }

    private void showIndicator(final TextView textView)
    {
        loadingHelper.setIndicator(textView, R.drawable.indicator);
    }

    private void hideIndicator(final TextView textView)
    {
        loadingHelper.clearIndicator(textView);
    }

    /**
     * Marks the tab for the product type with the indicator and white text, and dims the other two
     * tabs. Any other type changes nothing.
     */
    private void updateTypeTabs(int type) {
        switch (type) {
            case 11:
                showIndicator(houseTextView);
                houseTextView.setTextColor(getResources().getColor(R.color.trend_color_white));

                hideIndicator(shopTextView);
                shopTextView.setTextColor(getResources().getColor(R.color.creprice_light_white));
                hideIndicator(officeTextView);

                officeTextView.setTextColor(getResources().getColor(R.color.creprice_light_white));
                break;
            case 22 /* 商铺 */:
                showIndicator(shopTextView);
                shopTextView.setTextColor(getResources().getColor(
                        R.color.trend_color_white));

                hideIndicator(houseTextView);
                houseTextView.setTextColor(getResources().getColor(
                        R.color.creprice_light_white));
                hideIndicator(officeTextView);
                officeTextView.setTextColor(getResources().getColor(
                        R.color.creprice_light_white));
                break;
            case 21 /* 办公 */:
                showIndicator(officeTextView);
                officeTextView.setTextColor(getResources().getColor(
                        R.color.trend_color_white));

                hideIndicator(shopTextView);
                shopTextView.setTextColor(getResources().getColor(
                        R.color.creprice_light_white));
                hideIndicator(houseTextView);
                houseTextView.setTextColor(getResources().getColor(
                        R.color.creprice_light_white));
                break;
        }
    }

    /**
     * Draws one line per house-type row that has entries into the given chart, each in the next
     * colour from getLineColor. Rows with empty lists are skipped and do not use up a colour. When
     * no row has entries the chart gets no data, but the axes and the formatter are still set.
     */
    protected void drawHouseTypeChart(String tipString, LineChart chart,
                                      HouseTypeTrendData analysisResult) {

        String unitName = analysisResult.getUnit();
        List<HouseTypeTreadItem> analysisItems = analysisResult.getRows();
        LineChart localLineChart = chart;

        int maxValue = 0;

        int colorIndex = 0;
        LineData data = null;
        for (HouseTypeTreadItem item : analysisItems) {
            if (!Util.isListEmpty(item.getAnalysisItemList())) {

                String yAxisUnit = chartBuilder.formatUnit(unitName);
                // 曲线颜色
                int lineColor = chartBuilder.getLineColor(this, colorIndex);
                // colorIndex counts the lines drawn, and after the loop it also decides legend
                // wrapping.
                colorIndex++;
                LineDataSet set = chartBuilder.createLineDataSet(localLineChart,
                        item.getRoom(), item.getAnalysisItemList(),
                        yAxisUnit, lineColor);

                if (data == null) {
                    data = new LineData();
                    localLineChart.setData(data);
                }
                data.addDataSet(set);

                chartBuilder.applyDataSetStyle(getApplicationContext(), set, data);

                // 取各曲线的最大值，以计算Y轴最大值
                if (maxValue <= (int) set.getYMax()) {
                    // maxValue keeps the largest per-line maximum, truncated to int, for the axis.
                    maxValue = (int) set.getYMax();
                }
            }
        }

        localLineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = localLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis yAxis = localLineChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setLabelCount(5, true);
        // The y axis runs from 0 to the rounded-up maximum, with 5 forced labels and dashed grid
        // lines.
        int axisMaxValue = PriceFormat.roundUpAxisMax(maxValue);
        yAxis.setAxisMaximum((float) axisMaxValue);
        yAxis.enableGridDashedLine(10f, 10f, 0f);

        Legend legend = localLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(1.5f);
        legend.setFormToTextSpace(1f);
        // The legend wraps only when more than five lines were drawn.
        legend.setWordWrapEnabled(colorIndex > 5);

        localLineChart.getXAxis().setAxisMinimum(0f);
        if (data != null)
            localLineChart.getXAxis().setAxisMaximum(data.getXMax());
        localLineChart.getXAxis().setLabelCount(6, true);
        // Labels of 1000 and above are shown in thousands: 12000 gives "12K". A fractional value
        // such as 2500.5 gives "2.5K" through the ".0" pattern, while a whole 2500 takes the
        // integer branch and gives "2K". Values between 0 and 1000 print as float text, so 500
        // gives "500.0", and 0 or below gives "0K".
        yAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value,
                                  AxisBase axis) {
                if (value >= 1000) {
                    if (value > (int) value) {
                        return new DecimalFormat(".0").format(value / 1000) +
                                "K";
                    }
                    return (int) (value / 1000) + "K";
                } else if (value > 0 && value < 1000) {
                    return value + "";
                }
                return "0K";
            }
        });
    }

    /**
     * Builds the type-37 chart from scratch. It draws the supply series and, when
     * createValueDataSet yields entries, a value series, both on the left axis. A ratio series
     * from analysisItems2 goes on the right axis when that list is not empty. The left axis
     * maximum is the larger of the supply and value maxima, rounded up with
     * PriceFormat.roundUpAxisMax.
     */
    protected void drawSupplyChart(AnalysisResult supplyResult, List<AnalysisItemData> analysisItems2,
                                   LineChart supplyLineChart) {
        // A new LineData replaces whatever the chart held, so repeated calls do not accumulate
        // sets.
        LineData data = new LineData();
        supplyLineChart.setData(data);
        String yUnit = chartBuilder.formatUnit(supplyResult
                .getUnit());
        LineDataSet supplySet = chartBuilder.createLineDataSet(
                supplyLineChart, "供给", supplyResult.getRows(),
                yUnit,
                getResources().getColor(R.color.trendline));
        data.addDataSet(supplySet);

        chartBuilder.applyDataSetStyle(getApplicationContext(), supplySet, data);

        String dyUnit = chartBuilder.formatUnit(supplyResult
                .getUnit());
        LineDataSet priceSet = chartBuilder.createValueDataSet("价值",
                supplyResult.getRows(), supplyLineChart, dyUnit);

        if (priceSet != null && priceSet.getEntryCount() > 0) {
            priceSet
                    .setColor(getResources().getColor(R.color.trendlinenew));
            priceSet.setDrawCircles(false);
            priceSet.setDrawValues(false);
            data.addDataSet(priceSet);
            chartBuilder.applyDataSetStyle(getApplicationContext(), priceSet, data);
        }

        // When drawLineChart makes the call, the chart passed in is distLineChart, the same object
        // whose right axis is set below.
        if (!analysisItems2.isEmpty()) {
            String dyUnit2 = chartBuilder.formatUnit(supplyResult
                    .getUnit());
            LineDataSet rentSaleSet = chartBuilder.createRatioDataSet(
                    "售租比", analysisItems2, supplyLineChart, dyUnit2);


            rentSaleSet.setColor(getResources().getColor(R.color.black));
            rentSaleSet.setDrawValues(false);
            rentSaleSet.setDrawCircles(false);
            rentSaleSet.setLineWidth(1.5f);
            // The ratio series uses the right axis. That axis starts at 0, ends at its rounded-up
            // maximum, and shows 6 forced labels with dashed grid lines and a transparent axis
            // line.
            rentSaleSet
                    .setAxisDependency(YAxis.AxisDependency.RIGHT);
            chartBuilder.applyRightAxisDataSetStyle(this, rentSaleSet, data,
                    YAxis.AxisDependency.RIGHT);
            // 售租比使用右侧Y轴
            YAxis yAxis = distLineChart.getAxisRight();
            yAxis.setEnabled(true);
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            yAxis.setAxisLineColor(getResources().getColor(android.R.color.transparent));
            yAxis.setAxisMinimum(0f);
            int productMaxValue = PriceFormat.roundUpAxisMax((int) rentSaleSet.getYMax());
            yAxis.setAxisMaximum((float) productMaxValue);

            yAxis.setDrawGridLines(true);

            yAxis.setLabelCount(6, true);

            data.addDataSet(rentSaleSet);
        } else {
            // Without ratio rows the right axis is turned off.
            supplyLineChart.getAxisRight().setEnabled(false);
        }

        XAxis xAxis = supplyLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = supplyLineChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);

        // A missing value series counts as 0, so the supply maximum alone sets the axis. For
        // example, a supply maximum of 820 against a value maximum of 640 sizes the axis from 820.
        int axisSupplyValue = (int) supplySet
                .getYMax();
        int priceSetValue = priceSet != null ? (int) priceSet.getYMax() : 0;

        int yMax = axisSupplyValue > priceSetValue ? axisSupplyValue
                : priceSetValue;

        yAxis.setLabelCount(6, true);
        yAxis.setAxisMaximum((float) PriceFormat.roundUpAxisMax(yMax));
        yAxis.enableGridDashedLine(10f, 10f, 0f);

        Legend legend = supplyLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setFormSize(1.5f);

        xAxis.setLabelCount(6, true);

        // Left-axis labels: 0 prints "0", and every other value goes through
        // Util.formatAmountDouble.
        yAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 0) {
                    return "0";
                }
                return Util.formatAmountDouble(value);
            }
        });

    }

    /**
     * Maps a type to its line chart: 30 price, 31 sale, 32 lease, 33 supply, 37 dist and 41 house
     * type. Any other type gives null. onChartMessage dereferences the result, so only these types
     * may reach it with arg1 0.
     */
    protected LineChart isCurrentTab(int type) {

        if (type == 30)
            return priceLineChart;
        else if (type == 31)
            return saleLineChart;
        else if (type == 32)
            return leaseLineChart;
        else if (type == 33)
            return supplyLineChart;
        else if (type == 37)
            return distLineChart;
        else if (type == 41)
            return houseTypePriceChart;

        return null;
    }

    /**
     * Bar charts by type are 34, 36 and 42. Any other type gives null, which drawBarChart ignores.
     */
    private BarChart getBarChart(int type) {
        if (type == 34)
            return fiveBarChart;
        else if (type == 36)
            return sevenBarChart;
        else if (type == 42)
            return rateBarChart;

        return null;
    }

    /**
     * Unit label for each type. Unknown types give null, and callers set text on the result
     * without a check.
     */
    protected TextView getUnitTextView(int type) {
        if (type == 30)
            return chartOneUnitTextView;
        else if (type == 31)
            return chartTwoUnitTextView;
        else if (type == 32)
            return chartThreeUnitTextView;
        else if (type == 33)
            return chartFourUnitTextView;
        else if (type == 34)
            return chartFiveUnitTextView;
        else if (type == 37)
            return chartSixUnitTextView;
        else if (type == 36)
            return chartSevenUnitTextView;
        else if (type == 41)
            return housePriceUnitTextView;
        else if (type == 42)
            return rateUnitTextView;

        return null;
    }

    /**
     * Types 30 and 31 both map to allNoDataTextView, so showing or hiding it for one does the same
     * for the other. Unknown types give null.
     */
    protected TextView getNoDataTextView(int type) {
        if (type == 30)
            return allNoDataTextView;
        else if (type == 31)
            return allNoDataTextView;
        else if (type == 32)
            return disNoDataTextView;
        else if (type == 33)
            return supplyNoDataTextView;
        else if (type == 34)
            return disTrNoDataTextView;
        else if (type == 37)
            return zuzhouTrNoDataTextView;
        else if (type == 36)
            return disTotalTrNoDataTextView;
        else if (type == 41)
            return housePriceNoDataTextView;
        else if (type == 42)
            return rateNoDataTextView;

        return null;
    }

    /**
     * Layout that holds each type's chart. requestAnalysis, the schedule methods and
     * onAnalysisResult switch these between visible, invisible and gone. Unknown types give null.
     */
    protected View getChartContainer(int type) {
        if (type == 30)
            return oneLayout;
        else if (type == 31)
            return twoLayout;
        else if (type == 32)
            return threeLayout;
        else if (type == 33)
            return fourLayout;
        else if (type == 34)
            return fiveLayout;
        else if (type == 37)
            return sixLayout;
        else if (type == 36)
            return sevenLayout;
        else if (type == 41)
            return housePriceLayout;
        else if (type == 42)
            return rateLayout;

        return null;
    }

    /**
     * Changes the product type, and a click on the current type does nothing. When logged out, or
     * logged in without permission, the change is allowed only on a NEAR page at a free location,
     * or on an HA page at a free location or with hasHaAuth. In every other case the permission
     * dialog opens and nothing else happens. An allowed change resets the load like a mode switch
     * and also reloads the summary.
     */
    private void switchCity(int productType) {
        if (productType == basicInfo2.getProducttype())
            return;
        if (productType == 11) {
            MobclickAgent.onEvent(this, eventCodeHouse);
        } else if (productType == 22) {
            MobclickAgent.onEvent(this, eventCodeShop);
        } else if (productType == 21) {
            MobclickAgent.onEvent(this, eventCodeOffice);
        }
        hasPermission = UserManager.getInstance(BaseTrendChartActivity.this).hasPermission(
                basicInfo2.getCityCode(),
                basicInfo2.getProducttype() + "",
                basicInfo2.getHousingflag());

        if (!UserManager.getInstance(getApplicationContext()).isLoggedIn()
                || UserManager.getInstance(getApplicationContext()).isLoggedIn()
                && !hasPermission) {

            double longitude;
            double latitude;

            // HaFJlocation is read as "longitude,latitude" only when one stored coordinate is 0,
            // so "120.5,30.2" gives longitude 120.5 and latitude 30.2. A string without a comma,
            // or with a non-numeric part, throws from the index or from parseDouble.
            if (!Util.isZeroOrEmpty(basicInfo2.getHaFJlocation())
                    && (basicInfo2.getLatitude() == 0
                    || basicInfo2.getLongitude() == 0)) {
                String locationString = basicInfo2
                        .getHaFJlocation();
                String location[] = locationString
                        .split(",");

                longitude = Double.parseDouble(location[0]);
                latitude = Double.parseDouble(location[1]);
            } else {
                longitude = basicInfo2.getLongitude();
                latitude = basicInfo2.getLatitude();
            }

            // Pages other than NEAR and HA leave allowed false, so in this branch they always
            // reach the dialog.
            boolean allowed = false;

            if (pageType == PageType.NEAR) {
                allowed = helper.isFreeLocation(longitude, latitude);
            } else if (pageType == PageType.HA
                    && (helper.isFreeLocation(longitude, latitude)
                    || UserManager
                    .getInstance(this)
                    .hasHaAuth(
                            basicInfo2.getCityCode(),
                            basicInfo2.getHaid(),
                            String.valueOf(basicInfo2.getProducttype()),
                            basicInfo2.getHousingflag()))) {
                allowed = true;
            }

            if (!allowed) {
                showPermissionDialog(productType);
                return;
            }

        }

        // Scrolls back to the top before the charts are rebuilt.
        helper.scrollToTop(scrollView);

        // A sale query at price type 3 goes back to 2 before the product changes.
        if (basicInfo2.getPricetype() == 3
                && basicInfo2.getHousingflag() == 0) {
            basicInfo2.setPricetype(2);
        }
        basicInfo2.setProducttype(productType);

        // This is the same reset as a mode switch: new sequence, cleared summary texts and
        // maximum, new charts and spinner. Then the tabs, the chart chain and the summary are
        // reloaded.
        requestSequence++;
        propertyDealTextView.setText("");
        newBuildingTextView.setText("");
        maxPriceValue = 0;
        saveVip();
        updateZushouVisibility();
        refreshLayout.setRefreshing(true);

        clearState();
        updateTypeTabs(productType);
        requestChartData();
        requestTrendData();
    }

    /**
     * The message names shops for product 22 and offices for any other type. The positive button
     * opens login when logged out and openBuyData with basicInfo2 otherwise. setCancelable(false)
     * keeps back presses and outside taps from closing the dialog.
     */
    private void showPermissionDialog(int productType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("没有权限");

        String cityName = basicInfo2.getCityName();
        builder.setMessage(
                "查看" + cityName + (productType == 22 ? "商铺" : "办公")
                        + "数据，需要购买" + cityName + "或全国付费服务").setCancelable(false)
                .setPositiveButton("了解详情",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (!UserManager.getInstance(BaseTrendChartActivity.this)
                                        .isLoggedIn()) {
                                    openActivity(LoginActivity.class);
                                } else {
                                    openBuyData(basicInfo2, false);
                                }
                            }
                        }).setNegativeButton("    取消    ",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void clearState() {
    }

    /**
     * Only area pages change this container: it is visible for sale house data and gone otherwise.
     * Other pages keep the state saveVip gave it.
     */
    private void updateZushouVisibility() {
        if (helper.isAreaPage(pageType)) {
            if (basicInfo2.getHousingflag() == 0
                    && basicInfo2.getProducttype() == 11)
                zushouContainer.setVisibility(View.VISIBLE);
            else
                zushouContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels in-flight loads, the trend summary's too (its request is sent after this one), and
     * starts the chain with the price chart (30) under the current sequence. The clone keeps later
     * edits to basicInfo2 out of the request.
     */
    private void requestChartData() {
        dataRequester.cancelRequests();

        requestAnalysis((BasicInfo)basicInfo2.clone(), 30, requestSequence);
    }

    /**
     * Shows the chart layout, or the no-data text for an empty result, and then draws on the pool.
     * The message with arg1 0 is sent after drawing, so the chart is revealed only once its data
     * is complete. Nothing is drawn after the pool is shut down.
     */
    private void scheduleLineChart(final String supplyStr, final AnalysisResult result, final int type, final BasicInfo b) {

        if (result == null || result.getRows() == null || result.getRows().size() <= 0) {
            getChartContainer(type).setVisibility(View.GONE);
            getNoDataTextView(type).setVisibility(View.VISIBLE);
            return;
        }

        getChartContainer(type).setVisibility(View.VISIBLE);
        getNoDataTextView(type).setVisibility(View.GONE);
        getUnitTextView(type).setText(result.getUnit());

        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                Thread.currentThread().setPriority(
                        Thread.MAX_PRIORITY);

                drawLineChart(supplyStr, result, type, b);
                if (chartHandler != null) {
                    Message message = chartHandler.obtainMessage();
                    message.arg1 = 0;
                    message.what = type;
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Bar-chart counterpart of scheduleLineChart. It uses a "%" unit, and its message carries arg1
     * 1.
     */
    private void scheduleBarChart(final String supplyStr, final DistributionResult result, final int type, final BasicInfo b) {

        if (result == null || result.getRows() == null || result.getRows().size() <= 0) {
            // An empty answer shows the no-data text only when the chart has no data set yet. An
            // empty non-supply answer therefore leaves a supply set that was already drawn on
            // screen. getBarChart must return a chart for the type here.
            BarData data = getBarChart(type).getBarData();

            if (data == null || Util.isListEmpty(data.getDataSets())) {
                getChartContainer(type).setVisibility(View.GONE);
                getNoDataTextView(type).setVisibility(View.VISIBLE);
            }
            return;
        }

        getChartContainer(type).setVisibility(View.VISIBLE);
        getNoDataTextView(type).setVisibility(View.GONE);
        getUnitTextView(type).setText("%");

        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                drawBarChart(supplyStr, result, type, b);
                if (chartHandler != null) {
                    Message message = chartHandler.obtainMessage();
                    message.arg1 = 1;
                    message.what = type;
                    message.sendToTarget();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the city list. The chosen city and its district id replace those on
        // basicInfo2, the region labels are hidden, and the page reloads both the chain and the
        // summary.
        if (requestCode == 11) {

            if (data == null) {
                return;
            }

            selectedCityInfo = (CityInfo) data
                    .getSerializableExtra("cityinfo");

            boolean showNationalRank = data.getBooleanExtra(
                    "showNationalRank", false);
            // A result that carries showNationalRank swaps the town and nearby links for the
            // national and district rank links.
            if (showNationalRank) {

                nationalRankTextView.setVisibility(View.VISIBLE);
                districtRankTextView.setVisibility(View.VISIBLE);
                townRankTextView.setVisibility(View.GONE);
                nearHaTextView.setVisibility(View.GONE);
            }

            cityNameTextView.setVisibility(View.GONE);
            districtNameTextView.setVisibility(View.GONE);
            // selectedCityInfo is used without a check, so a non-null result must carry a
            // "cityinfo" extra.
            selectedCityCode = selectedCityInfo.getCityCode();
            selectedCityName = selectedCityInfo.getCityName();
            basicInfo2.setCityCode(selectedCityCode);
            basicInfo2.setCityName(selectedCityInfo.getCityName());
            basicInfo2.setRegioncode(selectedCityInfo
                    .getDistId());
            helper.scrollToTop(scrollView);
            saveVip();
            refreshLayout.setRefreshing(true);
            cityTextView.setText(basicInfo2.getCityName());
            cityRankTextView.setText(basicInfo2.getCityName()
                    + "行情");
            checkPermissionAndLoad();
            requestTrendData();
        } else if (requestCode == 1888 && resultCode == RESULT_OK) {

            // Request 1888 with RESULT_OK uploads the file at the path in Util.cityName after
            // checks for network, login and external storage. The first two failures show a toast
            // and stop the spinner, and a missing storage returns silently.
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.show(R.string.no_active_network);
                refreshLayout.setRefreshing(false);
                return;
            }

            if (!UserManager.getInstance(this).isLoggedIn()) {
                ToastUtil.show("请先登录");
                refreshLayout.setRefreshing(false);
                return;
            }

            if (!Util.isExternalStorageMounted()) {
                return;
            }
            ArrayList<String> localPathList = new ArrayList<String>();

            // The path is added only when the file exists. Otherwise the upload goes out with an
            // empty list.
            File cityFile = new File(Util.cityName);
            if (cityFile.exists()) {
                localPathList.add(Util.cityName);
            }
            // An upload starts only while uploadingCount is 0 or less. Otherwise a toast reports
            // that one is in progress.
            if (uploadingCount <= 0) {
                loadingHelper.showLoading("正在上传...");

                HaInfo ha = new HaInfo();
                ha.setHaCode(basicInfo2.getHaid());
                // The new HaInfo gets the HA id and, when its photo longitude is 0 and a location
                // is known, the current coordinates rounded by Util.roundCoordinate.
                if (ha.getPic_longitude() == 0 && LocationUtil.currentLocation != null) {
                    ha
                            .setPic_longitude(Util
                                    .roundCoordinate(LocationUtil.currentLocation
                                            .getLongitude()));
                    ha
                            .setPic_latitude(Util
                                    .roundCoordinate(LocationUtil.currentLocation
                                            .getLatitude()));
                }

                dataRequester.uploadPhotos(UserManager
                                .getInstance(this).getUser()
                                .getUserToken(), basicInfo2.getCityCode(), ha, true,
                        localPathList,
                        UploadConfig.getDefault(), null, false);
            } else {
                Toast.makeText(this, "正在上传照片", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Reads the permission for the current city, product and housing flag, then starts the chart
     * chain in either case. Without permission the trend area is hidden and the spinner is
     * stopped, but the requests still run, and a type-30 answer with data can show the area again.
     * Exceptions are printed and swallowed.
     */
    private void checkPermissionAndLoad() {
        try {
            hasPermission = UserManager.getInstance(this).hasPermission(
                    basicInfo2.getCityCode(),
                    basicInfo2.getProducttype() + "",
                    basicInfo2.getHousingflag());
            if (!hasPermission) {
                trendContainer.setVisibility(View.GONE);
                requestChartData();
                refreshLayout.setRefreshing(false);
            } else {
                trendContainer.setVisibility(View.VISIBLE);
                requestChartData();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Confirms the upload with a toast, lets the helper refresh with basicInfo2, and closes the
     * loading dialog.
     */
    @Override
    public void onUploadSuccess() {
        ArrayList<DetailImgEntity> images = new ArrayList<DetailImgEntity>();


        DetailImgEntity img = new DetailImgEntity();
        img
                .setmItem_large(Util.cityName);
        images.add(img);

        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();

        helper.refreshAfterUpload(basicInfo2);

        loadingHelper.dismiss();
    }

    /**
     * Reveals a finished chart. what is the type, and arg1 chooses a line chart (0) or a bar chart
     * (anything else). The chart is told its data changed, redrawn and made visible. A type with
     * no chart of the chosen kind throws here.
     */
    @Override
    public void onChartMessage(Message message) {
        super.onChartMessage(message);
        int type = message.what;

        if (message.arg1 == 0) {
            LineChart superChart = isCurrentTab(type);
            superChart.notifyDataSetChanged();
            superChart.invalidate();
            superChart.setVisibility(View.VISIBLE);
        } else {
            BarChart barChart = getBarChart(type);
            barChart.notifyDataSetChanged();
            barChart.invalidate();
            barChart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHouseTypeDataLoaded(final HouseTypeTrendData data, String requestKey) {
        // Handles the house-type loads from the chain's closing step, keyed "price" or "rate".
        // Each answer counts toward expectedResponseCount, even when it is empty or arrives after
        // shutdown.
        receivedResponseCount++;
        if (receivedResponseCount == expectedResponseCount) {
            refreshLayout.setRefreshing(false);
            receivedResponseCount = 0;
        }

        // After onDestroy the pool is shut down, so neither the views nor the charts are touched.
        if (executor.isShutdown()) {
            return;
        }
        if (data != null && !Util.isListEmpty(data.getRows())) {
            final String distKey = helper.getChartLabel(basicInfo2);

            // Price data is drawn on the pool into houseTypePriceChart and reported as type 41
            // with arg1 0.
            if ("price".equalsIgnoreCase(requestKey)) {

                housePriceNoDataTextView.setVisibility(View.GONE);
                housePriceLayout.setVisibility(View.VISIBLE);
                housePriceUnitTextView.setText(data.getUnit());
                houseTypePriceChart.setVisibility(View.VISIBLE);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        drawHouseTypeChart(distKey, houseTypePriceChart, data);
                        if (chartHandler != null) {
                            Message message = chartHandler.obtainMessage();
                            message.arg1 = 0;
                            message.what = 41;
                            message.sendToTarget();
                        }
                    }
                });

            } else if ("rate".equalsIgnoreCase(requestKey)) {
                rateNoDataTextView.setVisibility(View.GONE);
                rateLayout.setVisibility(View.VISIBLE);
                rateUnitTextView.setText("%");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // One colour per row from getLineColor, by row index. This is the sequence
                        // drawHouseTypeChart uses for its lines, so a house type gets the same
                        // colour in both charts when every row has entries.
                        List<Integer> colorList = new ArrayList<Integer>();
                        for (int index = 0; index < data.getRows().size(); index++) {
                            colorList.add(chartBuilder.getLineColor(
                                    BaseTrendChartActivity.this, index));
                        }

                        // The rate chart's data is replaced rather than merged, and then reported
                        // as type 42 with arg1 1.
                        BarData barData = chartBuilder.createRateBarData("户型占比",
                                data, rateBarChart, colorList);
                        rateBarChart.setData(barData);
                        if (chartHandler != null) {
                            Message message = chartHandler.obtainMessage();
                            message.arg1 = 1;
                            message.what = 42;
                            message.sendToTarget();
                        }
                    }
                });
            }

        } else {
            // 隐藏图表

            if ("price".equalsIgnoreCase(requestKey)) {
                // An empty answer hides that chart's layout and shows its no-data text. Any other
                // key is ignored.
                housePriceNoDataTextView.setVisibility(View.VISIBLE);
                housePriceLayout.setVisibility(View.GONE);
            } else if ("rate".equalsIgnoreCase(requestKey)) {
                rateNoDataTextView.setVisibility(View.VISIBLE);
                rateLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onUploadFailed() {
    }

    @Override
    public void onUploadCancelled() {
    }
}
