/*
 * Shows the sale or rent valuation of one estate and lets the user publish it, add it to asset
 * management, raise an objection or share a snapshot. initViews reads the intent, fills the header
 * and then takes one of two paths. From history, it renders the stored result string at once.
 * Otherwise requestAssess gets a report id, and pollEvaluateLog re-polls through scheduleRetry
 * once per second until the report appears. showAssessResult then parses and caches the result in
 * Data's HQList, and showAssessDetail draws the price text and graphs. Sharing captures the graph
 * group to a JPEG through ViewSnipper; its callbacks post message 1 to the handler, which opens
 * the Weibo/WeChat popup on success, and `flag` (1 for sale, anything else rent) picks the branch
 * throughout.
 */
package com.manager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Constants;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.valrolio.popup.SharePopupWindow;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.data.XmlStorable;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import com.lib.entity.NoticeInfo;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.toolkit.StringToolkit;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.parse.ParseUtil_Manager;
import com.manager.analyze.AssessInfo;
import com.manager.analyze.AssessInfoGroup;
import com.manager.lib.toolkit.Graphics.snap.ViewCapturer;
import com.manager.data.Data;
import com.manager.graphView.BetaGraphView;
import com.manager.graphView.HistogramBarView;
import com.manager.lib.Data.ExcuteResultData;
import com.manager.lib.Data.TrendParam;
import com.manager.lib.general.Data.graph.FytDraw;
import com.manager.lib.general.Data.graph.FytDrawPoly;
import com.manager.lib.general.Data.graph.FytDrawSection;
import com.manager.lib.general.widget.GraphItemView;
import com.manager.lib.general.widget.graph.PolygonView;
import com.manager.lib.toolkit.Graphics.snap.ViewSnipper;
import com.manager.net.Network_Manager;
import com.manager.widget.AssessGraphViewGroup;
import com.manager.widget.CustomProgress;
import com.manager.widget.MultpleBlockTextView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 估价单/评估结果页
 */
public class EstatePriceDetailActivity extends BasicActivity implements ViewSnipper.CaptureListener, IWeiboHandler.Response {

	private final int pageType_ = 1;
	
	/**
	 * The estate being valued, read from the "estateInfo" extra; results, prices and publish data
	 * are written back into it, and finishWithResult returns it to the caller.
	 */
	public EstateInfo estateInfo;
	// 是否从历史页面进入
	private boolean fromHistory = false;
	/**
	 * Snapshot of fromHistory taken in initViews. It stays false after pollEvaluateLog switches
	 * fromHistory to true, so showAssessResult still stamps a fresh sale or rent time for a newly
	 * computed valuation.
	 */
	private boolean historyFlag = false;

	private RelativeLayout shareLayout, compareLayout;
	private ImageView shareImage;
	private RelativeLayout  rootLayout;
	private LinearLayout trendLayout, tjsxLayout, xsalLayout, bottomLayout,
			singlePriceLayout, pushLayout;
	private RelativeLayout manageLayout;
	private Button draftButton, landButton, otherButton, submitButton;
	private LinearLayout showOpinionLayout, assessOpinionList;
	private RelativeLayout opinionSubmitLayout, assessOpinionLayout;

	private TextView tjsxNoteText, tjsxValueText;
	private ImageView xsalImage, opinionImage;
	private LinearLayout noticeLayout;
	private ImageView noticeImage;
	private RelativeLayout topLayout;
	private AssessGraphViewGroup graphGroup;

	private TextView totalMoneyText;
	private MultpleBlockTextView detailTextView;
	private EditText realPriceEdit1;
	private EditText realPriceEdit2;
	private EditText opinionEdit;
	private EditText priceEdit;
	private Button positiveButton, negativeButton;
	private ScrollView scrollView;
	private TextView addTimeText; // 入库时间
	private TextView addressText; // 地址 XX区 小区名
	private TextView tipText;
	private View bottomView;
	private View noticeView;

	// manage
	private LinearLayout manageItemLayout;
	private TextView manageText;

	// 失败页
	private TextView calculateText;
	private CustomProgress progressView;
	private TextView failedText;
	private TextView failedRegionText, failedCityText;
	private ImageView failedImage;
	private TextView titleText;

	/**
	 * 1 selects the sale result and "forsale" requests; every other value is treated as rent,
	 * except the background trend fetch, which tests for exactly 2.
	 */
	private int flag;
	/**
	 * Starts at 11 and is replaced in initViews by the term's proptype; it is handed to the beta
	 * graph and to the trend pages.
	 */
	private int productType = 11;

	String pendingText = "";
	/**
	 * Price string returned by the publish screen (request 8888), stored as the sale or rent
	 * publish price.
	 */
	private String pendingPrice = "";

	/**
	 * Summary price of the last rendered result. showAssessDetail shows the failure view when it
	 * is zero, and showAssessResult writes it back as a float string, e.g. 1234567 becomes
	 * "1234567.0".
	 */
	private float salePrice;
	private float rentPrice;

	/**
	 * Parsed result holding both the sale and the lease halves; assessInfo below is the half
	 * chosen by flag, and the same object is passed to the similar-cases page.
	 */
	private AssessInfoGroup assessGroup = null;
	private AssessInfo assessInfo = null;
	
	/**
	 * Wraps graphGroup for ViewSnipper. It is created once and re-pointed if initViews runs again,
	 * so captures always target the current graph group.
	 */
	private ViewCapturer graphHelper;
	/** 正在进行的截图，按当天的键存放 */
	private static final HashMap<String, Object> memoryCache = new HashMap<String, Object>();
	
	private IWXAPI wxApi;
	private IWeiboShareAPI weiboApi;
	private SharePopupWindow sharePopup;

	/**
	 * Non-null while a capture is running or its status is still unchecked; startShare starts a
	 * new capture only when this is null, and clearSnipper resets it.
	 */
	private ViewSnipper snipper;

	/**
	 * Resolved in initViews by matching the term's city and district codes in Util.cityList; each
	 * stays null when no code matches.
	 */
	private String cityName, districtName;

	private UserInfo user;
	/**
	 * Report id taken in initViews when opened from history: the estate's reportid, or else its
	 * saleid or rentid according to flag.
	 */
	private String reportId;
	/**
	 * Number of poll retries so far; it is never reset, so the 120-try limit covers the activity's
	 * whole life.
	 */
	private int retryCount;
	/**
	 * Text shown after the valuation time label; filled from the estate's dates when opened from
	 * history, otherwise from the current time.
	 */
	private String assessDate = null;
	/**
	 * True only when the suitcode is non-empty and sale price plus rent price is above zero; see
	 * hasPrice.
	 */
	private boolean hasValidPrice;		// 是否有价格信息
	
	String unitPriceText = "";
	String unitLabel = "";
	String totalPriceText = "";
	String rentPriceText = "";
	String priceUnit = "";
	/**
	 * 1, 2 or 3 depending on which opinion button was last pressed.
	 */
	private int selectedOpinionType;

	/**
	 * Static, so every instance sees the last value written. wanPriceText is the sale total in
	 * units of 10,000 rounded to an integer, and yuanPriceText is the formatted monthly rent; both
	 * go to the objection page.
	 */
	private static String wanPriceText, yuanPriceText;

	/**
	 * Parallel to shareIcons: index 0 is Weibo, 1 is WeChat friends and 2 is WeChat moments, the
	 * same positions itemClickListener switches on.
	 */
	private static String[] shareNames = new String[] { "微博", "微信好友", "微信朋友圈" };
	private static Integer[] shareIcons = new Integer[] { 
		R.drawable.share_wb,
		R.drawable.share_wx, 
		R.drawable.share_pyq };
	/**
	 * Hand-off slot: the background trend thread stores the completed group here before posting
	 * message 10086, and the handler renders it on the UI thread.
	 */
	AssessInfoGroup resultGroup;
	/**
	 * Set from the "isFromAddEstate" extra; decides whether leaving opens EstateInfoActivity or
	 * just returns a result.
	 */
	private boolean fromAddEstate;
	/**
	 * Both edits live in FactorDialog's layout and are assigned only when that dialog inflates it,
	 * so they are null before the first dialog is built.
	 */
	private EditText yearsEdit;
	private EditText priceInputEdit;
	private Intent resultIntent;
	
	/**
	 * Puts the fields in their starting state; all real setup waits for onCreate.
	 */
	public EstatePriceDetailActivity() {
		retryCount = 0;
		assessGroup = null;
		assessInfo = null;
		snipper = null;
		weiboApi = null;
		resultIntent = null;
		fromAddEstate = false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// weiboApi is created in onCreate, so it exists here; the SDK reads the share outcome from
		// the new intent and reports it to onResponse.
		weiboApi.handleWeiboResponse(intent, this);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_estateprice_detail_m);
		
