/*
 * Turns orientation-sensor readings into a smoothed heading for the radar view and converts
 * housing coordinates in batches of up to 99 over HTTP, passing each response body to the view for
 * drawing. A background polling thread, started by setHousingInfoData if it is not already
 * running, finds the entities whose points fall inside a sector rotated by the current radar
 * heading. It posts them to the view as message 1002, but only when they differ from the previous
 * result. Loaded housing lists reach the view as message 1001 through onRequestFinished.
 * mInfoDataList is shared by callers and the polling thread and is guarded by locking on itself.
 * registerSelf starts heading updates, and unregisterSelf and stopDaemonThreadLooper stop the
 * sensor and the polling loop.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.map.LocationManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import com.ixlezo.entity.CoordsPoint;

public class NearbyRadarViewController extends HousingInfoRequestController implements
		AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener {
	private NearbyRadarView mRadarView;
	private Context mContext;
	/**
	 * Sector bounds in degrees before the heading is added; findPointsInSector shifts both by the
	 * current rotation, so the default sector is 90 degrees wide.
	 */
	private float mMaxAngle = 315f;
	private float mMinAngle = 225f;
	private SensorManager mSensorManager;

	// 方向传感器采样值，每5个取一次去极值平均
	private ArrayList<Float> mDegreeArray = new ArrayList<Float>();

	private ArrayList<HaEntity> mHousingEntityList;
	private AsyncHttpClient mCoordsRequestClient;
	private AsyncHttpResponseHandler mCoordsRequestHandler;

	/**
	 * 定义守护线程，保证该守护线程 只启动一次
	 */
	private volatile boolean mSensorListenerThreadIsRunning = false;
	/**
	 * The polling loop compares the current thread with this field, so a thread that is no longer
	 * the one stored here leaves the loop at its next check.
	 */
	private volatile Thread mPollingThread;

	public NearbyRadarViewController(NearbyRadarView radarView, Context ctx) {
		mRequestListener = this;
		mRadarView = radarView;
		mContext = ctx;
		initService();
	}

	private ArrayList<HaEntity> mInfoDataList = new ArrayList<HaEntity>();

	/**
	 * Restores the signs of cosine and sine to absolute offsets from the quadrant of degree:
	 * 90–180 negates x, 180–270 negates both, 270–360 negates y. Degrees below 90 or at 360 and
	 * above keep both positive; for example, 200 degrees turns (30, 40) into (-30, -40).
	 */
	private Point coordInQuadrant(int x, int y, float degree) {
		if (degree >= 90 && degree < 180) {
			x = x * -1;
		} else if (degree >= 180 && degree < 270) {
			x = x * -1;
			y = y * -1;
		} else if (degree >= 270 && degree < 360) {
			y = y * -1;
		}

		return new Point(x, y);
	}

	/**
	 * Builds a triangle from the centre (radio, radio) to points radio·√2 away along both angles,
	 * clipped to the 2·radio square. For example, radio 100 with angles 225 and 315 gives corners
	 * (0, 0) and (200, 0), which covers the upper quarter of the square.
	 */
	private Region generateSectorRegion(float minDegree, float maxDegree,
			int radio) {
		int x1 = (int) Math.abs(radio * Math.sqrt(2)
				* Math.cos(Math.toRadians(minDegree)));
		int y1 = (int) Math.abs(radio * Math.sqrt(2)
				* Math.sin(Math.toRadians(minDegree)));
		int x2 = (int) Math.abs(radio * Math.sqrt(2)
				* Math.cos(Math.toRadians(maxDegree)));
		int y2 = (int) Math.abs(radio * Math.sqrt(2)
				* Math.sin(Math.toRadians(maxDegree)));

		Point p1 = coordInQuadrant(x1, y1, minDegree);

		Point p2 = coordInQuadrant(x2, y2, maxDegree);

		p1.offset(radio, radio);
		p2.offset(radio, radio);

		Path p = new Path();
		p.moveTo(radio, radio);
		p.lineTo(p1.x, p1.y);
		p.lineTo(p2.x, p2.y);
		p.lineTo(radio, radio);

		Region region = new Region();

		region.setPath(p, new Region(0, 0, radio * 2, radio * 2));

		// p1和p2的坐标已经是 系统坐标系统了
		return region;
	}

	/**
	 * 返回落在扇形区域内的点
	 * @param minDegree
	 * @param maxDegree
	 * @param degree
	 */
	public ArrayList<HaEntity> findPointsInSector(float minDegree,
			float maxDegree, float degree) {
		// Returns an empty list when there is no data or the current radar is not yet available,
		// and null only when mInfoDataList is null.
		ArrayList<HaEntity> list = null;
		if (mInfoDataList != null) {
			list = new ArrayList<HaEntity>();
			if (mInfoDataList.size() > 0 && mRadarView != null
					&& mRadarView.getCurrRadar() != null) {
				// Adds the heading and wraps it. For example, a heading of 200 moves 225 to 65 and
				// 315 to 155. Because the region is a triangle through the two end points, the
				// order of the angles after wrapping does not matter.
				minDegree = (minDegree + degree) % 360;
				maxDegree = (maxDegree + degree) % 360;
				// The half-width of the radar is used both as the sector radius and to scale the
				// points into the same 0..2·radius pixel frame.
				int radius = mRadarView.getCurrRadar().getWidth() / 2;
				Region r = generateSectorRegion(minDegree, maxDegree,
						radius);

				CoordsPoint p;

				// Locked because the polling thread runs this method while setHousingInfoData and
				// clearData may change the list from another thread.
				synchronized (mInfoDataList) {
					for (HaEntity node : mInfoDataList) {
						p = node.getPoint();

						if (p != null) {

							// Translation is applied to a new CoordsPoint built from p, not to the
							// entity's own point object.
							CoordsPoint point = new CoordsPoint(p);

							point.translateToSystemCoords(radius * 2);

							if (r.contains((int) point.x, (int) point.y)) {
								list.add(node);
							}
						}
					}
				}
			}
		}

		return list;
	}

	public void clearData() {
		synchronized (mInfoDataList) {
			mInfoDataList.clear();
		}
	}

	public void stopDaemonThreadLooper() {
		mSensorListenerThreadIsRunning = false;
	}

	/**
	 * 更新雷达数据
	 * @param infoDataList
	 */
	public void setHousingInfoData(ArrayList<HaEntity> infoDataList) {

		// Appends rather than replaces; clearData is the only way shown to empty the list.
		synchronized (mInfoDataList) {
			mInfoDataList.addAll(infoDataList);
		}

		if (!mSensorListenerThreadIsRunning) {
			// 启动守护线程
			mSensorListenerThreadIsRunning = true;

			mPollingThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The loop exits when stopDaemonThreadLooper clears the flag or when
					// mPollingThread refers to another thread.
					while (mSensorListenerThreadIsRunning
							&& Thread.currentThread() == mPollingThread) {
						// While the radar is locked, no sector search is made, but the loop keeps
						// sleeping and checking.
						if (!mRadarView.isRadarLocked()
								&& mRadarView.getCurrRadar() != null) {
							ArrayList<HaEntity> infoData = findPointsInSector(
									mMinAngle, mMaxAngle, mRadarView
											.getCurrRadar().getRotationDegree());
							// ArrayList.equals compares the elements in order, so an unchanged set
							// of entities is not sent again.
							if (infoData != null
									&& !infoData.equals(mCacheRadarList)) {
								mCacheRadarList = infoData;
								mRadarView.sendMessage(1002, infoData);
							}
						}
						SystemClock.sleep(1500);
					}
				}
			});
			mPollingThread.start();
		}
	}

	/**
	 * Holds the last sector result sent. After clearCacheList, any non-empty result is sent again
	 * even if it matches the earlier one.
	 */
	private ArrayList<HaEntity> mCacheRadarList = new ArrayList<HaEntity>();

	public void clearCacheList() {
		mCacheRadarList.clear();
	}

	private int mRequestStartIndex = 0;

	/**
	 * Sends the first batch at once; each successful response is drawn and then triggers the next
	 * batch until requestMoreCoords returns 0. A failure shows a toast and ends the chain. For
	 * example, 250 entities go out as 99, 99 and 52.
	 */
	public void startCoodsConversion(final ArrayList<HaEntity> infoDataList) {
		if (infoDataList == null || infoDataList.isEmpty()) {
			return;
		} else {
			mRequestStartIndex = 0;
			// 分批请求坐标转换，每批最多99个点
			mCoordsRequestClient = new AsyncHttpClient();
			mCoordsRequestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					mRadarView.startShowDrawingRadarPoints(new String(
							responseBody));

					mRequestStartIndex += requestMoreCoords(mRequestStartIndex,
							infoDataList);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, R.string.string_net_error,
							Toast.LENGTH_SHORT).show();
				}

			};

			mRequestStartIndex += requestMoreCoords(mRequestStartIndex,
					infoDataList);
		}
	}

	/**
	 * Returns how many entities were sent, which the caller adds to mRequestStartIndex. It returns
	 * 0 once startIndex reaches the list size, which stops the chain; the boolean argument is true
	 * only for the first batch.
	 */
	private int requestMoreCoords(int startIndex,
			ArrayList<HaEntity> infoDataList) {
		int len = 0;
		if (startIndex < infoDataList.size()) {
			// For example, startIndex 198 with 250 entities gives len 52.
			len = Math.min(99, infoDataList.size() - startIndex);
			LocationManager.startCoodsConversion(mCoordsRequestClient,
					infoDataList.subList(mRequestStartIndex, mRequestStartIndex
							+ len), startIndex == 0, 1, 6,
					mCoordsRequestHandler);
		}
		return len;
	}

	/**
	 * Maps the four radar buttons to view actions; any other view id is ignored.
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nearby_radar_id_maxmize:
				mRadarView.showFloatRadarView(true);
				break;
			case R.id.nearby_radar_id_minimizebtn:
				mRadarView.showFloatRadarView(false);
				break;
			case R.id.nearby_radar_id_lockbtn:
				mRadarView.switchLockRadarView();
				break;
			case R.id.small_radar_id_switcher:
				mRadarView.changeSmallRadarViewStatus();
				break;
			}			
		}		
	};
	
	// 初始化 传感器相关
	private void initService() {
		// Taken from the application's current activity rather than mContext, so that activity
		// must be set when the controller is constructed.
		mSensorManager = (SensorManager) MainApplication.currentActivity
				.getSystemService(Context.SENSOR_SERVICE);
	}

	private SensorEventListener mRadarListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			// 方向传感器
			case Sensor.TYPE_ORIENTATION:
				// Only the azimuth in values[0] is used for the heading.
				float degree = event.values[0];
				float yValue = event.values[1];
				float zValue = event.values[2];
				if (mDegreeArray.size() < 5) {
					mDegreeArray.add(degree);
					if (mDegreeArray.size() >= 5) {
						// Each sample is unwrapped relative to the first so that readings crossing
						// 0/360 average correctly. For example, 358, 359, 1, 2 and 0 become 358,
						// 359, 361, 362 and 360; dropping 362 and 358 leaves 1080, divided by 3
						// gives 360, and wrapping gives 0.
						float ref = mDegreeArray.get(0);
						float res = 0;
						float max = ref;
						float min = max;
						for (Float f : mDegreeArray) {
							float v = f;
							if (v - ref > 180) {
								v -= 360;
							} else if (v - ref < -180) {
								v += 360;
							}
							res += v;
							max = Math.max(max, v);
							min = Math.min(min, v);
						}

						// 去掉最大值和最小值
						res -= (max + min);

						float newDegree = res / (mDegreeArray.size() - 2);
						// Brings the mean into [0, 360), including negative means such as -5,
						// which becomes 355.
						newDegree = (newDegree % 360 + 360) % 360;
						
						mRadarView.updateDegrees(newDegree);

						// Clears the samples so the next five readings form a new group.
						mDegreeArray.clear();
					}
				}

				break;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	public void registerSelf() {
		// Heading events arrive at the SENSOR_DELAY_GAME rate until unregisterSelf removes the
		// listener.
		mSensorManager.registerListener(mRadarListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterSelf() {
		mSensorManager.unregisterListener(mRadarListener);
	}

	@Override
	public void onRequestStarted() {
		mRadarView.showOrHideLoading(true);
	}

	@Override
	public void onRequestFinished(int statusCode, Object values) {
		// The loading indicator and refresh state are reset on every result; only status 200
		// delivers the list to the view.
		mRadarView.showOrHideLoading(false);
		mRadarView.setStillRefreshing(false);
		if (statusCode > 0 && statusCode == 200) {
			mRadarView.sendMessage(1001, (ArrayList<HaEntity>)values);
		}

	}

}
