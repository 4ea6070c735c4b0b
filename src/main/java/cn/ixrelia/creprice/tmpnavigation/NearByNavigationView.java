/*
 * Hosts a Baidu map and an AChartEngine line chart of nearby average prices, and hands location
 * and data work to a NearByNavigationViewController that it creates in each constructor. The
 * controller calls back into the view in a cycle. onInfoDataRequestStarted clears the map and
 * starts a request. sendMessage then passes the housing results to mHandler, which shows the price
 * title and the housing markers, and notifyToUpdateTrendingChart posts trending markers and chart
 * points. Subviews are looked up in onFinishInflate, and the host must call onCreate and onDestroy
 * to register and unregister the controller as a location listener. mIsStillLoading blocks a new
 * request until the handler gets the result message.
 */
package cn.ixrelia.creprice.tmpnavigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.tmpnavigation.NearByNavigationViewController.HousingOverlay;
import cn.ixrelia.creprice.tmpradar.AppEngine;
import cn.ixrelia.creprice.tmpradar.HousingRequestInfo;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import cn.ixrelia.creprice.util.Util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class NearByNavigationView extends LinearLayout {

	/**
	 * Message code the controller passes to sendMessage; the handler expects obj to be an
	 * ArrayList of HaEntity.
	 */
	public static final int MSG_TYPE_START_COORDS_CONVERSION = 1;

	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * While true, the next fix given to updateNavigationMap recenters the map at zoom 17; every
	 * accepted request start sets it back to true.
	 */
	private boolean mIsFirstLocation = true;
	/**
	 * Created once for the view and shared by every housing marker drawn in
	 * showHousingEntityOverlaysOnMap.
	 */
	private BitmapDescriptor mHousingOverlayBmp = BitmapDescriptorFactory
			.fromResource(R.drawable.navigation_position);

	private ArrayList<HaEntity> mHousingInfoList;

	private RelativeLayout mChartViewWrapper;
	private XYMultipleSeriesRenderer mChartSeriesRenderer = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesDataset mChartSeriesDataset = new XYMultipleSeriesDataset();
	private GraphicalView mChartView;

	private TextView mNearbyPriceView;
	private int mHousingFlag;
	/**
	 * Last location accepted by onLocationInfoUpdate with code 200; because it starts at (0,0),
	 * the first real fix is measured from that point.
	 */
	private LatLng mUpdatedLocation = new LatLng(0, 0);
	private boolean mNeedUpdatedTrendingPrice = false;
	private CityInfo mCityInfo;
	/**
	 * Set when a request starts and cleared when the handler gets the result message; while it is
	 * true, onInfoDataRequestStarted does nothing.
	 */
	private boolean mIsStillLoading = false;

	private PowerManager.WakeLock wakeLock;

	private NearByNavigationViewController mNavigationController;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, so posted
	 * results touch views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TYPE_START_COORDS_CONVERSION:
				// Cleared before the null check, so a result with no list still lets the next
				// request start.
				mIsStillLoading = false;
				if (msg.obj != null) {
					showNearbyPrice(mNavigationController
							.getRealAveragePrice(mHousingFlag));
					if (mHousingInfoList != null) {
						mHousingInfoList.clear();
					}
					// The markers are drawn from a shallow copy of the sender's list, so later
					// changes to that list's membership do not affect mHousingInfoList.
					mHousingInfoList = (ArrayList<HaEntity>) ((ArrayList<HaEntity>) msg.obj)
							.clone();
					showHousingEntityOverlaysOnMap(mHousingInfoList,
							mHousingFlag);
				}
				break;
			}
		}
	};

	public NearByNavigationView(Context ctx) {
		super(ctx);
		// The controller gets this view so it can call sendMessage, onInfoDataRequestStarted and
		// the other callbacks.
		mNavigationController = new NearByNavigationViewController(this);
	}

	public NearByNavigationView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mNavigationController = new NearByNavigationViewController(this);
	}

	public NearByNavigationView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		mNavigationController = new NearByNavigationViewController(this);
	}

	/**
	 * Sets only the renderer's look and axis limits here; the data points arrive later in
	 * showChartRendererEngine.
	 */
	private void constructCharView() {
		if (mChartViewWrapper != null) {
			// disable pan
			mChartSeriesRenderer.setPanEnabled(false);

			// config background color
			mChartSeriesRenderer.setBackgroundColor(Color.argb(255, 225, 244,
					255));

			// 设置xy轴标签的颜色
			mChartSeriesRenderer.setLabelsColor(Color.argb(255, 0, 51, 102));
			mChartSeriesRenderer.setLabelsTextSize(getResources()
					.getDimensionPixelSize(R.dimen.dp_12));

			// 设置网格颜色
			mChartSeriesRenderer.setGridColor(Color.argb(255, 153, 204, 255));

			// 设置边距颜色
			mChartSeriesRenderer.setMarginsColor(Color.argb(255, 225, 244, 255));

			mChartSeriesRenderer.setYAxisMin(0);
			mChartSeriesRenderer.setXTitle("km");
			Resources res = getContext().getResources();
			mChartSeriesRenderer.setAxisTitleTextSize(res
					.getDimensionPixelSize(R.dimen.dp_15));
			// This later call replaces the label color set above.
			mChartSeriesRenderer
					.setLabelsColor(Color.parseColor("#99ccff"));
			mChartSeriesRenderer.setXLabelsColor(Color.GRAY);
			mChartSeriesRenderer.setYLabelsColor(0, Color.GRAY);
			// AChartEngine reads the margins as top, left, bottom, right.
			mChartSeriesRenderer.setMargins(new int[] {
					res.getDimensionPixelSize(R.dimen.dp_5),
					res.getDimensionPixelSize(R.dimen.dp_15),
					res.getDimensionPixelSize(R.dimen.dp_2),
					res.getDimensionPixelSize(R.dimen.dp_10) });
			mChartSeriesRenderer.setShowGridY(true);
			// The chart view wraps the same dataset and renderer objects, so refilling them and
			// calling repaint updates the chart without building a new view.
			mChartView = ChartFactory.getLineChartView(getContext(),
					mChartSeriesDataset, mChartSeriesRenderer);
			mChartViewWrapper.addView(mChartView);
		}
	}

	public void receiveLocation(BDLocation location) {
		mNavigationController.onReceiveLocation(location);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSubviews();
	}

	private void initSubviews() {
		ViewGroup mapGroup = (ViewGroup) findViewById(R.id.fragment_navigation_id_map_group);
		final RelativeLayout rl_change=(RelativeLayout) findViewById(R.id.rl_change);
		if (null != mapGroup) {
			// The map view is built in code with zoom controls off and fills the group, so
			// rl_change is brought to the front to stay visible above it.
			BaiduMapOptions bmo = new BaiduMapOptions().zoomControlsEnabled(false);
			
			mMapView = new MapView(getContext(),bmo);
			if (null != mMapView) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mapGroup.addView(mMapView, lp);
				mapGroup.bringChildToFront(rl_change);
				mBaiduMap = mMapView.getMap();
				if (null != mBaiduMap) {
					mBaiduMap.setMyLocationEnabled(true);
					// Marker taps go to the controller; housing markers carry their entity in a
					// Bundle under BundleKeyMapOverlayHousingInfo.
					mBaiduMap.setOnMarkerClickListener(mNavigationController);
				}
			}
		}
		mChartViewWrapper = (RelativeLayout) findViewById(R.id.fragment_navigation_id_chartview);
		if (mChartViewWrapper != null) {
			constructCharView();
		}
		mNearbyPriceView = (TextView) findViewById(R.id.fragment_navigation_id_title);
		View view = findViewById(R.id.fragment_navigation_id_location);
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The location button recenters on the controller's last fix at zoom 17 every
					// time, unlike updateNavigationMap, which does so only once per request.
					BDLocation location = mNavigationController.getLocation();
					if (location != null && mBaiduMap != null) {
						LatLng des = LocationManager
								.gps2BaiduCoords(new LatLng(location
										.getLatitude(), location
										.getLongitude()),CoordinateConverter.CoordType.COMMON);
						MyLocationData locData = (new MyLocationData.Builder())
								.accuracy(location.getRadius())
								.direction(100).latitude(des.latitude)
								.longitude(des.longitude).build();
						mBaiduMap.setMyLocationData(locData);

						final MapStatusUpdate statusUpdate = MapStatusUpdateFactory
								.newLatLngZoom(des, 17);
						mBaiduMap.animateMapStatus(statusUpdate);
					}
				}
			});
		}
		view = findViewById(R.id.nearby_navigation_id_hide_trending_page);
		if(view != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the chart and turns the button 180 degrees; fillAfter keeps the
					// turned angle. When the chart is INVISIBLE, neither branch matches and the
					// click does nothing.
					if(mChartViewWrapper.getVisibility() == View.VISIBLE) {
						RotateAnimation anim = new RotateAnimation(0.0f, 180f,
								v.getWidth() / 2, v.getHeight() / 2);
						anim.setDuration(200);
						anim.setFillAfter(true);
						v.startAnimation(anim);
						mChartViewWrapper.setVisibility(View.GONE);
					} else if(mChartViewWrapper.getVisibility() == View.GONE){
						RotateAnimation anim = new RotateAnimation(180, 0f,
								v.getWidth() / 2, v.getHeight() / 2);
						anim.setDuration(200);
						anim.setFillAfter(true);
						v.startAnimation(anim);
						mChartViewWrapper.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * The price is put into a string resource used as a format string.
	 */
	private void showNearbyPrice(String price) {
		if (mNearbyPriceView != null) {
			mNearbyPriceView.setText(getContext().getResources().getString(
					R.string.string_title_navigation_price, price));
		}
	}

	/**
	 * Moves the location dot on every fix, but moves the camera only on the first fix after a
	 * request starts.
	 */
	public void updateNavigationMap(BDLocation location) {
		if (mMapView != null && location != null) {
			LatLng des = LocationManager.gps2BaiduCoords(new LatLng(location.getLatitude(), location.getLongitude()),CoordinateConverter.CoordType.COMMON);
			MyLocationData locData = (new MyLocationData.Builder())
					.accuracy(location.getRadius()).direction(100)
					.latitude(des.latitude).longitude(des.longitude).build();
			mBaiduMap.setMyLocationData(locData);

			if (mIsFirstLocation) {
				mIsFirstLocation = false;

				final MapStatusUpdate statusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(des, 17);
				mBaiduMap.animateMapStatus(statusUpdate);
			}
		}
	}

	/**
	 * Adds markers without clearing the map; clearing happens only in onInfoDataRequestStarted.
	 */
	private void showHousingEntityOverlaysOnMap(
			ArrayList<HaEntity> housingEntitysList, int housingFlag) {
		if (mBaiduMap != null) {
			// An entity is skipped when the price for the flag is empty or "--", for example a
			// lease price "--" with flag 1. Any other flag, such as 2, matches neither test, so
			// every entity is drawn.
			for (HaEntity housingEntity : housingEntitysList) {
				// skip entities without a price for the current housing flag (1: lease, 0: sale)
				if (!((housingFlag == 1 && (StringUtils
						.isEmpty(housingEntity.getmLeaseprice()) || housingEntity
						.getmLeaseprice().equalsIgnoreCase("--")))
						|| (housingFlag == 0 && (StringUtils
								.isEmpty(housingEntity.getmPrice()) || housingEntity
								.getmPrice().equalsIgnoreCase("--"))))) {
					String housingLoc = housingEntity.getmLocation();
					// The location string is split at a comma; if it cannot be turned into a
					// LatLng, no marker is drawn.
					LatLng housingLatlng = LocationManager.locStr2LatLng(
							housingLoc, ",");
					if (housingLatlng != null) {
						// Housing coordinates are converted as GPS, while device fixes elsewhere
						// are converted as COMMON.
						final OverlayOptions overlayOptions = new MarkerOptions()
								.position(
										LocationManager.gps2BaiduCoords(housingLatlng,
												CoordinateConverter.CoordType.GPS))
								.icon(mHousingOverlayBmp).zIndex(9)
								.draggable(true);
						if (overlayOptions != null && mBaiduMap != null) {
							final Marker marker = (Marker) mBaiduMap
									.addOverlay(overlayOptions);
							final Bundle bundle = new Bundle();
							bundle.putSerializable(
									"BundleKeyMapOverlayHousingInfo",
									housingEntity);
							marker.setExtraInfo(bundle);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the message to mHandler's queue, so the work runs on the handler's thread whatever
	 * thread calls this.
	 */
	public void sendMessage(int what, Object obj) {
		mHandler.obtainMessage(what, obj).sendToTarget();
	}

	public int getHousingFlag() {
		return mHousingFlag;
	}

	public void notifyToUpdateTrendingChart(
			final ArrayList<HousingOverlay> trendingList) {
		// A null or empty list is ignored, and the chart keeps its earlier points.
		if (trendingList != null && trendingList.size() > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showHousingOverlayOnMapView(trendingList);
					showChartRendererEngine(trendingList);
				}
			});
		}
	}

	private void showHousingOverlayOnMapView(
			ArrayList<HousingOverlay> housingOverlay) {
		if (housingOverlay != null && !housingOverlay.isEmpty()) {
			// Trending markers use their own icon and are added on top of existing overlays until
			// the next request clears the map.
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.self_position);
			for (HousingOverlay overlay : housingOverlay) {
				LatLng housingLoc = LocationManager.gps2BaiduCoords(new LatLng(overlay.location.getLatitude(),overlay.location.getLongitude()),CoordinateConverter.CoordType.COMMON);
				final OverlayOptions overlayOptions = new MarkerOptions()
						.position(housingLoc).icon(bitmap).zIndex(9)
						.draggable(true);
				if (overlayOptions != null && mBaiduMap != null) {
					mBaiduMap.addOverlay(overlayOptions);
				}
			}
		}
	}

	/**
	 * Rebuilds one series with the list index as x and the parsed average price as y. For prices
	 * "100" and "250", the points are (0,100) and (1,250) and maxY is 250. The X axis then runs
	 * from -2/40 = -0.05 to 2.
	 */
	private void showChartRendererEngine(
			ArrayList<HousingOverlay> seriesDatasetList) {
		if (seriesDatasetList != null && !seriesDatasetList.isEmpty()) {
			mChartSeriesRenderer.removeAllRenderers();
			mChartSeriesDataset.clear();
			XYSeries series = new XYSeries("");
			double maxY = 0;
			double value;
			for (int i = 0; i < seriesDatasetList.size(); i++) {
				HousingOverlay overlay = seriesDatasetList.get(i);
				value = Util.pareDouble(overlay.averagePrice);
				maxY = Math.max(maxY, value);
				series.add(i, value);
			}
			// The Y maximum is maxY plus StringUtils.getUnitValue of maxY cut to an int, which
			// leaves space above the highest point.
			mChartSeriesRenderer
					.setYAxisMax(StringUtils.getUnitValue((int) maxY) + maxY);
			mChartSeriesDataset.addSeries(series);
			mChartSeriesRenderer.setXAxisMin(-1.0 * seriesDatasetList.size()
					/ 40);

			mChartSeriesRenderer.setXAxisMax(seriesDatasetList.size());

			XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
			xyRenderer.setColor(Color.argb(255, 242, 83, 2));
			xyRenderer.setLineWidth(getContext().getResources()
					.getDimensionPixelSize(R.dimen.dp_3));
			xyRenderer.setPointStyle(PointStyle.CIRCLE);
			xyRenderer.setPointStrokeWidth(getContext().getResources()
					.getDimensionPixelSize(R.dimen.dp_8));
			mChartSeriesRenderer.addSeriesRenderer(xyRenderer);

			// A repaint is needed because the chart view was built once and only its dataset and
			// renderer changed.
			mChartView.repaint();
		}
	}

	public CityInfo getCityInfo() {
		return mCityInfo;
	}

	public boolean needUpdateTrendingData() {
		return mNeedUpdatedTrendingPrice;
	}

	public void setneedUpdateTrendingData(boolean need) {
		mNeedUpdatedTrendingPrice = need;
	}

	public void acquireWakeLock() {
		// Acquired at most once until it is released; the lock keeps the screen on but dimmed, and
		// the PowerManager comes from AppEngine's current activity.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) AppEngine.getCurrentActivity()
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Set to null so a later acquireWakeLock can create and take a new lock.
			wakeLock = null;
		}
	}

	/**
	 * Must be paired with onDestroy, which unregisters the same controller.
	 */
	public void onCreate() {
		LocationManager.getInstance(getContext()).registerLocationListener(
				mNavigationController);
	}
	/**
	 * Drops the map, the map view and the cached list, then stops location updates to the
	 * controller.
	 */
	public void onDestroy() {
		mBaiduMap = null;
		mMapView.onDestroy();
		mMapView = null;
		if (mHousingInfoList != null) {
			mHousingInfoList.clear();
		}
		mHousingInfoList = null;
		LocationManager.getInstance(getContext()).unregisterLocationListener(
				mNavigationController);
	}

	public void onLocationInfoUpdate(int code, int housingFlag,
			LocationInfo locationInfo) {
		// The flag is stored for any code, but the stored location changes only on code 200.
		mHousingFlag = housingFlag;
		if (code > 0) {
			if (code == 200) {
				// Flags a trending update when the new point is more than 100.0 by gps2m from the
				// last stored one. A 150 move sets it; a 30 move clears it but still replaces the
				// stored point, so steps of under 100 each never set it.
				if (LocationManager.gps2m(mUpdatedLocation.latitude,
						mUpdatedLocation.longitude, locationInfo.getLatitude(),
						locationInfo.getLongitude()) > 100.0) {
					mNeedUpdatedTrendingPrice = true;
				} else {
					mNeedUpdatedTrendingPrice = false;
				}
				mUpdatedLocation = new LatLng(locationInfo.getLatitude(),
						locationInfo.getLongitude());
			}
		}
	}

	public void onInfoDataRequestStarted(HousingRequestInfo requestInfo,
			CityInfo cityInfo, int mHousingFlg) {
		// The flag is stored before the request so the handler uses it later to pick a price and
		// filter markers.
		mHousingFlag = mHousingFlg;
		onInfoDataRequestStarted(requestInfo, cityInfo);
	}

	public void onInfoDataRequestStarted(HousingRequestInfo requestInfo,
			CityInfo cityInfo) {
		// When accepted, this saves the city, marks loading, arranges a recenter on the next fix,
		// and clears all map overlays and the cached list before passing cityInfo.jm to the
		// controller.
		if (!mIsStillLoading) {
			mCityInfo = cityInfo;
			mIsStillLoading = true;
			mIsFirstLocation = true;
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
			if (mHousingInfoList != null) {
				mHousingInfoList.clear();
			}
			mNavigationController.startRequestHousingInfo(requestInfo,
					cityInfo.jm);
		}
	}
}