		super.onCreate(savedInstanceState);
		fromAddEstate = getIntent().getBooleanExtra("isFromAddEstate", false);
		// The Weibo API must be created and registered before any share or response handling; when
		// the activity is recreated from saved state, the launching intent is handed to the SDK so
		// a pending share response still reaches onResponse.
		weiboApi = WeiboShareSDK.createWeiboAPI(this, Util.getAppId());
		weiboApi.registerApp();
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(getIntent(), this);
		}
		getIntent().getBooleanExtra("show", false);
		initViews();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Reads the extras, binds views and listeners, fills the title, address, time and description,
	 * then starts loading. The whole body is inside one try, so an exception anywhere, such as a
	 * null estateInfo, is printed and leaves every later view unbound.
	 */
	public void initViews() {
		try {
			Intent gettedIntent = getIntent();
			estateInfo = (EstateInfo) gettedIntent.getSerializableExtra("estateInfo");
			user = UserManager.getInstance(this).getCurrentUser();
			// Without the extra, flag is 1, so the page shows the sale valuation.
			flag = gettedIntent.getIntExtra("flag", 1);
			// The key is spelled "isFromHistroy"; callers must use exactly that spelling or the
			// page recomputes the valuation.
			fromHistory = gettedIntent.getBooleanExtra("isFromHistroy", false);
			historyFlag = fromHistory;
			rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
			hasValidPrice = hasPrice(estateInfo);
			// 发布
			pushLayout = (LinearLayout) findViewById(R.id.ll_push);
			pushLayout.setOnClickListener(this);
			shareImage = (ImageView) findViewById(R.id.iv_share);
			trendLayout = (LinearLayout) findViewById(R.id.ll_trend);
			titleText = (TextView) findViewById(R.id.tv_title);
			tjsxLayout = (LinearLayout) findViewById(R.id.ll_tjsx);
			tjsxNoteText = (TextView) findViewById(R.id.tv_tjsx_zhu);
			tjsxValueText = (TextView) findViewById(R.id.tv_tjsx_value);
			xsalImage = (ImageView) findViewById(R.id.iv_xsal);

			// Notice
			noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
			topLayout = (RelativeLayout) findViewById(R.id.rl_top);
			noticeImage = (ImageView) findViewById(R.id.iv_notice);
			
			// An optional banner stored locally under "notice". When it has image bytes, the
			// banner is scaled to the screen width keeping its aspect ratio.
			final NoticeInfo notice = (NoticeInfo) LocalDataUtil.read(this, "notice");
			if (notice != null) {
				byte[] bitmapBytes = notice.getBytes();
				if (bitmapBytes != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
					noticeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					int wid = getWindowManager().getDefaultDisplay().getWidth();
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					// For example, a 1080-pixel-wide screen and a 640×200 bitmap give 1080*200/640
					// = 337 after integer division.
					int calculatedHeight = wid * bitmapHeight / bitmapWidth;
					noticeLayout.setMinimumHeight(calculatedHeight);
					noticeImage.setMinimumHeight(calculatedHeight);
					noticeLayout.getLayoutParams().height = calculatedHeight;
				}
				// Kept invisible while loading; showAssessResult makes it visible once a result is
				// rendered.
				noticeImage.setVisibility(View.INVISIBLE);
				noticeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The notice link opens in an ACTION_VIEW intent only when the notice
							// content is non-empty; any failure to start it is printed and
							// ignored.
							boolean hasContent = Util.isNonEmptyValue(notice.getContent());
							if (hasContent) {
								Intent viewIntent = new Intent();
								viewIntent.setAction("android.intent.action.VIEW");
								viewIntent.setData(Uri.parse(notice.getNoticelink()));
								startActivity(viewIntent);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			// 顶部标题
			String suitname = null;
			// Title order: suitname if it is set; otherwise the haname when the estate has a
			// hacode, or else the location, falling back to haname.
			if (hasHaCode()) {
				suitname = estateInfo.getSuitname();
				if (!Util.isZeroOrEmpty(suitname)) {
					titleText.setText(suitname);
				} else {
					titleText.setText(estateInfo.getTerm().getHaname());
				}
			} else {
				suitname = estateInfo.getSuitname();
				if (!Util.isZeroOrEmpty(suitname)) {
					titleText.setText(suitname);
				} else {
					String titleString = estateInfo.getTerm().getLocation();
					if (Util.isZeroOrEmpty(titleString)) {
						titleString = estateInfo.getTerm().getHaname();
					}
					titleText.setText(titleString);
				}
			}

			// 本小区行情
			manageText = (TextView) findViewById(R.id.tv_manage);

			// "附近行情" (nearby market) for estates without a hacode, "本小区行情" for estates with one;
			// for the lvdi client and sale mode it is later replaced by "申请审批".
			if (Util.isZeroOrEmpty(estateInfo.getTerm().getHacode())) {
				manageText.setText("附近行情");
			} else {
				manageText.setText("本小区行情");
			}
			productType = estateInfo.getTerm().getProptype();

			graphGroup = (AssessGraphViewGroup) findViewById(R.id.layoutGraph);
			realPriceEdit1 = (EditText) findViewById(R.id.realPrice);
			realPriceEdit2 = (EditText) findViewById(R.id.realPrice2);
			opinionEdit = (EditText) findViewById(R.id.etyijian);
			priceEdit = (EditText) findViewById(R.id.etprice);
			// Phone input type gives a numeric keypad for the price.
			priceEdit.setInputType(InputType.TYPE_CLASS_PHONE);

			assessOpinionLayout = (RelativeLayout) findViewById(R.id.rl_gujiayiyi);
			opinionImage = (ImageView) findViewById(R.id.iv_yiyi);
			tipText = (TextView) findViewById(R.id.iv_tip);
			tipText.setOnClickListener(this);
			progressView = (CustomProgress) findViewById(R.id.progress);
			manageLayout = (RelativeLayout) findViewById(R.id.rl_manage);
			manageItemLayout = (LinearLayout) findViewById(R.id.ll_manage_item);
			calculateText = (TextView) findViewById(R.id.textCalculate);
			noticeView = findViewById(R.id.rl_notice);
			failedText = (TextView) findViewById(R.id.textFailed);
			failedRegionText = (TextView) findViewById(R.id.textFailed_go_region);
			failedCityText = (TextView) findViewById(R.id.textFailed_go_city);
			// Finds the city whose code matches the term's city, ignoring case, and labels the
			// failure link with it. Inside that city it looks for the district matching the term's
			// dist_code, or else the estate's distcode. The break only leaves the district loop,
			// so a later matching city still overwrites both names.
			for(int i = 0;i<Util.cityList.size();i++){
				for(int j = 0;j<Util.cityList.get(i).getCitys().size();j++){
					if(Util.cityList.get(i).getCitys().get(j).getCityCode().equalsIgnoreCase(estateInfo.getTerm().getCity())){
						failedCityText.setText(Util.cityList.get(i).getCitys().get(j).getCityName() + "行情 >");
						cityName = Util.cityList.get(i).getCitys().get(j).getCityName();
						for(int k = 0;k<Util.cityList.get(i).getCitys().get(j).getDists().size();k++){
							String distCode = Util.cityList.get(i).getCitys().get(j).getDists().get(k).getDistCode();
							if(Util.isNonEmptyValue(distCode))
							{
								String termDistCode = estateInfo.getTerm().getDist_code();
								if (Util.isZeroOrEmpty(termDistCode)) {
									termDistCode = estateInfo.getDistcode();
								}
								if(Util.isNonEmptyValue(termDistCode) && distCode.equalsIgnoreCase(termDistCode))
								{
									failedRegionText.setText(Util.cityList.get(i).getCitys().get(j).getDists().get(k).getDistName() + "行情 >");
									districtName = Util.cityList.get(i).getCitys().get(j).getDists().get(k).getDistName();
									break;
								}
							}
						}
					}
				}
			}

			compareLayout = (RelativeLayout) findViewById(R.id.rl_xiangsianli);
			shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
			shareLayout.setOnClickListener(this);
			compareLayout.setOnClickListener(this);
			singlePriceLayout = (LinearLayout) findViewById(R.id.ll_singleprice);
			scrollView = (ScrollView) findViewById(R.id.scrollView);
			// 发布信息相关属性
			if (fromHistory) {
				reportId = estateInfo.getReportid();
				if (Util.isZeroOrEmpty(reportId)) {
					if (flag == 1) {
						reportId = estateInfo.getSaleid();
					} else {
						reportId = estateInfo.getRentid();
					}
				}
				currentReportId = reportId;
			}
			singlePriceLayout.setVisibility(View.VISIBLE);
			tjsxLayout.setVisibility(View.GONE);
			tjsxNoteText.setVisibility(View.GONE);

			failedImage = (ImageView) findViewById(R.id.imgFailed);

			// 资产管理入口控制
			String mgtFlagString = getIntent().getStringExtra("mgtflag");
			// Manage entry: shown only in sale mode when the "mgtflag" extra is not "1". The two
			// checks below can still hide it, since a deal code on either side or an estate
			// already marked "1" wins over this choice.
			if (Util.isZeroOrEmpty(mgtFlagString) || (!Util.isZeroOrEmpty(mgtFlagString) && !mgtFlagString.equals("1"))) {
				// 防止重复加入
				if (flag == 1) {
					manageItemLayout.setVisibility(View.VISIBLE);
				} else {
					manageItemLayout.setVisibility(View.GONE);
				}
			} else {
				manageItemLayout.setVisibility(View.GONE);
			}
			if (Util.isNonEmptyValue(estateInfo.getRentDealCode())
					|| Util.isNonEmptyValue(estateInfo.getSaleDealCode())) {
				manageItemLayout.setVisibility(View.GONE);
			}
			// 已经加入资产管理，不再出现此按钮
			if (Util.isNonEmptyValue(estateInfo.getMgtflag())
					&& "1".equals(estateInfo.getMgtflag())) {
				manageItemLayout.setVisibility(View.GONE);
			}

			draftButton = (Button) findViewById(R.id.btnpiangao);
			landButton = (Button) findViewById(R.id.btnpiandi);
			otherButton = (Button) findViewById(R.id.btnqita);
			submitButton = (Button) findViewById(R.id.btnsubmit);

			opinionSubmitLayout = (RelativeLayout)findViewById(R.id.rl_yjtj);
			showOpinionLayout = (LinearLayout) findViewById(R.id.ll_showyiyi);
			assessOpinionList = (LinearLayout) findViewById(R.id.ll_gujiayiyi);
			assessOpinionLayout = (RelativeLayout) findViewById(R.id.rl_gujiayiyi);

			trendLayout.setOnClickListener(this);
			assessOpinionLayout.setOnClickListener(this);
			submitButton.setOnClickListener(this);
			draftButton.setOnClickListener(this);
			landButton.setOnClickListener(this);
			otherButton.setOnClickListener(this);
			manageLayout.setOnClickListener(this);
			noticeView.setVisibility(View.VISIBLE);
			// For the lvdi client, users without isHqzx lose the trend entry; the client check
			// further down hides it for every lvdi user anyway.
			if (Constants.currentClient == Constants.client.lvdi) {
				if (!UserManager.getInstance(this).getCurrentUser().isHqzx()) {
					trendLayout.setVisibility(View.INVISIBLE);
				}
			}

			LinearLayout hankouLayout = new LinearLayout(this);
			hankouLayout.setOrientation(LinearLayout.VERTICAL);
			hankouLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Reuses the capturer across repeated initViews calls instead of creating a second
			// one.
			if (graphHelper == null) {
				graphHelper = new ViewCapturer(graphGroup);
			} else {
				graphHelper.setView(graphGroup);
			}

			// 显示历史记录
			showLoading();
			if (fromHistory) {
				showAssessResult(null);
				noticeView.setVisibility(View.GONE);
			} else if (Util.isNetworkAvailable(this)) {
				requestAssess();
			}
			
			// Builds the district market query: price type 2 for sale and 1 for rent, housing flag
			// flag-1 (0 for sale, 1 when flag is 2).
			failedRegionText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!Util.isNetworkAvailable(EstatePriceDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					
					AssessParam params = estateInfo.getTerm();
					BasicInfo info = new BasicInfo();
					info.setCityCode(estateInfo.getTerm().getCity());
					info.setCityName(cityName);
					info.setRegioncode(estateInfo.getTerm().getDist_code());
					info.setRegionname(districtName);
					info.setProducttype(params.getProptype());
					if (flag == 1) {
						info.setPricetype(2);
					} else {
						info.setPricetype(1);
					}
					info.setHousingflag(flag-1);
				}
			});
			
			// Same query as the district link, without the region fields, so it covers the whole
			// city.
			failedCityText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!Util.isNetworkAvailable(EstatePriceDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					BasicInfo info = new BasicInfo();
					info.setCityCode(estateInfo.getTerm().getCity());
					info.setCityName(cityName);
					info.setProducttype(estateInfo.getTerm().getProptype());
					if (flag == 1) {
						info.setPricetype(2);
					} else {
						info.setPricetype(1);
					}
					info.setHousingflag(flag-1);
				}
			});

			wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId(), false);

			xsalLayout = (LinearLayout) findViewById(R.id.ll_xsal);
			bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
			bottomView = findViewById(R.id.v_bottom);
			// The lvdi client shows the manage entry only in sale mode and relabels it as an
			// approval request.
			if (Constants.currentClient == Constants.client.lvdi) {
				trendLayout.setVisibility(View.INVISIBLE);
				if (flag == 1) {
					manageLayout.setVisibility(View.VISIBLE);
					manageText.setText("申请审批");
				}
			} else if (Constants.currentClient == Constants.client.jinzheng) {

			}

			addressText = (TextView) findViewById(R.id.tv_address);
			// Address fallback chain: "district haname" when the district was resolved, else the
			// haname; if that is empty, the term's location, then the location of the estate
			// cached in HQList under this suitcode, and finally the title text.
			String partOfAddress = districtName;
			String addressNameTmp = null;
			if(Util.isNonEmptyValue(partOfAddress))
			{
				addressNameTmp = partOfAddress + " " + estateInfo.getTerm().getHaname();
			}
			else
			{
				addressNameTmp = estateInfo.getTerm().getHaname();
			}
			
			if (TextUtils.isEmpty(addressNameTmp)) {
				String addressName = estateInfo.getTerm().getLocation();
				if (Util.isZeroOrEmpty(addressName)) {
					addressName  = Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getTerm().getLocation();
					if (Util.isZeroOrEmpty(addressName)) {
						addressText.setText(titleText.getText());
					} else {
						addressText.setText(addressName);
					}
				} else {
					addressText.setText(addressName);
				}
			} else {
				addressText.setText(addressNameTmp);
			}
			addTimeText = (TextView) findViewById(R.id.tv_addtime); // 入库时间
			
			// The add time is stored with seconds and shown as the date only; a value that fails
			// to parse throws into the outer catch, so the description below is not filled.
			SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
			if (Util.isNonEmptyValue(estateInfo.getAddtime())) {
				Date date = originFormat.parse(estateInfo.getAddtime());
				addTimeText.setText("" + destFormat.format(date));
			}
			detailTextView = (MultpleBlockTextView) findViewById(R.id.detailText);
			detailTextView.setBackgrounds(new int[] { R.drawable.selector_multple_bg });
			detailTextView.setTextColors(new int[] { R.color.default_text });
			detailTextView.setBlockPadding(8, 4);
			detailTextView.setBlockMargin(2,3);
			detailTextView.setTexts(StringToolkit.buildEstateDescription(this, estateInfo));
			
			// The publish entry is hidden only when both a sale and a rent deal code already
			// exist; with just one, the other mode can still publish.
			if(!TextUtils.isEmpty(estateInfo.getSaleDealCode()) && !TextUtils.isEmpty(estateInfo.getRentDealCode())) {
				pushLayout.setVisibility(View.GONE);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * True when the estate's term carries a non-empty hacode; used to choose the title source.
	 */
	boolean hasHaCode() {
		return !Util.isZeroOrEmpty(estateInfo.getTerm().getHacode());
	}
	
	
	/**
	 * Shows the spinner and "calculating" text, hides all failure views and marks the estate as
	 * Operatting until a result or a failure is set.
	 */
	private void showLoading() {
		calculateText.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.VISIBLE);
		failedText.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		failedRegionText.setVisibility(View.GONE);
		failedCityText.setVisibility(View.GONE);
		estateInfo.setStatus(Constants.EOperationStatus.Operatting);
	}

	/**
	 * Swaps the spinner for the failure text and image; the region and city links stay hidden.
	 */
	private void showLoadFailed() {
		calculateText.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		failedText.setVisibility(View.VISIBLE);
		failedRegionText.setVisibility(View.GONE);
		failedCityText.setVisibility(View.GONE);
		failedImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Accepts three inputs. From history with a group, it is the trend fetch finishing, so the
	 * result is only cached; from history with null, the stored result string is parsed. A fresh
	 * AssessInfoGroup is cached, and an ExcuteResultData means failure. It then picks the flag's
	 * half, may upload, renders, and writes price and time into both estateInfo and the HQList
	 * copy.
	 */
	private void showAssessResult(Object resultData) {
		try {
				if (fromHistory) {
  					
					// Reached through message 10086 with the group the trend thread completed;
					// this branch never starts another fetch, so one refetch happens at most per
					// stored result.
					if (resultData != null) {
						if (resultData instanceof AssessInfoGroup) {
							assessGroup = (AssessInfoGroup) resultData;
							try {
								// HQList is keyed by suitcode; a clone is added when absent so the
								// result content and update time can be stored on the cached entry
								// as well as on estateInfo.
								if (Data.getInstance().getHQList().get(estateInfo.getSuitcode()) == null) {
									Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
								}
								if (flag == 1) {
									Data.getInstance().getHQList().get(estateInfo.getSuitcode())
										.setEvaluate_sale_result(assessGroup.getContent());
									Data.getInstance().getHQList().get(estateInfo.getSuitcode())
										.setEvaluate_sale_result_time(assessGroup.updateDate);
									estateInfo.setEvaluate_sale_result(assessGroup.getContent());
								} else {
									Data.getInstance().getHQList().get(estateInfo.getSuitcode())
										.setEvaluate_rent_result(assessGroup.getContent());
									Data.getInstance().getHQList().get(estateInfo.getSuitcode())
										.setEvaluate_rent_result_time(assessGroup.updateDate);
									estateInfo.setEvaluate_rent_result(assessGroup.getContent());
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} 
					}
					else {
						// Uses the sale or rent result string for the current flag; when that is
						// null it falls back to the generic evaluate_result and copies it into the
						// per-flag field.
						String resultContent = null;
						if (flag == 1) {
							resultContent = estateInfo.getEvaluate_sale_result();
							if (resultContent == null) {
								resultContent = estateInfo.getEvaluate_result();
								estateInfo.setEvaluate_sale_result(resultContent);
							}
						} else {
							resultContent = estateInfo.getEvaluate_rent_result();
							if (resultContent == null) {
								resultContent = estateInfo.getEvaluate_result();
								estateInfo.setEvaluate_rent_result(resultContent);
							}
						}
				
						// A null parse result makes the saleInfo check below throw, which the
						// outer catch turns into the failure view.
						assessGroup = (AssessInfoGroup) ParseUtil_Manager.getComdata(resultContent);
						// 历史数据缺少走势图时，在后台线程补取
						if ((assessGroup.saleInfo != null && assessGroup.saleInfo.fytDraw == null && flag == 1)
						|| (assessGroup.leaseInfo != null && assessGroup.leaseInfo.fytDraw == null && flag == 2)) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// Trend query: 5 years of price data within 500, GPS-based
										// when there is no hacode. The gps string is read as
										// "longitude,latitude", so gps[0] is the longitude.
										TrendParam params = new TrendParam();
										final AssessParam param = estateInfo.getTerm();
										params.ha = param.getHacode();
										params.city = param.getCity();
										params.productType = (byte) param.getProptype();
										params.year = 5;
										 String splt = param.getGps();
										 if (!Util.isZeroOrEmpty(splt)) {
											 String[] gps = splt.split(",");
											 if (gps != null && gps.length == 2) {
												 params.longitude = Util.parseFloatSafe(gps[0]);
												 params.latidude = Util.parseFloatSafe(gps[1]);
											 }
										 }
										 params.distance = 500;
										 params.baseType = "price";
										 params.type = Util.isZeroOrEmpty(param.getHacode()) ? 
												 TrendParam.EType.GPS : TrendParam.EType.Normal;
										if (flag == 1) {
											params.flag = 1;
										} else if (flag == 2) {
											params.flag = 2;
										} else {
											params.flag = 0;
										}
			
										// Network call made on this background thread; a failure
										// is printed and leaves fytDraw unset, but the group is
										// still posted back below.
										FytDraw fytDraw = ParseUtil_Manager.queryTrendFromNetwork(params);
										if (flag == 1) {
											assessGroup.saleInfo.fytDraw = fytDraw;
										} else if (flag == 2) {
											assessGroup.leaseInfo.fytDraw = fytDraw;
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									try {
										resultGroup = assessGroup;
										// Message 10086 makes the handler call
										// showAssessResult(resultGroup) on the UI thread, since
										// views must not be touched from this thread.
										handler.sendEmptyMessage(10086);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}}).start();
						}
					}
					
				} else if (resultData instanceof AssessInfoGroup) {
					assessGroup = (AssessInfoGroup) resultData;
					try {
						if (Data.getInstance().getHQList().get(estateInfo.getSuitcode()) == null) {
							Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
						}
						if (flag == 1) {
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setEvaluate_sale_result(assessGroup.getContent());
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setEvaluate_sale_result_time(assessGroup.updateDate);
							estateInfo.setEvaluate_sale_result(assessGroup.getContent());
						} else {
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setEvaluate_rent_result(assessGroup.getContent());
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setEvaluate_rent_result_time(assessGroup.updateDate);
							estateInfo.setEvaluate_rent_result(assessGroup.getContent());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else if (resultData instanceof ExcuteResultData) {
					ExcuteResultData result = (ExcuteResultData) resultData;
					Util.isZeroOrEmpty(result.errMsg);
					showFailure();
					return;
				}
				// Covers a group never set, e.g. a history entry whose parse failed silently.
				if (assessGroup == null) {
					showFailure();
					return;
				} 
				
				noticeView.setVisibility(View.GONE);
				if (flag == 1) {
					assessInfo = assessGroup.saleInfo;
				} else {
					assessInfo = assessGroup.leaseInfo;
				}
				// The valuation is reported back to the server only for a non-history result while
				// online.
				if (!fromHistory && Util.isNetworkAvailable(this)) {
					uploadEvaluate(assessGroup);
				}
				
				noticeImage.setVisibility(View.VISIBLE);
				showAssessDetail(assessInfo);
				estateInfo.setStatus(Constants.EOperationStatus.Succeed);
				// Stored as a float string; the same value is written again into estateInfo and
				// the cache just below.
				if (flag == 1) {
					estateInfo.setSaleprice(salePrice + "");
				} else {
					estateInfo.setRentprice(rentPrice + "");
				}
				try {
					if (Data.getInstance().getHQList().get(estateInfo.getSuitcode()) == null) {
						Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
					}
					// The valuation time is set to now only for results computed in this visit, so
					// a history entry keeps its original time.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(flag == 1){
						if (!historyFlag) {
							estateInfo.setSaletime(format.format(new Date()));
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setSaletime(format.format(new Date()));
						}
						
						estateInfo.setSaleprice(salePrice + "");
						Data.getInstance().getHQList().get(estateInfo.getSuitcode())
							.setSaleprice(salePrice + "");
					}else{
						if (!historyFlag) {
							estateInfo.setRenttime(format.format(new Date()));
							Data.getInstance().getHQList().get(estateInfo.getSuitcode())
								.setRenttime(format.format(new Date()));
						}
						
						estateInfo.setRentprice(rentPrice + "");
						Data.getInstance().getHQList().get(estateInfo.getSuitcode())
							.setRentprice(rentPrice + "");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		} catch(Exception e){
			e.printStackTrace();
			showFailure();
		}

	}

	/**
	 * Full failure state: marks the estate Failed, shows the notice banner and hides the whole
	 * result scroll view.
	 */
	void showFailure(){
		showLoadFailed();
		estateInfo.setStatus(Constants.EOperationStatus.Failed);
		noticeView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		calculateText.setVisibility(View.GONE);
		failedImage.setVisibility(View.VISIBLE);
		failedText.setVisibility(View.VISIBLE);
		failedRegionText.setVisibility(View.GONE);
		failedCityText.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
	}
	
	/**
	 * Null info gives false. For example, sale "0" and rent "2500" sum to 2500 > 0, so the result
	 * is true when the suitcode is set.
	 */
	boolean hasPrice(EstateInfo info){
		if(info == null)
			return false;
		return !Util.isZeroOrEmpty(info.getSuitcode()) && 
				(Util.parseFloatSafe(info.getSaleprice()) + Util.parseFloatSafe(info.getRentprice())) > 0.0f;
	}
	
	/**
	 * Asks for the evaluating log of the report with report status 2. A null response or an empty
	 * list schedules a retry. Otherwise the first entry's dates, assess fields and result string
	 * are copied into estateInfo, and the result is rendered from that stored string.
	 */
	void pollEvaluateLog(final String reportId) {
		
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("buyuid", UserManager.getInstance(this).getCurrentUser().getUserId());
		params.put("matchrand", "MATCHRAND_PLACEHOLDER");
		params.put("flag", flag);
		params.put("ptype", "client"); //来源于客户端
		params.put("usertype", "fjgj");
		params.put("reportstatus", "2");
		params.put("reportid", reportId);
		params.put("suitcode", estateInfo.getSuitcode());
		// A fresh random integer from 0 to 999999 for each request.
		int rand = (int) (Math.random() * 1000000);
		params.put("random", rand);
		Network.sendRequestParsed(params, Network.RequestID.getevaluatinglog,
				new Network.DataCallback() {

					@Override
					public void onData(Object responseData) {
						if (responseData == null) {
							scheduleRetry();
							return;
						}
						HistoryListInfo info = (HistoryListInfo) responseData;
						ArrayList<EstateInfo> historylist = info.getHistorylist();
						// Success only when at least one history entry came back; the first entry
						// is taken as the report.
						if (info != null && historylist != null && historylist.size() >= 1) {
							// Switching to history mode makes showAssessResult(null) parse the
							// string just stored, and showAssessDetail read the assess date copied
							// below.
							fromHistory = true;
							
							EstateInfo reInfo = historylist.get(0);
							
							SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
							// The add time is filled only when the estate has none yet, so an
							// existing time is never replaced.
							if (Util.isNonEmptyValue(reInfo.getAddtime()) 
									&& TextUtils.isEmpty(estateInfo.getAddtime()) ) {
								Date date;
								try {
									date = originFormat.parse(reInfo.getAddtime());
									addTimeText.setText("" + destFormat.format(date));
									estateInfo.setAddtime(reInfo.getAddtime());
								} catch (ParseException e) {
									e.printStackTrace();
								} 
								
							}
							
							estateInfo.setAssessdate(reInfo.getAssessdate());
							estateInfo.setAssessprice(reInfo.getAssessprice());
							estateInfo.setAssesstotal(reInfo.getAssesstotal());
						
							estateInfo.setEvaluate_result(reInfo.getEvaluate_result());
							noticeView.setVisibility(View.GONE);
							if (flag == 1) {
								estateInfo.setEvaluate_sale_result(reInfo.getEvaluate_result());
							} else {
								estateInfo.setEvaluate_rent_result(reInfo.getEvaluate_result());
							}
							showAssessResult(null);
						} else {
							scheduleRetry();
						}
					}
				});
	}

	
	
	/**
	 * Polls once a second and stops on the 120th call, about two minutes of retries, by showing
	 * the failure view. Retries use currentReportId, not the id passed to the first poll.
	 */
	void scheduleRetry() {
		// 每秒轮询一次，最多 120 次
		retryCount++;
		if (retryCount == 120) {
			showFailure();
			return;
		}
		// new Handler() binds to the looper of the calling thread, so the delayed poll runs on
		// that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pollEvaluateLog(currentReportId);
			}
		}, 1000);
	}

	/**
	 * Starts a new valuation for the suitcode: "forsale" or "lease" by flag, report type 1, plus
	 * the user's token. A 2xx reply carries both report ids; the one for the current mode is
	 * recorded and polled until the report is ready.
	 */
	void requestAssess(){
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			
			params.put("suitCode", estateInfo.getSuitcode());
			
			if(flag == 1){
				params.put("flag", "forsale");
			}else {
				params.put("flag", "lease");
			}
			params.put("reporttype", 1);
			params.put("userToken", UserManager.getInstance(this).getCurrentUser().getUserToken());
			Network_Manager.request(params, Network_Manager.RequestID.assess, new Network_Manager.ResultCallback() {
				
				@Override
				public void onResult(int code, Object obj) {
					// Any code outside 200–299 counts as failure; the server's detail text, when
					// present, replaces the failure message.
					if (code < 200 || code > 299) {
						ErrorInfo errorInfo = (ErrorInfo) obj;
						noticeView.setVisibility(View.VISIBLE);
						progressView.setVisibility(View.GONE);
						calculateText.setVisibility(View.GONE);
						failedImage.setVisibility(View.VISIBLE);
						failedText.setVisibility(View.VISIBLE);
						failedRegionText.setVisibility(View.GONE);
						failedCityText.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						
						if (errorInfo != null) {
							failedText.setText(errorInfo.getDetail());
						}
					} else {
						com.manager.analyze.AssessInfo assessInfo = (com.manager.analyze.AssessInfo) obj;
						
						if (flag == 1) {
							currentReportId = assessInfo.getForsaleId();
							pollEvaluateLog(assessInfo.getForsaleId());
						} else {
							pollEvaluateLog(assessInfo.getLeaseId());
							currentReportId = assessInfo.getLeaseId();
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles returning screens. Request 100 with 101 just closes; with 102 it passes 102 on and
	 * closes. 8888 (new publish) records the deal code, price and time on the sale or rent side.
	 * 8889 (edit publish) can clear that side or replace its price. Both mark the estate as
	 * changed through setTransData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101) {
			finish();
		} else if (requestCode == 100 && resultCode == 102) {
			setResult(102);
			finish();
		} else if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
			estateInfo.setTransData(true);
			estateInfo.setFabu(true);
			// A missing "isSale" extra defaults to the sale side.
			boolean isSale = data.getBooleanExtra("isSale", true);
			pendingPrice = data.getStringExtra("price");
			String dealCode = data.getStringExtra("dealCode");
			estateInfo.setTransSale(isSale);
			String fabupriceString = data.getStringExtra("time");
			
			// After publishing, the manage entry disappears, matching the deal-code rule in
			// initViews.
			manageItemLayout.setVisibility(View.GONE);
			
			if(isSale){
				estateInfo.setSaleDealCode(dealCode);
				estateInfo.setSaleFabuPrice(pendingPrice);
				estateInfo.setSaleFaBuTime(fabupriceString);
			} else {
				estateInfo.setRentDealCode(dealCode);
				estateInfo.setRentFabuPrice(pendingPrice);
				estateInfo.setRentFaBuTime(fabupriceString);
			}
		} else if (requestCode == 8889 && resultCode == Activity.RESULT_OK) {
			estateInfo.setTransData(true);
			estateInfo.setFabu(false);
			boolean isSale = data.getBooleanExtra("isSale", true);
			boolean isDelete = data.getBooleanExtra("delete", false);
			boolean update = data.getBooleanExtra("isUpdate", false);
			estateInfo.setTransSale(isSale);
			// Deleting clears the time, price and deal code of that side, so the publish entry
			// offers a new publish again.
			if (isDelete) {
				if (isSale) {
					estateInfo.setSaleFaBuTime(null);
					estateInfo.setSaleFabuPrice(null);
					estateInfo.setSaleDealCode(null);
				} else {
					estateInfo.setRentFaBuTime(null);
					estateInfo.setRentDealCode(null);
					estateInfo.setRentFabuPrice(null);
				}
			}
			
			if (update) {
				String updatePrice = data.getStringExtra("price");
				if (isSale) {
					estateInfo.setSaleFabuPrice(updatePrice);
				} else {
					estateInfo.setRentFabuPrice(updatePrice);
				}
			}
		} 
	}

	/**
	 * Positions match buildShareItems: 0 Weibo, 1 WeChat chat, 2 WeChat moments. The popup is
	 * hidden after any choice, but only when online.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!Util.isNetworkAvailable(EstatePriceDetailActivity.this)) {
				ToastUtil.show(R.string.no_active_network);
				return;
			}
			
			switch (position) {
			case 0:
				shareToWeibo();
				break;
			case 1:
				shareToWeixin(false);
				break;
			case 2:
				shareToWeixin(true);
				break;
			}
			if (sharePopup != null) {
				sharePopup.hide();
			}
		}
	};

	/**
	 * Posts the result content with the total and unit price of the current mode's half to
	 * updatevalog. The reply has the form "code|message"; for example "1|ok" splits into two parts
	 * with code 1, which increments Data's ypgts count.
	 */
	protected void uploadEvaluate(AssessInfoGroup info) {
		RequestParams param = new RequestParams();
		param.put("apiKey", Util.getAppKey());
		param.put("matchrand", "MATCHRAND_PLACEHOLDER");
		param.put("buyuid", user.getUserId());
		param.put("ptype", "client");
		param.put("usertype", "fjgj");
		param.put("suitcode", estateInfo.getSuitcode());
		param.put("reportid", reportId);
		param.put("reportstatus", 2);
		AssessInfo selectedInfo = null;
		if (flag == 1) {
			selectedInfo = info.saleInfo;
		} else {
			selectedInfo = info.leaseInfo;
		}
		param.put("evaluate_result", info.content); // 评估结果
		param.put("evaluate_price", Float.valueOf(selectedInfo.summary.price)); // 评估总价
		param.put("evaluate_unitprice", Float.valueOf(selectedInfo.summary.unitPrice)); // 评估单价
		param.put("updateuid", user.getUserId());
		Network.postRequest(param, Network.RequestID.updatevalog,	new Network.DataCallback() {
				@Override
				public void onData(Object responseData) {
					try {
						String str = (String) responseData;
						str = str.trim();
						if (Util.isZeroOrEmpty(str)) {
							return;
						}
						String[] tmp = str.split("\\|");
						if (tmp != null && tmp.length == 2) {
							int code = Integer.parseInt(tmp[0]);
							if (code == 1) {
								Data.getInstance().setYpgts((Data.getInstance().getYpgts()+1));
							}
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
		});	
	}


	/**
	 * Clears the graphs, fills the price labels and sizes, then adds the histogram, the beta graph
	 * and any trend graphs. A null info does nothing; a zero price shows the failure view before
	 * any graph is added.
	 */
	private void showAssessDetail(AssessInfo assessInfo) {
		if (assessInfo == null) {
			return;
		}
		try {
			// Needed because the result can be rendered twice (once before and once after the
			// trend fetch); without this the graphs would be duplicated.
			if (graphGroup.getChildCount() != 0) {
				graphGroup.removeAllViews();
			}

			realPriceEdit1.setText(assessInfo.realPrice1);
			realPriceEdit2.setText(assessInfo.realPrice2);

			View totalMoneyLayout = findViewById(R.id.layoutTotalMoney);
			totalMoneyLayout.setVisibility(View.VISIBLE);
			TextView noteText = (TextView) totalMoneyLayout.findViewById(R.id.txt_noh);
			TextView titleText = (TextView) totalMoneyLayout.findViewById(R.id.txt_title);
			TextView singleMoneyText = (TextView) totalMoneyLayout.findViewById(R.id.txt_singlemoney);
			totalMoneyText = (TextView) totalMoneyLayout.findViewById(R.id.txt_totalmoney);
			TextView priceUnitText = (TextView) totalMoneyLayout.findViewById(R.id.txt_unit);
			TextView singlePriceTitleText = (TextView) totalMoneyLayout.findViewById(R.id.txt_singlemoney_title);
			TextView tjsxUnitText = (TextView) totalMoneyLayout.findViewById(R.id.tv_tjsx_unit);
			TextView noteText2 = (TextView) totalMoneyLayout.findViewById(R.id.txt_noh2);
			noteText2.setVisibility(View.GONE);
			if (Constants.currentClient == Constants.client.jinzheng) {
				int blue = getResources().getColor(R.color.basic);
				totalMoneyText.setTextColor(blue);
				priceUnitText.setTextColor(blue);
				singleMoneyText.setTextColor(blue);
				singlePriceTitleText.setTextColor(blue);
				tjsxValueText.setTextColor(blue);
				tjsxUnitText.setTextColor(blue);
			}

			// History order: the estate's assessdate, then the sale or rent result time; when
			// still null, the current time as "yyyy-MM-dd HH:mm".
			if (fromHistory) {
				assessDate = estateInfo.getAssessdate();
				if (assessDate == null) {
					if (flag == 1) {
						assessDate = estateInfo.getEvaluate_sale_result_time();
					} else {
						assessDate = estateInfo.getEvaluate_rent_result_time();
					}
					
				}
			}
			if (assessDate == null) {
				assessDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			}
			noteText.setText("评估时间：" + assessDate);

			noteText.setVisibility(View.GONE);
			if (flag == 1) {// 出售
				titleText.setText("总价");

				if (assessInfo.summary != null) {
					// A positive distance reveals the tip link, which shows "仅供参考" when tapped.
					if (assessInfo.summary.distance > 0){
						tipText.setVisibility(View.VISIBLE);
						
					}

					salePrice = assessInfo.summary.price;
					if (salePrice == 0) {
						showFailure();
						return;
					}
					
					
					// Total in units of 10,000 rounded to the nearest integer, e.g. 2,345,678 →
					// 234.5678 → "235"; it becomes the price field hint and the objection page's
					// value.
					wanPriceText = Math.round((assessInfo.summary.price / 10000)) + "";
					priceEdit.setHint(wanPriceText + "");
					totalMoneyText.setText(Util.formatAmountDouble(assessInfo.summary.price));
					totalPriceText = Util.formatAmountDouble(assessInfo.summary.price);
					priceUnit = "元";
					// Font size shrinks as the formatted total grows: more than 10 characters gets
					// 20sp, 8–10 get 24sp, 7 gets 34sp, 6 gets 31sp, 5 gets 45sp, 4 gets 50sp, and
					// 3 or fewer keep the layout size. A 9-character total gets 24sp.
					int toatlMoeny = totalMoneyText.getText().toString().length();
					if (toatlMoeny > 10) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					} else if (toatlMoeny > 7) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else if (toatlMoeny > 6) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
					} else if (toatlMoeny > 5) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
					} else if (toatlMoeny > 4) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
					} else if (toatlMoeny > 3) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
					}

					singleMoneyText.setText(Util.formatAmountDouble(assessInfo.summary.unitPrice));
					unitPriceText = Util.formatAmountDouble(assessInfo.summary.unitPrice);
					unitLabel = "元/m\u00B2";
				} else {
					totalMoneyText.setText("--");
					singleMoneyText.setText("--");
				}
				priceUnitText.setText("元");
			} else { // 出租
				titleText.setText("租金");

				if (assessInfo.summary != null) {
					rentPrice = assessInfo.summary.price;
					if (rentPrice == 0) {
						showFailure();
						return;
					}
					yuanPriceText = Util.formatAmountDouble(assessInfo.summary.price);
					priceEdit.setHint(yuanPriceText + "");
					totalMoneyText.setText(""+ Util.formatAmountDouble(assessInfo.summary.price));
					totalPriceText = "" + Util.formatAmountDouble(assessInfo.summary.price);
					// Raw float text of the rent, unlike the formatted totalPriceText.
					rentPriceText = "" + assessInfo.summary.price;
					
					priceUnit = "元/月";
					int totalMoeny = totalMoneyText.getText().toString().length();
					if (totalMoeny > 10) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					} else if (totalMoeny > 7) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else if (totalMoeny > 6) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
					} else if (totalMoeny > 5) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
					} else if (totalMoeny > 4) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
					} else if (totalMoeny > 3) {
						totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
					}

					// 月租金 × 12 个月 × 20 年
					String tjsxPrice = "";
					float price = assessInfo.summary.price * 12 * 20;
					if (price >= 10000) {
						tjsxPrice = Util.formatAmount((double) price);
					} else if (price >= 100) {
						tjsxPrice = Util.formatAmount((double) price);
					} else {
						tjsxLayout.setVisibility(View.GONE);
						tjsxNoteText.setVisibility(View.GONE);
					}

					tjsxValueText.setText(tjsxPrice);
					
					unitPriceText = Util.formatAmountDouble(assessInfo.summary.unitPrice);
				} 
				
				// Set in rent mode even when the summary is missing.
				unitLabel = "元/月/㎡";

				priceUnitText.setText("元/月");
			}

			// 绘图
			if (assessInfo.bar != null) {
				GraphItemView histogramView = graphGroup.addGraphItem(assessInfo.bar);
				if (histogramView != null) {
					if (flag == 1) {
						histogramView.setTitle(getString(R.string.titleSaleDistributeStructor));
					} else {
						histogramView.setTitle(getString(R.string.titleLeaseDistributeStructor));
					}
					HistogramBarView bar = (HistogramBarView) histogramView;
					if (assessInfo.summary != null) {
						bar.setPriceValues(assessInfo.summary.price, assessInfo.summary.unitPrice,
								assessInfo.summary.unitPrice_max, assessInfo.summary.unitPrice_min);
					}
				}
			}

			
			// The beta and trend graphs are drawn only for clients other than lvdi; the beta data
			// is sorted before it is added.
			if (Constants.currentClient != Constants.client.lvdi) {
				
				assessInfo.beta.sort();
				GraphItemView betaView = graphGroup.addGraphItem(assessInfo.beta);
				if (flag == 1) {
					betaView.setTitle(getString(R.string.titleSaleBeta));
				} else {
					betaView.setTitle(getString(R.string.titleLeaseBeta));
				}
				((BetaGraphView) betaView).setProductType(productType);
				TextView noticeText = (TextView) findViewById(R.id.trend_note);
				if (assessInfo.fytDraw != null && assessInfo.fytDraw.sections != null) {
					if (!assessInfo.fytDraw.isEmpty()) {
						Vector<FytDrawSection> vsections = assessInfo.fytDraw.sections;
						
						String titleString = null;
						// Title by product type: 11 uses the residential texts, 22 the shop texts
						// and any other the property texts; isHAAround picks the 1000-metre
						// surrounding wording.
						if (assessInfo.fytDraw.producttype == 11) {
							titleString = assessInfo.fytDraw.isHAAround ? 
									"小区附近1000米住宅行情走势" : "同小区住宅行情走势";
						} else if (assessInfo.fytDraw.producttype == 22) {
							titleString = assessInfo.fytDraw.isHAAround ? 
									"附近1000米商铺房产行情走势" : "附近商铺房产行情走势";
						} else {
							titleString = assessInfo.fytDraw.isHAAround ? 
									"附近物业1000米行情走势" : "同物业行情走势";
						}
						boolean hasContent = false;
						FytDrawPoly poly = null;
						// Each section adds at most one polygon graph, built from the last
						// FytDrawPoly among its items; the note text shows only if some section
						// produced one.
						for (FytDrawSection s : vsections) {
							poly = null;
							int count = s.count();
							if (s.count() != 0) {
								for (int i = 0; i < count; i++) {
									XmlStorable store = s.getItemAt(i);
									if (store instanceof FytDrawPoly) {
										poly = (FytDrawPoly) store;
									} 
								}
								if (poly != null) {
									GraphItemView pview = graphGroup.addGraphItem(poly);
									PolygonView pv = (PolygonView) pview;
									// At least 13 slots are laid out, so a 6-point poly keeps the
									// spacing of 13 points while a 20-point poly uses 20.
									pv.setLastValidPointCount(Math.max(poly.count(), 13)); // 调整因数据少而间隔宽
									pv.setHorizontalSampleDistance(10);
									pv.setClipRange(2, 0);
									if (pview != null) {
										if (flag == 1) {
											pview.setTitle(getString(R.string.titleSaleTrend));
										} else {
											pview.setTitle(getString(R.string.titleLeaseTrend));
										}
									}
									noticeText.setText(titleString);
									noticeText.setVisibility(View.VISIBLE);
									hasContent = true;
								}
							}
						}
						if (!hasContent) {
							noticeText.setVisibility(View.GONE);
						}
							
					}
				}
				
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts all three opinion buttons back to the unselected background before one is highlighted.
	 */
	void resetOpinionButtons() {
		draftButton.setBackgroundResource(R.drawable.selector_bg_lightgray);
		landButton.setBackgroundResource(R.drawable.selector_bg_lightgray);
		otherButton.setBackgroundResource(R.drawable.selector_bg_lightgray);
	}

	/**
	 * type 2 adds a loan application with price and years through addapplylog; type 0 deletes the
	 * estate and type 1 adds it to management, both through updatesuit. The cycle and price are
	 * written to estateInfo before anything else. Every network callback dismisses the given
	 * dialog.
	 */
	protected void submitMortgage(final ProgressDialog dialog, final int type,
			double price, int cycle) {
		try {
			
			String uid = user.getUserId();
			String suitCode = estateInfo.getSuitcode();
			estateInfo.setMgtcycle(cycle + "");
			estateInfo.setMortgage(price + "");
			if (Util.isZeroOrEmpty(uid) || Util.isZeroOrEmpty(suitCode)) {
				return;
			}
			RequestParams request = new RequestParams();
			request.put("apiKey", Util.getAppKey());
			request.put("suitcode", suitCode);
			if (type == 2) {
				request.put("uid", uid);
				request.put("loanprice", Double.valueOf(price));
				request.put("loanyears", cycle);
				Network.sendRequestParsed(request, Network.RequestID.addapplylog, new Network.DataCallback() {

							@Override
							public void onData(Object responseData) {
								
								ResultInfo info = (ResultInfo) responseData;
								// Any non-null status counts as success: the server text is shown,
								// the estate is marked managed and the page closes.
								if (info != null && info.getStatus() != null) {
									if (!Util.isZeroOrEmpty(info.getDataInfo())) {
										ToastUtil.show(info.getDataInfo());
									}
									estateInfo.setMgtflag("1");
									dialog.dismiss();
									finish();
								} else {
									ToastUtil.show("添加失败");
									dialog.dismiss();
								}

							}
						});
			} else {
				request.put("updateuid", uid);
				request.put("ptype", "client");
				request.put("usertype", "fjgj");
				if (type == 0) { // 删除房产
					request.put("delflag", 1);
				} else if (type == 1) {
					request.put("mgtflag", 1);
					request.put("mgtuid", uid);
				}

				Network.sendRequestParsed(request, Network.RequestID.updatesuit, new Network.DataCallback() {
							@Override
							public void onData(Object responseData) {
								
								boolean isAdded = false;
								String text = (String) responseData;
								if (text != null) {
									text = text.trim();
									String[] splited = text.split("\\|");
									// Success only for a reply of exactly two parts whose first is
									// "1", e.g. "1|ok"; "0|..." or a null reply fall through to
									// the failure toasts.
									if (splited != null && splited.length == 2
											&& "1".equalsIgnoreCase(splited[0])) {
										isAdded = true;
									}
								}
								
								if (isAdded) {
									if (type == 0) {
										// Result 1 tells the caller the estate was deleted; result
										// 2 below returns the updated estate marked as managed.
										EstatePriceDetailActivity.this.setResult(1);
									} else {
										estateInfo.setMgtflag("1");
										Intent intent = new Intent()
												.putExtra("estateInfo", estateInfo);
										setResult(2, intent);

										ToastUtil.show("已成功加入资产管理");

										manageItemLayout.setVisibility(View.GONE);
									}
								} else {
									if (type == 0) {
										ToastUtil.show("删除房产失败");
									} else {
										if (Constants.currentClient == Constants.client.lvdi) {
											ToastUtil.show("申请审批失败");
										} else {
											ToastUtil.show("加入资产管理失败，请重新尝试。");
										}
										
									}
								}
								dialog.dismiss();
							}
						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Other clients submit a management request at once with price 0 and cycle 0 behind a
	 * cancelable spinner. The lvdi client first collects loan years and amount in FactorDialog.
	 */
	private void showManageDialog() {
		if (Constants.currentClient != Constants.client.lvdi) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle("请稍候");
			dialog.setMessage("正在进入资产管理");
			submitMortgage(dialog, 1, 0, 0);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			return;
		}
		final FactorDialog dialog = new FactorDialog(this);

		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isNetworkAvailable(EstatePriceDetailActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				
				// The years must parse as an integer from 1 to 36; anything else, including empty
				// text, shows the range message.
				String yearText = yearsEdit.getText().toString();
				boolean isCycleOk = false;
				int cycle = 0;
				try {
					cycle = Integer.parseInt(yearText);
					isCycleOk = cycle > 0 && cycle <= 36;
				} catch (Exception ex) {
					isCycleOk = false;
					ex.printStackTrace();
				}
				if (!isCycleOk) {
					ToastUtil.show("请输入大于0小于等于36的整数");
					return;
				}
				String priceText = priceInputEdit.getText().toString();
				if (Util.isZeroOrEmpty(priceText)) {
					if (Constants.currentClient != Constants.client.lvdi) {
						Toast.makeText(EstatePriceDetailActivity.this, "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EstatePriceDetailActivity.this, "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// The amount is rounded half-up to two decimals, e.g. 123.455 → 123.46; for the
				// lvdi client any positive amount passes.
				double price = Double.parseDouble(priceText);
				BigDecimal bigDecimal = BigDecimal.valueOf(price).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				double dPrice = bigDecimal.doubleValue();
				boolean isPriceOk = false;
				if (Constants.currentClient != Constants.client.lvdi) {
					isPriceOk = dPrice >= 0.5 * dPrice && dPrice <= 1.5 * dPrice;
				} else {
					isPriceOk = dPrice > 0 && dPrice <= 1.5 * dPrice;
				}
				if (!isPriceOk) {
					if (Constants.currentClient != Constants.client.lvdi) {
						Toast.makeText(EstatePriceDetailActivity.this, "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EstatePriceDetailActivity.this, "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// Non-cancelable here, so the spinner stays until submitMortgage's callback
				// dismisses it.
				final ProgressDialog dialog = new ProgressDialog(EstatePriceDetailActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("请稍候");
				if (Constants.currentClient == Constants.client.lvdi) {
					dialog.setMessage("正在申请审批");
				} else {
					dialog.setMessage("正在进入资产管理");
				}
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				if (Constants.currentClient == Constants.client.lvdi) {
					dialog.setMessage("正在申请审批");
					submitMortgage(dialog, 2, dPrice, cycle);
				} else {
					dialog.setMessage("正在进入资产管理");
					submitMortgage(dialog, 1, dPrice, cycle);
				}
			}
		});

		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Inner dialog, so it fills the activity's yearsEdit, priceInputEdit and button fields. Its
	 * setContentView overrides do nothing; only initDialog's super call installs the layout, and
	 * listeners work only after the constructor has run initDialog.
	 */
	class FactorDialog extends Dialog {

		public FactorDialog(Context context) {
			super(context);
			if (Constants.currentClient == Constants.client.lvdi) {
				setTitle("审批要素");
			} else {
				setTitle("管理要素");
			}
			initDialog();
		}

		@Override
		public void setContentView(View view, ViewGroup.LayoutParams params) {
			
		}

		@Override
		public void setContentView(View view) {
			
		}

		@Override
		public void setContentView(int layoutResID) {
			
		}

		public void setOnPositiveListener(View.OnClickListener listener) {
			positiveButton.setOnClickListener(listener);
		}

		public void setOnNegativeListener(View.OnClickListener listener) {
			negativeButton.setOnClickListener(listener);
		}

		private void initDialog() {
			View view = getLayoutInflater().inflate(R.layout.dialog_manage_m, null);
			yearsEdit = (EditText) view.findViewById(R.id.et_loan_years);
			priceInputEdit = (EditText) view.findViewById(R.id.et_loan_price);
			positiveButton = (Button) view.findViewById(R.id.btn_positive);
			negativeButton = (Button) view.findViewById(R.id.btn_negative);
			super.setContentView(view);
		}
	}

	/**
	 * Back goes through the same exit as the back button so the caller still receives the estate.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Refuses to share while no result exists and the histogram is still active. It starts a
	 * capture of the graph group to getSharePath only when none is in progress; the capture
	 * callbacks drive the rest.
	 */
	private void startShare() {
		if (assessGroup == null && graphGroup.hasActiveHistogram()) {
			Toast.makeText(this, getString(R.string.loaddingViewPleaseWait), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (snipper == null) {
			snipper = new ViewSnipper();
			snipper.startCapture(graphHelper, this, getSharePath(), this);
		}
	}

	/**
	 * Joins the temp graphics folder and the snipper key, adding a "/" only when the folder lacks
	 * one, then appends ".jpeg"; the capture writes this file and both share paths read it back.
	 */
	private String getSharePath() {
		String pathName= Data.getInstance().tempFloderGraphis;
		int lastPathCharIndex = pathName.lastIndexOf("/");
		if (lastPathCharIndex != pathName.length() - 1) {
			pathName = pathName + "/" + getSnipperKey();
		}else{
			pathName = pathName + getSnipperKey();
		}
		pathName = pathName + ".jpeg";
		return pathName;
	}


	/**
	 * Called on message 1 and in onResume. NotRun, Running or a null status wait; Success opens
	 * the share popup and then clears; Failed only clears.
	 */
	private void checkShareResult() {
		try {
			if (snipper == null) {
				return;
			}
			ViewSnipper.EStatus status = snipper.getStatus();
			if (status == null) {
				return;
			}
			if (status == ViewSnipper.EStatus.NotRun) {
				return;
			}
			if (status == ViewSnipper.EStatus.Running) {
				return;
			}
			if (status == ViewSnipper.EStatus.Success) {
				showSharePopup();

				clearSnipper();
				return;
			}
			if (status == ViewSnipper.EStatus.Failed) {
				clearSnipper();
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up today's snipper in memoryCache; when found, it is detached, cancelled and removed.
	 * In both cases the snipper field ends up null, so the next share can start a new capture.
	 */
	private void clearSnipper() {
		try {
			
			final String snipperKey = getSnipperKey();
			snipper = (ViewSnipper) memoryCache.get(snipperKey);
			if (snipper != null) {
				snipper.setListener(null);
				snipper.cancel();
				snipper = null;
				memoryCache.remove(snipperKey);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Created on the main thread with the activity, so messages posted from capture callbacks or
	 * the trend thread are handled on the UI thread: 1 checks the capture, 10086 redraws with the
	 * fetched trend.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				checkShareResult();
				break;
			case 10086:
				// 后台补取走势图完成
				showAssessResult(resultGroup);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Id of the report being polled or shown; retries and the objection page read it.
	 */
	private String currentReportId;

	@Override
	public void onPause() {
		super.onPause();
		// Page-level analytics: the page name is closed here and opened again in onResume.
		MobclickAgent.onPageEnd("评估结果页");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评估结果页");
		MobclickAgent.onResume(this);
		// A capture stored under today's key is picked up again, the listener reattached and its
		// status checked, so a capture that finished while paused still opens the popup.
		final String snipperKey = getSnipperKey();
		ViewSnipper cachedSnipper = (ViewSnipper) memoryCache.get(snipperKey);
		if (cachedSnipper != null) {
			snipper = cachedSnipper;
		}
		if (snipper != null) {
			snipper.setListener(this);
			checkShareResult();
		}
	}

	/**
	 * The haname when the estate has a hacode, otherwise the location falling back to the haname;
	 * used as the share hashtag.
	 */
	public String getAddressName() {
		if (!Util.isZeroOrEmpty(estateInfo.getTerm().getHacode())) {
			return estateInfo.getTerm().getHaname();
		} else {
			String str = estateInfo.getTerm().getLocation();
			if (Util.isZeroOrEmpty(str)) {
				str = estateInfo.getTerm().getHaname();
			}
			return str;
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0 is a successful share, 1 cancelled and 2 failed, the failure toast adding the
		// SDK's message; other codes are ignored.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
				Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Needs WeChat installed and the captured image file present. It sends the image by path with
	 * a 150×150 PNG thumbnail and a hashtag title. isSpecialMode picks the moments timeline
	 * instead of a chat.
	 */
	protected void shareToWeixin(boolean isSpecialMode) {
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.show("请先安装微信客户端");
			return;
		}
		
		Util.sampleCount = 3;

		String path = getSharePath();
		File f = new File(path);
		if (!f.exists()) {
			Toast.makeText(this, "分享内容不存在" + " path = " + path, Toast.LENGTH_LONG).show();
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		Bitmap bmp = BitmapFactory.decodeFile(path);
		
		// Scaled to exactly 150×150 without keeping the aspect ratio; the full bitmap is recycled
		// right after, and the thumbnail is recycled inside compressBitmap.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = compressBitmap(thumbBmp, true);
		
		StringBuffer sb = new StringBuffer();
		String addressNameText = getAddressName();
		if (addressNameText != null && addressNameText.length() != 0) {
            sb.append("#" + addressNameText + "#");
        }
		sb.append(getString(R.string.assistPart1));
		sb.append("#" + getString(R.string.app_name) + "#,");
		sb.append(getString(R.string.houseKeeperWeb));
		msg.title = sb.toString();
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isSpecialMode ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
	}

	private String buildTransaction(String type) {
		// A type prefix followed by the current milliseconds, e.g. "img" plus the time; a null
		// type gives just the milliseconds.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Encodes as PNG, which ignores the quality of 100. When shouldRecycle is true the caller must
	 * not use the bitmap afterwards.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, boolean shouldRecycle) {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
		if (shouldRecycle) {
			bitmap.recycle();
		}
		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		try {
			localByteArrayOutputStream.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return arrayOfByte;
	}

	protected void shareToWeibo() {
		if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // Weibo clients reporting API level 10351 or higher get text plus image in one
            // message; older ones get the single-object message.
            if (supportApi >= 10351) {
            	sendWeiboMultiMessage();
            } else {
            	sendWeiboMessage();
            }
        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
	}

	/**
     * 微博客户端支持的 API 低于 10351 时，只能分享单条消息。
     */
	private void sendWeiboMessage() {
		// A single message holds one media object; the image object assigned last is the one sent.
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = buildTextObject();
		weiboMessage.mediaObject = buildImageObject();
				
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		this.weiboApi.sendRequest(this, request);
	}
	
	/**
     * 初始化分享图片对象
     */
    private ImageObject buildImageObject() {
        // Decodes the captured file at full size for the Weibo image.
        ImageObject imageObject = new ImageObject();

        String path = getSharePath();
        Bitmap bmp = BitmapFactory.decodeFile(path);
        imageObject.setImageObject(bmp);
        return imageObject;
    }
    
    /**
     * The share text: "#address#" when an address exists, then the assist text, "#app name#," and
     * the web text.
     */
    private TextObject buildTextObject() {
    	TextObject textObject = new TextObject();
        StringBuffer sb = new StringBuffer();
        String addressNameText = getAddressName();
        if (addressNameText != null && addressNameText.length() != 0) {
            sb.append("#" + getAddressName() + "#");
        }
        sb.append(getString(R.string.assistPart1));
        sb.append("#" + getString(R.string.app_name) + "#,");
        sb.append(getString(R.string.houseKeeperWeb));
        textObject.text = sb.toString();
        
        return textObject;
    }

	private void sendWeiboMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject();
        weiboMessage.imageObject = buildImageObject();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }
	
	/**
	 * Created once and reused; later calls only show it again at the bottom of the root layout.
	 */
	private void showSharePopup() {
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(this, buildShareItems());
			sharePopup.setOnItemClickListener(itemClickListener);
		}
		sharePopup.showAt(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds one map per share target in array order, with the icon under "item_image" and the
	 * label under "item_text".
	 */
	private static List<HashMap<String, Object>> buildShareItems() {
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int index = 0; index < shareNames.length; ++index) {
			HashMap<String, Object> item = new HashMap<String, Object>(2);
			item.put("item_image", shareIcons[index]);
			item.put("item_text", shareNames[index]);
			items.add(item);
		}
		return items;
	}

	@Override
	public void onCaptureSuccess(View view, Bitmap bitmap, String path) {
		// The image is already saved at the path, so the in-memory bitmap is recycled; the share
		// code decodes the file again later.
		bitmap.recycle();
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onCaptureStart(View view) {
		// All three callbacks only post message 1, so the status check always runs on the
		// handler's thread; at start it sees Running and waits.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onCaptureFailed(View view, Exception exception) {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Key shaped "EstatePriceSnipper_<suitcode>_<flag>_<date>", so capture files and cache entries
	 * are per estate, per mode and per day.
	 */
	private String getSnipperKey() {
		if (estateInfo != null) {
			return "EstatePriceSnipper_" + estateInfo.getSuitcode() + "_" + flag + "_" + getDateKey();
		} 

		return "EstatePriceSnipper_" + flag + "_" + getDateKey();
	}

	/**
	 * Year, month and day joined without padding, so month 1 day 12 and month 11 day 2 both end in
	 * "112".
	 */
	private String getDateKey() {
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
		return sb.toString();
	}
	
	
	
	/**
	 * Dispatches clicks by view id after the base class handles the click; any exception is
	 * printed.
	 */
	@Override
	public void onClick(View view) {
		try {
			super.onClick(view);
			int id = view.getId();
			// With no deal code for the current mode, FabuActivity creates a publish (request
			// 8888); otherwise EditReleaseActivity edits it (request 8889). Both results come back
			// to onActivityResult.
			if (id == R.id.ll_push) {
				String rentPushId = estateInfo.getRentDealCode();
				String salePushId = estateInfo.getSaleDealCode();
				Intent intent;
				if (flag == 1) {
					// 如果之前有保存的出售发布id
					if (TextUtils.isEmpty(salePushId)) {
						intent = new Intent(this, FabuActivity.class);
						intent.putExtra("estateInfo", estateInfo);
						startActivityForResult(intent, 8888);
					} else {
						intent = new Intent(this, EditReleaseActivity.class);
						intent.putExtra("isSale", true);
						intent.putExtra("estateInfo", estateInfo);
						startActivityForResult(intent, 8889);
					}
				} else {
					if (TextUtils.isEmpty(rentPushId)) {
						intent = new Intent(this, FabuActivity.class);
						intent.putExtra("isMarketHouse", false);
						intent.putExtra("estateInfo", estateInfo);
						startActivityForResult(intent, 8888);
					} else {
						intent = new Intent(this, EditReleaseActivity.class);
						intent.putExtra("isSale", false);
						intent.putExtra("estateInfo", estateInfo);
						startActivityForResult(intent, 8889);
					}
				}
				
			}else if (id == R.id.rl_manage 
					|| id == R.id.tv_manage) { // 管理按钮
				if(!Util.isNetworkAvailable(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				showManageDialog();
				MobclickAgent.onEvent(this, "jiaruzichanguanli");
			} else if (id == R.id.rl_xiangsianli) { //相似案例
				Intent intent = new Intent();
				intent.setClass(this, EstateCompareActivity.class);
				// assessInfo is null until a result has been rendered.
				intent.putExtra("info", assessInfo);  
				
				startActivity(intent);
			} else if (id == R.id.ll_back) {
				finishWithResult();
			} else if (id == R.id.ll_trend) {
				if(!Util.isNetworkAvailable(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				
				// Without a hacode, a GPS-based trend page opens only when the estate has gps
				// text, latitude taken from gps[1] and longitude from gps[0]. With a hacode, the
				// housing detail page opens, and the housing flag ends as flag-1 after both
				// assignments.
				AssessParam params = estateInfo.getTerm();
				if (Util.isZeroOrEmpty(params.getHacode())) {
					BasicInfo info = new BasicInfo();
					info.setProducttype(productType);
					info.setCityCode(params.getCity());
					if (flag == 1) {
						info.setPricetype(2);
					} else {
						info.setPricetype(1);
					}
					info.setHousingflag(flag-1);
					info.setHaFJlocation(params.getGps());
					
					String splt = params.getGps();
					if (Util.isNonEmptyValue(splt)) {
						String[] gps = splt.split(",");
						if (gps != null && gps.length == 2) {
							info.setLatitude(Util.parseDoubleTrimmed(gps[1]));
							info.setLongitude(Util.parseDoubleTrimmed(gps[0]));
						}
						Intent intent = new Intent(this, TrendActivity.class);
						intent.putExtra("info", info);
						intent.putExtra("isFromSearch", true);
						startActivity(intent);
					}
				} else {
					BasicInfo info = new BasicInfo();
					info.setHaid(params.getHacode());
					info.setProducttype(params.getProptype());
					info.setCityCode(params.getCity());
					if (flag == 1) {
						info.setPricetype(2);
						info.setHousingflag(0);
					} else {
						info.setPricetype(1);
						info.setHousingflag(1);
					}
					info.setHousingflag(flag-1);
					info.setHaname(params.getHaname());
					info.setHaFJlocation(params.getGps());
					Intent intent = new Intent(this, HousingInfoDetailActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
				
			} else if (id == R.id.rl_gujiayiyi) {
				Intent intent = new Intent(this,
						EvaluateObjectionActivity.class);
				intent.putExtra("suitCode", estateInfo.getSuitcode());
				intent.putExtra("wanyuan", wanPriceText);
				intent.putExtra("yuan", yuanPriceText);
				intent.putExtra("reportid", currentReportId);
				intent.putExtra("flag", flag);
				startActivity(intent);

			} else if (id == R.id.btnpiangao) {
					selectedOpinionType = 1;
					resetOpinionButtons();
					if (Constants.currentClient == Constants.client.lvdi) {
						draftButton.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
					} else if (Constants.currentClient == Constants.client.jinzheng) {
						draftButton.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
					} else {
						draftButton.setBackgroundResource(R.drawable.btn_yiyi_press);
					}
			} else if (id == R.id.btnpiandi) {
					selectedOpinionType = 2;
					resetOpinionButtons();
					if (Constants.currentClient == Constants.client.lvdi) {
						landButton.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
					} else if (Constants.currentClient == Constants.client.jinzheng) {
						landButton.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
					} else {
						landButton.setBackgroundResource(R.drawable.btn_yiyi_press);
					}

			} else if (id == R.id.btnqita) {
					selectedOpinionType = 3;
					resetOpinionButtons();
					if (Constants.currentClient == Constants.client.lvdi) {
						otherButton.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
					} else if (Constants.currentClient == Constants.client.jinzheng) {
						otherButton.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
					} else {
						otherButton.setBackgroundResource(R.drawable.btn_yiyi_press);
					}

			} else if (id == R.id.rl_share) {
					startShare();

			} else if (id == R.id.iv_tip) {
					ToastUtil.show("仅供参考");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Coming from adding an estate, it opens EstateInfoActivity with the estate and closes.
	 * Otherwise it returns result 101 with the estate and "hasChanged" set from isTransData, which
	 * the publish results turn on.
	 */
	private void finishWithResult() {
		if (fromAddEstate) { // 在新增房产过来的
			Intent intent = new Intent(this, EstateInfoActivity.class);
			intent.putExtra("estateInfo", estateInfo);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent();
			intent.putExtra("estateInfo", estateInfo);
			intent.putExtra("hasChanged", estateInfo.isTransData());
			setResult(101, intent);
		}
		finish();
	}
}
