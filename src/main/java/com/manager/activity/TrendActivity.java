/*
 * Builds a price trend screen from a remote chart service: four achartengine charts of types 30,
 * 31, 34 and 36, held in rlOne, rlTwo, rlThree and rlThreeAll, plus a summary of the latest price
 * with two change figures. Data flows from requestChart (cache hit, or HTTP GET then
 * TrendMapParser) to showData, then to renderChart, and showData then issues the next request, so
 * one call walks a fixed chain of chart 30, then 31, 34 and 36, then chart 30 again with tjFlag
 * true to fill the summary. Each step retries once at distance 1000 when the 500 answer has no
 * usable point. The BasicInfo in info is shared mutable state: every step reads it and rewrites
 * pricetype and distance, so the order of calls decides what is fetched. requestSeq tags each
 * chain, and pull-to-refresh and the query tabs bump it so results of an older chain are dropped.
 */
package com.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import com.lib.parse.TrendMapParser;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.ToastUtil;
import com.lib.view.ProgressView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.manager.R;
import com.manager.widget.HousingTrendingSeriesDatasetFactory;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Also serves as the click listener for its own tabs: onCreate passes this to setOnClickListener,
 * and onClick overrides the base handler and calls it first.
 */
public class TrendActivity extends BasicActivity {
    private TextView tvOnePrice;
    private TextView tvDis, tvDisAll;
    private TextView tvDistrict;
    private TextView tvFunction;
    private TextView tvSaleRent;
    private TextView tvDistance;
    private LinearLayout llSaleRent, llDistance;
    private LayoutInflater layoutInflater;
    /**
     * Receives the unit string of the last series renderChart added; the subtitle parameter of
     * renderChart shadows this field and carries the series label instead.
     */
    protected String subtitle;

    public View buyView;
    /**
     * Stopped when chart 30 returns no sections, when a current request fails, and after chart 36
     * hands over to the summary pass.
     */
    private ProgressView progressView;
    private TextView tvAvprice, tvAvpriceUnit;
    private TextView tvTime, tvTongbi, tvTongbiTitle, tvHuanbi, tvHuanbiTitle;
    private TextView tvTimeNew, tvAvpriceNew, tvAvpriceUnitNew, tvTongbiTitleNew, tvHuanbiTitleNew, tvTongbiNew, tvHuanbiNew;

    private ImageView ivFunction, ivSaleRent, ivDistance;

    private TextView tvFangjia;
    private TextView tvZujin;
    private TextView tvZz;
    private TextView tvSp;
    private TextView tvBg;

    /**
     * One parser instance serves every request of every chain; each response is parsed through
     * startParser with its own callback, which closes over that request's chartType, tjFlag and
     * seq.
     */
    private TrendMapParser parser;
    /**
     * One renderer and one dataset per chart. initCharts replaces them, addCharts binds them into
     * new views, and renderChart adds series into them before repainting the matching view.
     */
    private XYMultipleSeriesRenderer priceRenderer, totalRenderer, supplyRenderer, barRenderer;
    private XYMultipleSeriesDataset priceDataset, totalDataset, supplyDataset, barDataset;
    /**
     * Chart views built by addCharts; renderChart repaints them after adding a series, so they
     * must be the views made from the current dataset and renderer fields.
     */
    private GraphicalView priceView;
    private GraphicalView totalView;
    private GraphicalView supplyView;
    private GraphicalView barView;

