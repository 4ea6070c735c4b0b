/*
 * Shows nearby housing statistics and a horizontally scrolling strip of housing entries for the
 * current location, and drives refreshes of that data. The type, function and distance buttons and
 * the three housing-type buttons store their choices in string fields, which are handed to an
 * IHousingInfoRequestTriggerListener to start a request. onInfoDataRequestStarted then syncs the
 * buttons to the request and passes it to NearByHousingViewController. Results are delivered as
 * messages on mHandler, mHasRefreshingTask blocks overlapping requests, and mHousingFlag chooses
 * between the "forsale" and "lease" summaries and how prices are formatted.
 */
package cn.ixrelia.creprice.tmpradar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;
import com.ixlezo.entity.HaSummaryEntity;
import cn.ixrelia.creprice.tmp.ProgressView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NearByHousingView extends RelativeLayout {
	/**
	 * Identifiers passed to handleHousingTypeButtonState and handleSelectedHousingType to pick one
	 * of the three housing-type buttons; they are compared there and not sent anywhere.
	 */
	private static final int HOUSING_TYPE_PRICE= 110;
	private static final int HOUSING_TYPE_OLD = 111;
	private static final int HOUSING_TYPE_NEW = 112;
	// 房源类型缩写对应表
	private static HashMap<String, String> mHousingTypes = new HashMap<String, String>(12);
	// 房源功能对应关系
	private static HashMap<String, String> mHousingFunctionsMap = new HashMap<String, String>(12);
	
	/**
	 * Summary widgets filled by showHousingData; mSummaryWrapper is their container and is hidden
	 * whenever shouldShowSummaryView rejects the data.
	 */
	private TextView mAveragePrice;
	private TextView mUnitPrice;
	private TextView mRangeView;
	private TextView mDateView;
	private TextView mRecentPrice;
	private SimpleAlertDialog mListDialog = null;
	private ViewGroup mSummaryWrapper;
	private HousingInfoHorizontalScrollView mScrollView;
	private LinearLayout mHorizontalContainer;
	private CityInfo mCityInfo;

	/**
	 * 房源类型
	 */
	private Button mHousingTypeButton;

	/**
	 * 房源功能
	 */
	private Button mHousingFunctionButton;

	/**
	 * 1000m 500m
	 */
	private Button mDistanceTypeButton;

	private Button mTrendingButton;
	// 列表展示
	private Button mHouseListButton;
	private ProgressView mLoadingView;
	public TextView mHousingInfoTipsView;
	/**
	 * Current selections, sent unchanged as the four arguments of onTriggerHousingInfoRequest; the
	 * defaults hold until a dialog choice or housing-type button replaces them.
	 */
	private String mSelectedHousingCode = "pa";
	private String mSelectedHousingType = "1";
	private String mSelectedBounds = "1000";
	private String mSelectedHousingFunction = "11";
	/**
	 * Slide distance computed in startHousingInfoRequest and reused by readyForShowingHousingData,
	 * so the panel moves back up by exactly the amount it moved down.
	 */
	private int mBottomAnimationOffsetY = 0;
	// 用来判断当前是否有任务在执行
	private boolean mHasRefreshingTask = false;
	private boolean mIsFirstRequestHousingInfoData = true;
	/**
	 * 0 reads the "forsale" summary and formats sale prices; any other value reads "lease", and 1
	 * also hides the housing-type button group.
	 */
	private int mHousingFlag = 0;
	// 是否需要校验VIP
	private boolean mIsNeedCheckingVip = true;
	/**
	 * Filled by splitHousingList from the latest result: entries without a usable price here,
	 * entries with one in mHousingList.
	 */
	private ArrayList<HaEntity> mNonePriceHousingList = new ArrayList<HaEntity>();
	private ArrayList<HaEntity> mHousingList = new ArrayList<HaEntity>();
	private LinearLayout mHousingBottomView;
	private View mHousingTypeTitleView;
	public IHousingInfoRequestTriggerListener mHousingInfoTriggerListener;
	public HousingInfoDataParser mInfoDataParser;
	private NearByHousingViewController mHousingViewController;
	private HaSummaryEntity mSummaryInfoEntity;
	private Button mHousingTypePriceBtn;
	private Button mHousingTypeOldBtn;
	private Button mHousingTypeNewBtn;
	private View mHousingTypeGroup;
	
	/**
	 * List dialog shown by showListDialog; mAnchor records which button opened it.
	 */
	public class SimpleAlertDialog extends AlertDialog {
		View mAnchor;
		List<String> mItemsList;
		
		public SimpleAlertDialog(Context context, int theme) {
			super(context, theme);
		}

		/**
		 * Stores the items, shows the dialog, then makes the window height wrap its content; the
		 * window's attributes are changed only after show() has created the content.
		 */
		public void show(List<String> itemsList, int initialIndex) {
			mItemsList = itemsList;
			show();
			WindowManager.LayoutParams  lp = getWindow().getAttributes();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(lp);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Inflated with a null parent, so the layout's own root parameters are not applied
			// until setContentView attaches it; a null result leaves the dialog with no content.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_listview, null);
			if(layout == null) 
				return;
			
			ListView listView = (ListView) layout.findViewById(R.id.dialog_content_id_listview);
			setContentView(layout);
		}
	}

	/**
	 * 用于异步通知最新的房源详情数据
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the view, so the view updates below happen
		// there even when sendMessage is called from elsewhere.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TYPE_UPDATE_HOUSING_INFO_STARTSHOWING:
				ArrayList<HaEntity> infoDataList = (ArrayList<HaEntity>) msg.obj;
				showHousingData(infoDataList);
				break;
			case MSG_TYPE_UPDATE_HOUSING_INFO_FINISHED:
				updatingHousingInfoFinished(msg.obj);
				break;
			case MSG_TYPE_UPDATE_HOUSING_INFO_FAILED:
				updatingHousingInfoFinished(null);
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.string_net_error), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes for mHandler: 100 displays a list, 101 ends a refresh with an optional result,
	 * 102 ends it with no result and shows a network error toast. They are public so callers can
	 * post them through sendMessage.
	 */
	public static final int MSG_TYPE_UPDATE_HOUSING_INFO_STARTSHOWING = 100;
	public static final int MSG_TYPE_UPDATE_HOUSING_INFO_FINISHED = 101;
	public static final int MSG_TYPE_UPDATE_HOUSING_INFO_FAILED = 102;

	/**
	 * Each constructor fills the shared lookup tables before creating the controller, which
	 * receives the housing type table and this view.
	 */
	public NearByHousingView(Context context) {
		super(context);
		initHousingInfoTypes();
		mHousingViewController = new NearByHousingViewController(this, context, mHousingTypes);
	}

	public NearByHousingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHousingInfoTypes();
		mHousingViewController = new NearByHousingViewController(this, context, mHousingTypes);
	}

	public NearByHousingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHousingInfoTypes();
		mHousingViewController = new NearByHousingViewController(this, context, mHousingTypes);
	}

	public void setHousingRequestTriggerListener(IHousingInfoRequestTriggerListener triggerListener) {
		mHousingInfoTriggerListener = triggerListener;
	}

	/**
	 * Child views exist only after inflation finishes, so lookups and listener wiring wait until
	 * here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSubviews();
	}

	/**
	 * 初始化房源类型，到缩写的转换表
	 */
	private void initHousingInfoTypes() {
		String[] shortHousingtypes;
		String[] housingTypes;

		// The tables are static and filled once per process; later instances see non-empty maps
		// and skip the resource reads. Keys are display names and values are the short codes, so
		// both arrays must be parallel and housingTypes at least as long as the short array.
		if (mHousingTypes.isEmpty()) {
			shortHousingtypes = getContext().getResources().getStringArray(R.array.array_housing_short_type);
			housingTypes = getContext().getResources().getStringArray(R.array.array_housing_type);
			for (int i = 0; i < shortHousingtypes.length; i++) {
				mHousingTypes.put(housingTypes[i], shortHousingtypes[i]);
			}
		}

		// Maps each displayed function name to its request argument; the loop runs over mapValues,
		// so mapKeys must have at least as many entries.
		if (mHousingFunctionsMap.isEmpty()) {
			String[] mapKeys = getContext().getResources().getStringArray(R.array.array_housing_functions);
			String[] mapValues = getContext().getResources().getStringArray(R.array.array_housing_functions_argument);
			for (int i = 0; i < mapValues.length; i++) {
				mHousingFunctionsMap.put(mapKeys[i], mapValues[i]);
			}
		}
	}

	/**
	 * 初始化成员变量
	 */
	private void initSubviews() {
		// Every listener here goes to the controller's shared click listener, except the three
		// housing-type buttons, which are handled in this class.
		View rootView = this;
		mHousingTypeGroup = findViewById(R.id.nearby_housing_content_housing_type_id_group);
		mTrendingButton = (Button) rootView.findViewById(R.id.fragment_nearby_id_trend_btn);
		if (mTrendingButton != null) {
			mTrendingButton.setOnClickListener(mHousingViewController.mOnClickListener);
		}
		mHouseListButton = (Button)rootView.findViewById(R.id.fragment_nearby_id_houselist_btn);
		if(null != mHouseListButton){
			mHouseListButton.setOnClickListener(mHousingViewController.mOnClickListener);
		}
		mHorizontalContainer = (LinearLayout) rootView.findViewById(R.id.fragment_nearby_housing_id_linearlayout);

		View view = rootView.findViewById(R.id.fragment_nearby_housing_id_refresh);
		if (view != null) {
			view.setOnClickListener(mHousingViewController.mOnClickListener);
		}

		mHousingTypeButton = (Button) rootView.findViewById(R.id.fragment_nearby_housing_id_type_housing);
		if (mHousingTypeButton != null) {
			mHousingTypeButton.setOnClickListener(mHousingViewController.mOnClickListener);
			// The tag under this key holds the selected index, which showListDialog reads as the
			// dialog's starting position; here the type starts at 1 and the function and distance
			// at 0.
			mHousingTypeButton.setTag(R.string.string_constants_type_housing, 1);
		}

		mHousingFunctionButton = (Button) rootView.findViewById(R.id.fragment_nearby_housing_id_type_function);
		if (mHousingFunctionButton != null) {
			mHousingFunctionButton.setOnClickListener(mHousingViewController.mOnClickListener);
			mHousingFunctionButton.setTag(R.string.string_constants_type_housing, 0);
		}

		mDistanceTypeButton = (Button) rootView.findViewById(R.id.fragment_nearby_housing_id_type_distance);
		if (mDistanceTypeButton != null) {
			mDistanceTypeButton.setOnClickListener(mHousingViewController.mOnClickListener);
			mDistanceTypeButton.setTag(R.string.string_constants_type_housing, 0);
		}

		view = rootView.findViewById(R.id.fragment_nearby_housing_id_search_btn);
		if (view != null) {
			view.setOnClickListener(mHousingViewController.mOnClickListener);
		}

		mScrollView = (HousingInfoHorizontalScrollView) rootView.findViewById(R.id.fragment_nearby_housing_id_scrollview);
		if (mScrollView != null) {
			mScrollView.setOnScrollingListener(mHousingViewController);
		}

		mHousingTypeTitleView = rootView.findViewById(R.id.nearby_housing_content_view_id_title_group);
		mHousingBottomView = (LinearLayout) rootView.findViewById(R.id.fragment_nearby_housing_id_bottomview);
		mSummaryWrapper = (ViewGroup) rootView.findViewById(R.id.fragment_nearby_id_summary_wrapper);
		mAveragePrice = (TextView) rootView.findViewById(R.id.fragment_nearby_id_housing_price);
		mUnitPrice = (TextView) rootView.findViewById(R.id.fragment_nearby_id_price_unit);
		mRangeView = (TextView) rootView.findViewById(R.id.fragment_nearby_id_fold_section);
		mDateView = (TextView) rootView.findViewById(R.id.fragment_nearby_id_fold_time);
		mRecentPrice = (TextView) rootView.findViewById(R.id.fragment_nearby_id_fold_title);
		mLoadingView = (ProgressView) rootView.findViewById(R.id.account_login_id_login_progress);
		mHousingInfoTipsView = (TextView) rootView.findViewById(R.id.fragment_nearby_id_tipsview);
		mHousingTypePriceBtn = (Button) rootView.findViewById(R.id.nearby_housing_content_housing_type_id_price);
		if(null != mHousingTypePriceBtn){
			mHousingTypePriceBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					handleSelectedHousingType(NearByHousingView.HOUSING_TYPE_PRICE);
				}
			});
		}
		
		mHousingTypeOldBtn = (Button) rootView.findViewById(R.id.nearby_housing_content_housing_type_id_old);
		if(null != mHousingTypeOldBtn){
			mHousingTypeOldBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					handleSelectedHousingType(NearByHousingView.HOUSING_TYPE_OLD);
				}
			});
		}
		
		mHousingTypeNewBtn = (Button) rootView.findViewById(R.id.nearby_housing_content_housing_type_id_new);
		if(null != mHousingTypeNewBtn){
			mHousingTypeNewBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					handleSelectedHousingType(NearByHousingView.HOUSING_TYPE_NEW);
				}
			});
		}
		
		// Starts with the price button selected, which sets mSelectedHousingType to "1"; the three
		// type buttons and the list button must exist in the layout, because the next methods use
		// them without null checks.
		handleHousingTypeButtonState(NearByHousingView.HOUSING_TYPE_PRICE);
	}
	
	private void resetHousingTypeButtons(Resources res) {
		// Resets all three buttons to the unselected size; the chosen one is then enlarged with
		// the dp_8 dimension.
		mHousingTypePriceBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_6));
		mHousingTypeOldBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_6));
		mHousingTypeNewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_6));
	}
	
	private void handleHousingTypeButtonState(int housingType) {
		Resources res = getContext().getResources();
		if(null != res){
			resetHousingTypeButtons(res);
			// 110 is HOUSING_TYPE_PRICE. Price maps to "1" and old to "2", both showing the list
			// button; new maps to "3" and hides it. Any other value only resets the sizes and
			// keeps the previous type.
			if(housingType == 110){
				mSelectedHousingType = "1";
				mHousingTypePriceBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_8));
				mHouseListButton.setVisibility(View.VISIBLE);
			}else if(housingType == NearByHousingView.HOUSING_TYPE_OLD){
				mSelectedHousingType = "2";
				mHousingTypeOldBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_8));
				mHouseListButton.setVisibility(View.VISIBLE);
			}else if(housingType == NearByHousingView.HOUSING_TYPE_NEW){
				mSelectedHousingType = "3";
				mHousingTypeNewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getDimensionPixelSize(R.dimen.dp_8));
				mHouseListButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void handleSelectedHousingType(int housingType) {
		// Ignored while a refresh is running, so the highlighted button and mSelectedHousingType
		// never change in the middle of a request.
		if(!mHasRefreshingTask){
			handleHousingTypeButtonState(housingType);
			startHousingInfoRequest(LocationManager.getInstance(getContext()).getLocationInfo(), true);
		}
	}
	
	/**
	 * 根据最新的统计数据，来校验隐藏均价控件
	 * 
	 * @param infoData
	 * @return
	 */
	private boolean shouldShowSummaryView(ArrayList<HaEntity> infoData) {
		// Returns true only when the data is non-null, the parser's total is a positive integer,
		// and the summary for the current flag has a fold above zero. Example: total "5" and fold
		// "0" gives false with the no-price tip. A non-numeric total makes Integer.parseInt throw,
		// and the parser must be set through setInfoParser first.
		boolean shown = false;
		String error_tips_default = getContext().getResources().getString(R.string.string_net_error);
		if (infoData != null) {
			if ((mInfoDataParser.getmTotal() != null) && (!StringUtils.isEmpty(mInfoDataParser.getmTotal())) && Integer.parseInt(mInfoDataParser.getmTotal()) > 0) {
				// The summary of the current deal type, as showHousingData reads it; a lease fold
				// may have decimals, so it is read as a float there and here.
				HaSummaryEntity summaryInfo = mInfoDataParser.getmHaSumMap().get(mHousingFlag == 0 ? "forsale" : "lease");
				if (summaryInfo != null) {
					if (!StringUtils.isEmpty(summaryInfo.getmFold()) && Float.parseFloat(summaryInfo.getmFold()) > 0) {
						shown = true;
						return shown;
					}else{
						error_tips_default = getContext().getResources().getString(R.string.string_value_no_housing_price);
					}
				}
			} else {
				error_tips_default = getContext().getResources().getString(R.string.string_value_no_housing_info);
			}
		}
		// Reached on every failure path: null data keeps the network error text, a zero or missing
		// total gives the no-info text, and a missing summary also keeps the network error text.
		mHousingInfoTipsView.setText(error_tips_default);
		mHousingInfoTipsView.setVisibility(View.VISIBLE);
		mSummaryWrapper.setVisibility(View.GONE);
		return shown;
	}

	/**
	 * 准备开始更新各种房源详情数据
	 * 
	 * @param dataList
	 */
	private void readyForShowingHousingData(final ArrayList<HaEntity> dataList) {
		boolean hasAnim = false;
		// 底部view当前是否被遮盖
		if ((mHousingBottomView != null) && dataList != null && dataList.size() > 0 && mHousingBottomView.getY() + mHousingBottomView.getHeight() > getBottom()) {
			// The panel reaches below this view's bottom after startHousingInfoRequest slid it
			// down; it slides back up only when there is data to show.
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -mBottomAnimationOffsetY);
			anim.setDuration(150);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// A TranslateAnimation moves only the drawing, so the real Y is shifted by the
				// same offset and the animation is cleared to stop a second shift. The list is
				// posted only after the panel is back in place.
				public void onAnimationEnd(Animation animation) {
					mLoadingView.stopProgress();
					float newY = mHousingBottomView.getY() - mBottomAnimationOffsetY;
					mHousingBottomView.setY(newY);
					mHousingBottomView.clearAnimation();
					sendMessage(MSG_TYPE_UPDATE_HOUSING_INFO_STARTSHOWING, dataList);
				}
			});
			mHousingBottomView.startAnimation(anim);
			hasAnim = true;
		}
		// 无动画时直接显示
		if (!hasAnim) {
			// With no slide, the progress stops at once, and shouldShowSummaryView runs here so an
			// empty or null result still shows its tip; with a non-empty list, showHousingData
			// checks again when it handles the message.
			mLoadingView.stopProgress();
			shouldShowSummaryView(dataList);
			sendMessage(MSG_TYPE_UPDATE_HOUSING_INFO_STARTSHOWING, dataList);
		}
	}

	/**
	 * 更新操作最后的清理工作
	 * 
	 * @param resultArray
	 */
	@SuppressWarnings("unchecked")
	private void updatingHousingInfoFinished(Object resultArray) {
		// Clears the busy flag before anything else, so a new request can start even if the result
		// is not shown.
		mScrollView.hideLoading();
		mHasRefreshingTask = false;
		ArrayList<HaEntity> dataList = null;
		// 需要校验VIP时不显示数据
		if (!mIsNeedCheckingVip) {
			// Handed on only when the VIP check flag is off; otherwise the result is dropped and
			// the view keeps its loading state.
			dataList =(ArrayList<HaEntity>) resultArray;
			readyForShowingHousingData(dataList);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	public void sendMessage(int what, Object obj) {
		// Posts through mHandler rather than calling directly, so the work runs on the handler's
		// thread after the current call returns.
		mHandler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * 开始执行房源详情数据的请求
	 * 
	 * @param locationInfo
	 * @param needAnim
	 */
	public void startHousingInfoRequest(final LocationInfo locationInfo, boolean needAnim) {
		// Only one request runs at a time. Later calls only show a short toast until
		// updatingHousingInfoFinished clears the flag.
		if (!mHasRefreshingTask) {
			// Set before any animation so that clicks during the slide are refused as well.
			mHasRefreshingTask = true;
			if (needAnim) {
				// The panel slides down until only the title row stays visible. Example: panel
				// 300px and title 60px give an offset of 240px.
				mBottomAnimationOffsetY = mHousingBottomView.getHeight() - mHousingTypeTitleView.getHeight();
				// Slides only when the moved panel would still end above this view's bottom, that
				// is when it is not already down.
				if (mHousingBottomView != null && mHousingBottomView.getY() + mBottomAnimationOffsetY < getBottom()) {
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, mBottomAnimationOffsetY);
					anim.setDuration(150);
					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							if (mSummaryWrapper != null) {
								mSummaryWrapper.setVisibility(View.INVISIBLE);
							}
							mHousingInfoTipsView.setVisibility(View.INVISIBLE);
							if (mLoadingView != null) {
								mLoadingView.startProgress(getContext().getResources().getString(R.string.string_value_refreshing));
							}
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							// Makes the slide permanent, then clears the container and starts the
							// request once the panel has moved.
							float newY = mBottomAnimationOffsetY + mHousingBottomView.getY();
							mHousingBottomView.setY(newY);
							mHousingBottomView.clearAnimation();
							if (mHousingInfoTriggerListener != null) {
								mHorizontalContainer.removeAllViews();
								mHousingInfoTriggerListener.onTriggerHousingInfoRequest(mSelectedHousingCode,mSelectedHousingType,mSelectedHousingFunction,mSelectedBounds);
							}
						}
					});
					mHousingBottomView.startAnimation(anim);
					return;
				}
				// With needAnim set but no slide possible, the tips and summary are hidden and the
				// progress is started here, then control falls through to the request below.
				mHousingInfoTipsView.setVisibility(View.INVISIBLE);
				if (mSummaryWrapper != null) {
					mSummaryWrapper.setVisibility(View.INVISIBLE);
				}
				if (mLoadingView != null) {
					mLoadingView.startProgress(getContext().getResources().getString(R.string.string_value_refreshing));
				}
			}

			// Without a listener the flag stays set and nothing runs, so later calls keep being
			// refused.
			if (mHousingInfoTriggerListener != null) {
				if (mLoadingView != null) {
					mLoadingView.startProgress(getContext().getResources().getString(R.string.string_value_refreshing));
				}
				mHorizontalContainer.removeAllViews();
				mHousingInfoTriggerListener.onTriggerHousingInfoRequest(mSelectedHousingCode,mSelectedHousingType,mSelectedHousingFunction,mSelectedBounds);
			}
		} else {
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.string_refresh_has_one_task), Toast.LENGTH_SHORT).show();
		}
	}

	public void requestMore() {
		// The scroll view's loading indicator is shown only when the controller reports that a
		// further page was requested; updatingHousingInfoFinished hides it.
		if (mHousingViewController.requestMoreHousingInfoData()) {
			mScrollView.showLoading();
		}
	}

	public void setInfoParser(HousingInfoDataParser parser) {
		mInfoDataParser = parser;
	}

	/**
	 * 显示对话框
	 * 
	 * @param itemList
	 * @param anchor
	 */
	public void showListDialog(List<String> itemList, View anchor) {
		// A new dialog is made for each call, replacing any earlier one in mListDialog.
		mListDialog = new SimpleAlertDialog(getContext(), R.style.simpleDialogStyle);
		if (mListDialog != null) {
			mListDialog.mAnchor = anchor;
			// The anchor must carry an Integer tag under this key, as the three filter buttons do,
			// or the unboxing cast throws.
			mListDialog.show(itemList, (Integer) anchor.getTag(R.string.string_constants_type_housing));
		}
	}

	public void doOnDialogItemSelected(int position, View item, View anchor) {
		// Dismisses the dialog from the last showListDialog call, so that call must come first.
		// The item is read as a TextView, and its text is what is stored or looked up.
		mListDialog.dismiss();
		TextView v = (TextView) item;

		// 房源类型的选择
		if (anchor.getId() == R.id.fragment_nearby_housing_id_type_housing) {
			mHousingTypeButton.setText(v.getText());
			mHousingTypeButton.setTag(R.string.string_constants_type_housing, position);
			mSelectedHousingCode = mHousingTypes.get(v.getText());
		} else if (anchor.getId() == R.id.fragment_nearby_housing_id_type_distance) {
			String boundsString = v.getText().toString();
			AccountManager.getInstance(getContext()).setNearbyBounds(boundsString);
			mDistanceTypeButton.setText(v.getText());
			mDistanceTypeButton.setTag(R.string.string_constants_type_housing, position);
			// Keeps the digits before the first "m". Example: "500m" gives "500". The full text is
			// saved as the stored bounds setting.
			mSelectedBounds = v.getText().toString().substring(0, boundsString.indexOf("m"));
		} else if (anchor.getId() == R.id.fragment_nearby_housing_id_type_function) {
			mHousingFunctionButton.setText(v.getText());
			mHousingFunctionButton.setTag(R.string.string_constants_type_housing, position);
			mSelectedHousingFunction = mHousingFunctionsMap.get(v.getText());
			// mCityInfo must already be set by onInfoDataRequestStarted. Its function type later
			// decides the rent formatting and the function type given to each entry.
			mCityInfo.functionType = mSelectedHousingFunction;
		}
		// 每次选择了，到附近界面就要开始新的请求
		startHousingInfoRequest(LocationManager.getInstance(getContext()).getLocationInfo(), true);
	}

	/**
	 * A non-empty list fills the summary, then rebuilds the strip. An empty non-null list changes
	 * nothing, and null shows the refresh error tip.
	 */
	private void showHousingData(ArrayList<HaEntity> infoDataList) {
		if (infoDataList != null) {
			if (infoDataList.size() > 0) {
				// 统计数据
				HashMap<String, HaSummaryEntity> summaryInfo = mInfoDataParser.getmHaSumMap();
				// The same flag rule as shouldShowSummaryView, so both read the same summary.
				if (mHousingFlag == 0) {
					mSummaryInfoEntity = summaryInfo.get("forsale");
				} else {
					mSummaryInfoEntity = summaryInfo.get("lease");
				}
				// 本地内存保存
				AccountManager.getInstance(getContext()).setNearbySummaryInfo(mSummaryInfoEntity, mHousingFlag);
				// The summary is stored through AccountManager even when null; the display below
				// needs a non-null summary.
				if (null != mSummaryInfoEntity) {
					mSummaryInfoEntity.setHousingFlag(mHousingFlag);
					// 在售均价有效时才显示统计信息
					if (shouldShowSummaryView(infoDataList)) {
						// Swaps the tip for the summary and stamps it with the current time in the
						// resource's date format.
						mHousingInfoTipsView.setVisibility(View.GONE);
						mSummaryWrapper.setVisibility(View.VISIBLE);
						Resources resource = getContext().getResources();
						SimpleDateFormat formatter = new SimpleDateFormat(resource.getString(R.string.string_housing_date_format));
						Date date = new Date(System.currentTimeMillis());
						mDateView.setText(formatter.format(date));
						mRecentPrice.setText(resource.getString(R.string.string_housing_fold_price));
						// Only flags 0 and 1 are formatted; any other flag leaves the price texts
						// from the previous display.
						switch (mHousingFlag) {
						case 0:
							// Sale prices keep the fold as given; the range shows one price when
							// min equals max and min~max otherwise.
							mAveragePrice.setText(StringUtils.strToENNum(mSummaryInfoEntity.getmFold()));
							mUnitPrice.setText(resource.getString(R.string.string_value_price_unit));
							if (!StringUtils.isEmpty(mSummaryInfoEntity.getmMin()) && !StringUtils.isEmpty(mSummaryInfoEntity.getmMax())) {
								if (mSummaryInfoEntity.getmMin().equals(mSummaryInfoEntity.getmMax())) {
									mRangeView.setText(resource.getString(R.string.string_housing_price, StringUtils.strToENNum(mSummaryInfoEntity.getmMin())));
								} else {
									mRangeView.setText(resource.getString(R.string.string_housing_price_rang, StringUtils.strToENNum(mSummaryInfoEntity.getmMin()),
											StringUtils.strToENNum(mSummaryInfoEntity.getmMax())));
								}
							}
							if (mTrendingButton != null) {
								mTrendingButton.setText(resource.getString(R.string.string_housing_price_trend));
							}
							break;

						case 1:
							// A fold that does not parse leaves 0, so the price shows as "0"
							// instead of throwing.
							float averageprice=0.00f;
							try{
							averageprice = Float.parseFloat(mSummaryInfoEntity.getmFold());
							}catch(Exception e){
								
							}
							DecimalFormat formatter_2 = new DecimalFormat("#,###,###.##");
							// Function type "11" shows the fold and the raw min and max with the
							// rent unit; any other type divides by 30.
							if (mCityInfo.functionType.equals("11")) {
								String aprice = formatter_2.format(averageprice);
								mAveragePrice.setText(aprice);
								mUnitPrice.setText(resource.getString(R.string.string_value_rent_price_unit));
								if (!StringUtils.isEmpty(mSummaryInfoEntity.getmMin()) && !StringUtils.isEmpty(mSummaryInfoEntity.getmMax())) {
									if (mSummaryInfoEntity.getmMin().equals(mSummaryInfoEntity.getmMax())) {
										mRangeView.setText(resource.getString(R.string.string_housing_rent_price, (mSummaryInfoEntity.getmMin())));
									} else {

										mRangeView.setText(resource.getString(R.string.string_housing_rent_price_rang, (mSummaryInfoEntity.getmMin()), (mSummaryInfoEntity.getmMax())));
									}
								}
							} else {
								// Example: fold "100" gives 100/30 = 3.333…, formatted by
								// "#,###,###.##" as "3.33".
								String aprice = formatter_2.format(averageprice/30.0);
								mAveragePrice.setText(aprice);
								mUnitPrice.setText(resource.getString(R.string.string_value_rent_price_unit_nozhuzhai));
								if (!StringUtils.isEmpty(mSummaryInfoEntity.getmMin()) && !StringUtils.isEmpty(mSummaryInfoEntity.getmMax())) {
									// 按日显示租金
									try {
										// A min or max that fails to parse empties the range text
										// instead of leaving a stale value.
										if (mSummaryInfoEntity.getmMin().equals(mSummaryInfoEntity.getmMax())) {

											float min = Float.parseFloat(mSummaryInfoEntity.getmMin());
											mRangeView.setText(formatter_2.format(min / 30) + "元/日/m²");

										} else {
											float min = Float.parseFloat(mSummaryInfoEntity.getmMin());
											float max = Float.parseFloat(mSummaryInfoEntity.getmMax());
											mRangeView.setText(formatter_2.format(min / 30) + "~" + formatter_2.format(max / 30) + "元/日/m²");
										}
									} catch (Exception e) {
										mRangeView.setText("");

									}

								}
							}
							
							if (mTrendingButton != null) {
								mTrendingButton.setText(resource.getString(R.string.string_housing_rent_trending));
							}
							break;

						}
					}
				}

				// The strip is rebuilt from scratch each time, so old entries never remain.
				mHorizontalContainer.removeAllViews();
				splitHousingList(infoDataList);
				// 分别插入,房价列表在后面
				appendingViewByList(sortListByAscending(mNonePriceHousingList, false));
				// Entries without a price are sorted farthest first and added before the priced
				// ones, which are sorted nearest first.
				appendingViewByList(sortListByAscending(mHousingList, true));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// 滚动到无房价列表的最后一项
						int i = mNonePriceHousingList.size() > 0 ? mNonePriceHousingList.size() - 1 : mNonePriceHousingList.size();
						// Every entry is dp_120 wide, so this lines up the last priced-less entry
						// with the left edge. Example: 3 such entries give i = 2 and a scroll of
						// two widths; with none, i is 0. The delay lets the new children be laid
						// out before scrolling.
						mScrollView.scrollTo(getResources().getDimensionPixelSize(R.dimen.dp_120) * i, 0);
					}
				}, 300);
			}
		} else {
			// 数据信息是空的
			mSummaryWrapper.setVisibility(View.GONE);
			mHousingInfoTipsView.setVisibility(View.VISIBLE);
			mHousingInfoTipsView.setText(getContext().getResources().getString(R.string.string_value_refresh_error));
		}
	}

	/**
	 * Each entity gets the city's function type and, when present, the summary fold before its
	 * view is built. Views are dp_120 wide and fill the strip's height, and are added in list
	 * order.
	 */
	private void appendingViewByList(ArrayList<HaEntity> housingList) {
		if ((housingList != null) && (!housingList.isEmpty())) {
			for (HaEntity info : housingList) {
				info.setmFunctionType(mCityInfo.functionType);
				// When mSummaryInfoEntity is present, its fold is copied into every entry.
				if (mSummaryInfoEntity != null) {
					info.setRealAveragePrice(mSummaryInfoEntity.getmFold(), mHousingFlag);
				}
				HousingInfoView infoView = (HousingInfoView) LayoutInflater.from(getContext()).inflate(R.layout.housing_info_view, null);
				if (infoView != null) {
					infoView.setHousingInfo(mCityInfo, info, mHousingFlag, AccountManager.getInstance(getContext()).getIsVipInCurrentCity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_120), LayoutParams.MATCH_PARENT);
					mHorizontalContainer.addView(infoView, lp);
				}
			}
		}
	}

	/**
	 * 排序
	 * 
	 * @param list
	 * @param ascending
	 * @return
	 */
	private ArrayList<HaEntity> sortListByAscending(ArrayList<HaEntity> list, final boolean ascending) {
		// Sorts the given list in place and returns it; every entry needs a non-null distance, or
		// compareTo throws.
		if ((list != null) && (!list.isEmpty())) {
			Collections.sort(list, new Comparator<HaEntity>() {
				public int compare(HaEntity lhs, HaEntity rhs) {
					return ascending ? lhs.getmDistance().compareTo(rhs.getmDistance()) : rhs.getmDistance().compareTo(lhs.getmDistance());
				}
			});
		}
		return list;
	}

	public void tryingToShowTrendingPage() {
		// Uses the coordinates parsed in onInfoDataRequestStarted, which stay 0.0 until a location
		// is parsed; mCityInfo must be set.
		AccountManager.getInstance(getContext()).isVIPForLocation(mCityInfo.jm, lat, lon, mCityInfo.functionType, this.mHousingFlag);
	}

	private boolean isPriceStr(String priceStr) {
		// A price counts only when non-empty and not starting with "--" or "0" and not "null".
		// Examples: "12000" passes, "0" and "0.5" do not.
		return !StringUtils.isEmpty(priceStr) && !priceStr.startsWith("--") && !priceStr.startsWith("0") && !priceStr.equals("null");
	}

	private void splitHousingList(ArrayList<HaEntity> housingList) {
		// Both lists are cleared first, so a null or empty input leaves them empty.
		mHousingList.clear();
		mNonePriceHousingList.clear();
		if ((housingList != null) && (!housingList.isEmpty())) {
			for (HaEntity housingEntity : housingList) {
				// 有房价的
				if (isPriceStr(housingEntity.getRealPrice(mHousingFlag))) {
					// The price is read for the current flag, so switching the flag can move an
					// entity between the lists.
					mHousingList.add(housingEntity);
				} else {
					// 无房价的
					mNonePriceHousingList.add(housingEntity);
				}
			}
		}
	}

	public void showSearchView() {
	}

	public void showHouseList() {
	}

	public void onLocationInfoUpdate(int code, int housingFlag, final LocationInfo locationInfo) {
		if (housingFlag == 1) {
			mHousingTypeGroup.setVisibility(View.INVISIBLE);
		}else{
			mHousingTypeGroup.setVisibility(View.VISIBLE);
		}
		mHousingFlag = housingFlag;
		// A non-negative code with a location starts a refresh without sliding; the post runs it
		// on the handler's thread after this call returns.
		if ((code >= 0) && locationInfo != null) {
			mHandler.post(new Runnable() {
				public void run() {
					mLoadingView.startProgress(getContext().getResources().getString(R.string.string_value_refreshing));
					startHousingInfoRequest(locationInfo, false);
				}
			});
		} else if (mHousingInfoTipsView.getVisibility() != View.VISIBLE) {
			// On failure the view is only reset when no tip is showing yet, which avoids stacking
			// error toasts.
			updatingHousingInfoFinished(null);
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.string_net_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Syncs the buttons to the request, records the city and its coordinates, clears the old
	 * lists, and passes the request to the controller.
	 */
	public void onInfoDataRequestStarted(HousingRequestInfo requestInfo, CityInfo cityInfo) {
		mCityInfo = cityInfo;
		if (mHousingTypeButton != null) {
			String[] shortHousingtypes = getContext().getResources().getStringArray(R.array.array_housing_short_type);
			String[] housingTypes = getContext().getResources().getStringArray(R.array.array_housing_type);
			String key;
			if (!TextUtils.isEmpty(requestInfo.housingCode)) {
				// The short code's position in the short array gives the display name at the same
				// position in the full array; an unknown code leaves the button unchanged.
				int idx = Arrays.asList(shortHousingtypes).indexOf(requestInfo.housingCode);
				if (idx != -1) {
					key = housingTypes[idx];
					mHousingTypeButton.setText(key);
					mHousingTypeButton.setTag(R.string.string_constants_type_housing, idx);
				}
			}
		}

		if (mHousingFunctionButton != null) {
			String[] mapKeys = getContext().getResources().getStringArray(R.array.array_housing_functions);
			String[] mapValues = getContext().getResources().getStringArray(R.array.array_housing_functions_argument);
			String key;
			if (!TextUtils.isEmpty(mCityInfo.functionType)) {
				int idx = Arrays.asList(mapValues).indexOf(mCityInfo.functionType);
				if (idx != -1) {
					key = mapKeys[idx];
					mHousingFunctionButton.setText(key);
					mHousingFunctionButton.setTag(R.string.string_constants_type_housing, idx);
				}
			}
		}

		if (mDistanceTypeButton != null && !TextUtils.isEmpty(requestInfo.bounds)) {
			// Only "1000", in any letter case, maps to index 0; every other bounds value is shown
			// as "500m" with index 1.
			if (requestInfo.bounds.equalsIgnoreCase("1000")) {
				mDistanceTypeButton.setText("1000m");
				mDistanceTypeButton.setTag(R.string.string_constants_type_housing, 0);
			} else {
				mDistanceTypeButton.setText("500m");
				mDistanceTypeButton.setTag(R.string.string_constants_type_housing, 1);
			}
		}

		if (!TextUtils.isEmpty(requestInfo.location)) {
			// The location is split on "|" and needs at least three parts, the first being the
			// longitude and the second the latitude. Example: "116.3|39.9|x" gives lon 116.3 and
			// lat 39.9. A part that is not a number makes parseFloat throw.
			String[] coords = requestInfo.location.split("\\|");
			if (coords != null && coords.length >= 3) {
				lon = Float.parseFloat(coords[0]);
				lat = Float.parseFloat(coords[1]);
			}
		}

		// Cleared before the controller request, so a redisplay from onSwitchHousingFlag cannot
		// reuse the previous split.
		mNonePriceHousingList.clear();
		mHousingList.clear();
		if (mCityInfo != null) {
			mHousingViewController.startRequestHousingInfo(requestInfo, mCityInfo.jm);
		}
	}
	
	private void hideHousingTypeSwitcherGroupIfNeeded(int housingFlag) {
		// The type resets to "1" for either flag; only flag 0 also rehighlights the price button
		// and shows the group.
		mSelectedHousingType = "1";
		if(housingFlag == 0){
			handleHousingTypeButtonState(HOUSING_TYPE_PRICE);
			mHousingTypeGroup.setVisibility(View.VISIBLE);
		}else{
			mHousingTypeGroup.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Changes the flag and redisplays the parser's cached list in the new mode without a network
	 * request.
	 */
	public void onSwitchHousingFlag(int housingFlag) {
		mHousingFlag = housingFlag;
		if (mCityInfo != null) {
			mCityInfo.housingFlag = housingFlag;
		}
		hideHousingTypeSwitcherGroupIfNeeded(mHousingFlag);
		// 在需要重新计算条目数据的时候，再执行
		if (!mHasRefreshingTask) {
			// Skipped while a refresh runs, since its result will be displayed with the new flag
			// anyway.
			ArrayList<HaEntity> dataList = (ArrayList<HaEntity>) mHousingViewController.getmHouseingInfoDataParser().getmHaList();
			if (dataList != null && !dataList.isEmpty()) {
				mHandler.obtainMessage(MSG_TYPE_UPDATE_HOUSING_INFO_STARTSHOWING, dataList).sendToTarget();
			}
		}
	}

	public String getmSelectedHousingFunction() {
		return mSelectedHousingFunction;
	}

	public void setmSelectedHousingFunction(String mSelectedHousingFunction) {
		this.mSelectedHousingFunction = mSelectedHousingFunction;
	}

	public int getmHousingFlag() {
		return mHousingFlag;
	}

	/**
	 * Hides the type group for flag 1 but does not show it again for other flags;
	 * onSwitchHousingFlag does both.
	 */
	public void setmHousingFlag(int mHousingFlag) {
		this.mHousingFlag = mHousingFlag;
		if (mHousingFlag == 1) {
			mHousingTypeGroup.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Coordinates from the last parsed request location, read by tryingToShowTrendingPage.
	 */
	private double lat = 0.0, lon = 0.0;

	/**
	 * 触发房源详情请求的监听接口
	 * 
	 */
	public interface IHousingInfoRequestTriggerListener {
		/**
		 * Called with the four current selections, in this order, each time a refresh starts.
		 */
		void onTriggerHousingInfoRequest(String housingCode,String housingType,String housingFunction,String bounds);
	}
}
