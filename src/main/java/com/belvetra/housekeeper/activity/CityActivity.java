/*
 * Shows a city's housing market screen: up to five achartengine charts plus a header with the
 * latest average unit price, filtered by property type and by second-hand, new-build or rent. The
 * BasicInfo from the intent holds the filter state. initTopbar and the PopMenu drop-downs change
 * that state and toggle which sections are visible. Each load is a chain of requestData calls:
 * every HTTP success parses the response, fills one chart through
 * appendingSeriesDatasetForChartView and then starts the next request. The chain starts from
 * onResume, pull-to-refresh or a menu choice, and its last step fetches the price series again
 * only to update the header.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.BasicInfo;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import com.belvetra.housekeeper.parser.BaseXmlParser;
import com.belvetra.housekeeper.parser.TrendMapParser;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.manager.widget.HousingTrendingSeriesDatasetFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CityActivity extends BasicActivity {

	/**
	 * One chart view, renderer and dataset per chart, paired by suffix: one is page type 30 (the
	 * price trend), and two through five are page types 31 to 34, as set up by setPageType(30, 31,
	 * 32, 33, 34).
	 */
	private GraphicalView viewone, viewtwo, viewthree, viewfour, viewfive;
	/**
	 * Containers that host the five chart views; each is set to GONE when its chart has no data
	 * and its no-data text is shown instead.
	 */
	private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five;
	private XYMultipleSeriesRenderer rendererone, renderertwo, rendererthree,
			rendererfour, rendererfive;
	private XYMultipleSeriesDataset datasetone, datasettwo, datasetthree,
			datasetfour, datasetfive;
	private TrendMapParser parser;

	private LinearLayout ll_one_price, ll_all_price, ll_select, ll_supply,
			ll_dis, ll_one_price_title, ll_dis_tr, ll_nodata, ll_trend,
			ll_dis_title_tr;
	private ImageView iv_one_price, iv_all_price, iv_function, iv_supply,
			iv_dis, iv_sale_rent;
	private TextView tv_one_price, tv_districk, tv_title, tv_time, tv_avprice,
			tv_avprice_unit,tv_dis_nodata, tv_all_nodata, tv_supply_nodata,
			tv_second, tv_function, tv_sale_rent, tv_dis_tr,tv_dis_tr_nodata;

	private RelativeLayout ll_all_price_title, ll_dis_title, ll_supply_title;
	private LinearLayout ll_function, ll_sale_rent;

	private PopMenu popMenu;
	private boolean isvip, isRequest;

	/**
	 * Filter state sent with every request; it is replaced in onCreate by the intent extra and
	 * changed in place by the drop-down menu.
	 */
	BasicInfo info = new BasicInfo();
	private LayoutInflater layoutInflater;
	/**
	 * Labels of the drop-down being shown; set to houses or seconds just before a PopMenu is built
	 * and read by its adapter.
	 */
	private String[] selects;
	private BaseAdapter baseAdapter;
	/**
	 * Fold flags for the collapsible sections; true means the section body is currently shown.
	 */
	private boolean isOpen = true, isOpen2 = true, isOpen3 = true,
			isOpen4 = true;
	private SwipeRefreshLayout srl_center;
	/**
	 * Order must match the position switch in PopMenu: position 0 sets product type 11, 1 sets 22
	 * and 2 sets 21.
	 */
	private String[] houses = new String[] { "住宅", "商铺", "办公" };
	/**
	 * Order must match PopMenu positions: 0 sets price type 2, 1 sets price type 3, and 2 sets
	 * price type 1 with housing flag 1.
	 */
	private String[] seconds = new String[] { "二手房", "新楼盘", "租金" };
	private int selectFlg = 0;// 0:代表物业类型，1:代表二手房
	private ScrollView sv_center;
	/**
	 * Y-axis title of the chart filled most recently.
	 */
	protected String mYTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		// If the "info" extra is absent, the next line throws and the catch at the end of this
		// method logs it, leaving the remaining views unwired.
		info = (BasicInfo) getIntent().getSerializableExtra("info");
		info.setLevel("3");
		ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_avprice = (TextView) findViewById(R.id.tv_avprice);
		tv_avprice_unit = (TextView) findViewById(R.id.tv_avprice_unit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(info.getCityname() + "行情");
		tv_districk = (TextView) findViewById(R.id.tv_districk);
		sv_center = (ScrollView) findViewById(R.id.sv_center);
		tv_dis_nodata =  (TextView) findViewById(R.id.tv_dis_nodata);
		tv_all_nodata =  (TextView) findViewById(R.id.tv_all_nodata);
		tv_supply_nodata =  (TextView) findViewById(R.id.tv_supply_nodata);
		tv_dis_tr_nodata =  (TextView) findViewById(R.id.tv_dis_tr_nodata);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_function = (TextView) findViewById(R.id.tv_function);
		tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
		iv_function = (ImageView) findViewById(R.id.iv_function);
		iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);

		tv_one_price = (TextView) findViewById(R.id.tv_one_price);
		srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		srl_center
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Without a network the refresh is cancelled at once so the spinner does
						// not stay on; otherwise the whole chain restarts from the price chart.
						if(!Util.checkNetwork(CityActivity.this)){
							ToastUtil.show(R.string.no_active_network);
							srl_center.setRefreshing(false);
							return;
						}
						srl_center.setRefreshing(true);
						requestData(30,
								viewone, rendererone, datasetone, false);
					}
				});

		// 获取系统服务，ＬayoutInflater是用于将ＸＭＬ文件转换成相应的组件
		layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		
	
		
		tv_districk.setOnClickListener(this);
		tv_second.setOnClickListener(this);
		tv_function = (TextView) findViewById(R.id.tv_function);
		tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
		ll_function = (LinearLayout) findViewById(R.id.ll_function);
		ll_function.setOnClickListener(this);
		ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
		ll_sale_rent.setOnClickListener(this);

		iv_one_price = (ImageView) findViewById(R.id.iv_one_price);
		iv_all_price = (ImageView) findViewById(R.id.iv_all_price);
		iv_dis = (ImageView) findViewById(R.id.iv_dis);
		iv_function = (ImageView) findViewById(R.id.iv_function);

		ll_one_price = (LinearLayout) findViewById(R.id.ll_one_price);
		ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
		ll_supply = (LinearLayout) findViewById(R.id.ll_supply);
		ll_dis = (LinearLayout) findViewById(R.id.ll_dis);
		ll_dis_tr = (LinearLayout) findViewById(R.id.ll_dis_tr);
		ll_one_price_title = (LinearLayout) findViewById(R.id.ll_one_price_title);
		ll_all_price_title = (RelativeLayout) findViewById(R.id.ll_all_price_title);
		ll_dis_title = (RelativeLayout) findViewById(R.id.ll_dis_title);
		ll_dis_title_tr = (LinearLayout) findViewById(R.id.ll_dis_title_tr);
		tv_dis_tr = (TextView) findViewById(R.id.tv_dis_tr);
		ll_supply_title = (RelativeLayout) findViewById(R.id.ll_supply_title);
		iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
		ll_dis.setOnClickListener(this);

		tv_function = (TextView) findViewById(R.id.tv_function);
		tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
		ll_function = (LinearLayout) findViewById(R.id.ll_function);
		ll_function.setOnClickListener(this);
		ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
		ll_sale_rent.setOnClickListener(this);

		parser = new TrendMapParser();
		rl_one = (RelativeLayout) findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) findViewById(R.id.rl_two);
		rl_three = (RelativeLayout) findViewById(R.id.rl_three);
		rl_four = (RelativeLayout) findViewById(R.id.rl_four);
		rl_five = (RelativeLayout) findViewById(R.id.rl_five);
		initTopbar();
		initAChartEngine();
		// Must run after initAChartEngine, because each chart view is built from the renderer and
		// dataset created there.
		setPageType(30, 31, 32, 33, 34);
		isRequest = true;
		// The spinner is only shown here; the first load is started from onResume through
		// checkVIP, and the chain's last step or any failure turns the spinner off.
		srl_center.setRefreshing(true);
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}
	@Override
	public void initView() {
		
	}

	/**
	 * Syncs labels and section visibility with the incoming info. Product type 11, 21 or 22 names
	 * the property kind. Price type 1 (rent) or 2 (second-hand) shows the total, area and supply
	 * sections, while 3 (new-build) hides them and shows the new-build distribution section in
	 * their place.
	 */
	private void initTopbar() {

		switch (info.getProducttype()) {
		case 11:
			tv_function.setText("住宅");
			break;
		case 21:
			tv_function.setText("办公");
			break;
		case 22:
			tv_function.setText("商铺");
			break;
		default:
			break;
		}

		switch (info.getPricetype()) {
		case 1:
			tv_sale_rent.setText("租金");
			tv_dis_tr.setText("租金分布（近3个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			ll_dis_title.setVisibility(View.VISIBLE);
			ll_dis.setVisibility(View.VISIBLE);
			ll_supply_title.setVisibility(View.VISIBLE);
			ll_supply.setVisibility(View.VISIBLE);
			ll_dis_title_tr.setVisibility(View.GONE);
			ll_dis_tr.setVisibility(View.GONE);
			break;
		case 2:
			tv_sale_rent.setText("二手房");
			tv_dis_tr.setText("房价分布（近6个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			ll_dis_title.setVisibility(View.VISIBLE);
			ll_dis.setVisibility(View.VISIBLE);
			ll_supply_title.setVisibility(View.VISIBLE);
			ll_supply.setVisibility(View.VISIBLE);
			ll_dis_title_tr.setVisibility(View.GONE);
			ll_dis_tr.setVisibility(View.GONE);
			break;
		case 3:
			tv_sale_rent.setText("新楼盘");
			tv_dis_tr.setText("房价分布（近6个月）");
			ll_all_price_title.setVisibility(View.GONE);
			ll_all_price.setVisibility(View.GONE);
			ll_dis_title.setVisibility(View.GONE);
			ll_dis.setVisibility(View.GONE);
			ll_supply_title.setVisibility(View.GONE);
			ll_supply.setVisibility(View.GONE);
			ll_dis_title_tr.setVisibility(View.VISIBLE);
			ll_dis_tr.setVisibility(View.VISIBLE);
			tv_second.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Housing flag 1 forces the rent labels whatever the price type; for example, price type 2
		// with flag 1 still reads 租金.
		if (info.getHousingflag() == 1) {
			tv_sale_rent.setText("租金");
			tv_dis_tr.setText("租金分布（近3个月）");
		}
	}

	/**
	 * Makes the trend block visible and starts the request chain from the price chart; called on
	 * every resume and after a property-type choice.
	 */
	void checkVIP() {
		try {
			ll_trend.setVisibility(View.VISIBLE);
			requestData(30, viewone,
					rendererone, datasetone, false);
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	 /**
	  * Fetches one chart's series. On success it fills that chart and starts the next request, so
	  * one call with type 30 walks through every chart. The success handler picks the chart fields
	  * by type; it does not use the view, renderer and dataset arguments.
	  */
	 public synchronized void requestData(final int type,
	 final GraphicalView view,
	 final XYMultipleSeriesRenderer renderer,
	 final XYMultipleSeriesDataset dataset, final boolean isTitle) {
		 try{
		 AsyncHttpClient client = new AsyncHttpClient();
		 // Allows up to 90 seconds per request.
		 client.setTimeout(90000);
		 RequestParams params = new RequestParams();
		 String url = "http://prices.example:8081/efdcthr/idata_supply_line.php";
		 // The based value selects the measure: price by default, total for 31, area for 32, count
		 // for 33, and total for 34. When price type is 3, types 30 and 34 switch to the new-build
		 // endpoints and send isnew and proptype instead.
		 params.put("based", "price");
		 if (type == 30) {
			 if(info.getPricetype() == 3){
				url = "http://prices.example:8081/efdcthr/newha_price_supply_line.php";
		 		params.put("isnew", 1);
		 		params.put("proptype", info.getProducttype());
			 }
		 }else if(type == 31){
			 params.put("based", "total");
		 }else if (type == 32) {
			 params.put("based", "area");
		 } else if (type == 33) {
			 params.put("based", "count");
		 } else if (type == 34) {
			if(info.getPricetype() == 3){
				url = "http://prices.example:8081/efdcthr/newha_pirce_supply_bar.php";
				params.put("proptype", info.getProducttype());
				params.put("isnew", 1);
			}else{
				params.put("based", "total");
			}
		 }
		 params.put("key", Util.getAppKey());
		 params.put("producttype",info.getProducttype());
		 params.put("proptype",info.getProducttype());
		 params.put("pproptype", info.getProducttype());
		 params.put("matchrand", "MATCHRAND_PLACEHOLDER");
		 // The server flag is one above the housing flag, so housing flag 0 is sent as 1 and
		 // rent's 1 as 2.
		 params.put("flag", info.getHousingflag()+1);
		 params.put("city", info.getCitycode());
		 params.put("sinceyear", "5");
		 // Header-only requests (isTitle) send tjtype 3; chart loads send 1.
		 if (isTitle) {
			 params.put("tjtype", 3);
		 }else{
			 params.put("tjtype", 1);
		 }
		
		 
		 LC.n(url, params);
		 client.get(url, params, new AsyncHttpResponseHandler() {
		
		 @Override
		 public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		 Throwable arg3) {
		 // A failed request only stops the spinner, which ends the chain, so later charts are not
		 // requested.
		 srl_center.setRefreshing(false);
		 }
		
		 @Override
		 public void onSuccess(int arg0, Header[] arg1, byte[] resonseBytes) {
		 parser.startParser(new String(resonseBytes),
		 new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {
		
		 @Override
		 public void onStart() {
		 }
		
		 @Override
		 public void onFinished(final ArrayList<DrawSectionEntity> trendInfo) {
			try{
		 // An empty price result stops the whole chain here without changing any visibility.
		 if (type == 30 && (trendInfo == null || trendInfo.size() == 0)) {
			 srl_center.setRefreshing(false);
			 return;
		 }
		
		 // For type 30, an empty first section hides the whole page and shows the no-data view,
		 // then returns. For the other types only that chart's container is swapped for its
		 // no-data text, and the chain below still continues.
		 if (trendInfo == null || trendInfo.size() == 0 || trendInfo.get(0).getmDrawPolyBar().getmDataList().isEmpty()) {
		 if (type == 30) {
		 srl_center.setVisibility(View.INVISIBLE);
		 srl_center.setRefreshing(false);
		 ll_nodata.setVisibility(View.VISIBLE);
		 return;
		 } else {
		 if (type == 31) {
			 tv_all_nodata.setVisibility(View.VISIBLE);
			 rl_two.setVisibility(View.GONE);
		 } else if (type == 34) {
			 tv_dis_tr_nodata.setVisibility(View.VISIBLE);
			 rl_five.setVisibility(View.GONE);
		 } else if (type == 33){
			 tv_supply_nodata.setVisibility(View.VISIBLE);
			 rl_four.setVisibility(View.GONE);
		 }else if (type == 32){
			 tv_dis_nodata.setVisibility(View.VISIBLE);
			 rl_three.setVisibility(View.GONE);
		 }
		 }
		 } else {
		 // 加载数据
		 DrawSectionEntity seriesDataset = trendInfo.get(0);
		 // Only the first parsed section is charted; its unit becomes the Y-axis title unless
		 // appendingSeriesDatasetForChartView overrides it.
		 if (!seriesDataset.getmDrawPolyBar().getmDataList().isEmpty()) {
		 if (type == 30) {
		 ll_nodata.setVisibility(View.GONE);
		 sv_center.setVisibility(View.VISIBLE);
		 srl_center.setVisibility(View.VISIBLE);
		 appendingSeriesDatasetForChartView(
		 "key_nearby", "",
		 seriesDataset.getmDrawPolyBar().getmUnit(),
		 seriesDataset.getmDrawPolyBar().getmDataList(),
		 viewone, rendererone, datasetone,
		 30, isTitle);
		 } else {
		 if (type == 31) {
		 tv_all_nodata.setVisibility(View.GONE);
		 rl_two.setVisibility(View.VISIBLE);
		 appendingSeriesDatasetForChartView(
		 "key_nearby", "",
		 seriesDataset.getmDrawPolyBar().getmUnit(),
		 seriesDataset.getmDrawPolyBar().getmDataList(),
		 viewtwo, renderertwo, datasettwo,
		 31, isTitle);
		 } else if (type == 32) {
		 tv_dis_nodata.setVisibility(View.GONE);
		 rl_three.setVisibility(View.VISIBLE);
		 appendingSeriesDatasetForChartView(
		 "key_nearby", "",
		 seriesDataset.getmDrawPolyBar().getmUnit(),
		 seriesDataset.getmDrawPolyBar().getmDataList(),
		 viewthree, rendererthree, datasetthree,
		 32, isTitle);
		 } else if (type == 33){
		 tv_supply_nodata.setVisibility(View.GONE);
		 rl_four.setVisibility(View.VISIBLE);
		 appendingSeriesDatasetForChartView(
		 "key_nearby", "",
		 seriesDataset.getmDrawPolyBar().getmUnit(),
		 seriesDataset.getmDrawPolyBar().getmDataList(),
		 viewfour, rendererfour, datasetfour,
		 33, isTitle);
		 }else if(type == 34){
		 tv_dis_tr_nodata.setVisibility(View.GONE);
		 rl_five.setVisibility(View.VISIBLE);
		 appendingSeriesDatasetForChartView(
		 "key_nearby", "",
		 seriesDataset.getmDrawPolyBar().getmUnit(),
		 seriesDataset.getmDrawPolyBar().getmDataList(),
		 viewfive, rendererfive, datasetfive,
		 34, isTitle);
		 }
		 }
		 }
		 }
		
		
		
		 // Chain order for sale or rent is 30, 31, 32, 33, then 30 in title mode. For new-build it
		 // is 30, 34, then 30 in title mode. A title-mode 30 starts nothing further.
		 if (type == 30) {
			 if(!isTitle){
				 if(info.getPricetype() == 3){
						requestData(34, viewfive, rendererfive, datasetfive,
								 false);
				 }else{
					 requestData(31, viewtwo,
							renderertwo, datasettwo, false);
				 }
				
			 }
		 
		 }else if (type == 31) {
		 requestData(32, viewthree, rendererthree, datasetthree,false);
		
		 } else if(type == 32) {
		 requestData(33, viewfour, rendererfour, datasetfour,false);
		
		 }else if(type == 33 || type == 34){
		 requestData(30, viewone, rendererone, datasetone, true);
		 // The spinner stops 1.5 s after the final header request is sent, not when that request
		 // finishes.
		 new Handler().postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 srl_center.setRefreshing(false);
		 }
		 }, 1500);
		 }
			}catch(Exception e){
				e.printStackTrace();
				LC.e(e);
				// Stops the spinner so a parse or render error does not leave it running.
				srl_center.setRefreshing(false);
			}
		 }
		 });
		
		 }
		 });
		 } catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		 	srl_center.setRefreshing(false);
		 }
		 }

	@Override
	protected void onResume() {
		try{
		super.onResume();
		// Reloads on every resume, including the first one after onCreate, so returning to the
		// screen refetches all charts.
		checkVIP();
		isRequest = false;
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Builds five independent renderer and dataset pairs, one per chart, so filling one chart
	 * never changes another.
	 */
	private void initAChartEngine() {
		try{
		rendererone = builderRenderer();
		renderertwo = builderRenderer();
		rendererthree = builderRenderer();
		rendererfour = builderRenderer();
		rendererfive = builderRenderer();

		datasetone = new XYMultipleSeriesDataset();
		datasettwo = new XYMultipleSeriesDataset();
		datasetthree = new XYMultipleSeriesDataset();
		datasetfour = new XYMultipleSeriesDataset();
		datasetfive = new XYMultipleSeriesDataset();
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Common styling for every chart: blue background, hidden legend, no panning and a Y axis
	 * starting at 0. Margins are top, left, bottom and right in pixels from the dimension
	 * resources.
	 */
	private XYMultipleSeriesRenderer builderRenderer() {
		Resources res = getResources();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(255, 3, 112, 197));
		renderer.setLabelsTextSize(res.getDimensionPixelSize(R.dimen.dp_12));/* 设置标签的字体大小 */
		renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
		renderer.setShowLegend(false);// 隐藏图例
		// 设置边距
		renderer.setMargins(new int[] {
				res.getDimensionPixelSize(R.dimen.dp_10),
				res.getDimensionPixelSize(R.dimen.dp_30),
				res.getDimensionPixelSize(R.dimen.dp_13),
				res.getDimensionPixelSize(R.dimen.dp_15) });
		renderer.setPanEnabled(false);
		renderer.setAntialiasing(true);// 设置抗锯齿
		renderer.setBarSpacing(0.5);
		renderer.setBarWidth(getResources().getDimensionPixelSize(
				R.dimen.dp_12));
		renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(
				R.dimen.dp_10));
		renderer.setLegendTextSize(getResources().getDimensionPixelSize(
				R.dimen.dp_10));
		renderer.setYAxisMin(0);
		return renderer;
	}

	/**
	 * 按指定类型创建五个图表视图，并添加到对应的容器中
	 */
	public void setPageType(int typeone, int typetwo, int typethree,
			int typefour, int typefive) {
		// Page type tells the factory how to draw each chart. appendingSeriesDatasetForChartView
		// later fills these same dataset and renderer objects and then repaints the view.
		try{
		viewone = HousingTrendingSeriesDatasetFactory
				.getTrendingChartView(this, typeone, datasetone, rendererone);
		rl_one.addView(viewone);
		
		viewtwo = HousingTrendingSeriesDatasetFactory
				.getTrendingChartView(this, typetwo, datasettwo, renderertwo);
		rl_two.addView(viewtwo);
		
		viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typethree, datasetthree, rendererthree);
		rl_three.addView(viewthree);
		
		viewfour = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typefour, datasetfour, rendererfour);
		rl_four.addView(viewfour);
		
		viewfive = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typefive, datasetfive, rendererfive);
		rl_five.addView(viewfive);
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}

	}

	/**
	 * 给图表填充数据；isTitle 为 true 时只更新顶部的平均单价
	 */
	private synchronized void appendingSeriesDatasetForChartView(
			String pageKey, String title, String yTitle,
			ArrayList<DrawDataEntity> seriesDatasetList,
			GraphicalView view, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset,
			int mPageType, boolean isTitle) {
		try {
			if (seriesDatasetList == null || seriesDatasetList.size() <= 0) {
				return;
			}
			// The rent total chart shows 元/月 and the supply count chart shows 套 in place of the
			// unit sent by the server.
			if(info.getHousingflag() == 1&& mPageType == 31){
				yTitle = "元/月";
			}
			if (mPageType == 33) {
				yTitle = "套";
			}

			if (mPageType == 30 && isTitle) {
				try {
					// Walks backwards so the header shows the last entry that has both a Y value
					// and a date; if the final entry's value is empty, the one before it is tried.
					for (int i = seriesDatasetList.size() - 1; i >= 0; i--) {
						DrawDataEntity de = seriesDatasetList.get(i);
						try{
						if (Util.isEmpty(de.getmY1())
								|| Util.isEmpty(de.getmX().toString())) {
							continue;
						}
						SimpleDateFormat format = new SimpleDateFormat(
								getString(R.string.string_housing_date_format));
						tv_time.setText(format.format(de.getmX()) +"平均单价");
						tv_avprice.setText(StringUtils
								.strToENNum(de.getmY1()));
						tv_avprice_unit.setText(info.getRealPriceUnit(info.getHousingflag()));
						break;
						}catch(Exception e){
							e.printStackTrace();
							LC.e(e);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					LC.e(e);
				}
			}
			
			
			// Title mode never touches the chart, so the price chart drawn earlier in the chain
			// stays unchanged.
			if(isTitle) return;
			XYSeries seriesDataset = HousingTrendingSeriesDatasetFactory
					.buildSeriesDataset(title, mPageType, seriesDatasetList,
							renderer);
			// An empty built series leaves the chart's previous data in place.
			if (seriesDataset.getItemCount() <= 0) {
				return;
			}
			// 添加新数据前，先清空XYMultipleSeriesDataset
			mYTitle = yTitle;
			// Clearing first keeps a single series in each chart across reloads.
			dataset.clear();
			dataset.addSeries(seriesDataset);
			// 线条样式, color,pointStyle,fill,
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setLineWidth(getResources().getDimensionPixelSize(
					R.dimen.dp_1_5));
			// The supply count chart (33) also gets a filled area added to its line.
			if (mPageType == 33) {
				XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
						XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
				fill.setColor(getResources().getColor(R.color.trend_support));
				seriesRenderer.addFillOutsideLine(fill);
			}
			seriesRenderer.setColor(getResources().getColor(R.color.trendline));
			renderer.addSeriesRenderer(seriesRenderer);
			renderer.setYTitle(yTitle);
			// Redraws the view, since the dataset and renderer it draws from were changed above.
			view.repaint();// 刷新数据
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try{
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.tv_second:
			BasicInfo result = (BasicInfo) info.clone();
			result.setSecondflag(2);

			break;
		case R.id.ll_function:
			// selectFlg tells the shared item-click handler which menu is open. selects must be
			// set before the PopMenu is built, because its adapter reads it.
			selectFlg = 0;
			iv_function.setImageResource(R.drawable.all_down);
			tv_function.setTextColor(getResources().getColor(
					R.color.color_buy_price_old));
			selects = houses;
			popMenu = new PopMenu(CityActivity.this);
			popMenu.showAsDropDown(v);
			break;
		case R.id.ll_sale_rent:
			selectFlg = 1;
			iv_sale_rent.setImageResource(R.drawable.all_down);
			tv_sale_rent.setTextColor(getResources().getColor(
					R.color.color_buy_price_old));
			selects = seconds;
			popMenu = new PopMenu(CityActivity.this);
			popMenu.showAsDropDown(v);
			break;
			// 折叠列表
		case R.id.ll_one_price_title:
			// Every collapsible section uses the same toggle: when open, hide the body and show
			// the open icon; otherwise show the body and the close icon. The flag is flipped
			// afterwards.
			if (isOpen) {
				iv_one_price.setImageResource(R.drawable.open);
				ll_one_price.setVisibility(View.GONE);
			} else {
				iv_one_price.setImageResource(R.drawable.close);
				ll_one_price.setVisibility(View.VISIBLE);
			}
			isOpen = !isOpen;
			break;
			// 折叠列表
		case R.id.ll_dis_title:
			if (isOpen3) {
				iv_dis.setImageResource(R.drawable.open);
				ll_dis.setVisibility(View.GONE);
			} else {
				iv_dis.setImageResource(R.drawable.close);
				ll_dis.setVisibility(View.VISIBLE);
			}
			isOpen3 = !isOpen3;
			break;
		case R.id.ll_all_price_title:
			if (isOpen2) {
				iv_all_price.setImageResource(R.drawable.open);
				ll_all_price.setVisibility(View.GONE);
			} else {
				iv_all_price.setImageResource(R.drawable.close);
				ll_all_price.setVisibility(View.VISIBLE);
			}
			isOpen2 = !isOpen2;
			break;
		case R.id.ll_supply_title:
			if (isOpen4) {
				iv_supply.setImageResource(R.drawable.open);
				ll_supply.setVisibility(View.GONE);
			} else {
				iv_supply.setImageResource(R.drawable.close);
				ll_supply.setVisibility(View.VISIBLE);
			}
			isOpen4 = !isOpen4;
			break;

		default:
			break;
		}
	
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Drop-down list shown under the tapped filter. Its rows come from selects, and choosing a row
	 * updates info and reloads the charts.
	 */
	public class PopMenu {
		private PopupWindow popupWindow;

		public PopMenu(Context context) {
			try{
			LinearLayout view = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.popmenu, null);
			ListView lv_select = (ListView) view.findViewById(R.id.lv_select);

			lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dismiss();
					srl_center.setRefreshing(true);
					// Property-type choices reload through checkVIP. Sale or rent choices reset
					// section visibility the same way initTopbar does and restart the chain from
					// type 30.
					switch (selectFlg) {
					case 0:

						switch (position) {
						case 0:
							info.setProducttype(11);
							tv_function.setText("住宅");
							break;
						case 1:
							info.setProducttype(22);
							tv_function.setText("商铺");
							break;
						case 2:
							info.setProducttype(21);
							tv_function.setText("办公");
							break;

						default:
							break;
						}
						checkVIP();
						return;
					case 1:
						switch (position) {
						case 0:
							info.setPricetype(2);
							tv_sale_rent.setText("二手房");
							info.setHousingflag(0);
							tv_one_price.setText("房价走势");
							tv_second.setVisibility(View.VISIBLE);
							tv_districk.setVisibility(View.VISIBLE);
							ll_all_price_title.setVisibility(View.VISIBLE);
							ll_all_price.setVisibility(View.VISIBLE);
							ll_dis_title.setVisibility(View.VISIBLE);
							ll_dis.setVisibility(View.VISIBLE);
							ll_supply_title.setVisibility(View.VISIBLE);
							ll_supply.setVisibility(View.VISIBLE);
							ll_dis_title_tr.setVisibility(View.GONE);
							ll_dis_tr.setVisibility(View.GONE);
							requestData(30, viewone, rendererone, datasetone, false);
							return;
						case 1:
							info.setPricetype(3);
							tv_sale_rent.setText("新楼盘");
							tv_one_price.setText("房价走势");
							info.setHousingflag(0);
							ll_all_price_title.setVisibility(View.GONE);
							ll_all_price.setVisibility(View.GONE);
							ll_dis_title.setVisibility(View.GONE);
							ll_dis.setVisibility(View.GONE);
							ll_supply_title.setVisibility(View.GONE);
							ll_supply.setVisibility(View.GONE);
							ll_dis_title_tr.setVisibility(View.VISIBLE);
							ll_dis_tr.setVisibility(View.VISIBLE);
							tv_second.setVisibility(View.INVISIBLE);
							tv_districk.setVisibility(View.INVISIBLE);
							requestData(30, viewone, rendererone, datasetone, false);
							return;
						case 2:
							tv_sale_rent.setText("租金");
							tv_one_price.setText("租金走势");
							tv_second.setVisibility(View.VISIBLE);
							tv_districk.setVisibility(View.VISIBLE);
							info.setPricetype(1);
							info.setHousingflag(1);
							ll_all_price_title.setVisibility(View.VISIBLE);
							ll_all_price.setVisibility(View.VISIBLE);
							ll_dis_title.setVisibility(View.VISIBLE);
							ll_dis.setVisibility(View.VISIBLE);
							ll_supply_title.setVisibility(View.VISIBLE);
							ll_supply.setVisibility(View.VISIBLE);
							ll_dis_title_tr.setVisibility(View.GONE);
							ll_dis_tr.setVisibility(View.GONE);
							requestData(30, viewone, rendererone, datasetone, false);
							return;
						default:
							requestData(30, viewone, rendererone, datasetone, false);
							return;
						}
					default:
						break;
					}
					// Reached only when selectFlg is neither 0 nor 1.
					requestData(30, viewone, rendererone, datasetone, false);
				}
			});
			baseAdapter = new myBaseAdapter();
			lv_select.setAdapter(baseAdapter);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// On dismissal, whether from an item click or an outside touch, both filter labels and
			// arrows return to their idle look.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv_function.setTextColor(getResources().getColor(
							R.color.item_p));
					tv_sale_rent.setTextColor(getResources().getColor(
							R.color.item_p));
					iv_function.setImageResource(R.drawable.nearby_down);
					iv_sale_rent.setImageResource(R.drawable.nearby_down);
				}
			});
			}catch(Exception e){
				e.printStackTrace();
				LC.e(e);
			}
		}

		public void showAsDropDown(View parent) {
			try{
			popupWindow.showAsDropDown(parent);
			// Focus and outside touch are set after the window is shown; the update call then
			// applies them.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			}catch(Exception e){
				e.printStackTrace();
				LC.e(e);
			}
		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		class myBaseAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// The count follows selects at the moment the list asks for it, so the list shows
				// whichever menu set selects last.
				return selects.length;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try{
				// Each row is inflated once, and its title view is kept in a ViewHolder tag so
				// recycled rows skip the lookup.
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.listview_item,
							null);
					ViewHolder holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.title.setText(selects[position]);

				return convertView;
				}catch(Exception e){
					e.printStackTrace();
					LC.e(e);
				}
				return convertView;
			}
		}

		class ViewHolder {
			TextView title;
		}
	}

}