    /**
     * Containers for the four chart views, in the order 30, 31, 34, 36; initCharts empties them
     * and addCharts fills them again.
     */
    private RelativeLayout rlOne, rlTwo, rlThree, rlThreeAll;
    private LinearLayout llFunction, llAllPriceTitle, llAllPrice, llDis, llDisTitle, llDisTitleAll, llDisAll, llPriceErshoufang, llTrend, llPriceZujin;
    private TextView tvNoDataHint, tvDisNoData, tvDisNoDataAll, tvAllNoData;
    /**
     * Query state for the whole chain. requestChart builds its parameters from it at call time,
     * and showData and the click handlers rewrite pricetype, housingflag, producttype and distance
     * between requests. onCreate replaces this default object with the one passed in the intent.
     */
    BasicInfo info = new BasicInfo();
    private String[] moduleTypes = {"住宅", "商铺", "办公"};
    private String[] saleRentTypes = {"房价", "租金"};
    private int selectedIndex = 0,
            productType;
    private int priceType;
    private int distance;
    private TextView tvLpxq;
    /**
     * Chooses in loadData between the chart area and buyView, and in showData whether llTrend is
     * shown for chart 30.
     */
    private boolean vip = true;
    private LinearLayout llNoData;
    /**
     * Running maximum of the sale price lines drawn into chart 30 during one chain. The line added
     * second then gets an axis that also covers the first line. resetChartState sets it back to 0.
     */
    private double maxY = 0;
    /**
     * Generation number of the current request chain. Each requestChart call carries the value the
     * chain started with, and showData and onFailure compare it with this field. Bumping it, as
     * pull-to-refresh and the tab clicks do, makes every in-flight result of the earlier chain
     * return without touching the views.
     */
    private int requestSeq = 0;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvTrend;
    private ScrollView svCenter;
    private String extraText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_trend_m);
            super.onCreate(savedInstanceState);
            llPriceErshoufang = (LinearLayout) findViewById(R.id.ll_price_ershoufang);
            tvLpxq = (TextView) findViewById(R.id.tv_lpxq);
            tvTongbiTitle = (TextView) findViewById(R.id.tv_tongbi_title);
            tvTongbi = (TextView) findViewById(R.id.tv_tongbi);
            tvTongbiTitleNew = (TextView) findViewById(R.id.tv_tongbi_title_new);
            tvTongbiNew = (TextView) findViewById(R.id.tv_tongbi_new);
            tvHuanbiTitleNew = (TextView) findViewById(R.id.tv_huanbi_title_new);
            tvHuanbiNew = (TextView) findViewById(R.id.tv_huanbi_new);
            tvHuanbiTitle = (TextView) findViewById(R.id.tv_huanbi_title);
            tvHuanbi = (TextView) findViewById(R.id.tv_huanbi);
            llTrend = (LinearLayout) findViewById(R.id.ll_trend);
            Intent intent = getIntent();
            // getSerializableExtra returns null when the "info" extra is absent; the next line
            // then throws, the catch below prints it, and binding stops there.
            info = (BasicInfo) intent.getSerializableExtra("info");
            if (info.getHousingflag() == 0) {
                info.setPricetype(2);
            }
            // After these lines the screen always starts with housingflag 0, pricetype 2,
            // producttype 11 and level "4", whatever the intent carried. The three fields read
            // just below copy those values.
            info.setLevel("4");
            info.setHousingflag(0);
            info.setPricetype(2);
            info.setProducttype(11);
            // Defaults to true when the extra is missing.
            vip = intent.getBooleanExtra("vip", true);
            productType = info.getProducttype();
            priceType = info.getPricetype();
            distance = info.getDistance();
            tvNoDataHint = (TextView) findViewById(R.id.tv_zanwushuju);
            tvFangjia = (TextView) findViewById(R.id.tv_fangjia);
            tvZujin = (TextView) findViewById(R.id.tv_zujin);
            llDis = (LinearLayout) findViewById(R.id.ll_dis);
            llPriceZujin = (LinearLayout) findViewById(R.id.ll_price_zujin);
            tvFangjia.setOnClickListener(this);
            tvZujin.setOnClickListener(this);

            llDisAll = (LinearLayout) findViewById(R.id.ll_dis_all);
            tvZz = (TextView) findViewById(R.id.tv_zz);
            tvSp = (TextView) findViewById(R.id.tv_sp);
            tvBg = (TextView) findViewById(R.id.tv_bg);
            tvZz.setOnClickListener(this);
            tvSp.setOnClickListener(this);
            tvBg.setOnClickListener(this);
            tvFangjia.setOnClickListener(this);
            tvZujin.setOnClickListener(this);
            tvTrend = (TextView) findViewById(R.id.tv_trend);
            tvTrend.setOnClickListener(this);
            // Its spinner marks a running chain: loadData and the tab handlers turn it on, and
            // showData, onFailure and the delayed runnable after chart 36 turn it off.
            refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_center);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvTimeNew = (TextView) findViewById(R.id.tv_time_new);
            llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
            llAllPriceTitle = (LinearLayout) findViewById(R.id.ll_all_price_title);
            tvAvpriceNew = (TextView) findViewById(R.id.tv_avprice_new);
            llAllPrice = (LinearLayout) findViewById(R.id.ll_all_price);
            tvDisNoData = (TextView) findViewById(R.id.tv_dis_nodata);
            tvDisNoDataAll = (TextView) findViewById(R.id.tv_dis_nodata_all);
            llDisTitleAll = (LinearLayout) findViewById(R.id.ll_dis_title_all);
            llDisTitle = (LinearLayout) findViewById(R.id.ll_dis_title);
            tvAvpriceUnitNew = (TextView) findViewById(R.id.tv_avprice_unit_new);
            tvAllNoData = (TextView) findViewById(R.id.tv_all_nodata);
            svCenter = (ScrollView) findViewById(R.id.sv_center);
            tvDistrict = (TextView) findViewById(R.id.tv_districk);
            tvDistrict.setOnClickListener(this);
            refreshLayout.setColorSchemeResources(R.color.basic);
            // Pull-to-refresh restarts the chain for the current query without changing the
            // selected tabs.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Without a network the spinner is stopped and nothing is reset, so the charts
                    // already drawn stay on screen.
                    if (!Util.isNetworkAvailable(TrendActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    // Same restart a tab click uses: maxY goes back to 0, fresh renderers and
                    // datasets are made, new chart views are added, then the chain starts at chart
                    // 30 with tjFlag false.
                    refreshLayout.setRefreshing(true);
                    resetChartState();
                    initCharts();
                    addCharts(30, 31, 34, 36);
                    if (info.getHousingflag() == 0) {
                        info.setPricetype(2);
                    }
                    // Every chain begins at distance 500; showData raises it to 1000 only for a
                    // single retry.
                    info.setDistance(500);
                    // Bumped before the request, so any answer still arriving from the previous
                    // chain fails the seq check in showData.
                    requestSeq++;
                    requestChart(30, priceView, priceRenderer, priceDataset, false, requestSeq);
                }
            });
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            buyView = findViewById(R.id.view_buy);
            progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            llFunction = (LinearLayout) findViewById(R.id.ll_function);

            llSaleRent = (LinearLayout) findViewById(R.id.ll_sale_rent);
            llDistance = (LinearLayout) findViewById(R.id.ll_distance);
            tvDis = (TextView) findViewById(R.id.tv_dis);
            tvDisAll = (TextView) findViewById(R.id.tv_dis_all);
            tvFunction = (TextView) findViewById(R.id.tv_function);
            tvSaleRent = (TextView) findViewById(R.id.tv_sale_rent);
            tvDistance = (TextView) findViewById(R.id.tv_distance);
            tvOnePrice = (TextView) findViewById(R.id.tv_one_price);
            ivFunction = (ImageView) findViewById(R.id.iv_function);
            ivSaleRent = (ImageView) findViewById(R.id.iv_sale_rent);
            ivDistance = (ImageView) findViewById(R.id.iv_distance);
            tvAvprice = (TextView) findViewById(R.id.tv_avprice);
            tvAvpriceUnit = (TextView) findViewById(R.id.tv_avprice_unit);
            llDistance.setOnClickListener(this);
            llSaleRent.setOnClickListener(this);
            llFunction.setOnClickListener(this);

            // Created before the first request; requestChart uses it in every success callback.
            parser = new TrendMapParser();

            rlOne = (RelativeLayout) findViewById(R.id.rl_one);
            rlTwo = (RelativeLayout) findViewById(R.id.rl_two);
            rlThree = (RelativeLayout) findViewById(R.id.rl_three);
            rlThreeAll = (RelativeLayout) findViewById(R.id.rl_three_all);


            // initCharts must come first: it creates the renderer and dataset objects that
            // addCharts hands to the chart factory, and it empties the containers that addCharts
            // appends to.
            initCharts();
            addCharts(30, 31, 34, 36);

            // housingflag was set to 0 above, so startup always takes the sale branch of
            // updateTabs.
            updateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the first chain is started even when binding above threw.
        loadData();

    }

    /**
     * Starts the request chain for the current info at chart 30 with tjFlag false, using
     * requestSeq as it stands without bumping it. Callers that need older results dropped bump
     * requestSeq first, as the product tab clicks do.
     */
    void loadData() {
        try {
            vip = true;
            if (!vip) {
                refreshLayout.setVisibility(View.GONE);
                buyView.setVisibility(View.VISIBLE);
            } else {
                // Shows the spinner and the chart area and hides buyView before the first request
                // goes out.
                refreshLayout.setRefreshing(true);
                refreshLayout.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);

                // 500 is the first radius tried; showData retries once at 1000 when the answer has
                // no usable point.
                info.setDistance(500);
                requestChart(30, priceView, priceRenderer, priceDataset, false, requestSeq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sale and rent tab colors, labels and section visibility for housingflag 0 or 1; any
     * other value leaves the views as laid out. Only case 0 also rewrites pricetype, back to 2.
     */
    private void updateTabs() {
        switch (info.getHousingflag()) {
            case 0:
                tvFangjia.setTextColor(getResources().getColor(R.color.white));
                tvZujin.setBackgroundResource(0);
                tvZujin.setTextColor(getResources().getColor(R.color.basic));
                info.setPricetype(2);
                tvSaleRent.setText("房价");
                tvOnePrice.setText("房价走势");
                tvDis.setText("房价分布（近6个月）");
                tvDisAll.setText("总价分布（近6个月）");
                llAllPriceTitle.setVisibility(View.VISIBLE);
                llAllPrice.setVisibility(View.VISIBLE);
                llDisTitle.setVisibility(View.VISIBLE);
                llDisTitleAll.setVisibility(View.VISIBLE);
                llDis.setVisibility(View.VISIBLE);
                llDisAll.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvZujin.setTextColor(getResources().getColor(R.color.white));
                tvFangjia.setBackgroundResource(0);
                tvFangjia.setTextColor(getResources().getColor(R.color.basic));
                tvSaleRent.setText("租金");
                tvOnePrice.setText("租金走势");
                tvDis.setText("租金分布（近3个月）");
                tvDisAll.setText("总价分布（近3个月）");
                llAllPriceTitle.setVisibility(View.VISIBLE);
                llAllPrice.setVisibility(View.VISIBLE);
                llDisTitle.setVisibility(View.VISIBLE);
                llDisTitleAll.setVisibility(View.VISIBLE);
                llDis.setVisibility(View.VISIBLE);
                llDisAll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs before every rebuild so that chart 30's Y axis maximum comes from the new chain only.
     * Without it, a peak from the previous product or tab would keep the axis too high.
     */
    void resetChartState() {
        rlOne.setVisibility(View.VISIBLE);
        maxY = 0;
    }

    /**
     * Handles one chart's parsed sections and decides, for chartType, whether to draw them, retry
     * at distance 1000 or show that section's empty state, and then which request comes next. Only
     * panelData.get(0) is examined. refresh is the tjFlag of the request that produced the data:
     * it becomes renderChart's otherFlag and picks the next step after chart 30.
     */
    void showData(int chartType, ArrayList<DrawSectionEntity> panelData, boolean refresh, int seq) {
        // 丢弃过期请求的结果
        if (seq != requestSeq){
            return;
        }
        // Chart 30 with no sections at all ends the chain here: no retry at 1000, and charts 31,
        // 34 and 36 are not requested.
        if (chartType == 30 && (panelData == null || panelData.size() == 0)) {
            progressView.stopProgress();
            refreshLayout.setRefreshing(false);
            tvNoDataHint.setVisibility(View.VISIBLE);
            return;
        }
        // isDraw turns true as soon as the first section has one point for which
        // Util.isZeroOrEmpty(Y1) is false. If every Y1 fails that test, the no-data branch below
        // runs, even though the list itself is not empty.
        DrawSectionEntity drawSectionEntity = null;
        boolean isDraw = false;
        //判断是否有数据
        if (panelData != null && panelData.size() != 0 && !panelData.get(0).getmDrawPolyBar().getmDataList().isEmpty()) { //第一个数组有数据
            drawSectionEntity = panelData.get(0);
            ArrayList<DrawDataEntity> list = drawSectionEntity.getmDrawPolyBar().getmDataList();
            if (!list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    if (!Util.isZeroOrEmpty(list.get(j).getmY1())) {
                        isDraw = true;
                        break;
                    }
                }
            }
        }
        if (isDraw) {     //有数据显示数据，无数据再次请求或者显示空数据图形
            // Chart 30 reveals llPriceZujin for sale at pricetype 3 and llPriceErshoufang
            // otherwise, then draws into priceView with the shared renderer and dataset.
            if (chartType == 30) {
                if (info.getHousingflag() == 0 && info.getPricetype() == 3) {
                    llPriceZujin.setVisibility(View.VISIBLE);
                } else {
                    llPriceErshoufang.setVisibility(View.VISIBLE);
                }
                if (vip) {
                    llTrend.setVisibility(View.VISIBLE);
                }
                llNoData.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                tvNoDataHint.setVisibility(View.GONE);
                // The series label is "租金" for housingflag 1, else "新楼盘" for pricetype 3, else
                // "二手房". renderChart uses it as the series title and inside the summary date text.
                renderChart("key_nearby", info.getHousingflag() == 1 ? "租金" : (info.getPricetype() == 3 ? "新楼盘" : "二手房"),
                        drawSectionEntity, priceView, priceRenderer, priceDataset, 30, refresh);
            } else if (chartType == 31) {
                // Charts 31, 34 and 36 each undo their own empty state before drawing, because a
                // previous chain may have hidden that section.
                tvAllNoData.setVisibility(View.GONE);
                llAllPrice.setVisibility(View.VISIBLE);
                llAllPriceTitle.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                renderChart("key_nearby", info.getHousingflag() == 1 ? "租金" : (info.getPricetype() == 3 ? "新楼盘" : "二手房"),
                        drawSectionEntity, totalView, totalRenderer, totalDataset, 31, refresh);
            } else if (chartType == 34) {
                tvDisNoData.setVisibility(View.GONE);
                llDis.setVisibility(View.VISIBLE);
                llDisTitle.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
                renderChart("key_nearby", info.getHousingflag() == 1 ? "租金" : (info.getPricetype() == 3 ? "新楼盘" : "二手房"),
                        drawSectionEntity, supplyView, supplyRenderer, supplyDataset, 34, refresh);
            } else if (chartType == 36) {
                tvDisNoDataAll.setVisibility(View.GONE);
                llDisAll.setVisibility(View.VISIBLE);
                llDisTitleAll.setVisibility(View.VISIBLE);
                rlThreeAll.setVisibility(View.VISIBLE);
                renderChart("key_nearby", info.getHousingflag() == 1 ? "租金" : (info.getPricetype() == 3 ? "新楼盘" : "二手房"),
                        drawSectionEntity, barView, barRenderer, barDataset, 36, refresh);
            }
        } else {
            // No usable point: each chart type first repeats the same request once at distance
            // 1000. The retry reuses seq, so it still belongs to this chain. Only when the 1000
            // answer is also empty does the method show that section's empty state.
            if (chartType == 30) {
                // For rent, or for sale at pricetype 3, the method returns in both cases. When the
                // 1000 retry is empty too, the chain stops after showing the empty state, so
                // charts 31, 34 and 36 are not requested from this path.
                if (((info.getPricetype() == 3 && info.getHousingflag() == 0) || info.getHousingflag() == 1)) {
                    if (info.getDistance() == 500) {
                        info.setDistance(1000);
                        requestChart(30, priceView, priceRenderer, priceDataset, refresh, seq);
                    } else {
                        refreshLayout.setRefreshing(false);
                        llNoData.setVisibility(View.VISIBLE);
                        llTrend.setVisibility(View.GONE);
                        tvAvpriceUnit.setText("");
                        tvAvprice.setText("");
                        llPriceErshoufang.setVisibility(View.VISIBLE);
                        llPriceErshoufang.setVisibility(View.GONE);
                        llPriceZujin.setVisibility(View.GONE);
                        tvNoDataHint.setVisibility(View.VISIBLE);
                        tvTime.setText("");
                        findViewById(R.id.ll_fenxiyangben).setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // Sale at any pricetype other than 3 also retries once, but an empty answer at
                    // 1000 only hides llPriceErshoufang and falls through to the next step, so the
                    // pricetype 3 request still follows.
                    if (info.getDistance() == 500) {
                        info.setDistance(1000);
                        requestChart(30, priceView, priceRenderer, priceDataset, refresh, seq);
                        return;
                    } else {
                        llPriceErshoufang.setVisibility(View.GONE);
                        showDistance = false;
                    }
                }
            } else if (chartType == 31) {
                // Charts 31, 34 and 36 retry with tjFlag false. When the retry is still empty they
                // hide their own section and fall through, so the next chart is still requested.
                if (info.getDistance() == 500) {
                    info.setDistance(1000);
                    requestChart(31, totalView, totalRenderer, totalDataset, false, seq);
                    return;
                } else {
                    tvAllNoData.setVisibility(View.VISIBLE);
                    llAllPrice.setVisibility(View.GONE);
                    llAllPriceTitle.setVisibility(View.GONE);
                    rlTwo.setVisibility(View.GONE);
                }
            } else if (chartType == 34) {
                if (info.getDistance() == 500) {
                    info.setDistance(1000);
                    requestChart(34, supplyView, supplyRenderer, supplyDataset, false, seq);
                    return;
                } else {
                    tvDisNoData.setVisibility(View.VISIBLE);
                    llDis.setVisibility(View.GONE);
                    llDisTitle.setVisibility(View.GONE);
                    rlThree.setVisibility(View.GONE);
                }
            } else if (chartType == 36) {
                if (info.getDistance() == 500) {
                    info.setDistance(1000);
                    requestChart(36, barView, barRenderer, barDataset, false, seq);
                    return;
                } else {
                    tvDisNoDataAll.setVisibility(View.VISIBLE);
                    llDisAll.setVisibility(View.GONE);
                    llDisTitleAll.setVisibility(View.GONE);
                    rlThreeAll.setVisibility(View.GONE);
                }
            }
        }
        // Chooses the next request. Each step puts distance back to 500, since a retry may have
        // left it at 1000. A full sale chain runs 30 at pricetype 2, 30 at pricetype 3, 31, 34,
        // 36, then 30 at pricetype 2 and at pricetype 3 with tjFlag true. A rent chain runs 30,
        // 31, 34, 36, then one 30 with tjFlag true.
        if (chartType == 30) {
            // Summary pass: the sale pricetype 2 pass is followed by a pricetype 3 summary pass.
            // After pricetype 3, or for rent, nothing more is requested and the chain ends.
            if (refresh) {
                if (info.getPricetype() == 2 && info.getHousingflag() == 0) {
                    info.setPricetype(3);
                    requestChart(30, priceView, priceRenderer, priceDataset, true, seq);
                }
            } else {
                // Line pass of chart 30. After pricetype 3 or rent, pricetype is set to 2 and
                // chart 31 follows. After sale at pricetype 2, chart 30 is requested again at
                // pricetype 3, and its line is drawn into the same priceView next to the first.
                if ((info.getPricetype() == 3 && info.getHousingflag() == 0) || (info.getHousingflag() == 1)) {
                    info.setPricetype(2);
                    info.setDistance(500);
                    requestChart(31, totalView, totalRenderer, totalDataset, false, seq);
                } else {
                    info.setDistance(500);
                    info.setPricetype(3);
                    requestChart(30, priceView, priceRenderer, priceDataset, false, seq);
                }
            }
        } else if (chartType == 31) {
            // Chart 31 leads to 34, and 34 leads to 36, each as a line pass with tjFlag false.
            info.setDistance(500);
            requestChart(34, supplyView, supplyRenderer, supplyDataset, false, seq);
        } else if (chartType == 34) {
            info.setDistance(500);
            requestChart(36, barView, barRenderer, barDataset, false, seq);
        } else if (chartType == 36) {
            // Chart 36 ends the line passes: chart 30 is requested again with tjFlag true at
            // pricetype 2, so renderChart fills only the summary views.
            info.setPricetype(2);
            info.setDistance(500);
            requestChart(30, priceView, priceRenderer, priceDataset, true, seq);
            progressView.stopProgress();
            // Handler.postDelayed counts in milliseconds, so the spinner stops 1500 ms after this
            // point, whether or not the summary answers have arrived.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1500);
        }
    }

    /**
     * 请求图表数据，结果按请求地址和参数缓存
     */
    public synchronized void requestChart(int chartType, GraphicalView view, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, boolean tjFlag, int seq) {
        // Parameters are read from info at call time, so callers set pricetype, housingflag,
        // producttype and distance before calling. Any exception while building or sending is
        // printed and stops the spinner, and the chain ends there.
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // setTimeout takes milliseconds, so each request waits at most 60 seconds.
            client.setTimeout(60 * 1000);
            RequestParams params = new RequestParams();
            String url = "http://api.example:8081/efdcthr/fyt_idata_supply_line.php";
            // based defaults to "price" and becomes "total" for charts 31 and 36. Otherwise 31
            // shares its endpoint with 30, and 36 shares its endpoint with 34.
            params.put("based", "price");
            // For sale at pricetype 3, charts 30, 34 and 36 switch to separate endpoints and add
            // position, isnew and proptype; chart 31 keeps the default endpoint in every case.
            if (chartType == 30) {
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {

                    url = "http://api.example:8081/efdcthr/newha_price_supply_line.php";
                    params.put("position", info.getLocation());
                    params.put("isnew", 1);
                    params.put("proptype", info.getProducttype());
                }
            } else if (chartType == 31) {
                params.put("based", "total");
            } else if (chartType == 34) {
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {

                    url = "http://api.example:8081/efdcthr/newha_pirce_supply_bar.php";
                    params.put("position", info.getLocation());
                    params.put("isnew", 1);
                    params.put("proptype", info.getProducttype());
                } else {
                    url = "http://api.example:8081/efdcthr/fyt_idata_supply_bar.php";
                }
            } else if (chartType == 36) {
                params.put("based", "total");
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {

                    url = "http://api.example:8081/efdcthr/newha_pirce_supply_bar.php";
                    params.put("position", info.getLocation());
                    params.put("isnew", 1);
                    params.put("proptype", info.getProducttype());

                } else {
                    url = "http://api.example:8081/efdcthr/fyt_idata_supply_bar.php";
                }
            }

            params.put("key", Util.getAppKey());
            params.put("location", info.getLocation());
            // tjFlag, called refresh in showData and otherFlag in renderChart, reaches the server
            // only as tjtype 2 for true and 1 for false.
            if (tjFlag) {
                params.put("tjtype", 2);
            } else {
                params.put("tjtype", 1);
            }
            params.put("producttype", info.getProducttype());
            params.put("matchrand", "MATCHRAND_PLACEHOLDER");
            // Sent as housingflag plus one, so 0 goes out as 1 and 1 as 2.
            params.put("flag", info.getHousingflag() + 1);
            params.put("city", info.getCityCode());
            params.put("sinceyear", "5");
            params.put("producttype", info.getProducttype());
            if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                params.put("proptype", info.getProducttype());
                params.put("pproptype", info.getProducttype());
            }
            // The key is taken before RequestSigner.sign runs, from the endpoint and every
            // parameter put above. Chart type, tjFlag, distance and the other query values all
            // take part in it.
            final String cacheKey = url + params.toString();

            RequestSigner.sign(url, params);

            // A cache hit calls showData at once on this call stack. Because showData requests the
            // next chart, a fully cached chain runs as nested calls inside this one.
            if (ACache.cache != null) {
                ArrayList<DrawSectionEntity> list = (ArrayList<DrawSectionEntity>) ACache.cache.getAsObject(cacheKey);
                if (list != null) {
                    showData(chartType, list, tjFlag, seq);
                    return;
                }
            }
            // Network path: the body is parsed into sections, stored in the cache, then handed to
            // showData, where the seq check happens.
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // new String(byte[]) decodes with the platform default charset.
                    String result = new String(binaryData);
                    parser.startParser(result, new JsonParseCallback.ParseListener<DrawSectionEntity>() {
                        @Override
                        public void onParsed(ArrayList<DrawSectionEntity> objList) {
                            try {
                                // The answer is cached before showData checks seq, so a stale
                                // chain's result is still stored under its key.
                                if (ACache.cache != null) {
                                    ACache.cache.put(cacheKey, objList, 604800);
                                }
                                showData(chartType, objList, tjFlag, seq);
                            } catch (Exception e) {
                                // A failure while drawing or while starting the next request stops
                                // the spinner, and no further request of the chain is made from
                                // here.
                                e.printStackTrace();
                                refreshLayout.setRefreshing(false);
                            }

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // A failed stale request is ignored, so it cannot stop the spinner of the
                    // chain that replaced it. A current failure shows a toast and ends the chain
                    // without a retry.
                    if (seq != requestSeq) {
                        return;
                    }
                    progressView.stopProgress();
                    refreshLayout.setRefreshing(false);
                    ToastUtil.show(R.string.no_active_network);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Creates one chart view per type through HousingTrendingSeriesDatasetFactory, from the
     * current dataset and renderer fields, and appends it to its container. Nothing is removed
     * here, so initCharts has to run first. This class always passes 30, 31, 34, 36.
     */
    public void addCharts(int priceType, int totalType, int supplyType, int barType) {
        priceView = HousingTrendingSeriesDatasetFactory.getTrendingChartView(TrendActivity.this, priceType, priceDataset, priceRenderer);
        rlOne.addView(priceView);

        totalView = HousingTrendingSeriesDatasetFactory.getTrendingChartView(TrendActivity.this, totalType, totalDataset, totalRenderer);
        rlTwo.addView(totalView);

        supplyView = HousingTrendingSeriesDatasetFactory.getTrendingChartView(TrendActivity.this, supplyType, supplyDataset, supplyRenderer);
        rlThree.addView(supplyView);

        barView = HousingTrendingSeriesDatasetFactory.getTrendingChartView(TrendActivity.this, barType, barDataset, barRenderer);
        rlThreeAll.addView(barView);
    }

    /**
     * Replaces the four renderers and datasets with new objects and empties the four containers,
     * so no series from an earlier chain can reach the new charts. Any exception is only printed.
     */
    private void initCharts() {
        try {
            priceRenderer = createRenderer();
            totalRenderer = createRenderer();
            supplyRenderer = createRenderer();
            barRenderer = createRenderer();

            priceDataset = new XYMultipleSeriesDataset();
            totalDataset = new XYMultipleSeriesDataset();
            supplyDataset = new XYMultipleSeriesDataset();
            barDataset = new XYMultipleSeriesDataset();

            priceDataset.clear();
            totalDataset.clear();
            supplyDataset.clear();
            barDataset.clear();

            rlOne.removeAllViews();
            rlTwo.removeAllViews();
            rlThree.removeAllViews();
            rlThreeAll.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives all four charts the same look and returns a new renderer each call. The Y axis maximum
     * is left unset; only sale chart 30 sets it, in renderChart.
     */
    private XYMultipleSeriesRenderer createRenderer() {

        Resources resources = this.getResources();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        // Fixed opaque background color, written as ARGB components.
        renderer.setBackgroundColor(android.graphics.Color.argb(0xFF, 0x03, 0x70, 0xC5));
        //设置文字大小
        renderer.setLabelsTextSize(resources.getDimensionPixelSize(R.dimen.dp_12));
        renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
        renderer.setShowLegend(true);
        // achartengine reads these margins in top, left, bottom, right order.
        renderer.setMargins(new int[]{resources.getDimensionPixelSize(R.dimen.dp_15),
                resources.getDimensionPixelSize(R.dimen.dp_35), resources.getDimensionPixelSize(R.dimen.dp_25),
                resources.getDimensionPixelSize(R.dimen.dp_20)});
        renderer.setPanEnabled(false);
        renderer.setAntialiasing(true);
        renderer.setBarSpacing(0.5d);   // 设置柱形
        renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));
        renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        renderer.setYAxisMin(0);

        return renderer;
    }

    //填入数据和曲线
    private synchronized void renderChart(String key, String subtitle,
                             DrawSectionEntity panelData, GraphicalView view,
                             XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, int chartTypeLine, boolean otherFlag) {
        // Fed by showData for a chart that has data. With otherFlag false it turns the point list
        // into one series and adds it to dataset and renderer. With otherFlag true, used for chart
        // 30 only, it fills the summary views from the newest usable point and returns without
        // drawing.
        try {
            boolean isDraw = false;
            XYSeries series = null;
            XYSeriesRenderer seriesRenderer = null;
            // The unit from the poly-bar section becomes the Y axis title; rent chart 31 replaces
            // it with "元/月" below.
            String unit = panelData.getmDrawPolyBar().getmUnit();//单位
            ArrayList<DrawDataEntity> list = panelData.getmDrawPolyBar().getmDataList();//每个点的数据
            // A null or empty point list leaves the chart and the summary untouched.
            if (list != null && list.size() > 0) {
                if (info.getHousingflag() == 1 && chartTypeLine == 31) {
                    unit = "元/月";
                }
                // The spinner is stopped here only when buyView is visible; otherwise the chain
                // stops it.
                if (buyView.getVisibility() == View.VISIBLE) {
                    refreshLayout.setRefreshing(false);
                }

                //从后往前取数据
                if (chartTypeLine == 30 && otherFlag) {
                    // Walks back from the newest point down to index 0. The first point with a
                    // nonzero Y1 and a non-empty X fills the summary, and the loop then breaks.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        DrawDataEntity d = list.get(i);
                        try {
                            // Points whose Y1 is zero, empty or the literal "0" are skipped, so
                            // the summary uses the newest point that has a price.
                            if (Util.isZeroOrEmpty(d.getmY1()) || "0".equals(d.getmY1())) {
                                continue;
                            }
                            // A null X throws on toString. The inner catch prints it, and the loop
                            // moves on to the next older point.
                            if (!Util.isZeroOrEmpty(d.getmX().toString())) {
                                isDraw = true;
                                // The date pattern comes from a string resource. X is later cast
                                // to Date for the month difference, so X values are expected to be
                                // Date objects.
                                SimpleDateFormat sf = new SimpleDateFormat(getString(R.string.string_housing_date_format));

                                // Sale at pricetype 3 fills the *New views. Every other case, sale
                                // at other pricetypes or rent, fills the plain views in the else
                                // branch.
                                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                                    // The change figures come from row 1 of the section's table,
                                    // cells 2 and 3, and only when that row has at least four
                                    // cells. Otherwise these views keep the text they already had,
                                    // which the tab handlers clear.
                                    if (panelData.getmDrawTable() != null && panelData.getmDrawTable().getmRowList() != null && panelData.getmDrawTable().getmRowList().size() > 1 && panelData.getmDrawTable().getmRowList().get(1) != null && panelData.getmDrawTable().getmRowList().get(1).getmRow() != null && panelData.getmDrawTable().getmRowList().get(1).getmRow().size() >= 4) {//通过table获取同比和环比
                                        String huanbi = panelData.getmDrawTable().getmRowList().get(1).getmRow().get(2);
                                        String tongbi = panelData.getmDrawTable().getmRowList().get(1).getmRow().get(3);
                                        if (Util.isNonEmptyValue(huanbi)) {
                                            // A leading "+" turns every "+" into "↑" and colors
                                            // the value red; anything else turns every "-" into
                                            // "↓" and colors it green. For example, "+2.5%"
                                            // becomes a red "↑2.5%" and "-1.0%" a green "↓1.0%".
                                            // The text is set only when longer than one character,
                                            // so a bare "+" is never shown.
                                            if (huanbi.startsWith("+")) {    //颜色以及符号设置
                                                huanbi = huanbi.replace("+", "↑");
                                                tvHuanbiNew.setTextColor(getResources().getColor(R.color.red_baifen));
                                            } else {
                                                huanbi = huanbi.replace("-", "↓");
                                                tvHuanbiNew.setTextColor(getResources().getColor(R.color.green_baifen));
                                            }
                                            if (huanbi.length() > 1) {
                                                tvHuanbiNew.setText(huanbi);
                                                tvHuanbiTitleNew.setText("环比:");
                                            }
                                        } else {
                                            tvHuanbiNew.setVisibility(View.GONE);
                                            tvHuanbiTitleNew.setVisibility(View.GONE);
                                        }

                                        // Same sign and color rule as above. Here the views are
                                        // also made visible again, because an earlier answer may
                                        // have hidden them.
                                        if (Util.isNonEmptyValue(tongbi)) {
                                            if (tongbi.startsWith("+")) {
                                                tongbi = tongbi.replace("+", "↑");
                                                tvTongbiNew.setTextColor(getResources().getColor(R.color.red_baifen));
                                            } else {
                                                tongbi = tongbi.replace("-", "↓");
                                                tvTongbiNew.setTextColor(getResources().getColor(R.color.green_baifen));
                                            }
                                            if (tongbi.length() > 1) {
                                                tvTongbiNew.setText(tongbi);
                                                tvTongbiTitleNew.setText("同比:");
                                                tvTongbiNew.setVisibility(View.VISIBLE);
                                                tvTongbiTitleNew.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tvTongbiNew.setVisibility(View.GONE);
                                            tvTongbiTitleNew.setVisibility(View.GONE);
                                        }
                                    }
                                    // The date line reads as the formatted date, then the series
                                    // label, then "价格".
                                    tvTimeNew.setText(sf.format(d.getmX()) + subtitle + "价格");

                                    tvAvpriceNew.setText(Util.formatAmountString(d.getmY1()));
                                    tvAvpriceUnitNew.setText(info.getRealPriceUnit(info.getHousingflag()));

                                    tvTimeNew.setVisibility(View.VISIBLE);
                                    tvAvpriceNew.setVisibility(View.VISIBLE);
                                    tvAvpriceUnitNew.setVisibility(View.VISIBLE);
                                    // Util.getMonthDiff runs from the point's date to now. At 12
                                    // or more this summary and llPriceZujin are hidden, so a
                                    // newest point 13 months old shows no price.
                                    int monthDiff = Util.getMonthDiff((Date) d.getmX(), new Date());
                                    if (monthDiff >= 12) {
                                        tvTimeNew.setVisibility(View.GONE);
                                        tvAvpriceNew.setVisibility(View.GONE);
                                        tvAvpriceUnitNew.setVisibility(View.GONE);
                                        llPriceZujin.setVisibility(View.GONE);
                                    }
                                    // Only the newest usable point fills the summary; older points
                                    // are not read.
                                    break;
                                } else {
                                    // Same table rule as the pricetype 3 branch, applied to the
                                    // plain views.
                                    if (panelData.getmDrawTable() != null && panelData.getmDrawTable().getmRowList() != null && panelData.getmDrawTable().getmRowList().size() > 1 && panelData.getmDrawTable().getmRowList().get(1) != null && panelData.getmDrawTable().getmRowList().get(1).getmRow() != null && panelData.getmDrawTable().getmRowList().get(1).getmRow().size() >= 4) {
                                        String huanbi = panelData.getmDrawTable().getmRowList().get(1).getmRow().get(2);
                                        String tongbi = panelData.getmDrawTable().getmRowList().get(1).getmRow().get(3);
                                        if (Util.isNonEmptyValue(huanbi)) {
                                            if (huanbi.startsWith("+")) {
                                                huanbi = huanbi.replace("+", "↑");
                                                tvHuanbi.setTextColor(getResources().getColor(R.color.red_baifen));
                                            } else {
                                                huanbi = huanbi.replace("-", "↓");
                                                tvHuanbi.setTextColor(getResources().getColor(R.color.green_baifen));
                                            }

                                            if (huanbi.length() > 1) {
                                                tvHuanbi.setText(huanbi);
                                                tvHuanbiTitle.setText("环比:");
                                            }
                                        } else {
                                            tvHuanbi.setVisibility(View.GONE);
                                            tvHuanbiTitle.setVisibility(View.GONE);
                                        }
                                        if (Util.isNonEmptyValue(tongbi)) {
                                            if (tongbi.startsWith("+")) {
                                                tongbi = tongbi.replace("+", "↑");
                                                tvTongbi.setTextColor(getResources().getColor(R.color.red_baifen));
                                            } else {
                                                tongbi = tongbi.replace("-", "↓");
                                                tvTongbi.setTextColor(getResources().getColor(R.color.green_baifen));
                                            }
                                            if (tongbi.length() > 1) {
                                                tvTongbi.setText(tongbi);
                                                tvTongbiTitle.setText("同比:");
                                                tvTongbi.setVisibility(View.VISIBLE);
                                                tvTongbiTitle.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            tvTongbi.setVisibility(View.GONE);
                                            tvTongbiTitle.setVisibility(View.GONE);
                                        }
                                    }
                                    // The plain summary gets the same date, price and unit format
                                    // as the *New views.
                                    tvTime.setText(sf.format(d.getmX()) + subtitle + "价格");
                                    tvAvprice.setText(Util.formatAmountString(d.getmY1()));
                                    tvAvpriceUnit.setText(info.getRealPriceUnit(info.getHousingflag()));
                                    tvTime.setVisibility(View.VISIBLE);
                                    tvAvprice.setVisibility(View.VISIBLE);
                                    tvAvpriceUnit.setVisibility(View.VISIBLE);

                                    // The age limit here is 2 months: a newest point 3 months old
                                    // hides the summary and llPriceErshoufang. Rent also hides the
                                    // *New views unconditionally.
                                    int monthDiff = Util.getMonthDiff((Date) d.getmX(), new Date());
                                    if (info.getHousingflag() == 1) {
                                        tvTimeNew.setVisibility(View.GONE);
                                        tvAvpriceNew.setVisibility(View.GONE);
                                        tvAvpriceUnitNew.setVisibility(View.GONE);
                                        if (monthDiff >= 2) {
                                            tvTime.setVisibility(View.GONE);
                                            tvAvprice.setVisibility(View.GONE);
                                            tvAvpriceUnit.setVisibility(View.GONE);
                                            llPriceErshoufang.setVisibility(View.GONE);
                                        }
                                    } else {     //二手房有效数据间隔大于两个月
                                        if (monthDiff >= 2) {
                                            tvTime.setVisibility(View.GONE);
                                            tvAvprice.setVisibility(View.GONE);
                                            tvAvpriceUnit.setVisibility(View.GONE);
                                            llPriceErshoufang.setVisibility(View.GONE);
                                        }

                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }

                // Line pass: buildSeriesDataset is given the points, the label and the renderer. A
                // null or empty series returns before anything is added, and the chart stays as it
                // was.
                if (!otherFlag) {
                    series = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(subtitle, chartTypeLine, list, renderer);
                    if (series != null && series.getItemCount() > 0) {
                        this.subtitle = unit;
                        seriesRenderer = new XYSeriesRenderer();
                        seriesRenderer.setLineWidth(this.getResources().getDimensionPixelSize(R.dimen.dp_1_5));
                        seriesRenderer.setColor(getResources().getColor(R.color.trendline));
                        // Sale pricetype 3 on chart 30 gets its own line color, so the two price
                        // lines sharing priceView can be told apart.
                        if (chartTypeLine == 30 && info.getPricetype() == 3 && info.getHousingflag() == 0) {
                            seriesRenderer.setColor(getResources().getColor(R.color.trendlinenew));
                        }
                        double maxTreand = series.getMaxY();
                        // For sale, the Y axis maximum is the largest value of both price lines
                        // plus one step. For example, if the second-hand line peaks at 8000 and
                        // the new-build line at 12000, the axis ends at 12000 plus
                        // StringUtils.getUnitValue(12000).
                        if (chartTypeLine == 30 && info.getHousingflag() == 0) {
                            maxY = maxY > maxTreand ? maxY : maxTreand;
                            maxTreand = maxY;
                            int step = StringUtils.getUnitValue((int) maxY);
                            maxTreand += step;
                            renderer.setYAxisMax(maxTreand);
                        }
                    }else {//走势图无数据
                        return;
                    }
                } else {
                    // Summary pass with no usable point hides the summary for the current price
                    // type. Rent leaves its views as they are.
                    if (!isDraw) {
                        if (info.getPricetype() == 2 && info.getHousingflag() == 0) {
                            tvTime.setVisibility(View.GONE);
                            tvAvprice.setVisibility(View.GONE);
                            tvAvpriceUnit.setVisibility(View.GONE);
                            tvHuanbi.setVisibility(View.GONE);
                            tvHuanbiTitle.setVisibility(View.GONE);
                            tvTongbi.setVisibility(View.GONE);
                            tvTongbiTitle.setVisibility(View.GONE);
                        } else if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                            llPriceZujin.setVisibility(View.GONE);
                            tvTimeNew.setVisibility(View.GONE);
                            tvAvpriceNew.setVisibility(View.GONE);
                            tvAvpriceUnitNew.setVisibility(View.GONE);
                            tvHuanbiNew.setVisibility(View.GONE);
                            tvHuanbiTitleNew.setVisibility(View.GONE);
                            tvTongbiNew.setVisibility(View.GONE);
                            tvTongbiTitleNew.setVisibility(View.GONE);
                        }
                    }
                    // The summary pass never adds a series, so chart 30 keeps only the lines from
                    // the earlier line passes.
                    return;
                }


                // The series and its renderer are added as a pair so their indexes match, as
                // achartengine requires. repaint redraws the view built in addCharts.
                dataset.addSeries(series);
                renderer.addSeriesRenderer(seriesRenderer);
                renderer.setYTitle(unit);
                view.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean showDistance = true;

    /**
     * Dispatches by view id. Each tab that changes the query bumps requestSeq first so answers for
     * the old selection are dropped, clears the summary texts, rebuilds the four charts and
     * restarts the chain. Any exception is printed, and the rest of that handler is skipped.
     */
    @Override
    public void onClick(View view) {
        try {
            super.onClick(view);
            int i = view.getId();
            if (i == R.id.ll_back) {
                finish();
            } else if (i == R.id.tv_zz) {
                // The three product tabs differ only in their highlight and in the producttype
                // they set: 11, 22 or 21. Pricetype 3 goes back to 2 so the chain starts from its
                // first step. loadData then uses the requestSeq just bumped.
                requestSeq++;
                tvZz.setTextColor(getResources().getColor(R.color.white));
                tvSp.setBackgroundResource(0);
                tvSp.setTextColor(getResources().getColor(R.color.basic));
                tvBg.setBackgroundResource(0);
                tvBg.setTextColor(getResources().getColor(R.color.basic));

                tvTime.setText("");
                tvAvprice.setText("");
                tvAvpriceUnit.setText("");
                tvTongbiTitle.setText("");
                tvTongbi.setText("");
                tvHuanbiTitle.setText("");
                tvHuanbi.setText("");

                tvLpxq.setText("");

                tvTimeNew.setText("");
                tvAvpriceNew.setText("");
                tvAvpriceUnitNew.setText("");
                tvTongbiTitleNew.setText("");
                tvTongbiNew.setText("");
                tvHuanbiTitleNew.setText("");
                tvHuanbiNew.setText("");
                // Order matters: resetChartState and initCharts create the fresh state and objects
                // that addCharts then binds into new views, before any request can draw.
                resetChartState();
                initCharts();
                addCharts(30, 31, 34, 36);  //清除重新加图
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                    info.setPricetype(2);
                }
                info.setProducttype(11);
                refreshLayout.setRefreshing(true);
                loadData();
            } else if (i == R.id.tv_sp) {
                // Same steps as the first product tab, with producttype 22.
                requestSeq++;
                tvSp.setBackgroundColor(getResources().getColor(R.color.basic));
                tvSp.setTextColor(getResources().getColor(R.color.white));
                tvBg.setBackgroundResource(0);
                tvBg.setTextColor(getResources().getColor(R.color.basic));
                tvZz.setBackgroundResource(0);
                tvZz.setTextColor(getResources().getColor(R.color.basic));

                tvTime.setText("");
                tvAvprice.setText("");
                tvAvpriceUnit.setText("");
                tvTongbiTitle.setText("");
                tvTongbi.setText("");
                tvHuanbiTitle.setText("");
                tvHuanbi.setText("");

                tvLpxq.setText("");

                tvTimeNew.setText("");
                tvAvpriceNew.setText("");
                tvAvpriceUnitNew.setText("");
                tvTongbiTitleNew.setText("");
                tvTongbiNew.setText("");
                tvHuanbiTitleNew.setText("");
                tvHuanbiNew.setText("");
                resetChartState();
                initCharts();
                addCharts(30, 31, 34, 36);  //清除重新加图
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                    info.setPricetype(2);
                }
                info.setProducttype(22);
                refreshLayout.setRefreshing(true);
                loadData();
            } else if (i == R.id.tv_bg) {
                // Same steps as the first product tab, with producttype 21.
                requestSeq++;
                tvBg.setTextColor(getResources().getColor(R.color.white));
                tvSp.setBackgroundResource(0);
                tvSp.setTextColor(getResources().getColor(R.color.basic));
                tvZz.setBackgroundResource(0);
                tvZz.setTextColor(getResources().getColor(R.color.basic));

                tvTime.setText("");
                tvAvprice.setText("");
                tvAvpriceUnit.setText("");
                tvTongbiTitle.setText("");
                tvTongbi.setText("");
                tvHuanbiTitle.setText("");
                tvHuanbi.setText("");

                tvLpxq.setText("");

                tvTimeNew.setText("");
                tvAvpriceNew.setText("");
                tvAvpriceUnitNew.setText("");
                tvTongbiTitleNew.setText("");
                tvTongbiNew.setText("");
                tvHuanbiTitleNew.setText("");
                tvHuanbiNew.setText("");
                resetChartState();
                initCharts();
                addCharts(30, 31, 34, 36);//清除重新加图
                if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                    info.setPricetype(2);
                }
                info.setProducttype(21);
                refreshLayout.setRefreshing(true);
                loadData();
            } else if (i == R.id.tv_fangjia) {
                // Sale tab: housingflag 0 at pricetype 2. The chain restarts at chart 30 directly
                // rather than through loadData, so vip and buyView are not consulted.
                requestSeq++;
                tvFangjia.setTextColor(getResources().getColor(R.color.white));
                tvZujin.setBackgroundResource(0);
                tvZujin.setTextColor(getResources().getColor(R.color.basic));
                info.setPricetype(2);
                tvSaleRent.setText("房价");
                info.setHousingflag(0);
                tvOnePrice.setText("房价走势");
                tvDis.setText("房价分布（近6个月）");
                tvDisAll.setText("总价分布（近6个月）");
                llAllPriceTitle.setVisibility(View.VISIBLE);
                llAllPrice.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(true);
                try {
                    buyView.getVisibility();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetChartState();

                tvTime.setText("");
                tvAvprice.setText("");
                tvAvpriceUnit.setText("");
                tvTongbiTitle.setText("");
                tvTongbi.setText("");
                tvHuanbiTitle.setText("");
                tvHuanbi.setText("");

                tvTimeNew.setText("");
                tvAvpriceNew.setText("");
                tvAvpriceUnitNew.setText("");
                tvTongbiTitleNew.setText("");
                tvTongbiNew.setText("");
                tvHuanbiTitleNew.setText("");
                tvHuanbiNew.setText("");
                tvLpxq.setText("");
                // llPriceZujin is shown for sale and hidden for rent. The *New summary views start
                // hidden until the pricetype 3 summary pass makes them visible.
                llPriceZujin.setVisibility(View.VISIBLE);
                tvTimeNew.setVisibility(View.GONE);
                tvAvpriceNew.setVisibility(View.GONE);
                tvAvpriceUnitNew.setVisibility(View.GONE);
                initCharts();
                info.setDistance(500);
                addCharts(30, 31, 34, 36);
                requestChart(30, priceView, priceRenderer, priceDataset, false, requestSeq);
            } else if (i == R.id.tv_zujin) {
                // Rent tab: housingflag 1 at pricetype 1. Once chart 30 has data, showData sets
                // pricetype to 2 before chart 31, so the later steps run at 2.
                requestSeq++;
                tvZujin.setTextColor(getResources().getColor(R.color.white));
                tvFangjia.setBackgroundResource(0);
                tvFangjia.setTextColor(getResources().getColor(R.color.basic));
                tvSaleRent.setText("租金");
                tvOnePrice.setText("租金走势");
                tvDis.setText("租金分布（近3个月）");
                tvDisAll.setText("总价分布（近3个月）");
                // Pricetype 1 is not 3, so requestChart uses the default endpoints for rent.
                info.setPricetype(1);
                info.setHousingflag(1);
                llAllPriceTitle.setVisibility(View.VISIBLE);
                llAllPrice.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(true);

                try {
                    buyView.getVisibility();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvTime.setText("");
                tvAvprice.setText("");
                tvAvpriceUnit.setText("");
                tvTongbiTitle.setText("");
                tvTongbi.setText("");
                tvHuanbiTitle.setText("");
                tvHuanbi.setText("");

                tvTimeNew.setText("");
                tvAvpriceNew.setText("");
                tvAvpriceUnitNew.setText("");
                tvTongbiTitleNew.setText("");
                tvTongbiNew.setText("");
                tvHuanbiTitleNew.setText("");
                tvHuanbiNew.setText("");
                tvLpxq.setText("");
                llPriceZujin.setVisibility(View.GONE);
                tvTimeNew.setVisibility(View.GONE);
                tvAvpriceNew.setVisibility(View.GONE);
                tvAvpriceUnitNew.setVisibility(View.GONE);
                resetChartState();
                initCharts();
                info.setDistance(500);
                addCharts(30, 31, 34, 36);
                requestChart(30, priceView, priceRenderer, priceDataset, false, requestSeq);
            } else if (i == R.id.tv_trend) {
                // Changes are made on infoCopy, and info keeps the screen's current state.
                BasicInfo infoCopy = (BasicInfo) info.clone();
                infoCopy.setSecondflag(0);
                // The copy gets secondflag 0, and a sale query at pricetype 3 is turned to 2 on
                // the copy only.
                if (infoCopy.getPricetype() == 3 && info.getHousingflag() == 0) {
                    infoCopy.setPricetype(2);
                }
            }

            else if (i == R.id.tv_districk) {
                // Built like the tv_trend copy, with the name from getHaname as content and ha set
                // to true. Concatenating with "" turns a null name into the text "null". For sale,
                // pricetype 3 becomes 1 on the copy.
                BasicInfo infoCopy = (BasicInfo) info.clone();
                infoCopy.setSecondflag(0);
                infoCopy.setContent("" + info.getHaname());
                infoCopy.setHa(true);
                if (infoCopy.getPricetype() == 3 && info.getHousingflag() == 0) {
                    infoCopy.setPricetype(1);
                }
            }
        } catch (Exception e) {
            // Printing here keeps a failing click from escaping the handler. Views changed before
            // the throw stay changed.
            e.printStackTrace();
        }
    }
}
