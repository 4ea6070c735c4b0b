/*
 * Screen that shows a radar view of nearby listings, filtered by three dropdowns for sort, type
 * and price. Clicking a filter label sets menuMode and then builds a FilterPopup, whose list
 * OptionAdapter fills from the option and icon arrays for that mode. Choosing a row stores its
 * index and updates the label. For type and price it also writes codes into searchInfo, and then
 * it calls loadRadarData. loadRadarData hands those codes and the located city to the radar view,
 * polling through retryHandler until a city code exists. Title buttons open other screens with
 * searchInfo or a copy of it, and the lifecycle methods stop the radar and report page start and
 * end.
 */
package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import cn.ixrelia.creprice.activity.MainTabActivity;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.RegionActivity;
import cn.ixrelia.creprice.activity.SearchActivity;
import cn.ixrelia.creprice.trend.activity.TrendActivity;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import com.baidu.location.BDLocation;

/**
 * 雷达主界面
 */
public class NearbyListRadarActivity extends TrendBasicActivity {
	/**
	 * Filter state that is sent to the radar and passed to other screens; onCreate replaces this
	 * default instance with the "info" extra from the launching intent.
	 */
	BasicInfo searchInfo = new BasicInfo();
	/**
	 * Only passed to RegionActivity; the code shown here never changes it from empty.
	 */
	private String regionCode = "";
	private String regionName = "";
	/**
	 * Selected row of each menu, used to index both its option array and its icon arrays;
	 * sortIndex starts at 1, so the second sort option is the initial label and highlight.
	 */
	private int sortIndex = 1;
	private int typeIndex = 0;
	private int priceIndex = 0;


	private NearbyRadarView radarView;
	private TextView sortView;
	private TextView typeView;
	private TextView priceView;

	private LayoutInflater layoutInflater;
	private FilterPopup.OptionAdapter optionAdapter;

	/**
	 * 0 is sort, 1 is type and 2 is price; it is read when a FilterPopup is constructed and each
	 * time its adapter counts or draws rows.
	 */
	private int menuMode;
	private FilterPopup popup;

	/* 排序 */
	private String[] sortOptions;
	private String[] typeOptions;
	private String[] priceOptions;
	// 未选中icon
	private int[] unselectedIcons0;
	/**
	 * Icon arrays run parallel to the option arrays of the same mode, so each must have at least
	 * as many entries as its options.
	 */
	private int[] unselectedIcons1;
	private int[] unselectedIcons2;
	// 选中icon
	private int[] selectedIcons0;
	private int[] selectedIcons1;
	private int[] selectedIcons2;
	private CityInfo cityInfo;
	/**
	 * Popup width in pixels, not dip, so its on-screen size depends on screen density.
	 */
	private int popupWidth=400;
	/**
	 * Created on the activity's thread, so queued retries run on that thread's looper.
	 */
	private final Handler retryHandler = new Handler();

	/**
	 * Builds a fresh dropdown for the current menuMode; callers must set menuMode before
	 * constructing it, because the list height is chosen here from that value.
	 */
	class FilterPopup {
		private PopupWindow popupWindow;

