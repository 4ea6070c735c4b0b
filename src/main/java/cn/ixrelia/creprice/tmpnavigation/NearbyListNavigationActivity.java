/*
 * Shows a nearby-housing navigation screen: it starts GPS, waits for the
 * "broadcast.nearby.navigation" broadcast, and on each fix hands the location to a
 * NearByNavigationView and asks it to load housing data for the current city. The request is built
 * from three filters: housing type, product type and price type. Each filter has a top TextView
 * that opens a HaPopMenu dropdown. The shared select_flag tells the popup, its adapter and its
 * click listener which filter list they are serving. Picking an item updates the filter position,
 * its label and the codes in info, then requests data again; onDestroy undoes the GPS, receiver
 * and wake-lock setup done in onCreate.
 */
package cn.ixrelia.creprice.tmpnavigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.CityActivity;
import cn.ixrelia.creprice.activity.NearbyActivity;
import cn.ixrelia.creprice.activity.RegionActivity;
import cn.ixrelia.creprice.activity.SearchActivity;
import cn.ixrelia.creprice.activity.TrendActivity;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.tmpradar.AppEngine;
import cn.ixrelia.creprice.tmpradar.HousingRequestInfo;
import com.lib.util.LC;
import com.lib.util.ToastUtil;
import cn.ixrelia.creprice.util.Util;

import com.umeng.analytics.MobclickAgent;

/**
 * The filter state (select_flag, the three position fields and info) lives on the activity, so
 * every HaPopMenu and HaAdapter instance reads and writes the same values.
 */
public class NearbyListNavigationActivity extends BasicActivity {

	/***
	 * 第一次进入的标志位
	 */
	public static boolean isFirst = true;

	/**
	 * Holds the price type, product type and housing flag sent with each request; onCreate
	 * replaces it with the "info" extra from the launching intent.
	 */
	BasicInfo info = new BasicInfo();
	private LayoutInflater layoutInflater;
	private NearByNavigationView ll_navigation;
	private String[] ids_surrounding;
	/**
	 * Normal icons, indexed by row position in the housing-type list; the _p arrays below hold the
	 * highlighted icon for the same positions.
	 */
	private int[] icons_surrounding;
	private int[] icons_product;
	private int[] icons_price;
	private int[] icons_p_surrounding;
	private int[] icons_p_product;
	private int[] icons_p_price;
	private String[] names_surrounding;
	private String[] names_product;
	private String[] names_price;
	/**
	 * Which list the popup serves: 0 housing type, 1 product, 2 price. It must be set before a
	 * HaPopMenu is constructed, because the constructor sizes the list and builds the adapter from
	 * it.
	 */
	private int select_flag;

	private TextView iv_surrounding;
	private TextView iv_product;
	private TextView iv_price;
	/**
	 * Short type codes, read at the same index as names_surrounding, so the label shown and the
	 * code requested refer to the same row.
	 */
	private String[] shortHousingtypes;

	private LocationBroadCastReceiver locationReceiver;
	private AddressBroadCastReceiver receiver_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The content view is set before the superclass onCreate runs.
			setContentView(R.layout.fragment_nearby_content_navigation);
			super.onCreate(savedInstanceState);
			MobclickAgent.openActivityDurationTrack(false);

			NearbyListNavigationActivity.isFirst = true;
			// Marks this screen as the GPS requester; onDestroy clears the flag before stopping
			// GPS.
			LocationManager.getInstance(this).requestFlg_navigation = true;
			LC.a("NearbyListNavigationActivity:onCreate");
			LocationManager.getInstance(this).startGps();
			locationReceiver = new LocationBroadCastReceiver();// 广播接收者实例
			IntentFilter intentFilter = new IntentFilter(
					"broadcast.nearby.navigation");
			// The location receiver is registered only after GPS is started; each broadcast it
			// gets triggers a data request.
			registerReceiver(locationReceiver, intentFilter);
			ll_navigation = (NearByNavigationView) findViewById(R.id.ll_navigation);
			layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			info = (BasicInfo) getIntent().getSerializableExtra("info");

			AppEngine.setApplicationContext(this);
			AppEngine.setCurrentActivity(this);

			iv_surrounding = (TextView) findViewById(R.id.iv_surrounding);
			iv_surrounding.setOnClickListener(this);

			ids_surrounding = this.getResources().getStringArray(
					R.array.array_housing_short_type);

			icons_surrounding = new int[] { R.drawable.xq_zbhj,
					R.drawable.xq_lpxq, R.drawable.xq_xzl, R.drawable.xq_sy,
					R.drawable.xq_yl, R.drawable.xq_jy, R.drawable.xq_bg,
					R.drawable.xq_cyyl, R.drawable.xq_ggcs,
					R.drawable.xq_zcmt, R.drawable.xq_fw, R.drawable.xq_dm,
					R.drawable.xq_qt };

