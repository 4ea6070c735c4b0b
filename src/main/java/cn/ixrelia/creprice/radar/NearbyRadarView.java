/*
 * Shows nearby housing estates on a radar, with a slide-out panel and a slider that moves the
 * search point ahead of the user. Inflation triggers onFinishInflate, which wires the views and
 * routes clicks to the controller. setup stores the params, city and flag, and startLoad resets
 * all state before asking the controller to search. Results return through sendMessage to the
 * handler: a 1001 message carries the estate list and a 1002 message carries a photo-wall page.
 * parseResult turns coordinate JSON into radar points, pairing them in order with the loaded
 * estates. The loading flag blocks overlapping searches until setStillRefreshing(false) clears it,
 * and every slider change does so.
 */
package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CoordsPoint;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.view.VerticalSeekBar;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NearbyRadarView extends FrameLayout {

	public RadarView radarView;

	public RadarView mapRadarView;

	private boolean mapMode = false;

	/**
	 * Price kind used for averages: 0 means sale price and any other value means lease price;
	 * setup sets it together with startFlag.
	 */
	private int housingFlag;

	private RelativeLayout overlayLayout;

	private View panelView;

	private ImageButton backButton;

	private ImageButton modeButton;

	public ImageButton refreshButton;

	private RadarPhotoWall photoWall = null;

	private NearbyRadarViewController controller;

	private ViewGroup listContainer;

	private ViewGroup summaryLayout;

	private ViewGroup avgLayout;

	private TextView priceText;

	private TextView cityText;

	private TextView avgPriceText;

	private VerticalSeekBar seekBar;

	private TextView rangeText;

	private RadarParams radarParams;

	private CityInfo cityInfo;

	/**
	 * Flag given to the last setup call, kept so that releasing the slider can call setup again
	 * with it.
	 */
	private int startFlag;

	/**
	 * Estates from the latest 1001 message; parseResult pairs its entries with coordinates in
	 * order.
	 */
	private ArrayList<HaInfo> haList;

	/**
	 * Points from every parsed page since the last startLoad, so showRadar can hand the whole set
	 * to a radar.
	 */
	private ArrayList<CoordsPoint> radarPoints = new ArrayList<CoordsPoint>();

	/**
	 * False once parseResult has pushed points that showRadar has not yet re-sent; showRadar then
	 * sends radarPoints and sets it back to true.
	 */
	private boolean idle = true;

	/**
	 * Position taken from element 0 of the first page; every later point is translated relative to
	 * it.
	 */
	private CoordsPoint originPoint;

	/**
	 * True until the first page is parsed. startLoad and each slider change reset it, so the first
	 * entry of the next result is taken as the origin again.
	 */
	private boolean firstPage = true;

	/**
	 * Next haList index to pair with a coordinate; it persists across pages and only startLoad
	 * returns it to 0.
	 */
	private int haIndex = 0;

	/**
	 * Set by startLoad to block a second search; only setStillRefreshing clears it.
	 */
	private boolean loading = false;

	/**
	 * Created without an explicit looper, so it runs on the thread that builds the view;
	 * sendMessage may be called from another thread, and the view updates still happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// list of housing estates loaded
			case 1001:
				if (msg.obj != null) {
					HaListInfo info = (HaListInfo) msg.obj;
					if (info != null) {
						// Replaces the list rather than appending to it, so parseResult pairs
						// later coordinates with this list.
						haList = info.getItems();
					}
					controller.addHaInfos(haList);
					controller.beginPaging(haList);
					// The controller's average is turned into a string here; the second argument
					// is the saved search radius, which is formatted into the label_city string.
					showSummary(controller.getAvgPrice() + "",
							UserSessionManager.initInstance(getContext())
									.getSearchRadius());
				}
				break;
			// a page of estates for the photo wall
			case 1002:
				if (msg.obj != null) {
					// The page is both shown on the photo wall and averaged, with housingFlag
					// choosing sale or lease price.
					photoWall.setPhotos((ArrayList<HaInfo>) msg.obj,
							housingFlag);
					showAverage((ArrayList<HaInfo>) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	// mode 0 averages the sale price, any other mode the lease price
	private int averageValue(ArrayList<HaInfo> list, int mode) {
		int count = 0;

		double sum = 0.0D;

		// Only entries whose price string passes Util.isNumeric and does not start with "--" are
		// counted. The mean is rounded half up: 10000 and 10001 give 10000.5 + 0.5, which casts to
		// 10001. A null, empty or all-invalid list yields 0.
		if ((list != null) && (!list.isEmpty())) {
			for (HaInfo info : list) {
				String priceStr = mode == 0 ? info.getPrice() + ""
						: info.getLeaseprice() + "";
				if ((Util.isNumeric(priceStr)) && (!priceStr.startsWith("--"))) {
					count++;
					sum += Util.toDouble(priceStr);
				}
			}

			if (count != 0) {
				return (int) (sum / count + 0.5);
			}
		}

		return 0;
	}

	/**
	 * Only the controller is created here; child views are looked up later, in onFinishInflate.
	 */
	public NearbyRadarView(Context context) {
		super(context);
		this.controller = new NearbyRadarViewController(this, context);
	}

	/**
	 * Looks up the inflated children. The back, panel, mode and refresh views all share the
	 * controller's click listener.
	 */
	private void initViews() {
		overlayLayout = ((RelativeLayout) findViewById(R.id.panel_overlay));
		if (overlayLayout != null) {
			overlayLayout.setOnClickListener(null);
			overlayLayout.setOnTouchListener(null);
		}
		backButton = ((ImageButton) findViewById(R.id.back));
		if (backButton != null) {
			backButton.setOnClickListener(controller.clickListener);
		}
		panelView = findViewById(R.id.panel);
		if (panelView != null) {
			panelView
					.setOnClickListener(controller.clickListener);

			// The map radar sits inside the panel, so it is looked up there and is only set when
			// the panel exists.
			mapRadarView = ((RadarView) panelView
					.findViewById(R.id.radar_map));
			if (mapRadarView != null) {
				mapRadarView.setTag(getContext().getResources().getString(
						R.string.map_standard));
				mapRadarView.setImageResource(R.drawable.page3_bg);
			}

		}
		seekBar = ((VerticalSeekBar) findViewById(R.id.radar_slider));
		rangeText = ((TextView) findViewById(R.id.range_text));

		// A disabled view ignores the touch. On release, setup reloads the stored params, which
		// now carry the coords set while dragging. Returning false leaves the event for the seek
		// bar itself.
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view,
					MotionEvent event) {
				if (!NearbyRadarView.this.isEnabled()) {
					return false;
				}
				// reload once the slider is released
				if (event.getAction() == MotionEvent.ACTION_UP) {
					NearbyRadarView.this.setup(NearbyRadarView.this.radarParams,
							NearbyRadarView.this.cityInfo,
							NearbyRadarView.this.startFlag);
				}
				return false;
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar,
					int progress, boolean fromUser) {
				// Clearing loading here lets the reload on release pass startLoad's guard.
				NearbyRadarView.this.setStillRefreshing(false);

				// Each step is half a kilometre. Progress 3 gives 1.5 and the label "1.5".
				// Progress 4 gives 2.0, which equals its int part, so the label drops the decimal
				// and shows "2".
				double distance = Util.roundOneDecimal(progress * 0.5D);
				int km = (int) distance;
				String result = distance + "";
				if (distance == km) {
					result = km + "";
				}
				// Progress 0 shows a hint instead of a distance.
				if(progress == 0){
					NearbyRadarView.this.rangeText.setText("向上拖动查更多信息");
				}else{
					NearbyRadarView.this.rangeText.setText("前方" + result + " km");
				}
				
				LocationInfo mLocation = LocationHelper.locationInfo;

				double x_coord;
				double y_coord;

				double rotation = NearbyRadarView.this.radarView
						.getRotationDegree();

				// At 0, the search point and defaultLocation are the device location itself.
				if (progress == 0) {
					LocationHelper.defaultLocation
							.setLatitude(mLocation.getLatitude());
					LocationHelper.defaultLocation
							.setLongitude(mLocation.getLongitude());

					NearbyRadarView.this.radarParams.coords = (mLocation
							.getLongitude() + "|" + mLocation.getLatitude() + "|" + NearbyRadarView.this.radarParams.cityCode);
				} else {

					// move the search point the chosen distance in the radar's direction
					x_coord = mLocation.getLongitude()
							+ distance
							* Math.sin(Math.toRadians(rotation))
							/ (111 * Math.cos(Math.toRadians(mLocation.getLatitude())));
					// One degree of latitude is taken as about 111 km, and a degree of longitude
					// shrinks by cos(latitude). Rotation 0 moves north and 90 moves east: at 1.5
					// km and rotation 90, latitude is unchanged and longitude grows by 1.5 / (111
					// · cos lat) degrees.
					y_coord = mLocation.getLatitude() + distance
							* Math.cos(Math.toRadians(rotation)) / 111;

					LocationHelper.defaultLocation
							.setLatitude(y_coord);
					LocationHelper.defaultLocation
							.setLongitude(x_coord);

					// coords is only rewritten when it and cityCode are already set; the order is
					// longitude, latitude, city code, as in the progress-0 branch.
					if (NearbyRadarView.this.radarParams != null && NearbyRadarView.this.radarParams.coords != null && NearbyRadarView.this.radarParams.cityCode != null)
						NearbyRadarView.this.radarParams.coords = (x_coord
								+ "|" + y_coord + "|" + NearbyRadarView.this.radarParams.cityCode);
				}
				// Each change resets mode to "1" and restarts paging, so the next result begins
				// with a new origin.
				NearbyRadarView.this.radarParams.mode = "1";
				NearbyRadarView.this.firstPage = true;
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		modeButton = ((ImageButton) findViewById(R.id.mode_button));
		if (modeButton != null) {
			modeButton.setOnClickListener(controller.clickListener);
		}
		radarView = ((RadarView) findViewById(R.id.radar_image));
		if (radarView != null) {
			radarView.setTag(getContext().getResources().getString(
					R.string.map));
			radarView.setImageResource(R.drawable.page1_bg);
		}
		photoWall = ((RadarPhotoWall) findViewById(R.id.photo_wall));

		refreshButton = ((ImageButton) findViewById(R.id.refresh));
		if (refreshButton != null) {
			refreshButton.setOnClickListener(controller.clickListener);
		}
		listContainer = ((ViewGroup) findViewById(R.id.radar_list_container));

		priceText = ((TextView) findViewById(R.id.radar_price_text));
		cityText = ((TextView) findViewById(R.id.city_text));
		avgPriceText = ((TextView) findViewById(R.id.avg_price_text));

		summaryLayout = ((ViewGroup) findViewById(R.id.radar_summary_layout));
		avgLayout = ((ViewGroup) findViewById(R.id.radar_avg_price_layout));

	}

	/**
	 * Toggles the panel between x = 0 and x = -(width - sliding_distance), leaving
	 * sliding_distance pixels in view; a width of 600 and a distance of 80 slide it to -520.
	 * Hiding the panel calls pauseRadar and showing it calls resumeRadar, and each acts only in
	 * the mode it checks.
	 */
	public void adjustPanel() {
		if (panelView == null) {
			return;
		}
		int slidingDistance = getResources().getDimensionPixelSize(
				R.dimen.sliding_distance);

		int translateX = panelView.getWidth();

		float x = panelView.getX();

		if (x >= 0.0F) {
			x = -(translateX - slidingDistance);

		} else {
			x = 0.0F;
		}

		panelView.setX(x);

		if (x < 0) {
			pauseRadar();
		} else {
			resumeRadar();
		}
	}

	public boolean isMapMode() {
		return this.mapMode;
	}

	/**
	 * flag is stored both as housingFlag, which selects sale or lease averages, and as startFlag
	 * for later reloads. All three values are kept so the slider can call setup again.
	 */
	public void setup(RadarParams params, CityInfo cityInfo, int flag) {
		this.housingFlag = flag;
		this.radarParams = params;
		this.cityInfo = cityInfo;
		this.startFlag = flag;
		this.startLoad(params, cityInfo);
	}

	/**
	 * Ignored while loading. Otherwise it drops the points, the radar caches, the controller's
	 * list, its running work and the paging state before searching, so new results are not mixed
	 * with old ones. cityInfo has to be non-null because its city code is read.
	 */
	public void startLoad(RadarParams params, CityInfo cityInfo) {
		if (this.loading) {
			return;
		}
		loading = true;
		radarPoints.clear();
		radarView.clearCache();
		mapRadarView.clearCache();
		controller.clearHaList();
		controller.stopRunning();
		// haList stays null until the first 1001 message arrives.
		if (haList != null) {
			haList.clear();

		}
		haIndex = 0;
		firstPage = true;
		photoWall.setCityInfo(cityInfo);
		avgLayout.setVisibility(View.GONE);
		summaryLayout.setVisibility(View.GONE);
		controller.search(params, cityInfo.getCityCode());
	}

	/**
	 * Sensors are only registered outside map mode.
	 */
	public void resumeRadar() {
		if ((this.controller != null) && (!this.mapMode)) {
			this.controller.registerSensors();
		}
	}

	public void setListVisible(boolean visible) {
		if (listContainer == null) {
			return;
		}

		// The photo wall and the list are shown one at a time, never together.
		photoWall.setVisibility(visible ? View.GONE : View.VISIBLE);
		listContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The overlay and the panel get opposite visibility. If parseResult pushed points since the
	 * last call, the full accumulated set goes to whichever radar is shown.
	 */
	public synchronized void showRadar(boolean show) {
		if (overlayLayout != null) {
			overlayLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		if (panelView != null) {
			panelView.setVisibility(show ? View.GONE : View.VISIBLE);
		}

		if (!this.idle) {
			this.idle = true;
			getCurrRadar().setPoints(radarPoints);

		}
	}

	public void sendMessage(int resultType, Object jsonBean) {
		// The message's what is the result type the handler switches on (1001 or 1002), and obj is
		// the payload.
		this.handler.obtainMessage(resultType, jsonBean).sendToTarget();
	}

	/**
	 * The flag is flipped before resumeRadar or pauseRadar is called so that their mode checks see
	 * the new mode. Leaving map mode registers the sensors, and entering it unregisters them.
	 */
	public void toggleMode() {
		if (this.mapMode) {
			this.mapMode = false;
			resumeRadar();
			modeButton.setBackgroundResource(R.drawable.mode_bg_1);
		} else {
			this.mapMode = true;
			pauseRadar();
			modeButton.setBackgroundResource(R.drawable.mode_bg_2);

		}
	}

	/**
	 * Does nothing until an estate list has arrived, and only a status of 0 is used. On the first
	 * page, element 0 sets originPoint and pairing starts at element 1. Each later element takes
	 * the next estate by haIndex, gets the controller's average as its around price, and is
	 * translated from originPoint. Elements beyond the list are skipped: with 4 elements and 2
	 * estates, element 1 pairs with estate 0, element 2 with estate 1, and element 3 is dropped.
	 */
	public void parseResult(String resultStr) {
		if (haList == null) {
			return;
		}

		JSONTokener jsonParser = new JSONTokener(resultStr);
		try {
			// A top level that is not an object fails this cast and is caught below along with
			// JSON errors; nothing is drawn in that case.
			JSONObject data = (JSONObject) jsonParser.nextValue();
			int status = data.getInt("status");

			if (status == 0) {
				int i = 0;
				JSONArray values = data.getJSONArray("result");

				ArrayList<CoordsPoint> list = new ArrayList<CoordsPoint>();

				// on the first page the first entry is the origin of the radar
				if (this.firstPage) {
					i = 1;
					this.firstPage = false;
					JSONObject point = values.getJSONObject(0);
					this.originPoint = LocationHelper.getInstance(
							ContextHolder.context).getLocationInfo()
							.setPoint(point.getDouble("x"),
									point.getDouble("y"));
				}

				for (; i < values.length(); i++) {
					if (this.haIndex < this.haList.size()) {
						HaInfo entry = this.haList.get(this.haIndex++);
						entry.setAround_price(controller.getAvgPrice());
						JSONObject pointObj = values.getJSONObject(i);
						list.add(entry.setPoint(pointObj.getDouble("x"),
								pointObj.getDouble("y")).translateFrom(
								this.originPoint));
					}
				}
				// New points go to the current radar at once and are also kept in radarPoints for
				// showRadar.
				this.idle = false;
				radarPoints.addAll(list);
				getCurrRadar().setPoints(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters only in map mode, whereas stopRadar unregisters regardless of mode.
	 */
	public void pauseRadar() {
		if ((controller != null) && (mapMode)) {
			controller.unregisterSensors();
		}
	}

	/**
	 * Only the radars currently shown are rotated.
	 */
	public void rotateRadars(float degree) {
		if ((this.radarView != null) && (this.radarView.isShown())) {
			this.radarView.updateRotation(degree);
		}

		if ((this.mapRadarView != null) && (this.mapRadarView.isShown())) {
			this.mapRadarView.updateRotation(degree);
		}
	}

	public void stopRadar() {
		if (this.controller != null) {
			this.controller.unregisterSensors();
		}
	}

	/**
	 * The map radar is returned whenever the plain radar isn't shown.
	 */
	public RadarView getCurrRadar() {
		if (radarView.isShown()) {
			return radarView;
		} else {
			return mapRadarView;
		}
	}

	/**
	 * Child views exist only once inflation finishes, so the wiring happens here rather than in
	 * the constructors.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Layout can reposition the panel; restoring the X read beforehand keeps a slid panel where
	 * adjustPanel left it.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float x = panelView.getX();
		super.onLayout(changed, l, t, r, b);
		panelView.setX(x);
	}

	/**
	 * Sets the flag that startLoad checks; false allows the next search.
	 */
	public void setStillRefreshing(boolean flag) {
		loading = flag;
	}

	public void setmHousingFlag(int houingFlag) {
		this.housingFlag = houingFlag;
	}

	public int getHousingFlag() {
		return this.housingFlag;
	}

	/**
	 * Shows summaryLayout when the page average is positive and hides it otherwise.
	 */
	private void showAverage(ArrayList<HaInfo> list) {
		if (avgPriceText != null) {
			int price = averageValue(list, housingFlag);
			if (price > 0) {
				avgPriceText.setText(Util.formatInt(price));
				summaryLayout.setVisibility(View.VISIBLE);
			} else {
				summaryLayout.setVisibility(View.GONE);
			}
		}
	}

	private void showSummary(String price, String cityName) {
		// Hides avgLayout when the price is "--" or starts with "0", such as an average of 0.
		// Otherwise it shows the formatted price per square metre and the city label.
		if (price != null & !"--".equals(price) && !price.startsWith("0")) {
			priceText.setText(Util.formatPrice(price) + "元/m²");
			cityText.setText(getContext().getString(R.string.label_city,
					cityName));
			avgLayout.setVisibility(View.VISIBLE);
		} else {
			avgLayout.setVisibility(View.GONE);
		}
	}

	public NearbyRadarView(Context context, AttributeSet atts) {
		super(context, atts);
		this.controller = new NearbyRadarViewController(this, context);
	}

	public NearbyRadarView(Context context, AttributeSet atts, int defStyle) {
		super(context, atts, defStyle);
		this.controller = new NearbyRadarViewController(this, context);
	}

}
