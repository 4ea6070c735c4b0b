/*
 * Shows a nationwide list of city price rankings that can be switched between property kinds and
 * between resale, new-build and rent figures, and sorted by several columns. The query state lives
 * in info. requestCallPermission turns it into a signed HTTP request, and the reply is parsed into
 * RankingInfoData rows, cached, and handed to showList. showList sorts the rows, trims them and
 * copies them into dataList, the list the adapter was built with. Column clicks in onClick re-sort
 * displayList and copy it back into dataList. Whether the user has paid, re-read from UserManager
 * before most decisions, gates sorting, non-default menu choices and how many rows appear.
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
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.citylist.MyLetterAlistView;
import cn.ixrelia.creprice.tmp.ProgressView;
import cn.ixrelia.creprice.tmp.RankingInfoData;
import cn.ixrelia.creprice.tmp.RankingListViewAdapter;
import cn.ixrelia.creprice.tmp.RankingParser;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 全部城市排名界面
 */
public class RankingActivity extends BuyActivity {

	/**
	 * Used by MenuAdapter to inflate popup menu rows; obtained in findViews.
	 */
	private LayoutInflater inflater;

	private LinearLayout nameLayout;
	private ImageView nameIcon;

	private LinearLayout priceLayout;
	private ImageView priceIcon;
	private LinearLayout momLayout;
	private ImageView momIcon;
	private LinearLayout yoyLayout;
	private ImageView yoyIcon;

	private LinearLayout shouzubiLayout;
	private ImageView shouzubiIcon;
	private LinearLayout avgPriceLayout;
	private ImageView avgPriceIcon;
	private LinearLayout avgRentLayout;
	private ImageView avgRentIcon;

	private ListView listView;
	private RankingParser parser;
	/**
	 * The list passed to RankingListViewAdapter when it is built; its contents are cleared and
	 * refilled on each update, and row taps index into it.
	 */
	private ArrayList<RankingInfoData> dataList;
	private RankingListViewAdapter rankingAdapter;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Current query: city, product type (11, 21 and 22 are shown as 住宅, 办公 and 商铺 by
	 * updateTitles), price type (1 rent, 2 resale, 3 new-build) and housing flag. onCreate
	 * replaces this default with the intent extra or a location-based query.
	 */
	private BasicInfo info = new BasicInfo();
	private ProgressView progressView;

	/**
	 * Set from the intent extra isZushou in onCreate; it picks the rental column set and is passed
	 * to the adapter.
	 */
	private boolean isRental = false; // 租售

	private LinearLayout saleRentLayout; // 二手房 新楼盘 租金 切换
	private LinearLayout functionLayout; // 住宅 商铺 办公 切换

	/**
	 * Each direction flag records the order currently shown for its column. onClick flips the flag
	 * before sorting, so a column whose flag starts false is sorted ascending on its first click,
	 * and the name column descending.
	 */
	private boolean nameAscending = true;
	private boolean priceAscending = true;
	private boolean momAscending = false;

	private String[] housingOnlyItems = { "住宅" }; // 新楼盘只有住宅
	private String[] saleProductItems = { "住宅", "商铺", "办公" };
	private String[] saleRentItems = { "二手房", "新楼盘", "租金" };
	/**
	 * Points at one of the three arrays above. onClick sets it just before building a
	 * FunctionPopup, and MenuAdapter reads it on every getCount and getView.
	 */
	private String[] menuItems; // 选择菜单的合集

	private TextView functionText; // 功能下拉 菜单 bt
	private TextView saleRentText; // 租售 下拉菜单 bt
	private FunctionPopup functionPopup;
	private BaseAdapter menuAdapter;

	/**
	 * 0 means the popup lists product types and 1 means it lists sale/rent types; the popup's item
	 * handler branches on it.
	 */
	private int functionIndex = 0; // 记录点击的 下拉 位置

	private ImageView functionArrow;
	private ImageView saleRentArrow; // 小三角

	private boolean yoyAscending = false; // 默认降序

	private TextView shouzubiText;
	private TextView avgPriceText;
	private TextView avgRentText;

	private TextView priceText; // 房价

	/**
	 * Last list produced by showList or by a column sort; for unpaid users it holds at most the
	 * 15-row window. Sort clicks reorder this list and copy it into dataList.
	 */
	private ArrayList<RankingInfoData> displayList; // 排序后的列表

	private boolean shouzubiAscending = false;
	private boolean avgPriceAscending = false;
	private boolean avgRentAscending = false;

	private enum SortField {
		name, shouzubi, avgprice, avgrent
	}

	/**
	 * Only name and the three rental columns are tracked here. showList re-applies this field's
	 * order whenever new data arrives, and onResume shows the letter bar only while it is name.
	 */
	private SortField sortField = SortField.name;

	private LinearLayout buyLayout; // 解锁更多
	private LinearLayout topLayout; // 顶部布局
	/**
	 * Cached result of UserManager.isPaid(), re-read before most checks so that a purchase made
	 * since the last check takes effect on the next action.
	 */
	private boolean paid; // 用户是否购买商品

	private TextView numberText;
	private TextView nameText;

	private MyLetterAlistView letterListView;

	/**
	 * Scroll target written by showList. The local variable of the same name inside showList holds
	 * the current city's index instead.
	 */
	int selection = 7;

