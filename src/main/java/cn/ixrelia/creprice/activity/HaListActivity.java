/*
 * Shows a list of housing areas for one city, fetched through a cached search request and ordered
 * by one of three sort keys, with a popup that filters by district. Header taps, pull-to-refresh
 * and the district popup each pick a sort code (a letter plus 1 or 2) and call loadList, whose
 * callback refills haList in place and notifies HaListAdapter. The three OrderDown flags are
 * shared state: a header tap loads by its flag and then flips it, so refresh and district changes
 * read the flag inverted to repeat the order already on screen. Tapping a row copies searchInfo
 * for that area and opens a detail screen, but first checks the distance from the current location
 * and the purchase status.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.ixrelia.creprice.util.StringToolkit;

import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.Util;
import com.vincent.module.image.ImageController;
import com.seltarel.UserManager;
import com.lib.net.Network;
import com.lib.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HaListActivity extends BuyActivity {
	/**
	 * Each key maps to a request code prefix in the loadList calls: guanzhu to "a", pingjia to
	 * "s", price to "p".
	 */
	enum SortType {
		price, // 价格排序
		pingjia, // 评价排序
		guanzhu// 关注排序
	}

	/** 按关注 */
	private LinearLayout guanzhuLayout;
	/** 按位置 */
	private LinearLayout locationLayout;
	private TextView locationText;
	/** 按价格 */
	private LinearLayout priceLayout;
	/** 按评价 */
	private LinearLayout pingjiaLayout;
	/**
	 * Replaced in onCreate by the "info" extra or a default. The district popup later changes it,
	 * so every later load uses the new district code.
	 */
	private BasicInfo searchInfo = new BasicInfo();
	private LayoutInflater inflater;
	private ListView listView;
	private HaListAdapter adapter;
	private ArrayList<HaInfo> haList;
	private int pageSize = 11;// PAGESIZE
	private SwipeRefreshLayout refreshLayout;
	private RegionSelectPopup regionPopup;
	/**
	 * Starts as price, but onCreate sets pingjia before the first load, so rating is the sort
	 * shown first.
	 */
	private SortType sortType = SortType.price;
	private ImageView priceIcon, pingjiaIcon, guanzhuIcon;
	/** 价格排序默认降序 */
	private boolean priceOrderDown = true;
	/**
	 * Stays false after onCreate's direct "s2" load. A refresh therefore repeats "s2", while the
	 * first rating tap takes the else branch, loads "s1" and sets the flag to true.
	 */
	private boolean pingjiaOrderDown = false;
	private boolean guanzhuOrderDown = true;
	/**
	 * Set in initViews and recomputed on every row tap before the distance check.
	 */
	private boolean hasPermission;

	/**
	 * Index into districtNames that the popup highlights. It is set either by a name match in
	 * saveVip or by a popup choice.
	 */
	private int selectedIndex = 0;
	/**
	 * Parallel arrays: the code and name at the same index belong to one district. Both stay null
	 * when saveVip finds no matching city.
	 */
	private String[] districtNames = null;
	private String[] districtCodes = null;
	private String regionCode = "";
	private String regionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_halist);
			super.onCreate(savedInstanceState);
			priceLayout = (LinearLayout) findViewById(R.id.ll_price);
			pingjiaLayout = (LinearLayout) findViewById(R.id.ll_pingjia);
			guanzhuLayout = (LinearLayout) findViewById(R.id.ll_guanzhu);
			locationLayout = (LinearLayout) findViewById(R.id.ll_location);
			locationText = (TextView) findViewById(R.id.tv_location);
			priceLayout.setOnClickListener(this);
			pingjiaLayout.setOnClickListener(this);
			guanzhuLayout.setOnClickListener(this);
			locationLayout.setOnClickListener(this);

			priceIcon = (ImageView) findViewById(R.id.iv_price);
			pingjiaIcon = (ImageView) findViewById(R.id.iv_pingjia);
			guanzhuIcon = (ImageView) findViewById(R.id.iv_guanzhu);
			// With no "info" extra, the search falls back to city "qd" and district "SHN".
			searchInfo = (BasicInfo) getIntent().getSerializableExtra("info");
			if (searchInfo == null) {
				searchInfo = new BasicInfo();
				searchInfo.setCityCode("qd");
				searchInfo.setRegioncode("SHN");
			}

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
			// Progress spinner with a supplied color scheme.
			refreshLayout.setColorSchemeResources(
					android.R.color.holo_blue_light, android.R.color.white,
					android.R.color.holo_blue_light, android.R.color.white);
			refreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Without a network the spinner is stopped and nothing is requested,
							// so the list keeps its current rows.
							if (!Util.isNetworkAvailable(HaListActivity.this)) {
								ToastUtil.show((R.string.no_active_network));
								refreshLayout.setRefreshing(false);
								return;
							} else {
								refreshLayout.setRefreshing(true);
							}
							// A pull to refresh reloads the current sort in the order on screen. A
							// tap has already flipped the flag, so false asks for "…2", true for "…1".
							if (sortType == SortType.guanzhu) {
								if (!guanzhuOrderDown) {
									guanzhuIcon
											.setImageResource(R.drawable.ranking_order_down);
									loadList("a2");
								} else {
									guanzhuIcon
											.setImageResource(R.drawable.ranking_order_up);
									loadList("a1");
								}
							} else if (sortType == SortType.pingjia) {
								if (!pingjiaOrderDown) {
									pingjiaIcon
											.setImageResource(R.drawable.ranking_order_down);
									loadList("s2");
								} else {
									pingjiaIcon
											.setImageResource(R.drawable.ranking_order_up);
									loadList("s1");
								}
							} else if (sortType == SortType.price) {
								if (!priceOrderDown) {
									priceIcon
											.setImageResource(R.drawable.ranking_order_down);
									loadList("p2");
								} else {
									priceIcon
											.setImageResource(R.drawable.ranking_order_up);
									loadList("p1");
								}
							}
						}
					});

			listView = (ListView) findViewById(R.id.lv_halist);
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			haList = new ArrayList<HaInfo>();
			adapter = new HaListAdapter(false, haList);
			listView.setAdapter(adapter);
			// The spinner is shown before the first request, and the load callback hides it. The
			// first load uses "s2" without flipping pingjiaOrderDown.
			refreshLayout.setRefreshing(true);
			sortType = SortType.pingjia;
			loadList("s2");

			// Runs after the list is set up. It fills the district arrays the popup reads and may
			// show the searched district name in the location label.
			saveVip();

		} catch (Exception e) {
			// Any exception here skips the rest of setup, so views assigned after the failing line
			// stay null.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void initViews() {
		super.initViews();
		// Purchase status is looked up by city code, product type as a string, and housing flag.
		hasPermission = UserManager
				.getInstance(this)
				.isPurchased(searchInfo.getCityCode(),
						searchInfo.getProducttype() + "",
						searchInfo.getHousingflag());
	}

	/**
	 * Scans every group in Util.cityList for the city whose code equals searchInfo's, ignoring
	 * case, and copies that city's districts into the parallel arrays. If a district name equals
	 * the searched region name, its code, name and index are recorded and the name is shown.
	 * Nothing runs unless cityList has more than one group. If several cities match, the last
	 * one's districts remain.
	 */
	void saveVip() {
		String regionname = searchInfo.getRegionname();
		if (Util.cityList != null && Util.cityList.size() > 1)
			for (int i = 0; i < Util.cityList.size(); ++i) {
				ArrayList<CityInfo> citys = Util.cityList.get(i).getCitys();
				for (int j = 0; j < citys.size(); ++j) {
					// 取出匹配的城市
					String cd = citys.get(j).getCityCode();
					if (cd.equalsIgnoreCase(searchInfo.getCityCode())) {
						ArrayList<DistrictInfo> dists = citys.get(j)
								.getDists();
						int len = dists.size();
						districtCodes = new String[len];
						districtNames = new String[len];
						for (int u = 0; u < len; u++) {
							districtCodes[u] = dists.get(u).getDistCode();
							districtNames[u] = dists.get(u).getDistName();
							// 如果已选择区域
							if (regionname.equals(districtNames[u])) {
								regionCode = districtCodes[u];
								regionName = regionname;
								selectedIndex = u;
								locationText.setText(regionname);
							}
						}
					}
				}
			}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_guanzhu:
			// Returning before sortType is assigned leaves the active sort unchanged when offline.
			if (!Util.isNetworkAvailable(HaListActivity.this)) {
				ToastUtil.show((R.string.no_active_network));
				refreshLayout.setRefreshing(false);
				return;
			} else {
				refreshLayout.setRefreshing(true);
			}
			sortType = SortType.guanzhu;
			// Clears all three arrows first, so only the header just tapped shows a direction.
			requestCallPermission();
			if (guanzhuOrderDown) {
				guanzhuIcon.setImageResource(R.drawable.ranking_order_down);
				loadList("a2");
			} else {
				guanzhuIcon.setImageResource(R.drawable.ranking_order_up);
				loadList("a1");
			}
			guanzhuOrderDown = !guanzhuOrderDown;
			break;
		case R.id.ll_location:
			if (!Util.isNetworkAvailable(HaListActivity.this)) {
				ToastUtil.show((R.string.no_active_network));
				refreshLayout.setRefreshing(false);
				return;
			}
			// A new popup is built on each tap, so its list reflects the district arrays as they
			// are now.
			regionPopup = new RegionSelectPopup(HaListActivity.this);
			regionPopup.show(findViewById(R.id.ll_select));
			break;
		case R.id.ll_pingjia:
			if (!Util.isNetworkAvailable(HaListActivity.this)) {
				ToastUtil.show((R.string.no_active_network));
				refreshLayout.setRefreshing(false);
				return;
			} else {
				refreshLayout.setRefreshing(true);
			}
			sortType = SortType.pingjia;
			requestCallPermission();
			if (pingjiaOrderDown) {
				pingjiaIcon.setImageResource(R.drawable.ranking_order_down);
				loadList("s2");
			} else {
				pingjiaIcon.setImageResource(R.drawable.ranking_order_up);
				loadList("s1");
			}
			pingjiaOrderDown = !pingjiaOrderDown;
			break;
		case R.id.ll_price:
			if (!Util.isNetworkAvailable(HaListActivity.this)) {
				ToastUtil.show((R.string.no_active_network));
				refreshLayout.setRefreshing(false);
				return;
			} else {
				refreshLayout.setRefreshing(true);
			}
			sortType = SortType.price;
			requestCallPermission();
			if (priceOrderDown) {
				priceIcon.setImageResource(R.drawable.ranking_order_down);
				loadList("p2");
			} else {
				priceIcon.setImageResource(R.drawable.ranking_order_up);
				loadList("p1");
			}
			priceOrderDown = !priceOrderDown;
			break;
		}
	}

	/**
	 * Resets all three sort icons to the neutral image. Callers then set the arrow on the active
	 * header.
	 */
	void requestCallPermission() {
		priceIcon.setImageResource(R.drawable.sort);
		pingjiaIcon.setImageResource(R.drawable.sort);
		guanzhuIcon.setImageResource(R.drawable.sort);
	}

	/**
	 * Sends the sort code with city and district from searchInfo, asking for 100 rows with ver 2,
	 * through the cached request path. The spinner is stopped only in the data callback.
	 */
	private void loadList(String ob) {
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("proptype", searchInfo.getProducttype());
			params.put("percount", 100);
			params.put("ob", ob);
			params.put("ver", 2);
			params.put("city", searchInfo.getCityCode());
			params.put("distcode", searchInfo.getRegioncode());// 区域过滤
			Network.sendCachedRequest(params, Network.RequestID.search_list,
					604800, new Network.DataCallback() {
						@Override
						public void onData(Object data) {
							// The list is filled before the spinner stops, so the rows are already
							// in place when the spinner disappears.
							populateList(data);
							refreshLayout.setRefreshing(false);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts the callback data to HaListInfo. A result of another type throws, the exception is
	 * caught, and the list is left unchanged.
	 */
	void populateList(Object resultInfo) {
		try {
			ArrayList<HaInfo> haInfo = ((HaListInfo) resultInfo).getItems();
			// Cleared before adding, so a result with null items empties the list rather than
			// keeping old rows. haList is the instance the adapter reads, so a notify is all that
			// is needed.
			haList.clear();
			if (haInfo != null)
				haList.addAll(haInfo);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class HaListViewHolder {
		TextView haNameText;
		TextView timeText;
		TextView priceText;
		TextView priceUnit;
		TextView addressText;
		ImageView haImage;
	}

	/**
	 * ListViewAdapter
	 * */
	class HaListAdapter extends BaseAdapter {
		boolean compactMode = false;
		HaInfo currentItem;
		/**
		 * Images are loaded through the shared ImageController instance.
		 */
		public ImageController imageLoader;

		public HaListAdapter(boolean isCompact, ArrayList<HaInfo> houseItems) {
			compactMode = isCompact;
			imageLoader = ImageController.getInstance();
		}

		@Override
		public int getCount() {
			// Counts haList directly, so the adapter always reflects the activity's current list.
			return haList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the HaInfo. Row data is read with haList.get(position)
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				// Only a new row is inflated and given a holder. A recycled view reuses the holder
				// stored in its tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_halist, null);
					HaListViewHolder holder = new HaListViewHolder();
					holder.haNameText = (TextView) convertView
							.findViewById(R.id.tv_ha);
					holder.timeText = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.priceText = (TextView) convertView
							.findViewById(R.id.tePriceItem);
					holder.priceUnit = (TextView) convertView
							.findViewById(R.id.tePriceItem_unit);
					holder.addressText = (TextView) convertView
							.findViewById(R.id.tv_addr);
					holder.haImage = (ImageView) convertView
							.findViewById(R.id.userimage);
					convertView.setTag(holder);
				}
				HaListViewHolder holder = (HaListViewHolder) convertView
						.getTag();
				// currentItem is overwritten on every bind. The click listener reads haList by
				// position and does not use this field.
				currentItem = haList.get(position);
				holder.haNameText.setText(currentItem.getHaName());
				if (!TextUtils.isEmpty(currentItem.getImageUrl())) {
					imageLoader.load(currentItem.getImageUrl(), holder.haImage);
				} else {
					holder.haImage.setImageResource(R.drawable.house_info_nopic);
				}

				// District name and address are joined with no separator, e.g. "A区" plus "B路1号"
				// gives "A区B路1号". If both are empty, the label shows "".
				String addrStr = "";
				String distName = currentItem.getDistName();
				if (!Util.isEmpty(distName)) {
					addrStr += distName;
				}
				String addrName = currentItem.getAddress();
				if (!Util.isEmpty(addrName)) {
					addrStr += addrName;
				}
				if (Util.isEmpty(addrStr))
					addrStr = "";
				holder.addressText.setText(addrStr);

				// Only the integer part is shown. For example, 8650.0 becomes the string "8650.0",
				// splits into "8650" and "0", and "8650" is passed to Util.formatNumber.
				double price = currentItem.getPrice();
				if (price > 0) {
					String[] priceArray = StringToolkit.split(
							String.valueOf(price), ".");
					String priceDisplay = Util.formatNumber(priceArray[0]);
					// The new-listing flag is compared as the string "true". Only new listings get
					// the "新盘" unit and an update time.
					if ("true".equals(currentItem.getIsnew())) {
						holder.priceText.setText(priceDisplay);
						holder.priceUnit.setText("元/㎡(新盘)");
						String updateDate = currentItem.getUpdateTime();
						if (Util.isNotEmpty(updateDate)) {
							// A three-part "Y-M-D" value becomes "M月D日". Any other shape is shown
							// unchanged, followed by "更新".
							String[] updateDates = updateDate.split("-");
							if (updateDates.length == 3) {
								updateDate = updateDates[1] + "月"
										+ updateDates[2] + "日";
							}
							holder.timeText.setText(updateDate + "更新");
						}
					} else {
						holder.priceText.setText(priceDisplay);
						holder.priceUnit.setText("元/㎡");
						holder.timeText.setText("");
					}
				} else {
					// Every field is cleared when the price is not positive, so a recycled row
					// does not keep another item's values.
					holder.priceText.setText("");
					holder.priceUnit.setText("");
					holder.timeText.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener is replaced on each bind, so it always uses the position of the item
			// currently in this row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(haList.get(position).getHaCode())) {
						// Works on a clone, so the per-row fields do not change the activity's
						// searchInfo used by later loads.
						BasicInfo searchCond = (BasicInfo) searchInfo.clone();
						searchCond.setHaid(haList.get(position).getHaCode());
						String lon = haList.get(position).getLongitude() + "";
						String lat = haList.get(position).getLatitude() + "";
						if (!Util.isEmpty(lon) && !Util.isEmpty(lat)) {
							// Stored as "longitude,latitude" in that order.
							searchCond.setHaFJlocation(lon + "," + lat);// 经度纬度
							try {
								searchCond.setLatitude(Double.parseDouble(lat));
								searchCond
										.setLongitude(Double.parseDouble(lon));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						// Converts the device location with toServerPoint before measuring the
						// distance to the area's coordinates.
						CoordinateUtil.CoordinatePoint startPoint = CoordinateUtil
								.toServerPoint(LocationUtil.currentLocation.getLatitude(),
										LocationUtil.currentLocation.getLongitude());
						LatLng start = new LatLng(startPoint.getLatitude(),
								startPoint.getLongitude());
						LatLng end = new LatLng(Double.parseDouble(lat),
								Double.parseDouble(lon));
						// Areas within 550 units open directly. Beyond that, the purchase status
						// is rechecked, and without it a dialog is shown instead of the detail
						// screen.
						if (LocationUtil.getDistance(start, end) > 550) {// 是否在获取附近信息范围内,多给50米
							hasPermission = UserManager
									.getInstance(HaListActivity.this)
									.isPurchased(searchInfo.getCityCode(),
											searchInfo.getProducttype() + "",
											searchInfo.getHousingflag());
							if (!hasPermission) {
								AlertDialog.Builder adb = new AlertDialog.Builder(
										HaListActivity.this);
								adb.setTitle("没有权限");
								adb.setMessage(
										"查看附近500米外小区数据，需要购买"
												+ searchInfo.getCityName()
												+ "或全国付费数据。")
										.setCancelable(false)
										.setPositiveButton(
												"了解详情",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														// A user who is not logged in is sent to login.
														// Otherwise the purchase flow opens for the current
														// search.
														if (!UserManager
																.getInstance(HaListActivity.this)
																.isLoggedIn()) { // 登录
															openActivity(LoginActivity.class);
															return;
														}
														openBuyData(searchInfo,
																false);
													}
												})
										.setNegativeButton(
												"    取消    ",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								AlertDialog alert = adb.create();
								alert.show();
								// Returning here stops the navigation to the detail screen.
								return;
							}
						}
						HaInfo rh = haList.get(position);
						String address = rh.getLocation();
						// A two-part "longitude,latitude" location string overrides the
						// coordinates set earlier. It is parsed as float, so those values carry
						// float precision.
						if (!TextUtils.isEmpty(address)) {
							String[] split = address.split(",");
							if (split != null && split.length == 2) {
								String longi = split[0];
								String lati = split[1];
								searchCond.setLatitude(Float.parseFloat(lati));
								searchCond.setLongitude(Float
										.parseFloat(longi));
							}
						}
						if (!Util.isEmpty(rh.getHaClCode())) {
							searchCond.setSummaryType(rh.getHaClCode());
						}
						searchCond.setHaname(rh.getHaName());
						// The detail screen gets a distance of 0, along with the area name and,
						// when present, its class code.
						searchCond.setDistance(0);
						Intent intent = new Intent();
						intent.putExtra("info", searchCond);
						intent.putExtra("isFromSearch", true);
						intent.setClass(HaListActivity.this,
								HousingInfoDetailActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * 区域选择
	 * */
	public class RegionSelectPopup {
		private PopupWindow popupWindow;

		/**
		 * Inflates the popup layout, attaches the district list and its click handler, and wraps
		 * the content in a PopupWindow sized to fit.
		 */
		public RegionSelectPopup(Context context) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout pop = (LinearLayout) inflater.inflate(
						R.layout.pophamenu, null);// 获取该layout布局
				ListView menuLv = (ListView) pop.findViewById(R.id.lv_select);
				menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup closes before the network check, so when offline it closes and
						// nothing changes.
						hide();
						if (!Util.isNetworkAvailable(HaListActivity.this)) {
							ToastUtil.show((R.string.no_active_network));
							refreshLayout.setRefreshing(false);
							return;
						} else {
							refreshLayout.setRefreshing(true);
						}
						// Updates the selection, the activity fields and searchInfo before
						// loading, because loadList reads the district code from searchInfo.
						selectedIndex = position;
						regionCode = districtCodes[position];
						regionName = districtNames[position];
						searchInfo.setRegioncode(regionCode);
						searchInfo.setRegionname(regionName);
						locationText.setText(regionName);
						// Reloads in the order already shown, reading the flag inverted just like
						// pull-to-refresh.
						if (sortType == SortType.guanzhu) {
							if (!guanzhuOrderDown) {
								guanzhuIcon
										.setImageResource(R.drawable.ranking_order_down);
								loadList("a2");
							} else {
								guanzhuIcon
										.setImageResource(R.drawable.ranking_order_up);
								loadList("a1");
							}
						} else if (sortType == SortType.pingjia) {
							if (!pingjiaOrderDown) {
								pingjiaIcon
										.setImageResource(R.drawable.ranking_order_down);
								loadList("s2");
							} else {
								pingjiaIcon
										.setImageResource(R.drawable.ranking_order_up);
								loadList("s1");
							}
						} else if (sortType == SortType.price) {
							if (!priceOrderDown) {
								priceIcon
										.setImageResource(R.drawable.ranking_order_down);
								loadList("p2");
							} else {
								priceIcon
										.setImageResource(R.drawable.ranking_order_up);
								loadList("p1");
							}
						}
					}
				});
				menuLv.setAdapter(new RegionListAdapter());
				popupWindow = new PopupWindow(pop,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background is set so the outside-touch setting in show can dismiss the
				// window.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Places the popup just below the anchor. The x offset is a quarter of the anchor's width
		 * plus its screen x; with TOP|RIGHT gravity that offset counts from the right side.
		 * Example: an anchor at x 0 with width 400 gives an offset of 100, and y is the anchor's
		 * top plus its height.
		 */
		public void show(View parent) {
			try {
				int[] location = new int[2];
				int[] mLocation = new int[2];
				parent.getLocationOnScreen(location);
				mLocation[0] = location[0] + parent.getWidth() / 4;
				mLocation[1] = location[1];
				popupWindow.showAtLocation(parent, Gravity.TOP
						| Gravity.RIGHT, mLocation[0], mLocation[1]
						+ parent.getHeight());
				// Focus and outside touch are set after showing; the update call then applies them
				// to the visible window.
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

		class RegionListAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// Returns zero while the district arrays are null, so the popup shows an empty
				// list.
				return districtCodes == null ? 0 : districtCodes.length;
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				try {
					if (convertView == null) {
						// Inflates with the activity's inflater field, which onCreate must have
						// set.
						convertView = inflater.inflate(
								R.layout.pop_ha_item_old, null);
						RegionItemHolder holder = new RegionItemHolder();
						holder.titleView = (TextView) convertView
								.findViewById(R.id.title);
						convertView.setTag(holder);
					}
					RegionItemHolder holder = (RegionItemHolder) convertView
							.getTag();
					holder.titleView.setText(districtNames[position]);
					// Both colors are set in each branch, so a recycled row loses an earlier
					// highlight: item_p for the selected district, white for the others.
					if (position == HaListActivity.this.selectedIndex) {
						holder.titleView.setTextColor(getResources().getColor(
								R.color.item_p));
					} else {
						holder.titleView.setTextColor(getResources().getColor(
								R.color.white));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}
		}

		/**
		 * Caches the title view in the row's tag, so recycled rows skip findViewById.
		 */
		class RegionItemHolder {
			TextView titleView;
		}
	}
}
