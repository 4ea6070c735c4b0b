package cn.ixrelia.creprice.radar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CoordsPoint;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.LocationInfo;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives NearbyRadarView: loads the estates within RADIUS metres of the search point, has their
 * coordinates converted to plane metres (the map service's geoconv, from BD-09 to Mercator), which
 * the view pairs with the estates in parseResult, follows the compass to turn the radars, and
 * every 1.5 s hands the estates in the 90 degree sector ahead to the photo wall (message 1002).
 */
public class NearbyRadarViewController implements BaseListLoader.LoadListener {
	static final String RADIUS = "500";
	static final String GEOCONV_URL = "http://api.map.baidu.com/geoconv/v1/";
	private static final int BATCH = 99;
	private static final long SECTOR_PERIOD = 1500;

	private final NearbyRadarView radarView;
	private final Context context;
	private final HousingListLoader loader = new HousingListLoader(this);
	private final ArrayList<HaInfo> haInfos = new ArrayList<HaInfo>();
	private ArrayList<HaInfo> sectorCache = null;
	private final SensorManager sensorManager;
	private final List<Float> degrees = new ArrayList<Float>();
	private RadarParams lastParams;
	private String lastCityCode;
	private boolean running = false;
	private int conversion = 0;

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			} else if (id == R.id.panel) {
				radarView.adjustPanel();
			} else if (id == R.id.mode_button) {
				radarView.toggleMode();
			} else if (id == R.id.refresh && lastParams != null) {
				radarView.setStillRefreshing(false);
				String cityName = LocationHelper.locationInfo == null ? "" : LocationHelper.locationInfo.getCityName();
				radarView.startLoad(lastParams, new CityInfo(lastCityCode, cityName));
			}
		}
	};

	private final SensorEventListener compassListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Five samples, less the largest and the smallest, are averaged.
			degrees.add(event.values[0]);
			if (degrees.size() >= 5) {
				float sum = 0;
				float max = degrees.get(0);
				float min = max;
				for (float d : degrees) {
					sum += d;
					max = Math.max(max, d);
					min = Math.min(min, d);
				}
				degrees.clear();
				radarView.rotateRadars((sum - max - min) / 3);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final Runnable sectorTask = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			ArrayList<HaInfo> ahead = findAhead(radarView.getCurrRadar().getRotationDegree());
			if (!ahead.equals(sectorCache)) {
				sectorCache = ahead;
				radarView.sendMessage(1002, ahead);
			}
			radarView.postDelayed(this, SECTOR_PERIOD);
		}
	};

	public NearbyRadarViewController(NearbyRadarView radarView, Context context) {
		this.radarView = radarView;
		this.context = context;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * A new search around params.coords ("lon|lat|..."), RADIUS metres wide, from page 1.
	 */
	public void search(RadarParams params, String cityCode) {
		lastParams = params;
		lastCityCode = cityCode;
		String[] coords = params.coords == null ? new String[0] : params.coords.split("\\|");
		if (coords.length >= 2) {
			params.location = coords[0] + "|" + coords[1] + "|" + RADIUS;
		}
		params.page = "1";
		loader.search(params, cityCode);
	}

	@Override
	public void onResult(int statusCode, Object data) {
		radarView.setStillRefreshing(false);
		if (statusCode == 200 && data != null) {
			radarView.sendMessage(1001, data);
		}
	}

	@Override
	public void onLoadFinished() {
	}

	public double getAvgPrice() {
		return loader.getAvgPrice();
	}

	/**
	 * Keeps the estates for the sector search and starts it, once.
	 */
	public void addHaInfos(ArrayList<HaInfo> list) {
		if (list != null) {
			haInfos.addAll(list);
		}
		if (!running) {
			running = true;
			radarView.postDelayed(sectorTask, SECTOR_PERIOD);
		}
	}

	/**
	 * Converts the device's position and then the estates, at most BATCH a request; each answer
	 * goes to the view's parseResult, which pairs its points with the estates in order.
	 */
	public void beginPaging(ArrayList<HaInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		final int session = ++conversion;
		requestBatch(new ArrayList<HaInfo>(list), 0, session);
	}

	private void requestBatch(final ArrayList<HaInfo> list, final int start, final int session) {
		if (start >= list.size() || session != conversion) {
			return;
		}
		final int end = Math.min(list.size(), start + BATCH);
		StringBuilder coords = new StringBuilder();
		if (start == 0) {
			// the device's fix (GCJ-02) in the estates' BD-09
			LocationInfo self = LocationHelper.locationInfo;
			if (self == null) {
				return;
			}
			CoordinateConverter2.Point2 bd = CoordinateConverter2.gcj02ToBd09(self.getLatitude(), self.getLongitude());
			coords.append(bd.getLng()).append(',').append(bd.getLat());
		}
		for (HaInfo info : list.subList(start, end)) {
			if (coords.length() > 0) {
				coords.append(';');
			}
			coords.append(info.getLongitude()).append(',').append(info.getLatitude());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("coords", coords.toString());
		params.put("from", "5");
		params.put("to", "6");
		params.put("ak", Util.getApiKey());
		NetController.getInstance().execute(new OkHttpRequest(GEOCONV_URL, params, 0).build(), new StatusCallback() {
			@Override
			public void onResponse(int statusCode, String body) {
				if (statusCode == 200 && session == conversion) {
					radarView.parseResult(body);
					requestBatch(list, end, session);
				}
			}

			@Override
			public void onError(int statusCode, String body) {
			}
		});
	}

	/**
	 * The estates whose bearing from the device lies within 45 degrees of the heading.
	 */
	ArrayList<HaInfo> findAhead(float heading) {
		ArrayList<HaInfo> list = new ArrayList<HaInfo>();
		for (HaInfo info : haInfos) {
			CoordsPoint p = info.getPoint();
			if (p == null) {
				continue;
			}
			double bearing = Math.toDegrees(Math.atan2(p.mGeoX, p.mGeoY));
			double diff = Math.abs(((bearing - heading) % 360 + 540) % 360 - 180);
			if (diff <= 45) {
				list.add(info);
			}
		}
		return list;
	}

	public void clearHaList() {
		haInfos.clear();
		sectorCache = null;
		conversion++;
	}

	public void stopRunning() {
		running = false;
		radarView.removeCallbacks(sectorTask);
	}

	public void registerSensors() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorManager.registerListener(compassListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensors() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(compassListener);
		}
	}
}
