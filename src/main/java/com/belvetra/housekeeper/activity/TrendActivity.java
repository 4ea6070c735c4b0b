/*
 * Shows three price charts for the location passed in the launching intent, loading them over HTTP
 * one after another, and lets the user change property type, sale or rent mode and radius from
 * drop-down menus. onCreate builds three renderer and dataset pairs and creates the chart views
 * from them. onResume and every menu choice then start a request chain at type 30. Each response
 * is parsed, its first section fills the matching chart, and the next request is sent: 30, 31, 34,
 * or 30 then 34 when the price type is 3. The shared info object holds the current filters that
 * every request sends, and the refresh spinner stops at the end of the chain or on any failure.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.belvetra.housekeeper.util.ToastUtil;
import com.manager.widget.HousingTrendingSeriesDatasetFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Handles clicks on the three filter bars and opens a menu under the bar that was tapped.
 */
public class TrendActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * The chart for type 30; viewtwo shows type 31 and viewthree shows type 34, and each is filled
	 * through its own renderer and dataset pair.
	 */
	private GraphicalView viewone;
	private GraphicalView viewtwo;
	private GraphicalView viewthree;
	private LinearLayout ll_distance, ll_sale_rent, ll_function;
	private ImageView iv_function, iv_sale_rent, iv_distance;
	private TextView tv_function, tv_sale_rent, tv_distance, tv_one_price,
			tv_dis, tv_all_nodata, tv_dis_nodata;

	private RelativeLayout rl_one, rl_two, rl_three;
	private LinearLayout ll_all_price, ll_all_price_title;
	/**
	 * Built in initAChartEngine and handed to the chart factory in setPageType, so both must exist
	 * before the views are created.
	 */
	private XYMultipleSeriesRenderer rendererone, renderertwo, rendererthree;
	private XYMultipleSeriesDataset datasetone, datasettwo, datasetthree;
	private LayoutInflater layoutInflater;
	private BaseAdapter baseAdapter;
	private LinearLayout ll_select;
	private ScrollView sv_center;
	private PopMenu popMenu;
	private LinearLayout ll_nodata;

	private TrendMapParser parser;
	/**
	 * The labels of the menu that is open now; onClick sets this before it builds a PopMenu, and
	 * the adapter reads it for its count and its row text.
	 */
	private String[] selects;

	protected String mYTitle;

	/**
	 * Positions map to product types in the item listener: 0 sets 11, 1 sets 22, 2 sets 21.
	 */
	private String[] houses = { "住宅", "商铺", "办公" };
	/**
	 * Position 0 sets price type 2, position 1 sets price type 3, and both clear the housing flag;
	 * position 2 sets price type 1 and flag 1.
	 */
	private String[] seconds = { "二手房", "新楼盘", "租金" };
	/**
	 * Position 0 sets a distance of 1000 and position 1 sets 500.
	 */
	private String[] distances = { "1000m", "500m" };
	/**
	 * Tells which menu is open: 0 is property type, 1 is sale or rent, 2 is distance; the item
	 * listener switches on it.
	 */
	private int selectFlg = 0;

	/**
	 * Holds the current filters; onCreate replaces it with the intent's "info" extra, and the
	 * menus change it in place.
	 */
	BasicInfo info = new BasicInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_trend_m);
			super.onCreate(savedInstanceState);
			info = (BasicInfo) this.getIntent().getSerializableExtra("info");
			// Every request from this screen carries level "4".
			info.setLevel("4");
			ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
			ll_all_price_title = (LinearLayout) findViewById(R.id.ll_all_price_title);
			ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
			tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
			tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
			sv_center = (ScrollView) findViewById(R.id.sv_center);
			ll_select = (LinearLayout) findViewById(com.manager.R.id.ll_select);
			ll_select.setVisibility(View.GONE);
			// Without a network the pull only shows a toast and stops the spinner; with one it
			// restarts the whole chain from type 30.
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.checkNetwork(TrendActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
						return;
					}
					srl_center.setRefreshing(true);
					requestData(30, viewone, rendererone,
							datasetone);
				}
			});
			// Used by myBaseAdapter to inflate the menu rows.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			/* 筛选 */
			ll_function = (LinearLayout) findViewById(R.id.ll_function);
			ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
			ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
			tv_dis = (TextView) findViewById(R.id.tv_dis);
			tv_function = (TextView) findViewById(R.id.tv_function);
			tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
			tv_distance = (TextView) findViewById(R.id.tv_distance);
			tv_one_price = (TextView) findViewById(R.id.tv_one_price);
			iv_function = (ImageView) findViewById(R.id.iv_function);
			iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
			iv_distance = (ImageView) findViewById(R.id.iv_distance);
			parser = new TrendMapParser();
			rl_one = (RelativeLayout) findViewById(R.id.rl_one);
			rl_two = (RelativeLayout) findViewById(R.id.rl_two);
			rl_three = (RelativeLayout) findViewById(R.id.rl_three);
			ll_distance.setOnClickListener(this);
			ll_sale_rent.setOnClickListener(this);
			ll_function.setOnClickListener(this);
			// Must run before setPageType, which passes these renderers and datasets to the chart
			// factory.
			initAChartEngine();
			// The codes 30, 31 and 34 choose each chart's kind in the factory and are the same
			// types that requestData and appendingSeriesDatasetForChartView branch on.
			setPageType(30, 31, 34);

			// Labels the filter bars from the values that came with the intent.
			initTopbar();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Makes the refresh layout visible again, which a type-30 no-data result hides, and starts the
	 * chain at type 30.
	 */
	void checkVIP() {

		try {
			srl_center.setRefreshing(true);
			srl_center.setVisibility(View.VISIBLE);
			requestData(30, viewone, rendererone,
					datasetone);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Codes it does not know leave the layout's own text: product types other than 11, 21 and 22,
	 * price types other than 1 to 3, and distances other than 500 and 1000.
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
			tv_one_price.setText("租金走势");
			tv_dis.setText("租金分布（近3个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_sale_rent.setText("二手房");
			tv_dis.setText("房价分布（近6个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_sale_rent.setText("新楼盘");
			tv_dis.setText("房价分布（近6个月）");
			// New developments (price type 3) hide the total-price section, matching the chain
			// that skips type 31 for them.
			ll_all_price_title.setVisibility(View.GONE);
			ll_all_price.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// This runs after the price-type switch so that rent labels win; for example, price type 2
		// with flag 1 shows the rent texts and not the resale ones.
		if (info.getHousingflag() == 1) {
			tv_sale_rent.setText("租金");
			tv_one_price.setText("租金走势");
			tv_dis.setText("租金分布（近3个月）");
		}

		switch (info.getDistance()) {
		case 500:
			tv_distance.setText("500m");
			break;
		case 1000:
			tv_distance.setText("1000m");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads all the charts.
		checkVIP();
	}

	/**
	 * Sends one asynchronous GET whose endpoint and parameters depend on type, and carries on the
	 * chain from the response. Type 30 uses the supply-line endpoint with based=price, or a
	 * new-development line endpoint when the price type is 3. Type 31 asks the same default
	 * endpoint with based=total. Type 34 uses a bar endpoint, with a new-development variant for
	 * price type 3.
	 */
	public void requestData(final int type, final GraphicalView view,
			final XYMultipleSeriesRenderer renderer,
			final XYMultipleSeriesDataset dataset) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// 90000 ms, so a slow server holds the spinner for up to 90 seconds before onFailure
			// runs.
			client.setTimeout(90000);
			RequestParams params = new RequestParams();
			String url = "http://data.example:8081/efdcthr/fyt_idata_supply_line.php";
			params.put("based", "price");

			if (type == 30) {
				if (info.getPricetype() == 3) {
					url = "http://data.example:8081/efdcthr/newha_price_supply_line.php";
					params.put("position", info.getLocation());
					// The new-development endpoints also get position, isnew and proptype on top
					// of the parameters every type sends below.
					params.put("isnew", 1);
					params.put("proptype", info.getProducttype());
				}
			} else if (type == 31) {
				params.put("based", "total");
			} else if (type == 34) {
				if (info.getPricetype() == 3) {
					url = "http://data.example:8081/efdcthr/newha_pirce_supply_bar.php";
					params.put("position", info.getLocation());
					params.put("isnew", 1);
					params.put("proptype", info.getProducttype());
				} else {
					url = "http://data.example:8081/efdcthr/fyt_idata_supply_bar.php";
				}
			}

			// Sent for every type; flag is the housing flag plus one, so sale mode (0) sends 1 and
			// rent mode (1) sends 2.
			params.put("key", Util.getAppKey());
			params.put("location", info.getLocation());
			params.put("producttype", info.getProducttype());
			params.put("matchrand", "a0b92382");
			params.put("flag", info.getHousingflag() + 1);
			params.put("city", info.getCitycode());
			params.put("tjtype", 1);
			params.put("sinceyear", "5");
			// get returns at once; the chain moves on only from inside onFinished, so the requests
			// run one at a time.
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The body is decoded with the platform's default charset before it goes to
					// the parser.
					String str = new String(responseBody);
					parser.startParser(str,
							new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onFinished(
										ArrayList<DrawSectionEntity> trendInfo) {
									try {
										// An empty type-30 result stops the spinner and the whole
										// chain, and the other charts keep their old contents. For
										// types 31 and 34 an empty result shows as no data.
										if (type == 30
												&& (trendInfo == null || trendInfo
														.size() == 0)) {
											srl_center.setRefreshing(false);
											return;
										} else if (trendInfo != null && !trendInfo.isEmpty()
												&& !trendInfo.get(0)
												.getmDrawPolyBar().getmDataList()
												.isEmpty()) {
											// Only the first section's poly-bar list is drawn; any
											// later sections are ignored.
											DrawSectionEntity drawSectionEntity = trendInfo
													.get(0);
											ArrayList<DrawDataEntity> seriesDatasetList = drawSectionEntity
													.getmDrawPolyBar()
													.getmDataList();
											if (!seriesDatasetList.isEmpty()) {
												// The type chooses which no-data label to hide,
												// which container to show and which chart pair gets
												// the points.
												if (type == 30) {
													// A success for type 30 undoes an earlier no-data
													// state, bringing back the scroll view and the
													// refresh layout.
													ll_nodata
															.setVisibility(View.GONE);
													sv_center
															.setVisibility(View.VISIBLE);
													srl_center
															.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															drawSectionEntity
																	.getmDrawPolyBar()
																	.getmUnit(),
															seriesDatasetList,
															viewone,
															rendererone,
															datasetone,
															30);
												} else if (type == 31) {
													tv_all_nodata
															.setVisibility(View.GONE);
													rl_two.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															drawSectionEntity
																	.getmDrawPolyBar()
																	.getmUnit(),
															seriesDatasetList,
															viewtwo,
															renderertwo,
															datasettwo,
															31);
												} else if (type == 34) {
													tv_dis_nodata
															.setVisibility(View.GONE);
													rl_three.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															drawSectionEntity
																	.getmDrawPolyBar()
																	.getmUnit(),
															seriesDatasetList,
															viewthree,
															rendererthree,
															datasetthree,
															34);
												}
											}

										} else {
											// Reached when sections came back but the first has no
											// points. For type 30 this hides the refresh layout,
											// shows the no-data panel and ends the chain; for 31
											// and 34 only that chart is hidden and the chain goes
											// on.
											if (type == 30) {
												srl_center
														.setVisibility(View.INVISIBLE);
												srl_center.setRefreshing(false);
												ll_nodata
														.setVisibility(View.VISIBLE);
												return;
											} else if (type == 31) {
												tv_all_nodata
														.setVisibility(View.VISIBLE);
												rl_two.setVisibility(View.GONE);
											} else if (type == 34) {
												tv_dis_nodata
														.setVisibility(View.VISIBLE);
												rl_three.setVisibility(View.GONE);
											}
										}
										// Next step in the chain: after 30, price type 3 goes
										// straight to 34 and the others go to 31; after 31 comes
										// 34, and 34 stops the spinner. With price type 2, for
										// example, three requests run in turn.
										if (type == 30) {
											if (info.getPricetype() == 3) {
												requestData(
														34,
														viewthree,
														rendererthree,
														datasetthree);
											} else {
												requestData(
														31,
														viewtwo, renderertwo,
														datasettwo);
											}
										} else if (type == 31) {
											requestData(
													34,
													viewthree, rendererthree,
													datasetthree);
										} else if (type == 34) {
											srl_center.setRefreshing(false);
										}
									} catch (Exception e) {
										e.printStackTrace();
										LC.e(e);
										// An exception while handling a response ends the chain
										// here, so the spinner must be stopped.
										srl_center.setRefreshing(false);
									}
								}
							});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed request ends the chain; the charts keep whatever they showed
					// before.
					srl_center.setRefreshing(false);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			srl_center.setRefreshing(false);
		}
	}

	/**
	 * The three charts get renderers with the same style and start with empty datasets.
	 */
	private void initAChartEngine() {
		try {
			rendererone = builderRenderer();
			renderertwo = builderRenderer();
			rendererthree = builderRenderer();
			datasetone = new XYMultipleSeriesDataset();
			datasettwo = new XYMultipleSeriesDataset();
			datasetthree = new XYMultipleSeriesDataset();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * 对轴、渲染、显示进行了设定
	 */
	private XYMultipleSeriesRenderer builderRenderer() {
		// All sizes come from dimension resources, so text, margins and bars scale with screen
		// density.
		Resources res = getResources();
		final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setBackgroundColor(Color.argb(0xff, 3, 112, 197));
		renderer.setLabelsTextSize(res
				.getDimensionPixelSize(com.lib.R.dimen.dp_12));
		renderer.setLabelsColor(getResources().getColor(
				com.lib.R.color.trend_lables));
		renderer.setShowLegend(false);

		renderer.setMargins(new int[] {
				res.getDimensionPixelSize(com.lib.R.dimen.dp_10),
				res.getDimensionPixelSize(com.lib.R.dimen.dp_30),
				res.getDimensionPixelSize(com.lib.R.dimen.dp_13),
				res.getDimensionPixelSize(com.lib.R.dimen.dp_20) });
		renderer.setPanEnabled(false);
		renderer.setAntialiasing(true);
		// Bar settings matter only for the charts the factory draws as bars.
		renderer.setBarSpacing(0.5);

		renderer.setBarWidth(getResources().getDimensionPixelSize(
				com.lib.R.dimen.dp_12)); // 设置柱宽
		renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(
				com.lib.R.dimen.dp_10));
		renderer.setLegendTextSize(getResources().getDimensionPixelSize(
				com.lib.R.dimen.dp_10));
		// The Y axis starts at zero whatever the data.
		renderer.setYAxisMin(0);

		return renderer;
	}

	/**
	 * Each view is added to its container once here, and later loads only change its dataset and
	 * renderer and repaint it.
	 */
	public void setPageType(int typeone, int typetwo, int typethree) {
		viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typeone, datasetone, rendererone);
		rl_one.addView(viewone);
		viewtwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typetwo, datasettwo, renderertwo);
		rl_two.addView(viewtwo);
		viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
				this, typethree, datasetthree, rendererthree);
		rl_three.addView(viewthree);
	}

	/***
	 * 最终显示
	 */
	private void appendingSeriesDatasetForChartView(final String pageKey,
			String title, String yTitle,
			ArrayList<DrawDataEntity> seriesDatasetList, GraphicalView view,
			XYMultipleSeriesRenderer renderer,
			XYMultipleSeriesDataset dataset, int mPageType) {
		// Turns the parsed points into one series and, only when that series has items, replaces
		// the dataset's contents with it, sets the Y title and repaints.
		try {
			if (seriesDatasetList != null && seriesDatasetList.size() > 0) {
				// On the total chart (31) in rent mode, the server's unit is replaced by a fixed
				// monthly-rent label.
				if (info.getHousingflag() == 1
						&& mPageType == 31) {
					yTitle = "元/月";
				}

				XYSeries seriesDataset = HousingTrendingSeriesDatasetFactory
						.buildSeriesDataset(title, mPageType, seriesDatasetList,
								renderer);
				// An empty series leaves the chart as it was, with no title change and no repaint.
				if (seriesDataset.getItemCount() > 0) {
					// Keeps the last Y title applied for subclasses, since the field is protected.
					mYTitle = yTitle;
					dataset.clear();
					dataset.addSeries(seriesDataset);
					// Each time, a line renderer with the trend colour and line width is added to
					// the chart's renderer.
					XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
					xyRenderer.setLineWidth(getResources()
							.getDimensionPixelSize(com.lib.R.dimen.dp_1_5));
					xyRenderer.setColor(getResources().getColor(
							com.lib.R.color.trendline));
					renderer.addSeriesRenderer(xyRenderer);
					renderer.setYTitle(yTitle);
					view.repaint();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Each bar records its menu index, highlights its label and arrow, sets the option list
		// and opens a new PopMenu under itself.
		try {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_function:
				selectFlg = 0;
				iv_function.setImageResource(R.drawable.all_down);
				tv_function.setTextColor(getResources().getColor(
						com.lib.R.color.color_buy_price_old));
				selects = houses;
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			case R.id.ll_sale_rent:
				selectFlg = 1;
				iv_sale_rent.setImageResource(R.drawable.all_down);
				tv_sale_rent.setTextColor(getResources().getColor(
						com.lib.R.color.color_buy_price_old));
				selects = seconds;
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			case R.id.ll_distance:
				selectFlg = 2;
				iv_distance.setImageResource(R.drawable.all_down);
				tv_distance.setTextColor(getResources().getColor(
						com.lib.R.color.color_buy_price_old));
				selects = distances;
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * A drop-down list built fresh on each click; it reads selects and selectFlg from the
	 * activity, and its choices write into info and reload the charts.
	 */
	public class PopMenu {
		private PopupWindow popupWindow;

		public PopMenu(Context context) {
			try {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.popmenu, null);
				ListView lv_select = (ListView) view
						.findViewById(R.id.lv_select);
				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismissing first runs the dismiss listener, which resets the bar colours
						// before the reload starts.
						dismiss();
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
							// The property-type menu goes through checkVIP and returns, so it
							// skips the request at the end of this listener.
							checkVIP();
							return;
						case 1:
							switch (position) {
							case 0:
								// Each sale or rent choice sets both the price type and the
								// housing flag, which together decide the endpoints, the flag
								// parameter and the labels.
								info.setPricetype(2);
								tv_sale_rent.setText("二手房");
								info.setHousingflag(0);
								tv_one_price.setText("房价走势");
								tv_dis.setText("房价分布（近6个月）");
								ll_all_price_title.setVisibility(View.VISIBLE);
								ll_all_price.setVisibility(View.VISIBLE);
								break;
							case 1:
								info.setPricetype(3);
								tv_sale_rent.setText("新楼盘");
								tv_one_price.setText("房价走势");
								info.setHousingflag(0);
								tv_dis.setText("房价分布（近6个月）");
								ll_all_price_title.setVisibility(View.GONE);
								ll_all_price.setVisibility(View.GONE);
								break;
							case 2:
								tv_sale_rent.setText("租金");
								tv_one_price.setText("租金走势");
								tv_dis.setText("租金分布（近3个月）");
								info.setPricetype(1);
								info.setHousingflag(1);
								ll_all_price_title.setVisibility(View.VISIBLE);
								ll_all_price.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
							break;
						case 2:
							switch (position) {
							case 0:
								info.setDistance(1000);
								tv_distance.setText("1000m");
								break;
							case 1:
								info.setDistance(500);
								tv_distance.setText("500m");
								break;
							default:
								break;
							}

							break;
						default:
							break;
						}

						// For the sale or rent and distance menus, the chain restarts from type
						// 30, even for a position that matched no case.
						srl_center.setRefreshing(true);
						requestData(30, viewone,
								rendererone, datasetone);

					}
				});
				baseAdapter = new myBaseAdapter();
				lv_select.setAdapter(baseAdapter);
				// The popup spans the full width and is only as tall as its list.
				popupWindow = new PopupWindow(view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// All three bars are reset, not only the one whose menu was open.
						tv_function.setTextColor(getResources().getColor(
								com.lib.R.color.item_p));
						tv_sale_rent.setTextColor(getResources().getColor(
								com.lib.R.color.item_p));
						tv_distance.setTextColor(getResources().getColor(
								com.lib.R.color.item_p));
						iv_function.setImageResource(com.manager.R.drawable.nearby_down);
						iv_sale_rent.setImageResource(com.manager.R.drawable.nearby_down);
						iv_distance.setImageResource(com.manager.R.drawable.nearby_down);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

		/**
		 * Focus and outside touch are set after showing, so update() is called to apply them to
		 * the window already on screen.
		 */
		public void showAsDropDown(View parent) {
			try {
				popupWindow.showAsDropDown(parent);
				// 使其聚集
				popupWindow.setFocusable(true);
				// 设置允许在外点击消失
				popupWindow.setOutsideTouchable(true);
				// 刷新状态
				popupWindow.update();
			} catch (Exception e) {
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
				// Follows whatever selects holds when the list asks, and each menu opening
				// replaces it.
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
				try {
					// A new row caches its title view in a holder tag so that recycled rows skip
					// the lookup.
					if (convertView == null) {
						convertView = layoutInflater.inflate(
								R.layout.listview_item, null);
						ViewHolder holder = new ViewHolder();
						holder.title = (TextView) convertView
								.findViewById(android.support.v4.R.id.title);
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
		}

		class ViewHolder {
			TextView title;
		}
	}

	/**
	 * Left empty because onCreate does all the view setup.
	 */
	@Override
	public void initView() {
	}

}
