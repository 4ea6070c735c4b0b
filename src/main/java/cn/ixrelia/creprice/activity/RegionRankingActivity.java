/*
 * Shows a city's ranking of districts, or of towns within one district, fetched from the ranking
 * service and re-sortable by clicking column headers. The launching intent supplies a BasicInfo
 * and the isZushou and isTownRank flags. onCreate reads them, findViews wires the views, and
 * saveVip decides whether to load the ranking or open purchase. requestRanking turns the response
 * rows into RankingInfoData, which showRankingList sorts into sortedList and copies into
 * rankingItems, the list the adapter shows. Header clicks re-sort sortedList in place and copy it
 * again, while the FilterPopup menus change product and price type in info and reload.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.ProgressView;
import cn.ixrelia.creprice.tmp.RankingInfoData;
import cn.ixrelia.creprice.tmp.RankingListViewAdapter;
import cn.ixrelia.creprice.tmp.RankingParser;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.DistrictRankItem;
import com.ixlezo.entity.DistrictRankList;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.TownInfoItem;
import com.ixlezo.entity.TownInfoList;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.SortLetterUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.net.Network;
import com.lib.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is the click listener for the header, filter, refresh and buy views, and onClick
 * dispatches those clicks on view id.
 */
public class RegionRankingActivity extends BuyActivity {

	/**
	 * Replaced in findViews by the intent's "info" extra. The filter popups then change this same
	 * object, so its product type, price type and housing flag are what requestRanking sends and
	 * what the permission checks test.
	 */
	private BasicInfo info = new BasicInfo();
	/**
	 * Direction last applied for each sortable column, where true means ascending. A header click
	 * flips its flag before sorting, so name and price, which start true, sort descending on their
	 * first click, while the other six sort ascending. Reloading data resets the arrow icons but
	 * not these flags.
	 */
	private boolean nameSortAsc = true;
	private boolean priceSortAsc = true;
	private boolean momSortAsc = false;
	private boolean yoySortAsc = false;
	private boolean shouzubiSortAsc = false;
	private boolean zushoubiSortAsc = false;
	private boolean avgPriceSortAsc = false;
	private boolean avgRentSortAsc = false;
	
	/**
	 * Read from the intent. When true, onCreate swaps the price, month-on-month and year-on-year
	 * headers for the four sale/rent columns, and list item clicks do nothing.
	 */
	private boolean isZushou;// 标记是租售比还是排行
	/**
	 * When true, the request targets the town ranking for info's region code, the default order is
	 * price descending, users without data permission see at most 10 rows, and item clicks open
	 * TownActivity instead of RegionActivity.
	 */
	private boolean isTownRank;

	private ListView listView;
	private RankingParser parser;
	/**
	 * The list given to the ranking adapter at construction and passed again to each
	 * notifyDataSetChanged call. It is always cleared and refilled in place, never reassigned
	 * after setup.
	 */
	private ArrayList<RankingInfoData> rankingItems;
	/**
	 * The latest response rows in their current sort order. Header clicks sort it in place and
	 * copy it into rankingItems. It is null until the first non-empty response and is left
	 * unchanged by empty or failed responses.
	 */
	private ArrayList<RankingInfoData> sortedList;
	private ProgressView progressView;

	private RelativeLayout topLayout;

	private ImageView nameArrow;
	private ImageView priceArrow;
	private ImageView momArrow;
	private ImageView yoyArrow;

	private LinearLayout functionLayout;
	private TextView functionText;
	private ImageView functionArrow;

	private LinearLayout saleRentLayout;
	private TextView saleRentText;
	private ImageView saleRentArrow;
	private TextView priceText;

	private LinearLayout nameLayout;
	private LinearLayout priceLayout;
	private LinearLayout momLayout;
	private LinearLayout yoyLayout;

	private LinearLayout shouzubiLayout;
	private LinearLayout zushoubiLayout;
	private LinearLayout avgPriceLayout;
	private LinearLayout avgRentLayout;
	private ImageView shouzubiArrow;
	private ImageView zushoubiArrow;
	private ImageView avgPriceArrow;
	private ImageView avgRentArrow;
	private TextView numberText;
	private TextView nameText;
	private TextView shouzubiText;
	private TextView zushoubiText;
	private TextView avgPriceText;
	private TextView avgRentText;
	private LinearLayout toBuyLayout;
	private LinearLayout noDataLayout;
	private TextView refreshText;
	/**
	 * Rows of the type menu. FilterPopup acts on a row's position, not its text: 0 sets product
	 * type 11, 1 sets 22 and 2 sets 21.
	 */
	private String[] functionItems = new String[] { "住宅", "商铺", "办公" };
	private String[] residentialOnly = new String[] { "住宅" };// 新楼盘只显示住宅
	/**
	 * In FilterPopup, positions 0, 1 and 2 set price type 2, 3 and 1, with housing flag 0, 0 and 1
	 * respectively.
	 */
	private String[] saleRentItems = new String[] { "二手房", "新楼盘", "租金" };

	private String[] currentItems;// 当前要显示的ITEM

	private int popupMode = 0;// 0=顶部类型；1=租售类型

