/*
 * Shows a region's housing market as up to five achartengine charts and a latest-average-price
 * header, for the region, product type and price type in the BasicInfo passed with the launching
 * intent. onCreate binds the views and builds one renderer, dataset and GraphicalView per chart,
 * and onResume then calls checkVIP, which requests chart type 30. Each requestData response is
 * parsed by TrendMapParser, then either drawn by appendingSeriesDatasetForChartView or shown as no
 * data, and then it starts the next request, so the charts load one after another and finish with
 * a header-only request for type 30. A PopMenu opened from either filter bar changes info's
 * product or price type and restarts the chain, and section title clicks collapse or expand
 * sections.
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

/**
 * info is the state that every request shares: requestData reads its city, region and type codes
 * when it builds parameters, while initTopbar and the popup's item clicks read or write its
 * product type, price type and housing flag before the next chain starts.
 */
public class RegionActivity extends BasicActivity{
	/**
	 * Set to the Y-axis title of the chart most recently filled by
	 * appendingSeriesDatasetForChartView.
	 */
	protected String mYTitle;
	/**
	 * Replaced in onCreate by the intent's "info" extra.
	 */
	private BasicInfo info = new BasicInfo();
	private SwipeRefreshLayout srl_center;
	private RelativeLayout ll_all_price_title,ll_supply_title,ll_dis_title;
	private LinearLayout ll_trend,ll_one_price,ll_dis,ll_all_price,ll_supply,ll_one_price_title;
	private ImageView iv_one_price,iv_all_price,iv_dis,iv_supply,iv_sale_rent,iv_function;
	/**
	 * All sections start expanded; isOpen2..4 start true, matching the sections initTopbar shows
	 * for price types 1 and 2.
	 */
	private boolean isOpen = true;
	private boolean isOpen2 = true;
	private boolean isOpen3 = true;
	private boolean isOpen4 = true;
	private TrendMapParser parser;
	/**
	 * The chart slots are parallel fields: rl_one..rl_five hold viewone..viewfive, which draw
	 * datasetone..datasetfive with rendererone..rendererfive, and request types 30 to 34 fill them
	 * in that order.
	 */
	private XYMultipleSeriesDataset datasetone, datasettwo,datasetthree,datasetfour,datasetfive;
	private XYMultipleSeriesRenderer rendererone, renderertwo,rendererthree,rendererfour,rendererfive;
	private GraphicalView viewone, viewtwo,viewthree,viewfour,viewfive;
	private boolean isRequest;
	private LinearLayout ll_dis_tr,ll_dis_title_tr;
	private RelativeLayout rl_one,rl_two,rl_three,rl_four,rl_five;
	private TextView tv_one_price,tv_avprice,tv_time,tv_dis_nodata,tv_supply_nodata,tv_all_nodata,tv_dis_tr_nodata,tv_avprice_unit,tv_dis_tr,
	tv_second,tv_function,tv_sale_rent,tv_title;
	private ScrollView sv_center;
	private BaseAdapter baseAdapter;
	private PopMenu popMenu;
	private LinearLayout ll_select,ll_sale_rent,ll_function,ll_nodata;
	/**
	 * Points at houses or at seconds, depending on which filter bar opened the popup; the adapter
	 * and the item-click handler both index into it by list position.
	 */
	private String[] selects;
	/**
	 * Popup positions 0, 1 and 2 set product codes 11, 22 and 21, in that order.
	 */
	private String[] houses = { "住宅", "商铺", "办公" };
	/**
	 * Popup positions 0, 1 and 2 set price types 2, 3 and 1, in that order.
	 */
	private String[] seconds = { "二手房", "新楼盘", "租金" };
	private LayoutInflater layoutInflater;
	/**
	 * 0 while the product-type popup is open and 1 while the price-type popup is open; the popup's
	 * item click branches on it.
	 */
	private int selectFlg = 0;
	@Override
	public void initView() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_region);
			super.onCreate(savedInstanceState);
			// The extra must be present, because a null info makes the next line throw, and the
			// catch only logs it, which leaves every view after that point unbound.
			info = (BasicInfo) getIntent().getSerializableExtra("info");
			info.setLevel("2");
			tv_one_price = (TextView) findViewById(R.id.tv_one_price);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_avprice = (TextView) findViewById(R.id.tv_avprice);
			tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
			tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
			tv_supply_nodata = (TextView) findViewById(R.id.tv_supply_nodata);
			tv_dis_tr_nodata = (TextView) findViewById(R.id.tv_dis_tr_nodata);
			sv_center = (ScrollView) findViewById(R.id.sv_center);
			tv_avprice_unit = (TextView) findViewById(R.id.tv_avprice_unit);
			tv_second = (TextView) findViewById(R.id.tv_second);
			tv_second.setOnClickListener(this);
			tv_title = (TextView) findViewById(R.id.tv_title);
			ll_dis_tr = (LinearLayout) findViewById(R.id.ll_dis_tr);
			tv_title.setText(info.getRegionname() + "行情");
			ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
			ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
			ll_select = (LinearLayout) findViewById(R.id.ll_select);
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
			// A pull to refresh with no network only stops the spinner; otherwise it restarts the
			// whole chain from type 30.
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				public void onRefresh() {
					boolean n = Util.checkNetwork(RegionActivity.this);
					if (!n) {
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
					} else {
						srl_center.setRefreshing(true);
						requestData(30, viewone,rendererone, datasetone, false);
					}
				}
			});
			iv_one_price = (ImageView) findViewById(R.id.iv_one_price);
			iv_all_price = (ImageView) findViewById(R.id.iv_all_price);
			iv_dis = (ImageView) findViewById(R.id.iv_dis);
			iv_function = (ImageView) findViewById(R.id.iv_function);
			ll_one_price = (LinearLayout) findViewById(R.id.ll_one_price);
			ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
			ll_supply = (LinearLayout) findViewById(R.id.ll_supply);
			ll_dis = (LinearLayout) findViewById(R.id.ll_dis);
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
			// The order matters: initTopbar needs the views bound above, setPageType passes in the
			// datasets and renderers that initAChartEngine creates, and response callbacks repaint
			// the views that setPageType creates.
			initTopbar();
			initAChartEngine();
			setPageType(30, 31, 32, 33, 34);
			// Only the spinner starts here; the first request is sent by checkVIP from onResume,
			// which runs after onCreate.
			srl_center.setRefreshing(true);
			isRequest = true;
		} catch (final Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Starts a full load: it shows the spinner and sends type 30 as a chart request, and that
	 * response chains into the rest. It runs on every onResume and after a product-type pick, so
	 * each return to the screen reloads all charts.
	 */
	void checkVIP() {
		try {
			srl_center.setRefreshing(true);
			requestData(30,viewone, rendererone, datasetone, false);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Sets the filter labels and section visibility from info. Product codes 11, 21 and 22 get the
	 * same labels the popup gives those codes, and any other code leaves tv_function unchanged.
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
		}
		// Price type 3 hides the total, distribution and supply sections and shows the ll_dis_tr
		// section; types 1 and 2 do the reverse, and any other value changes no visibility.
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
		}
		// A housing flag of 1 puts the rent labels on whatever the price type, so price type 2
		// with flag 1 still shows the rent label and rent distribution title.
		if(info.getHousingflag() == 1){
			tv_sale_rent.setText("租金");
			tv_dis_tr.setText("租金分布（近3个月）");
		}
	}
	/**
	 * Builds the query for one chart type and sends it asynchronously; the callback draws the
	 * result and sends the next type. The lock is held only while the request is built and queued,
	 * because the response arrives after this method has returned.
	 */
	public synchronized void requestData(final int type,final GraphicalView view,final XYMultipleSeriesRenderer renderer,final XYMultipleSeriesDataset dataset,final boolean isTitle) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(90 * 1000);
			RequestParams params = new RequestParams();
			// Every type uses this endpoint except 30 and 34 under price type 3, which switch to
			// the new-housing line and bar endpoints.
			String url = "http://api.example:8081/efdcthr/idata_supply_line.php";
			params.put("based", "price");
			// "based" stays "price" for type 30. It becomes "total" for 31, "area" for 32 and
			// "count" for 33, and "total" for 34 unless price type 3 sends it to the bar endpoint.
			if (type == 30) {
				if (info.getPricetype() == 3) {
					url = "http://api.example:8081/efdcthr/newha_price_supply_line.php";
					params.put("isnew", 1);
					params.put("proptype", info.getProducttype());
				}
			} else if (type == 31) {
				params.put("based", "total");
			} else if (type == 32) {
				params.put("based", "area");
			} else if (type == 33) {
				params.put("based", "count");
			} else if (type == 34) {
				if (info.getPricetype() == 3) {
					url = "http://api.example:8081/efdcthr/newha_pirce_supply_bar.php";
					params.put("proptype", info.getProducttype());
					params.put("isnew", 1);
					params.put("region", info.getRegioncode());
				} else {
					params.put("based", "total");
				}
			}
			// These parameters are common to all types. The later puts of producttype, proptype,
			// pproptype and region repeat the same info values, so the repeated keys carry
			// identical values.
			params.put("key", Util.getAppKey());
			params.put("producttype", info.getProducttype());
			params.put("matchrand", "YOUR_MATCHRAND");
			// The housing flag is sent one higher, so 0 becomes 1 and 1 becomes 2.
			params.put("flag", info.getHousingflag() + 1);
			params.put("city", info.getCitycode());
			params.put("proptype", info.getProducttype());
			params.put("pproptype", info.getProducttype());
			params.put("region", info.getRegioncode());

			params.put("sinceyear", "5");
			params.put("producttype", info.getProducttype());
			params.put("proptype", info.getProducttype());
			params.put("pproptype", info.getProducttype());
			// tjtype 3 marks the header request and 1 a chart request; the same isTitle flag
			// decides in the callback whether a chart is drawn and whether the chain goes on.
			if (isTitle) {
				params.put("tjtype", 3);
			} else {
				params.put("tjtype", 1);
			}
			LC.n(url, params);
			client.get(url, params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
							// new String(byte[]) decodes the body with the platform default
							// charset before it is parsed.
							parser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>(){

								public void onFinished(
										ArrayList<DrawSectionEntity> trendInfo) {
									try {
										
									// Only type 30 stops on an empty or null result. For the
									// other types it is shown as no data and the chain goes on.
									if(type == 30 && (trendInfo == null || trendInfo.size() == 0)){
										srl_center.setRefreshing(false);
									}else{
										
									// Data counts as present only when the first section's
									// poly-bar list is non-empty; any later sections are ignored.
									if (trendInfo != null && !trendInfo.isEmpty() && !trendInfo.get(0).getmDrawPolyBar().getmDataList().isEmpty()) {
										DrawSectionEntity seriesDataset = trendInfo.get(0);
										if (!seriesDataset.getmDrawPolyBar().getmDataList().isEmpty()) {
											// Each type hides its own no-data text and shows its
											// chart container before drawing; type 30 also
											// restores the content area that an earlier empty
											// result may have hidden.
											if (type == 30) {
												ll_nodata.setVisibility(View.GONE);
												srl_center.setVisibility(View.VISIBLE);
												sv_center.setVisibility(View.VISIBLE);
												appendingSeriesDatasetForChartView(
														"key_nearby",
														"", seriesDataset
																.getmDrawPolyBar()
																.getmUnit(), seriesDataset
																.getmDrawPolyBar()
																.getmDataList(),viewone, rendererone, datasetone,30,isTitle);
											} else if (type == 31) {
												tv_all_nodata.setVisibility(View.GONE);
												rl_two.setVisibility(View.VISIBLE);
												appendingSeriesDatasetForChartView(
														"key_nearby",
														"", seriesDataset
																.getmDrawPolyBar()
																.getmUnit(), seriesDataset
																.getmDrawPolyBar()
																.getmDataList(),viewtwo, renderertwo, datasettwo,31,isTitle);
												
											}else if (type == 32) {
												tv_dis_nodata.setVisibility(View.GONE);
												rl_three.setVisibility(View.VISIBLE);
												appendingSeriesDatasetForChartView(
														"key_nearby",
														"", seriesDataset
																.getmDrawPolyBar()
																.getmUnit(), seriesDataset
																.getmDrawPolyBar()
																.getmDataList(),viewthree, rendererthree, datasetthree,32,isTitle);
											}else if (type == 33) {
												tv_supply_nodata.setVisibility(View.GONE);
												rl_four.setVisibility(View.VISIBLE);
												appendingSeriesDatasetForChartView(
														"key_nearby",
														"", seriesDataset
																.getmDrawPolyBar()
																.getmUnit(), seriesDataset
																.getmDrawPolyBar()
																.getmDataList(),viewfour, rendererfour, datasetfour,33,isTitle);

											}else if (type == 34) {
												tv_dis_tr_nodata.setVisibility(View.GONE);
												rl_five.setVisibility(View.VISIBLE);
												appendingSeriesDatasetForChartView(
														"key_nearby",
														"", seriesDataset
																.getmDrawPolyBar()
																.getmUnit(), seriesDataset
																.getmDrawPolyBar()
																.getmDataList(),viewfive, rendererfive, datasetfive,34,isTitle);
											}
										}
									}else{
										// Here type 30 returned sections, but the first one has no
										// points: the whole content is replaced by ll_nodata, and
										// the return skips the chain, so no other chart is
										// requested.
										if(type == 30){
											srl_center.setVisibility(View.INVISIBLE);
											srl_center.setRefreshing(false);
											ll_nodata.setVisibility(View.VISIBLE);
											return;
										}else if(type == 31){
											tv_all_nodata.setVisibility(View.VISIBLE);
											rl_two.setVisibility(View.GONE);
										}else if(type == 34){
											tv_dis_tr_nodata.setVisibility(View.VISIBLE);
											rl_five.setVisibility(View.GONE);
										}else if(type == 33){
											tv_supply_nodata.setVisibility(View.VISIBLE);
											rl_four.setVisibility(View.GONE);
										}else if(type == 32){
											tv_dis_nodata.setVisibility(View.VISIBLE);
											rl_three.setVisibility(View.GONE);
										}
									}
									// Chain the remaining chart requests one after another
									if (type == 30){
										// Example: with price type 2 the order is 30, 31, 32, 33,
										// then 30 as header; with price type 3 it is 30, 34, then
										// 30 as header. The header request matches no branch
										// below, which ends the chain.
										if(!isTitle){
											if(info.getPricetype() == 3){
												requestData(34, viewfive, rendererfive, datasetfive,
														false);
											}else{
												requestData(31, viewtwo, renderertwo, datasettwo,
														false);
											}
										}
									} else if(type == 31){
										requestData(32, viewthree, rendererthree, datasetthree,
												false);
									} else if (type == 32){
										requestData(33, viewfour, rendererfour, datasetfour,
												false);
									} else if (type == 33 || type == 34){
										// After the last chart the header request is sent, and the
										// spinner is cleared 1.5 seconds later whether or not the
										// header response has arrived.
										requestData(30,viewone, rendererone, datasetone, true);
										new Handler().postDelayed(new Runnable() {
									        public void run() {
												 srl_center.setRefreshing(false);
									        }
									    }, 1500L);
									}
									}
									}catch(Exception e){
										// Any exception in handling a response stops the spinner,
										// and no further request follows.
										e.printStackTrace();
										LC.e(e);
										srl_center.setRefreshing(false);
									
									}
								}
								public void onStart() {
								}});
							
						}
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// A failed request stops the spinner and sends nothing more, so the
							// charts later in the chain keep whatever they showed before.
							srl_center.setRefreshing(false);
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
		// super.onResume runs first, then checkVIP reloads everything, both after onCreate and on
		// each return to this screen.
		try {
			super.onResume();
			checkVIP();
			isRequest = false;
		} catch (final Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Each chart gets its own renderer and dataset, because appendingSeriesDatasetForChartView
	 * adds series renderers and sets Y titles on the renderer it is given.
	 */
	private void initAChartEngine() {
		try {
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
		} catch (final Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Gives all five charts one style: a blue background, no legend, no panning, and a Y axis that
	 * starts at zero. setMargins takes top, left, bottom and right, in that order.
	 */
	private XYMultipleSeriesRenderer builderRenderer() {
		final Resources res = getResources();
		final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
			renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.argb(255, 3, 112, 197));
			renderer.setLabelsTextSize(res
					.getDimensionPixelSize(R.dimen.dp_12));
			renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
			renderer.setShowLegend(false);
			renderer.setMargins(new int[] {
					res.getDimensionPixelSize(R.dimen.dp_10),
					res.getDimensionPixelSize(R.dimen.dp_30),
					res.getDimensionPixelSize(R.dimen.dp_13),
					res.getDimensionPixelSize(R.dimen.dp_15) });
			renderer.setPanEnabled(false);
			renderer.setAntialiasing(true);
			renderer.setBarSpacing(0.5);
			renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));
			renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
			renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
			renderer.setYAxisMin(0);
		return renderer;
	}

	/**
	 * onCreate passes page types 30 to 34, which the factory receives together with the matching
	 * dataset and renderer. Each call adds one new view to each chart container.
	 */
	public void setPageType(int typeone, int typetwo, int typethree,int typefour,int typefive) {
		try {
			viewone = HousingTrendingSeriesDatasetFactory
					.getTrendingChartView(this , typeone, datasetone,
							rendererone);
			rl_one.addView(viewone);
			viewtwo = HousingTrendingSeriesDatasetFactory
					.getTrendingChartView(this , typetwo, datasettwo,
							renderertwo);
			rl_two.addView(viewtwo);
			viewthree = HousingTrendingSeriesDatasetFactory
					.getTrendingChartView(this , typethree, datasetthree,
							rendererthree);
			rl_three.addView(viewthree);
			viewfour = HousingTrendingSeriesDatasetFactory
					.getTrendingChartView(this , typefour, datasetfour,
							rendererfour);
			rl_four.addView(viewfour);
			viewfive = HousingTrendingSeriesDatasetFactory
					.getTrendingChartView(this , typefive, datasetfive,
							rendererfive);
			rl_five.addView(viewfive);
		} catch (final Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Applies a parsed point list either to the header (a type 30 header request) or to one chart
	 * (any chart request), using the chart's own view, renderer and dataset.
	 */
	private synchronized void appendingSeriesDatasetForChartView(
			String pageKey, String title, String yTitle,
			ArrayList<DrawDataEntity> seriesDatasetList,
			GraphicalView view,XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset,int mPageType,boolean isTitle) {
		try {
			// A null or empty list leaves both the chart and the header as they were.
			if (seriesDatasetList != null && seriesDatasetList.size() > 0) {
				// The parser's unit is kept except here: a rent query (flag 1) on the total chart
				// 31 gets a per-month unit, and the supply count chart 33 always gets a count
				// unit.
				if(info.getHousingflag() == 1 && mPageType == 31){
					yTitle = "元/月";
				}
				if (mPageType == 33) {
					yTitle = "套";
				}
				
				if(mPageType == 30 && isTitle){
					try {
						// Walks back from the newest entry to find the latest point with a Y
						// value, down to and including index 0.
						for (int i = seriesDatasetList.size() - 1; i >= 0; i--) {
							DrawDataEntity de = seriesDatasetList.get(i);
							// An entry whose X value is null throws in the check below; the error
							// is logged, and the loop moves on to the previous entry.
							try {
								if (!Util.isEmpty(de.getmY1())
										&& !Util.isEmpty(de.getmX().toString())) {
									// The date pattern comes from a string resource, and the price
									// is shown through StringUtils.strToENNum with the unit that
									// info gives for the current housing flag.
									SimpleDateFormat format = new SimpleDateFormat(
											getString(R.string.string_housing_date_format));
									tv_time.setText(format
											.format(de.getmX()) + "平均单价");
									tv_avprice.setText(
											(StringUtils
													.strToENNum(de
															.getmY1())));
									tv_avprice_unit.setText(info.getRealPriceUnit(info.getHousingflag()));
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								LC.e(e);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}

				}
				// Only chart requests touch the chart; the header request has already finished
				// above.
				if(!isTitle){
					final XYSeries seriesDataset = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(title,mPageType ,
							seriesDatasetList, renderer);
					// If the built series has no points, the previous chart stays as it was.
					if (seriesDataset.getItemCount() > 0) {
						mYTitle = yTitle;
						// Clearing first keeps only the latest series in the dataset, so a reload
						// replaces the line instead of stacking on it.
						dataset.clear();
						dataset.addSeries(seriesDataset);
						final XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
						xyRenderer.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
						// The supply chart (33) also gets a fill that covers the whole area
						// outside its line.
						if (mPageType == 33) {
							final XYSeriesRenderer.FillOutsideLine fillLine = new XYSeriesRenderer.FillOutsideLine(
									XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
							fillLine.setColor(getResources().getColor(R.color.trend_support));
							xyRenderer.addFillOutsideLine(fillLine);
						}
						xyRenderer.setColor(getResources().getColor(R.color.trendline));
						renderer.addSeriesRenderer(xyRenderer);
						renderer.setYTitle(yTitle);
						// The view already holds this dataset and renderer, so a repaint is enough
						// to show the new data.
						view.repaint();
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_second:
				// Sets secondflag on a clone, so info itself stays unchanged.
				BasicInfo basic = (BasicInfo) info.clone();
				basic.setSecondflag(3);
				break;
			case R.id.ll_function:
				// selectFlg and selects are set before the PopMenu is built, because its adapter
				// and item clicks read them.
				selectFlg = 0;
				iv_function.setImageResource(R.drawable.all_down);
				tv_function.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				selects = houses;
				popMenu = new PopMenu(RegionActivity.this);
				popMenu.showAsDropDown(v);

				break;
			case R.id.ll_sale_rent:
				selectFlg = 1;
				iv_sale_rent.setImageResource(R.drawable.all_down);
				tv_sale_rent.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				selects = seconds;
				popMenu = new PopMenu(RegionActivity.this);
				popMenu.showAsDropDown(v);

				break;
			case R.id.ll_one_price_title:
				// The open icon shows while a section is collapsed and the close icon while it is
				// expanded; the flag flips after the views change.
				if (isOpen) {
					iv_one_price.setImageResource(R.drawable.open);
					ll_one_price.setVisibility(View.GONE);
				} else {
					iv_one_price.setImageResource(R.drawable.close);
					ll_one_price.setVisibility(View.VISIBLE);
				}
				isOpen = isOpen == true ? false : true;
				break;
			case R.id.ll_dis_title:
				if (isOpen3) {
					iv_dis.setImageResource(R.drawable.open);
					ll_dis.setVisibility(View.GONE);
				} else {
					// The title background turns white only when the section reopens; collapsing
					// leaves it as it is.
					ll_dis_title.setBackgroundColor(getResources().getColor(
							R.color.white));
					iv_dis.setImageResource(R.drawable.close);
					ll_dis.setVisibility(View.VISIBLE);
				}
				isOpen3 = isOpen3 == true ? false : true;
				break;
			case R.id.ll_all_price_title:
				if (isOpen2) {
					iv_all_price.setImageResource(R.drawable.open);
					ll_all_price.setVisibility(View.GONE);
				} else {
					iv_all_price.setImageResource(R.drawable.close);
					ll_all_price.setVisibility(View.VISIBLE);
				}
				isOpen2 = isOpen2 == true ? false : true;
				break;
			case R.id.ll_supply_title:
				if (isOpen4) {
					// The supply title is tinted while collapsed and white while expanded.
					ll_supply_title.setBackgroundColor(getResources().getColor(R.color.rank_two));
					iv_supply.setImageResource(R.drawable.open);
					ll_supply.setVisibility(View.GONE);
				} else {
					ll_supply_title.setBackgroundColor(getResources().getColor(
							R.color.white));
					iv_supply.setImageResource(R.drawable.close);
					ll_supply.setVisibility(View.VISIBLE);
				}
				isOpen4 = isOpen4 == true ? false : true;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	/**
	 * A drop-down list of the current selects; picking an item updates info, relabels the filter
	 * and reloads the charts.
	 */
	public class PopMenu  {
		private PopupWindow popupWindow;

		public PopMenu(Context context) {
			try {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);
				ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The popup closes first, and its dismiss listener resets both filter
						// bars' colors and arrows.
						PopMenu.this.dismiss();
						switch (selectFlg) {
						// Product picks map positions to codes 11, 22 and 21. Any position, in
						// range or not, then reaches checkVIP, and the return skips the trailing
						// request below.
						case 0:
							switch (position) {
							case 0:
								info.setProducttype(11);
								tv_function.setText(houses[0]);
								break;
							case 1:
								info.setProducttype(22);
								tv_function.setText(houses[1]);
								break;
							case 2:
								info.setProducttype(21);
								tv_function.setText(houses[2]);
								break;
							default:
								break;
							}
							checkVIP();
							srl_center.setRefreshing(true);
							return;
						case 1:
							// Price picks set the price type and housing flag together: position 0
							// gives type 2 with flag 0, position 1 gives type 3 with flag 0, and
							// position 2 gives type 1 with flag 1. Each applies the same section
							// visibility that initTopbar uses for that type.
							switch (position) {
							case 0:
								info.setPricetype(2);
								tv_sale_rent.setText(seconds[0]);
								tv_second.setVisibility(View.VISIBLE);
								info.setHousingflag(0);
								tv_one_price.setText("房价走势");
								ll_all_price_title.setVisibility(View.VISIBLE);
								ll_all_price.setVisibility(View.VISIBLE);
								ll_dis_title.setVisibility(View.VISIBLE);
								ll_dis.setVisibility(View.VISIBLE);
								ll_supply_title.setVisibility(View.VISIBLE);
								ll_supply.setVisibility(View.VISIBLE);
								ll_dis_title_tr.setVisibility(View.GONE);
								ll_dis_tr.setVisibility(View.GONE);
								srl_center.setRefreshing(true);
								requestData(30,viewone, rendererone, datasetone,
										false);
								return;
							case 1:
								info.setPricetype(3);
								tv_sale_rent.setText(seconds[1]);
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
								srl_center.setRefreshing(true);
								requestData(30,
										viewone, rendererone, datasetone, false);
								return;
							case 2:
								tv_sale_rent.setText(seconds[2]);
								tv_second.setVisibility(View.VISIBLE);
								tv_one_price.setText("租金走势");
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
								srl_center.setRefreshing(true);
								requestData(30,
										viewone, rendererone, datasetone, false);
								return;
							default:
								break;
							}
							break;
						}
						// This is reached only for a price pick at a position outside 0 to 2, or
						// when selectFlg is neither 0 nor 1.
						srl_center.setRefreshing(true);
						requestData(30,viewone, rendererone, datasetone, false);
					}
				});
				// The activity's baseAdapter field is replaced by each new PopMenu.
				baseAdapter = new myBaseAdapter();
				lv_select.setAdapter(baseAdapter);
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// A non-null background is set so that the focus and outside-touch settings
				// applied in showAsDropDown can dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						tv_function.setTextColor(getResources().getColor(R.color.item_p));
						tv_sale_rent.setTextColor(getResources().getColor(R.color.item_p));
						iv_function.setImageResource(R.drawable.nearby_down);
						iv_sale_rent.setImageResource(R.drawable.nearby_down);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}
		

		public void showAsDropDown(View parent) {
			try {
				// The window is shown before it is made focusable and outside-touchable, and
				// update() then applies those flags to the window already on screen.
				popupWindow.showAsDropDown(parent);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

		public void dismiss() {
			popupWindow.dismiss();
		}


		/**
		 * Lists the strings in selects. getItem and getItemId both return the position, which is
		 * all that the item-click handler uses.
		 */
		class myBaseAdapter extends BaseAdapter {

			public int getCount() {
				return selects.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					// A recycled row already carries its ViewHolder tag, so only new rows are
					// inflated with the inflater bound in onCreate.
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.listview_item, null);
						ViewHolder holder = new ViewHolder();
						holder.title = (TextView) convertView.findViewById(R.id.title);
						convertView.setTag(holder);
					}
					ViewHolder holder = (ViewHolder) convertView.getTag();
					holder.title.setText(selects[position]);
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				return convertView;
			}

			class ViewHolder {
				TextView title;
			}

		}
	}
}