			icons_product = new int[] { R.drawable.xq_zz, R.drawable.xq_sp,
					R.drawable.xq_bg };
			icons_p_surrounding = new int[] { R.drawable.xq_zbhj_p,
					R.drawable.xq_lpxq_p, R.drawable.xq_xzl_p,
					R.drawable.xq_sy_p, R.drawable.xq_yl_p, R.drawable.xq_jy_p,
					R.drawable.xq_bg_p, R.drawable.xq_cyyl_p,
					R.drawable.xq_ggcs_p, R.drawable.xq_zcmt_p,
					R.drawable.xq_fw_p, R.drawable.xq_dm_p,
					R.drawable.xq_qt_p };

			icons_price = new int[] { R.drawable.xq_ersf,
					R.drawable.xq_xinloupan, R.drawable.xq_zj };
			icons_p_product = new int[] { R.drawable.xq_zz_p,
					R.drawable.xq_sp_p, R.drawable.xq_bg_p };
			icons_p_price = new int[] { R.drawable.xq_ersf_p,
					R.drawable.xq_xinloupan_p, R.drawable.xq_zj_p };
			names_surrounding = this.getResources().getStringArray(
					R.array.array_housing_type);
			names_product = new String[] { "住宅", "商铺", "办公" };
			names_price = new String[] { "二手房", "新楼盘", "租金" };
			shortHousingtypes = this.getResources().getStringArray(
					R.array.array_housing_short_type);

			iv_product = (TextView) findViewById(R.id.iv_product);
			iv_product.setOnClickListener(this);
			iv_price = (TextView) findViewById(R.id.iv_price);
			iv_price.setOnClickListener(this);

			// Field initializers run at construction, so these labels use the defaults:
			// surrounding position 1, product 0, price 0, e.g. names_surrounding[1].
			iv_surrounding.setText(names_surrounding[position_surrounding]);
			iv_product.setText(names_product[position_product]);
			iv_price.setText(names_price[position_price]);

			// The city comes from the static location held by LocationManager, not from the
			// intent.
			cityInfo = new CityInfo(LocationManager.locationInfo.getCitycode(),
					LocationManager.locationInfo.getCityname());