	/**
	 * Rebuilt on every filter header click, so each popup lists the currentItems array chosen just
	 * before it was built.
	 */
	private FilterPopup functionPopup;
	private LayoutInflater inflater;
	private BaseAdapter popupAdapter;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Shared by all permission checks in this class. Each check overwrites it just before reading
	 * it, so its value only reflects the check that ran last.
	 */
	private boolean hasPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed, leaving the activity on screen with
		// whatever views were wired before the failure.
		try {

			setContentView(R.layout.activity_regionranking);
			super.onCreate(savedInstanceState);
			
			// Both flags must be read before findViews. findViews uses isTownRank for the initial
			// price arrow and passes isZushou to the adapter and the item click handler.
			isZushou = getIntent().getBooleanExtra("isZushou", false);
			isTownRank = getIntent().getBooleanExtra("isTownRank", false);				
			findViews();
			// These views are looked up here rather than in findViews. The refresh text and the
			// buy banner send their clicks to onClick.
			numberText = (TextView) findViewById(R.id.tv_number);
			nameText = (TextView) findViewById(R.id.tv_name);
			shouzubiText = (TextView) findViewById(R.id.tv_shouzubi);
			zushoubiText = (TextView) findViewById(R.id.tv_zushoubi);
			avgPriceText = (TextView) findViewById(R.id.tv_avgprice);
			avgRentText = (TextView) findViewById(R.id.tv_avgrent);
			toBuyLayout = (LinearLayout) findViewById(R.id.ll_tobuy);
			noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
			refreshText = (TextView) findViewById(R.id.tv_refresh);
			refreshText.setOnClickListener(this);
			toBuyLayout.setOnClickListener(this);

			// Ratio layout: the price, month-on-month and year-on-year headers are removed and the
			// sale/rent filter keeps its space but is invisible. Header texts are set to 13, in
			// sp, the default unit of setTextSize.
			if(isZushou ){
				priceLayout.setVisibility(View.GONE);
				momLayout.setVisibility(View.GONE);
				yoyLayout.setVisibility(View.GONE);
				saleRentLayout.setVisibility(View.INVISIBLE);
				numberText.setTextSize(13);
				nameText.setTextSize(13);
				shouzubiText.setTextSize(13);
				zushoubiText.setTextSize(13);
				avgPriceText.setTextSize(13);
				avgRentText.setTextSize(13);
			}else{
				// Ranking layout: the four sale/rent comparison headers are removed, so only name,
				// price, month-on-month and year-on-year remain sortable.
				shouzubiLayout.setVisibility(View.GONE);
				zushoubiLayout.setVisibility(View.GONE);
				avgPriceLayout.setVisibility(View.GONE);
				avgRentLayout.setVisibility(View.GONE);						
			}	
			// saveVip uses swipeRefresh, which findViews looks up, so this call must stay after
			// it.
			saveVip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the base setup and then saveVip, which reloads or routes to purchase according to the
	 * current info.
	 */
	@Override
	public void initViews() {
		super.initViews();
		saveVip();
	}

	/**
	 * Finishes directly instead of calling the base back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Residential rankings with any price type but 3 (product 11, resale or rent) load without a
	 * permission check. Every other combination needs city permission. Without it, the list is
	 * hidden, the level cleared and purchase opened through openBuyData. With it, the spinner
	 * starts and the ranking loads. Example: product 22 with price type 2 and no permission for
	 * the city opens purchase and sends no request.
	 */
	void saveVip() {

		if (info.getProducttype() == 11
				&& info.getPricetype() != 3) {
			swipeRefresh.setVisibility(View.VISIBLE);
			// This free path does not start the spinner itself. On first entry, findViews has
			// already started it.
			requestRanking();
		} else {
			UserManager userManager = UserManager
					.getInstance(RegionRankingActivity.this);
			hasPermission = userManager.hasCityPermission(info.getCityCode());
			if (!hasPermission) {
				swipeRefresh.setVisibility(View.GONE);
				info.setLevel("");
				openBuyData(info, true);
			} else {
				swipeRefresh.setRefreshing(true);
				swipeRefresh.setVisibility(View.VISIBLE);
				requestRanking();
			}
		}

	}

	/**
	 * Starts the analytics page timer. onPause ends it under the same page name, so the two
	 * strings have to match.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			MobclickAgent.onPageStart("行政区列表页面"); // 统计页面	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads info from the intent, routes header and filter clicks to onClick, builds the list
	 * adapter and its item click rule, and prepares pull-to-refresh. If the intent has no "info"
	 * extra, getSerializableExtra yields null, the first info call throws, and the catch leaves
	 * the rest of the setup undone.
	 */
	private void findViews() {
		try {
			info = (BasicInfo) getIntent().getSerializableExtra("info");

			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			functionLayout = (LinearLayout) findViewById(R.id.ll_function);

			topLayout = (RelativeLayout) findViewById(R.id.ll_top);

			nameArrow = (ImageView) findViewById(R.id.iv_name);
			priceArrow = (ImageView) findViewById(R.id.iv_price);
			momArrow = (ImageView) findViewById(R.id.iv_mom);
			yoyArrow = (ImageView) findViewById(R.id.iv_yoy);

			nameLayout = (LinearLayout) findViewById(R.id.ll_name);
			priceLayout = (LinearLayout) findViewById(R.id.ll_price);
			momLayout = (LinearLayout) findViewById(R.id.ll_mom);
			yoyLayout = (LinearLayout) findViewById(R.id.ll_yoy);

			shouzubiLayout = (LinearLayout) findViewById(R.id.ll_shouzubi);
			zushoubiLayout = (LinearLayout) findViewById(R.id.ll_zushoubi);
			avgPriceLayout = (LinearLayout) findViewById(R.id.ll_avgprice);
			avgRentLayout = (LinearLayout) findViewById(R.id.ll_avgrent);
			shouzubiArrow = (ImageView) findViewById(R.id.iv_shouzubi);
			zushoubiArrow = (ImageView) findViewById(R.id.iv_zushoubi);
			avgPriceArrow = (ImageView) findViewById(R.id.iv_avgprice);
			avgRentArrow = (ImageView) findViewById(R.id.iv_avgrent);

			saleRentLayout = (LinearLayout) findViewById(R.id.ll_sale_rent);

			functionText = (TextView) findViewById(R.id.tv_function);
			functionArrow = (ImageView) findViewById(R.id.iv_function);
			saleRentArrow = (ImageView) findViewById(R.id.iv_sale_rent);
			saleRentText = (TextView) findViewById(R.id.tv_sale_rent);
			priceText = (TextView) findViewById(R.id.tv_price);

			// Housing flag 1 means the rent ranking, so the price header reads rent instead of
			// house price. FilterPopup relabels it the same way when it changes the flag.
			if (info.getHousingflag() == 1) {
				priceText.setText("租金");
			} else {
				priceText.setText("房价");
			}

			functionLayout.setOnClickListener(this);
			saleRentLayout.setOnClickListener(this);

			nameLayout.setOnClickListener(this);
			priceLayout.setOnClickListener(this);
			momLayout.setOnClickListener(this);
			yoyLayout.setOnClickListener(this);

			shouzubiLayout.setOnClickListener(this);
			zushoubiLayout.setOnClickListener(this);
			avgPriceLayout.setOnClickListener(this);
			avgRentLayout.setOnClickListener(this);

			updateTitles();

			// Created before the adapter so that the adapter is built around this list object.
			rankingItems = new ArrayList<RankingInfoData>();

			listView = (ListView) findViewById(R.id.main_content_ranking_id_listview);
			listView.setAdapter(new RankingListViewAdapter(rankingItems,
					RegionRankingActivity.this, isZushou, false, info));
			parser = new RankingParser();
			progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
			// Drill-down from a row into that district's or town's own screen, subject to
			// permission.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Ratio rankings have no drill-down, so clicks are ignored in that mode.
					if (!isZushou) {
						UserManager userManager = UserManager
								.getInstance(RegionRankingActivity.this);
						hasPermission = userManager.hasCityPermission(info.getCityCode());

						// Drill-down is allowed with city permission, or without it when the
						// clicked row's code equals, ignoring case, the district code of the
						// user's current location. In both modes, the row code is compared with
						// the location's district code.
						if (hasPermission
								|| rankingItems
										.get(position)
										.getmCode()
										.equalsIgnoreCase(
												LocationUtil
														.getInstance(RegionRankingActivity.this)
														.getCurrentLocation().getDistCode())) {

							// The clone, not this screen's info, receives price type 2 and the
							// row's code and name before being handed to the next screen.
							BasicInfo starterInfo = (BasicInfo) info.clone();
							starterInfo.setPricetype(2);
							if(isTownRank){
								starterInfo.setTownCode(rankingItems.get(position).getmCode());
								starterInfo.setTowname(rankingItems.get(position).getmKey());
								startActivityWithInfo(TownActivity.class, starterInfo);
							}else{
								starterInfo.setRegioncode(rankingItems.get(position).getmCode());
								starterInfo.setRegionname(rankingItems.get(position).getmKey());
								startActivityWithInfo(RegionActivity.class, starterInfo);
							}															
						} else {
							// The message names the clicked row, and town mode replaces it with a
							// generic town message. The positive button sends signed-out users to
							// login first and others to purchase.
							String content="查看"+rankingItems.get(position).getmKey()
									+ "数据，需要购买"+info.getCityName()+"或全国付费服务";
							if(isTownRank){
								content="查看乡镇数据，需购买"+info.getCityName()+"或全国付费服务";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(	RegionRankingActivity.this);
							builder.setTitle("没有权限");
							builder.setMessage(content).setCancelable(false)
									.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											if (! UserManager.getInstance(RegionRankingActivity.this)
													.isLoggedIn()) {
												openActivity(LoginActivity.class);
												return;
											}
											openBuyData(info, false);
										}
									}).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}
			});