	/**
	 * Builds the query from the intent or from the current location, binds views, chooses the
	 * rental or sale column set, then starts loading through saveVip. Any exception is printed and
	 * swallowed, which can leave the screen partly set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// A missing extra yields null here, and the fallback below builds a residential resale
			// query for the located city and district.
			info = (BasicInfo) getIntent().getSerializableExtra("info");
			if (null == info) {
				info = new BasicInfo();
				info.setCityCode(LocationUtil.getInstance(this).getLocation().getCityCode());
				info.setCityName(LocationUtil.getInstance(this).getLocation().getCityName());
				info.setRegioncode(LocationUtil.getInstance(this).getLocation().getDistCode());
				info.setRegionname(LocationUtil.getInstance(this).getLocation().getDistName());
				info.setHousingflag(0); // 默认是 二手房
				info.setPricetype(2);
				info.setProducttype(11); // 默认是 住宅
			}
			setContentView(R.layout.activity_ranking);

			super.onCreate(savedInstanceState);

			MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式

			// Read before findViews, because findViews passes isRental into the adapter
			// constructor.
			isRental = getIntent().getBooleanExtra("isZushou", false);
			findViews();

			letterListView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
			letterListView.setOnTouchingLetterChangedListener(new LetterListener());
			letterListView.setColor(getResources().getColor(R.color.new_blue));

			// The letter index bar is only offered to paying users, so it stays hidden otherwise.
			paid = UserManager.getInstance(this).isPaid();
			if (!paid) {
				letterListView.setVisibility(View.INVISIBLE);
			}

			numberText = (TextView) findViewById(R.id.tv_number);
			nameText = (TextView) findViewById(R.id.tv_name);
			shouzubiText = (TextView) findViewById(R.id.tv_shouzubi);
			avgPriceText = (TextView) findViewById(R.id.tv_avgprice);
			avgRentText = (TextView) findViewById(R.id.tv_avgrent);

			buyLayout = (LinearLayout) findViewById(R.id.ll_tobuy);
			buyLayout.setOnClickListener(this);

			// Rental mode replaces the price, month-on-month and year-on-year columns with the
			// three rental columns. It also hides the sale/rent switch and forces price type 1, so
			// later requests ask for rent data.
			if (isRental) { // 租售
				priceLayout.setVisibility(View.GONE);
				momLayout.setVisibility(View.GONE);
				yoyLayout.setVisibility(View.GONE); // 同比

				saleRentLayout.setVisibility(View.INVISIBLE);

				numberText.setTextSize(13);
				nameText.setTextSize(13);
				shouzubiText.setTextSize(13);
				avgPriceText.setTextSize(13);
				avgRentText.setTextSize(13);

				// With product 11, price type 1 keeps saveVip on its path that loads data without
				// a payment check.
				info.setPricetype(1);

			} else {
				// Sale mode hides the rental-only columns; the price, month-on-month and
				// year-on-year columns stay visible.
				shouzubiLayout.setVisibility(View.GONE);;
				avgPriceLayout.setVisibility(View.GONE);;
				avgRentLayout.setVisibility(View.GONE);;

			}

			// Must run after findViews, because saveVip uses refreshLayout, which findViews looks
			// up.
			saveVip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills each row's name, jm and sortLetters from its key and code, sorts the list in place by
	 * mCode and returns the same list. sortLetters is the upper-cased first character of mCode, or
	 * # when that is not A to Z; for example, a code starting with b gives B. Null or empty input
	 * is returned unchanged.
	 */
	private ArrayList<RankingInfoData> sortByName(ArrayList<RankingInfoData> list, final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			try {
				// If a code is empty, substring throws and the inner catch ends labelling at that
				// row; the sort below still runs.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setName(list.get(i).getmKey());
					String pinyin = list.get(i).getmCode();
					list.get(i).setJm(pinyin);
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						list.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						list.get(i).setSortLetters("#");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Collections.sort(list, new Comparator() { // 按照首字母排序
				public int compare(Object o1, Object o2) {
					return this.compareNames((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareNames(RankingInfoData o1, RankingInfoData o2) {

					// String.compareTo is case-sensitive, so in ascending order upper-case codes
					// sort before lower-case ones.
					if (ascending)
						return o1.getmCode().compareTo(o2.getmCode());
					else
						return o2.getmCode().compareTo(o1.getmCode());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Closes the manual page-duration record that onResume opens with onPageStart.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看全国页面");
	}

	/**
	 * 返回键直接关闭页面
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so any back handling in the base classes is skipped.
		finish();
	}

	/**
	 * 重写初始化
	 */
	@Override
	public void initViews() {
		super.initViews();

		// Only paying users start a request from here; for other users, loading is decided by
		// saveVip.
		paid = UserManager.getInstance(this).isPaid();
		if (paid) {
			requestCallPermission();
		}

	}

	/**
	 * 加载数据
	 */
	void saveVip() {

		// Decides how the current query is loaded. Paid state is refreshed first so that a recent
		// purchase is honoured.
		paid = UserManager.getInstance(this).isPaid();
		// Product 11 with price type 1 or 2 (residential rent or resale) is open to all users, so
		// the request starts without a payment check.
		if ((info.getProducttype() == 11) && (info.getPricetype() != 3)) {
			refreshLayout.setRefreshing(true);
			refreshLayout.setVisibility(View.VISIBLE);
			requestCallPermission();
			return;
		}
		// For unpaid users on any other query, the list is hidden, the level is blanked and the
		// base class's openBuyDataWithCity is called with the current query instead of fetching.
		if (!paid) {
			refreshLayout.setVisibility(View.GONE);
			info.setLevel("");
			openBuyDataWithCity(info, true, false);
		} else {
			refreshLayout.setRefreshing(true);
			refreshLayout.setVisibility(View.VISIBLE);
			requestCallPermission();
		}
	}

	/**
	 * Looks up views, wires click listeners, builds the adapter around dataList, and sets up row
	 * taps and pull-to-refresh. It reads info and isRental, so onCreate must set both before
	 * calling it.
	 */
	private void findViews() {
		try {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			functionLayout = (LinearLayout) findViewById(R.id.ll_function);
			topLayout = (LinearLayout) findViewById(R.id.ll_top);

			// 排序箭头
			nameIcon = (ImageView) findViewById(R.id.iv_name);
			priceIcon = (ImageView) findViewById(R.id.iv_price);
			momIcon = (ImageView) findViewById(R.id.iv_mom);
			yoyIcon = (ImageView) findViewById(R.id.iv_yoy);

			nameLayout = (LinearLayout) findViewById(R.id.ll_name);
			priceLayout = (LinearLayout) findViewById(R.id.ll_price);
			momLayout = (LinearLayout) findViewById(R.id.ll_mom);
			yoyLayout = (LinearLayout) findViewById(R.id.ll_yoy);

			shouzubiLayout = (LinearLayout) findViewById(R.id.ll_shouzubi);
			avgPriceLayout = (LinearLayout) findViewById(R.id.ll_avgprice);
			avgRentLayout = (LinearLayout) findViewById(R.id.ll_avgrent);

			shouzubiIcon = (ImageView) findViewById(R.id.iv_shouzubi);
			avgPriceIcon = (ImageView) findViewById(R.id.iv_avgprice);
			avgRentIcon = (ImageView) findViewById(R.id.iv_avgrent);

			saleRentLayout = (LinearLayout) findViewById(R.id.ll_sale_rent);
			// setPadding takes raw pixels, not dp.
			saleRentLayout.setPadding(40, 0, 40, 0);

			// title 变量
			priceText = (TextView) findViewById(R.id.tv_price);

			// Housing flag 1 is what the popup's 租金 choice sets, so the column header then reads
			// 租金 instead of 房价.
			if (info.getHousingflag() == 1) {
				priceText.setText("租金");
			} else {
				priceText.setText("房价");
			}

			functionText = (TextView) findViewById(R.id.tv_function);
			functionArrow = (ImageView) findViewById(R.id.iv_function);
			saleRentArrow = (ImageView) findViewById(R.id.iv_sale_rent); // 小三角
			saleRentText = (TextView) findViewById(R.id.tv_sale_rent);// 用来 显示
																		// 下拉文字

			functionLayout.setOnClickListener(this);
			saleRentLayout.setOnClickListener(this);
			nameLayout.setOnClickListener(this);
			priceLayout.setOnClickListener(this);
			momLayout.setOnClickListener(this);
			yoyLayout.setOnClickListener(this);

			shouzubiLayout.setOnClickListener(this);
			avgPriceLayout.setOnClickListener(this);
			avgRentLayout.setOnClickListener(this);

			// 设置标题
			updateTitles();

			// Created once here and handed to the adapter; later updates clear and refill this
			// same list.
			dataList = new ArrayList<RankingInfoData>();
			listView = (ListView) findViewById(R.id.main_content_ranking_id_listview);
			// isRental and info are read at construction time.
			rankingAdapter = new RankingListViewAdapter(dataList, this, isRental, true, info);

			listView.setAdapter(rankingAdapter);
			parser = new RankingParser();

			progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
			ProgressView view = progressView;
			// 按钮添加点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Rental rows do nothing on tap. For sale rows, a clone of the query is given
					// the tapped row's code and key as its city, always with price type 2, and
					// sent to CityOneActivity.
					if (!isRental) {
						BasicInfo dataInfo = (BasicInfo) info.clone();
						dataInfo.setPricetype(2);
						dataInfo.setCityCode(dataList.get(position).getmCode());
						dataInfo.setCityName(dataList.get(position).getmKey());
						startActivityWithInfo(CityOneActivity.class, dataInfo);
					}

				}
			});

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
			refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
					android.R.color.white, android.R.color.holo_blue_light,
					android.R.color.white);

			// Pull-to-refresh resets the order to name ascending before reloading, and showList
			// then applies that order to the new rows.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {

					// Without a network the spinner is stopped at once and no request is made.
					if (!Util.isNetworkAvailable(RankingActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						refreshLayout.setRefreshing(false);
						return;
					}
					resetSortIcons();
					sortField = SortField.name;
					nameAscending = true;
					nameIcon.setImageResource(R.drawable.ranking_order_up);
					refreshLayout.setRefreshing(true);
					requestCallPermission();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新标题
	 */
	private void updateTitles() {
		// Writes the two header labels from info. A product or price type outside the listed cases
		// leaves the previous text in place.
		switch (info.getProducttype()) {
		case 11:
			functionText.setText("住宅");
			break;
		case 21:
			functionText.setText("办公");
			break;
		case 22:
			functionText.setText("商铺");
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
		}
	}

	/**
	 * Orders freshly parsed rows by sortField, finds the current city, and trims the list to a
	 * 15-row window for unpaid users. It then copies the result into dataList and scrolls so the
	 * city sits near the top. A null or empty list only stops the refresh spinner and leaves the
	 * previous rows on screen.
	 */
	void showList(ArrayList<RankingInfoData> arrayList) {

		if (null == arrayList || 0 == arrayList.size()) {
			refreshLayout.setRefreshing(false);
			return;
		}

		listView.setVisibility(View.VISIBLE);

		// Only the four tracked sort fields are re-applied here. sortByName also fills the name,
		// jm and sortLetters fields of each row.
		if (sortField == SortField.name) {
			displayList = sortByName(arrayList, nameAscending);
		} else if (sortField == SortField.shouzubi) {
			displayList = sortByData(arrayList, shouzubiAscending);
		} else if (sortField == SortField.avgprice) {
			displayList = sortByData(arrayList, avgPriceAscending);
		} else if (sortField == SortField.avgrent) {
			displayList = sortByData(arrayList, avgRentAscending);
		}

		dataList.clear();

		// Index of the first row whose code matches the current city, ignoring case, or 0 when no
		// row matches. This local hides the field of the same name.
		int selection = 0; // 选择 当前城市

		if (null != displayList) {
			for (int i = 0; i < displayList.size(); i++) {
				if (displayList.get(i).getmCode().equalsIgnoreCase(info.getCityCode())) {
					selection = i;
					break;
				}
			}
		}

		paid = UserManager.getInstance(RankingActivity.this).isPaid();
		if (!paid) {

			// 未购买时只显示当前城市前后共 15 条
			ArrayList<RankingInfoData> mylist = new ArrayList<RankingInfoData>();
			// Lists of 15 rows or fewer are shown whole; longer ones are cut to 15 consecutive
			// rows around the current city.
			if (null != displayList && displayList.size() > 15) {

				int begain = 0;
				int end = displayList.size() - 1;

				// When the city is near the top, rows 0 to 14 are taken. The end formula selection
				// + 7 + (7 - selection) always equals 14; for example, selection 3 gives 3 + 7 + 4
				// = 14.
				if (selection < 7) { // 靠前

					begain = 0;
					end = selection + 7 + (7 - selection);
					this.selection = 0;

				} else if (selection > end - 7) { // 靠后

					// When the city is near the bottom, end stays at the last index and the window
					// is pulled back so it still spans 15 rows. For example, 20 rows (end 19) with
					// selection 16 give begin 16 - 7 - (23 - 19) = 5, which selects rows 5 to 19.
					begain = selection - 7 - (selection + 7 - end);
					this.selection = selection - 7;

				} else {
					// In the middle, the window holds seven rows on either side of the city; for
					// example, selection 10 gives rows 3 to 17.
					begain = selection - 7;
					end = selection + 7;
					this.selection = selection - 7;
				}

				// end is inclusive, hence end + 1.
				for (int i = begain; i < end + 1; i++) {
					mylist.add(displayList.get(i));
				}
				displayList = mylist;
			}
			buyLayout.setVisibility(View.VISIBLE);
		} else {
			// 设置滚到中间的位置
			int end = displayList.size() - 1;
			// Paid users keep every row. Only the scroll target is computed: seven rows above the
			// city, or 0 when the city is among the first seven.
			if (selection < 7) { // 靠前
				this.selection = 0;
			} else if (selection > end - 7) {
				this.selection = selection - 7;
			} else {
				this.selection = selection - 7;
			}

			buyLayout.setVisibility(View.GONE);
		}

		// dataList is the list given to the adapter in findViews, so it is refilled rather than
		// reassigned.
		dataList.addAll(displayList); // 更新显示

		listView.setSelection(this.selection);
		((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
		listView.setSelection(this.selection);

		// The progress view and spinner are stopped only after the list has been populated.
		progressView.stopProgress();
		refreshLayout.setRefreshing(false);

	}

	/**
	 * Fetches the ranking data for info. It builds the query parameters, signs them and issues an
	 * async GET. On a parsed reply it caches the rows and passes them to showList. The failure
	 * callbacks and the catch blocks stop the refresh spinner.
	 */
	public void requestCallPermission() {

		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout in milliseconds, so 90 seconds.
			client.setTimeout(90000);

			RequestParams params = new RequestParams();
			params.put("key", Util.getRequestKey());
			// flag comes from the query: price type 3 sends 10. Otherwise it sends the housing
			// flag + 1, so resale (flag 0) sends 1 and rent (flag 1) sends 2. A housing flag of 3
			// overrides either value with 3.
			if (3 == info.getPricetype()) {
				params.put("flag", 10); // 新楼盘标记为 10
			} else {
				params.put("flag", info.getHousingflag() + 1);
			}

			if (3 == info.getHousingflag()) {
				params.put("flag", 3);
			}

			params.put("proptype", info.getProducttype());
			params.put("orderby", 31);

			// Built from the parameters before signing and used as the cache key in onParsed.
			final String url = "http://ranking.example:8081/efdcthr/city_price_ranking_sec.php" + params.toString();

			// Signing happens after the cache key is taken and before the request is sent, so
			// whatever it adds to params goes on the wire but not into the key.
			RequestSigner.sign("http://ranking.example:8081/efdcthr/city_price_ranking_sec.php", params);

			client.get("http://ranking.example:8081/efdcthr/city_price_ranking_sec.php",
					params, new com.loopj.android.http.AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {

							refreshLayout.setRefreshing(false);

						} // End Method

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] data) {

							// The bytes are decoded with the platform default charset.
							String dataString = new String(data);
							parser.startParser(dataString,
									new JsonParseCallback.ParseListener<RankingInfoData>() {// 解析数据

										@Override
										public void onParsed(ArrayList<RankingInfoData> arrayList) {
											try {
												// Rows are stored only when the shared cache has
												// been created; the key is the URL built before
												// signing.
												if (ACache.cache != null) {
													// 缓存 7 天
													ACache.cache.put(url, arrayList, 604800);
												}
												refreshLayout.setRefreshing(false);
												showList(arrayList);
											} catch (Exception e) {
												e.printStackTrace();
												refreshLayout.setRefreshing(false);
											}

										}

										@Override
										public void onFailed() {
											// A parse failure shows a toast, while an HTTP failure
											// in onFailure only stops the spinner.
											refreshLayout.setRefreshing(false);
											ToastUtil.show("数据加载失败");
										}
									});
						}

					}); // End Client Callback

		} catch (Exception e) {
			e.printStackTrace();
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Sorts the list in place by mPrice parsed as a double, treating empty values as 0, and
	 * returns the same list. A value that does not parse makes that comparison return 0, so the
	 * pair counts as equal.
	 */
	private ArrayList<RankingInfoData> sortByPrice(ArrayList<RankingInfoData> list, final boolean ascending) {
		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() { // 按照价格排序
				public int compare(Object o1, Object o2) {
					return this.comparePrices((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int comparePrices(RankingInfoData o1, RankingInfoData o2) {
					try {
						String value1 = o1.getmPrice();
						String value2 = o2.getmPrice();

						if (Util.isEmpty(value1)) {
							value1 = "0";
						}
						if (Util.isEmpty(value2)) {
							value2 = "0";
						}

						if (ascending) {
							return Double.valueOf(value1).compareTo(Double.valueOf(value2));
						} else {
							return Double.valueOf(value2).compareTo(Double.valueOf(value1));
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sorts the list in place by mLink after removing % signs and trimming, so "3.5%" compares as
	 * 3.5 and an empty text as 0. Here a non-numeric or null text throws out of the comparator;
	 * the catch below prints the error and the list is returned as the sort left it.
	 */
	private ArrayList<RankingInfoData> sortByMom(ArrayList<RankingInfoData> list, final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() { // 按照环比排序
				public int compare(Object o1, Object o2) {
					return this.compareMoms((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareMoms(RankingInfoData o1, RankingInfoData o2) {
					String text1 = o1.getmLink();
					String text2 = o2.getmLink();

					text1 = text1.replace("%", "").trim();
					text2 = text2.replace("%", "").trim();

					Double value1 = 0.00;
					Double value2 = 0.00;
					if (!"".equals(text1)) {
						value1 = Double.valueOf(text1);
					}
					if (!"".equals(text2)) {
						value2 = Double.valueOf(text2);
					}

					if (ascending) {
						return value1.compareTo(value2);
					} else {
						return value2.compareTo(value1);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Uses the same scheme as sortByMom, applied to mLike: % signs are removed, blanks count as 0,
	 * and the values are compared as doubles.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<RankingInfoData> sortByYoy(ArrayList<RankingInfoData> list, final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() { // 按照同比排序
				public int compare(Object o1, Object o2) {
					return this.compareYoys((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareYoys(RankingInfoData o1, RankingInfoData o2) {
					String text1 = o1.getmLike();
					String text2 = o2.getmLike();

					text1 = text1.replace("%", "").trim();
					text2 = text2.replace("%", "").trim();

					Double value1 = 0.00;
					Double value2 = 0.00;
					if (!"".equals(text1)) {
						value1 = Double.valueOf(text1);
					}
					if (!"".equals(text2)) {
						value2 = Double.valueOf(text2);
					}

					if (ascending) {
						return value1.compareTo(value2);
					} else {
						return value2.compareTo(value1);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 按 data 字段排序
	 * 
	 * @param list
	 * @param ascending
	 * @return
	 */
	private ArrayList<RankingInfoData> sortByData(ArrayList<RankingInfoData> list,
			final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return this.compareData((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareData(RankingInfoData o1, RankingInfoData o2) {
					String text1 = o1.getData();
					String text2 = o2.getData();

					Double value1 = 0.00;
					Double value2 = 0.00;

					value1 = Util.toDouble(text1);
					value2 = Util.toDouble(text2);

					if (ascending) {
						return value1.compareTo(value2);
					} else {
						return value2.compareTo(value1);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private ArrayList<RankingInfoData> sortBySalePrice(ArrayList<RankingInfoData> list,
			final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return this.compareSalePrices((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareSalePrices(RankingInfoData o1, RankingInfoData o2) {
					String text1 = o1.getSaleprice();
					String text2 = o2.getSaleprice();
					String rentText2 = o2.getRentprice();

					Double value1 = 0.00;
					Double value2 = 0.00;

					value1 = Util.toDouble(text1);
					value2 = Util.toDouble(text2);
					Util.toDouble(rentText2);

					if (ascending) {
						return value1.compareTo(value2);
					} else {
						return value2.compareTo(value1);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private ArrayList<RankingInfoData> sortByRentPrice(ArrayList<RankingInfoData> list,
			final boolean ascending) {

		try {
			if (null == list || 0 == list.size()) {
				return list;
			}

			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return this.compareRentPrices((RankingInfoData) o1, (RankingInfoData) o2);
				}

				public int compareRentPrices(RankingInfoData o1, RankingInfoData o2) {
					String text1 = o1.getRentprice();
					String text2 = o2.getRentprice();

					Double value1 = 0.00;
					Double value2 = 0.00;

					value1 = Util.toDouble(text1);
					value2 = Util.toDouble(text2);

					if (ascending) {
						return value1.compareTo(value2);
					} else {
						return value2.compareTo(value1);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Computes the scroll target after a column sort. It finds the current city in dataList and
	 * returns its index minus seven, or 0 when the city is in the first seven rows or absent. For
	 * example, a city at index 12 gives 5, and one at index 4 gives 0.
	 */
	int getSelectionIndex() {
		int selection = 0; // 选择 当前城市
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				// There is no break, so with duplicate codes the last match wins, whereas showList
				// keeps the first.
				if (dataList.get(i).getmCode().equalsIgnoreCase(info.getCityCode())) {
					selection = i;
				}
			}
		}

		int end = dataList.size() - 1;

		if (selection >= 7) {
			if (selection > end - 7) { // 靠后
				selection = selection - 7;
			} else {
				selection = selection - 7;
			}
		} else {
			// 靠前
			selection = 0;
		}
		return selection;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		// Dispatches header, menu, buy and back clicks. For unpaid users, every sort column is
		// blocked by a dialog. Each sort flips its direction flag, sets the arrow to match the new
		// direction, sorts displayList in place and copies it into dataList.
		try {
			// The base class handles the click first; ids it also handles still pass through this
			// switch.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_function: // 功能选择标题

				// Product menu; new-build queries (price type 3) only offer 住宅.
				functionIndex = 0; // 记录位置

				// 判断显示哪一个菜单
				if (info.getPricetype() == 3) {
					menuItems = housingOnlyItems;
				} else {
					menuItems = saleProductItems;
				}

				functionArrow.setImageResource(R.drawable.all_down);
				functionText.setTextColor(getResources().getColor(R.color.color_buy_price_old));

				// A new popup is built on every open, so MenuAdapter picks up the menuItems just
				// assigned.
				functionPopup = new FunctionPopup(RankingActivity.this);
				functionPopup.show(topLayout);
				break;

			case R.id.ll_sale_rent: // 租售切换
				functionIndex = 1;
				saleRentArrow.setImageResource(R.drawable.all_down);
				saleRentText.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				menuItems = saleRentItems; // 显示 租售选项

				functionPopup = new FunctionPopup(RankingActivity.this);
				functionPopup.show(topLayout);
				break;

			case R.id.ll_name: // 按名字排序

				// Name order is the only order the letter bar matches, so the other columns hide
				// it.
				letterListView.setVisibility(View.VISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder3 = new AlertDialog.Builder(RankingActivity.this);
					builder3.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder3.create();
					alert2.show();
					return;
				}

				// 记录当前选择的排序字段
				sortField = SortField.name;

				resetSortIcons();

				// The arrow shows the direction about to be applied. For example, when
				// nameAscending is true the down icon is set, then the flag flips to false and the
				// list sorts descending.
				if (nameAscending) {
					nameIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					nameIcon.setImageResource(R.drawable.ranking_order_up);
				}

				nameAscending = !nameAscending;
				dataList.clear();
				// Sorts displayList itself, copies it into dataList and then scrolls near the
				// current city.
				dataList.addAll(sortByName(displayList, nameAscending));
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;
			case R.id.ll_price: // 按房价排序

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				resetSortIcons();
				if (priceAscending) {
					priceIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					priceIcon.setImageResource(R.drawable.ranking_order_up);
				}

				priceAscending = !priceAscending;
				// Price, month-on-month and year-on-year sorts leave sortField unchanged, so a
				// later reload in showList re-applies the previously tracked order.
				displayList = sortByPrice(displayList, priceAscending);

				dataList.clear();
				if (null != displayList) {
					dataList.addAll(displayList);
				}

				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;
			case R.id.ll_mom: // 按照环比排序

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				resetSortIcons();
				if (momAscending) {
					momIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					momIcon.setImageResource(R.drawable.ranking_order_up);
				}

				momAscending = !momAscending;
				// Month-on-month ordering uses each row's mLink text.
				displayList = sortByMom(displayList, momAscending);
				dataList.clear();
				dataList.addAll(displayList);
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;

			case R.id.ll_yoy: // 同比

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				resetSortIcons();
				if (yoyAscending) {
					yoyIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					yoyIcon.setImageResource(R.drawable.ranking_order_up);
				}

				yoyAscending = !yoyAscending;
				// Year-on-year ordering uses each row's mLike text.
				displayList = sortByYoy(displayList, yoyAscending);
				dataList.clear();
				dataList.addAll(displayList);
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;

			case R.id.ll_shouzubi: // 按 data 字段排序

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				// 记录当前选择的排序字段
				sortField = SortField.shouzubi;

				resetSortIcons();
				if (shouzubiAscending) {
					shouzubiIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					shouzubiIcon.setImageResource(R.drawable.ranking_order_up);
				}

				shouzubiAscending = !shouzubiAscending;

				// The shouzubi column is ordered by each row's generic data field.
				displayList = sortByData(displayList, shouzubiAscending);
				// dataList is set in findViews, so this guard only matters if that setup threw
				// before reaching it.
				if (null == dataList) {
					dataList = new ArrayList<RankingInfoData>();
				}
				dataList.clear();
				dataList.addAll(displayList);
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;

			case R.id.ll_avgprice: // 按平均售价排序

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				// 记录当前选择的排序字段
				sortField = SortField.avgprice;

				resetSortIcons();
				if (avgPriceAscending) {
					avgPriceIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					avgPriceIcon.setImageResource(R.drawable.ranking_order_up);
				}

				avgPriceAscending = !avgPriceAscending;

				displayList = sortBySalePrice(displayList, avgPriceAscending);
				if (null == dataList) {
					dataList = new ArrayList<RankingInfoData>();
				}
				dataList.clear();
				dataList.addAll(displayList);
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;

			case R.id.ll_avgrent: // 按平均租金排序

				letterListView.setVisibility(View.INVISIBLE);

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setMessage("购买服务后才能使用排序功能").setCancelable(false)
							.setPositiveButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}

				// 记录当前选择的排序字段
				sortField = SortField.avgrent;

				resetSortIcons();
				if (avgRentAscending) {
					avgRentIcon.setImageResource(R.drawable.ranking_order_down);
				} else {
					avgRentIcon.setImageResource(R.drawable.ranking_order_up);
				}

				avgRentAscending = !avgRentAscending;

				displayList = sortByRentPrice(displayList, avgRentAscending);
				if (null == dataList) {
					dataList = new ArrayList<RankingInfoData>();
				}
				dataList.clear();
				dataList.addAll(displayList);
				((RankingListViewAdapter) listView.getAdapter()).notifyDataSetChanged(dataList);
				listView.setSelection(getSelectionIndex());
				break;
			case R.id.ll_tobuy:
				// 付款购买
				String type = "二手房";

				// Labels for the purchase prompt. A price type outside 1 to 3 falls back to 二手房,
				// and a product type outside 11, 21 and 22 leaves producttype as 二手房.
				switch (info.getPricetype()) {
				case 1:
					type = "租金";
					break;
				case 2:
					type = "二手房";
					break;
				case 3:
					type = "新楼盘";
					break;
				default:
					type = "二手房";
					break;
				}

				String producttype = "二手房";
				switch (info.getProducttype()) {
				case 11:
					producttype = "住宅";
					break;
				case 21:
					producttype = "办公";
					break;
				case 22:
					producttype = "商铺";
					break;
				}

				paid = UserManager.getInstance(RankingActivity.this).isPaid();
				// Paying users fall through with nothing to do; showList hides the buy bar for
				// them.
				if (!paid) {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(RankingActivity.this);
					builder2.setTitle("没有权限");
					builder2.setMessage("查看全国[" + producttype + "]" + type + "数据，需要购买全国付费服务")
							.setCancelable(false)
							.setPositiveButton("马上购买", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// A user who is not logged in is sent to the login screen
									// first; otherwise the base class's purchase flow starts for
									// this query.
									if (!UserManager.getInstance(RankingActivity.this).isLoggedIn()) {
										openActivity(LoginActivity.class);
									} else {
										openBuyDataWithCity(info, false, false);
									}
								}
							})
							.setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert2 = builder2.create();
					alert2.show();
					return;
				}
				break;
			// The header's back control closes the screen, like the back key.
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the neutral sort icon on all seven columns; callers then set the active column's arrow.
	 */
	void resetSortIcons() {

		nameIcon.setImageResource(R.drawable.sort);
		priceIcon.setImageResource(R.drawable.sort);
		momIcon.setImageResource(R.drawable.sort);
		yoyIcon.setImageResource(R.drawable.sort);
		shouzubiIcon.setImageResource(R.drawable.sort);
		avgPriceIcon.setImageResource(R.drawable.sort);
		avgRentIcon.setImageResource(R.drawable.sort);

	}

	/***
	 * 弹出的选择功能框
	 */
	public class FunctionPopup {

		/**
		 * Holds the inflated menu, which is shown anchored below topLayout.
		 */
		private PopupWindow popupWindow;

		/**
		 * Builds the dropdown for whichever menu onClick chose through functionIndex and
		 * menuItems. Picking an entry updates info, the titles and the icons, then reloads.
		 */
		public FunctionPopup(Context context) {
			try {
				LinearLayout menuBox = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.popmenu, null);
				ListView listview = (ListView) menuBox.findViewById(R.id.lv_select);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Dismissing first also restores the header colours and arrows through the
						// dismiss listener.
						dismiss();

						String type = "二手房";

						// type names the current price type for the permission dialogs below.
						switch (info.getPricetype()) {
						case 1:
							type = "租金";
							break;
						case 2:
							type = "二手房";
							break;
						case 3:
							type = "新楼盘";
							break;
						default:
							type = "二手房";
							break;
						}

						// Positions map to the menuItems arrays: for products, 0 is 住宅, 1 is 商铺
						// and 2 is 办公; for sale/rent, 0 is 二手房, 1 is 新楼盘 and 2 is 租金.
						switch (functionIndex) {
						case 0: // 功能按钮

							switch (position) {
							case 0: // 住宅
								// Residential needs no payment check here; with price type 1 or 2,
								// saveVip then fetches it for everyone.
								info.setProducttype(11);
								functionText.setText("住宅");
								MobclickAgent.onEvent(RankingActivity.this, "201062"); // 查看住宅
								// 排名

								break;
							case 1: // 商铺
								MobclickAgent.onEvent(RankingActivity.this, "201063"); // 查看商铺
								// 排名

								paid = UserManager.getInstance(RankingActivity.this).isPaid();
								// Unpaid users get a purchase prompt, and info is left unchanged
								// because the handler returns before the product is set.
								if (!paid) {
									AlertDialog.Builder builder2 = new AlertDialog.Builder(
											RankingActivity.this);
									builder2.setTitle("没有权限");
									builder2.setMessage(
											"查看全国[商铺]" + type + "数据，需要购买全国付费服务")
											.setCancelable(false)
											.setPositiveButton("马上购买",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															if (!UserManager
																	.getInstance(RankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
															} else {
																openBuyDataWithCity(info,
																		false, false);
															}
														}
													})
											.setNegativeButton("    取消    ",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
									AlertDialog alert2 = builder2.create();
									alert2.show();
									return;
								}

								// For a new-build query the shop choice only shows a toast and
								// info stays unchanged; the menu lists only 住宅 in that case
								// anyway.
								if (info.getPricetype() == 3) {
									ToastUtil.show("暂无商铺新楼盘数据");
									return;
								}

								info.setProducttype(22);
								functionText.setText("商铺");
								break;
							case 2: // 办公
								MobclickAgent.onEvent(RankingActivity.this, "201064"); // 查看办公
								// 排名

								paid = UserManager.getInstance(RankingActivity.this).isPaid();
								if (!paid) {
									AlertDialog.Builder builder2 = new AlertDialog.Builder(
											RankingActivity.this);
									builder2.setTitle("没有权限");
									builder2.setMessage("查看全国[办公]" + type + "数据，需要购买全国付费服务")
											.setCancelable(false)
											.setPositiveButton("马上购买",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															if (!UserManager
																	.getInstance(RankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
															} else {

																openBuyDataWithCity(info,
																		false, false);
															}
														}
													})
											.setNegativeButton("    取消    ",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
									AlertDialog alert2 = builder2.create();
									alert2.show();
									return;
								}

								if (info.getPricetype() == 3) {
									ToastUtil.show("暂无办公新楼盘数据");
									return;
								}

								info.setProducttype(21);
								functionText.setText("办公");
								break;
							}
							// A product change reloads through saveVip, which applies the payment
							// rules, and returns before the shared request code after the outer
							// switch.
							updateTitles(); // 更新标题栏
							saveVip();

							resetSortIcons();
							nameIcon.setImageResource(R.drawable.ranking_order_up);
							return;
						case 1: // 租售二手房选择

							// Each sale/rent choice sets both the price type and the housing flag:
							// resale 2/0, new-build 3/0, rent 1/1. Together they drive the request
							// flag in requestCallPermission.
							switch (position) {
							case 0:

								info.setPricetype(2);
								info.setHousingflag(0);
								saleRentText.setText("二手房");

								priceText.setText("房价");
								break;
							case 1: // 新楼盘

								String type3 = "二手房";

								switch (info.getProducttype()) {
								case 11:
									type3 = "住宅";
									break;

								case 21:
									type3 = "办公";
									break;

								case 22:
									type3 = "商铺";
									break;

								}

								paid = UserManager.getInstance(RankingActivity.this).isPaid();
								if (!paid) {
									AlertDialog.Builder builder2 = new AlertDialog.Builder(
											RankingActivity.this);
									builder2.setTitle("没有权限");
									builder2.setMessage(
											"查看全国[" + type3 + "]新楼盘数据，需要购买全国付费服务")
											.setCancelable(false)
											.setPositiveButton("马上购买",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															if (!UserManager
																	.getInstance(RankingActivity.this).isLoggedIn()) {
																openActivity(LoginActivity.class);
															} else {
																openBuyDataWithCity(info,
																		false, false);
															}
														}
													})
											.setNegativeButton("    取消    ",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
									AlertDialog alert2 = builder2.create();
									alert2.show();
									return;
								}

								// New-build is offered only for residential here, so the product
								// is forced to 11 and its title is reset.
								if (info.getProducttype() != 11) { // 替换成住宅

									info.setProducttype(11);
									functionText.setText("住宅");
								}

								info.setPricetype(3);
								info.setHousingflag(0);
								saleRentText.setText("新楼盘");
								priceText.setText("房价");
								break;
							case 2: // 租金
								info.setPricetype(1);
								info.setHousingflag(1);
								saleRentText.setText("租金");
								priceText.setText("租金");
								break;
							}

							// After saveVip, execution continues past the switch to updateTitles
							// and requestCallPermission.
							saveVip();
							refreshLayout.setRefreshing(true);

							break;
						}

						// Reached only from the sale/rent branch, since the product branch returns
						// earlier.
						updateTitles(); // 更新标题栏
						// 重新请求网络
						requestCallPermission();

						// The icons are reset to name ascending; nameAscending and sortField are
						// not changed here.
						resetSortIcons();
						nameIcon.setImageResource(R.drawable.ranking_order_up);

					}
				});

				// Reads menuItems whenever the list asks for rows, so the array must be set before
				// this popup is shown.
				menuAdapter = new MenuAdapter();
				listview.setAdapter(menuAdapter);

				popupWindow = new PopupWindow(menuBox, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A non-null background lets outside touches and the back key dismiss a
				// PopupWindow on older platform versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				// 监听被销毁的图标状态
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Undoes the highlight that onClick set when either menu opened.
						functionText.setTextColor(getResources().getColor(R.color.white));
						saleRentText.setTextColor(getResources().getColor(R.color.white));
						functionArrow.setImageResource(R.drawable.ranking_down);
						saleRentArrow.setImageResource(R.drawable.ranking_down);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 位于下方
		 * 
		 * @param v
		 */
		public void show(View v) {

			try {
				popupWindow.showAsDropDown(v);
				// Focus and outside touch are set after showing, and update() applies them to the
				// window that is already visible.
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		/***
		 * 下拉菜單适配器
		 * 
		 */
		class MenuAdapter extends BaseAdapter {

			@Override
			public int getCount() {

				// Length of whichever array onClick last chose.
				return menuItems.length;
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
					// Rows are inflated once and then reused; the holder keeps the title view, so
					// later binds skip findViewById.
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.listview_item, null);
						ItemHolder holder = new ItemHolder();
						holder.titleText = (TextView) convertView.findViewById(R.id.title);
						convertView.setTag(holder);
					}

					ItemHolder holder = (ItemHolder) convertView.getTag();
					holder.titleText.setText(menuItems[position]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}

			class ItemHolder {
				TextView titleText;
			}
		}
		// End FunctionPopup class
	}

	/**
	 * Jumps the list to the adapter's position for the first character of the touched letter; a
	 * result of -1 leaves the list where it is.
	 */
	private class LetterListener implements MyLetterAlistView.LetterChangeListener {

		@Override
		public void onTouchingLetterChanged(String letter) {
			try {
				int position = rankingAdapter.getPositionForSection(letter.charAt(0));
				if (position != -1)
					listView.setSelection(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Re-checks payment when the screen returns, for example after a purchase screen. The letter
	 * bar is shown only for paying users while the list is in name order. It then opens the
	 * page-duration record that onPause closes.
	 */
	@Override
	protected void onResume() {

		try {
			super.onResume();

			paid = UserManager.getInstance(RankingActivity.this).isPaid();
			if (!paid) {
				letterListView.setVisibility(View.INVISIBLE);
			} else if (sortField == SortField.name) {
				letterListView.setVisibility(View.VISIBLE);
			}

			MobclickAgent.onPageStart("查看全国页面"); // 统计页面

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