		public FilterPopup(Context context) {
			try{
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.publish_sale_filter_layout, null);
				ListView listView = (ListView) view.findViewById(R.id.trend_filter_list);
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// The sort list gets 350dp, while type and price get 130dp; any other mode keeps
				// the layout's own height.
				if (menuMode == 0) {
					params.height = Util.dip2px(context, 350);
				} else if (menuMode == 1) {
					params.height = Util.dip2px(context, 130);
				} else if (menuMode == 2) {
					params.height = Util.dip2px(context,130);
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
						// The popup is dismissed before state changes, so the reload below runs
						// with the menu already closed.
						dismiss();
						if (menuMode == 0) {
							// Sort only changes the index and label; searchInfo is untouched, so
							// loadRadarData rebuilds the radar with the same parameters.
							sortIndex = position;
							sortView.setText(sortOptions[position]);
						} else if (menuMode == 1) {
							typeIndex = position;
							typeView.setText(typeOptions[position]);
							// Row position maps to product type codes: 0 gives 11, 1 gives 22 and
							// 2 gives 21.
							switch (typeIndex) {
								case 0:
									searchInfo.setProducttype(11);
									break;
								case 1:
									searchInfo.setProducttype(22);
									break;
								case 2:
									searchInfo.setProducttype(21);
									break;
							}
						} else if (menuMode == 2) {
							priceIndex = position;
							priceView.setText(priceOptions[position]);
							// Rows 0 and 2 share price type 2 and differ only in the housing flag
							// (0 or 1), while row 1 uses price type 3 with flag 0.
							switch (priceIndex) {
								case 0:
									searchInfo.setPricetype(2);
									searchInfo.setHousingflag(0);
									break;
								case 1:
									searchInfo.setPricetype(3);
									searchInfo.setHousingflag(0);
									break;
								case 2:
									searchInfo.setPricetype(2);
									searchInfo.setHousingflag(1);
									break;
							}
						}
						loadRadarData();
					}
				});
				optionAdapter = new OptionAdapter();
				listView.setAdapter(optionAdapter);
				popupWindow = new PopupWindow(view,popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A non-null background lets the outside-touch setting below dismiss the popup on
				// older platform versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					public void onDismiss() {
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		public void showAt(View anchor) {
			try{
				int[] location = new int[2];
				int[] xy = new int[2];
				anchor.getLocationOnScreen(location);
				xy[0] = location[0] + anchor.getWidth()/2;
				xy[1] = location[1];
				// Anchored at the top-right, 2px from the right edge, and placed 2px below the
				// anchor's bottom; sortView's height stands in for the anchor's height, so all
				// three labels are assumed equally tall.
				popupWindow.showAtLocation(anchor, Gravity.TOP| Gravity.RIGHT, 2, xy[1]+sortView.getHeight()+2);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		public class OptionAdapter extends BaseAdapter {
			public int getCount() {
				// Any mode outside 0 to 2 gives an empty list.
				if (menuMode == 0) {
					return sortOptions.length;
				} else if (menuMode == 1) {
					return typeOptions.length;
				} else if (menuMode == 2) {
					return priceOptions.length;
				}
				return 0;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Standard holder reuse: a recycled row keeps its ViewHolder in the tag, so only new
			 * rows inflate and look up their children.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				try{
					ViewHolder holder = null;
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.publish_sale_filter_item, null);
						holder = new ViewHolder();
						holder.title = (TextView) convertView.findViewById(R.id.trend_filter_item_title);
						holder.icon = (ImageView) convertView.findViewById(R.id.trend_filter_item_icon);
						convertView.setTag(holder);
					}
					holder = (ViewHolder) convertView.getTag();

					if (menuMode == 0) {
						holder.title.setText(sortOptions[position]);
					} else if (menuMode == 1) {
						holder.title.setText(typeOptions[position]);
					} else if (menuMode == 2) {
						holder.title.setText(priceOptions[position]);
					}
					// The row whose position equals the mode's current index is drawn in dd_blue
					// with its selected icon. An icon array shorter than the options throws here,
					// and the catch returns the row half-filled.
					if (menuMode == 0) {
						if (position == sortIndex) {
							holder.title.setTextColor(getResources().getColor(R.color.dd_blue));
							holder.icon.setImageResource(selectedIcons0[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(R.color.PostTextColor));
							holder.icon.setImageResource(unselectedIcons0[position]);
						}
					} else if (menuMode == 1) {
						if (position == typeIndex) {
							holder.title.setTextColor(getResources().getColor(R.color.dd_blue));
							holder.icon.setImageResource(selectedIcons1[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(R.color.PostTextColor));
							holder.icon.setImageResource(unselectedIcons1[position]);
						}
					} else if (menuMode == 2) {
						if (position == priceIndex) {
							holder.title.setTextColor(getResources().getColor(R.color.dd_blue));
							holder.icon.setImageResource(selectedIcons2[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(R.color.PostTextColor));
							holder.icon.setImageResource(unselectedIcons2[position]);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				return convertView;
			}
		}

		class ViewHolder {
			TextView title;
			ImageView icon;
		};
	};

	/**
	 * For example, price row 1 and type row 2 give RadarParams("pa", "3", "21", "500") with
	 * housing flag 0. With no city code yet, a call only schedules another attempt and returns.
	 */
	void loadRadarData() {
		Logger.logInfo("LocationManager.mLocationInfo.getCityCode():"+ LocationHelper.locationInfo.getCityCode());
		// Until location supplies a city code, this retries every 500ms while the screen
		// exists.
		if (Util.isNotEmpty(LocationHelper.locationInfo.getCityCode())) {
			// cityInfo is rebuilt on each successful call, so it follows the latest located city.
			cityInfo = new CityInfo(LocationHelper.locationInfo.getCityCode(),LocationHelper.locationInfo.getCityName());
			radarView.setup(new RadarParams("pa", ""+ searchInfo.getPricetype(),"" + searchInfo.getProducttype(), "500"),cityInfo, searchInfo.getHousingflag());
		} else {
			// 城市尚未定位，稍后重试
			retryHandler.postDelayed(new Runnable() {
				public void run() {
					loadRadarData();
				}
			}, 500);
		}
	}

	public void onClick(View view) {
		try {
			super.onClick(view);
			// This check comes before the switch, so while offline no button but back acts,
			// and only the toast appears.
			if (!Util.isNetworkAvailable(this) && view.getId() != R.id.title_back) {
				ToastUtil.showToastRes(this, R.string.network_not_good);
				return;
			}
			switch (view.getId()) {
				case R.id.title_back:
					this.finish();
					break;
				case R.id.title_search:
					// Search receives searchInfo itself rather than a copy.
					openActivity(SearchActivity.class, searchInfo);
					break;
				case R.id.title_map:
					Intent mapIntent = new Intent(NearbyListRadarActivity.this,MainTabActivity.class);
					// The map centres on the radar's place, the device's (WGS-84, as the map reads it).
					BasicInfo mapInfo = (BasicInfo) searchInfo.clone();
					mapInfo.setLatitude(LocationHelper.locationInfo.getLatitude_wgs());
					mapInfo.setLongitude(LocationHelper.locationInfo.getLongitude_wgs());
					mapIntent.putExtra("info", mapInfo);
					mapIntent.putExtra("from", "radar");
					startActivity(mapIntent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					break;
				case R.id.title_trend:
					Intent trendIntent = new Intent(NearbyListRadarActivity.this,TrendActivity.class);
					trendIntent.putExtra("info", searchInfo);
					startActivity(trendIntent);
					break;
				case R.id.search_area:
					// The region screen gets a copy, so the region code and name set on it do not
					// leak into searchInfo.
					BasicInfo info = (BasicInfo) searchInfo.clone();
					info.setRegioncode(regionCode);
					info.setRegionname(regionName);
					openActivity(RegionActivity.class, info);
					break;
				case R.id.txt_sort:
					menuMode = 0;
					// Each click builds a new FilterPopup, so the adapter and list always match
					// the mode just set.
					popup = new FilterPopup(NearbyListRadarActivity.this);
					popup.showAt(view);
					break;
				case R.id.txt_type:
					menuMode = 1;
					popup = new FilterPopup(NearbyListRadarActivity.this);
					popup.showAt(view);
					break;
				case R.id.txt_price:
					menuMode = 2;
					popup = new FilterPopup(NearbyListRadarActivity.this);
					popup.showAt(view);
					break;
				case R.id.txt_recent:
					// menuMode is left as it was, so this shows whichever menu was opened last, or
					// sort if none was.
					popup = new FilterPopup(NearbyListRadarActivity.this);
					popup.showAt(view);
					break;

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle bundle) {
		try{
			setContentView(R.layout.radar_main_activity);
			super.onCreate(bundle);
			// With automatic tracking off, this screen reports its page start and end itself in
			// onResume and onPause.
			PageStatistics.setAutoTrack(false);
			// The default location is replaced with a new fix, seeded from the last known
			// coordinates when location info exists.
			LocationHelper.defaultLocation = new BDLocation();
			if(LocationHelper.locationInfo!=null){
				LocationHelper.defaultLocation.setLongitude(LocationHelper.locationInfo.getLongitude());
				LocationHelper.defaultLocation.setLatitude(LocationHelper.locationInfo.getLatitude());
			}
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The launching intent must carry a BasicInfo under "info"; the filter codes and all
			// navigation use it from here on.
			searchInfo = (BasicInfo) getIntent().getSerializableExtra("info");
			// 先接收传进来的参数,然后再初始化
			radarView = (NearbyRadarView)findViewById(R.id.radar_view);
			RadarHelper.init(this);
			RadarHelper.setContext(this);

			radarView.resumeRadar();

			sortView = (TextView) findViewById(R.id.txt_sort);
			sortView.setOnClickListener(this);
			unselectedIcons0 = new int[] { R.drawable.radar_filter_0383, R.drawable.radar_filter_0371, R.drawable.radar_filter_037f, R.drawable.radar_filter_0379, R.drawable.radar_filter_0381,
					R.drawable.radar_filter_036d, R.drawable.radar_filter_035f, R.drawable.radar_filter_0363, R.drawable.radar_filter_036b, R.drawable.radar_filter_0385,
					R.drawable.radar_filter_0369, R.drawable.radar_filter_0365, R.drawable.radar_filter_0375 };
			unselectedIcons1 = new int[] { R.drawable.radar_filter_0389, R.drawable.radar_filter_0377, R.drawable.radar_filter_035f };
			selectedIcons0 = new int[] { R.drawable.radar_filter_0384, R.drawable.radar_filter_0372, R.drawable.radar_filter_0380,
					R.drawable.radar_filter_037a, R.drawable.radar_filter_0382, R.drawable.radar_filter_036e, R.drawable.radar_filter_0360,
					R.drawable.radar_filter_0364, R.drawable.radar_filter_036c, R.drawable.radar_filter_0386, R.drawable.radar_filter_036a,
					R.drawable.radar_filter_0366, R.drawable.radar_filter_0376 };
			unselectedIcons2 = new int[] { R.drawable.radar_filter_0367, R.drawable.radar_filter_037b, R.drawable.radar_filter_0387 };
			selectedIcons1 = new int[] { R.drawable.radar_filter_038a, R.drawable.radar_filter_0378, R.drawable.radar_filter_0360 };
			selectedIcons2 = new int[] { R.drawable.radar_filter_0368, R.drawable.radar_filter_037c, R.drawable.radar_filter_0388 };
			sortOptions = getResources().getStringArray(R.array.filter_sort_options);
			typeOptions = new String[] { "住宅", "商铺", "办公" };
			priceOptions = new String[] { "二手房", "新楼盘", "租金" };
			getResources().getStringArray(R.array.filter_recent_options);
			typeView = (TextView) findViewById(R.id.txt_type);
			typeView.setOnClickListener(this);
			priceView = (TextView) findViewById(R.id.txt_price);
			priceView.setOnClickListener(this);
			// Labels are set from the initial indexes, so option arrays must be loaded before this
			// point.
			sortView.setText(sortOptions[sortIndex]);
			typeView.setText(typeOptions[typeIndex]);
			priceView.setText(priceOptions[priceIndex]);
			cityInfo = new CityInfo(LocationHelper.locationInfo.getCityCode(),LocationHelper.locationInfo.getCityName());
			// Location is only started when no city code is known yet; loadRadarData below then
			// keeps polling until one appears.
			if (Util.isEmpty(LocationHelper.locationInfo.getCityCode())) {
				LocationHelper.getInstance(this).startLocation();
			}
			loadRadarData();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	protected void onDestroy() {
		try{
			if(radarView!=null) {
				radarView.stopRadar();
			}
			// Passing null drops every pending runnable on this handler, so a queued retry cannot
			// call loadRadarData after the radar is stopped.
			retryHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	protected void onPause() {
		super.onPause();
		// The shared flag is cleared after the page end is reported, so a later onResume reports a
		// page start only if other code sets the flag back to true.
		if (Util.pageTrackingEnabled) {
			Util.pageTrackingEnabled = false;
			PageStatistics.onPageEnd("雷达页面");
		}
	}

	/**
	 * Page start is reported only while the shared flag is set; onPause is the counterpart that
	 * ends the page and clears it.
	 */
	protected void onResume() {
		super.onResume();
		if (Util.pageTrackingEnabled) {
			PageStatistics.onPageStart("雷达页面");
		}
	}
}