			// The pull-to-refresh container. saveVip, the request callbacks and showEmpty toggle
			// its visibility and spinner.
			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_center);

			// 设置下拉进度的主题颜色
			swipeRefresh.setColorSchemeResources(
					android.R.color.holo_blue_light, android.R.color.white,
					android.R.color.holo_blue_light, android.R.color.white);

			// 下拉时触发刷新
			swipeRefresh
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull-to-refresh goes through requestCallPermission, which checks the
							// network and resets the sort arrows before reloading.
							requestCallPermission();
						}
					});
			// 刚进入页面就显示正在下拉的进度条
			swipeRefresh.setRefreshing(true);
			if (isTownRank) {
				resetSortIcons();
				priceArrow
						.setImageResource(R.drawable.ranking_order_down);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reload path for pull-to-refresh and the no-data refresh text. The no-data panel is hidden
	 * and the list shown before the network check. With a network, the arrows reset to the default
	 * order for the mode and the ranking is requested. Offline, only a toast appears and the
	 * spinner stops over the current, possibly empty, list.
	 */
	void requestCallPermission() {
		noDataLayout.setVisibility(View.GONE);
		swipeRefresh.setVisibility(View.VISIBLE);
		if (Util.isNetworkAvailable(RegionRankingActivity.this)) {
			if (isTownRank) {
				resetSortIcons();			
				priceArrow.setImageResource(R.drawable.ranking_order_down);
			} else {
				resetSortIcons();
				nameArrow.setImageResource(R.drawable.ranking_order_up);
			}
			swipeRefresh.setRefreshing(true);
			requestRanking();
		} else {
			ToastUtil.show(R.string.no_active_network);
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Maps info's codes to the two filter labels: product 11, 22 and 21 to residential, shops and
	 * office, and price type 1, 2 and 3 to rent, resale and new homes. Any other code leaves the
	 * previous label.
	 */
	private void updateTitles() {
		try {
			switch (info.getProducttype()) {
			case 11:
				functionText.setText("住宅");
				break;
			case 22:
				functionText.setText("商铺");
				break;
			case 21:
				functionText.setText("办公");
				break;
			default:
				break;
			}

			switch (info.getPricetype()) {
			case 1:
				saleRentText.setText("租金");
				break;
			case 2:
				saleRentText.setText("二手房");
				break;
			case 3:
				saleRentText.setText("新楼盘");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one asynchronous request for the ranking that info describes, and the callback hands
	 * the result to showRankingList, showEmpty or showError. Town mode adds the district code and
	 * urban types and caps rows for users without data permission. District mode stores sale and
	 * rent prices as well, which the ratio sorts read. Both branches choose statType the same way.
	 */
	public void requestRanking() {		
		try {
			if (isTownRank) {
				final RequestParams params = new RequestParams();
				params.put("apiKey", Util.getApiKey());				
				// The city code is sent lower-cased. A null city code throws here, and the catch
				// at the end only prints it, so no request is sent.
				params.put("city", info.getCityCode().toLowerCase());
				params.put("dist", info.getRegioncode());				
				// With price type 3, statType is newhaPrice. Otherwise housing flag + 1 picks it:
				// flag 0 gives 1, which is salePrice, and flag 1 gives 2, which is rentPrice. For
				// housing flag 3, payBack is then put under the same key, replacing the earlier
				// value in loopj's parameter map.
				if(info.getPricetype() == 3){
					params.put("statType", isCurrentTab(4));					
				}else{
					params.put("statType", isCurrentTab(info.getHousingflag() + 1));
				}				
				if(info.getHousingflag() == 3){
					params.put("statType", isCurrentTab(3));
				}							
				params.put("dataType", "month");
				params.put("urbanType", "1,2,4");
				params.put("propType", info.getProducttype());
				params.put("filter", 1);
				Network.sendRequestShowError(params,
						Network.RequestID.town_rank, new Network.ResultCallback() {
							@Override
							public void onResult(int responseCode,
									Object responseObj) {
								// Only code 200 is parsed as a ranking. Any other code is passed
								// to showError, which casts the response object to ErrorInfo.
								if (responseCode == 200) {
									TownInfoList townList = (TownInfoList) responseObj;
									// A null list, null rows and zero rows all lead to the no-data
									// panel.
									if (townList == null
											|| townList.getRows() == null
											|| townList.getRows().size() <= 0) {
										showEmpty();
										return;
									}
									noDataLayout.setVisibility(View.GONE);
									swipeRefresh.setVisibility(View.VISIBLE);
									ArrayList<RankingInfoData> rankingData = new ArrayList<RankingInfoData>();
									// The row cap depends on data permission for the current
									// product type and housing flag, not on the city permission
									// that saveVip checked.
									hasPermission = UserManager.getInstance(RegionRankingActivity.this).hasDataPermission(
											info.getCityCode(),
											info.getProducttype() + "",
											info.getHousingflag());
									// Example: without data permission, a 25-row response is cut
									// to its first 10 rows and the buy banner appears. With
									// permission, all 25 rows are kept and the banner is hidden.
									int showNum = townList.getRows().size();
									if (hasPermission) {
										toBuyLayout.setVisibility(View.GONE);
									} else {
										// 未购买服务时最多显示10条
										toBuyLayout.setVisibility(View.VISIBLE);
										if (showNum > 10) {
											showNum = 10;
										}
									}
									for (int i = 0; i < showNum; i++) {
										RankingInfoData data = new RankingInfoData();
										TownInfoItem townInfo = townList
												.getRows().get(i);
										// For towns these name-based sort letters are kept,
										// because the default town order is by price and does not
										// rewrite them.
										data.setSortLetters(SortLetterUtil
												.getSortLetters(townInfo.getTownName()));
										data.setmCode(townInfo.getTownCode());
										data.setmKey(townInfo.getTownName());
										// Rent values keep their decimals. Other values are cast
										// to int, which truncates toward zero, so 12345.8 is
										// stored as "12345".
										if(info.getHousingflag() == 1){
											data.setmPrice(townInfo.getData()+ "");
										}else{
											data.setmPrice( (int)townInfo.getData() + "");
										}										
										data.setmLike(townInfo.getLike() + "");
										data.setmLink(townInfo.getLink() + "");
										rankingData.add(data);
									}
									showRankingList(rankingData);
								} else {
									showError(responseObj);
								}
							}
						});
			} else {
				final RequestParams params = new RequestParams();
				params.put("apiKey", Util.getApiKey());				
				params.put("city", info.getCityCode().toLowerCase());				
				if(info.getPricetype() == 3){
					params.put("statType", isCurrentTab(4));					
				}else{
					params.put("statType", isCurrentTab(info.getHousingflag() + 1));
				}				
				if(info.getHousingflag() == 3){
					params.put("statType", isCurrentTab(3));
				}			
				params.put("dataType", "month");
				params.put("propType", info.getProducttype());
				params.put("filter", 1);
				Network.sendRequestShowError(params,
						Network.RequestID.districtrank, new Network.ResultCallback() {
							@Override
							public void onResult(int responseCode,
									Object responseObj) {
								if (responseCode == 200) {
									DistrictRankList quList = (DistrictRankList) responseObj;

									if (quList == null
											|| quList.getRows() == null
											|| quList.getRows().size() <= 0) {
										showEmpty();
										return;
									}
									noDataLayout.setVisibility(View.GONE);
									swipeRefresh.setVisibility(View.VISIBLE);
									ArrayList<RankingInfoData> rankingData = new ArrayList<RankingInfoData>();
									// District rows have no count cap, whatever the permission.
									for (int i = 0; i < quList.getRows().size(); i++) {
										RankingInfoData data = new RankingInfoData();
										DistrictRankItem townInfo = quList
												.getRows().get(i);
										// For districts, these name-based sort letters are
										// overwritten by sortByCode in showRankingList, which
										// derives them from the code instead.
										data.setSortLetters(SortLetterUtil.getSortLetters(townInfo.getDistName()));
										data.setmCode(townInfo.getDistCode());
										data.setmKey(townInfo.getDistName());
										if(info.getHousingflag() == 1){
											data.setmPrice(townInfo.getData()+ ""); 
										}else{
											data.setmPrice( (int)townInfo.getData() + ""); 
										}																																
										data.setmLike(townInfo.getLike() + "");
										data.setmLink(townInfo.getLink() + "");			
										// The sale price is truncated to an int, while the rent
										// keeps its decimals. The yield, ratio, sale and rent
										// sorts all read these two strings.
										data.setData(townInfo.getData() + "");
										data.setSaleprice((int) townInfo.getSalePrice() + "");
										data.setRentprice(townInfo.getRentPrice() + "");
										rankingData.add(data);
									}
									showRankingList(rankingData);
								} else {									
									showError(responseObj);
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 展现ListView
	private void showRankingList(ArrayList<RankingInfoData> rankingData) {
		// Puts fresh rows into the default order, keeps them as sortedList and copies them into
		// rankingItems, so the two are separate lists holding the same items.
		if (isTownRank) {
			// Default order: towns by price high to low, districts by code ascending. The arrows
			// set in findViews and requestCallPermission show this same order.
			sortedList = sortByPrice(rankingData, false);
		} else {
			sortedList = sortByCode(rankingData, true);
		}
		// Cleared and refilled rather than reassigned, because the adapter was built around this
		// list object.
		rankingItems.clear();
		rankingItems.addAll(sortedList);
		((RankingListViewAdapter) listView.getAdapter())
				.notifyDataSetChanged(rankingItems);
		progressView.stopProgress();
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Shows the no-data panel, empties the displayed rows and stops both progress indicators.
	 * sortedList keeps the previous rows, so a header click afterwards sorts and shows those
	 * earlier rows.
	 */
	private void showEmpty() {
		noDataLayout.setVisibility(View.VISIBLE);
		swipeRefresh.setVisibility(View.GONE);
		rankingItems.clear();
		((RankingListViewAdapter) listView.getAdapter())
				.notifyDataSetChanged(rankingItems);
		progressView.stopProgress();
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Shows the no-data panel and, when the response object is non-null, toasts its detail
	 * message. The object must be an ErrorInfo, or the cast throws. Unlike showEmpty, this leaves
	 * rankingItems and the swipe spinner state as they were.
	 */
	private void showError(Object responseObj) {
		noDataLayout.setVisibility(View.VISIBLE);
		swipeRefresh.setVisibility(View.GONE);
		ErrorInfo errorInfo = (ErrorInfo) responseObj;
		if (errorInfo != null) {
			ToastUtil.show(errorInfo.getDetail());
		}
		progressView.stopProgress();
	}

	// 根据Code排序
	private ArrayList<RankingInfoData> sortByCode(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Sorts rankingList in place by code string and returns the same list, while null or empty
		// input comes back untouched. Codes compare as strings, so ascending puts "100" before
		// "99". First, each item gets Jm set to its code and its sort letters set to the first
		// character upper-cased, or to "#" when that character is not a letter: "a12" gives "A"
		// and "110101" gives "#".
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			// An empty code throws in this loop, and the inner catch ends the pass there, so later
			// items keep their old sort letters while the sort still runs.
			try {
				for (int i = 0; i < rankingList.size(); i++) {
					String jm = rankingList.get(i).getmCode();
					RankingInfoData rankingData = rankingList.get(i);
					rankingData.setJm(jm);
					String firstStr = jm.substring(0, 1).toUpperCase();
					if (firstStr.matches("[A-Z]")) {
						rankingList.get(i).setSortLetters(
								firstStr.toUpperCase());
					} else {
						rankingList.get(i).setSortLetters("#");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Collections.sort is stable, here and in the sorts below, so items that compare equal
			// keep their previous relative order.
			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					if (ascending) {
						return rankingInfoData1.getmCode().compareTo(
								rankingInfoData2.getmCode());
					} else {
						return rankingInfoData2.getmCode().compareTo(
								rankingInfoData1.getmCode());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 根据价格排序
	private ArrayList<RankingInfoData> sortByPrice(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Parses mPrice as a double so the order is numeric: ascending puts "9800" before "12000",
		// which a string comparison would reverse. A price that Double.valueOf cannot parse, such
		// as an empty string, throws from the comparator. The catch prints it, and the list is
		// returned in whatever order the sort left it.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					if (ascending) {
						return Double.valueOf(rankingInfoData1.getmPrice()).compareTo(
								Double.valueOf(rankingInfoData2.getmPrice()));
					} else {
						return Double.valueOf(rankingInfoData2.getmPrice()).compareTo(
								Double.valueOf(rankingInfoData1.getmPrice()));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 环比
	private ArrayList<RankingInfoData> sortByLink(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Month-on-month values may carry a percent sign and spaces, which are stripped before
		// parsing, so " -1.5% " becomes -1.5 and an empty value counts as 0. Anything else that
		// Double.valueOf cannot parse ends the sort through the catch.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String link1 = rankingInfoData1.getmLink()
							.replace("%", "").trim();
					String link2 = rankingInfoData2.getmLink()
							.replace("%", "").trim();
					Double v1 = 0d;
					Double v2 = 0d;
					if (!"".equals(link1)) {
						v1 = Double.valueOf(link1);
					}
					if (!"".equals(link2)) {
						v2 = Double.valueOf(link2);
					}
					if (ascending) {
						return v1.compareTo(v2);

					} else {
						return v2.compareTo(v1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 按售价除以租金再除以12的结果排序
	private ArrayList<RankingInfoData> sortByYield(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Each key is sale price / rent / 12, rounded to a whole number: sale 60000 and rent 50
		// give 60000 / 50 / 12 = 100. Rounding makes close values tie, so 100.2 and 99.6 both
		// become 100 and keep their prior order. A zero rent with a positive sale gives Infinity,
		// which Math.round turns into Long.MAX_VALUE, so such rows go last in ascending order.
		// Zero over zero is NaN, which rounds to 0.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);

				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String saleprice1 = rankingInfoData1.getSaleprice();
					String rentprice1 = rankingInfoData1.getRentprice();
					Double sale1 = Util.parseDouble(saleprice1);
					Double rent1 = Util.parseDouble(rentprice1);
					Long yield1 = Math.round(sale1 / rent1 / 12);

					String saleprice2 = rankingInfoData2.getSaleprice();
					String rentprice2 = rankingInfoData2.getRentprice();
					Double sale2 = Util.parseDouble(saleprice2);
					Double rent2 = Util.parseDouble(rentprice2);
					Long yield2 = Math.round(sale2 / rent2 / 12);

					if (ascending) {
						return yield1.compareTo(yield2);
					} else {
						return yield2.compareTo(yield1);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 按售价除以租金的结果排序
	private ArrayList<RankingInfoData> sortByPriceRatio(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Same as the yield sort but without dividing by 12: sale 60000 and rent 50 give a key of
		// 1200. Rounding and the zero-rent cases behave the same way.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String saleprice1 = rankingInfoData1.getSaleprice();
					String rentprice1 = rankingInfoData1.getRentprice();

					Double sale1 = Util.parseDouble(saleprice1);
					Double rent1 = Util.parseDouble(rentprice1);

					Long ratio1 = Math.round(sale1 / rent1);

					String saleprice2 = rankingInfoData2.getSaleprice();
					String rentprice2 = rankingInfoData2.getRentprice();

					Double sale2 = Util.parseDouble(saleprice2);
					Double rent2 = Util.parseDouble(rentprice2);

					Long ratio2 = Math.round(sale2 / rent2);

					if (ascending) {
						return ratio1.compareTo(ratio2);
					} else {
						return ratio2.compareTo(ratio1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 根据售价排序
	private ArrayList<RankingInfoData> sortBySalePrice(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Only the parsed sale prices decide the order, with no rounding, so 9800.4 sorts before
		// 9800.6.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String saleprice1 = rankingInfoData1.getSaleprice();
					String rentprice1 = rankingInfoData1.getRentprice();
					Double sale1 = Util.parseDouble(saleprice1);
					Double rent1 = Util.parseDouble(rentprice1);

					String saleprice2 = rankingInfoData2.getSaleprice();
					String rentprice2 = rankingInfoData2.getRentprice();
					Double sale2 = Util.parseDouble(saleprice2);
					Double rent2 = Util.parseDouble(rentprice2);

					if (ascending) {
						return sale1.compareTo(sale2);
					} else {
						return sale2.compareTo(sale1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 根据租金排序
	private ArrayList<RankingInfoData> sortByRentPrice(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Only the parsed rent values decide the order. Rent keeps its decimals from
		// requestRanking, so close rents such as 35.2 and 35.8 do not tie.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}

			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String saleprice1 = rankingInfoData1.getSaleprice();
					String rentprice1 = rankingInfoData1.getRentprice();
					Double sale1 = Util.parseDouble(saleprice1);
					Double rent1 = Util.parseDouble(rentprice1);

					String saleprice2 = rankingInfoData2.getSaleprice();
					String rentprice2 = rankingInfoData2.getRentprice();
					Double sale2 = Util.parseDouble(saleprice2);
					Double rent2 = Util.parseDouble(rentprice2);

					if (ascending) {
						return rent1.compareTo(rent2);
					} else {
						return rent2.compareTo(rent1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	// 同比
	private ArrayList<RankingInfoData> sortByLike(
			ArrayList<RankingInfoData> rankingList, final boolean ascending) {
		// Year-on-year counterpart of sortByLink, with the same percent stripping and empty-as-0
		// rule, but parsing goes through Util.parseDouble instead of Double.valueOf.
		try {
			if (rankingList == null || rankingList.size() == 0) {
				return rankingList;
			}
			Collections.sort(rankingList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return compareItems((RankingInfoData) arg0,
							(RankingInfoData) arg1);
				}

				public int compareItems(RankingInfoData rankingInfoData1,
										RankingInfoData rankingInfoData2) {
					String like1 = rankingInfoData1.getmLike().replace("%", "")
							.trim();
					String like2 = rankingInfoData2.getmLike().replace("%", "")
							.trim();
					Double v1 = 0d;
					Double v2 = 0d;
					if (!"".equals(like1)) {
						v1 = Util.parseDouble(like1);
					}
					if (!"".equals(like2)) {
						v2 = Util.parseDouble(like2);
					}
					if (ascending) {
						return v1.compareTo(v2);
					} else {
						return v2.compareTo(v1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}

	/**
	 * Ends the analytics page that onResume started, under the same name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("行政区列表页面");
	}

	/**
	 * Drop-down menu under the top bar that lists currentItems. popupMode decides whether the
	 * chosen position changes product type (mode 0) or price type (mode 1). A choice updates info
	 * and its labels, then reloads the ranking with the arrows reset and the name arrow pointing
	 * up.
	 */
	public class FilterPopup {

		private PopupWindow popupWindow;

		public FilterPopup(Context context) {
			try {
				LayoutInflater layoutFactory = LayoutInflater.from(context);
				LinearLayout linearLayout = (LinearLayout) layoutFactory
						.inflate(R.layout.popmenu, null);
				ListView listView = (ListView) linearLayout
						.findViewById(R.id.lv_select);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Dismissing first also fires the dismiss listener, which restores the
						// white labels and down arrows before any dialog or toast below appears.
						hide();
						switch (popupMode) {
							case 0: // 类型筛选：住宅、商铺、办公
								// The current price-type label, used only in the permission
								// dialogs of this mode.
								String title = "二手房";
								switch (info.getPricetype()) {
									case 1:
										title = "租金";
										break;
									case 2:
										title = "二手房";
										break;
									case 3:
										title = "新楼盘";
										break;
									default:
										break;
								}
								switch (position) {
									case 0: // 住宅

										info.setProducttype(11);
										functionText.setText("住宅");								
										MobclickAgent.onEvent(RegionRankingActivity.this,
												"201044");
										break;
									case 1: // 商铺

										// Permission is checked with info's product type as it
										// stands, which is the type selected before this choice,
										// because producttype is set to 22 only after the checks
										// pass.
										UserManager userManager = UserManager
												.getInstance(RegionRankingActivity.this);
										hasPermission = userManager.hasDataPermission(
												info.getCityCode(),
												info.getProducttype() + "",
												info.getHousingflag());
										if (!hasPermission) {
											AlertDialog.Builder builder = new AlertDialog.Builder(RegionRankingActivity.this);
											builder.setTitle("没有权限");

											String cityName = info.getCityName();

											String content = "查看" + cityName + "行政区[" + "商铺" + "]" + title +"数据，需要购买"+info.getCityName()+"或全国付费服务";													
											if(isTownRank){
												content = "查看乡镇数据，需购买"+info.getCityName()+"或全国付费服务";
											}
											builder.setMessage(content).setCancelable(false)
													.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															if (!UserManager.getInstance(RegionRankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
																return;
															}
															openBuyData(info, false);
														}
													}).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													dialog.cancel();
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
											return;
										}
										// Price type 3 has no shop data, so the choice is refused
										// with a toast. In that state, onClick lists only the
										// residential row anyway.
										if(info.getPricetype() == 3 ){
											ToastUtil.show("暂无商铺新楼盘数据");
											return;
										}
										info.setProducttype(22);
										functionText.setText("商铺");
										
										MobclickAgent.onEvent(RegionRankingActivity.this,
												"201046");
										break;
									case 2: // 办公
										userManager = UserManager
												.getInstance(RegionRankingActivity.this);
										hasPermission = userManager.hasDataPermission(
												info.getCityCode(),
												info.getProducttype() + "",
												info.getHousingflag());
										if (!hasPermission) {
											AlertDialog.Builder builder = new AlertDialog.Builder(RegionRankingActivity.this);
											builder.setTitle("没有权限");

											String cityName = info.getCityName();
											String content = "查看" + cityName + "行政区[" + "办公" + "]"+title+"数据，需要购买"+cityName+"或全国付费服务";
											if(isTownRank){
												content = "查看乡镇数据，需购买"+info.getCityName()+"或全国付费服务";
											}
											builder.setMessage(content).setCancelable(false)
													.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															if (!UserManager.getInstance(RegionRankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
																return;
															}
															openBuyData(info,false);
														}
													}).setNegativeButton("    取消    ",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													dialog.cancel();
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
											return;
										}
										if(info.getPricetype() == 3 ){
											ToastUtil.show("暂无办公新楼盘数据");
											return;
										}
										info.setProducttype(21);
										functionText.setText("办公");
										
										MobclickAgent.onEvent(RegionRankingActivity.this,"201045");
										break;
									default:
										break;
								}
								// Mode 0 reloads only through saveVip and then returns, so the
								// trailing requestRanking below runs only for mode 1.
								updateTitles();
								saveVip();
								resetSortIcons();
								nameArrow.setImageResource(R.drawable.ranking_order_up);
								return;
							case 1: // 租售类型筛选：二手房、新楼盘、租金
								// Reused here to hold the product-type label, which the new-homes
								// permission dialog shows.
								title = "二手房";
								int typeId = info.getProducttype();
								switch (typeId) {
									case 11: // 住宅
										title = "住宅";
										break;
									case 22: // 商铺
										title = "商铺";
										break;
									case 21: // 办公
										title = "办公";
										break;
								}
								switch (position) {
									case 0: // 二手房

										// Resale: price type 2 with housing flag 0, so
										// requestRanking asks for salePrice and shows whole-number
										// prices.
										info.setPricetype(2);
										info.setHousingflag(0);
										saleRentText.setText("二手房");								
										priceText.setText("房价");
										
										MobclickAgent.onEvent(RegionRankingActivity.this,"201047");
										break;
									case 1: // 新楼盘

										UserManager userManager = UserManager.getInstance(RegionRankingActivity.this);
										// Checked with the product type and housing flag from
										// before this choice. Coming from rent, for example, the
										// flag is still 1.
										hasPermission = userManager.hasDataPermission(
												info.getCityCode(),
												info.getProducttype() + "",
												info.getHousingflag());										
										if (!hasPermission) {
											AlertDialog.Builder builder = new AlertDialog.Builder(	RegionRankingActivity.this);
											builder.setTitle("没有权限");
											String cityName = info.getCityName();
											String content = "查看" + cityName + "行政区[" + title + "]新楼盘数据，需要购买"+cityName+"或全国付费服务";
											if(isTownRank){
												content = "查看乡镇数据，需购买"+info.getCityName()+"或全国付费服务";
											}
											builder.setMessage(content).setCancelable(false)
													.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															if (!UserManager.getInstance(RegionRankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
																return;
															}
															openBuyData(info, false);
														}
													}).setNegativeButton("    取消    ",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													dialog.cancel();
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
											return;
										}

										// New-home data is residential only, so any other product
										// type is switched to 11, together with its label.
										if(info.getProducttype() != 11){
											info.setProducttype(11);
											functionText.setText("住宅");
										}
										
										// Price type 3 makes requestRanking ask for newhaPrice,
										// whatever the housing flag.
										info.setPricetype(3);
										info.setHousingflag(0);
										saleRentText.setText("新楼盘");										
										MobclickAgent.onEvent(RegionRankingActivity.this,"201048");
										priceText.setText("房价");
										break;
									case 2: // 租金
										// Housing flag 1 makes requestRanking ask for rentPrice
										// and keep decimal values.
										info.setPricetype(1);
										info.setHousingflag(1);
										saleRentText.setText("租金");										
										priceText.setText("租金");
										MobclickAgent.onEvent(RegionRankingActivity.this,"201049");
										break;
									default:
										break;
								}
								// saveVip may already send a request here, and the requestRanking
								// after this switch sends another. That second request is sent
								// even when saveVip routed to purchase instead.
								saveVip();
								swipeRefresh.setRefreshing(true);
								break;
							default:
								break;
						}
						updateTitles();
						requestRanking();
						resetSortIcons();
						nameArrow.setImageResource(R.drawable.ranking_order_up);
					}
				});

				// A new adapter for each popup, reading whichever currentItems array onClick
				// chose.
				popupAdapter = new TypeAdapter();
				listView.setAdapter(popupAdapter);

				// Full width, with a height that wraps its rows.
				popupWindow = new PopupWindow(linearLayout,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Gives the window a background drawable. Older PopupWindow versions dismiss on
				// outside touches and the back key only when one is set.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						functionText.setTextColor(getResources().getColor(
								R.color.white));
						saleRentText.setTextColor(getResources().getColor(
								R.color.white));
						functionArrow.setImageResource(R.drawable.ranking_down);
						saleRentArrow.setImageResource(R.drawable.ranking_down);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the window below the given view, then makes it focusable and outside-touchable.
		 * update() applies these two flags to the window that is already showing.
		 */
		public void showAt(View top) {
			try {
				popupWindow.showAsDropDown(top);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void hide() {
			popupWindow.dismiss();
		}

		/**
		 * Reads the outer currentItems on each call, so it must be set before the popup is built,
		 * as onClick does.
		 */
		class TypeAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return currentItems.length;
			}

			@Override
			public Object getItem(int index) {
				return index;
			}

			@Override
			public long getItemId(int index) {
				return index;
			}

			@Override
			public View getView(int position, View convertView,
								ViewGroup container) {
				View view = convertView;
				// Only new rows are inflated, using the activity's inflater from findViews.
				// Recycled rows reuse the holder stored in their tag.
				if (view == null) {
					view = inflater.inflate(R.layout.listview_item, null);

					TypeViewHolder viewHolder = new TypeViewHolder();
					viewHolder.titleView = (TextView) view
							.findViewById(R.id.title);

					view.setTag(viewHolder);
				}
				TypeViewHolder holder = (TypeViewHolder) view.getTag();

				holder.titleView.setText(currentItems[position]);
				return view;
			}
		}

		class TypeViewHolder {
			TextView titleView;
		}
	}

	/**
	 * Passes every click to BuyActivity first, then handles the views registered here. Each sort
	 * header needs data permission for the current city, product type and housing flag. Without
	 * it, a cancel-only dialog appears and nothing is sorted.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		UserManager userManager;
		switch (v.getId()) {
			case R.id.ll_sale_rent: // 租售类型筛选：二手房、新楼盘、租金
				// Mode 1 lists resale, new homes and rent. The header stays highlighted until the
				// popup's dismiss listener resets it.
				popupMode = 1;
				saleRentArrow.setImageResource(R.drawable.all_down);
				saleRentText.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				currentItems = saleRentItems;
				functionPopup = new FilterPopup(this);
				functionPopup.showAt(topLayout);
				break;
			case R.id.ll_function: // 类型筛选：住宅、商铺、办公
				popupMode = 0;
				// New-home rankings offer only residential, so the type menu shrinks to that
				// single row.
				if (info.getPricetype() == 3) {
					currentItems = residentialOnly;
				} else {
					currentItems = functionItems;
				}
				functionArrow.setImageResource(R.drawable.all_down);
				functionText.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				functionPopup = new FilterPopup(this);
				functionPopup.showAt(topLayout);
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_name:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				// The arrow shows the new direction, since the flag is flipped right after and
				// down means descending. Example: nameSortAsc starts true, so the first click
				// shows down and sorts codes descending.
				resetSortIcons();
				if (nameSortAsc) {
					nameArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					nameArrow.setImageResource(R.drawable.ranking_order_up);
				}
				nameSortAsc = !nameSortAsc;

				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				// sortByCode sorts sortedList in place and returns it, so sortedList is reordered
				// even though the result is not assigned back. Before any data has loaded,
				// sortedList is null, nothing is added and the adapter is told about an empty
				// list.
				ArrayList<RankingInfoData> sortedItems = sortByCode(sortedList,
						nameSortAsc);
				if (sortedItems != null) {
					rankingItems.addAll(sortedItems);
				}
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_price:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				resetSortIcons();
				// In town mode the list starts price-descending while priceSortAsc is still true.
				// The first click here flips the flag to false and sorts descending again.
				if (priceSortAsc) {
					priceArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					priceArrow.setImageResource(R.drawable.ranking_order_up);
				}
				priceSortAsc = !priceSortAsc;

				sortedList = sortByPrice(sortedList, priceSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				// With no loaded data, this returns after clearing rankingItems and before
				// notifying the adapter.
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_mom:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				// Same flow as the price header, but ordered by month-on-month change. momSortAsc
				// starts false, so the first click sorts ascending.
				resetSortIcons();
				if (momSortAsc) {
					momArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					momArrow.setImageResource(R.drawable.ranking_order_up);
				}
				momSortAsc = !momSortAsc;

				sortedList = sortByLink(sortedList, momSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_yoy:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				// Year-on-year version of the same flow, and its first click also sorts ascending.
				resetSortIcons();
				if (yoySortAsc) {
					yoyArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					yoyArrow.setImageResource(R.drawable.ranking_order_up);
				}
				yoySortAsc = !yoySortAsc;

				sortedList = sortByLike(sortedList, yoySortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_shouzubi:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				resetSortIcons();
				if (shouzubiSortAsc) {
					shouzubiArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					shouzubiArrow.setImageResource(R.drawable.ranking_order_up);
				}
				shouzubiSortAsc = !shouzubiSortAsc;

				// This column is ordered by the yield key sale / rent / 12, rounded (see
				// sortByYield).
				sortedList = sortByYield(sortedList, shouzubiSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_zushoubi:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				resetSortIcons();
				if (zushoubiSortAsc) {
					zushoubiArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					zushoubiArrow.setImageResource(R.drawable.ranking_order_up);
				}
				zushoubiSortAsc = !zushoubiSortAsc;

				// This column is ordered by the plain sale / rent ratio, rounded.
				sortedList = sortByPriceRatio(sortedList, zushoubiSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_avgprice:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				resetSortIcons();
				if (avgPriceSortAsc) {
					avgPriceArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					avgPriceArrow.setImageResource(R.drawable.ranking_order_up);
				}
				avgPriceSortAsc = !avgPriceSortAsc;

				// Ordered by sale price alone. The first click sorts ascending.
				sortedList = sortBySalePrice(sortedList, avgPriceSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_avgrent:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "", info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegionRankingActivity.this);
					builder.setMessage("购买服务后才能使用排序功能")
							.setCancelable(false)
							.setPositiveButton("    取消    ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				resetSortIcons();
				if (avgRentSortAsc) {
					avgRentArrow.setImageResource(R.drawable.ranking_order_down);
				} else {
					avgRentArrow.setImageResource(R.drawable.ranking_order_up);
				}
				avgRentSortAsc = !avgRentSortAsc;

				// Ordered by rent alone. The first click sorts ascending.
				sortedList = sortByRentPrice(sortedList, avgRentSortAsc);
				if (rankingItems == null) {
					rankingItems = new ArrayList<RankingInfoData>();
				}
				rankingItems.clear();
				if (sortedList == null) {
					return;
				}
				rankingItems.addAll(sortedList);
				((RankingListViewAdapter) listView.getAdapter())
						.notifyDataSetChanged(rankingItems);
				break;
			case R.id.ll_tobuy:
				userManager = UserManager.getInstance(RegionRankingActivity.this);
				// With data permission, the banner click does nothing. Without it, a purchase
				// dialog opens whose message names town rankings.
				hasPermission = userManager.hasDataPermission(info.getCityCode(),
						info.getProducttype() + "",info.getHousingflag());
				if (!hasPermission) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RegionRankingActivity.this);
					builder.setTitle("没有权限");									
					String content = "查看乡镇排行数据，需购买"+info.getCityName()+"或全国付费服务";
					builder.setMessage(content).setCancelable(false)
							.setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									if (!UserManager.getInstance(RegionRankingActivity.this).isLoggedIn()) {
										openActivity(LoginActivity.class);
										return;
									}
									openBuyData(info, false);
								}
							}).setNegativeButton("    取消    ",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
				return;
			// The refresh text in the no-data panel reloads through the same path as
			// pull-to-refresh.
			case R.id.tv_refresh:
				requestCallPermission();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets all eight header arrows to the neutral icon, and callers then mark the active column.
	 * Only icons change, and the sort flags keep their values.
	 */
	void resetSortIcons() {
		nameArrow.setImageResource(R.drawable.sort);
		priceArrow.setImageResource(R.drawable.sort);
		momArrow.setImageResource(R.drawable.sort);
		yoyArrow.setImageResource(R.drawable.sort);
		shouzubiArrow.setImageResource(R.drawable.sort);
		zushoubiArrow.setImageResource(R.drawable.sort);
		avgPriceArrow.setImageResource(R.drawable.sort);
		avgRentArrow.setImageResource(R.drawable.sort);
	}
	
	/**
	 * Maps a stat code to the statType request value: 1 gives salePrice, 2 rentPrice, 3 payBack
	 * and 4 newhaPrice. Any other number, such as 0 or 6, falls back to salePrice.
	 */
	String isCurrentTab(int currentTab){		
		if (currentTab == 1) {
			return "salePrice";
		} else if (currentTab == 2) {
			return "rentPrice";
		}else if (currentTab == 3) {
			return "payBack";
		}else if (currentTab == 4) {
			return "newhaPrice";
		}
		return "salePrice";
	}

}
