/*
 * Shows the detail screen for one housing entry passed in the intent extra "info": a detail block,
 * several price trend charts and a photo upload. onCreate binds the views, builds empty charts,
 * then calls loadHaDetail and loadData. loadData starts a chain in requestDrawSections: each
 * parsed response goes to updatePointByPhotoData, which draws it through updateTrendLine and
 * addTrendChart and requests the next tag (30, 31, 34, 36, then 30 again in text-only mode). Both
 * fetches cache parsed results in ACache under the URL plus the unsigned parameters. The
 * requestTime counter discards replies from a chain that a refresh or tab click has replaced.
 */
package com.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;
import cn.ixrelia.creprice.tmp.DetailImgEntity;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import com.lib.parse.TrendMapParser;
import com.lib.parser.HaDetailCache;
import com.lib.parse.HousingInfoDetailParser;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.ToastUtil;
import com.lib.view.ProgressView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.adapter.HousingAdapter;
import com.manager.view.AdView;
import com.manager.widget.HousingTrendingSeriesDatasetFactory;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Registers itself as the click listener for most tabs and rows; onClick hands every click to
 * BasicActivity.onClick before its own dispatch.
 */
public class HousingInfoDetailActivity extends BasicActivity{
	private static String sDefaultText = "";
	private static Context sAppContext;
	private ImageView ivAllPrice,ivDis,ivDisAll,ivDuibi;
	private LinearLayout llDuibi;
	/**
	 * drawSectionParser  接口对象
	 * */
	private TrendMapParser drawSectionParser;
	/**
	 * Each renderer and dataset with the same suffix makes a pair. initCharts replaces every pair,
	 * and attachCharts wraps each pair in the chart view of the same suffix, so the three fields
	 * must always be rebuilt together.
	 */
	private XYMultipleSeriesRenderer renderOneMon,renderTwoMon,renderThreeMon,renderTwo,renderThree,renderThreeAll;
	private XYMultipleSeriesDataset datasetOneMon,datasetTwoMon,datasetThreeMon,datasetTwo,datasetThree,datasetThreeAll;
	private GraphicalView chartOneMon,chartTwoMon,chartThreeMon,chartTwo,chartThree,chartThreeAll;
	private RelativeLayout rlOne;
	private RelativeLayout rlOneMon;
	private RelativeLayout rlOneMonNew;
	private RelativeLayout rlTwo,rlThree,rlThreeAll;
	protected HaDetailCache haDetailCache;
	private TextView tvDistance,tvMoreData;
	private ImageView ivDistance;
	private String[] currentTabLabels;
	private BaseAdapter listAdapter;
	private boolean dataLoaded;
	private TextView tvOnePrice;
	private TextView tvTitle;
	private SwipeRefreshLayout swipeRefresh;
	private TextView tvDisNoData,tvDisNoDataAll,tvAllNoData;
	private LinearLayout llAllPrice,llDis,llDisAll,llAllPriceTitle,llDisTitle,llDisTitleAll;
	private LinearLayout llFunction;
	private TextView tvFunction;
	private ImageView ivFunction;
	private TextView tvDis,tvDisAll;
	private LinearLayout llSaleRent;
	private TextView tvSaleRent;
	private ImageView ivSaleRent;
	private LinearLayout llTrend,llNoData;
	protected String chartTitle;
	private TextView tvZujin;
	private LinearLayout llPriceZujin,llPriceErshoufang;
	private TextView tvZanwushuju;
	private TextView tvLpxq;
	private LinearLayout llType,llPtype,llSale,llBtype;
	private TextView tvPtype,tvSale,tvBtype;
	private RelativeLayout rlLocation;
	private String photoCacheDir;
	private TextView tvFj,tvEsf,tvXf,tvZz,tvSp,tvBg,tvFangjia;
	private View vFj,vEsf,vXf;
	public View viewBuy;
	private HousingInfoDetailParser haParser;
	private HousingAdapter housingAdapter;
	private TextView tvTime,tvTimeNew,tvDistrict,tvAvPrice,tvAvPriceNew,tvAvPriceUnit,tvAvPriceUnitNew,tvTrend,tvNoData;
	private AdView adView;
	private ProgressView progressView;
	private LinearLayout llMom;
	private ImageView ivOnePrice;
	/**
	 * Replaced in onCreate by the intent extra. Its pricetype, housingflag and producttype are
	 * changed as the chart chain advances and on tab clicks, and requestDrawSections reads them
	 * when it builds each request, so their values at call time pick the endpoint and the
	 * parameters.
	 */
	private BasicInfo haInfo = new BasicInfo();
	/** local array list to hold information of Detail photos */
	private ArrayList<DetailImgEntity> photoList = new ArrayList<>();
	/**
	 * Stays null until applyHaDetail receives a non-empty list; the tv_districk click checks it to
	 * tell whether the detail has loaded.
	 */
	private DetailHaEntity haDetail = null;
	private boolean hasImages = false;
	private boolean initialFlag = true;
	private boolean pendingFlag = false;
	private boolean updatingFlag = false;
	private int tabCount = 3;
	private String[] tabLabelsFunction = {"","",""};
	private String[] saleRentTab = {"",""};
	private String[] tabLabelsLoupan = {"",""};
	private int tabCursor = 0;
	/**
	 * Gates the chart chain in loadData, which clears it after one run; tab clicks set it again
	 * before calling loadData.
	 */
	private boolean isNeedRefresh = false;
	private boolean isAddHouse = false;
	private boolean isShowTrend = true;
	private String location="";
	/**
	 * Index of the visible comparison container, 0 for rlOne, 1 for rlOneMon and 2 for
	 * rlOneMonNew; onClick cycles it and resetChartFlag returns it to 0.
	 */
	private int selectedChart = 0;
	private boolean hasSale = false;
	private boolean hasZu = false;
	private boolean hasOther = false;
	private ArrayList<DrawDataEntity> drawDataList = new ArrayList<>();
	private ArrayList<DrawDataEntity> drawDataListAll = new ArrayList<>();
	private boolean flagOne = true;
	private boolean flagTwoMon = true;
	private boolean flagTwo = true;
	private boolean flagThree = true;
	private boolean flagThreeAll = true;
	/**
	 * False until the first loadData call, which only sets it; later calls also reload the detail,
	 * so onCreate's own loadHaDetail call is not repeated at start-up.
	 */
	private boolean resumedOnce = false;
	/**
	 * Running Y maximum shared across the series added to one chart set, so every series fits
	 * under the same axis ceiling; resetChartFlag returns it to zero before a chart set is
	 * rebuilt.
	 */
	private double maxY = 0;
	private boolean isFromSearch = false;
	/**
	 * Number of uploads still being started in onActivityResult; a positive value makes a new
	 * capture show a toast instead of uploading.
	 */
	private int  mUploadPhotoCount = 0;
	/**
	 * Cleared when the pricetype 2 average request for tag 30 has no data. A later empty pricetype
	 * 3 reply then shows the no-data panel instead of only hiding one price row.
	 */
	private boolean isPrice = true;
	/**
	 * Generation number of the current chart chain. Each request carries the value it started
	 * with, and updatePointByPhotoData drops any reply whose value no longer matches, so bumping
	 * it cancels the running chain in effect.
	 */
	private int requestTime = 0;
	private String requestTypeTag = null;

