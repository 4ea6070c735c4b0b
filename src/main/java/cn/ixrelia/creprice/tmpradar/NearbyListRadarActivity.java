/*
 * Shows the radar view of nearby housing with three drop-down filters. onCreate seeds
 * LocationManager.radarlLocation from the last fix, builds each filter's names and icons, and
 * starts GPS. It then requests data at once, or waits for the "broadcast.nearby.navigation"
 * broadcast when the city code is empty. Tapping a filter tab sets select_flag and then builds a
 * HaPopMenu, whose size, adapter and item handler all read that flag. Picking an item saves its
 * position, may change info's product type, price type or housing flag, and calls requestData,
 * which hands a HousingRequestInfo with radius "1000" to the radar view. onDestroy removes a
 * pending receiver, stops GPS and shuts the radar view down.
 */
package cn.ixrelia.creprice.tmpradar;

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
import cn.ixrelia.creprice.activity.basic.MenuActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.map.LocationManager;
import com.lib.util.LC;
import com.lib.util.ToastUtil;
import cn.ixrelia.creprice.util.Util;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;

public class NearbyListRadarActivity extends MenuActivity {
	/**
	 * Replaced in onCreate by the Serializable extra "info". Menu picks change its product type,
	 * price type and housing flag, requestData reads them, and several buttons pass it to the next
	 * screen.
	 */
	BasicInfo info = new BasicInfo();
	private NearbyRadarView nearbyRadarView;
	private TextView iv_surrounding,iv_product,iv_price;
	private String[] names_surrounding,names_product,names_price;
	/**
	 * Each icon array runs parallel to its names array and is indexed by row position, and the _p
	 * variants mark the currently selected row. array_housing_type must therefore hold no more
	 * entries than the 13 surrounding icons.
	 */
	private int[] icons_surrounding,icons_product,icons_p_surrounding,icons_price,
			icons_p_product,icons_p_price;
	/**
	 * Must be set before a HaPopMenu is built, because its constructor, its adapter and its item
	 * handler all branch on it.
	 */
	private int select_flag;//0:周边环境 1:楼盘展示 2:区域价格
	private LayoutInflater layoutInflater;
	private HaPopMenu.HaAdapter haAdapter;
	private HaPopMenu hapopMenu;
	private CityInfo cityInfo;
	/**
	 * Indexed by position_surrounding in requestData, so it must line up entry for entry with
	 * array_housing_type.
	 */
	private String[] shortHousingtypes;
	private String regionID= "";
	private String regionName = "";
	/**
	 * The saved selection of each menu; surrounding starts at entry 1, the others at 0, and these
	 * drive both the tab labels and the highlighted rows.
	 */
	private int position_surrounding = 1;
	private int position_product = 0;
	private int position_price = 0;
	/**
	 * Popup width in pixels, passed straight to PopupWindow.
	 */
	private int width_menu = 400;
	/** Waits for the location service's first located fix when no place is known yet. */
	private BroadcastReceiver locatedReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.fragment_nearby_content_radar);
			super.onCreate(savedInstanceState);
			MobclickAgent.openActivityDurationTrack(false);
			// A fresh BDLocation is set on every create, and it copies only longitude and
			// latitude, and only when a fix already exists.
			LocationManager.radarlLocation = new BDLocation();
			if (LocationManager.mlLocation != null) {
				LocationManager.radarlLocation.setLongitude(LocationManager.mlLocation.getLongitude());
				LocationManager.radarlLocation.setLatitude(LocationManager.mlLocation.getLatitude());
			}
			layoutInflater = (LayoutInflater) getSystemService(
			        Context.LAYOUT_INFLATER_SERVICE);
			info = (BasicInfo) getIntent()
					.getSerializableExtra("info");
			nearbyRadarView = (NearbyRadarView) findViewById(R.id.nearbyRadarView);
			AppEngine.setApplicationContext(this);
			AppEngine.setCurrentActivity(this);
			nearbyRadarView.registerRadarListener();
			iv_surrounding =  (TextView) findViewById(R.id.iv_surrounding);
			iv_surrounding.setOnClickListener(this);
			icons_surrounding = new int[]{R.drawable.xq_zbhj,R.drawable.xq_lpxq,R.drawable.xq_xzl,
					R.drawable.xq_sy,R.drawable.xq_yl,R.drawable.xq_jy,R.drawable.xq_bg,R.drawable.xq_cyyl,
					R.drawable.xq_ggcs,R.drawable.xq_zcmt,R.drawable.xq_fw,R.drawable.xq_dm,R.drawable.xq_qt};
			icons_product = new int[]{R.drawable.xq_zz,R.drawable.xq_sp,R.drawable.xq_bg};
			icons_p_surrounding = new int[]{R.drawable.xq_zbhj_p,R.drawable.xq_lpxq_p,R.drawable.xq_xzl_p,
					R.drawable.xq_sy_p,R.drawable.xq_yl_p,R.drawable.xq_jy_p,R.drawable.xq_bg_p,R.drawable.xq_cyyl_p,
					R.drawable.xq_ggcs_p,R.drawable.xq_zcmt_p,R.drawable.xq_fw_p,R.drawable.xq_dm_p,R.drawable.xq_qt_p};
			icons_price = new int[]{R.drawable.xq_ersf,R.drawable.xq_xinloupan,R.drawable.xq_zj};
			
			icons_p_product = new int[]{R.drawable.xq_zz_p,R.drawable.xq_sp_p,R.drawable.xq_bg_p};
			icons_p_price = new int[]{R.drawable.xq_ersf_p,R.drawable.xq_xinloupan_p,R.drawable.xq_zj_p};
			
			names_surrounding = getResources().getStringArray(R.array.array_housing_type);//周边环境
			names_product = new String[]{"住宅","商铺","办公"};//楼盘展示
			names_price = new String[]{"二手房","新楼盘","租金"};//区域价格
			shortHousingtypes = getResources().getStringArray(R.array.array_housing_short_type);
			iv_product =  (TextView) findViewById(R.id.iv_product);
			iv_product.setOnClickListener(this);
			iv_price =  (TextView) findViewById(R.id.iv_price);
			iv_price.setOnClickListener(this);
			
			// The tab labels start at the saved positions, for example names_surrounding[1] for
			// the surrounding tab.
			iv_surrounding.setText(names_surrounding[position_surrounding]);
			iv_product.setText(names_product[position_product]);
			iv_price.setText(names_price[position_price]);
			cityInfo = new CityInfo(LocationManager.locationInfo.getCitycode(), 
					LocationManager.locationInfo.getCityname());
			// The location service runs while the screen is open, started as the navigation
			// screen starts it. Until it knows the place and its city the request waits for its
			// broadcast.
			LocationManager.getInstance(this).requestFlg_navigation = true;
			LocationManager.getInstance(this).startGps();
			if (Util.isEmpty(cityInfo.getJm())) {
				// The receiver fires once: it unregisters itself and clears the field so onDestroy
				// does not unregister it a second time. It then copies the new fix and rebuilds
				// cityInfo before requesting.
				locatedReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						unregisterReceiver(this);
						locatedReceiver = null;
						LocationManager.radarlLocation.setLongitude(LocationManager.mlLocation.getLongitude());
						LocationManager.radarlLocation.setLatitude(LocationManager.mlLocation.getLatitude());
						cityInfo = new CityInfo(LocationManager.locationInfo.getCitycode(),
								LocationManager.locationInfo.getCityname());
						requestData();
					}
				};
				registerReceiver(locatedReceiver, new IntentFilter("broadcast.nearby.navigation"));
			} else {
				requestData();
			}
		} catch (Exception e) {
			// Any failure in setup is only logged, and the screen stays open with whatever fields
			// were set before it.
			e.printStackTrace();
			LC.e(e);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A page start is logged only while Util.isActive_radar is true, and onPause clears it, so
		// later resumes log nothing unless something sets the flag again.
		if (Util.isActive_radar) {
			MobclickAgent.onPageStart("雷达页面"); // 手动统计页面
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isActive_radar) {
			Util.isActive_radar = false;
			MobclickAgent.onPageEnd("雷达页面");
		}
	}
	
	
	void requestData(){
		// For example, at the initial position 1 the request carries shortHousingtypes[1], the
		// price and product types as strings, and a radius of "1000", along with cityInfo and the
		// housing flag.
		nearbyRadarView.onInfoDataRequestStarted(new HousingRequestInfo(shortHousingtypes[position_surrounding], 
				""+info.getPricetype(), ""+info.getProducttype(), "1000"),
				cityInfo,info.getHousingflag());
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Non-null only when the located broadcast never came, so the receiver is still
			// registered.
			if (locatedReceiver != null) {
				unregisterReceiver(locatedReceiver);
			}
			LocationManager.getInstance(this).stopGps();
			// Null when onCreate failed before the view lookup.
			if(nearbyRadarView != null) {
			nearbyRadarView.unregisterRadarListenerAll();
			// ends the radar's sector thread with the screen
			nearbyRadarView.onDestroy();
			}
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
			// Without a network every button shows the toast and does nothing else, including
			// back.
			if (!Util.checkNetwork(this)) {
				ToastUtil.show(R.string.no_active_network);
			} else {
				switch (v.getId()) {
				// 返回
				case R.id.ll_back:
					finish();
					break;
				case R.id.et_search:
					NextActivity(SearchActivity.class, info);
					break;
				case R.id.iv_price:
					// The flag is set before the menu is built, because the constructor reads it
					// for list height and row count.
					select_flag = 2;
					hapopMenu = new HaPopMenu(NearbyListRadarActivity.this);
					hapopMenu.showAsDropDown(v);
					break;
				case R.id.iv_product:
					select_flag = 1;
					hapopMenu = new HaPopMenu(NearbyListRadarActivity.this);
					hapopMenu.showAsDropDown(v);
					break;
				case R.id.iv_surrounding:
					select_flag = 0;
					hapopMenu = new HaPopMenu(NearbyListRadarActivity.this);
					hapopMenu.showAsDropDown(v);
					break;
				// 地图
				case R.id.tv_map:
					NextActivity(NearbyActivity.class, info);
					break;
				case R.id.ll_city_top:
					NextActivity(CityActivity.class, info);
					break;
				case R.id.ll_region_top:// 区域
					// The region code and name are set on the object returned by clone, so info
					// itself keeps its own values.
					BasicInfo regionInfo = (BasicInfo) info.clone();
					regionInfo.setRegioncode(regionID);
					regionInfo.setRegionname(regionName);
					NextActivity(RegionActivity.class, regionInfo);
					break;
				case R.id.ll_nearyby_top:
					Intent i = new Intent(NearbyListRadarActivity.this, TrendActivity.class);
					i.putExtra("info", info);// 选种以后的住宅关键字传给租售价格趋势页
					startActivity(i);
					break;
				
				case R.id.tv_xiaoqu:
					// Opens whichever menu select_flag last chose, which is the surrounding menu
					// until a tab has been tapped.
					hapopMenu = new HaPopMenu(NearbyListRadarActivity.this);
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
	 * A new popup is built on every tap. The list is 350dp tall for flag 0 and 130dp for flags 1
	 * and 2, and any other flag keeps the layout's own height.
	 */
	class HaPopMenu{
		LinearLayout view;
		private PopupWindow popupWindow;
		public HaPopMenu(Context context) {
			try {
				view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pophamenu, null);
				ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
				ViewGroup.LayoutParams params = lv_select.getLayoutParams();
				if(select_flag == 0)
					params.height  = Util.dipToPix(context, 350.0F);
				else if (select_flag == 1) 
					params.height  = Util.dipToPix(context, 130.0F);
				else if (select_flag == 2) 
					params.height  = Util.dipToPix(context, 130.0F);
				
				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup closes first, then the selection is saved, and requestData
						// runs after every pick, even when the flag matches no branch.
						dismiss();
						if(select_flag == 0){
							position_surrounding = position;
							iv_surrounding.setText(names_surrounding[position]);
							
						}else if (select_flag == 1) {
							position_product = position;
							iv_product.setText(names_product[position]);
							// Product mapping: position 0 sets 11, 1 sets 22 and 2 sets 21; any
							// other position leaves the product type unchanged.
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
						}
						else if (select_flag == 2) {
							position_price = position;
							iv_price.setText(names_price[position]);
							// Price mapping: position 0 gives price type 2 with flag 0, position 1
							// gives 3 with flag 0, and position 2 gives 2 with flag 1, so 0 and 2
							// differ only in the housing flag.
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
						requestData();
					}
				});
				haAdapter = new HaAdapter();
				lv_select.setAdapter(haAdapter);
				
				popupWindow = new PopupWindow(view, width_menu, ViewGroup.LayoutParams.WRAP_CONTENT);
				// On older Android versions a PopupWindow dismisses on an outside touch or back
				// only when it has a background drawable.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
		 * Placed with showAtLocation from the top-right of the screen, 2px in from the right edge.
		 * The vertical offset is the anchor's screen top plus iv_surrounding's height plus 2, for
		 * example 300 + 120 + 2 = 422.
		 */
		public void showAsDropDown(View anchor) {
			try {
				int [] location = new int[2];
				int [] anchorCenter = new int[2];
				anchor.getLocationOnScreen(location);
				anchorCenter[0] = location[0] + (anchor.getWidth() / 2);
				anchorCenter[1] = location[1];
				
				popupWindow.showAtLocation(anchor, Gravity.RIGHT|Gravity.TOP, 2, anchorCenter[1] +iv_surrounding.getHeight() + 2);
				// Focus and outside touch are set after showing, and update() applies them to the
				// window already on screen.
				popupWindow.setFocusable(true);//允许PopupWindow获得焦点
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void dismiss(){
			popupWindow.dismiss();
		}
		public class HaAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				// Any flag other than 0, 1 or 2 yields zero rows.
				return select_flag == 0 ? names_surrounding.length :
					select_flag == 1 ? names_product.length :
						select_flag == 2 ? names_price.length :0;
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
					ViewHolder viewHolder = null;
					// A new row is inflated only when there is none to recycle, and its holder
					// rides in the tag so later calls skip the view lookups.
					if(convertView== null){
						convertView = layoutInflater.inflate(R.layout.pop_ha_item, null);
						viewHolder = new ViewHolder();
						viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
						viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
						convertView.setTag(viewHolder);
					}else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					if(select_flag == 0)
						viewHolder.tv_title.setText(names_surrounding[position]);
					else if (select_flag == 1) 
						viewHolder.tv_title.setText(names_product[position]);
					else if (select_flag == 2) 
						viewHolder.tv_title.setText(names_price[position]);
					// Both branches set the color and the icon, so a recycled row never keeps an
					// old highlight. Only the row at the saved position gets item_p and its _p
					// icon.
					if(select_flag == 0){
						if (position == position_surrounding) {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.item_p));
							viewHolder.iv_icon.setImageResource(icons_p_surrounding[position]);
						}else {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.white));
							viewHolder.iv_icon.setImageResource(icons_surrounding[position]);
						}
					}else if (select_flag == 1){
						if (position == position_product) {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.item_p));
							viewHolder.iv_icon.setImageResource(icons_p_product[position]);
						}else {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.white));
							viewHolder.iv_icon.setImageResource(icons_product[position]);
						}
					}else if (select_flag == 2){
						if (position == position_price) {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.item_p));
							viewHolder.iv_icon.setImageResource(icons_p_price[position]);
						}else {
							viewHolder.tv_title.setTextColor(getResources().getColor(R.color.white));
							viewHolder.iv_icon.setImageResource(icons_price[position]);
						}
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				return convertView;
			}
		}
		class ViewHolder{
			TextView tv_title;
			ImageView iv_icon;
		}
	}
}