			// Held for the life of the screen and released in onDestroy.
			ll_navigation.acquireWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported only if the flag is set, and clearing it stops a second onPause
		// from reporting again.
		if (Util.isActive_nav) {
			Util.isActive_nav = false;
			MobclickAgent.onPageEnd("导航页面");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isActive_nav) {
			MobclickAgent.onPageStart("导航页面");
		}
	}

	/**
	 * Rebuilds cityInfo from the latest location each time, so a city change between fixes is
	 * picked up. Nothing is sent while the city's jm is empty. The search radius is fixed at
	 * "1000", and price and product types are sent as strings.
	 */
	void requestData() {
		LC.a("requestData");
		cityInfo = new CityInfo(LocationManager.locationInfo.getCitycode(),
				LocationManager.locationInfo.getCityname());
		if (!Util.isEmpty(cityInfo.getJm())) {
			ll_navigation.onInfoDataRequestStarted(new HousingRequestInfo(
					shortHousingtypes[position_surrounding], info
							.getPricetype()
							+ "", info.getProducttype() + "", "1000"),
					cityInfo, info.getHousingflag());
		}
	}

	/***
	 * 广播接收者
	 */
	public class LocationBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LocationInfo locationInfo = new LocationInfo();
			locationInfo.setLocationInfo(LocationManager.mlLocation);
			ll_navigation.receiveLocation(LocationManager.mlLocation);
			ll_navigation.onLocationInfoUpdate(200, info.getHousingflag(), locationInfo);
			requestData();
		}
	}

	public class AddressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ll_navigation.onLocationInfoUpdate(200, info.getHousingflag(),
					LocationManager.locationInfo);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The receiver is null if onCreate failed before creating it, so unregistering is
			// skipped.
			if (locationReceiver != null) {
				unregisterReceiver(locationReceiver);
			}
			LocationManager.getInstance(this).requestFlg_navigation = false;
			LC.a("NearbyListNavigationActivity:onDestroy");
			LocationManager.getInstance(this).stopGps();
			// The static flag stays false until the next onCreate sets it back to true.
			isFirst = false;
			ll_navigation.releaseWakeLock();
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			// Without a network connection no click is handled, including back; only the toast is
			// shown.
			if (!Util.checkNetwork(this)) {
				ToastUtil.show(R.string.no_active_network);
			} else {

				switch (v.getId()) {
				case R.id.ll_back:
					finish();
					break;
				case R.id.et_search:
					NextActivity(SearchActivity.class, info);
					break;
				case R.id.iv_surrounding:
					// select_flag is set before the popup is built, so the new HaPopMenu sizes and
					// fills its list for housing types.
					select_flag = 0;
					hapopMenu = new HaPopMenu(this);
					hapopMenu.showAsDropDown(v);
					break;
				case R.id.iv_product:
					select_flag = 1;
					hapopMenu = new HaPopMenu(this);
					hapopMenu.showAsDropDown(v);
					break;
				case R.id.iv_price:
					select_flag = 2;
					hapopMenu = new HaPopMenu(this);
					hapopMenu.showAsDropDown(v);
					break;
				case R.id.tv_map:
					NextActivity(NearbyActivity.class, info);
					break;
				case R.id.ll_function:
					// Records which bottom filter was tapped, marks it with the down arrow and
					// old-price colour, and points selects at the matching option array.
					selectFlg = 0;
					iv_function
							.setImageResource(R.drawable.all_down);
					tv_function.setTextColor(getResources().getColor(
							R.color.color_buy_price_old));
					selects = houses;
					break;
				case R.id.ll_sale_rent:
					selectFlg = 1;
					iv_sale_rent
							.setImageResource(R.drawable.all_down);
					tv_sale_rent.setTextColor(getResources().getColor(
							R.color.color_buy_price_old));
					selects = seconds;
					break;
				case R.id.ll_distance:
					selectFlg = 2;
					iv_distance
							.setImageResource(R.drawable.all_down);
					tv_distance.setTextColor(getResources().getColor(
							R.color.color_buy_price_old));
					selects = distances;
					break;
				case R.id.ll_city_top:
					NextActivity(CityActivity.class, info);
					break;
				case R.id.ll_region_top:
					// The clone carries the region code and name to RegionActivity without
					// changing this screen's info.
					BasicInfo regionInfo = (BasicInfo) info.clone();
					regionInfo.setRegioncode(regionID);
					regionInfo.setRegionname(regionName);
					NextActivity(RegionActivity.class, regionInfo);
					break;
				case R.id.ll_nearyby_top:
					Intent intent = new Intent(this, TrendActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
					break;
				case R.id.tv_xiaoqu:
					// No select_flag is set here, so this popup shows whichever list was opened
					// last.
					hapopMenu = new HaPopMenu(this);
					hapopMenu.showAsDropDown(v);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Replaced by a new instance on every opening; only the newest popup is referenced.
	 */
	private HaPopMenu hapopMenu;

	/**
	 * Dropdown list for one filter, built fresh each time it opens; the constructor reads
	 * select_flag once.
	 */
	class HaPopMenu {

		private PopupWindow popupWindow;

		public HaPopMenu(final Context context) {

			try {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.pophamenu, null);
				ListView lv_select = (ListView) layout.findViewById(R.id.lv_select);

				android.view.ViewGroup.LayoutParams lp = lv_select
						.getLayoutParams();

				// 350 dp fits the long housing-type list and 130 dp fits the three-item lists; any
				// other flag keeps the layout's own height.
				if (select_flag == 0) {
					lp.height = Util.dipToPix(context, 350);
				} else if (select_flag == 1) {
					lp.height = Util.dipToPix(context, 130);
				} else if (select_flag == 2) {
					lp.height = Util.dipToPix(context, 130);
				}
				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup closes before the selection is applied, so every selection
						// handler below runs with the popup already gone.
						dismiss();
						if (select_flag == 0) {
							position_surrounding = position;
							iv_surrounding
									.setText(names_surrounding[position]);
						} else if (select_flag == 1) {
							position_product = position;
							iv_product.setText(names_product[position]);
							// Product codes: row 0 → 11, row 1 → 22, row 2 → 21.
							switch (position_product) {
							case 0:
								info.setProducttype(11);
								break;
							case 1:
								info.setProducttype(22);
								break;
							case 2:
								info.setProducttype(21);
								break;
							default:
								break;
							}
						} else if (select_flag == 2) {
							position_price = position;
							iv_price.setText(names_price[position]);
							// Row 0 sends price type 2 with housing flag 0, row 1 sends price type
							// 3 with flag 0, and row 2 sends price type 2 with flag 1. Rows 0 and
							// 2 share price type 2 and differ only by the flag.
							switch (position_price) {
							case 0:
								info.setPricetype(2);
								info.setHousingflag(0);
								break;
							case 1:
								info.setPricetype(3);
								info.setHousingflag(0);
								break;
							case 2:
								info.setPricetype(2);
								info.setHousingflag(1);
								break;
							default:
								break;
							}

						}
						// Every selection triggers a new request, so the changed codes in info
						// take effect at once.
						requestData();
					}
				});

				haAdapter = new HaAdapter();
				lv_select.setAdapter(haAdapter);

				// The width is width_menu in pixels (400); the height wraps the list.
				popupWindow = new PopupWindow(layout, width_menu,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable is set so that touches outside the popup can dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

		/**
		 * Pins the popup near the top right of the screen, 2 px from the right edge. Its top is
		 * the tapped view's screen y plus the height of iv_surrounding plus 2; e.g. y 300 and
		 * height 120 give 422.
		 */
		public void showAsDropDown(View parent) {
			try {
				int[] location = new int[2];
				int[] loation_center = new int[2];
				parent.getLocationOnScreen(location);
				loation_center[0] = location[0] + parent.getWidth() / 2;
				loation_center[1] = location[1];
				popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP,
						2, loation_center[1] + iv_surrounding.getHeight() + 2);
				// 使其聚集
				popupWindow.setFocusable(true);
				// 设置允许在外点击消失
				popupWindow.setOutsideTouchable(true);
				// 刷新状态
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Closes the popup window.
		 */
		public void dismiss() {
			popupWindow.dismiss();
		}

		public class HaAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Row count follows select_flag; an unknown flag gives an empty list.
				if (select_flag == 0) {
					return names_surrounding.length;
				} else if (select_flag == 1) {
					return names_product.length;
				} else if (select_flag == 2) {
					return names_price.length;
				} else {
					return 0;
				}
			}

			@Override
			public Object getItem(int position) {
				// Rows carry no data object; the position itself is the item and the id.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View ha = convertView;
				try {
					// A new row is inflated only when none is recycled; the holder saved in its
					// tag lets reused rows skip view lookups.
					if (convertView == null) {
						ha = layoutInflater.inflate(R.layout.pop_ha_item, null);
						ViewHolder hViewHolder = new ViewHolder();
						hViewHolder.tv_title = (TextView) ha
								.findViewById(R.id.tv_title);
						hViewHolder.iv_icon = (ImageView) ha
								.findViewById(R.id.iv_icon);
						ha.setTag(hViewHolder);
					}

					ViewHolder holder = (ViewHolder) ha.getTag();

					if (select_flag == 0) {
						holder.tv_title.setText(names_surrounding[position]);
					} else if (select_flag == 1) {
						holder.tv_title.setText(names_product[position]);
					} else if (select_flag == 2) {
						holder.tv_title.setText(names_price[position]);
					}
					// The selected row gets the item_p colour and every other row white. Only the
					// housing-type list sets icons, using the _p array for the selected row.
					if (select_flag == 0) {
						if (position == position_surrounding) {
							holder.tv_title
									.setTextColor(getResources().getColor(
											R.color.item_p));
							holder.iv_icon
									.setImageResource(icons_p_surrounding[position]);
						} else {
							holder.tv_title.setTextColor(getResources()
									.getColor(R.color.white));
							holder.iv_icon
									.setImageResource(icons_surrounding[position]);
						}
					} else if (select_flag == 1) {
						if (position == position_product) {
							holder.tv_title
									.setTextColor(getResources().getColor(
											R.color.item_p));
						} else {
							holder.tv_title.setTextColor(getResources()
									.getColor(R.color.white));
						}
					} else if (select_flag == 2) {
						if (position == position_price) {
							holder.tv_title
									.setTextColor(getResources().getColor(
											R.color.item_p));
						} else {
							holder.tv_title.setTextColor(getResources()
									.getColor(R.color.white));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				return ha;
			}
		}

		class ViewHolder {
			TextView tv_title;
			ImageView iv_icon;
		}
	}

	/**
	 * Popup width in pixels, passed to the PopupWindow constructor.
	 */
	private int width_menu = 400;
	private BaseAdapter baseAdapter;
	private HaPopMenu.HaAdapter haAdapter;
	private CityInfo cityInfo;

	private String haclcode = "pa";
	private String hatype = "1";
	private String priceprop = "11";

	private String[] selects;
	private String[] houses = new String[] { "住宅", "商铺", "办公" };
	private String[] seconds = new String[] { "二手房", "新楼盘", "租金" };

	private EditText et_search;

	/**
	 * Default filters: the second housing type, the first product and the first price type.
	 */
	private int position_surrounding = 1;
	private int position_product = 0;
	private int position_price = 0;

	private int selectFlg = 0;

	private TextView tv_function;
	private ImageView iv_function;
	private TextView tv_sale_rent;
	private ImageView iv_sale_rent;
	private ImageView iv_distance;
	private ImageView iv_search;
	private TextView tv_distance;
	private LinearLayout ll_function;
	private LinearLayout ll_sale_rent;
	private LinearLayout ll_distance;

	private ImageView tv_map;
	private TextView tv_history;
	/**
	 * Option labels that the distance filter assigns to selects.
	 */
	private String[] distances = new String[] { "1000m", "500m" };
	/**
	 * Empty until set; the region click passes these values to RegionActivity.
	 */
	private String regionID = "";
	private String regionName = "";

}
