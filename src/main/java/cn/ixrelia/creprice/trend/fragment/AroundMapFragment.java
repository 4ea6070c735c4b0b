/*
 * Shows a Baidu map centred on one HaInfo location in one of two modes picked from the fragment
 * arguments. In environment mode it fetches summary categories, lists them with icons, and on
 * selection fetches and caches that category's nearby items and draws one marker per item. In
 * traffic mode it fetches nearby stops, flattens their lines into route lists, shows those lines
 * in the list and draws one marker per stop, highlighting the chosen one. Both modes share
 * markerShadows, which maps each marker's title to its shadow record so marker clicks can find the
 * data behind them. Each redraw removes the markers, clears that map and adds the centre marker
 * before adding new ones.
 */
package cn.ixrelia.creprice.trend.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.Route;
import cn.ixrelia.creprice.basic.fragment.BaseFragment;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.toolkit.Graphics.BitmapUtil;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.Util;
import com.lib.data.DataType;
import com.pririlin.entity.MarkerShadow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.lib.hardware.DialogHelper;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AroundMapFragment extends BaseFragment {
	/**
	 * Captured in onCreateView; the route adapter uses it for inflating rows and reading colours.
	 */
	private Activity hostActivity;
	/**
	 * Overwritten in onCreateView with 16 in environment mode or 17 in traffic mode before initMap
	 * applies it.
	 */
	private int zoomLevel = 19;
	private boolean isEnvironment = true;// true表示是环境，false表示交通
	private HaInfo haInfo = null;
	private String cityCode;
	private DialogHelper loader = null;
	/**
	 * Icon pairs keyed by summary type code, filled only in environment mode; a type with no entry
	 * shows no list icon and gets no markers from showHaMarkers.
	 */
	private HashMap<String, IconPair> iconsByType;

	private AroundSummaryItem summaryItem;
	private ArrayList<AroundSummaryItem> summaryItems;
	private SummaryCallback callback;
	private BaiduMap baiduMap;
	/**
	 * In environment mode an index into summaryItems, in traffic mode an index into currentRoutes;
	 * -1 means nothing picked. As an int field it starts at 0, not -1.
	 */
	private int selectedIndex;
	/**
	 * Stop code to the lines that serve that stop; stops with no lines map to an empty list.
	 */
	private HashMap<String, ArrayList<Route>> routesByHaCode;
	private HashMap<String, Route> routesByCode;
	private HashMap<String, Route> routesByName;
	/**
	 * The lines the route list shows; null means allRoutes, and showSelection swaps in allRoutes
	 * when it finds null.
	 */
	private ArrayList<Route> currentRoutes;
	/**
	 * One route per distinct route name, the first one seen for each name.
	 */
	private ArrayList<Route> allRoutes;
	/**
	 * One route per stop code, used to draw exactly one marker per stop.
	 */
	private ArrayList<Route> uniqueRoutes;
	ListView listView;
	LinearLayout panel;
	TextureMapView mapView;
	private BaseAdapter listAdapter;
	/**
	 * Category type to fetched items; an empty list records a fetch that returned nothing, so
	 * loadHaList does not request it again.
	 */
	private HashMap<String, ArrayList<HaInfo>> haInfoCache;
	private Route selectedRoute;
	/**
	 * Marker title (an item or stop code) to its shadow; cleared and rebuilt on every redraw.
	 */
	private HashMap<String, MarkerShadow> markerShadows;

	/**
	 * Shared by both modes: in environment mode a tap loads that category; in traffic mode it
	 * selects a line. The list is refreshed either way so the highlighted row follows
	 * selectedIndex.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			selectedIndex = position;
			if (isEnvironment) {
				loadHaList(summaryItems.get(selectedIndex));
				// The host is notified after selectedIndex changes, so a getSelectedName call from
				// it sees the tapped category.
				callback.onDataChanged();
			} else {
				// currentRoutes is kept, so the tapped position indexes the lines the list shows,
				// which showSelection reads through currentRoutes.
				baiduMap.hideInfoWindow();
				showSelection(position);
			}
			listAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * bdlocation holds "longitude,latitude"; e.g. "121.47,31.23" becomes LatLng(31.23, 121.47).
	 * Strings without exactly two parts add no marker.
	 */
	private void addCenterMarker() {
		// 先添加地图中心点坐标
		if (haInfo != null && haInfo.getBdlocation() != null) {
			String bl = haInfo.getBdlocation();
			String[] locstr = bl.split(",");
			if (locstr.length == 2) {
				String x = locstr[0];
				String y = locstr[1];
				LatLng p = new LatLng(Util.parseDoubleOrZero(y), Util
						.parseDouble(x));
				BitmapDescriptor bd = null;
				// The client city picks between two icon sets; the same switch recurs for every
				// marker drawable below.
				if (Util.getClientCity() == Constants.client_city.creprice)
					bd = BitmapDescriptorFactory
							.fromResource(R.drawable.ha_mark);
				else
					bd = BitmapDescriptorFactory
							.fromResource(R.drawable.ha_luse_mark);

				MarkerOptions ooCenter = new MarkerOptions().position(p).icon(
						bd);
				baiduMap.addOverlay(ooCenter);
			}
		}
	}

	/**
	 * Draws one marker per stop in the given list with the plain icon, skipping the stop whose
	 * name matches selectedRoute, then draws selectedRoute once with the highlight icon. With no
	 * selection, every stop gets the plain icon and the null route is ignored by addRouteMarker.
	 */
	private void addRouteMarkers(ArrayList<Route> routes) {
		if (routes.isEmpty()) {
			return;
		}

		for (Route route : routes) {
			if (selectedRoute != null && selectedRoute.getName() != null) {
				if (route.getName().equals(selectedRoute.getName())) {
					continue;
				}
			}

			if (Util.getClientCity() == Constants.client_city.creprice) {
				addRouteMarker(route, R.drawable.route_mark);
			} else {
				addRouteMarker(route, R.drawable.route_luse_mark);
			}
		}

		// Drawn after the loop so it is the entry left in markerShadows for that stop code.
		if (Util.getClientCity() == Constants.client_city.creprice) {
			addRouteMarker(selectedRoute, R.drawable.around_mark);
		} else {
			addRouteMarker(selectedRoute, R.drawable.around_luse_mark);
		}
		showPanel();
	}
	
	/**
	 * Removes the overlays only; the map entries stay, so callers clear markerShadows themselves
	 * before adding new markers.
	 */
	private void removeMarkers() {
		for (MarkerShadow shadow : markerShadows.values()) {
			shadow.marker.remove();
		}
	}

	/**
	 * Environment mode: tapping an item marker that is not already open redraws all markers with
	 * that item labelled. Every path returns true, consuming the click.
	 */
	BaiduMap.OnMarkerClickListener summaryMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker m) {
			if (markerShadows != null) {
				if (markerShadows.get(m.getTitle()) != null) {
					if (!markerShadows.get(m.getTitle()).isOPen) {
						showHaMarkers(m.getTitle());
						return true;
					}
					return true;
				}
				return true;
			}
			return true;
		}
	};

	/**
	 * Traffic mode: a stop marker's title is its stop code, so the tap selects that stop's route
	 * and narrows the list to the lines at that stop.
	 */
	BaiduMap.OnMarkerClickListener routeMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			MarkerShadow markerShadow = markerShadows.get(marker.getTitle());
			if (markerShadow == null) {
				return true;
			}

			selectedRoute = markerShadows.get(marker.getTitle()).route;

			// 拿到该站点对应的所有线路
			if (selectedRoute != null) {
				currentRoutes = routesByHaCode.get(selectedRoute.getCode());
				listAdapter.notifyDataSetChanged();
			}

			// -1 leaves selectedRoute as just set instead of picking a row, and showSelection
			// redraws with this stop highlighted and pans to it.
			selectedIndex = -1;
			showSelection(selectedIndex);
			return true;
		}
	};

	/**
	 * Redraws the traffic markers for the current selection. A non-negative index picks
	 * selectedRoute from currentRoutes; -1 keeps whatever selectedRoute holds. It then draws all
	 * stops, highlights the selected one and pans the map to it.
	 */
	private void showSelection(int selectedIndex) {
		// 地图单击
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return true;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				selectedRoute = null;
				currentRoutes = null;
				AroundMapFragment.this.selectedIndex = -1;
				listAdapter.notifyDataSetChanged();
			}
		});

		// 先清除地图上所有最近交通站点
		removeMarkers();
		// Clearing after removal keeps stale shadows from answering clicks on markers that no
		// longer exist.
		markerShadows.clear();

		// 先添加地图中心点坐标
		addCenterMarker();

		this.selectedIndex = selectedIndex;

		if (currentRoutes == null) {
			currentRoutes = allRoutes;
		}

		// With no lines at all, only the centre marker remains and the panel is not shown.
		if (currentRoutes.isEmpty()) {
			return;
		}

		if (this.selectedIndex >= 0) {
			selectedRoute = currentRoutes.get(this.selectedIndex);
		}

		// uniqueRoutes, not currentRoutes, so every stop stays on the map even when the list shows
		// one stop's lines.
		addRouteMarkers(uniqueRoutes);

		showPanel();

		// 移动地图
		if (selectedRoute != null) {
			LatLng target = new LatLng(Util.toDouble(selectedRoute
					.getLat()), Util.toDouble(selectedRoute.getLon()));
			moveMapTo(target);
		}
	}

	/**
	 * Applies a freshly built map status first, then animates the centre to the target.
	 */
	private void moveMapTo(LatLng latlng) {
		baiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().build()));
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
		baiduMap.animateMapStatus(update);
	}

	/**
	 * Values travel in the argument bundle; the overridden setArguments copies them into fields as
	 * soon as they are set.
	 */
	public static AroundMapFragment newInstance(boolean isEnvironment,
			HaInfo haInfo, String cityCode, AroundSummaryItem summaryItem) {
		AroundMapFragment fragment = new AroundMapFragment();

		Bundle args = new Bundle();
		args.putBoolean("isEnvironment", isEnvironment);
		args.putSerializable("HaInfo", haInfo);
		args.putString("cityCode", cityCode);
		args.putSerializable("summaryItem", summaryItem);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Needs mapView inflated and haInfo set from the arguments; sets the zoom first, then animates
	 * to the bdlocation point parsed as in addCenterMarker.
	 */
	private void initMap() {
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		// 设置地图级别
		baiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(zoomLevel).build()));
		if (Util.isNotEmpty(haInfo.getBdlocation())) {
			String bl = haInfo.getBdlocation();
			String[] locstr = bl.split(",");
			if (locstr.length == 2) {
				String x = locstr[0];
				String y = locstr[1];
				// 设置地图中心点
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(new LatLng(Util.parseDoubleOrZero(y),
								Util.parseDoubleOrZero(x)));
				baiduMap.animateMapStatus(update);
			}
		}
	}

	/**
	 * Loads the normal and selected drawables for one summary type and stores them under that
	 * type, replacing any earlier pair.
	 */
	private void putIcons(String type, int normal, int selected, int normalMarker) {
		IconPair pair = new IconPair();

		pair.normalIcon = BitmapUtil.loadResourceDrawable(getActivity(),
				normal);
		pair.selectedIcon = BitmapUtil.loadResourceDrawable(getActivity(),
				selected);
		iconsByType.put(type, pair);
	}

	/**
	 * Redraws markers for the selected category's cached items and centres the map on their
	 * average. The item whose code equals selectedHa gets the labelled, open marker. It stops
	 * after the centre marker if no category is selected, nothing is cached or the type has no
	 * icon pair.
	 */
	private void showHaMarkers(String selectedHa) {
		removeMarkers();
		markerShadows.clear();

		// 先添加地图中心点坐标
		addCenterMarker();

		if (selectedIndex < 0)
			return;
		if (haInfoCache == null)
			return;
		if (summaryItems.get(selectedIndex) == null)
			return;
		ArrayList<HaInfo> haInfos = haInfoCache.get(summaryItems.get(
				selectedIndex).getType());

		if (haInfos == null || haInfos.size() == 0)
			return;

		IconPair iconPair = iconsByType.get(summaryItems.get(selectedIndex)
				.getType());

		if (iconPair == null)
			return;

		HaInfo selectedHaItem = null;
		double totalLatitude = 0.0;
		double totalLongitude = 0.0;
		int markedCount = 0;

		// Items with zero longitude are treated as having no position and get no marker.
		for (HaInfo item : haInfos) {
			// The totals are added after the zero-longitude check, so the centre below averages
			// over the items that get a marker.
			if (item.getLongitude() == 0) {
				continue;
			}
			totalLatitude += item.getLatitude();
			totalLongitude += item.getLongitude();
			markedCount++;
			if (!item.getHaCode().equals(selectedHa)) {
				addHaItemMarker(item, selectedHa);
			} else {
				// The matching item is held back and drawn after all others, as a copy.
				selectedHaItem = (HaInfo) item.clone();
			}
		}

		if (selectedHaItem != null) {
			addHaItemMarker(selectedHaItem, selectedHa);
		}

		// Example: items at longitudes 121.4 and 121.6 plus one at 0 give markedCount 2 and a
		// centre longitude of 121.5; zero marked items leave the map where it is.
		if (markedCount == 0)
			return;
		LatLng target = new LatLng(totalLatitude / markedCount,
				totalLongitude / markedCount);
		moveMapTo(target);
	}

	/**
	 * Renders the route name over the given background into a bitmap marker at the route's stop
	 * position and records its shadow under the stop code.
	 */
	private void addRouteMarker(Route route, int drawable) {
		if (route == null)
			return;
		LatLng p = new LatLng(Util.toDouble(route.getLat()), Util
				.toDouble(route.getLon()));
		// Inflating needs a live activity; a detached or finishing fragment silently adds nothing.
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_marker_layout, null);
		TextView v = (TextView) view.findViewById(R.id.marker_text);
		v.setText(route.getName());
		v.setBackgroundResource(drawable);

		// 转换成bmp
		BitmapDescriptor bd;
		bd = BitmapDescriptorFactory.fromView(view);

		// 添加到地图
		MarkerOptions oo = new MarkerOptions().position(p).icon(bd);
		Marker m = (Marker) baiduMap.addOverlay(oo);
		MarkerShadow shadow = new MarkerShadow();

		// The title is the stop code so routeMarkerClickListener can find this shadow.
		m.setTitle(route.getCode());
		shadow.cityCode = cityCode;
		shadow.id = route.getCode();
		shadow.route = route;
		shadow.marker = m;
		shadow.route = route;

		markerShadows.put(route.getCode(), shadow);
	}

	/**
	 * One row per summary category; only the icon is set, with the selected icon on the row at
	 * getSelectedIndex().
	 */
	protected BaseAdapter createSummaryAdapter() {
		return new BaseAdapter() {

			@Override
			public int getCount() {
				if (summaryItems == null) {
					return 0;
				} else {
					return summaryItems.size();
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
				ViewGroup v = (ViewGroup) convertView;

				if (convertView == null) {
					LayoutInflater layoutInflater = (LayoutInflater) getActivity()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					v = (ViewGroup) layoutInflater.inflate(
							R.layout.around_map_item, null);
				}

				ImageView iconView = (ImageView) v.findViewById(R.id.icon);
				IconPair pair = iconsByType.get(summaryItems.get(position)
						.getType());

				if (position == getSelectedIndex()) {
					if (pair == null) {
						iconView.setImageDrawable(null);
					} else {
						iconView.setImageDrawable(pair.selectedIcon);
					}
				} else {
					if (pair == null) {
						iconView.setImageDrawable(null);
					} else {
						iconView.setImageDrawable(pair.normalIcon);
					}
				}
				return v;
			}
		};
	}

	/**
	 * Row count follows selectedRoute: none means allRoutes, otherwise currentRoutes.
	 */
	protected BaseAdapter createRouteAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				if (selectedRoute == null) {
					return allRoutes.size();
				} else {
					return currentRoutes.size();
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
				View v = convertView;
				if (convertView == null) {
					// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
					LayoutInflater inflater = (LayoutInflater) hostActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate(
							R.layout.around_route_list_item, null);
				}

				// 设置其中的text显示路线
				TextView textView = (TextView) v.findViewById(R.id.line_text);
				// Text comes from currentRoutes when set, else allRoutes; the row at selectedIndex
				// gets the selected colours and others a transparent background.
				if (currentRoutes != null) {
					textView.setText(currentRoutes.get(position).getRouteName());
				} else {
					textView.setText(allRoutes.get(position).getRouteName());
				}
				if (position == selectedIndex) {
					textView.setTextColor(hostActivity.getResources().getColor(
							R.color.selected_route_text));
					textView.setBackgroundColor(hostActivity.getResources()
							.getColor(R.color.selected_route_bg));
				} else {
					textView.setTextColor(hostActivity.getResources().getColor(
							R.color.normal_route_text));
					textView.setBackgroundColor(Color.TRANSPARENT);
				}
				return v;
			}
		};
	}

	/**
	 * Stores the result in haInfoCache under the category type, so a later loadHaList for the same
	 * type is served without a request.
	 */
	void onHaListLoaded(ArrayList<HaInfo> haList, AroundSummaryItem summaryItem) {
		if (haList != null && haList.size() > 0) {
			haInfoCache.put(summaryItem.getType(), haList);
		} else {
			// 为了防止重复请求
			haInfoCache.put(summaryItem.getType(), new ArrayList<HaInfo>());
		}
		// Markers are drawn with no item opened.
		if (callback != null) {
			showHaMarkers("");
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Serves a category from haInfoCache if present, otherwise requests items within 1000 of the
	 * centre HaInfo in bd09ll coordinates, filtered by the category type.
	 */
	void loadHaList(final AroundSummaryItem summaryItem) {
		removeMarkers();

		if (haInfoCache.get(summaryItem.getType()) == null) {
			Map<String, String> params = UrlUtil.createApiKeyParams(Util
					.getApiKey());
			params.put("cityCode", haInfo.getCityCode());
			params.put("haCode", haInfo.getHaCode());
			params.put("coordType", "bd09ll");
			params.put("resultType", summaryItem.getType());
			params.put("distance", String.valueOf(1000));

			OkHttpRequest request = new OkHttpRequest(
					Network.getUrl(Network.RequestID.ha_around), params,
					0);

			NetController.getInstance().enqueue(request.build(),
					new StatusCallback() {
						@Override
						public void onError(int arg0, String arg1) {
						}

						@Override
						public void onResponse(int code, String content) {
							// Only a 200 response is handled; a null parse is recorded as an empty
							// list.
							if (code == 200) {
								AroundItem result = (AroundItem) ApiResponseParser
										.parseAroundHaList(content);
								loader.dismiss();
								if (result == null) {
									onHaListLoaded(null, summaryItem);
								} else {
									onHaListLoaded(result.getItems(),
											summaryItem);
								}

							}
						}
					});
		} else {
			onHaListLoaded(haInfoCache.get(summaryItem.getType()),
					summaryItem);
		}
	}

	/**
	 * Picks the category named in the arguments once summaryItems has arrived: finds the first
	 * list entry with the same type, selects it and loads its items.
	 */
	void selectSummaryItem() {
		if (summaryItems == null)
			return;
		if (this.summaryItem == null || Util
				.isEmpty(this.summaryItem.getType())) {
			return;
		}
		// An argument named "交通" is replaced by the "pa" type, so that category is selected
		// instead.
		if (summaryItem.getName().equals("交通")) {
			summaryItem = new AroundSummaryItem();
			summaryItem.setType("pa");
			summaryItem.setName("楼盘小区");
		}

		for (int i = 0; i < summaryItems.size(); i++) {
			if (summaryItem.getType().equals(summaryItems.get(i).getType())) {
				selectedIndex = i;
				loadHaList(summaryItems.get(i));
				listAdapter.notifyDataSetChanged();
				callback.onDataChanged();
				return;
			}
		}

		// With no type match, selectedIndex keeps its earlier value (0 on a new fragment) and
		// nothing is loaded; list and host are still refreshed.
		listAdapter.notifyDataSetChanged();
		callback.onDataChanged();
	}

	protected void showPanel() {
		if (panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds one item marker: a plain dot icon normally, or a name-labelled bitmap when the item's
	 * code equals selectedHa, and records it with isOPen set for that item only.
	 */
	void addHaItemMarker(HaInfo haItem, String selectedHa) {
		LatLng p = new LatLng(haItem.getLatitude(), haItem.getLongitude());

		BitmapDescriptor bd = null;

		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_marker_layout, null);
		TextView v = (TextView) view.findViewById(R.id.marker_text);
		if (Util.getClientCity() == Constants.client_city.creprice) {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.ha_dot);
			v.setBackgroundResource(R.drawable.around_mark);
		} else {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.ha_nox);
			v.setBackgroundResource(R.drawable.around_luse_mark);
		}

		v.setText(haItem.getHaName());
		// 选中的小区显示带名称的标记
		if (haItem.getHaCode().equals(selectedHa)) {
			bd = BitmapDescriptorFactory.fromView(view);
		}
		MarkerOptions oo = new MarkerOptions().position(p).icon(bd).title(
				haItem.getHaCode());
		Marker m = (Marker) baiduMap.addOverlay(oo);

		MarkerShadow shadow = new MarkerShadow();
		shadow.cityCode = haItem.getCityCode();
		// An item without its own city code takes the fragment's cityCode.
		if (haItem.getCityCode() == null || haItem.getCityCode().length() == 0)
			shadow.cityCode = cityCode;
		shadow.id = haItem.getHaCode();
		shadow.marker = m;
		shadow.haItem = haItem;
		shadow.type = DataType.EDataItemType.Ha;
		shadow.isOPen = (haItem.getHaCode().equals(selectedHa));

		m.setTitle(haItem.getHaCode());
		markerShadows.put(m.getTitle(), shadow);
	}

	/**
	 * Returns the selected category's name, or "" when nothing is selected, the list is empty, or
	 * the entry or its name is null.
	 */
	public String getSelectedName() {
		if (selectedIndex == -1)
			return "";
		if (summaryItems == null || summaryItems.size() == 0)
			return "";
		if (summaryItems.get(selectedIndex) == null)
			return "";
		if (summaryItems.get(selectedIndex).getName() == null)
			return "";
		return summaryItems.get(selectedIndex).getName();
	}

	/**
	 * The two list icons for one summary type.
	 */
	private class IconPair {
		public Drawable selectedIcon = null;
		public Drawable normalIcon = null;
	}

	/**
	 * Every collection is created here so later code can use them without null checks, except
	 * currentRoutes and the lists replaced by responses.
	 */
	public AroundMapFragment() {
		loader = null;
		iconsByType = new HashMap<String, IconPair>();
		summaryItems = new ArrayList<AroundSummaryItem>();
		routesByHaCode = new HashMap<String, ArrayList<Route>>();
		routesByCode = new HashMap<String, Route>();
		routesByName = new HashMap<String, Route>();
		allRoutes = new ArrayList<Route>();
		uniqueRoutes = new ArrayList<Route>();
		haInfoCache = new HashMap<String, ArrayList<HaInfo>>();
		markerShadows = new HashMap<String, MarkerShadow>();
	}

	/**
	 * The host must implement SummaryCallback or this cast throws.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		callback = (SummaryCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.around_map_fragment_layout,
				null);
		listView = (ListView) view.findViewById(R.id.summary_list_view);

		mapView = (TextureMapView) view.findViewById(R.id.mapView);
		panel = (LinearLayout) view.findViewById(R.id.panel);

		// acquire a initialized loading pro bar

		Activity host = getActivity();
		// A BasicActivity host lends its own loading helper; any other host gets a new one.
		if (host != null && host instanceof BasicActivity) {
			BasicActivity ba = (BasicActivity) host;
			loader = ba.requestHelper;
		} else {
			loader = new DialogHelper(getActivity());
		}

		// The spinner shown here is dismissed by the network callbacks or onDestroy.
		loader.showLoading();
		iconsByType.clear();
		hostActivity = getActivity();

		if (callback == null) {
			callback = (SummaryCallback) ((FragmentActivity) hostActivity);
		}

		if (isEnvironment) {
			zoomLevel = 16;
		} else {
			zoomLevel = 17;

		}

		initMap();

		// Twelve category types are registered in each branch; the client city changes only the
		// selected icons.
		if (isEnvironment) {
			if (Util.getClientCity() == Constants.client_city.creprice) {
				putIcons("ed", R.drawable.around_ed,
						R.drawable.around_ed_selected, R.drawable.ha_dot);
				putIcons("hp", R.drawable.around_hp,
						R.drawable.around_hp_selected, R.drawable.ha_dot);
				putIcons("sa", R.drawable.around_sa,
						R.drawable.around_sa_selected, R.drawable.ha_dot);
				putIcons("ht", R.drawable.around_ht,
						R.drawable.around_ht_selected, R.drawable.ha_dot);
				putIcons("rg", R.drawable.around_rg,
						R.drawable.around_rg_selected, R.drawable.ha_dot);
				putIcons("gz", R.drawable.around_gz,
						R.drawable.around_gz_selected, R.drawable.ha_dot);
				putIcons("cz", R.drawable.around_cz,
						R.drawable.around_cz_selected, R.drawable.ha_dot);
				putIcons("se", R.drawable.around_se,
						R.drawable.around_se_selected, R.drawable.ha_dot);
				putIcons("dm", R.drawable.around_dm,
						R.drawable.around_dm_selected, R.drawable.ha_dot);
				putIcons("ot", R.drawable.around_ot,
						R.drawable.around_ot_selected, R.drawable.ha_dot);
				putIcons("pa", R.drawable.around_pa,
						R.drawable.around_pa_selected, R.drawable.ha_dot);
				putIcons("ob", R.drawable.around_ob,
						R.drawable.around_ob_selected, R.drawable.ha_dot);
			} else {
				putIcons("ed", R.drawable.around_ed,
						R.drawable.around_luse_ed_selected,
						R.drawable.ha_dot);
				putIcons("hp", R.drawable.around_hp,
						R.drawable.around_luse_hp_selected,
						R.drawable.ha_dot);
				putIcons("sa", R.drawable.around_sa,
						R.drawable.around_luse_sa_selected,
						R.drawable.ha_dot);
				putIcons("ht", R.drawable.around_ht,
						R.drawable.around_luse_ht_selected,
						R.drawable.ha_dot);
				putIcons("rg", R.drawable.around_rg,
						R.drawable.around_luse_rg_selected,
						R.drawable.ha_dot);
				putIcons("gz", R.drawable.around_gz,
						R.drawable.around_luse_gz_selected,
						R.drawable.ha_dot);
				putIcons("cz", R.drawable.around_cz,
						R.drawable.around_luse_cz_selected,
						R.drawable.ha_dot);
				putIcons("se", R.drawable.around_se,
						R.drawable.around_luse_se_selected,
						R.drawable.ha_dot);
				putIcons("dm", R.drawable.around_dm,
						R.drawable.around_luse_dm_selected,
						R.drawable.ha_dot);
				putIcons("ot", R.drawable.around_ot,
						R.drawable.around_luse_ot_selected,
						R.drawable.ha_dot);
				putIcons("pa", R.drawable.around_pa,
						R.drawable.around_luse_pa_selected,
						R.drawable.ha_dot);
				putIcons("ob", R.drawable.around_ob,
						R.drawable.around_luse_ob_selected,
						R.drawable.ha_dot);
			}

			listAdapter = createSummaryAdapter();
			listView.setScrollbarFadingEnabled(false);
			listView.setAdapter(listAdapter);
			if (itemClickListener != null) {
				listView.setOnItemClickListener(itemClickListener);
			}

			// The panel is shown before data arrives in environment mode; in traffic mode the
			// response shows it.
			showPanel();

			// 添加点击事件监听
			baiduMap.removeMarkerClickListener(summaryMarkerClickListener);
			baiduMap.setOnMarkerClickListener(summaryMarkerClickListener);
			loadSummary();
		} else {
			// Traffic mode narrows the panel to 115 dp converted to pixels; this cast requires a
			// RelativeLayout parent.
			int panelWidth = Util.dip2px(hostActivity,
					115.0F);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel
					.getLayoutParams();
			lp.width = panelWidth;
			panel.setLayoutParams(lp);

			Map<String, String> params = UrlUtil.createApiKeyParams(Util
					.getApiKey());
			params.put("cityCode", haInfo.getCityCode());
			params.put("haCode", haInfo.getHaCode());

			OkHttpRequest request = new OkHttpRequest(
					Network.getUrl(Network.RequestID.ha_traffic), params,
					0);
			NetController.getInstance().enqueue(request.build(),
					new StatusCallback() {

						@Override
						public void onError(int arg0, String arg1) {
							loader.dismiss();
						}

						@Override
						public void onResponse(int code, String content) {
							loader.dismiss();
							if (code == 200) {

								AroundItem result = (AroundItem) ApiResponseParser
										.parseAroundHaList(content);

								// 整理出所有的线路信息

								ArrayList<Route> routes = new ArrayList<Route>();

								// Only a 200 response with at least one item builds the route
								// lists; otherwise the list stays without a route adapter.
								if (result != null && result.getItems().size() > 0) {
									ArrayList<HaInfo> items = result
											.getItems();

									for (int i = 0; i < items.size(); i++) {
										ArrayList<Route> itemRoutes = new ArrayList<Route>();
										HaInfo haInfo = items.get(i);

										if (haInfo.getRoutes() == null
												|| haInfo.getRoutes().size() <= 0) {
											routesByHaCode.put(haInfo.getHaCode(),
													itemRoutes);
											continue;
										}

										// 有线路的情况才添加到地图
										for (int j = 0; j < haInfo.getRoutes()
												.size(); j++) {
											// Each line is stamped with its stop's name, code,
											// position, direction and distance, so a Route alone
											// can place and label a marker.
											Route route = (Route) haInfo.getRoutes().get(
													j);
											route.setName(haInfo.getHaName());
											route.setCode(haInfo.getHaCode());
											route.setLon(haInfo.getLongitude()
													+ "");
											route.setLat(haInfo.getLatitude()
													+ "");
											route.setDirection(haInfo
													.getDirection());
											route.setDistance(haInfo.getDistance());
											itemRoutes.add(route);
											routes.add(route);
										}

										routesByHaCode.put(haInfo.getHaCode(),
												itemRoutes);
									}

									for (Route route : routes) {
										if (!routesByName.containsKey(route
												.getRouteName())) {
											routesByName.put(route.getRouteName(),
													route);
											allRoutes.add(route);
										}

										if (!routesByCode.containsKey(route
												.getCode())) {
											routesByCode.put(route.getCode(),
													route);
											uniqueRoutes.add(route);
										}
									}

									// The route adapter replaces the list adapter only once data
									// exists, and showSelection(-1) draws every stop with no
									// highlight.
									listAdapter = createRouteAdapter();
									listView.setAdapter(listAdapter);
									listView.setOnItemClickListener(itemClickListener);
									showPanel();
									selectedIndex = -1;
									showSelection(selectedIndex);
								}

							}
						}
					});

			// 当前选择的线路
			baiduMap.removeMarkerClickListener(routeMarkerClickListener);
			baiduMap.setOnMarkerClickListener(routeMarkerClickListener);
		}

		return view;  
	}

	/**
	 * The map view must be destroyed with the fragment; the loader is also dismissed in case a
	 * request never answered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		loader.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Reads the private mChildFragmentManager field declared on android.app.Fragment and sets it
	 * to null on this instance; a missing field or denied access is rethrown as RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pauses the map with the fragment and hides it until onResume.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		mapView.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		mapView.setVisibility(View.VISIBLE);

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Requests the category summary within 1000 of the centre HaInfo; on 200 the parsed list
	 * replaces summaryItems and selectSummaryItem picks the initial category.
	 */
	void loadSummary() {
		Map<String, String> params = UrlUtil
				.createApiKeyParams(Util.getApiKey());

		params.put("cityCode", haInfo.getCityCode());
		params.put("haCode", haInfo.getHaCode());
		params.put("distance", String.valueOf(1000));

		OkHttpRequest request = new OkHttpRequest(
				Network.getUrl(Network.RequestID.ha_summary), params,
				0);

		NetController.getInstance().enqueue(request.build(),
				new StatusCallback() {
					@Override
					public void onError(int arg0, String arg1) {
						loader.dismiss();
					}

					@Override
					public void onResponse(int code, String content) {
						if (code == 200) {
							ArrayList<AroundSummaryItem> items = (ArrayList) ApiResponseParser
									.parseAroundSummary(content);

							// A null parse leaves summaryItems null, so selectSummaryItem returns
							// at once and the summary adapter counts zero rows.
							summaryItems = items;
							selectSummaryItem();
						}

						// Dismissed after any response status, not only 200.
						loader.dismiss();
					}
				});
	}

	/**
	 * Copies the bundle built by newInstance into fields; args must not be null, and keys missing
	 * from it yield false or null.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		this.isEnvironment = args.getBoolean("isEnvironment");
		this.haInfo = (HaInfo) args.getSerializable("HaInfo");
		this.cityCode = args.getString("cityCode");
		this.summaryItem = (AroundSummaryItem) args
				.getSerializable("summaryItem");
	}

	/**
	 * Implemented by the host and called after the environment selection changes.
	 */
	public interface SummaryCallback {
		void onDataChanged();
	}
}
