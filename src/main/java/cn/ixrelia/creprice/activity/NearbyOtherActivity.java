/*
 * Centres a map on a location taken from the launching intent, fetches nearby housing estates with
 * an average price through a cached network request, and draws one price marker per estate.
 * onCreate wires the views and listeners, reloadMap sets the map centre and installs the map
 * listeners, and loadNearby sends the request and renders the response. Map drags, long presses,
 * filter choices and the city or login results all end by calling loadNearby again with a
 * server-space coordinate. The response handler reads shared fields (info, radius, the filter
 * indexes, centerLatLng, hasPermission), so callers set those before calling loadNearby.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.MenuActivity;
import cn.ixrelia.creprice.tmp.HousingInfoDataParser;
import cn.ixrelia.creprice.util.PriceFormat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.entity.NewsInfo;
import com.lib.net.Network;
import com.lib.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map screen for nearby estates. It also implements the geocoder listener interface, whose
 * reverse-geocode callback below writes the address into info and the title.
 */
public class NearbyOtherActivity extends MenuActivity implements
		OnGetGeoCoderResultListener {

	private MapView mapView;
	private BaiduMap baiduMap;

	/**
	 * Estates from the latest response. Each marker's zIndex is its position in this list, which
	 * is how the marker click listener maps a tapped marker back to an estate.
	 */
	private ArrayList<HaEntity> haList;
	private BitmapDescriptor markerIcon;
	/**
	 * A single inflated layout reused for every marker. It is filled in for one estate and then
	 * turned into a bitmap with BitmapDescriptorFactory.fromView, so each marker keeps the look it
	 * had at that moment.
	 */
	private View markerView;
	/**
	 * zIndex of the most recently tapped marker, which is also its index in haList.
	 */
	private int markerIndex;
	/**
	 * Current query context. onCreate and onNewIntent replace it, and filter choices and geocode
	 * results change it. It is cloned before being handed to another activity so that edits to the
	 * copy stay out of this screen's state.
	 */
	BasicInfo info = new BasicInfo();
	private HousingInfoDataParser parser;
	/**
	 * Sale or lease summary picked from the parser's summary map in the latest response. It may be
	 * null when the response has no entry for the current flag.
	 */
	private HaSummaryEntity summary;
	private LinearLayout centerOverlay;
	private TextView radiusText;
	/**
	 * Estate id set by the marker click listener and matched by findSelectedHa.
	 */
	private String selectedHaId;
	private TextView avPriceText;
	private TextView avPriceUnitText;
	private LinearLayout cityLayout;
	private TextView loginText;
	private ImageView curImage;
	private TextView addressText;
	/**
	 * Current map centre in map coordinates. It is updated when a map move finishes and after
	 * login, and used for distance checks and to derive the coordinates of the next request.
	 */
	private LatLng centerLatLng;
	/**
	 * Map-space centre set by reloadMap and by a long press. The filter popup falls back to it
	 * when centerLatLng is null.
	 */
	private CoordinateUtil.CoordinatePoint centerCoord;
	private LinearLayout locationLayout;
	private TextView titleText;
	/**
	 * Popup width in pixels. onCreate replaces it with half the screen width.
	 */
	private int popupWidth = 400;
	private LinearLayout toListLayout;
	private TextView productText;
	private RelativeLayout productLayout;
	private TextView surroundingText;
	private LinearLayout cityGoLayout;
	private LinearLayout priceLayout;
	private TextView priceText;
	private TextView cityGoText;

	private int zoomLevel = 19;
	/**
	 * Search radius in metres, sent as the third part of the location parameter. Each fresh search
	 * resets it to 500. The response handler raises it to 1000 once when 500 m returns no price
	 * and the user has permission, and the radius == 500 check stops any further retry.
	 */
	private int radius = 500;
	private RelativeLayout surroundingLayout;
	/**
	 * Selects the list the filter popup shows: 0 is surrounding type, 1 is product, 2 is price.
	 * The popup constructor, its adapter and its item listener all read it, so it must be set
	 * before a FilterPopup is created.
	 */
	private int popupType;
	private EditText searchEdit;
	private LinearLayout haTopLayout;
	private String cityCode;
	private String cityName;
	private LinearLayout haItemLayout;
	/**
	 * Average price string taken from the summary. A long press clears it.
	 */
	private String foldText = "";
	private String blankText = "";
	/**
	 * Whether the user may see data outside 500 m for the current city, product and flag. It is
	 * recomputed in onCreate and in onResume, both immediately and after a delay.
	 */
	private boolean hasPermission;
	/**
	 * Passed to TrendActivity. Each response sets it to true, then to false when the user lacks
	 * permission and the centre is more than 550 m from the device.
	 */
	private boolean vip = true;
	private ImageView haItemImage;
	private TextView haNameText;
	private TextView haAddrText;

	/**
	 * Maps an estate id to its marker overlay. It is rebuilt from scratch with each rendered
	 * response.
	 */
	private HashMap<String, Overlay> overlayMap = new HashMap<String, Overlay>();

	private CityInfo cityInfo;
	private String lastCityCodeValue = "";
	// ha类型11：住宅 21：商办 22：商铺
	private int surroundingIndex = 1;
	/**
	 * Index into productNames and the product icons. The response handler and the popup translate
	 * 0, 1 and 2 into product type 11, 22 and 21.
	 */
	private int productIndex = 0;
	/**
	 * Index into priceNames and the price icons. 0 selects sale (housingflag 0, pricetype 1) and 1
	 * selects lease (housingflag 1).
	 */
	private int priceIndex = 0;
	/**
	 * Surrounding-type icons. The adapter reads them with the same position as typeNames, so this
	 * array needs at least as many entries as typeNames.
	 */
	private int[] surroundingIcons;
	private int[] surroundingIconsPressed;
	private int[] productIconsNormal;
	private int[] productIconsPressed;
	private int[] priceIconsNormal;
	private int[] priceIconsPressed;
	/**
	 * Codes sent as haclcode, indexed by surroundingIndex in parallel with typeNames.
	 */
	private String[] shortTypeNames;
	private String[] typeNames;
	private String[] priceNames;
	private String[] productNames;
	private String priceName;
	private String surroundingName;
	private String productName;
	/**
	 * The most recently created filter popup. A new one is built on every tap of a filter button.
	 */
	private FilterPopup popup;
	private FilterPopup.FilterAdapter adapter;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup runs inside one try block. An exception stops all remaining setup and is only
		// printed.
		try {
			MobclickAgent.openActivityDurationTrack(false);

			setContentView(R.layout.activity_nearby);
			super.onCreate(savedInstanceState);

			findViewById(R.id.ll_item_ha_top).setVisibility(View.GONE);
			findViewById(R.id.ll_top_price).setVisibility(View.GONE);
			findViewById(R.id.rl_bottom).setVisibility(View.GONE);
			findViewById(R.id.ll_top).setVisibility(View.GONE);
			findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
			titleText = (TextView) findViewById(R.id.tv_title);
			// If the "info" extra is missing, info becomes null and the next line throws. The
			// catch below then skips the rest of setup, including the map listeners and the first
			// load.
			info = (BasicInfo) getIntent().getSerializableExtra("info");
			// For an estate the title is its name followed by "附近". Other content is shown as it
			// is, and empty content keeps the layout's default title.
			if (!Util.isZeroOrEmpty(info.getContent())) {
				if (info.isHa()) {
					titleText
							.setText(info.getContent() + "附近");
				} else {
					titleText.setText(info.getContent());
				}
			}
			parser = new HousingInfoDataParser();
			centerOverlay = (LinearLayout) findViewById(R.id.ll_center_ol);
			// The centre price overlay stays hidden until a response with a summary arrives.
			centerOverlay.setVisibility(View.INVISIBLE);
			haTopLayout = (LinearLayout) findViewById(R.id.ll_item_ha_top);
			haTopLayout.setOnClickListener(this);
			radiusText = (TextView) findViewById(R.id.tv_ol_title);
			selectText = (TextView) findViewById(R.id.tv_select);
			avPriceText = (TextView) findViewById(R.id.tv_avprice);
			avPriceUnitText = (TextView) findViewById(R.id.tv_avprice_unit);
			loginText = (TextView) findViewById(R.id.tv_login);
			loginText.setOnClickListener(this);
			curImage = (ImageView) findViewById(R.id.iv_cur);
			addressText = (TextView) findViewById(R.id.tv_address_top);
			locationLayout = (LinearLayout) findViewById(R.id.ll_location);
			locationLayout.setOnClickListener(this);
			toListLayout = (LinearLayout) findViewById(R.id.ll_to_list);
			toListLayout.setOnClickListener(this);

			haItemLayout = (LinearLayout) findViewById(R.id.ll_item_ha);

			haItemImage = (ImageView) findViewById(R.id.iv_item_ha);
			haNameText = (TextView) findViewById(R.id.tv_ha_name);
			haAddrText = (TextView) findViewById(R.id.tv_ha_addr);
			// cityCode is only assigned from info further down, so this first check runs with it
			// unset. onResume recomputes the permission once the city is known.
			hasPermission = UserManager.getInstance(this).hasPermission(cityCode,
					info.getProducttype() + "", info.getHousingflag());

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated once without a parent. Every marker is drawn from this same view.
			markerView = inflater.inflate(R.layout.map_ol_nearby, null);

			haList = new ArrayList<HaEntity>();
			// Highlights the nearby tab (nearbyTab comes from MenuActivity) with the pressed
			// colour and icon.
			nearbyTab.setTextColor(getResources().getColor(R.color.menu_p));

			nearbyTab.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							R.drawable.menu_nearby_p), null,
					null);

			searchEdit = (EditText) findViewById(R.id.et_search);
			searchEdit.setOnClickListener(this);

			// shortTypeNames (request codes) and typeNames (labels) are indexed by the same
			// surroundingIndex, so their orders must match.
			shortTypeNames = getResources().getStringArray(
					R.array.array_housing_short_type);
			typeNames = getResources().getStringArray(R.array.array_housing_type);
			surroundingIcons = new int[] {
					R.drawable.xq_zbhj,
					R.drawable.xq_lpxq,
					R.drawable.xq_xzl,
					R.drawable.xq_sy,
					R.drawable.xq_yl,
					R.drawable.xq_jy,
					R.drawable.xq_bg,
					R.drawable.xq_cyyl,
					R.drawable.xq_ggcs,
					R.drawable.xq_zcmt,
					R.drawable.xq_fw,
					R.drawable.xq_dm,
					R.drawable.xq_qt };
			surroundingIconsPressed = new int[] {
					R.drawable.xq_zbhj_p,
					R.drawable.xq_lpxq_p,
					R.drawable.xq_xzl_p,
					R.drawable.xq_sy_p,
					R.drawable.xq_yl_p,
					R.drawable.xq_jy_p,
					R.drawable.xq_bg_p,
					R.drawable.xq_cyyl_p,
					R.drawable.xq_ggcs_p,
					R.drawable.xq_zcmt_p,
					R.drawable.xq_fw_p,
					R.drawable.xq_dm_p,
					R.drawable.xq_qt_p };
			surroundingText = (TextView) findViewById(R.id.iv_surrounding);
			surroundingLayout = (RelativeLayout) findViewById(R.id.ll_surrounding);
			surroundingLayout.setOnClickListener(this);
			// Shows the label for the default surroundingIndex of 1.
			surroundingText.setText(typeNames[surroundingIndex]);
			productIconsNormal = new int[] {
					R.drawable.xq_zz,
					R.drawable.xq_sp,
					R.drawable.xq_bg };
			productIconsPressed = new int[] {
					R.drawable.xq_zz_p,
					R.drawable.xq_sp_p,
					R.drawable.xq_bg_p };
			// The order matches the product type mapping: 0 is 住宅 (11), 1 is 商铺 (22), 2 is 办公
			// (21).
			productNames = new String[] {
					"住宅",
					"商铺",
					"办公" };
			productText = (TextView) findViewById(R.id.iv_product);
			productLayout = (RelativeLayout) findViewById(R.id.ll_product);
			productLayout.setOnClickListener(this);
			productText.setText(productNames[productIndex]);
			priceNames = new String[] {
					"房价",
					"租金" };
			priceIconsNormal = new int[] {
					R.drawable.xq_ersf,
					R.drawable.xq_zj };
			priceIconsPressed = new int[] {
					R.drawable.xq_ersf_p,
					R.drawable.xq_zj_p };
			priceText = (TextView) findViewById(R.id.iv_price);
			priceLayout = (LinearLayout) findViewById(R.id.ll_price);
			priceLayout.setOnClickListener(this);
			priceText.setText(priceNames[priceIndex]);
			cityGoText = (TextView) findViewById(R.id.tv_city_go);
			cityGoLayout = (LinearLayout) findViewById(R.id.ll_city_go);
			cityLayout = (LinearLayout) findViewById(R.id.ll_city);
			cityGoLayout.setOnClickListener(this);
			cityLayout.setOnClickListener(this);

			// For example, a screen 1080 px wide gives popups 540 px wide.
			popupWidth = Util.getScreenWidth(this) / 2;

			mapView = (MapView) findViewById(R.id.bmapView);
			// 设置百度地图的缩放控件显示
			mapView.showZoomControls(true);

			baiduMap = mapView.getMap();
			baiduMap.getUiSettings().setCompassEnabled(true);

			// City taken from info. reloadMap may overwrite it only when both code and name are
			// non-empty.
			cityCode = info.getCityCode();
			cityName = info.getCityName();
			cityInfo = new CityInfo(info.getCityCode(), info.getCityName());

			// Tapping the estate card opens the detail screen for the estate whose id is in
			// selectedHaId.
			haItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works on a clone so that the estate id, name and coordinates set below never
					// change this screen's info.
					BasicInfo infoCopy = (BasicInfo) info.clone();
					HaEntity haEntity = findSelectedHa();
					if (haEntity == null) {
						ToastUtil.show("请重新请求一下数据");
						return;
					}
					infoCopy.setHaid(haEntity.getmID());
					infoCopy.setHaname(haEntity.getmName());
					try {
						String location = haEntity.getmLocation();
						infoCopy.setHaFJlocation(location);
						// Server locations are "longitude,latitude". A parse error is caught and
						// printed, and the detail screen still opens with the clone's earlier
						// coordinates.
						String[] latLng = location.split(",");
						if (latLng != null && latLng.length == 2) {
							infoCopy.setLongitude(Double.parseDouble(latLng[0]));
							infoCopy.setLatitude(Double.parseDouble(latLng[1]));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					startActivityWithInfo(HousingInfoDetailActivity.class, infoCopy);
				}
			});

			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(final Marker marker) {
					// The marker's zIndex was set to its haList position when it was added, so
					// this reads the tapped estate directly.
					markerIndex = marker.getZIndex();
					selectedHaId = haList.get(markerIndex).getmID();
					BasicInfo infoCopy = (BasicInfo) info.clone();
					HaEntity haEntity = findSelectedHa();
					if (haEntity == null) {
						ToastUtil.show("请重新请求一下数据");
						return true;
					}
					infoCopy.setHaid(haEntity.getmID());
					infoCopy.setHaname(haEntity.getmName());
					try {
						String location = haEntity.getmLocation();
						infoCopy.setHaFJlocation(location);
						String[] latLng = location.split(",");
						if (latLng != null && latLng.length == 2) {
							infoCopy.setLongitude(Double.parseDouble(latLng[0]));
							infoCopy.setLatitude(Double.parseDouble(latLng[1]));

							// Puts the device location into server coordinates so it can be
							// compared with the estate's server location. One of two analytics
							// events is sent depending on whether the estate is more than 550 m
							// away.
							CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil.toServerPoint(
									LocationUtil.currentLocation.getLatitude(),
									LocationUtil.currentLocation.getLongitude());
							double dist = LocationUtil.distance(
									new LatLng(myCoord.getLatitude(), myCoord.getLongitude()),
									new LatLng(Double.parseDouble(latLng[1]),
											Double.parseDouble(latLng[0])));
							if (dist > 550) {
								MobclickAgent.onEvent(NearbyOtherActivity.this,
										"201007");
							} else {
								MobclickAgent.onEvent(NearbyOtherActivity.this,
										"201006");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivityWithInfo(HousingInfoDetailActivity.class, infoCopy);
					// Returning true consumes the click so the map does no default marker
					// handling.
					return true;
				}
			});

			// Syncs the product and price labels with info before the first load.
			refreshFilterLabels();

			Intent intent = getIntent();
			// When a push item is attached, the same intent, with all its extras, is retargeted to
			// NewsActivity.
			NewsInfo push = (NewsInfo) intent.getSerializableExtra("newsInfo");
			if (push != null) {
				intent.setClass(NearbyOtherActivity.this, NewsActivity.class);
				startActivity(intent);
			}

			// Treats info's coordinates as server coordinates. It may already start a load when
			// the device is in the chosen city.
			reloadMap(false);

			// Requests directly with info's coordinates, so together with reloadMap two requests
			// can be in flight on startup.
			loadNearby(info.getLongitude(), info.getLatitude());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新筛选标签
	 */
	private void refreshFilterLabels() {
		
		// Product types other than 11, 22 and 21 leave productIndex at its previous value, which
		// is 0 on first use.
		switch (info.getProducttype()) {
			case 11:
				productIndex = 0;
				break;
			case 22:
				productIndex = 1;
				break;
			case 21:
				productIndex = 2;
				break;
		}
		
		// Flag 0 means sale. Any other value is treated as lease.
		if (info.getHousingflag() == 0) {
			priceIndex = 0;
			priceName = "二手房";
		} else {
			priceIndex = 1;
			priceName = "租金";
		}
		
		productText.setText(productNames[productIndex]);
		priceText.setText(priceNames[priceIndex]);
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * Stores and shows the geocoded address. A null result throws inside the try and is only
	 * printed.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			info.setAddr(result.getAddress());
			titleText.setText(result.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A relaunch only takes effect when it carries an "info" extra. The map is then recentred and,
	 * if the city matches, reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			BasicInfo info = (BasicInfo) intent.getSerializableExtra("info");
			if (info != null) {
				this.info = info;
				reloadMap(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void placeholder() {
	}

	/**
	 * 附近数据
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public void loadNearby(final double longitude, final double latitude) {
		// The longitude and latitude are rounded and kept final so the widened-radius retry inside
		// the callback reuses the same point.
		try {
			final double lng = Util.roundFourDecimals(longitude);
			final double lat = Util.roundFourDecimals(latitude);

			placeholder();

			AsyncHttpClient client = new AsyncHttpClient();
			int timeout = 1000 * 60;
			client.setTimeout(timeout);
			RequestParams params = new RequestParams();
			params.put("matchrand", "YOUR_MATCHRAND");
			params.put("apiKey", Util.getAppKey());
			// The surrounding-type filter goes out as the code at surroundingIndex.
			params.put("haclcode", shortTypeNames[surroundingIndex]);
			// Packed as "lng|lat|radius", for example "121.4737|31.2304|500".
			params.put("location", lng + "|" + lat + "|" + radius);
			params.put("ob", "d1");
			// priceprop carries the product type code (11, 21 or 22). hatype carries info's
			// pricetype.
			params.put("priceprop", info.getProducttype());
			params.put("hatype", info.getPricetype());
			// Only the first page of 18 estates is requested, so at most 18 markers appear.
			params.put("page", 1);
			params.put("percount", 18);
			// Falls back to the device location's city when no city is selected.
			String city = cityCode;
			if (Util.isZeroOrEmpty(city)) {
				city = LocationUtil.currentLocation.getCityCode();
			}
			params.put("city", city);
			Network.sendCachedRequest(params, Network.RequestID.dealhalist, 604800,
					new Network.DataCallback() {

						@Override
						public void onData(Object value) {
							String json = (String) value;
							// The response arrives as a JSON string. The parser returns the estate
							// list and fills a separate summary map.
							parser.startParser(json,
									new JsonParseCallback.ParseListener<HaEntity>() {

										@Override
										public void onParsed(
												ArrayList<HaEntity> haItems) {
											try {

												// Picks the summary under "forsale" for flag 0 and
												// "lease" otherwise. It is handed to UserManager
												// before the null check.
												HashMap haSumMap = parser
														.getmHaSumMap();
												if (info.getHousingflag() == 0) {
													summary = (HaSummaryEntity) haSumMap
															.get("forsale");
												} else {
													summary = (HaSummaryEntity) haSumMap
															.get("lease");
												}

												UserManager
														.getInstance(NearbyOtherActivity.this)
														.updateSummary(summary,
																info.getHousingflag());

												if (summary != null) {
													
													summary.setHousingFlag(info.getHousingflag());
													
													foldText = summary
															.getmFold();
													// Flag 0 reads the fold as a sale price and flag 1
													// as a lease price. Any other flag skips both, but
													// markers are still drawn.
													switch (info
															.getHousingflag()) {
													case 0:
														// A sale fold that is empty or starts with "0" (for
														// example "0" or "0.00") counts as no price.
														if (Util.isZeroOrEmpty(foldText)
																|| foldText
																		.startsWith("0")) {
															// With no price at 500 m and permission, the request
															// is resent once at 1000 m and this response is
															// dropped, so its markers are never drawn. At 1000
															// m, or without permission, the reason is shown
															// instead.
															if (radius == 500) {
																if (hasPermission) {
																	radius = 1000;
																	loadNearby(
																			lng,
																			lat);
																	return;
																} else {
																	String reason = summary
																			.getReason();
																	if (Util.isZeroOrEmpty(reason)) {
																		// Default message used when the server gives no
																		// reason.
																		reason = "附近无价格数据";
																	}

																	avPriceText
																			.setText("");
																	avPriceUnitText
																			.setText(reason);
																	radiusText
																			.setVisibility(View.GONE);
																}
															} else {
																String reason = summary
																		.getReason();
																if (Util.isZeroOrEmpty(reason)) {
																	reason = "附近无价格数据";
																}

																avPriceText
																		.setText("");
																avPriceUnitText
																		.setText(reason);
																radiusText
																		.setVisibility(View.GONE);
															}
														} else {
															// A sale price is shown formatted with the sale
															// unit, and the filter summary line becomes visible.
															avPriceText
																	.setText(PriceFormat
																			.formatPrice(foldText));
															avPriceUnitText
																	.setText(info
																			.getRealPriceUnit(0));
															selectText
																	.setVisibility(View.VISIBLE);
															radiusText
																	.setVisibility(View.VISIBLE);
														}

														// Writes the current filter indexes back into info
														// and rebuilds the "product price" line, for example
														// "住宅 二手房".
														switch (productIndex) {
														case 0:
															info.setProducttype(11);
															productName = "住宅";
															break;
														case 1:
															info.setProducttype(22);
															productName = "商铺";
															break;
														case 2:
															info.setProducttype(21);
															productName = "办公";
															break;
														}
														switch (priceIndex) {
														case 0:
															info.setPricetype(1);
															info.setHousingflag(0);
															priceName = "二手房";
															break;
														case 1:
															info.setHousingflag(1);
															priceName = "租金";
															break;
														}
														selectText
																.setText(productName
																		+ " "
																		+ priceName);
														break;
													case 1:
														// A lease fold that cannot be parsed stays 0.
														float price = 0;
														try {
															price = Float
																	.parseFloat(summary
																			.getmFold());
														} catch (Exception e) {
														}
														// The pattern drops trailing zeros and groups
														// thousands: 3456.789 becomes "3,456.79", and 0
														// becomes "0", which the next check treats as no
														// price.
														String leasePrice = new DecimalFormat(
																"#,###,###.##")
																.format(price);

														if (Util.isZeroOrEmpty(leasePrice)
																|| "0"
																		.equals(leasePrice)) {
															if (radius == 500) {

																if (hasPermission) {
																	radius = 1000;
																	loadNearby(
																			lng,
																			lat);
																	return;
																} else {
																	String reason = summary
																			.getReason();
																	if (Util.isZeroOrEmpty(reason)) {
																		reason = "附近无价格数据";
																	}

																	avPriceText
																			.setText("");
																	avPriceUnitText
																			.setText(reason);
																	radiusText
																			.setVisibility(View.GONE);
																}
															} else {
																String reason = summary
																		.getReason();
																if (Util.isZeroOrEmpty(reason)) {
																	reason = "附近无价格数据";
																}

																avPriceText
																		.setText("");
																avPriceUnitText
																		.setText(reason);
																radiusText
																		.setVisibility(View.GONE);
															}
														} else {
															avPriceText
																	.setText(leasePrice);
															avPriceUnitText
																	.setText(info
																			.getRealPriceUnit(1));
															selectText
																	.setVisibility(View.VISIBLE);
															radiusText
																	.setVisibility(View.VISIBLE);
														}

														switch (productIndex) {
														case 0:
															info.setProducttype(11);
															productName = "住宅";
															break;
														case 1:
															info.setProducttype(22);
															productName = "商铺";
															break;
														case 2:
															info.setProducttype(21);
															productName = "办公";
															break;
														}
														// In this branch index 0 leaves priceName as it was.
														// Only index 1 resets it.
														switch (priceIndex) {
														case 0:
															info.setPricetype(1);
															info.setHousingflag(0);
															break;
														case 1:
															info.setHousingflag(1);
															priceName = "租金";
															break;
														}
														selectText
																.setText(productName
																		+ " "
																		+ priceName);
														break;
													}

													LocalDataUtil
															.update(NearbyOtherActivity.this);

													// Label such as "附近500m", or "附近1000m" after the
													// widened retry.
													radiusText.setText("附近"
															+ radius + "m");
													// Reset for every response. The permission check
													// below may turn it off again.
													vip = true;
													radiusText
															.setVisibility(View.VISIBLE);
													if (UserManager
															.getInstance(NearbyOtherActivity.this)
															.isLoggedIn()) {
														loginText.setVisibility(View.GONE);
													}
													// For users without permission, the distance from
													// the device (in map coordinates) to the map centre
													// decides access. Beyond 550 m the price fields are
													// cleared, a paid-access notice is shown, and login
													// is offered if the user is signed out.
													if (!hasPermission) {
														CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
																.toMapPoint(LocationUtil.currentLocation
																		.getLatitude(),
																		LocationUtil.currentLocation
																				.getLongitude());
														double dist = LocationUtil
																.distance(new LatLng(
																		myCoord.getLatitude(),
																		myCoord.getLongitude()),
																		centerLatLng);
														if (dist > 550) {
															radiusText
																	.setText("");
															selectText
																	.setText("");
															avPriceUnitText
																	.setText("免费用户可查看附近500米内数据，超出需付费使用");
															addressText
																	.setText("");
															avPriceText
																	.setText("");
															if (!UserManager
																	.getInstance(NearbyOtherActivity.this)
																	.isLoggedIn()) {
																loginText
																		.setVisibility(View.VISIBLE);
															}
															vip = false;
														} else {
															loginText
																	.setVisibility(View.GONE);
														}
													}
													centerOverlay
															.setVisibility(View.VISIBLE);

													// 显示marker
													baiduMap.clear();
													// The list is replaced rather than appended, so
													// marker zIndex values stay equal to positions in
													// the new list.
													haList.clear();
													haList.addAll(haItems);

													// View.getOverlay exists from API 18
													// (JELLY_BEAN_MR2), so older devices skip this
													// clear.
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
														mapView.getOverlay()
																.clear();
													}
													overlayMap.clear();
													if (!Util.isArrayListEmpty(haList)) {

														for (int i = 0; i < haList
																.size(); i++) {

															String location = haList
																	.get(i)
																	.getmLocation();
															// Estates with a missing or malformed location get
															// no marker. i still advances, so zIndex stays
															// aligned with haList.
															if (Util.isZeroOrEmpty(location)) {
																continue;
															}
															String[] latLng = location
																	.split(",");
															if (latLng == null
																	|| latLng.length != 2) {
																continue;
															}
															// The server "lng,lat" is converted out of server
															// space and then into map space before it is placed
															// on the map.
															CoordinateUtil.CoordinatePoint coordinate = CoordinateUtil
																	.fromServerPoint(Double
																			.parseDouble(latLng[1]),
																			Double.parseDouble(latLng[0]));
															CoordinateUtil.CoordinatePoint point = CoordinateUtil.toMapPoint(
																	coordinate
																			.getLatitude(),
																	coordinate
																			.getLongitude());

															LatLng haLatLng = new LatLng(
																	point.getLatitude(),
																	point.getLongitude());

															// Child views are looked up again on the shared
															// markerView on each pass, because the same view is
															// reused for every marker.
															TextView olTitle = (TextView) markerView
																	.findViewById(R.id.tv_ol_title);
															TextView olAvPrice = (TextView) markerView
																	.findViewById(R.id.tv_avprice);
															TextView olAvUnit = (TextView) markerView
																	.findViewById(R.id.tv_avprice_unit);
															ImageView olBottom = (ImageView) markerView
																	.findViewById(R.id.iv_ol_bottom);
															LinearLayout avLayout = (LinearLayout) markerView
																	.findViewById(R.id.ll_avprice);
															LinearLayout olTop = (LinearLayout) markerView
																	.findViewById(R.id.ll_ol_top);
															HaEntity haEntity = haList
																	.get(i);
															olTitle.setText(haEntity
																	.getmName());

															// The sale price with unit 0 is set first. The block
															// below then overwrites it with the price for the
															// current flag, so that block decides what the
															// marker finally shows.
															if (Util.isNonEmptyValue(haEntity
																	.getmPrice())) {
																olAvPrice
																		.setText(PriceFormat
																				.formatPrice(haEntity
																						.getmPrice()));
																olAvUnit.setText(info
																		.getRealPriceUnit(0));
																avLayout.setVisibility(View.VISIBLE);
															} else {
																avLayout.setVisibility(View.GONE);
															}
															String price = "";
															if (info.getHousingflag() == 0) {
																price = haEntity
																		.getmPrice();
															} else {
																price = haEntity
																		.getmLeaseprice();
															}
															if (Util.isNonEmptyValue(price)) {
																olAvPrice
																		.setText(PriceFormat
																				.formatPrice(price));
																olAvUnit.setText(info
																		.getRealPriceUnit(info
																				.getHousingflag()));
																avLayout.setVisibility(View.VISIBLE);
															} else {
																avLayout.setVisibility(View.GONE);
															}

															// For users without permission, estates more than
															// 500 m from the device in server coordinates get
															// the "out" backgrounds. With permission, the
															// backgrounds are left as the shared view already
															// has them.
															if (!hasPermission) {
																CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
																		.toServerPoint(LocationUtil.currentLocation
																				.getLatitude(),
																				LocationUtil.currentLocation
																						.getLongitude());
																double dist = LocationUtil
																		.distance(new LatLng(
																				myCoord.getLatitude(),
																				myCoord.getLongitude()),
																				new LatLng(
																						Double.parseDouble(latLng[1]),
																						Double.parseDouble(latLng[0])));
																if (dist > 500) {
																	olTop.setBackgroundResource(R.drawable.ol_ha_top_out);
																	olBottom.setImageResource(R.drawable.ol_ha_bottom_out);
																} else {
																	olTop.setBackgroundResource(R.drawable.ol_ha_top);
																	olBottom.setImageResource(R.drawable.ol_ha_bottom);
																}
															}
															// Snapshots the filled view so later changes to
															// markerView do not affect this marker.
															markerIcon = BitmapDescriptorFactory
																	.fromView(markerView);
															// zIndex(i) is what the marker click listener uses
															// to find the estate in haList.
															MarkerOptions option = new MarkerOptions()
																	.position(
																			haLatLng)
																	.icon(markerIcon)
																	.zIndex(i);
															Overlay overlay = baiduMap
																	.addOverlay(option);
															overlayMap.put(
																	haList.get(
																			i)
																			.getmID(),
																	overlay);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// On a parse failure nothing changes, so the previous
										// markers and labels remain.
										@Override
										public void onFailed() {
										}
									});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Linear search of haList for selectedHaId. Returns null for an empty list, an unset id, or an
	 * id from an earlier response that is no longer present.
	 */
	HaEntity findSelectedHa() {
		if (Util.isArrayListEmpty(haList)) {
			return null;
		}

		HaEntity haEntity;
		for (int i = 0; i < haList.size(); i++) {
			if (haList.get(i).getmID().equals(selectedHaId)) {
				haEntity = haList.get(i);
				return haEntity;
			}
		}

		return null;
	}

	/**
	 * Filter summary line ("product price"). It is assigned in onCreate.
	 */
	private TextView selectText;

	/**
	 * With infoLatLngOnly, info holds map-space coordinates that are converted for both the centre
	 * and the request. Otherwise info holds server coordinates that are converted into map space
	 * for the centre and sent as they are, and only when both are positive.
	 */
	private void reloadMap(boolean infoLatLngOnly) {
		try {
			// 初始化其他变量
			radius = 500;
			CoordinateUtil.CoordinatePoint latLng = null;
			// 地图
			if (infoLatLngOnly) {
				centerCoord = CoordinateUtil.toMapPoint(info.getLatitude(),
						info.getLongitude());
				latLng = CoordinateUtil.toServerPoint(info.getLatitude(),
						info.getLongitude());
				cityCode = info.getCityCode();
				cityName = info.getCityName();
			} else {
				// Coordinates that are zero or negative are skipped, which leaves centerCoord at
				// its previous value and latLng null.
				if (info.getLongitude() > 0 && info.getLatitude() > 0) {
					CoordinateUtil.CoordinatePoint point = CoordinateUtil.fromServerPoint(
							info.getLatitude(), info.getLongitude());
					centerCoord = CoordinateUtil.toMapPoint(point.getLatitude(), point.getLongitude());
					latLng = new CoordinateUtil.CoordinatePoint(info.getLongitude(),
							info.getLatitude());
				}
				if (Util.isNonEmptyValue(info.getCityCode())
						&& Util.isNonEmptyValue(info.getCityName())) {
					cityCode = info.getCityCode();
					cityName = info.getCityName();
				}
			}

			// If centerCoord was never set, this throws. The catch then skips the map status
			// update and the listeners below.
			centerLatLng = new LatLng(centerCoord.getLatitude(),
					centerCoord.getLongitude());

			baiduMap.clear();

			MapStatusUpdate latLngZoom = MapStatusUpdateFactory
					.newLatLngZoom(centerLatLng, zoomLevel);
			baiduMap.setMapStatus(latLngZoom);
			// cityInfo is refreshed from info when it has no code yet, or whenever the
			// infoLatLngOnly form is used.
			if (Util.isZeroOrEmpty(cityInfo.getCityCode()) || infoLatLngOnly) {
				cityInfo = new CityInfo(info.getCityCode(), info.getCityName());
			}

			// The automatic load and the device address only happen when the device is in the
			// selected city.
			if (LocationUtil.currentLocation.getCityCode().equals(cityInfo.getCityCode())) {
				loadNearby(latLng.getLongitude(), latLng.getLatitude());
				addressText.setText(LocationUtil.currentLocation
						.getAddressDetail());
			}

			baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

				// Per-listener flag that keeps reverse geocoding to one request at a time. A
				// GeoCoder created while a request is running is destroyed without being used.
				boolean geocoding = false;

				/**
				 * 地图状态改变结束
				 * 
				 * @param status
				 *            地图状态改变结束后的地图状态
				 */
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {

					// A finished move hides the estate card and clears the price before deciding
					// whether to reload.
					haItemLayout.setVisibility(View.GONE);

					avPriceText.setText("");
					avPriceUnitText.setText("");

					// Measures the move against the previous centre, then stores the new target as
					// the centre.
					double dist = LocationUtil.distance(baiduMap.getMapStatus().target,
							centerLatLng);

					centerLatLng = baiduMap.getMapStatus().target;

					if (dist > 20) {
						addressText.setText("");
						avPriceText.setText("");
						avPriceUnitText.setText("");
					}

					// 判断地图中心点是否移动
					if (dist < 20) {
						return;
					}

					// A short move stays in the same city, so the map centre is converted to
					// server coordinates and reloaded at 500 m.
					if (dist < 60) {
						CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
								.fromMapPoint(centerLatLng.latitude,
										centerLatLng.longitude);
						CoordinateUtil.CoordinatePoint myMapCoord = CoordinateUtil
								.toServerPoint(myCoord.getLatitude(),
										myCoord.getLongitude());
						radius = 500;
						loadNearby(myMapCoord.getLongitude(), myMapCoord.getLatitude());
						return;
					}

					// The pin lifts 50 px over 500 ms. About 100 ms after the animation ends, its
					// image is set to ol_cur.
					curImage.setVisibility(View.VISIBLE);
					TranslateAnimation moveAnimation = new TranslateAnimation(
							0.0f, 0.0f, 0.0f, -50.0f);
					moveAnimation.setDuration(500);
					curImage.startAnimation(moveAnimation);
					moveAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									curImage.setImageResource(R.drawable.ol_cur);
								}
							}, 100);
						}
					});

					final GeoCoder geoCoder = GeoCoder.newInstance();
					geoCoder.setOnGetGeoCodeResultListener(
							new OnGetGeoCoderResultListener() {
								@Override
								public void onGetGeoCodeResult(
										GeoCodeResult result) {
								}

								@Override
								public void onGetReverseGeoCodeResult(
										ReverseGeoCodeResult result) {
									// Each GeoCoder serves one request and is destroyed once its
									// result arrives.
									geoCoder.destroy();
									if (result.error == SearchResult.ERRORNO.NO_ERROR) {
										// Resolves the city from the geocoded province and city
										// names before the reload, so the request uses the city
										// under the new centre.
										CityInfo cityInfo = findCity(
												Util.cityList, result);
										cityCode = cityInfo.getCityCode();
										cityName = cityInfo.getCityName();

										CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
												.fromMapPoint(centerLatLng.latitude,
														centerLatLng.longitude);
										CoordinateUtil.CoordinatePoint myMapCoord = CoordinateUtil
												.toServerPoint(myCoord.getLatitude(),
														myCoord.getLongitude());
										radius = 500;
										loadNearby(myMapCoord.getLongitude(), myMapCoord.getLatitude());
										// The address is shown as district, street and street
										// number joined without separators.
										addressText.setText(result
												.getAddressDetail().district
												+ result.getAddressDetail().street
												+ result.getAddressDetail().streetNumber);

										info.setCityCode(cityCode);
										info.setCityName(cityInfo.getCityName());
									}
									// Cleared only when a result arrives, so no new geocode starts
									// until the current one answers.
									geocoding = false;
								}
							});

					ReverseGeoCodeOption geoOption = new ReverseGeoCodeOption()
							.location(centerLatLng);

					if (!geocoding) {
						geocoding = true;
						geoCoder.reverseGeoCode(geoOption);
					} else {
						geoCoder.destroy();
					}
				}

				/**
				 * 地图状态改变开始
				 * 
				 * @param status
				 *            地图状态改变开始时的地图状态
				 */
				@Override
				public void onMapStatusChangeStart(MapStatus status) {
				}

				/**
				 * 地图状态变化中
				 * 
				 * @param status
				 *            当前地图状态
				 */
				@Override
				public void onMapStatusChange(MapStatus status) {
				}

				/**
				 * 地图状态改变开始
				 * 
				 * @param status
				 *            地图状态改变开始时的地图状态
				 * @param reason
				 *            地图状态改变的原因
				 */
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {
				}
			});

			// A long press only recentres the map. The status change listener above then reloads,
			// geocoding first when the jump is 60 m or more.
			baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
				@Override
				public void onMapLongClick(LatLng latLng) {
					// 当地图被长时间按下时，该方法被触发
					centerCoord = new CoordinateUtil.CoordinatePoint(latLng
							.longitude, latLng.latitude);
					foldText = "";
					radius = 500;
					// 更改地图的中心点
					MapStatusUpdate latLngZoom = MapStatusUpdateFactory
							.newLatLngZoom(latLng, zoomLevel);
					baiduMap.setMapStatus(latLngZoom);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first province whose name appears in the geocoded province, then the first of its
	 * cities whose name appears in the geocoded city. Returns an empty CityInfo when the list is
	 * empty, the province is null, nothing matches, or an exception occurs.
	 */
	private CityInfo findCity(ArrayList<ProvinceInfo> provinces,
			ReverseGeoCodeResult result) {
		CityInfo cityInfo = new CityInfo("", "");
		try {
			if (Util.isArrayListEmpty(provinces)) {
				return cityInfo;
			}

			for (ProvinceInfo provinceInfo : provinces) {
				if (result.getAddressDetail().province == null) {
					return new CityInfo("", "");
				}

				if (result.getAddressDetail().province
						.contains(provinceInfo.getProvinceName())) {
					for (CityInfo cityInfoLocal : provinceInfo.getCitys()) {
						if (result.getAddressDetail().city
								.contains(cityInfoLocal.getCityName())) {
							cityInfo = cityInfoLocal;
							return cityInfo;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityInfo;
	}

	/**
	 * Forwards pause to the MapView. The page end pairs with onPageStart in onResume, since
	 * automatic activity tracking was turned off in onCreate.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		MobclickAgent.onPageEnd("附近小区页面");
	}

	/**
	 * Refreshes the user and checks permission twice, now and 7000 ms later. Only the field
	 * changes, so the new value applies from the next response on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}

		MobclickAgent.onPageStart("附近小区页面");

		UserManager.getInstance(this).refresh();
		
		hasPermission = UserManager.getInstance(this).hasPermission(cityCode,
				info.getProducttype() + "", info.getHousingflag());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hasPermission = UserManager.getInstance(NearbyOtherActivity.this)
						.hasPermission(cityCode, info.getProducttype() + "",
								info.getHousingflag());
			}
		}, 7000);

		// Warns when offline but still finishes resuming.
		if (!Util.isNetworkAvailable(this)) {
			ToastUtil.show(R.string.no_active_network);
		}

		if (UserManager.getInstance(this).isLoggedIn()) {
			loginText.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the MapView. If setup failed before mapView was assigned, the resulting exception
	 * is caught.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			mapView.onDestroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNearbyReselected() {
		super.onNearbyReselected();
	}

	/**
	 * Runs the superclass handling first, then builds a copy of info pointing at the current map
	 * centre in server coordinates with the current city and radius. Without a network connection
	 * it returns before any action, including back.
	 */
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			BasicInfo infoCopy = (BasicInfo) info.clone();

			if (!Util.isNetworkAvailable(this)) {
				ToastUtil.show(R.string.no_active_network);
				return;
			}

			CoordinateUtil.CoordinatePoint point = CoordinateUtil
					.fromMapPoint(centerLatLng.latitude,
							centerLatLng.longitude);
			CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
					.toServerPoint(point.getLatitude(),
							point.getLongitude());

			infoCopy.setCityCode(cityCode);
			infoCopy.setCityName(cityName);
			infoCopy.setLongitude(Util
					.roundFourDecimals(myCoord.getLongitude()));
			infoCopy.setLatitude(Util
					.roundFourDecimals(myCoord.getLatitude()));

			// Any radius other than 500 or 1000 leaves the copy's distance as info had it.
			if (radius == 500) {
				infoCopy.setDistance(500);
			} else if (radius == 1000) {
				infoCopy.setDistance(1000);
			}

			Intent intent;
			switch (v.getId()) {
			// The centre overlay and the top card both open the trend screen, passing vip so it
			// can limit what a non-permitted user sees.
			case R.id.ll_center_ol:
			case R.id.ll_item_ha_top:
				intent = new Intent(this, TrendActivity.class);
				intent.putExtra("info", infoCopy);
				intent.putExtra("vip", vip);
				startActivity(intent);
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.et_search:
				startActivityWithInfo(SearchActivity.class, infoCopy);
				break;
			// Request code 12 makes onActivityResult reload at the current map centre once the
			// login screen returns.
			case R.id.tv_login:
				 intent = new Intent(this, LoginActivity.class);
				 startActivityForResult(intent, 12);
				break;
			// Request code 11 returns the chosen city to onActivityResult.
			case R.id.ll_city:
				MobclickAgent.onEvent(this, "201002");
				intent = new Intent(this, CityListActivity.class);
				intent.putExtra("fromflg", 1);
				startActivityForResult(intent, 11);
				break;
			case R.id.ll_price:
				MobclickAgent.onEvent(this, "201004");
				popupType = 2;
				// popupType is set before construction because the constructor and the adapter
				// read it. The price popup gets a fixed 85 dp height, and the others wrap their
				// content.
				popup = new FilterPopup(this, Util.dpToPxFloor(this, 85.0F));
				popup.showAt(v);
				break;
			case R.id.ll_product:
				MobclickAgent.onEvent(this, "201003");
				popupType = 1;
				popup = new FilterPopup(this);
				popup.showAt(v);
				break;
			case R.id.ll_surrounding:
				MobclickAgent.onEvent(this, "201005");
				popupType = 0;
				popup = new FilterPopup(this);
				popup.showAt(v);
				break;
			case R.id.ll_location:
				MobclickAgent.onEvent(this, "201042");
				onNearbyReselected();
				break;
			case R.id.ll_to_list:
				// The list screen gets the same radius and surrounding type as the map.
				infoCopy.setDistance(radius);
				infoCopy.setHousingTypePos(surroundingIndex);
				startActivityWithInfo(NearbyListActivity.class, infoCopy);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 11 applies the chosen city and reloads the map from info's coordinates. Code 12 reloads
	 * at the current map target with a 500 m radius, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 11) {
			if (data == null) {
				return;
			}

			cityInfo = (CityInfo) data.getSerializableExtra("cityinfo");

			if (cityInfo == null) {
				return;
			}

			cityCode = cityInfo.getCityCode();
			cityName = cityInfo.getCityName();
			info.setCityCode(cityCode);
			info.setCityName(cityInfo.getCityName());

			centerOverlay.setVisibility(View.INVISIBLE);
			reloadMap(false);

			cityGoText.setText(cityInfo.getCityName());

			// Records the last applied city code.
			if (!lastCityCodeValue.equals(cityCode)) {
				lastCityCodeValue = cityCode;

			}
		} else if (requestCode == 12) {
			centerLatLng = baiduMap.getMapStatus().target;
			CoordinateUtil.CoordinatePoint point = CoordinateUtil
					.fromMapPoint(centerLatLng.latitude,
							centerLatLng.longitude);
			CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
					.toServerPoint(point.getLatitude(),
							point.getLongitude());
			radius = 500;
			loadNearby(myCoord.getLongitude(), myCoord.getLatitude());
		}
	}

	/**
	 * Server-space point derived from centerCoord when a filter is chosen. It is requested only
	 * when centerLatLng is null.
	 */
	private CoordinateUtil.CoordinatePoint pendingCoord;

	/**
	 * A dropdown that lists surrounding types, products or prices according to popupType. A choice
	 * stores the index, syncs info, resets the radius to 500 and reloads around the current
	 * centre.
	 */
	class FilterPopup {

		private PopupWindow window;

		/**
		 * A height of 0 keeps the window's wrap-content height.
		 */
		public FilterPopup(Context context, int height) {
			try {
				LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.pophamenu, null);

				ListView menuList = (ListView) contentView
						.findViewById(R.id.lv_select);
				// The list height is 350 dp for surrounding types and 130 dp for product or price.
				ViewGroup.LayoutParams params = menuList.getLayoutParams();
				if (popupType == 0) {
					params.height = Util.dpToPxFloor(context, 350.0F);
				} else if (popupType == 1) {
					params.height = Util.dpToPxFloor(context, 130.0F);
				} else if (popupType == 2) {
					params.height = Util.dpToPxFloor(context, 130.0F);
				}
				menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismisses the window first and clears the old price while the new
						// request is pending.
						hide();

						avPriceText.setText("");
						avPriceUnitText.setText("");

						if (popupType == 0) {// 房屋类型
							surroundingIndex = position;
							surroundingText.setText(typeNames[position]);
							surroundingName = typeNames[surroundingIndex];
						} else if (popupType == 1) {// 产品类型
							productIndex = position;
							productText.setText(productNames[position]);
							switch (productIndex) {
							case 0:
								info.setProducttype(11);
								break;
							case 1:
								info.setProducttype(22);
								break;
							case 2:
								info.setProducttype(21);
								break;
							}
						} else if (popupType == 2) {// 交易类型
							priceIndex = position;
							priceText.setText(priceNames[position]);
							switch (priceIndex) {
							case 0:
								info.setPricetype(1);
								info.setHousingflag(0);
								priceName = "二手房";
								break;
							case 1:
								info.setHousingflag(1);
								priceName = "租金";
								break;
							}
						}

						// pendingCoord is computed on every choice but only used as the fallback
						// below.
						CoordinateUtil.CoordinatePoint point = CoordinateUtil
								.fromMapPoint(centerCoord.getLatitude(),
										centerCoord.getLongitude());
						pendingCoord = CoordinateUtil
								.toServerPoint(point.getLatitude(),
										point.getLongitude());
						radius = 500;

						if (centerLatLng != null) {
							CoordinateUtil.CoordinatePoint point1 = CoordinateUtil
									.fromMapPoint(centerLatLng.latitude,
											centerLatLng.longitude);
							CoordinateUtil.CoordinatePoint myCoord = CoordinateUtil
									.toServerPoint(point1.getLatitude(),
											point1.getLongitude());
							loadNearby(myCoord.getLongitude(), myCoord.getLatitude());
						} else {
							loadNearby(pendingCoord.getLongitude(), pendingCoord.getLatitude());
						}
					}
				});
				adapter = new FilterAdapter();
				menuList.setAdapter(adapter);
				// 设置PopupWindow的View
				window = new PopupWindow(contentView, popupWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				if (height != 0) {
					window.setHeight(height);
				}
				// A background drawable is set because on older Android versions a PopupWindow
				// closes on an outside touch or back press only when it has one.
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public FilterPopup(Context context) {
			this(context, 0);
		}

		/**
		 * Shows the window at the top right, 2 px from the edge, with its top just under the
		 * anchor's screen y plus the surroundingText height and 2 px. Focus and outside touch are
		 * enabled afterwards and applied by update().
		 */
		public void showAt(View view) {
			try {
				int xoff = 0;
				int yoff = 0;
				int[] loc = new int[2];
				int[] outloc = new int[2];

				view.getLocationOnScreen(loc);
				outloc[0] = loc[0] + view.getWidth() / 2 + xoff;
				outloc[1] = loc[1] + yoff;
				window.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
						2, outloc[1]
								+ surroundingText.getHeight() + 2);
				window.setFocusable(true);
				window.setOutsideTouchable(true);
				window.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void hide() {
			window.dismiss();
		}

		/**
		 * Serves whichever array popupType selects. A popupType outside 0 to 2 gives an empty
		 * list, and each item is its position.
		 */
		public class FilterAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				if (popupType == 0) {
					return typeNames.length;
				} else if (popupType == 1) {
					return productNames.length;
				} else if (popupType == 2) {
					return priceNames.length;
				} else {
					return 0;
				}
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
					// A new row inflates the item layout once and caches its views in an
					// ItemHolder tag. Recycled rows reuse that holder.
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.pop_ha_item, null);
						ItemHolder holder = new ItemHolder();
						// initialize the Views
						holder.title = (TextView) convertView
								.findViewById(R.id.tv_title);
						holder.icon = (ImageView) convertView
								.findViewById(R.id.iv_icon);

						// cache the Holder
						convertView.setTag(holder);
					}
					ItemHolder holder = (ItemHolder) convertView.getTag();
					if (popupType == 0) {
						holder.title.setText(typeNames[position]);
					} else if (popupType == 1) {
						holder.title.setText(productNames[position]);
					} else if (popupType == 2) {
						holder.title.setText(priceNames[position]);
					}

					// The row for the current selection gets the item_p colour and the pressed
					// icon. Other rows get white text and the normal icon.
					if (popupType == 0) {
						if (position == surroundingIndex) {
							holder.title.setTextColor(getResources().getColor(
									R.color.item_p));
							holder.icon
									.setImageResource(surroundingIconsPressed[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(
									R.color.white));
							holder.icon
									.setImageResource(surroundingIcons[position]);
						}
					} else if (popupType == 1) {
						if (position == productIndex) {
							holder.title.setTextColor(getResources().getColor(
									R.color.item_p));
							holder.icon
									.setImageResource(productIconsPressed[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(
									R.color.white));
							holder.icon
									.setImageResource(productIconsNormal[position]);
						}
					} else if (popupType == 2) {
						if (position == priceIndex) {
							holder.title.setTextColor(getResources().getColor(
									R.color.item_p));
							holder.icon
									.setImageResource(priceIconsPressed[position]);
						} else {
							holder.title.setTextColor(getResources().getColor(
									R.color.white));
							holder.icon
									.setImageResource(priceIconsNormal[position]);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}
		}

		/**
		 * Caches a row's title and icon views so getView avoids repeated findViewById calls.
		 */
		class ItemHolder {
			TextView title;
			ImageView icon;
		}
	}
}
