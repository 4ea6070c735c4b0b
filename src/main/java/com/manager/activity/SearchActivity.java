/*
 * Lets the user find a housing estate by name within the selected city or district, move a map to
 * a spot, and create or update the estate record there. onCreate registers a location receiver and
 * calls initViews, which reads the "hainfo" extra, wires every listener and centers the map
 * through refreshMapLocation. A search goes through requestSearch to onHaListLoaded, which shows a
 * result list, a "nearby" prompt or a region prompt. Map moves reverse-geocode the center to set
 * currentCityCode, centerPoint and the address text, and the pin button opens HaEditDialog, which
 * posts to the server and finishes with result code 100. The selection fields on
 * LocationUtil.current are shared with other screens and are read and written throughout.
 */
package com.manager.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlezo.broadcast.ActionTracker;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.CoordinateUtil.CoordinatePoint;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.LocalDataUtil;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.net.Network_Manager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 搜索小区
 */
public class SearchActivity extends BasicActivity implements OnGetGeoCoderResultListener{
	
	private ImageView mSearchIcon;
	private ImageView menuSearchIcon;

	private AutoCompleteTextView searchInput;
	private ListView mResultList;
	private HaAdapter searchAdapter;
	private HaAdapter regionAdapter;
	private ArrayList<HaInfo> searchResults;
	private ArrayList<HaInfo> regionResults;
	private TextView searchButton;
	private LinearLayout closeLayout;
	private LinearLayout cityLayout;// 内搜小区 城市选择
	/**
	 * Set by refreshMapLocation: whether the located city (and district) equals the selected one.
	 * The geocode callback reads sameCity to choose the zoom level.
	 */
	private boolean sameCity;
	private boolean sameDist;
	private SearchTypeMenu typeMenu;
	/**
	 * 11, 22 or 21, set by SearchTypeMenu for menu rows 0, 1 and 2, and passed as the "ptype"
	 * extra whenever AddEstateActivity is started.
	 */
	private int propertyType = 11;// 搜索的物业类型
	/**
	 * Indexed by TypeAdapter position, and TypeAdapter reports a fixed count of 3, so this array
	 * must keep three entries in the same order as the menu's switch cases.
	 */
	private String[] typeLabels = { "住宅", "商铺", "办公" };
	private BaseAdapter typeAdapter;
	private LinearLayout locationLayout;
	private LayoutInflater inflater;

	private TextView cityText;

	private TextView locationHaText;

	/**
	 * Snapshot of the selected city code taken in initViews and after each city pick;
	 * onActivityResult compares it with LocationUtil.current to decide whether the map must
	 * refresh.
	 */
	private String selectedCityCode;

	private BaiduMap baiduMap;

	/**
	 * Last map center in map coordinates. It is the baseline for the move-distance threshold and
	 * the position that the edit dialog and the pin button send to the server.
	 */
	private LatLng centerPoint;

	private int zoomLevel = 17;

	private GeoCoder geoCoder;

	/**
	 * Set by onHaListLoaded: 1 when the prompt names the selected district, 2 when it names the
	 * selected city, 3 when it names the district taken from the first result.
	 */
	private int searchState;

	private LinearLayout regionCityLayout;

	private TextView regionCityText;

	private String regionDistCode;

	private String regionDistName;

	private LinearLayout nearbyLayout;

	private TextView nearbyText;

	/**
	 * First search result that has no estate code but a positive latitude; tapping the nearby
	 * prompt centers the map on it.
	 */
	private HaInfo nearestHa;

	private TextView cityGoText;

	private boolean pendingFlag = false;
	private LinearLayout cityGoLayout;
	private TextView distGoText;
	private TextView proGoText;
	private ImageView proGoIcon;//提示下拉图标
	private LinearLayout proGoLayout;//“住宅” 按钮 （弹出选择类型：住宅、商铺、办公）
	private TextView noDataText;
	/**
	 * Created lazily and shared by refreshMapLocation and the map-move listener. The activity is
	 * its listener, so its results land in onGetReverseGeoCodeResult and fill centerAddrText.
	 */
	private GeoCoder reverseGeoCoder;// 地址逆编码