	@Override
	protected void onCreate(Bundle bundle) {
		// Everything runs inside one try block, so an exception part way leaves the later views
		// unbound and the chart chain unstarted, with only a stack trace.
		try {

			setContentView(R.layout.activity_house_info_detail_m);
			super.onCreate(bundle);
			Intent intent = this.getIntent();
			// Replaces the default BasicInfo with the caller's object. Every later step
			// dereferences it, so a missing extra ends onCreate in the catch block.
			this.haInfo = (BasicInfo) intent.getSerializableExtra("info");
			// Fixes the starting state for the first chain: product type 11, level "1", and
			// pricetype 2 when housingflag is 0, which is the state the tag 30 logic in
			// updatePointByPhotoData expects at the start of a chain.
			this.haInfo.setProducttype(11);
			this.isFromSearch = intent.getBooleanExtra("isFromSearch", false);
			this.haInfo.setLevel("1");
			if(haInfo.getHousingflag() == 0){
				this.haInfo.setPricetype(2);
			}
			// Photo cache folder on external storage under the app's directory name; Util.makeDirs
			// creates it before any photo is written there.
			this.photoCacheDir = Environment.getExternalStorageDirectory().getPath() + "/" + Util.getAppDirName(this) + "/Cache/Photos/";
			// create photo folder
			Util.makeDirs(this.photoCacheDir);
			this.location = this.haInfo.getHaFJlocation();
			this.progressView = (ProgressView)this.findViewById(R.id.account_login_id_login_progress);
			this.tvTitle = (TextView)this.findViewById(R.id.tv_title);
			this.tvFangjia = (TextView)this.findViewById(R.id.tv_fangjia);
			this.tvLpxq = (TextView)this.findViewById(R.id.tv_lpxq);
			this.tvZujin = (TextView)this.findViewById(R.id.tv_zujin);
			this.tvDisNoData = (TextView)this.findViewById(R.id.tv_dis_nodata);
			this.tvDisNoDataAll = (TextView)this.findViewById(R.id.tv_dis_nodata_all);
			this.tvAllNoData = (TextView)this.findViewById(R.id.tv_all_nodata);
			this.viewBuy = this.findViewById(R.id.view_buy);
			this.tvTitle.setText(this.haInfo.getHaname() + "");
			this.llMom = (LinearLayout)this.findViewById(R.id.ll_mom);

			this.haParser = new HousingInfoDetailParser();
			this.housingAdapter = new HousingAdapter();

			this.tvFj = (TextView)this.findViewById(R.id.tv_fj);
			this.tvEsf = (TextView)this.findViewById(R.id.tv_esf);
			this.tvXf = (TextView)this.findViewById(R.id.tv_xf);
			this.vFj = this.findViewById(R.id.v_fj);
			this.vEsf = this.findViewById(R.id.v_esf);
			this.vXf = this.findViewById(R.id.v_xf);
			this.tvFj.setOnClickListener(this);
			this.tvEsf.setOnClickListener(this);
			this.tvXf.setOnClickListener(this);
			this.vFj.setOnClickListener(this);
			this.vEsf.setOnClickListener(this);
			this.vXf.setOnClickListener(this);
			this.tvFangjia.setOnClickListener(this);
			this.tvZujin.setOnClickListener(this);

			this.tvZz = (TextView)this.findViewById(R.id.tv_zz);
			this.tvSp = (TextView)this.findViewById(R.id.tv_sp);
			this.tvBg = (TextView)this.findViewById(R.id.tv_bg);
			this.tvZz.setOnClickListener(this);
			this.tvSp.setOnClickListener(this);
			this.tvBg.setOnClickListener(this);

			this.tvFj.setTextColor(getResources().getColor(R.color.basic));
			this.vFj.setBackgroundColor(getResources().getColor(R.color.basic));

			this.tvTime = (TextView)this.findViewById(R.id.tv_time);
			this.tvTimeNew = (TextView)this.findViewById(R.id.tv_time_new);
			this.tvAvPrice = (TextView)this.findViewById(R.id.tv_avprice);
			this.tvAvPriceNew = (TextView)this.findViewById(R.id.tv_avprice_new);
			this.tvAvPriceUnit = (TextView)this.findViewById(R.id.tv_avprice_unit);
			this.llPriceZujin = (LinearLayout)this.findViewById(R.id.ll_price_zujin);
			this.llPriceErshoufang = (LinearLayout)this.findViewById(R.id.ll_price_ershoufang);
			this.tvAvPriceUnitNew = (TextView)this.findViewById(R.id.tv_avprice_unit_new);
			// The extra holds a list of image URL strings; setPhotoList clears photoList and
			// returns early when the list is null or empty.
			this.setPhotoList((ArrayList<String>) intent.getSerializableExtra("BundleKeyDetailRealHousingImageUrls"));

			this.adView = (AdView)this.findViewById(R.id.adview_images);
			this.rlLocation = (RelativeLayout)this.findViewById(R.id.housing_detail_id_location);
			this.rlLocation.setOnClickListener(this);

			this.haDetailCache = new HaDetailCache();
			this.tvDistrict = (TextView)this.findViewById(R.id.tv_districk);
			this.tvDistrict.setOnClickListener(this);
			this.tvTrend = (TextView)this.findViewById(R.id.tv_trend);
			this.tvNoData = (TextView)this.findViewById(R.id.tv_nodata);
			this.tvZanwushuju = (TextView)this.findViewById(R.id.tv_zanwushuju);
			this.tvTrend.setOnClickListener(this);
			this.swipeRefresh = (SwipeRefreshLayout)this.findViewById(R.id.srl_center);
			this.swipeRefresh.setColorSchemeResources(R.color.basic);
			// Pull to refresh: with no network it only stops the spinner; otherwise it reloads the
			// detail, rebuilds all charts empty and starts a new chart chain.
			this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.isNetworkAvailable(HousingInfoDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						HousingInfoDetailActivity.this.swipeRefresh.setRefreshing(false);

					} else {
						HousingInfoDetailActivity.this.swipeRefresh.setRefreshing(true);
						HousingInfoDetailActivity.this.loadHaDetail();
						HousingInfoDetailActivity.this.resetChartFlag();
						HousingInfoDetailActivity.this.initCharts();
						HousingInfoDetailActivity.this.attachCharts(30, 31, 34, 36);
						// A previous chain can leave pricetype at 3, while the chain logic for
						// housingflag 0 expects to begin at 2, so the value is reset before the
						// new tag 30 request.
						if (HousingInfoDetailActivity.this.haInfo.getHousingflag() == 0 && HousingInfoDetailActivity.this.haInfo.getPricetype() == 3) {
							HousingInfoDetailActivity.this.haInfo.setPricetype(2);
						}

						// Bumping the counter before the request makes replies from any chain
						// still in flight fail the check in updatePointByPhotoData.
						requestTime++;
						HousingInfoDetailActivity.this.requestDrawSections(30, false, requestTime);
					}
				}
			});
			// The spinner stays on until a chain end, a no-data result, a network failure or the
			// delayed stop after tag 36 turns it off.
			this.swipeRefresh.setRefreshing(true);
			this.llType = (LinearLayout)this.findViewById(R.id.ll_type);
			this.llPtype = (LinearLayout)this.findViewById(R.id.ll_ptype);
			this.llSale = (LinearLayout)this.findViewById(R.id.ll_sale);
			this.llBtype = (LinearLayout)this.findViewById(R.id.ll_btype);
			this.tvPtype = (TextView)this.findViewById(R.id.tv_ptype);
			this.tvSale = (TextView)this.findViewById(R.id.tv_sale);
			this.tvBtype = (TextView)this.findViewById(R.id.tv_btype);
			this.llFunction = (LinearLayout)this.findViewById(R.id.ll_function);
			this.llSaleRent = (LinearLayout)this.findViewById(R.id.ll_sale_rent);
			this.llTrend = (LinearLayout)this.findViewById(R.id.ll_trend);
			this.llNoData = (LinearLayout)this.findViewById(R.id.ll_nodata);
			this.tvFunction = (TextView)this.findViewById(R.id.tv_function);
			this.tvSaleRent = (TextView)this.findViewById(R.id.tv_sale_rent);
			this.tvDistance = (TextView)this.findViewById(R.id.tv_distance);
			this.tvMoreData = (TextView)this.findViewById(R.id.tv_more_data);
			this.tvMoreData.setOnClickListener(this);
			this.tvOnePrice = (TextView)this.findViewById(R.id.tv_one_price);
			this.ivFunction = (ImageView)this.findViewById(R.id.iv_function);
			this.tvDis = (TextView)this.findViewById(R.id.tv_dis);
			this.tvDisAll = (TextView)this.findViewById(R.id.tv_dis_all);
			this.ivSaleRent = (ImageView)this.findViewById(R.id.iv_sale_rent);
			this.ivDistance = (ImageView)this.findViewById(R.id.iv_distance);
			this.llSaleRent.setOnClickListener(this);
			this.llFunction.setOnClickListener(this);
			this.ivOnePrice = (ImageView)this.findViewById(R.id.iv_one_price);
			this.ivAllPrice = (ImageView)this.findViewById(R.id.iv_all_price);
			this.ivDis = (ImageView)this.findViewById(R.id.iv_dis);
			this.ivDisAll = (ImageView)this.findViewById(R.id.iv_dis_all);
			this.ivDuibi = (ImageView)this.findViewById(R.id.iv_duibi);
			this.llDuibi = (LinearLayout)findViewById(R.id.ll_duibi);
			this.llDuibi.setOnClickListener(this);
			this.llAllPrice = (LinearLayout)this.findViewById(R.id.ll_all_price);
			this.llDis = (LinearLayout)this.findViewById(R.id.ll_dis);
			this.llDisAll = (LinearLayout)this.findViewById(R.id.ll_dis_all);
			this.llAllPriceTitle = (LinearLayout)this.findViewById(R.id.ll_all_price_title);
			this.llDisTitle = (LinearLayout)this.findViewById(R.id.ll_dis_title);
			this.llDisTitleAll = (LinearLayout)this.findViewById(R.id.ll_dis_title_all);
			// Needs the tab views bound above and reads the product type 11 set earlier, so it has
			// to run after both.
			updateTabStyles();
			this.drawSectionParser = new TrendMapParser();
			this.rlOne = (RelativeLayout)this.findViewById(R.id.rl_one);
			this.rlOneMon = (RelativeLayout)this.findViewById(R.id.rl_one_mon);
			this.rlOneMonNew = (RelativeLayout)this.findViewById(R.id.rl_one_mon_new);
			this.rlTwo = (RelativeLayout)this.findViewById(R.id.rl_two);
			this.rlThree = (RelativeLayout)this.findViewById(R.id.rl_three);
			this.rlThreeAll = (RelativeLayout)this.findViewById(R.id.rl_three_all);
			// initCharts must come before attachCharts, which builds chart views from the
			// renderers and datasets it creates, and the six containers have to be bound first.
			this.initCharts();
			this.attachCharts(30, 31, 34, 36);
			this.dataLoaded = true;
			this.progressView = (ProgressView)this.findViewById(R.id.account_login_id_login_progress);
			// isNeedRefresh lets loadData start the chain once. Because resumedOnce is still
			// false, loadData does not repeat the loadHaDetail call just above it.
			this.isNeedRefresh = true;
			this.loadHaDetail();
			this.loadData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if(resultCode == RESULT_OK) {
				// Request code 1888 is the photo capture result; the captured file path is read
				// from Util.photoPath rather than from the returned intent.
				if(requestCode == 1888) {
					if (!Util.isNetworkAvailable(this)) {
						ToastUtil.show(R.string.no_active_network);
						this.swipeRefresh.setRefreshing(false);
						return;
					}

					if (Util.hasSdcard()) {
						// Always a single path, so one upload starts per result.
						ArrayList photoPaths = new ArrayList<>();
						photoPaths.add(Util.photoPath);

						// The counter is set to the number of paths and decremented as each
						// asynchronous upload is started, so it is back to zero when the loop
						// ends.
						if (this.mUploadPhotoCount <= 0) {
							this.mUploadPhotoCount = photoPaths.size();
							if (this.mUploadPhotoCount > 0) {
								Toast.makeText(this, "", Toast.LENGTH_LONG).show();
								for (String photoUrl : (ArrayList<String>)photoPaths) {
									this.uploadPhoto(photoUrl, this.haInfo.getHaid());
									--this.mUploadPhotoCount;
								}
							}
						} else {
							Toast.makeText(this, "正在上传照片", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	private void uploadPhoto(String photoUrl, String haCode) {
		try {
			File photoFile = new File(photoUrl);
			// A missing file skips the upload silently with no toast or progress change.
			if (photoFile.exists()) {
				try {
					RequestParams params = new RequestParams();

					try {
						// Sends the EXIF DateTime tag as photo_time when it can be read; an
						// IOException only drops that field and the upload continues.
						ExifInterface exif = new ExifInterface(photoUrl);
						String photoTime = exif.getAttribute("DateTime");
						params.put("photo_time", photoTime);
					} catch (IOException e) {
						e.printStackTrace();
					}

					AsyncHttpClient client = new AsyncHttpClient();
					// The 60 second timeout covers the multipart upload; progress is shown before
					// the request and hidden on every outcome path below.
					client.setTimeout(60000);
					this.toggleProgress(true, "");
					String userId = UserManager.getInstance(this).getCurrentUser().getUserId();
					params.put("uid", userId);
					params.put("hacode", haCode);
					// Sends the file as a binary part next to the user id from UserManager and the
					// housing id passed in.
					params.put("imagefile", photoFile, "application/octet-stream");
					params.put("key", Util.getRequestKey());
					params.put("matchrand", "");
					// The host is built from the entry's city code, and RequestSigner.sign adds
					// its fields to params before the post is sent.
					final String uploadUrl = "http://" + this.haInfo.getCityCode() + ".realty-data.example/webservice/uploadimagefile_sec.html";
					RequestSigner.sign(uploadUrl, params);
					client.post(uploadUrl, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final int statusCode, Header[] headers, final byte[] responseBody) {
							HousingInfoDetailActivity.this.haParser.startParser(new String(responseBody), new JsonParseCallback.ParseListener<DetailHaEntity>() {
								@Override
								public void onParsed(ArrayList<DetailHaEntity> list) {
									HousingInfoDetailActivity.this.toggleProgress(false, "");
									String result = new String(responseBody);
									boolean success = false;
									if(!Util.isEmpty(result)) {
										// The reply counts as a success only when it splits on "="
										// into at least two parts and the first is "0"; for
										// example "0=x" succeeds, "1=x" fails and a reply without
										// "=" fails.
										String[] parts = result.split("=");
										if(parts != null && parts.length > 1) {
											if("0".equals(parts[0])) {
												success = true;
											} else {
												success = false;
											}
										}
									}

									// Both a 200 status and the "0" prefix are required. The
									// entity built here from the captured path is not added to
									// photoList.
									if (statusCode == 200 && success) {
										ArrayList<DetailImgEntity> uploadedList = new ArrayList<>();
										DetailImgEntity imgEntity = new DetailImgEntity();
										imgEntity.setmItem_large(Util.photoPath);
										uploadedList.add(imgEntity);
										Toast.makeText(HousingInfoDetailActivity.this, "", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HousingInfoDetailActivity.this, "", Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void onParseFailed() {
									HousingInfoDetailActivity.this.toggleProgress(false, "");
								}
							});
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// A transport failure hides the progress and shows a toast; no retry
							// is made.
							HousingInfoDetailActivity.this.toggleProgress(false, "");
							Toast.makeText(HousingInfoDetailActivity.this, "", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Releases each held list, parser, adapter and view through Util.release inside one
			// try, so a failure stops the remaining releases.
			this.isAddHouse = false;
			Util.release((Object) this.photoList);
			Util.release(this.haParser);
			Util.release(this.housingAdapter);
			Util.release((Object) this.adView);
			Util.release(this.haDetail);
			Util.release(this.haDetailCache);
			Util.release(this.drawSectionParser);
			Util.release(this.listAdapter);
			Util.release((Object) this.drawDataList);
			Util.release((Object) this.drawDataListAll);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void loadData() {
		try {
			// isShowTrend is set true here, so the else branch runs and only the buy view is
			// hidden.
			this.isShowTrend = true;

			if (!isShowTrend) {
				this.llTrend.setVisibility(View.GONE);
				this.viewBuy.setVisibility(View.VISIBLE);
			}else{
				this.viewBuy.setVisibility(View.GONE);
			}


			if(this.isNeedRefresh) {
				this.swipeRefresh.setRefreshing(true);
				// On the first call only the flag is set, because onCreate has just called
				// loadHaDetail; every later call (tab clicks) reloads the detail as well.
				if(this.resumedOnce) {
					loadHaDetail();
				} else {
					this.resumedOnce = true;
				}
				this.isNeedRefresh = false;

				// A search result may arrive without a location; the chain then waits, and
				// applyHaDetail starts it once the detail response supplies one.
				if(this.isFromSearch && Util.isEmpty(location)) {
					return;
				}
				// Charts are rebuilt empty before the first request of the chain so that series
				// from an earlier chain are not mixed in.
				resetChartFlag();
				this.initCharts();
				this.attachCharts(30, 31, 34, 36);

				// Uses the current requestTime without bumping it; the tab click handlers bump it
				// before they call loadData.
				this.requestDrawSections(30, false,requestTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateTabStyles() {
		try {
			// 更新物业类型tab样式
			switch (this.haInfo.getProducttype()){
				case 11:
					tvZz.setBackgroundColor(getResources().getColor(R.color.basic));
					tvZz.setTextColor(getResources().getColor(R.color.white));
					tvSp.setBackgroundResource(0);
					tvSp.setTextColor(getResources().getColor(R.color.basic));
					tvBg.setBackgroundResource(0);
					tvBg.setTextColor(getResources().getColor(R.color.basic));
					break;
				case 21:
					tvBg.setBackgroundColor(getResources().getColor(R.color.basic));
					tvBg.setTextColor(getResources().getColor(R.color.white));
					tvSp.setBackgroundResource(0);
					tvSp.setTextColor(getResources().getColor(R.color.basic));
					tvZz.setBackgroundResource(0);
					tvZz.setTextColor(getResources().getColor(R.color.basic));
					break;
				case 22:
					tvSp.setBackgroundColor(getResources().getColor(R.color.basic));
					tvSp.setTextColor(getResources().getColor(R.color.white));
					tvBg.setBackgroundResource(0);
					tvBg.setTextColor(getResources().getColor(R.color.basic));
					tvZz.setBackgroundResource(0);
					tvZz.setTextColor(getResources().getColor(R.color.basic));
					break;
				default:
					break;
			}

			// Highlights the price or rent tab from housingflag; flag 0 also forces pricetype 2 so
			// the first chain request starts with that value.
			switch (this.haInfo.getHousingflag()) {
				case 0:
					tvFangjia.setBackgroundColor(getResources().getColor(R.color.basic));
					tvFangjia.setTextColor(getResources().getColor(R.color.white));
					tvZujin.setBackgroundResource(0);
					tvZujin.setTextColor(getResources().getColor(R.color.basic));
					this.haInfo.setPricetype(2);
					tvSaleRent.setText("");
					tvOnePrice.setText("");
					tvDis.setText("");
					tvDisAll.setText("");
					llAllPriceTitle.setVisibility(View.VISIBLE);
					llAllPrice.setVisibility(View.VISIBLE);
					llDisTitle.setVisibility(View.VISIBLE);
					llDisTitleAll.setVisibility(View.VISIBLE);
					llDis.setVisibility(View.VISIBLE);
					llDisAll.setVisibility(View.VISIBLE);

					break;
				case 1:
					tvZujin.setBackgroundColor(getResources().getColor(R.color.basic));
					tvZujin.setTextColor(getResources().getColor(R.color.white));
					tvFangjia.setBackgroundResource(0);
					tvFangjia.setTextColor(getResources().getColor(R.color.basic));
					tvSaleRent.setText("");
					tvOnePrice.setText("");
					tvDis.setText("");
					tvDisAll.setText("");
					llAllPriceTitle.setVisibility(View.VISIBLE);
					llAllPrice.setVisibility(View.VISIBLE);
					llDisTitle.setVisibility(View.VISIBLE);
					llDisTitleAll.setVisibility(View.VISIBLE);
					llDis.setVisibility(View.VISIBLE);
					llDisAll.setVisibility(View.VISIBLE);


					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initCharts() {
		try {
			// 更新 canvas 参数
			renderOneMon = this.getRenderer();
			renderOneMon.setShowLegend(true);
			renderTwoMon = this.getRenderer();
			renderTwoMon.setShowLegend(true);
			renderThreeMon = this.getRenderer();
			renderThreeMon.setShowLegend(true);
			renderTwo = this.getRenderer();
			renderTwo.setShowLegend(true);
			renderThree = this.getRenderer();
			renderThreeAll = this.getRenderer();
			renderThree.setShowLegend(true);
			renderThreeAll.setShowLegend(true);
			// 更新数据
			datasetOneMon = new XYMultipleSeriesDataset();
			datasetTwoMon = new XYMultipleSeriesDataset();
			datasetThreeMon = new XYMultipleSeriesDataset();
			datasetTwo = new XYMultipleSeriesDataset();
			datasetThree = new XYMultipleSeriesDataset();
			datasetThreeAll = new XYMultipleSeriesDataset();

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private XYMultipleSeriesRenderer getRenderer() {
		Resources recs = getResources();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		try {
			// Shared style for every chart: fixed background colour, dimension-based label sizes,
			// margins in top, left, bottom, right order, no panning and a Y axis starting at 0.
			// initCharts then turns the legend back on for all six.
			renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.argb(255, 3,112,197));
			renderer.setLabelsTextSize(recs.getDimensionPixelSize(R.dimen.dp_12));
			renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
			// 不显示图例
			renderer.setShowLegend(false);
			// 边距：上、左、下、右
			renderer.setMargins(new int[]{
					recs.getDimensionPixelSize(R.dimen.dp_10),
					recs.getDimensionPixelSize(R.dimen.dp_30),
					recs.getDimensionPixelSize(R.dimen.dp_20),
					recs.getDimensionPixelSize(R.dimen.dp_25)
			});
			renderer.setPanEnabled(false);//不可拖动
			renderer.setAntialiasing(true); // 消除锯齿
			renderer.setBarSpacing(0.5);
			renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));
			// 坐标轴标题文字大小
			renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));

			// 图例文字大小
			renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));

			// 最小Y轴
			renderer.setYAxisMin(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return renderer;
	}

	public void attachCharts(int typeOneMon, int typeTwo, int typeThree, int typeThreeAll) {
		// Each container is emptied before its new chart view is added, so repeated calls replace
		// the chart instead of stacking views. The two comparison charts always use chart type 50,
		// whatever the arguments.
		this.chartOneMon = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, typeOneMon, this.datasetOneMon, this.renderOneMon);
		this.rlOne.removeAllViews();
		this.rlOne.addView(this.chartOneMon);

		this.chartTwoMon = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, 50, this.datasetTwoMon, this.renderTwoMon);
		this.rlOneMon.removeAllViews();
		this.rlOneMon.addView(this.chartTwoMon);

		this.chartThreeMon = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, 50, this.datasetThreeMon, this.renderThreeMon);
		this.rlOneMonNew.removeAllViews();
		this.rlOneMonNew.addView(this.chartThreeMon);

		this.chartTwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, typeTwo, this.datasetTwo, this.renderTwo);
		this.rlTwo.removeAllViews();
		this.rlTwo.addView(this.chartTwo);

		this.chartThree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, typeThree, this.datasetThree, this.renderThree);
		this.rlThree.removeAllViews();
		this.rlThree.addView(this.chartThree);

		this.chartThreeAll = HousingTrendingSeriesDatasetFactory.getTrendingChartView(HousingInfoDetailActivity.this, typeThreeAll, this.datasetThreeAll, this.renderThreeAll);
		this.rlThreeAll.removeAllViews();
		this.rlThreeAll.addView(this.chartThreeAll);

	}

	private void updateTrendLine(String poitType, String timeType, DrawSectionEntity section, GraphicalView chart, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, int type, boolean isFromCache) {
		// Draws one section into the given chart or, in text-only mode, fills the latest average
		// price row. poitType is not read here; timeType picks the branch, and isFromCache is the
		// flag that requestDrawSections sent as tjtype 2.
		String unit;
		ArrayList<DrawDataEntity> dataList;
		try {
			String polyBarUnit = section.getmDrawPolyBar().getmUnit();
			dataList = section.getmDrawPolyBar().getmDataList();
			// A null or empty data list returns without drawing and without stopping the spinner.
			if(dataList == null || dataList.size() <= 0) {
				return;
			}
			// For housingflag 1 the tag 31 chart gets an empty axis title; every other case uses
			// the unit of the section's poly bar.
			if(this.haInfo.getHousingflag() == 1 && type == 31) {
				unit = "";
			} else {
				unit = polyBarUnit;
			}
			if(type == 30 && !"0".equals(timeType)) {
				boolean isTypeOne = "1".equals(timeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 显示最近一期的均价
		if(type == 30 && !"0".equals(timeType) && !"1".equals(timeType) && isFromCache) {
			// Text-only path for tag 30 when timeType is neither "0" nor "1": it fills the latest
			// price views and returns without adding any series.
			try {
				boolean hasLatest = false;
				// Walks from the end of the list, so the first point that qualifies is the last
				// one with a usable value.
				for (int i = dataList.size() - 1; i >= 0; --i) {
					DrawDataEntity point = dataList.get(i);
					try {
						// A point qualifies only with a non-empty Y1 that is not "0" and a
						// non-empty X; a failure on one point is caught and the walk moves on.
						if (!Util.isEmpty(point.getmY1()) && !"0".equals(point.getmY1()) && !Util.isEmpty(point.getmX().toString())) {
							hasLatest = true;
							SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.string_housing_date_format));
							// Pricetype 3 with housingflag 0 writes to the "New" row and hides it
							// when the point is 12 or more months old; other states use the
							// regular row.
							if(this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0 ) {
								// Reads cells 2 and 3 of table row 1 only when the row exists with
								// at least four cells; the values are not used after the sign
								// checks.
								if(section.getmDrawTable() != null && section.getmDrawTable().getmRowList() != null && section.getmDrawTable().getmRowList().size() > 1 && section.getmDrawTable().getmRowList().get(1) != null && section.getmDrawTable().getmRowList().get(1).getmRow() != null && section.getmDrawTable().getmRowList().get(1).getmRow().size() >= 4) {
									String rowValue2 = section.getmDrawTable().getmRowList().get(1).getmRow().get(2);
									String rowValue3 = section.getmDrawTable().getmRowList().get(1).getmRow().get(3);
									if(Util.isNumber(rowValue2)) {
										if(rowValue2.startsWith("+")) {
											rowValue2.replace("+", "");
										} else {
											rowValue2.replace("-", "");
										}
									}

									if(Util.isNumber(rowValue3)) {
										if(rowValue3.startsWith("+")) {
											rowValue3.replace("+", "");
										} else {
											rowValue3.replace("-", "");
										}
									}
								}

								// Text is the point's date in the resource date format, then
								// timeType, then the price formatted by Util.formatPrice and the
								// unit from BasicInfo.
								this.tvTimeNew.setText(sdf.format(point.getmX()) + timeType + "");
								this.tvAvPriceNew.setText(Util.formatPrice(point.getmY1()));
								this.tvAvPriceUnitNew.setText(this.haInfo.getRealPriceUnit(this.haInfo.getHousingflag()));
								this.tvTimeNew.setVisibility(View.VISIBLE);
								this.tvAvPriceNew.setVisibility(View.VISIBLE);
								this.tvAvPriceUnitNew.setVisibility(View.VISIBLE);
								if(Util.monthsBetween((Date)point.getmX(), new Date()) >= 12) {
									this.tvTimeNew.setVisibility(View.GONE);
									this.tvAvPriceNew.setVisibility(View.GONE);
									this.tvAvPriceUnitNew.setVisibility(View.GONE);
									llPriceZujin.setVisibility(View.GONE);
								}
							} else {
								if (section.getmDrawTable() != null && section.getmDrawTable().getmRowList() != null && section.getmDrawTable().getmRowList().size() > 1 && section.getmDrawTable().getmRowList().get(1) != null && section.getmDrawTable().getmRowList().get(1).getmRow() != null && section.getmDrawTable().getmRowList().get(1).getmRow().size() >= 4) {
									String rowValue2 = section.getmDrawTable().getmRowList().get(1).getmRow().get(2);
									String rowValue3 = section.getmDrawTable().getmRowList().get(1).getmRow().get(3);
									if (Util.isNumber(rowValue2)) {
										if (rowValue2.startsWith("+")) {
											rowValue2.replace("+", "");
										} else {
											rowValue2.replace("-", "");
										}
									}

									if (Util.isNumber(rowValue3)) {
										if (rowValue3.startsWith("+")) {
											rowValue3.replace("+", "");
										} else {
											rowValue3.replace("-", "");
										}
									}
								}

								this.tvTime.setText(sdf.format(point.getmX()) + timeType + "");
								this.tvAvPrice.setText(Util.formatPrice(point.getmY1()));
								this.tvAvPriceUnit.setText(this.haInfo.getRealPriceUnit(this.haInfo.getHousingflag()));
								this.tvTime.setVisibility(View.VISIBLE);
								this.tvAvPrice.setVisibility(View.VISIBLE);
								this.tvAvPriceUnit.setVisibility(View.VISIBLE);
								int months = Util.monthsBetween((Date) point.getmX(), new Date());
								// Age limits for the regular row: with housingflag 1 it hides at 3
								// or more months and the "New" row is always hidden; otherwise it
								// hides at 2 or more. For example, a point 2 months old stays
								// visible for flag 1 but is hidden for flag 0.
								if (this.haInfo.getHousingflag() == 1) {
									this.tvTimeNew.setVisibility(View.GONE);
									this.tvAvPriceNew.setVisibility(View.GONE);
									this.tvAvPriceUnitNew.setVisibility(View.GONE);
									if (months >= 3) {
										this.tvTime.setVisibility(View.GONE);
										this.tvAvPrice.setVisibility(View.GONE);
										this.tvAvPriceUnit.setVisibility(View.GONE);
										llPriceErshoufang.setVisibility(View.GONE);
									}
								} else {
									if(months >= 2) {
										this.tvTime.setVisibility(View.GONE);
										this.tvAvPrice.setVisibility(View.GONE);
										this.tvAvPriceUnit.setVisibility(View.GONE);
										llPriceErshoufang.setVisibility(View.GONE);
									}
								}
							}
							// Stops at the first point that qualifies, so only the latest valid
							// point is shown.
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// With no qualifying point, only the row for the current pricetype (2 or 3,
				// housingflag 0) is hidden; housingflag 1 leaves the views as they were.
				if(!hasLatest) {
					if (this.haInfo.getPricetype() == 2 && this.haInfo.getHousingflag() == 0 ) {
						this.tvTime.setVisibility(View.GONE);
						this.tvAvPrice.setVisibility(View.GONE);
						this.tvAvPriceUnit.setVisibility(View.GONE);
					} else if(this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0){
						this.llPriceZujin.setVisibility(View.GONE);
						this.tvTimeNew.setVisibility(View.GONE);
						this.tvAvPriceNew.setVisibility(View.GONE);
						this.tvAvPriceUnitNew.setVisibility(View.GONE);
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// The spinner is stopped here only while the buy view is visible; otherwise the chain
			// ends it later.
			if(this.viewBuy.getVisibility() == View.VISIBLE) {
				this.swipeRefresh.setRefreshing(false);
			}
			// Outside the text-only case, isFromCache calls draw nothing.
			if(isFromCache) {
				return;
			}
			// When timeType is neither "0" nor "1", the whole list becomes one series, and for tag
			// 30 the same section is drawn again into one comparison chart with timeType "1" or
			// "0".
			if(!"0".equals(timeType) && !"1".equals(timeType)) {
				this.hasSale = true;
				// Marks that a sale series exists, which the comparison toggle in onClick checks;
				// the title passed is timeType and the axis title is unit.
				this.addTrendChart(timeType, unit, dataList, chart, renderer, dataset, type, getResources().getColor(R.color.trendline), true);
				if(type == 30 && this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
					// Pricetype 3 with housingflag 0 fills the rlOneMonNew chart with timeType "1"
					// and returns; other tag 30 cases fill the rlOneMon chart with "0".
					this.updateTrendLine("key_nearby", "1", section, this.chartThreeMon, this.renderThreeMon, this.datasetThreeMon, 30, isFromCache);
					return;
				}
				if(type == 30) {
					this.updateTrendLine("key_nearby", "0", section, this.chartTwoMon, this.renderTwoMon, this.datasetTwoMon, 30, isFromCache);
				}
				return;
			}

			// 按年份拆分数据，每年一条线，横轴为月份
			int color1 = getResources().getColor("0".equals(timeType) ? R.color.colorzero : R.color.colorzero_new);
			// Timetype "0" and "1" each use their own six-colour palette, one colour per year
			// series, newest year first.
			int color2 = getResources().getColor("0".equals(timeType) ? R.color.colorone : R.color.colorone_new);
			int color3 = getResources().getColor("0".equals(timeType) ? R.color.colortwo : R.color.colortwo_new);
			int color4 = getResources().getColor("0".equals(timeType) ? R.color.colorthree : R.color.colorthree_new);
			int color5 = getResources().getColor("0".equals(timeType) ? R.color.colorfour : R.color.colorfour_new);
			int color6 = getResources().getColor("0".equals(timeType) ? R.color.colorfive : R.color.colorfive_new);
			ArrayList<DrawDataEntity> yearList1 = new ArrayList<>();
			ArrayList<DrawDataEntity> yearList2 = new ArrayList<>();
			ArrayList<DrawDataEntity> yearList3 = new ArrayList<>();
			ArrayList<DrawDataEntity> yearList4 = new ArrayList<>();
			ArrayList<DrawDataEntity> yearList5 = new ArrayList<>();
			ArrayList<DrawDataEntity> yearList6 = new ArrayList<>();
			int firstYear = 0;
			boolean isFirst = true;
			// Walks from the end of the list, so the year of the last point with values becomes
			// firstYear and the years before it fall into lists 2 to 6.
			for (int i = dataList.size() - 1; i >= 0; --i) {
				// X is rewritten on the object returned by clone(), not on the list element
				// itself, before the point is filed by year.
				DrawDataEntity point = dataList.get(i).clone();
				try {
					// Points with an empty Y1 or X are skipped and do not set firstYear.
					if(Util.isEmpty(point.getmY1()) || Util.isEmpty(point.getmX().toString())) {
						continue;
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTime((Date) point.getmX());
					int year = calendar.get(Calendar.YEAR);
					if(isFirst) {
						firstYear = year;
						isFirst = false;
					}
					// X becomes the calendar month 1 to 12. For example, if the newest point falls
					// in year Y, a point in March of Y-1 goes to yearList2 with x = 3.
					point.setmX(calendar.get(Calendar.MONTH) + 1);
					if(firstYear == year) {
						yearList1.add(point);
					} else if(firstYear - 1 == year) {
						yearList2.add(point);
					} else if(firstYear - 2 == year) {
						yearList3.add(point);
					} else if(firstYear - 3 == year) {
						yearList4.add(point);
					} else if(firstYear - 4 == year) {
						yearList5.add(point);
					} else if(firstYear - 5 == year) {
						// Points six or more years older than firstYear match no branch and are
						// dropped.
						yearList6.add(point);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Each non-empty year list becomes one series titled with its year, added newest year
			// first, with flag false.
			if(yearList1.size() > 0) {
				this.addTrendChart("" + firstYear, unit, yearList1, chart, renderer, dataset, type, color1, false);
			}
			if(yearList2.size() > 0) {
				this.addTrendChart("" + (firstYear - 1), unit, yearList2, chart, renderer, dataset, type, color2, false);
			}
			if(yearList3.size() > 0) {
				this.addTrendChart("" + (firstYear - 2), unit, yearList3, chart, renderer, dataset, type, color3, false);
			}
			if(yearList4.size() > 0) {
				this.addTrendChart("" + (firstYear - 3), unit, yearList4, chart, renderer, dataset, type, color4, false);
			}
			if(yearList5.size() > 0) {
				this.addTrendChart("" + (firstYear - 4), unit, yearList5, chart, renderer, dataset, type, color5, false);
			}
			if(yearList6.size() > 0) {
				this.addTrendChart("" + (firstYear - 5), unit, yearList6, chart, renderer, dataset, type, color6, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addTrendChart(String poitType, String timeType, ArrayList<DrawDataEntity> dataList, GraphicalView chart, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, int type, int lineColor, boolean flag) {
		// Adds one line series to a dataset and renderer and repaints the chart. poitType is the
		// series title and timeType the Y axis title; flag true hands the list to the dataset
		// factory, and flag false builds the series here from month-numbered points.
		try {
			XYSeries seriesM;
			XYSeriesRenderer trendLine;
			int scaleY;

			// The factory path; it adds nothing when the built series is null or empty.
			if(flag) {
				String seriesTitle = poitType;
				// For tag 30 with housingflag 1 the series title is emptied.
				if(type == 30 && this.haInfo.getHousingflag() == 1 && flag) {
					seriesTitle = "";
				}
				seriesM = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(seriesTitle, type, dataList, renderer);
				if(null!=seriesM && seriesM.getItemCount()>0) {
					this.chartTitle = timeType;

					trendLine = new XYSeriesRenderer();
					trendLine.setLineWidth(HousingInfoDetailActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_1_5));
					trendLine.setColor(getResources().getColor(R.color.trendline));
					// Line colour is trendline, switched to trendlinenew for tag 30 with pricetype
					// 3 and housingflag 0.
					if (type == 30 && this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0 && flag) {
						trendLine.setColor(getResources().getColor(R.color.trendlinenew));
					}

					if (type == 30 && this.haInfo.getHousingflag() == 1 && flag) {
						trendLine.setColor(getResources().getColor(R.color.trendline));
					}

					double seriesMaxY = seriesM.getMaxY();
					// For tag 30 outside housingflag 1, the axis ceiling is the largest maximum
					// seen so far plus the margin from StringUtils.getUnitValue, so adding a lower
					// series never shrinks the axis.
					if (type == 30 && this.haInfo.getHousingflag() != 1) {
						maxY = maxY > seriesMaxY ? maxY : seriesMaxY;
						scaleY = StringUtils.getUnitValue((int) maxY);
						renderer.setYAxisMax(maxY + (double) scaleY);
					}
					dataset.addSeries(seriesM);
					renderer.addSeriesRenderer(trendLine);
					//标题
					renderer.setYTitle(timeType);

					chart.repaint();
				}
			} else {

				double otherMaxY;
				// Per-year path: the caller has replaced each X with an Integer month, which the
				// cast below relies on.
				XYSeries dataSeriesOther = new XYSeries(poitType);
				for (DrawDataEntity tempDate: dataList) {
					double x = (double) ((Integer) tempDate.getmX()).intValue();
					// Points with month 0 and points with an empty Y1 are left out; commas are
					// removed from Y1 before Util.parseDouble.
					if(x != 0L) {
						if (!StringUtils.isEmpty(tempDate.getmY1()) ) {
							double y;
							y = Util.parseDouble(tempDate.getmY1().replaceAll(",", ""));
							dataSeriesOther.add(x, y);
						}
					}
				}

				otherMaxY = dataSeriesOther.getMaxY();
				// Tag 30 with pricetype other than 1 shares the running maxY across years; other
				// cases size the axis from this series alone.
				if(type == 30 && this.haInfo.getPricetype() != 1) {
					maxY = maxY > otherMaxY ? maxY : otherMaxY;
					scaleY = StringUtils.getUnitValue((int) maxY);
					renderer.setYAxisMax(maxY + (double) scaleY + 0);
				}else{
					scaleY = StringUtils.getUnitValue((int) otherMaxY);
					renderer.setYAxisMax(otherMaxY + scaleY  + 0);
				}

				// A year with no usable point still changes the axis ceiling above but adds no
				// series or line renderer.
				if (dataSeriesOther.getItemCount() > 0) {
					chartTitle = timeType;
					dataset.addSeries(dataSeriesOther);
					XYSeriesRenderer trendLine1 = new XYSeriesRenderer();
					trendLine1.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
					trendLine1.setColor(lineColor);
					if (type == 30 && this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0 && flag) {
						trendLine1.setColor(getResources().getColor(R.color.trendlinenew));
					}
					renderer.addSeriesRenderer(trendLine1);
					//标题
					renderer.setYTitle(timeType);
					chart.repaint();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 房源详情数据
	 * */
	void applyHaDetail(ArrayList<DetailHaEntity> detailHaList) {
		// Stops the progress view even when the list is null or empty, and then leaves the detail
		// views untouched.
		this.progressView.stopProgress();
		if(null != detailHaList && detailHaList.size() > 0) {
			this.haDetail = detailHaList.get(0);
			// The delayed chain start for a search entry: once the detail supplies a location, the
			// charts are rebuilt and tag 30 is requested with the current requestTime.
			if(this.isFromSearch && Util.isEmpty(this.location)) {
				this.location = this.haDetail.getmLocation();
				this.resetChartFlag();
				this.initCharts();
				this.attachCharts(30, 31, 34, 36);
				this.requestDrawSections(30, false,requestTime);
			}

			this.location = this.haDetail.getmLocation();
			// 是否显示（类型，售套，面积）区块
			ArrayList<DetailHaItemEntity> itemList = this.haDetail.getmItemlist();
			boolean flagPtype = false;
			boolean flagSp = false;
			boolean flagBtype = false;
			// Shows the type and building rows from matching name-value pairs in the item list;
			// pairs with an empty name or value are ignored.
			if(itemList != null && itemList.size() > 0) {
				for (int j = 0; j < itemList.size(); ++j) {
					DetailHaItemEntity entity = itemList.get(j);
					String name = entity.getmName();
					String value = entity.getmValue();
					if(!Util.isEmpty(name) && !Util.isEmpty(value)) {
						if("".equals(name)) {
							this.tvPtype.setText(value);
							this.llPtype.setVisibility(View.VISIBLE);
							flagPtype = true;
						}

						if("".equals(name)) {
							this.tvBtype.setText(value);
							this.llBtype.setVisibility(View.VISIBLE);
							flagBtype = true;
						}
					}
				}
			}

			//显示售套区块
			if(!Util.isEmpty(this.haDetail.getmSalePhases())) {
				// A non-empty sale phase string fills and shows the sale row.
				this.tvSale.setText(this.haDetail.getmSalePhases());
				this.llSale.setVisibility(View.VISIBLE);
				flagSp = true;
			}

			// The type block is hidden only when none of the three rows was shown.
			if(!flagPtype && !flagSp && !flagBtype && !flagPtype && !flagSp && !flagBtype) {
				this.llType.setVisibility(View.GONE);
			}


			//房源相关图片是否显示
			int i = StringUtils.isEmpty(this.haDetail.getmImagecount()) ? 0 : Integer.parseInt(this.haDetail.getmImagecount());
			// An empty image count counts as 0 and hides the ad view. A positive count shows the
			// district link only when the sale phase string is not blank.
			if(i > 0) {
				String salePhases = this.haDetail.getmSalePhases();
				if(!Util.isEmpty(salePhases) && !"".equals(salePhases.trim())) {
					this.hasImages = true;
					if(this.tvDistrict != null) {
						this.tvDistrict.setVisibility(View.VISIBLE);
					}
				} else {
					this.hasImages = false;
					if(this.tvDistrict != null) {
						if(this.haInfo.getHousingflag() == 1) {
							this.tvDistrict.setText("");
						} else {
							this.tvDistrict.setText("");
						}
					}
				}
			} else {
				this.adView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源详情接口数据获取
	 */
	public void loadHaDetail() {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// Detail request with a 90 second timeout, keyed by the housing id with ver 2 and sent
			// to a host built from the city code.
			client.setTimeout(90000);
			RequestParams params = new RequestParams();
			params.put("id", this.haInfo.getHaid());
			params.put("ver", "2");
			final String url = "http://" + this.haInfo.getCityCode() + ".realty-data.example/webservice/fythadetail.html";

			// The cache key is the URL plus the parameters before signing, so it holds only id and
			// ver and stays the same across calls.
			final String cacheKey = url + params.toString();
			if (ACache.cache != null) {
				ArrayList<DetailHaEntity> detailList = (ArrayList<DetailHaEntity>) ACache.cache.getAsObject(cacheKey);
				// A cached list is applied at once and no network request is made.
				if (detailList != null) {
					this.applyHaDetail(detailList);
					return;
				}
				//加入属性，签名
				RequestSigner.sign(url, params);
			}

			client.get(url, params, (new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					HousingInfoDetailActivity.this.haParser.startParser(new String(response), new JsonParseCallback.ParseListener<DetailHaEntity>() {
						@Override
						public void onParsed(ArrayList<DetailHaEntity> detailArrayList) {
							try {
								if (ACache.cache != null) {
									// Parsed detail lists are cached for 7 days (60 * 60 * 24 * 7
									// = 604800 seconds) before being applied.
									ACache.cache.put(cacheKey, detailArrayList, 60 * 60 * 24 * 7);
								}

								applyHaDetail(detailArrayList);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onParseFailed() {

						}
					});
				}

				// A transport or parse failure leaves the screen as it is and does not stop the
				// progress view.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理走势图数据，并依次请求下一组图表数据
	 * */
	void updatePointByPhotoData(int tag, ArrayList<DrawSectionEntity> drawList, boolean isFromCache, int time) {
		// Drops a reply that belongs to an older chain: if a tab click moved requestTime from 4 to
		// 5, a reply carrying 4 returns here.
		if(time != requestTime){
			return;
		}

		// An empty tag 30 reply in text-only mode is the usual end of a chain, so the spinner
		// stops.
		if(tag == 30 &&(null == drawList || drawList.size() == 0) && isFromCache) {

			this.swipeRefresh.setRefreshing(false);
			return;
		}
		DrawSectionEntity drawSection = null;
		boolean hasDrawData = false;
		// hasDrawData is true only when the first section has at least one point with a non-empty
		// Y1.
		if(drawList != null && drawList.size() != 0 && !drawList.get(0).getmDrawPolyBar().getmDataList().isEmpty()) {
			drawSection = drawList.get(0);
			ArrayList<DrawDataEntity> dataList = drawSection.getmDrawPolyBar().getmDataList();
			if(!dataList.isEmpty()) {
				for(int j = 0; j < dataList.size(); ++j) {
					DrawDataEntity data = dataList.get(j);
					if(!Util.isEmpty(data.getmY1())) {
						hasDrawData = true;
						break;
					}
				}
			}
		}
		if(hasDrawData) {
			String timeType;
			// Tag 30 with data shows the price row for the current pricetype, the trend area and
			// the compare icon, then draws into the main chart.
			if(tag == 30) {
				if (this.haInfo.getHousingflag() == 0 && this.haInfo.getPricetype() == 3) {
					this.llPriceZujin.setVisibility(View.VISIBLE);
				} else {
					this.llPriceErshoufang.setVisibility(View.VISIBLE);
				}

				if(this.isShowTrend) {
					this.llTrend.setVisibility(View.VISIBLE);
				}

				this.ivDuibi.setVisibility(View.VISIBLE);
				this.llNoData.setVisibility(View.GONE);
				this.swipeRefresh.setVisibility(View.VISIBLE);
				this.tvZanwushuju.setVisibility(View.GONE);
				if (this.haInfo.getHousingflag() == 1) {
					timeType = "";
				} else {
					if (this.haInfo.getPricetype() == 3) {
						timeType = "";
					} else {
						timeType = "";
						isPrice = true;
					}
				}
				tvDistrict.setVisibility(View.VISIBLE);
				this.tvTitle.setText(this.haInfo.getHaname() + "");
				this.updateTrendLine("key_nearby", timeType, drawSection, this.chartOneMon, this.renderOneMon, this.datasetOneMon, 30, isFromCache);
			} else {
				// Tags 31, 34 and 36 each show their own title, panel and container and draw into
				// chart two, three or three-all with their own tag.
				if(tag == 31) {
					this.tvAllNoData.setVisibility(View.GONE);
					this.llAllPriceTitle.setVisibility(View.VISIBLE);
					this.llAllPrice.setVisibility(View.VISIBLE);
					this.rlTwo.setVisibility(View.VISIBLE);
					if (this.haInfo.getHousingflag() == 1) {
						timeType = "";
					} else {
						if (this.haInfo.getPricetype() == 3) {
							timeType = "";
						} else {
							timeType = "";
						}
					}

					this.updateTrendLine("key_nearby", timeType, drawSection, this.chartTwo, this.renderTwo, this.datasetTwo, 31, isFromCache);
				} else if(tag == 34) {
					this.tvDisNoData.setVisibility(View.GONE);
					this.llDis.setVisibility(View.VISIBLE);
					this.llDisTitle.setVisibility(View.VISIBLE);
					this.rlThree.setVisibility(View.VISIBLE);
					if (this.haInfo.getHousingflag() == 1) {
						timeType = "";
					} else {
						if (this.haInfo.getPricetype() == 3) {
							timeType = "";
						} else {
							timeType = "";
						}
					}

					this.updateTrendLine("key_nearby", timeType, drawSection, this.chartThree, this.renderThree, this.datasetThree, 34, isFromCache);
				} else if(tag == 36) {
					this.tvDisNoDataAll.setVisibility(View.GONE);
					this.llDisTitleAll.setVisibility(View.VISIBLE);
					this.llDisAll.setVisibility(View.VISIBLE);
					this.rlThreeAll.setVisibility(View.VISIBLE);
					if(this.haInfo.getHousingflag() == 1) {
						timeType = "";
					} else if(this.haInfo.getPricetype() == 3){
						timeType = "";
					} else {
						timeType = "";
					}

					this.updateTrendLine("key_nearby", timeType, drawSection, this.chartThreeAll, this.renderThreeAll, this.datasetThreeAll, 36, isFromCache);
				}

			}
		} else {
			if(tag == 30) {
				// An empty pricetype 2 reply for housingflag 0 only hides the regular price row
				// and clears isPrice; the chain still goes on to pricetype 3.
				if (this.haInfo.getHousingflag() == 0 && this.haInfo.getPricetype() == 2) {
					this.llPriceErshoufang.setVisibility(View.GONE);
					isPrice = false;
				} else if(this.haInfo.getHousingflag() == 0 && !isPrice || this.haInfo.getHousingflag() == 1){
					this.swipeRefresh.setRefreshing(false);
					this.ivDuibi.setVisibility(View.INVISIBLE);
					this.tvNoData.setText("抱歉，小区案例不足，暂无价格数据");
					this.llNoData.setVisibility(View.VISIBLE);
					this.llTrend.setVisibility(View.GONE);
					this.tvAvPriceUnit.setText("");
					this.tvAvPrice.setText("");
					this.llPriceErshoufang.setVisibility(View.VISIBLE);
					this.llPriceErshoufang.setVisibility(View.GONE);
					this.llPriceZujin.setVisibility(View.GONE);
					this.tvZanwushuju.setVisibility(View.VISIBLE);
					this.tvTime.setText("");
					findViewById(R.id.ll_fenxiyangben).setVisibility(View.GONE);
					return;
				}
			} else if(tag == 31) {
				this.tvAllNoData.setVisibility(View.VISIBLE);
				this.llAllPrice.setVisibility(View.GONE);
				this.llAllPriceTitle.setVisibility(View.GONE);
				this.rlTwo.setVisibility(View.GONE);
			} else if(tag == 34) {
				this.tvDisNoData.setVisibility(View.VISIBLE);
				this.llDis.setVisibility(View.GONE);
				this.llDisTitle.setVisibility(View.GONE);
				this.rlThree.setVisibility(View.GONE);
			} else if(tag == 36) {
				this.tvDisNoDataAll.setVisibility(View.VISIBLE);
				this.llDisTitleAll.setVisibility(View.GONE);
				this.llDisAll.setVisibility(View.GONE);
				this.rlThreeAll.setVisibility(View.GONE);
			}
		}

		if(tag == 30) {
			if (!isFromCache) {
				// Order of the chain: tag 30 at pricetype 2 is followed by tag 30 at pricetype 3
				// for housingflag 0, and pricetype goes back to 2 before tag 31. For housingflag 1
				// tag 30 leads straight to 31.
				if (this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0 || this.haInfo.getHousingflag() == 1) {
					this.haInfo.setPricetype(2);
					this.requestDrawSections(31, false, time);

				} else {
					this.haInfo.setPricetype(3);
					this.requestDrawSections(30, false, time);
				}
			} else {
				// In text-only mode one more tag 30 request is made at pricetype 3 for housingflag
				// 0; its reply leads to no further request.
				if (this.haInfo.getPricetype() == 2 && this.haInfo.getHousingflag() == 0) {
					this.haInfo.setPricetype(3);
					this.requestDrawSections(30, true, time);
				}
			}

		} else if(tag == 31) {
			// Tags 31, 34 and 36 each request the next one with the same generation number, so a
			// cancelled chain stops as a whole.
			this.requestDrawSections(34, false, time);
		} else if(tag == 34) {
			this.requestDrawSections(36, false, time);
		} else if (tag == 36) {
			// After tag 36 the text-only tag 30 request is made, and the spinner is stopped 1.5
			// seconds later whether or not that reply has arrived.
			this.requestDrawSections(30, true, time);
			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					HousingInfoDetailActivity.this.swipeRefresh.setRefreshing(false);
				}
			}, 1500L);
		}

	}

	/**
	 * 请求走势图数据
	 * tag 图表类型
	 * */
	public void requestDrawSections(int tag, boolean isFromCache, final int requestTime) {
		try {
			// The requestTime parameter hides the field; it is the generation the reply must match
			// and is handed unchanged to updatePointByPhotoData.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(80000);
			RequestParams params = new RequestParams();
			String reuqestUrl = "http://api.example:8081/efdcthr/fyt_idata_supply_line.php";
			params.put("based", "price");
			//计算均价
			if(tag == 30) {
					// Tag 30 at pricetype 3 with housingflag 0 goes to a separate average endpoint
					// with isnew 1 and extra id fields; the other tags go to the line or bar
					// endpoint.
					if (this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
						reuqestUrl = "http://api.example:8081/efdcthr/newha_price_supply_line.php";
						params.put("hacode", this.haInfo.getHaid());
						params.put("isnew", 1);
						params.put("proptype", this.haInfo.getProducttype());
						params.put("ha", this.haInfo.getHaid());
					} else {
						params.put("ha", this.haInfo.getHaid());
					}
			} else if(tag == 31) {
				//计算总价
				params.put("based", "total");
				// Tags 31 and 36 replace based "price" with "total"; tags 30 and 34 keep "price".
				params.put("ha", this.haInfo.getHaid());
			} else if(tag == 34) {
				reuqestUrl = "http://api.example:8081/efdcthr/fyt_idata_supply_bar.php";
				params.put("ha", this.haInfo.getHaid());
			} else if(tag == 36) {
				reuqestUrl = "http://api.example:8081/efdcthr/fyt_idata_supply_bar.php";
				params.put("based", "total");
				params.put("ha", this.haInfo.getHaid());
			}

			// The isFromCache flag is sent as tjtype 2, otherwise 1, and the flag value is
			// housingflag + 1.
			params.put("tjtype", isFromCache ? 2 : 1);
			params.put("key", Util.getRequestKey());
			//产品类型
			params.put("producttype", this.haInfo.getProducttype());
			params.put("matchrand", "");
			//住宅标识符
			params.put("flag", this.haInfo.getHousingflag() + 1);
			//城市CODE
			params.put("city", this.haInfo.getCityCode());
			params.put("sinceyear", "5");

			params.put("producttype",this.haInfo.getProducttype());
			params.put("proptype", this.haInfo.getProducttype());
			params.put("pproptype", this.haInfo.getProducttype());
			// The key is taken before signing, so signature fields do not change it and a repeated
			// request finds the same entry.
			String cacheKey = reuqestUrl + params.toString();

			RequestSigner.sign(reuqestUrl, params);
			if (ACache.cache != null) {
				ArrayList<DrawSectionEntity> drawDataList = (ArrayList<DrawSectionEntity>) ACache.cache.getAsObject(cacheKey);
				// A cached section list is handed over at once, so a chain whose steps are all
				// cached runs through every tag within this one call.
				if (drawDataList != null) {
					this.updatePointByPhotoData(tag, drawDataList, isFromCache,requestTime);
					return;
				}
			}
			final int finalTag = tag;
			final boolean finalIsFromCach = isFromCache;
			final String finalCacheKey = cacheKey;
			client.get(reuqestUrl, params, new AsyncHttpResponseHandler() {
				// A transport failure only stops the spinner, and the chain stops at this tag.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					HousingInfoDetailActivity.this.swipeRefresh.setRefreshing(false);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					HousingInfoDetailActivity.this.drawSectionParser.startParser(new String(responseBody), new JsonParseCallback.ParseListener<DrawSectionEntity>() {
						@Override
						public void onParsed(ArrayList<DrawSectionEntity> list) {
							try {
								if (ACache.cache != null) {
									// Parsed sections are cached for 604800 seconds (7 days)
									// before being handed on; a parse failure does nothing.
									ACache.cache.put(finalCacheKey, list, 604800);
								}

								HousingInfoDetailActivity.this.updatePointByPhotoData(finalTag, list, finalIsFromCach,requestTime);
							} catch (Exception e) {
								e.printStackTrace();
								HousingInfoDetailActivity.this.swipeRefresh.setRefreshing(false);
							}

						}

						@Override
						public void onParseFailed() {

						}
					});
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			this.swipeRefresh.setRefreshing(false);
		}

	}

	/**
	 * 房源相关图片集合
	 * */
	public void setPhotoList(ArrayList<String> photoUrls) {
		try {
			// Rebuilds photoList from the URLs, giving each photo today's date in yyyy-MM-dd as
			// its photo time.
			this.photoList.clear();
			if(null == photoUrls || photoUrls.isEmpty()) {
				return;
			}
			for (String photoUrl : photoUrls) {
				DetailImgEntity entity = new DetailImgEntity();
				entity.setmItem_large(photoUrl);
				entity.setmPhototime(formatDate("yyyy-MM-dd"));
				this.photoList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats the current date.
	 *
	 * @param pattern
	 *the format of the date
	 * @return The string of format date
	 */
	public static String formatDate(String pattern) {
		// A new SimpleDateFormat is made for each call, so concurrent callers do not share
		// formatter state.
		return (new SimpleDateFormat(pattern)).format(new Date());
	}

	public void toggleProgress(boolean show, String message) {
		// Does nothing before progressView is bound.
		if(this.progressView != null) {
			if(show) {
				this.progressView.startProgress(message);
			} else {
				this.progressView.stopProgress();
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		try {
			int viewId = view.getId();
			if(viewId == R.id.ll_duibi) {
				//点击对比数据切换图表
				if(this.selectedChart == 0) {
					// Compare toggle: from 0 it moves to 1 when hasZu is set, else to 2 when
					// hasOther is set; from 1 to 2 when hasOther, else back to 0 when hasSale;
					// from 2 always back to 0.
					if(this.hasZu) {
						this.rlOne.setVisibility(View.GONE);
						this.rlOneMon.setVisibility(View.VISIBLE);
						this.rlOneMonNew.setVisibility(View.GONE);
						this.selectedChart = 1;
					} else if(this.hasOther) {
						this.rlOne.setVisibility(View.GONE);
						this.rlOneMon.setVisibility(View.GONE);
						this.rlOneMonNew.setVisibility(View.VISIBLE);
						this.selectedChart = 2;
					}
				} else if(this.selectedChart == 1) {
					if(this.hasOther) {
						this.rlOne.setVisibility(View.GONE);
						this.rlOneMon.setVisibility(View.GONE);
						this.rlOneMonNew.setVisibility(View.VISIBLE);
						this.selectedChart = 2;
					} else if(this.hasSale) {
						this.rlOneMonNew.setVisibility(View.GONE);
						this.rlOneMon.setVisibility(View.GONE);
						this.rlOne.setVisibility(View.VISIBLE);
						this.selectedChart = 0;
					}
				} else if(this.selectedChart == 2) {
					this.rlOne.setVisibility(View.VISIBLE);
					this.rlOneMon.setVisibility(View.GONE);
					this.rlOneMonNew.setVisibility(View.GONE);
					this.selectedChart = 0;
				}
			} else if(viewId == R.id.ll_back) {
				//点击后退菜单
				this.finish();
			} else if(viewId == R.id.housing_detail_id_location) {
				//点击位置
				if(!Util.isNetworkAvailable(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
			} else if(viewId == R.id.tv_more_data) {
				// Restarts the chain with the current requestTime, so a chain still running is not
				// cancelled and both can deliver replies.
				this.isAddHouse = true;
				this.swipeRefresh.setVisibility(View.VISIBLE);
				this.swipeRefresh.setRefreshing(true);
				this.requestDrawSections(30, false,requestTime);
			} else if(viewId == R.id.tv_trend) {
				//点击趋势按钮
				BasicInfo trendInfo = (BasicInfo)this.haInfo.clone();
				trendInfo.setContent("" + this.haInfo.getHaname());
				trendInfo.setHa(true);
				if(trendInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
					trendInfo.setPricetype(1);
				}
			} else if(viewId == R.id.tv_districk) {
				// Needs the detail response; until it arrives only a toast is shown.
				if(this.haDetail == null) {
					ToastUtil.show("正在加载小区数据中，请稍等一下");
					return;
				}
				BasicInfo districtInfo = (BasicInfo)this.haInfo.clone();
				districtInfo.setSecondflag(1);
				if(districtInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
					districtInfo.setPricetype(2);
				}
			} else if(viewId == R.id.ll_function) {
				//点击功能菜单
				++this.requestTime;
				// Bumping requestTime first cancels any running chain before the tab label set is
				// switched.
				this.tabCursor = 0;
				this.ivFunction.setImageResource(R.drawable.all_down);
				this.tvFunction.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				this.currentTabLabels = this.tabLabelsFunction;
			} else if(viewId == R.id.ll_sale_rent) {
				//点击租售
				++this.requestTime;
				this.tabCursor = 1;
				this.ivSaleRent.setImageResource(R.drawable.all_down);
				this.tvSaleRent.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				this.currentTabLabels = this.saleRentTab;
			} else {
				// The fj, esf and xf tabs, either text or underline, highlight themselves and show
				// rlOne, rlOneMon or rlOneMonNew in that order.
				if(viewId != R.id.tv_fj && viewId != R.id.v_fj) {
					if(viewId != R.id.tv_esf && viewId != R.id.v_esf) {
						if(viewId != R.id.tv_xf && viewId != R.id.v_xf) {
							if(viewId == R.id.tv_zz) {
								// Each product tab bumps the generation, clears the price texts,
								// rebuilds the charts and resets pricetype 3 to 2. It sets the new
								// producttype before loadData, because requestDrawSections reads
								// it.
								++this.requestTime;
								this.tvZz.setBackgroundColor(getResources().getColor(R.color.basic));
								this.tvZz.setTextColor(getResources().getColor(R.color.white));
								this.tvSp.setBackgroundResource(0);
								this.tvSp.setTextColor(getResources().getColor(R.color.basic));
								this.tvBg.setBackgroundResource(0);
								this.tvBg.setTextColor(getResources().getColor(R.color.basic));
								this.tvTime.setText("");
								this.tvAvPrice.setText("");
								this.tvAvPriceUnit.setText("");
								this.tvLpxq.setText("");
								this.tvTimeNew.setText("");
								this.tvAvPriceNew.setText("");
								this.tvAvPriceUnitNew.setText("");

								this.resetChartFlag();
								this.isNeedRefresh = true;
								this.initCharts();
								this.attachCharts(30, 31, 34, 36);
								if (this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
									this.haInfo.setPricetype(2);
								}
								this.haInfo.setProducttype(11);
								this.swipeRefresh.setRefreshing(true);
								this.loadData();
							} else if(viewId == R.id.tv_sp) {
								++this.requestTime;
								this.tvSp.setBackgroundColor(getResources().getColor(R.color.basic));
								this.tvSp.setTextColor(getResources().getColor(R.color.white));
								this.tvBg.setBackgroundResource(0);
								this.tvBg.setTextColor(getResources().getColor(R.color.basic));
								this.tvZz.setBackgroundResource(0);
								this.tvZz.setTextColor(getResources().getColor(R.color.basic));
								this.tvTime.setText("");
								this.tvAvPrice.setText("");
								this.tvAvPriceUnit.setText("");
								this.tvLpxq.setText("");
								this.tvTimeNew.setText("");
								this.tvAvPriceNew.setText("");
								this.tvAvPriceUnitNew.setText("");
								this.resetChartFlag();
								this.isNeedRefresh = true;
								this.initCharts();
								this.attachCharts(30, 31, 34, 36);
								if (this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
									this.haInfo.setPricetype(2);
								}
								this.haInfo.setProducttype(22);
								this.swipeRefresh.setRefreshing(true);
								this.loadData();
							} else if(viewId == R.id.tv_bg) {
								++this.requestTime;
								this.tvBg.setBackgroundColor(getResources().getColor(R.color.basic));
								this.tvBg.setTextColor(getResources().getColor(R.color.white));
								this.tvSp.setBackgroundResource(0);
								this.tvSp.setTextColor(getResources().getColor(R.color.basic));
								this.tvZz.setBackgroundResource(0);
								this.tvZz.setTextColor(getResources().getColor(R.color.basic));
								this.tvTime.setText("");
								this.tvAvPrice.setText("");
								this.tvAvPriceUnit.setText("");
								this.tvLpxq.setText("");
								this.tvTimeNew.setText("");
								this.tvAvPriceNew.setText("");
								this.tvAvPriceUnitNew.setText("");
								this.resetChartFlag();
								this.isNeedRefresh = true;
								this.initCharts();
								this.attachCharts(30, 31, 34, 36);
								if (this.haInfo.getPricetype() == 3 && this.haInfo.getHousingflag() == 0) {
									this.haInfo.setPricetype(2);
								}
								this.haInfo.setProducttype(21);
								this.swipeRefresh.setRefreshing(true);
								this.loadData();
							} else if(viewId == R.id.tv_fangjia) {
								//切换到房价
								++this.requestTime;
								// The price tab sets housingflag 0 and pricetype 2 and starts the
								// detail load and a new chain directly, without going through
								// loadData.
								this.tvFangjia.setBackgroundColor(getResources().getColor(R.color.basic));
								this.tvFangjia.setTextColor(getResources().getColor(R.color.white));
								this.tvZujin.setBackgroundResource(0);
								this.tvZujin.setTextColor(getResources().getColor(R.color.basic));
								this.haInfo.setPricetype(2);
								this.tvSaleRent.setText("");
								this.haInfo.setHousingflag(0);
								this.tvOnePrice.setText("");
								this.tvDis.setText("");
								this.tvDisAll.setText("");
								this.llAllPriceTitle.setVisibility(View.VISIBLE);
								this.llAllPrice.setVisibility(View.VISIBLE);
								this.llDisTitle.setVisibility(View.VISIBLE);
								this.llDisTitleAll.setVisibility(View.VISIBLE);
								this.llDis.setVisibility(View.VISIBLE);
								this.llDisAll.setVisibility(View.VISIBLE);
								this.swipeRefresh.setRefreshing(true);
								try {
									viewBuy.getVisibility();
								} catch (Exception e) {
									e.printStackTrace();
								}
								this.resetChartFlag();
								this.tvTime.setText("");
								this.tvAvPrice.setText("");
								this.tvAvPriceUnit.setText("");
								this.tvLpxq.setText("");
								this.tvTimeNew.setText("");
								this.tvAvPriceNew.setText("");
								this.tvAvPriceUnitNew.setText("");
								this.isNeedRefresh = true;
								llPriceZujin.setVisibility(View.VISIBLE);
								this.tvAvPriceNew.setVisibility(View.GONE);
								this.tvTimeNew.setVisibility(View.GONE);
								this.tvAvPriceUnitNew.setVisibility(View.GONE);
								this.initCharts();
								this.attachCharts(30, 31, 34, 36);
								loadHaDetail();
								requestDrawSections(30, false,requestTime);
							} else if(viewId == R.id.tv_zujin) {
								//切换到租金
								++this.requestTime;
								// The rent tab sets housingflag 1 and pricetype 1, hides the "New"
								// price row and starts the detail load and a new chain.
								this.tvZujin.setBackgroundColor(getResources().getColor(R.color.basic));
								this.tvZujin.setTextColor(getResources().getColor(R.color.white));
								this.tvFangjia.setBackgroundResource(0);
								this.tvFangjia.setTextColor(getResources().getColor(R.color.basic));
								this.tvSaleRent.setText("");
								this.tvOnePrice.setText("");
								this.tvDis.setText("");
								this.tvDisAll.setText("");
								this.haInfo.setPricetype(1);
								this.haInfo.setHousingflag(1);
								this.llAllPriceTitle.setVisibility(View.VISIBLE);
								this.llAllPrice.setVisibility(View.VISIBLE);
								this.llDisTitle.setVisibility(View.VISIBLE);
								this.llDisTitleAll.setVisibility(View.VISIBLE);
								this.llDis.setVisibility(View.VISIBLE);
								this.llDisAll.setVisibility(View.VISIBLE);
								this.swipeRefresh.setRefreshing(true);
								this.tvTime.setText("");
								this.tvAvPrice.setText("");
								this.tvAvPriceUnit.setText("");
								this.tvLpxq.setText("");
								this.tvTimeNew.setText("");
								this.tvAvPriceNew.setText("");
								this.tvAvPriceUnitNew.setText("");
								try {
									this.viewBuy.getVisibility();
								} catch (Exception e) {
									e.printStackTrace();
								}

								this.llPriceZujin.setVisibility(View.GONE);
								this.tvAvPriceNew.setVisibility(View.GONE);
								this.tvTimeNew.setVisibility(View.GONE);
								this.tvAvPriceUnitNew.setVisibility(View.GONE);
								this.resetChartFlag();
								this.isNeedRefresh = true;
								this.initCharts();
								this.attachCharts(30, 31, 34, 36);
								loadHaDetail();
								requestDrawSections(30, false,requestTime);
							}
						} else {
							this.tvFj.setTextColor(this.getResources().getColor(R.color.default_text));
							this.vFj.setBackgroundColor(this.getResources().getColor(R.color.gray));
							this.tvEsf.setTextColor(this.getResources().getColor(R.color.default_text));
							this.vEsf.setBackgroundColor(this.getResources().getColor(R.color.gray));
							this.tvXf.setTextColor(this.getResources().getColor(R.color.basic));
							this.vXf.setBackgroundColor(this.getResources().getColor(R.color.basic));
							this.rlOne.setVisibility(View.GONE);
							this.rlOneMon.setVisibility(View.GONE);
							this.rlOneMonNew.setVisibility(View.VISIBLE);
							this.selectedChart = 0;
						}
					} else {
						this.tvFj.setTextColor(this.getResources().getColor(R.color.default_text));
						this.vFj.setBackgroundColor(this.getResources().getColor(R.color.gray));
						this.tvEsf.setTextColor(this.getResources().getColor(R.color.basic));
						this.vEsf.setBackgroundColor(this.getResources().getColor(R.color.basic));
						this.tvXf.setTextColor(this.getResources().getColor(R.color.default_text));
						this.vXf.setBackgroundColor(this.getResources().getColor(R.color.gray));
						this.rlOne.setVisibility(View.GONE);
						this.rlOneMon.setVisibility(View.VISIBLE);
						this.rlOneMonNew.setVisibility(View.GONE);
					}
				} else {
					this.tvFj.setTextColor(this.getResources().getColor(R.color.basic));
					this.vFj.setBackgroundColor(this.getResources().getColor(R.color.basic));
					this.tvEsf.setTextColor(this.getResources().getColor(R.color.default_text));
					this.vEsf.setBackgroundColor(this.getResources().getColor(R.color.gray));
					this.tvXf.setTextColor(this.getResources().getColor(R.color.default_text));
					this.vXf.setBackgroundColor(this.getResources().getColor(R.color.gray));
					this.rlOne.setVisibility(View.VISIBLE);
					this.rlOneMon.setVisibility(View.GONE);
					this.rlOneMonNew.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts the chart area back in its starting state: main chart shown, comparison flags cleared,
	 * selection 0 and maxY 0. Without the maxY reset, a new chain would keep the axis ceiling of
	 * the previous one.
	 */
	void resetChartFlag() {
		this.flagOne = true;
		this.flagTwoMon = true;
		this.flagTwo = true;
		this.flagThree = true;
		this.flagThreeAll = true;
		this.rlOne.setVisibility(View.VISIBLE);
		this.rlOneMon.setVisibility(View.GONE);
		this.rlOneMonNew.setVisibility(View.GONE);
		this.hasSale = false;
		this.hasZu = false;
		this.hasOther = false;
		this.selectedChart = 0;
		this.maxY = 0.0D;
	}

}
