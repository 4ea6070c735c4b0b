/*
 * Shows nearby housing around the user on a rotating radar, a collapsible small radar and a photo
 * wall, and lets a vertical seek bar move the search centre forward along the radar heading. A
 * request starts in onInfoDataRequestStarted, which clears all drawn state and hands the query to
 * NearbyRadarViewController. Results come back through sendMessage into mHandler. Coordinate
 * groups arrive as JSON in startShowDrawingRadarPoints, where each point is paired in order with
 * the next housing entity and drawn relative to the user's own point. Page and lifecycle callbacks
 * register or unregister the controller's radar listener, and the lock state can block
 * registration.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.util.Util;
import cn.ixrelia.creprice.view.VerticalSeekBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.ixlezo.entity.CoordsPoint;

public class NearbyRadarView extends FrameLayout implements NearByFragment.IPageStatusChangeListener {
	private RelativeLayout mFloatWrapper;
	
	private ImageButton mMinimizeButton;
	
	private ImageButton mLockButton;
	
	public RadarView mRadar;
	
	private RadarPhotoWall mWaterFullView = null;
	
	private boolean mRadarLocked = false;
	
	/**
	 * Set to false once points have been drawn. showFloatRadarView then sets it back to true and
	 * redraws mCoordsList on whichever radar is now visible, so a switch between the big and small
	 * radar does not lose points.
	 */
	private boolean mDrawOnce = true;
	/**
	 * True until the first coordinate group after a new request or a seek-bar move is read. The
	 * first entry of that group is the user's own position, not a house.
	 */
	private boolean mFirstCoordsGroup = true;
	
	/**
	 * Holds every point drawn since the last request, so the whole set can be replayed on the
	 * other radar. It is cleared in onInfoDataRequestStarted and onDestroy.
	 */
	private ArrayList<CoordsPoint> mCoordsList = new ArrayList<CoordsPoint>();
	
	/*租 还是 卖*/
	private int mHousingFlag;
	
	private ArrayList<HaEntity> mHousingInfoList;
	
	/**
	 * Index of the next entity in mHousingInfoList to pair with an incoming coordinate.
	 * Coordinates arrive in the same order as the list. It is reset to 0 for each request.
	 */
	private int mHousingInfoListIndex = 0;
	
	public ImageButton mRadarSwitcher;
	
	private ViewGroup mLoadingView;
	
	private ViewGroup mNearbyPriceGroup;
	private TextView mAveragePriceView;
	private TextView mNearbyBoundsView;
	
	private ViewGroup mFrontAveragePriceGroup;
	private TextView mFrontAveragePriceView;
	
	private CoordsPoint mSelfCoordsPoint;
	
	/**
	 * While true, onInfoDataRequestStarted ignores new requests. Only setStillRefreshing clears
	 * it, and moving the seek bar does that.
	 */
	private boolean mIsStillRefreshing = false;
	
	private NearbyRadarViewController mRadarController;
	
	private View mSmallRadarView;
	public RadarView mSmallRadar;
	
	private HousingRequestInfo requestInfo;

	private CityInfo cityInfo;

	
	public NearbyRadarView(Context context){
		super(context);
		this.mRadarController = new NearbyRadarViewController(this, context);
	}
	
	public NearbyRadarView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.mRadarController = new NearbyRadarViewController(this, context);
	}
	
	public NearbyRadarView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mRadarController = new NearbyRadarViewController(this, context);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		initSelf();
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The small radar's X is set by hand in changeSmallRadarViewStatus to slide it partly
		// off-screen. Restoring it after layout keeps that slide in place when the frame is laid
		// out again.
		float oldX = mSmallRadarView.getX();
		super.onLayout(changed, left, top, right, bottom);
		mSmallRadarView.setX(oldX);
	}

	private VerticalSeekBar seekBar;
	private TextView tv_dis;

	private void initSelf(){
		mFloatWrapper = (RelativeLayout)findViewById(R.id.nearby_radar_id_float_wrapper);
		if (mFloatWrapper != null){
			mFloatWrapper.setOnClickListener(null);
			mFloatWrapper.setOnTouchListener(null);
		}
		
		mMinimizeButton = (ImageButton)findViewById(R.id.nearby_radar_id_minimizebtn);
		if (mMinimizeButton != null){
			mMinimizeButton.setOnClickListener(mRadarController.mOnClickListener);
		}
		
		mSmallRadarView = findViewById(R.id.nearby_radar_id_maxmize);
		if (mSmallRadarView != null){
			mSmallRadarView.setOnClickListener(mRadarController.mOnClickListener);
			mSmallRadar = (RadarView)mSmallRadarView.findViewById(R.id.small_radar_id_radar);
			if (mSmallRadar != null){
				mSmallRadar.setTag(getContext().getResources().getString(R.string.string_tag_small_radar));
				mSmallRadar.setImageResource(R.drawable.nearby_small_radar);
			}
		}

		seekBar = (VerticalSeekBar) findViewById(R.id.sb);
		tv_dis = (TextView)findViewById(R.id.tv_dis);
		// When the finger is lifted and this view is enabled, the request is reissued with the
		// stored request, city and flag, after onProgressChanged has already rewritten the
		// location. That needs the three-argument onInfoDataRequestStarted to have run first, so
		// requestInfo is set. Returning false lets the seek bar still handle the touch itself.
		seekBar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isEnabled()) { // 如果组件可用的情况
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP: // 捕获手放开  切换地图事件
							onInfoDataRequestStarted(requestInfo, cityInfo, mHousingFlg);
							break;
						}
					}
					return false;
				}
			});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Clears the refresh guard so the reissue on release is not ignored.
				setStillRefreshing(false);
				//根据进度得到前方的距离dis（每格0.5km）
				double dis = Util.get1XiaoShu(progress * 0.5);
				
				if(progress == 0){
					tv_dis.setText("向上拖动查更多信息");
				}else{
					tv_dis.setText("前方"+dis+"km");
				}
				//根据角度和dis得到moveLng和moveLat
				//获得当前的gps信息
				LocationInfo selfLoc = LocationManager.getRTLocationInfo();
				//获得当前的朝向角度
				float degree = mRadar.getRotationDegree();
			    // Moves dis km along the radar heading, using 111 km per degree of latitude and
			    // scaling longitude by cos(latitude). For example, progress 4 gives dis 2.0, and
			    // at heading 0 that adds about 0.018 to the latitude and leaves the longitude
			    // unchanged.
			    double newLng = selfLoc.getLongitude() +((Math.sin(Math.toRadians(degree))) *dis/(111*Math.cos(Math.toRadians(selfLoc.getLatitude()))));
				double newLat = selfLoc.getLatitude() + ((Math.cos(Math.toRadians(degree))) *dis/111);
				// At progress 0 the search centre goes back to the user's own position. The
				// location string is built as longitude|latitude|bounds.
				if(progress==0){
					LocationManager.radarlLocation.setLatitude(selfLoc.getLatitude());
					LocationManager.radarlLocation.setLongitude(selfLoc.getLongitude());
					requestInfo.location = selfLoc.getLongitude()+"|"+selfLoc.getLatitude()+"|"+requestInfo.bounds;
				}else{
			    	LocationManager.radarlLocation.setLatitude(newLat);
			    	LocationManager.radarlLocation.setLongitude(newLng);
					requestInfo.location = newLng+"|"+newLat+"|"+requestInfo.bounds;
			    }
			    // The next results start at page 1 and again begin with the self point, so the
			    // first-group flag is reset too.
			    requestInfo.page = "1";
				mFirstCoordsGroup = true;
			}

		});
		mLockButton = (ImageButton)findViewById(R.id.nearby_radar_id_lockbtn);
		if (mLockButton != null){
			mLockButton.setOnClickListener(mRadarController.mOnClickListener);
		}
		
		mRadar = (RadarView)this.findViewById(R.id.nearby_radar_id_radarview);
		if (mRadar != null){
			mRadar.setTag(getContext().getResources().getString(R.string.string_tag_big_radar));
			mRadar.setImageResource(R.drawable.nearby_radar);
		}
		
		mWaterFullView = (RadarPhotoWall)this.findViewById(R.id.nearby_radar_id_waterfull_view);
		
		mRadarSwitcher = (ImageButton)this.findViewById(R.id.small_radar_id_switcher);
		if (mRadarSwitcher != null){
			mRadarSwitcher.setOnClickListener(mRadarController.mOnClickListener);
		}
		
		mLoadingView = (ViewGroup)this.findViewById(R.id.fragment_nearby_radar_id_loading);
		mAveragePriceView = (TextView)this.findViewById(R.id.fragment_nearby_radar_id_price);
		mNearbyBoundsView = (TextView)this.findViewById(R.id.fragment_nearby_radar_id_bounds);
		mFrontAveragePriceView = (TextView)this.findViewById(R.id.fragment_nearby_radar_id_front_price);
		mFrontAveragePriceGroup = (ViewGroup)this.findViewById(R.id.fragment_nearby_radar_id_front_price_group);
		mNearbyPriceGroup = (ViewGroup)this.findViewById(R.id.fragment_nearby_radar_id_nearby_price_group);
	}
	
	public void setmHousingFlag(int mHousingFlag) {
		this.mHousingFlag = mHousingFlag;
	}
	
	public void showOrHideLoading(boolean show){
		if (mLoadingView != null){
			// The check covers only mLoadingView, so mWaterFullView must also exist. The photo
			// wall is hidden while loading is shown, and shown again when it is hidden.
			mWaterFullView.setVisibility(show?View.GONE:View.VISIBLE);
			mLoadingView.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}
	
	public void showFloatRadarView(boolean isShowFloatWrapper){
		// The float wrapper and the small radar are shown as alternatives. If points were drawn
		// since the last switch, the full mCoordsList is replayed onto the radar that is now
		// shown.
		synchronized (this) {
			if (mFloatWrapper != null){
				mFloatWrapper.setVisibility(isShowFloatWrapper?View.VISIBLE:View.GONE);
			}
			
			if (mSmallRadarView != null){
				mSmallRadarView.setVisibility(isShowFloatWrapper ? View.GONE : View.VISIBLE);
			}
			
			if (!mDrawOnce){
				mDrawOnce = true;
				getCurrRadar().invalidateToRenderCoords(mCoordsList);
			}
		}
	}
	
	public void switchLockRadarView(){
		if (mRadarLocked){  //如果雷达已经锁定， 则解锁、注册监听器
			mRadarLocked = false;
			registerRadarListener();
			mLockButton.setBackgroundResource(R.drawable.selector_bg_radar_unlock);
		} else {  //否则锁定雷达、解注册监听器
			mRadarLocked = true;
			unregisterRadarListener();
			mLockButton.setBackgroundResource(R.drawable.selector_bg_radar_lock);
		}
	}
	
	public void changeSmallRadarViewStatus(){
		if (mSmallRadarView != null){
			// Toggles the small radar between fully shown and slid left, with only the offset
			// width still visible. For example, with width 200 and an offset of 56 px, X 0 becomes
			// -144, and any negative X becomes 0 again.
			int offset = getResources().getDimensionPixelSize(R.dimen.dp_28);
			int width = mSmallRadarView.getWidth();
			float fromX = mSmallRadarView.getX();
			float toX = 0;
			if (fromX >= 0){
				toX = -(width - offset);
			} else {
				toX = 0;
			}
			mSmallRadarView.setX(toX);
			// The heading listener runs only while the small radar is fully visible. Registration
			// still depends on the lock.
			if (toX < 0){
				unregisterRadarListener();
			} else {
				registerRadarListener();
			}
		}
	}
	
	/**
	 * Registration happens only when unlocked, and unregisterRadarListener acts regardless of the lock.
	 * unregisterRadarListenerAll ignores the lock.
	 */
	public void registerRadarListener(){
		if (mRadarController != null && !mRadarLocked){
			mRadarController.registerSelf();
		}
	}
	
	public void unregisterRadarListener(){
		if (mRadarController != null){
			mRadarController.unregisterSelf();
		}
	}
	
	public void unregisterRadarListenerAll(){
		if (mRadarController != null){
			mRadarController.unregisterSelf();
		}
	}
	
	/**
	 * Only radars currently on screen are rotated.
	 */
	public void updateDegrees(float degrees){
		if (mRadar != null && mRadar.isShown()){
			mRadar.updateOrientation(degrees);
		}
		if (mSmallRadar != null && mSmallRadar.isShown()){
			mSmallRadar.updateOrientation(degrees);
		}
	}
	
	/**
	 * Returns the big radar when it is shown, otherwise the small one. New points and replays go
	 * to this radar.
	 */
	public RadarView getCurrRadar(){
		return mRadar.isShown() ? mRadar : mSmallRadar;
	}
	
	public boolean isRadarLocked(){
		return mRadarLocked;
	}
	
	public int getHousingFlag() {
		return mHousingFlag;
	}

	/**
	 * Averages the sale price when housingFlag is 0 and the lease price otherwise. Empty prices
	 * and prices starting with "--" are skipped. It returns 0 for a null or empty list or when no
	 * price is usable.
	 */
	private int calcAverage(ArrayList<HaEntity> housingList, int housingFlag) {
		if (housingList == null || housingList.isEmpty()) {
			return 0;
		}
		String price = null;
		double avgPrice = 0; 
		int count = 0;
		for (HaEntity info : housingList) {
			if (0 == housingFlag) {
				// 买
				price = info.getmPrice();
			} else {
				price = info.getmLeaseprice();
			}
			if (Util.notEmpty(price) && !price.startsWith("--")) {
				count++;
				avgPrice += Util.pareDouble(price);
			}
		}
		if (count != 0) {
			// Rounds half up. For prices "100", "--" and "201", count is 2 and the sum is 301, so
			// 150.5 + 0.5 gives 151.
			return (int) (avgPrice / count + 0.5);
		} else {
			return 0;
		}
	}
	
	private void showFrontAveragePrice(ArrayList<HaEntity> housingList) {
		if (mFrontAveragePriceView != null){
			int price = calcAverage(housingList, mHousingFlag);   //根据买或卖来求平均价格
			// An average of 0 hides the front-price group instead of showing zero.
			if(price > 0){
				mFrontAveragePriceView.setText(
					StringUtils.strToENNum("" + price));
				mFrontAveragePriceGroup.setVisibility(View.VISIBLE);
			} else {
				mFrontAveragePriceGroup.setVisibility(View.GONE);
			}
		}
	}
	
	private void showNearbyInfo(String price, String bounds){
		// The nearby group is hidden when the price is null, equal to "--", or starts with "0".
		// Otherwise the price is shown with the bounds filled into a format string.
		boolean bool = (price != null) && (!price.equals("--")) && (!price.startsWith("0"));
		if (bool){
			mAveragePriceView.setText(price);
			mNearbyBoundsView.setText(getContext().getString(R.string.string_format_nearby_bound, bounds));
			mNearbyPriceGroup.setVisibility(View.VISIBLE);
		} else {
			mNearbyPriceGroup.setVisibility(View.GONE);
		}
	}
	
	//=====================================================================================
	
	private Handler mHandler = new Handler(){
		// Runs on the looper of the thread that built the view, so sendMessage can be called from
		// worker threads. Message 1001 carries the housing list for a new result, and 1002 carries
		// a list for the photo wall and the front price.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				if (msg.obj != null){
					// A shallow copy is stored, so the later clear() in onInfoDataRequestStarted
					// or onDestroy empties only this copy and not the sender's list.
					mHousingInfoList = (ArrayList<HaEntity>)(((ArrayList<HaEntity>)msg.obj).clone());
					mRadarController.setHousingInfoData(mHousingInfoList);
					mRadarController.startCoodsConversion(mHousingInfoList);
					showNearbyInfo(mRadarController.getRealAveragePrice(mHousingFlag),
						AccountManager.getInstance(getContext()).getNearbyBounds());
				}
				break;
			case 1002:
				if (msg.obj != null){
					mWaterFullView.updateRadarList((ArrayList<HaEntity>)msg.obj, mHousingFlag);
					showFrontAveragePrice((ArrayList<HaEntity>)msg.obj);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Posts to mHandler, so all view updates for these results run on the handler's thread.
	 */
	public void sendMessage(int whatMsg, Object obj){
		mHandler.obtainMessage(whatMsg, obj).sendToTarget();
	}
	
	/**
	 * Does nothing until a housing list has arrived through message 1001, or after onDestroy has
	 * set it to null. Only status 0 is handled. JSON and cast errors are printed and the group is
	 * dropped.
	 */
	public void startShowDrawingRadarPoints(String values){
		//values如下：{"status":0,"result":[{"x":121.42012695326,"y":31.190102231518}]}  第一个存自己的gps地址
		if (mHousingInfoList != null){
			JSONTokener jsonParser = new JSONTokener(values);
			try {
				JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
				/*
				 * untilNOw {"status":1,"result":null,"result_count":0}
				 * om mode, {"status":0,"result":[{"x":121.42012695326,"y":31.190102231518}]}
				 * */
				switch(jsonObject.getInt("status")){
					case 0:   //0代表成功
						JSONArray coordsArr = jsonObject.getJSONArray("result");
						int i = 0;
						JSONObject coordsJSON = null;
						ArrayList<CoordsPoint> drawingRadarPointList = new ArrayList<CoordsPoint>();
						HaEntity tmpHaEntity = null;
						// The self point is read only from the first group after a reset. Later
						// groups reuse it as the origin.
						if (mFirstCoordsGroup){   //如果是第一次获取到坐标点
							mFirstCoordsGroup = false;
							//获得自己的数据，并设置到
							JSONObject selfCoordsJSON = coordsArr.getJSONObject(i++);
							mSelfCoordsPoint = LocationManager.getInstance(AppEngine.getApplicationContext()).getLocationInfo()
							                   .setPoint(selfCoordsJSON.getDouble("x"), selfCoordsJSON.getDouble("y"));
						}
						
						for (; i < coordsArr.length(); ++i){
							// Coordinates beyond the list size are ignored. Before each entity is
							// drawn, it gets the controller's real average price for both flags, 1
							// and 0.
							if (mHousingInfoListIndex < mHousingInfoList.size()){
								tmpHaEntity = mHousingInfoList.get(mHousingInfoListIndex++);
								tmpHaEntity.setRealAveragePrice(mRadarController.getRealAveragePriceNUnit(1), 1);
								tmpHaEntity.setRealAveragePrice(mRadarController.getRealAveragePriceNUnit(0), 0);
								coordsJSON = coordsArr.getJSONObject(i);
								// Each point is made relative to the user's own point before
								// drawing.
								drawingRadarPointList.add(tmpHaEntity.setPoint(coordsJSON.getDouble("x"), coordsJSON.getDouble("y"))
										.translateFrom(mSelfCoordsPoint));
							}
						}
						
						// Marks that points are now on the current radar, so the next float or
						// small radar switch replays mCoordsList.
						mDrawOnce = false;
						mCoordsList.addAll(drawingRadarPointList);
						getCurrRadar().invalidateToRenderCoords(drawingRadarPointList);//getCurrRadar()哪种雷达
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resets all point, entity and price state, stops the controller's background looper, then
	 * starts a new request with the city's jm value. The refresh flag makes later calls no-ops
	 * until setStillRefreshing(false).
	 */
	@Override
	public void onInfoDataRequestStarted(HousingRequestInfo beanEntity, CityInfo curCityInfo){
		if (!mIsStillRefreshing){
			mIsStillRefreshing = true;
			mCoordsList.clear();
			mRadar.clearCoords();
			mSmallRadar.clearCoords();
			mRadarController.clearData();
			mRadarController.stopDaemonThreadLooper();
			if (mHousingInfoList != null){
				mHousingInfoList.clear();
			}
			mHousingInfoListIndex = 0;
			mFirstCoordsGroup = true;
			mWaterFullView.setCityInfo(curCityInfo);
			mNearbyPriceGroup.setVisibility(View.GONE);
			mFrontAveragePriceGroup.setVisibility(View.GONE);
			mRadarController.startRequestHousingInfo(beanEntity, curCityInfo.jm);
		}
	}
	private int mHousingFlg;
	/**
	 * Stores the request, city and flag so that releasing the seek bar can send the same request
	 * again with a new location.
	 */
	public void onInfoDataRequestStarted(HousingRequestInfo requestInfo, CityInfo cityInfo, int mHousingFlg){
            this.mHousingFlag=mHousingFlg;
			this.requestInfo = requestInfo;
			this.cityInfo = cityInfo;
			this.mHousingFlg = mHousingFlg;
			onInfoDataRequestStarted(requestInfo,cityInfo);
	}
	
	/**
	 * Passing false lets the next onInfoDataRequestStarted run.
	 */
	public void setStillRefreshing(boolean refreshing){
		mIsStillRefreshing = refreshing;
	}

	//=====================================================================================
	
	@Override
	public void onPageSelected(int poisition) {
		// Selecting the page or resuming re-registers the heading listener, unless the radar is
		// locked. Leaving the page, pausing or destroying unregisters it.
		registerRadarListener();
	}

	@Override
	public void onPageUnSelected(int position) {
		unregisterRadarListener(); 
	}

	@Override
	public void onPause() {
		this.unregisterRadarListener();
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onResume() {
		this.registerRadarListener();
	}

	@Override
	public void onStart() {
		// Lets the photo wall re-check its visibility when the page starts.
		if (mWaterFullView != null){
			mWaterFullView.checkVisibility();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// After the list is set to null, later coordinate groups are ignored until a new message
		// 1001 arrives.
		this.unregisterRadarListener();
		mCoordsList.clear();
		mRadarController.clearData();
		mRadarController.stopDaemonThreadLooper();
		if (mHousingInfoList != null){
			mHousingInfoList.clear();
		}
		mHousingInfoList = null;
	}
	
	@Override
	public void onSwitchHousingFlag(int housingFlag) {
		// Switching between buy and rent empties the photo wall and the controller cache. The
		// nearby price is then shown again for the new flag.
		mHousingFlag = housingFlag;
		// 买卖切换时，清空数据
		mWaterFullView.removeAllPhotos();
		mRadarController.clearCacheList();
		showNearbyInfo(mRadarController.getRealAveragePrice(mHousingFlag),
			AccountManager.getInstance(getContext()).getNearbyBounds());
	}

	@Override
	public void onLocationInfoUpdate(int status, int housingFlag,
			LocationInfo location) {
		// Only the flag is recorded, and the location is not used here.
		mHousingFlag = housingFlag;
		
	}
}