	private TextView centerAddrText;
	private LinearLayout locateLayout;
	private ImageView locateImage;
	private BitmapDescriptor haIcon;
	private BitmapDescriptor curIcon;
	private String selectedDistCode;
	private RelativeLayout mapLayout;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Read from the "hainfo" intent extra. If the extra is missing, initViews throws on its first
	 * use and the catch there skips the rest of the setup.
	 */
	private HaInfo haInfo;//传过来的小区基本数据
	/**
	 * City the map center lies in. Reverse-geocode callbacks and the location receiver update it;
	 * matchDistrict, both submits and the pin button read it.
	 */
	private String currentCityCode;
	private CityInfo currentCity;
	private CityBroadCastReceiver cityReceiver;
	/**
	 * Set after a city or district pick; the next map move start clears the district selection
	 * once and resets the flag.
	 */
	private boolean distResetPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before initViews so that an early "action_get_location"
		// broadcast can rerun initViews with the located city. Any exception is printed and leaves
		// the screen partly set up.
		try {
			setContentView(R.layout.activity_search_m);
			super.onCreate(savedInstanceState);
			cityReceiver = new CityBroadCastReceiver();
			ActionTracker.register(cityReceiver, "action_get_location");
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LayoutTransition layoutTransition;
	private MapView mapView;
	private LayoutInflater infoInflater;
	private InfoWindow infoWindow;
	private boolean mapMoved;
	private boolean autoLocate = true;

	@SuppressLint("ObjectAnimatorBinding")
	public void initViews() {
		try {
			// Precondition: the starting intent carries a serializable HaInfo under "hainfo"; its
			// city code seeds currentCityCode.
			haInfo = (HaInfo) getIntent().getSerializableExtra("hainfo");
			
			currentCityCode = haInfo.getCityCode();

			locationHaText = (TextView) this.findViewById(R.id.tv_location_ha);
			locationHaText.setText("移动到\"" + haInfo.getHaName() + "\"所在位置");

			cityLayout = (LinearLayout) this.findViewById(R.id.ll_city);
			cityText = (TextView) this.findViewById(R.id.tv_city);
			regionCityText = (TextView) this.findViewById(R.id.tv_region_city);
			regionCityLayout = (LinearLayout) this
					.findViewById(R.id.ll_region_city);
			proGoLayout=(LinearLayout) this.findViewById(R.id.ll_pro_go);
			mapLayout = (RelativeLayout) this.findViewById(R.id.rl_map);
			cityText.setText(LocationUtil.current.getSelectCityName_manager());
			noDataText = (TextView) this.findViewById(R.id.tv_no_data);

			cityGoLayout = (LinearLayout) this.findViewById(R.id.ll_city_go);
			locationLayout = (LinearLayout) this.findViewById(R.id.ll_location);
			proGoLayout.setOnClickListener(this);
			locationLayout.setOnClickListener(this);
			cityGoText = (TextView) this.findViewById(R.id.tv_city_go);
			distGoText = (TextView) this.findViewById(R.id.tv_dist_go);
			proGoText=(TextView) this.findViewById(R.id.tv_pro_go);
			proGoIcon=(ImageView) this.findViewById(R.id.iv_pro_go);
			closeLayout=(LinearLayout) this.findViewById(R.id.ll_close);
			String cityName = LocationUtil.current.getSelectCityName_manager();// 初始进入选择城市
			String distName = LocationUtil.current.getSelectDistName_manager();

			// With no selected city yet, the located city becomes the selection, so the labels and
			// the later refreshMapLocation see a non-empty city.
			if (Util.isZeroOrEmpty(cityName)) {
				cityName = LocationUtil.current.getCityName();
				LocationUtil.current.setSelectCityName_manager(cityName);
				LocationUtil.current.setSelectCityCode_manager(LocationUtil.current
						.getCityCode());
			}
			cityGoText.setText(cityName);
			distGoText.setText(distName);
			selectedCityCode = LocationUtil.current.getSelectCityCode_manager();
			selectedDistCode = LocationUtil.current.getSelectDistCode_manager();
			// An empty name only fills distCodes/distNames for currentCityCode and picks no
			// district. Every entry is copied.
			matchDistrict("");

			nearbyLayout = (LinearLayout) this.findViewById(R.id.ll_nearby);
			nearbyText = (TextView) this.findViewById(R.id.tv_nearby);
			nearbyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Setting mapMoved lets the map-status listeners run even when the selected
					// city differs from the located one.
					mapMoved = true;
					// A latitude or longitude of 0 or below counts as unset, so the map is not
					// moved to a point without coordinates.
					if (nearestHa != null && nearestHa.getLatitude() > 0
							&& nearestHa.getLongitude() > 0) {
						// Stored coordinates go through toGcj and then toBaidu before the map uses
						// them. The reverse geocode of that point then finds which city it lies
						// in.
						CoordinatePoint wgs = CoordinateUtil.toGcj(nearestHa.getLatitude(), nearestHa.getLongitude());
						CoordinatePoint bmap = CoordinateUtil.toBaidu(wgs.getLatitude(),wgs.getLongitude());
						
						final LatLng loc = new LatLng(bmap.getLatitude(),bmap.getLongitude());
						nearbyLayout.setVisibility(View.GONE);
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLngZoom(loc, zoomLevel));
						final GeoCoder coder = GeoCoder.newInstance();
						coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
							@Override
							public void onGetGeoCodeResult(GeoCodeResult arg0) {
							}

							@Override
							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult result) {
								// This coder is created for each tap and destroyed on its first
								// result.
								coder.destroy();
								if (result.error == SearchResult.ERRORNO.NO_ERROR) {
									// findCityCode returns "" when no province and city name
									// match, so currentCityCode can become empty; the pin button
									// then does nothing, because both of its branches need a
									// non-empty code.
									currentCityCode = findCityCode(
											Util.cityList,
											result);
									moveTo(new LatLng(nearestHa.getLatitude(),
											nearestHa.getLongitude()), false);
								}
							}
						});
						coder.reverseGeoCode(new ReverseGeoCodeOption()
								.location(loc));
					}
				}
			});

			swipeRefresh = (SwipeRefreshLayout) this
					.findViewById(R.id.srl_center);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// With no network the spinner is stopped here. Otherwise the refresh reruns
					// the current query, and onHaListLoaded stops the spinner.
					if (!Util.isNetworkAvailable(SearchActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						swipeRefresh.setRefreshing(false);
						return;
					}

					// While the button shows the cancel label, a pull does not start a request.
					if (searchButton.getText().equals(
							getString(R.string.string_value_cancel)))
						return;
					requestSearch();

				}
			});

			infoInflater = LayoutInflater.from(this);
			mapView = (MapView) this.findViewById(R.id.bmapView);
			baiduMap = mapView.getMap();
			baiduMap.showMapPoi(true);// 显示点位

			locateImage = (ImageView) this.findViewById(R.id.iv_cur);

			locateImage.setOnClickListener(this);
			cityLayout.setOnClickListener(this);

			centerAddrText = (TextView) this.findViewById(R.id.tv_center_addr);
			locateLayout = (LinearLayout) this.findViewById(R.id.ll_cur);
			locateLayout.setOnClickListener(this);

			mResultList = (ListView) this.findViewById(R.id.lv_search);
			// The list container appears only when onHaListLoaded has estate results to show.
			swipeRefresh.setVisibility(View.GONE); // 初始不需要显示，当有搜索结果时再显示

			mResultList.setOnScrollListener(scrollListener);
			searchInput = (AutoCompleteTextView) this
					.findViewById(R.id.et_search);
			searchInput.setOnClickListener(this);

			mSearchIcon = (ImageView) this.findViewById(R.id.iv_search);
			menuSearchIcon = (ImageView) this.findViewById(R.id.iv_menu_search);
			searchResults = new ArrayList<HaInfo>();
			regionResults = new ArrayList<HaInfo>();
			searchState = 0;

			regionCityText.setOnClickListener(this);
			searchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Any typed text switches the button label back to search; clearing the field
					// hides the result list.
					if (s.length() > 0) {
						searchButton.setText(getString(R.string.string_value_search));
					} else {
						swipeRefresh.setVisibility(View.GONE);// 无内容要隐藏
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});

			layoutTransition = new LayoutTransition();
			layoutTransition.setAnimator(
					LayoutTransition.APPEARING,
					ObjectAnimator.ofFloat(this, "scaleX", 0, 1));
			

			closeLayout.setOnClickListener(this);
			closeLayout.setVisibility(View.GONE);
			
			searchButton = (TextView) this.findViewById(R.id.tv_to_search);
			searchButton.setOnClickListener(this);
			searchButton.setVisibility(View.GONE);// 默认不显示，点击搜索框时显示

			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Each adapter renders the list it is given. Only searchAdapter is attached to the
			// list; regionResults is read directly by the marker click handler.
			searchAdapter = new HaAdapter(false, searchResults);
			regionAdapter = new HaAdapter(true, regionResults);
			mResultList.setAdapter(searchAdapter);

			haIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.ol_ha_fjgj);
			curIcon = BitmapDescriptorFactory.fromResource(R.drawable.ol_cur);

			// 选择搜索结果
			mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							//登陆判断
							UserManager manager = UserManager.getInstance(SearchActivity.this);
							if(manager.needLogin()){
								ToastUtil.show("请先登录");
								return;
							}
							Intent intent;
							intent = new Intent(SearchActivity.this,
									AddEstateActivity.class);
							intent.putExtra("ptype",propertyType);											
							// The row position indexes searchResults directly.
							HaInfo ha = searchResults.get(position);
							// For clients other than lvdi, a result with no estate code takes its
							// name and address from the typed query.
							if(Constants.currentClient!=Constants.client.lvdi){
								if (Util.isZeroOrEmpty(ha.getHaCode())) {
									ha.setHaName(searchInput.getText().toString());
									ha.setAddress(searchInput.getText().toString());
								}
							}
							// A result with no city code takes the selected city, so
							// AddEstateActivity always receives one.
							if (Util.isZeroOrEmpty(ha.getCityCode()))
								ha.setCityCode(LocationUtil.current.getSelectCityCode_manager());
							intent.putExtra("ha", ha);
							
							// The "result" extra is 2 for an item with no estate code and 1 for an
							// item that has one; the map-center path always sends 2.
							if (Util.isZeroOrEmpty(ha.getHaCode()))
								intent.putExtra("result", 2);
							else
								intent.putExtra("result", 1);
							startActivity(intent);
						}
					});
			// Last fallback before the map is centered: with no selected city code even after the
			// located-city fallback, the city stored by LocalDataUtil becomes the selection.
			if (Util.isZeroOrEmpty(LocationUtil.current.getSelectCityCode_manager())) {
				CityInfo currentCityInfo = LocalDataUtil.getCity(this);
				LocationUtil.current.setSelectCityCode_manager(currentCityInfo
						.getCityCode());
				LocationUtil.current.setSelectCityName_manager(currentCityInfo
						.getCityName());
			}
			refreshMapLocation();

			baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChange(MapStatus arg0) {
				}

				@Override
				public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
					
				}

				// 地图开始移动,是否解除区选择
				@Override
				public void onMapStatusChangeStart(MapStatus arg0) {
					// One-shot reset armed by onActivityResult: the first move start after a city
					// pick clears the district label, the selection fields and the saved district.
					if(distResetPending){
						distResetPending=false;
						//去掉区显示
						distGoText.setText("");
						LocationUtil.current.setSelectDistCode_manager("");
						LocationUtil.current.setSelectDistName_manager("");
						LocalDataUtil.saveDistrict(SearchActivity.this, new DistrictInfo("",""));//解除区
					}
					
					// 跳到同一个城市才震动
					if (!isSameCity() && !mapMoved)
						return;

					if (Constants.currentClient == Constants.client.jinzheng) {
						locateImage.setImageResource(R.drawable.ol_cur_move);
					} else {
						locateImage.setImageResource(R.drawable.ol_cur_move);
					}

					// 设置当前地址显示
					locateLayout.setVisibility(View.GONE);
					centerAddrText.setText("地址获取中...");
				}

				// 地图移动结束, 逆编码
				@Override
				public void onMapStatusChangeFinish(MapStatus arg0) {
					// 跳到同一个城市才震动
					if (!isSameCity() && !mapMoved)
						return;

					// 移动距离少于200，返回
					double distance = LocationUtil.distance(baiduMap
							.getMapStatus().target, centerPoint);
					centerPoint = baiduMap.getMapStatus().target;

					if (distance < 200)
						return;

					// Moves of at least 200 but under 2000 also convert the center back from map
					// coordinates through fromBaidu and fromGcj before calling moveTo.
					if (distance < 2000) {
						CoordinatePoint wgs=CoordinateUtil.fromBaidu(centerPoint.latitude, centerPoint.longitude);
						CoordinatePoint bmap=CoordinateUtil.fromGcj(wgs.getLatitude(), wgs.getLongitude());
						moveTo(new LatLng(bmap.getLatitude(),bmap.getLongitude()), false);
					}

					// A throwaway coder used only to update currentCity and currentCityCode,
					// separate from reverseGeoCoder, which updates the address text.
					final GeoCoder coder = GeoCoder.newInstance();
					coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
						@Override
						public void onGetGeoCodeResult(GeoCodeResult arg0) {
							
						}

						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult result) {
							coder.destroy();
							if (result.error == SearchResult.ERRORNO.NO_ERROR) {
								// currentCityCode changes only when findCity matches a city;
								// otherwise it keeps its previous value.
								currentCity = findCity(
										Util.cityList, result);
								if(currentCity!=null)
									currentCityCode = currentCity.getCityCode();
								
								CoordinatePoint bmap=CoordinateUtil.fromBaidu(centerPoint.latitude, centerPoint.longitude);
								CoordinatePoint gd=CoordinateUtil.fromGcj(bmap.getLatitude(), bmap.getLongitude());
								moveTo(new LatLng(gd.getLatitude(),gd.getLongitude()), false);
							}
						}
					});
					coder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(centerPoint));
					locateImage.setVisibility(View.VISIBLE);
					// Lifts the pin 50 pixels over 500 ms; 100 ms after the animation ends the
					// icon switches to its resting image for the current client.
					TranslateAnimation ta = new TranslateAnimation(
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50);
					ta.setDuration(500l);
					locateImage.startAnimation(ta);
					ta.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (Constants.currentClient == Constants.client.jinzheng) {
										locateImage
												.setImageResource(R.drawable.ol_cur);
									} else {
										locateImage
												.setImageResource(R.drawable.ol_cur_go);
									}
								}
							}, 100);
						}
					});
					
					// 逆向地理编码
					if (reverseGeoCoder == null) {
						reverseGeoCoder = GeoCoder.newInstance();
						reverseGeoCoder
								.setOnGetGeoCodeResultListener(SearchActivity.this);
					}
					ReverseGeoCodeOption codeOption = new ReverseGeoCodeOption()
							.location(centerPoint);
					reverseGeoCoder.reverseGeoCode(codeOption);
				}
			});
			
			
			baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
				
				@Override
				public void onMapLongClick(LatLng point) {
					// A long press sets mapMoved and recenters at zoomLevel (17), which fires the
					// move listeners above.
					mapMoved=true;
					baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel));
				}
			});
			
			
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// The marker's z-index is used as its position in regionResults, so markers
					// must be added with a z-index equal to their index in that list.
					int index = marker.getZIndex();
					View v = infoInflater.inflate(R.layout.acticity_ha_m, null);
					TextView nameText = (TextView) v
							.findViewById(R.id.tv_ha_name);
					TextView addressText = (TextView) v
							.findViewById(R.id.tv_ha_addr);
					final ImageView iconView = (ImageView) v
							.findViewById(R.id.iv_item_ha);
					nameText.setText(regionResults.get(index).getHaName() + "");
					addressText.setText(regionResults.get(index).getAddress()
							+ "");
					final String url = regionResults.get(index).getImageUrl();

					// The image is taken from ACache when present. Otherwise it is downloaded,
					// decoded, stored in the cache and read back before it is shown.
					if (Util.isNonEmptyValue(url)) {
						Bitmap bitmap = null;
						if (ACache.cache != null)
							bitmap = ACache.cache
									.getAsBitmap(url);
						if (bitmap == null) {
							loadImage(url, SearchActivity.this,
									new Network.DataCallback() {
										@Override
										public void onData(Object data) {
											byte[] bitmapBytes = (byte[]) data;
											if (bitmapBytes != null) {
												Bitmap bitmap = BitmapFactory
														.decodeByteArray(
																bitmapBytes, 0,
																bitmapBytes.length);
												if (ACache.cache != null)
													ACache.cache
															.put(url, bitmap);
												Bitmap newBitmap = ACache.cache
														.getAsBitmap(url);
												iconView.setImageBitmap(newBitmap);
											}
										}
									});
						} else
							iconView.setImageBitmap(bitmap);
					}
					// Same login check and AddEstateActivity launch as a list row, using the
					// marker's regionResults entry; the info window is hidden first.
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							//登陆判断
							UserManager manager = UserManager.getInstance(SearchActivity.this);
							if(manager.needLogin()){
								ToastUtil.show("请先登录");
								return;
							}
							baiduMap.hideInfoWindow();
							Intent i = new Intent(SearchActivity.this,AddEstateActivity.class);
							HaInfo ha = regionResults.get(index);
							i.putExtra("ptype",propertyType);											
							i.putExtra("ha", ha);
							if (Util.isZeroOrEmpty(ha.getHaCode()))
								i.putExtra("result", 2);
							else
								i.putExtra("result", 1);

							startActivity(i);
						}
					};
					// The window is drawn from the inflated view and raised 30 dp above the
					// marker's position.
					infoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(v),
							marker.getPosition(),
							-Util.dipToPxFloor(SearchActivity.this,30), listener);

					baiduMap.showInfoWindow(infoWindow);
					// Returning true marks the click as handled by this listener.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//地图移动到
	private void moveTo(LatLng center,boolean animate){
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		mapLayout.setVisibility(View.VISIBLE);
		
		
		
	}

	/**
	 * Any scroll state change hides the soft keyboard so it does not cover the results.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Runs an asynchronous GET with a new client for each call. The callback receives the raw
	 * bytes only on success; failures produce no callback.
	 */
	public static void loadImage(String url, Context context,
                                 final Network.DataCallback callback) {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestSigner.mark(url, null);
		client.get(url,
				new com.loopj.android.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
						callback.onData(binaryData);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
							Throwable error) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Releases, in order, the location updates, the broadcast receiver, both long-lived
		// geocoders and the map view; any exception is only printed.
		try {
			super.onDestroy();
			RequestSigner.clear("fff");
			LocationUtil.getInstance(this).stopLocation();
			if (cityReceiver != null)
				ActionTracker.unregister(cityReceiver);
			if (geoCoder != null)
				geoCoder.destroy();
			if (reverseGeoCoder != null)
				reverseGeoCoder.destroy();
			if (mapView != null)
				mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row views of one search_item_m layout so HaAdapter.getView does not look them up
	 * again on reuse.
	 */
	class HaViewHolder {
		LinearLayout goLayout;
		TextView nameText;
		TextView addrText;
	}

	/**
	 * Renders HaInfo rows; showGo decides whether the go button is VISIBLE or INVISIBLE, which
	 * keeps its space in the row.
	 */
	class HaAdapter extends BaseAdapter {
		ArrayList<HaInfo> items;
		boolean showGo;

		public HaAdapter(boolean showGo, ArrayList<HaInfo> items) {
			super();
			this.showGo = showGo;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
				// A new row is inflated only when the list offers no view to reuse; reused rows
				// keep their holder in the tag.
				if (convertView == null) {
					View vg = inflater.inflate(
							R.layout.search_item_m, null);
					HaViewHolder holder = new HaViewHolder();
					holder.nameText = (TextView) vg.findViewById(R.id.tv_ha);
					holder.addrText = (TextView) vg.findViewById(R.id.tv_addr);
					holder.goLayout = (LinearLayout) vg
							.findViewById(R.id.ll_togo);

					vg.setTag(holder);
					convertView = vg;
				}

				HaViewHolder holder = (HaViewHolder) convertView.getTag();
				HaInfo info = items.get(position);
				holder.nameText.setText(info.getHaName());
				if (showGo)
					holder.goLayout.setVisibility(View.VISIBLE);
				else
					holder.goLayout.setVisibility(View.INVISIBLE);

				// Joins the district name and the address and falls back to the selected city
				// name. District "A" with empty address gives "A"; both empty gives the city name.
				String addrStr = Util.isZeroOrEmpty(info.getDistName()) ? ""
						: info.getDistName();
				addrStr += Util.isZeroOrEmpty(info.getAddress()) ? "" : info
						.getAddress();
				if (Util.isZeroOrEmpty(addrStr))
					addrStr = LocationUtil.current.getSelectCityName_manager();
				holder.addrText.setText(addrStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	// 根据定位比对城市名称
	private String findCityCode(ArrayList<ProvinceInfo> provinces, ReverseGeoCodeResult result) {
		try {
			if (Util.isArrayListEmpty(provinces))
				return "";

			for (ProvinceInfo p : provinces) {
				if(result.getAddressDetail().province==null)
					return "";
				if (result.getAddressDetail().province.contains(p.getProvinceName())) {
					for (CityInfo c : p.getCitys()) {
						if (result.getAddressDetail().city.contains(c
								.getCityName()))
							return c.getCityCode();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Same containment matching as findCityCode, but returns the CityInfo itself, or null in the
	 * same cases.
	 */
	private CityInfo findCity(ArrayList<ProvinceInfo> provinces, ReverseGeoCodeResult result) {
		try {
			if (Util.isArrayListEmpty(provinces))
				return null;

			for (ProvinceInfo p : provinces) {
				if(result.getAddressDetail().province==null)
					return null;
				if (result.getAddressDetail().province.contains(p.getProvinceName())) {
					for (CityInfo c : p.getCitys()) {
						if (result.getAddressDetail().city.contains(c
								.getCityName()))
							return c;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Backslashes must be escaped before quotes, or the backslashes added for quotes would be
	 * doubled again. a"b becomes a\"b once, and a\\\"b after a second call.
	 */
	private static String escapeJson(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Case-insensitive match on city code across all provinces; returns null when the list is
	 * missing or no city matches.
	 */
	private CityInfo findCityByCode(String code) {
		if (Util.cityList == null)
			return null;
		for (ProvinceInfo p : Util.cityList)
			for (CityInfo c : p.getCitys())
				if (c.getCityCode().equalsIgnoreCase(code))
					return c;
		return null;
	}

	/**
	 * Acts only while autoLocate is true and clears it at once, so one location fix copies the
	 * located city into the selection and reruns initViews. ll_location sets autoLocate again.
	 */
	public class CityBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (autoLocate) {
				autoLocate = false;
				LocationUtil.current
						.setSelectCityCode_manager(LocationUtil.current
								.getCityCode());
				LocationUtil.current
						.setSelectCityName_manager(LocationUtil.current
								.getCityName());
				currentCityCode = LocationUtil.current.getSelectCityCode_manager();
				initViews();//一进入自动定位
			}
		}
	}

	/**
	 * When the selected city is the located one and the district matches or none is selected,
	 * centers on the device position and reverse-geocodes it for the address text. Otherwise it
	 * forward-geocodes the selected district name, or the city name, within the selected city.
	 */
	private void refreshMapLocation() {
		try {
			// A null located city code throws here and the catch leaves the map where it is.
			sameCity=LocationUtil.current.getCityCode().equals(LocationUtil.current.getSelectCityCode_manager());
			sameDist = LocationUtil.current.getDistCode().equals(
					LocationUtil.current.getSelectDistCode_manager());

			if (sameCity&&(sameDist || Util.isZeroOrEmpty(LocationUtil.current.getSelectDistCode_manager()))) {// 城市相同
				baiduMap.clear();//先清除
				
				// The located coordinates go through toBaidu before being used as the map center;
				// zoom is zoomLevel.
				CoordinatePoint wgs = CoordinateUtil.toBaidu(LocationUtil.current.getLatitude(), LocationUtil.current.getLongitude());
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(wgs.getLatitude(),wgs.getLongitude()), zoomLevel));
				CoordinateUtil.fromGcj(LocationUtil.current.getLatitude(), LocationUtil.current.getLongitude());

				// 逆编码获取上面 显示地址文字用的
				if (reverseGeoCoder == null) {
					reverseGeoCoder = GeoCoder.newInstance();
					reverseGeoCoder.setOnGetGeoCodeResultListener(this);
				}
				ReverseGeoCodeOption codeOption = new ReverseGeoCodeOption();
				// centerPoint is taken from the map after setMapStatus, so the move-distance
				// baseline starts at the located position.
				centerPoint = baiduMap.getMapStatus().target;
				reverseGeoCoder.reverseGeoCode(codeOption.location(centerPoint));
			} else {
				// 地址编码
				geoCoder = GeoCoder.newInstance();
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						if(result==null)
							return;
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							mResultList.setVisibility(View.GONE);// 先隐藏显示文字
							//只有同一个城市，选择了区，才能定位在所选的区域内，否则就地图中心到指定城市
							if(sameCity){
								baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), zoomLevel));
							}else{
								baiduMap.clear();
								baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 14));
							}  
							
						}
					}
					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult arg0) {
					}
				});
				String name = LocationUtil.current.getSelectDistName_manager();
				if (Util.isZeroOrEmpty(name)) {
					name = LocationUtil.current.getSelectCityName_manager();
					
					if("阿里".equals(name))
						name="噶尔县";
				}	
				GeoCodeOption option = new GeoCodeOption().city(
						LocationUtil.current.getSelectCityName_manager()).address(name);
				
				geoCoder.geocode(option);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the spinner and requests estates matching the typed text in the selected city and
	 * district. The parsed reply goes to onHaListLoaded on the callback.
	 */
	private void requestSearch() {
		try {
			swipeRefresh.setRefreshing(true);
			RequestParams apiParams = new RequestParams();
			apiParams.put("apiKey", Util.getAppKey());
			apiParams.put("s", searchInput.getText().toString());
			apiParams.put("city", LocationUtil.current.getSelectCityCode_manager());
			apiParams.put("distcode", LocationUtil.current.getSelectDistCode_manager());
			Network.sendRequestParsed(apiParams, Network.RequestID.addressmore, new Network.DataCallback() {
				@Override
				public void onData(Object data) {
					onHaListLoaded(data);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The outcome depends on the first item only. No items gives a region prompt; an item without
	 * a code but with a latitude gives the nearby prompt; one without either gives a region
	 * prompt; otherwise the list is replaced and shown.
	 */
	void onHaListLoaded(Object data) {
		try {
			HaListInfo list = (HaListInfo) data;
			ArrayList<HaInfo> rets = null;
			if (list != null)
				rets = list.getItems();
			if (Util.isArrayListEmpty(rets)) {
				swipeRefresh.setVisibility(View.GONE);
				nearbyLayout.setVisibility(View.GONE);
				swipeRefresh.setRefreshing(false);
				
				// With no city selected, the prompt keeps its previous text and searchState is
				// unchanged.
				if(!Util.isZeroOrEmpty(LocationUtil.current.getSelectCityCode_manager())){
					if (Util.isZeroOrEmpty(LocationUtil.current.getSelectDistCode_manager())) {
						regionCityText.setText("查看" + LocationUtil.current.getSelectCityName_manager()
								+ "行情 >");
						searchState = 2;
					} else {
						regionCityText.setText("查看"
								+ LocationUtil.current.getSelectDistName_manager() + "行情 >");
						searchState = 1;
					}
				}
				
				regionCityLayout.setVisibility(View.VISIBLE);
				// The server's info text, when present, replaces the no-data message.
				if (!Util.isZeroOrEmpty(list.getInfo()))
					noDataText.setText(list.getInfo() + "");
			} else {
				// A first item without an estate code stands for a place rather than an estate, so
				// it gets a prompt instead of being listed.
				if (Util.isZeroOrEmpty(rets.get(0).getHaCode())) {
					if (rets.get(0).getLatitude() > 0) {
						nearbyLayout.setVisibility(View.VISIBLE);
						swipeRefresh.setVisibility(View.GONE);
						swipeRefresh.setRefreshing(false);
						nearbyText.setText("查看" + searchInput.getText().toString()
								+ "周边楼盘物业 >");
						nearestHa = rets.get(0);
					} else {
						swipeRefresh.setVisibility(View.GONE);
						nearbyLayout.setVisibility(View.GONE);
						swipeRefresh.setRefreshing(false);
						
						if(!Util.isZeroOrEmpty(LocationUtil.current.getSelectCityCode_manager())){
							if (!Util.isZeroOrEmpty(rets.get(0).getDistName())) {
								regionCityText.setText("查看" + rets.get(0).getDistName()
										+ "行情 >");
								regionDistName = rets.get(0).getDistName();
								regionDistCode = rets.get(0).getDistCode();
								searchState = 3;
							} else {
								regionCityText.setText("查看"
										+ LocationUtil.current.getSelectCityName_manager() + "行情 >");
								searchState = 2;
							}
						}
						
						regionCityLayout.setVisibility(View.VISIBLE);
						if (!Util.isZeroOrEmpty(list.getInfo()))
							noDataText.setText(list.getInfo() + "");
					}
				} else {
					// Clear then addAll keeps the same list instance that searchAdapter and the
					// click handler both use.
					searchResults.clear();
					searchResults.addAll(rets);
					mResultList.setVisibility(View.VISIBLE);
					searchAdapter.notifyDataSetChanged();
					swipeRefresh.setVisibility(View.VISIBLE);
					swipeRefresh.setRefreshing(false);
					regionCityLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false instead of throwing when the located city code is null.
	 */
	private boolean isSameCity() {
		try {
			return LocationUtil.current.getCityCode().equals(
					LocationUtil.current.getSelectCityCode_manager());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Receives forward-geocode results for listeners registered with the activity: failures are
	 * ignored, and a success clears markers and centers at zoomLevel.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		try {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		        return;
		    }
			baiduMap.clear();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), zoomLevel));
			CoordinatePoint index = CoordinateUtil.fromBaidu(LocationUtil.current.getLatitude(), LocationUtil.current.getLongitude());
			CoordinateUtil.fromGcj(index.getLatitude(), index.getLongitude());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 反地理编码回调
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				centerAddrText.setText(result.getAddressDetail().district + " "+ result.getAddressDetail().street);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Filled by matchDistrict and by the district picker; submitUpdate and submitCreate refuse to
	 * send while pickedDistCode is empty.
	 */
	private String pickedDistCode="";//选择的区
	private String pickedDistName="";
	private String []distNames=null;
	private String []distCodes=null;
	
	/**
	 * Runs only when the city list has more than one province. For the city whose code equals
	 * currentCityCode, ignoring case, it rebuilds both arrays and picks the district whose name
	 * equals name exactly.
	 */
	void matchDistrict(String name) {
		if (Util.cityList != null && Util.cityList.size() > 1) {
			for (int i = 0; i < Util.cityList.size(); i++) {
				ArrayList<CityInfo> citys = Util.cityList.get(i).getCitys();
				for (int j = 0; j < citys.size(); j++) {

					// With a null currentCityCode no city matches and the arrays keep their
					// previous contents.
					if (citys.get(j).getCityCode().equalsIgnoreCase(currentCityCode)) {
						ArrayList<DistrictInfo> dists = citys.get(j).getDists();
						distCodes= new String[dists.size()];
						distNames= new String[dists.size()];
						
						for (int k = 0; k < distCodes.length; k++) {
							distCodes[k] = dists.get(k).getDistCode();
							distNames[k]= dists.get(k).getDistName();
							
							if (Util.isZeroOrEmpty(name)) {
								continue;
							}
							
							// No match leaves the earlier pick in place. With districts
							// (a1,"X"),(a2,"Y") and name "Y", the pick becomes a2 and "Y".
							if (name.equals(distNames[k])) {
								pickedDistCode = distCodes[k];
								pickedDistName = distNames[k];
							}
							
						}
					}
				}
			}
		}
	}

	/**
	 * Confirms the estate's district and address for the current map center. On creation it
	 * reverse-geocodes the center to prefill both, and confirm calls submitUpdate when haInfo has
	 * a name and submitCreate otherwise.
	 */
	public class HaEditDialog extends Dialog {

		private EditText nameEdit;
		private EditText addressEdit;
		private TextView nameLabel;
		private TextView confirmText;
		private TextView cancelText;
		private TextView distText;
		private RelativeLayout distLayout;// 所在区
		private RelativeLayout nameLayout;//无名称的小区，用它显示小区定义名称
		
		CityInfo selectedCity;
		
		DialogInterface.OnClickListener distPickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The bounds check keeps the negative button, which reports a negative index, from
				// changing the pick.
				if (which >= 0 && which < distNames.length) {
					pickedDistCode = distCodes[which];
					pickedDistName = distNames[which];
					distText.setText(pickedDistName);
				}
			}
		};

		public HaEditDialog(Context context) {
			super(context, R.style.dialog_noframe);
			initDialog(context);
		}

		private void initDialog(Context context) {
			
			setContentView(R.layout.dialog_ha_m);

			nameEdit = (EditText) this.findViewById(R.id.et_name);
			addressEdit = (EditText) this.findViewById(R.id.et_address);
			nameLabel = (TextView) this.findViewById(R.id.tv_name);
			// With no name on haInfo, the label and the edit field keep their layout text.
			if (Util.isNonEmptyValue(haInfo.getHaName())) {
				nameLabel.setText(haInfo.getHaName());
				nameEdit.setText(haInfo.getHaName());
			}

			confirmText = (TextView) this.findViewById(R.id.tv_confirm);
			cancelText = (TextView) this.findViewById(R.id.tv_cancel);

			distText = (TextView) this.findViewById(R.id.tv_dist);
			distLayout = (RelativeLayout) this.findViewById(R.id.rl_dist);
			nameLayout = (RelativeLayout) this.findViewById(R.id.rl_name);
			// Estates without a name show the editable name row and hide the read-only label.
			if (!haInfo.isHasName()) {
				nameLayout.setVisibility(View.VISIBLE);
				nameLabel.setVisibility(View.GONE);
			}
			distLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker opens only when there is more than one district to choose from.
					if(distNames!=null&&distNames.length>1)
					new AlertDialog.Builder(SearchActivity.this)
							.setTitle("行政区")
							.setItems(distNames, distPickListener)
							.setNegativeButton("取消", distPickListener).show();
				}
			});

			confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (haInfo.isHasName())
						submitUpdate();
					else
						submitCreate();
				}
			});
			
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}				
			});
			
			// 反地理编码
			final GeoCoder coder = GeoCoder.newInstance();
			coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					coder.destroy();
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						// findCity runs first so currentCityCode names the geocoded city before
						// matchDistrict rebuilds the district arrays for it.
						selectedCity = findCity(Util.cityList, result);
						if (selectedCity != null)
							currentCityCode = selectedCity.getCityCode();
						
						matchDistrict(result.getAddressDetail().district);//获取区
						// When no district name matches, this shows the name picked earlier.
						distText.setText(pickedDistName);//给个默认所在区
						String add = result.getAddress();
						if (Util.isNonEmptyValue(add))
							addressEdit.setText(add);
					}
				}				
			});
			// Overwrites centerPoint with the current map target, so both submits send the
			// position at the time the dialog opened.
			centerPoint = baiduMap.getMapStatus().target;
			coder.reverseGeoCode(new ReverseGeoCodeOption().location(centerPoint));
		}

		/**
		 * Counts 401 replies across both submit methods of one dialog. The first two 401s resend,
		 * and the third stops, so at most three attempts are made.
		 */
		int retryCount = 0;
		void submitUpdate() {
			try {
				// A district is required before any request is sent.
				if (Util.isZeroOrEmpty(pickedDistCode)) {
					ToastUtil.show("请选择行政区");
					return;
				}
				RequestParams apiParams = new RequestParams();
				apiParams.put("apiKey", Util.getAppKey());
				apiParams.put("city", currentCityCode);
				apiParams.put("haCode", haInfo.getHaCode());
				apiParams.put("type", 21);
				apiParams.put("district", pickedDistCode);
				// x1 holds "(longitude,latitude)". x4 is a JSON string holding formatted_address
				// and an addressComponent that is itself a string-encoded object of city and
				// district. The address sits two string levels deep, so it is escaped twice.
				String info="{\"x1\":\"("+centerPoint.longitude + "," + centerPoint.latitude+")\",\"x4\":\"{\\\"formatted_address\\\":\\\""+escapeJson(escapeJson(addressEdit.getText().toString()))+"\\\",\\\"addressComponent\\\":\\\"{\\\\\\\"city\\\\\\\":\\\\\\\""+currentCityCode+"\\\\\\\",\\\\\\\"district\\\\\\\":\\\\\\\""+pickedDistCode+"\\\\\\\"}\\\"}\"}";//百度地址地图前端格式
				apiParams.put("info",info);
				apiParams.put("userToken", UserManager.getInstance(SearchActivity.this).getUser().getUserToken());
				apiParams.put("source", "webAppAssess");
				//修改
				Network_Manager.postRequest(apiParams, Network_Manager.RequestID.update_ha,
						new Network_Manager.ResultCallback() {
							@Override
							public void onResult(int status, Object results) {
								// On a 2xx reply the dialog closes and control falls through to
								// the success steps below. Any other status closes it after an
								// optional toast of the error detail.
								if (status >= 200 && status <= 299) {
									dismiss();
								} else if (status == 401) {
									retryCount++;
									if (retryCount < 3)
										submitUpdate();
									return;
								} else {
									ErrorInfo error = (ErrorInfo) results;
									if (error != null
											&& Util.isNonEmptyValue(error
													.getDetail()))
										ToastUtil.show(error.getDetail());
									dismiss();
									return;
								}

								ToastUtil.show("更新成功");
								Intent data = new Intent();
								// The location is stored as "longitude,latitude" on haInfo, which
								// is returned with result code 100 before the activity finishes.
								haInfo.setLocation(centerPoint.longitude
										+ "," + centerPoint.latitude);
								data.putExtra("haInfo", haInfo);
								setResult(100, data);
								finish();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 新建小区点位
		void submitCreate() {
			try {
				if (Util.isZeroOrEmpty(pickedDistCode)) {
					ToastUtil.show("请选择行政区");
					return;
				}
				RequestParams apiParams = new RequestParams();
				apiParams.put("apiKey", Util.getAppKey());
				apiParams.put("city", currentCityCode);
				apiParams.put("type", 1);
				apiParams.put("district", pickedDistCode);
				if (Util.isNonEmptyValue(addressEdit.getText().toString())) {
					apiParams.put("address", addressEdit.getText().toString());
				}
				apiParams.put("userToken", UserManager.getInstance(SearchActivity.this).getUser().getUserToken());
				apiParams.put("haName", haInfo.getHaName());
				apiParams.put("gps_source", "baidu");
				apiParams.put("fakegps", centerPoint.longitude + "," + centerPoint.latitude);
				
				apiParams.put("source", "webAppAssess");
				
				// 创建
				Network_Manager.postRequest(apiParams,
						Network_Manager.RequestID.create_ha,
						new Network_Manager.ResultCallback() {
							@Override
							public void onResult(int status, Object results) {
								if (status >= 200 && status <= 299) {
									dismiss();
								} else if (status == 401) {
									retryCount++;
									if (retryCount < 3)
										submitCreate();
									return;
								} else {
									ErrorInfo error = (ErrorInfo) results;
									if (error != null
											&& Util.isNonEmptyValue(error
													.getDetail()))
										ToastUtil.show(error.getDetail());
									dismiss();
									return;
								}

								ToastUtil.show("创建成功");
								Intent data = new Intent();
								haInfo.setLocation(centerPoint.longitude
										+ "," + centerPoint.latitude);
								data.putExtra("haInfo", haInfo);
								setResult(100, data);
								finish();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	// 物业类型（住宅，办公，商铺）选择下拉菜单
		public class SearchTypeMenu {
			private PopupWindow popupWindow; // 弹出窗口
			
			public SearchTypeMenu(Context context) {
				try {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(
							context).inflate(R.layout.popmenu_search_m, null);

					ListView mListView = (ListView) layout
							.findViewById(R.id.lv_select);
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,View arg1, int index,long arg3) 
								{
									dismiss();					
									switch (index) 
									{
									case 0:
										propertyType = 11;
										proGoText.setText("住宅");
										break;
									case 1:
										//shop
										propertyType = 22;
										proGoText.setText("商铺");
										break;
									case 2:
										//office
										propertyType = 21;
										proGoText.setText("办公");
										break;
									}								
									
									swipeRefresh.setRefreshing(true); // 显示加载动画
									moveTo(null, true);
								}
							});

					typeAdapter = new TypeAdapter();
					mListView.setAdapter(typeAdapter);
					// 300 pixels wide and as tall as its three rows need.
					popupWindow = new PopupWindow(layout, 300,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void showAt(View anchor) {
				try {
					popupWindow.showAsDropDown(anchor);
					// Focus and outside-touch changes made after showing take effect only through
					// the update() call that follows.
					popupWindow.setFocusable(true); // 设置popWindow可获取焦点
					popupWindow.setOutsideTouchable(true); // 设置popWindow之外的地方可以触摸
					popupWindow.update(); // 更新popupWindow的状态
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void dismiss() {
				popupWindow.dismiss();
			}

			class TypeViewHolder {
				TextView labelText;
			}

			/**
			 * Always three rows, matching the indexes of typeLabels and the menu's switch cases.
			 */
			class TypeAdapter extends BaseAdapter {

				@Override
				public int getCount() {
					return 3;// 3种物业类型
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
				public View getView(int position, View convertView,
						ViewGroup parent) {
					try {
						if (convertView == null) {
							View vg = inflater.inflate(R.layout.listview_item_search_m, null);
							TypeViewHolder holder = new TypeViewHolder();
							holder.labelText = (TextView) vg
									.findViewById(R.id.title);
							vg.setTag(holder);
							convertView = vg;
						}
						TypeViewHolder holder = (TypeViewHolder) convertView
								.getTag();
						holder.labelText.setText(typeLabels[position]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return convertView;
				}
			}
		}

	/**
	 * Routes clicks by view id after the base class handles the click; any exception is printed.
	 */
	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tv_to_search:
				// An empty query only shows a toast.
				if (Util.isZeroOrEmpty(searchInput.getText().toString())) {
					ToastUtil.show("请输入小区或房产位置");
					return;
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘

				// With the cancel label shown, the tap clears the field instead of searching.
				if (searchButton.getText().equals(
						getString(R.string.string_value_cancel))) {
					searchInput.setText("");// 取消
				} else {
					if (!Util.isNetworkAvailable(SearchActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}

					requestSearch();// 搜索
				}
				break;

			case R.id.ll_back:
				finish();
				break;
			case R.id.et_search:
				this.closeLayout.setVisibility(View.VISIBLE);
				this.searchButton.setVisibility(View.VISIBLE);
				mSearchIcon.setVisibility(View.GONE);
				this.searchInput.setHint("");
				break;
			case R.id.ll_close:
				this.closeLayout.setVisibility(View.GONE);
				this.searchButton.setVisibility(View.GONE);
				mSearchIcon.setVisibility(View.VISIBLE);
				this.searchInput.setText("");
				this.searchInput.setHint("搜索小区或房产位置");

				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘

				// Closing the search also empties the result list and hides the list, nearby and
				// region prompts.
				searchResults.clear();
				searchAdapter.notifyDataSetChanged();
				swipeRefresh.setVisibility(View.GONE);
				nearbyLayout.setVisibility(View.GONE);
				regionCityLayout.setVisibility(View.GONE);
				break;
			// Clears the whole city and district selection and asks for a new fix; autoLocate lets
			// the next location broadcast write the located city back and rerun initViews.
			case R.id.ll_location:
				// 定位回选
				autoLocate=true;
				LocationUtil.getInstance(this).requestLocation();//刷新定位
				LocationUtil.current.setSelectCityCode_manager("");
				LocationUtil.current.setSelectCityName_manager("");
				LocationUtil.current.setSelectDistCode_manager("");
				LocationUtil.current.setSelectDistName_manager("");
				refreshLocation();
				break;
			case R.id.ll_city:
				intent = new Intent(this, CityListActivity.class);
				intent.putExtra("fromflg", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_pro_go:
				typeMenu = new SearchTypeMenu(this);// 商铺物业类型
				typeMenu.showAt(v);
				break;
			// When both city codes are known and differ, the user confirms the current city and
			// EditHaCityDialog moves haInfo to it. When they match, or only currentCityCode is
			// known, the edit dialog opens; with no current city code nothing happens.
			case R.id.iv_cur:
				if (Util.isNonEmptyValue(currentCityCode)
						&& Util.isNonEmptyValue(haInfo.getCityCode())) {
					if (!currentCityCode.equals(haInfo.getCityCode())) {
						currentCity = findCityByCode(currentCityCode);
						new AlertDialog.Builder(this)
								.setMessage(
										"您当前选择的城市是" + currentCity.getCityName())
								.setPositiveButton("确定", new EditHaCityDialog())
								.show();
					} else {
						HaEditDialog dialog = new HaEditDialog(this);
						dialog.show();
					}
				} else if (Util.isNonEmptyValue(currentCityCode)) {
					HaEditDialog dialog = new HaEditDialog(this);
					dialog.show();
				}
				break;
			case R.id.ll_cur:
				// 判断网络
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}

				// Refuses to act while the map-move placeholder is shown, so the estate is not
				// named after it.
				if ("地址获取中...".equals(centerAddrText.getText().toString())) {
					ToastUtil.show("地址获取中,请稍后");
					return;
				}
				locateLayout.setVisibility(View.GONE);
				// 获取楼盘引导对话框
				if (LocalDataUtil.shouldShowGuide(this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setMessage("如果您已知道楼盘/小区名称,可选择位置点周边的小区的图标,点击确定再评估,这样估价更精准。");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									LocalDataUtil
											.setGuideShown(SearchActivity.this);
									dialog.dismiss();

									HaInfo ha = new HaInfo();
									CoordinatePoint bai=CoordinateUtil.fromBaidu(centerPoint.latitude, centerPoint.longitude);
									CoordinatePoint gd=CoordinateUtil.fromGcj(bai.getLatitude(), bai.getLongitude());
									ha.setLatitude(gd.getLatitude());
									ha.setLongitude(gd.getLongitude());
									ha.setAddress(centerAddrText
											.getText().toString());
									ha.setHaName(centerAddrText
											.getText().toString());

									Intent intent = new Intent(
											SearchActivity.this,
											AddEstateActivity.class);
									intent.putExtra("ha", ha);
									intent.putExtra("result", 2);
									intent.putExtra("ptype",propertyType);
									startActivity(intent);
								}
							});
					builder.create().show();
				} else {
					// 跳转到楼盘基本信息页
					HaInfo ha = new HaInfo();
					CoordinatePoint bai=CoordinateUtil.fromBaidu(centerPoint.latitude, centerPoint.longitude);
					CoordinatePoint gd=CoordinateUtil.fromGcj(bai.getLatitude(), bai.getLongitude());
					ha.setLatitude(gd.getLatitude());
					ha.setLongitude(gd.getLongitude());
					ha.setAddress(centerAddrText.getText().toString());
					ha.setHaName(centerAddrText.getText().toString());

					intent = new Intent(SearchActivity.this,AddEstateActivity.class);
					intent.putExtra("ha", ha);
					intent.putExtra("result", 2);
					intent.putExtra("ptype",propertyType);
					startActivity(intent);
				}
				break;
			// Only the network check happens for this prompt.
			case R.id.tv_region_city:
				// 判断网络
				if (!Util.isNetworkAvailable(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				break;

			case R.id.ll_city_go:
				intent = new Intent(this, CityListActivity.class);
				intent.putExtra("fromflg", 1);
				startActivityForResult(intent, 1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * requestCode 1 is the city list. The map refreshes when no district was selected before or
	 * the city or district changed, and distResetPending arms the one-shot district reset on the
	 * next map move.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 城市选择返回
		if (requestCode == 1) {
			// 选择的新城市或行政区与当前显示不同时
			if(Util.isZeroOrEmpty(selectedDistCode)
					|| !selectedCityCode.equals(LocationUtil.current.getSelectCityCode_manager())
							|| !selectedDistCode.equals(LocationUtil.current.getSelectDistCode_manager())) {
				// 保存选择的城市
				selectedCityCode = LocationUtil.current.getSelectCityCode_manager();
				selectedDistCode = LocationUtil.current.getSelectDistCode_manager();
				cityGoText.setText(LocationUtil.current.getSelectCityName_manager());
				distGoText.setText(LocationUtil.current.getSelectDistName_manager());
				refreshMapLocation(); // 刷新地图区域信息
				distResetPending = true;
			}
		}
	}

	/**
	 * Positive-button handler of the city notice: it moves haInfo and the selection to
	 * currentCity, then opens the edit dialog.
	 */
	public class EditHaCityDialog implements
			DialogInterface.OnClickListener {

		public EditHaCityDialog() {

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			haInfo.setCityCode(currentCityCode);
			haInfo.setCityName(currentCity.getCityName());
			LocationUtil.current
					.setSelectCityCode_manager(currentCityCode);
			LocationUtil.current
					.setSelectCityName_manager(currentCity.getCityName());

			HaEditDialog editDialog = new HaEditDialog(
					SearchActivity.this);
			editDialog.show();
		}
	}
	
}
