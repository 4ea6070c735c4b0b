/*
 * Shows, for one city and one property type, a four-page pager of ranking cards: sale-to-rent
 * ratio, new-build average, second-hand average and rent average, each with the city's position in
 * the returned list and its change figures. isCurrentTab sends one request, and onRankingLoaded
 * stores the parsed list in rankingCache, sets queryInfo for the next page and requests it. Pages
 * therefore load strictly in order 0 to 3, and only after page 3 is the cache saved to local
 * storage and the pager refreshed. saveVip gates this chain: residential skips the check, and
 * other types need a purchase or the located city, otherwise the buy view is shown. The mutable
 * queryInfo is shared by page switches, tab and popup choices, the fetch chain, city selection and
 * card taps that open other screens.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.ProgressView;
import cn.ixrelia.creprice.tmp.RankingInfoData;
import cn.ixrelia.creprice.tmp.RankingParser;
import cn.ixrelia.creprice.widget.CircleFlowIndicator;
import cn.ixrelia.creprice.widget.ViewFlow;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CityInfoActivity extends BuyActivity {

	/**
	 * Both are read once in onCreate. The width sizes the cards in CityAdapter and the type popup.
	 */
	private int screenWidth;
	private int screenHeight;

	private ImageView cityImage;
	private TextView functionText;
	private LinearLayout cityLayout;
	private TextView cityText;
	private RelativeLayout topLayout;

	/**
	 * Page switches, type choices, the fetch chain, city selection and card taps all rewrite this
	 * object, so its fields reflect whichever of these ran last.
	 */
	private BasicInfo queryInfo=new BasicInfo();//当前选择的城市的相关查询条件
	/**
	 * Popup positions 0, 1 and 2 follow this order and map to product types 11, 22 and 21.
	 */
	private String[] typeNames = new String[] { "住宅", "商铺", "办公" };
	private BaseAdapter menuAdapter;
	private TypePopup typePopup;
	private LayoutInflater inflater;
	private LinearLayout functionLayout;//顶部选择城市类型的布局
	private TextView residentialTab;//住宅
	private TextView shopTab;//商铺
	private TextView officeTab;//办公

	/**
	 * These view fields are assigned inside CityAdapter.getView for each page built, so after
	 * several pages they point at the views of the last page built.
	 */
	private LinearLayout infoLayout;
	private LinearLayout quanguoLayout;//全国排行榜布局
	private LinearLayout regionLayout;//区域排行榜布局

	private TextView regionText;//各行政区
	private TextView timeText;//数据时间及类型

	private CircleFlowIndicator flowIndicator;
	private CityAdapter cityAdapter;
	private ViewFlow viewFlow;

	/**
	 * Drives the type label on every card and whether page 1 is blanked. It is set together with
	 * product type 11, 22 or 21.
	 */
	private int currentType = 0;//0---住宅,1--商铺,2--办公
	private String rankingUrl = "http://api.example:8081/efdcthr/city_price_ranking_sec.php";
	private RankingParser rankingParser;
	//排行数据缓存
	private ArrayList<ArrayList<RankingInfoData>> rankingCache;
	/**
	 * CityAdapter.onClick uses this to rebuild the query for the page being tapped.
	 */
	private int currentIndex = 0;//当前ViewFlow中页面的索引
	private ProgressView progressView;
	public View buyView;
	/**
	 * saveVip recomputes this; when it ends false, the buy view is shown and no request is sent.
	 */
	private boolean hasCache;//是否可查看数据（已购买或为定位城市）

	/**
	 * Resolves the city, seeds queryInfo for page 0, shows any saved rankings at once, wires the
	 * views, and ends with saveVip, which decides whether to fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cityinfo);
		super.onCreate(savedInstanceState);
		rankingCache = new ArrayList<ArrayList<RankingInfoData>>();
		//保证有城市信息
		if(Util.isZeroOrEmpty(Util.viewedCityCode) || Util.isZeroOrEmpty(Util.viewedCityName)){
			// The fallback order is the statically held viewed city, then the located city, then
			// the code and name saved by onDestroy. Either value being zero or empty moves on to
			// the next source.
			Util.viewedCityCode = LocationUtil.locationCity.getCityCode();
			Util.viewedCityName = LocationUtil.locationCity.getCityName();
			if(Util.isZeroOrEmpty(Util.viewedCityCode) || Util.isZeroOrEmpty(Util.viewedCityName)){
				Util.viewedCityCode = LocalDataUtil.getString(CityInfoActivity.this, "citycode");
				Util.viewedCityName = LocalDataUtil.getString(CityInfoActivity.this, "cityname");
			}
		}
		// Housing flag 3 is page 0's value (sale-to-rent ratio), where the fetch chain starts.
		queryInfo.setLevel( "3");
		queryInfo.setCityCode(Util.viewedCityCode);
		queryInfo.setCityName(Util.viewedCityName);
		queryInfo.setHousingflag(3);
		buyView = findViewById(R.id.view_buy);
		progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
		//获取本地缓存数据
		ArrayList<ArrayList<RankingInfoData>> tmp = (ArrayList<ArrayList<RankingInfoData>>) LocalDataUtil.readObject(CityInfoActivity.this, Util.viewedCityName + queryInfo.getProducttype()+"cityinfo");
		// The key joins city name, product type and "cityinfo", the same key onRankingLoaded
		// writes after page 3. An empty read starts the spinner, and the end of the chain or a
		// failed request stops it.
		if(!Util.isEmptyList(tmp)){
			rankingCache.addAll(tmp);
		}else{
			if(progressView!=null){
				progressView.startProgress(getResources().getString(R.string.string_sale_lease_loading));
			}
		}
		residentialTab = (TextView) findViewById(R.id.tv_zz);
		shopTab = (TextView) findViewById(R.id.tv_sp);
		officeTab = (TextView) findViewById(R.id.tv_bg);
		residentialTab.setOnClickListener(this);
		shopTab.setOnClickListener(this);
		officeTab.setOnClickListener(this);
		functionLayout = (LinearLayout) findViewById(R.id.ll_function);
		cityImage = (ImageView) findViewById(R.id.iv_city);
		progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
		functionLayout.setOnClickListener(this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		functionText = (TextView) findViewById(R.id.tv_function);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityLayout.setOnClickListener(this);
		// Marks the inherited rankingTab as the active menu entry.
		rankingTab.setTextColor(getResources().getColor(R.color.menu_p));
		rankingTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_city_p), null, null);
		//添加ViewPager及其中CityAdapter的设置
		viewFlow = (ViewFlow)findViewById(R.id.viewflow);
		cityAdapter = new CityAdapter(this);
		// The adapter supplies four pages, and the pager opens on page 0.
		viewFlow.setAdapter(cityAdapter, 0);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		flowIndicator.setColors(Color.BLUE, Color.YELLOW);
		flowIndicator.invalidate();
		viewFlow.setFlowIndicator(flowIndicator);
		//设置顶部区域
		topLayout = (RelativeLayout)findViewById(R.id.rl_top);
		cityText = (TextView)findViewById(R.id.tv_city);

		cityText.setText(Util.viewedCityName);
		rankingParser = new  RankingParser();
		//左右拖动视图的监听
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			// Maps each page to its query fields: 0 sets housing flag 3; 1 sets price type 3 and
			// flag 0; 2 sets price type 2 and flag 0; 3 sets price type 1 and flag 1. The same
			// mapping is repeated in CityAdapter.onClick and onRankingLoaded, so a change here
			// must be made in all three places.
			@Override
			public void onSwitched(View view, int position) {
				if(position==0){
					queryInfo.setHousingflag(3);
				}else if(position==1){
					queryInfo.setPricetype(3);
					queryInfo.setHousingflag(0);
				}else if(position==2){
					queryInfo.setPricetype(2);
					queryInfo.setHousingflag(0);
				}else if(position==3){
					queryInfo.setPricetype(1);
					queryInfo.setHousingflag(1);
				}
				currentIndex = position;
			}
		});
		// Starts hidden; saveVip shows it when the data may not be viewed.
		buyView.setVisibility(View.GONE);
		saveVip();
	}

	@Override
	public void initViews() {
		super.initViews();
		// For non-residential types saveVip computes this flag again, so the value set here is
		// overwritten.
		hasCache = UserManager.getInstance(this).isPurchased(queryInfo.getCityCode(), queryInfo.getProducttype()+"", queryInfo.getHousingflag());
		saveVip();
	}
	/**
	 * Residential (product type 11) goes straight to the fetch. Other types fetch when isPurchased
	 * reports a purchase for this city, type and housing flag, or when the city code equals the
	 * located city's code ignoring case. Otherwise the buy view appears and the spinner stops. Any
	 * exception is printed and swallowed.
	 */
	void saveVip(){
		try{
			if(queryInfo.getProducttype() == 11) {
				buyView.setVisibility(View.GONE);
				isCurrentTab(0);
			}
			else{
				hasCache = UserManager.getInstance(this).isPurchased(queryInfo.getCityCode(), queryInfo.getProducttype()+"", queryInfo.getHousingflag());
				if(!hasCache){
					hasCache = queryInfo.getCityCode().equalsIgnoreCase(LocationUtil.locationCity.getCityCode());
					// When no purchase is found, the level is cleared and openBuyDataWithCity is
					// called whether or not the city is the located one.
					queryInfo.setLevel("");
					openBuyDataWithCity(queryInfo, true, true);
				}
				if(!hasCache){
					buyView.setVisibility(View.VISIBLE);
					progressView.stopProgress();
				}else{
					buyView.setVisibility(View.GONE);
					// Starts the chain at page 0. Callers set housing flag 3 on queryInfo before
					// reaching here.
					isCurrentTab(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Saves the viewed city so that onCreate's last fallback can restore it on a later launch.
		LocalDataUtil.save(CityInfoActivity.this, "citycode", Util.viewedCityCode);
		LocalDataUtil.save(CityInfoActivity.this, "cityname", Util.viewedCityName);
		super.onDestroy();
	}

	/**
	 * Builds the four cards from rankingCache, one per page index, and sends taps on a card's
	 * three areas to other screens. It reads currentType, screenWidth and the viewed city from the
	 * activity.
	 */
	public class CityAdapter extends BaseAdapter implements View.OnClickListener{
		private LayoutInflater inflater;
		private TextView rankText;//排名
		private TextView priceText;//价格(租售比没有价格可用来装租售比)
		private TextView unitText;//价格单位
		private TextView linkText;
		private TextView likeText;
		private TextView noDataText;//列表为空时显示"暂时没有数据"
		private TextView typeText;//住宅、商铺或办公
		private LinearLayout contentLayout;//当某个条目为空时，不显示环比和同比

		public CityAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Fixed at four, matching the four lists the fetch chain loads.
			return 4;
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_item, null);
			}
			try{
				// The lookups are stored in activity fields, not in a per-view holder.
				infoLayout = (LinearLayout)convertView.findViewById(R.id.ll_info);
				quanguoLayout =(LinearLayout)convertView.findViewById(R.id.ll_quanguo);
				regionLayout = (LinearLayout)convertView.findViewById(R.id.ll_region);
				regionText = (TextView)convertView.findViewById(R.id.tv_region);
				timeText =(TextView)convertView.findViewById(R.id.tv_time);
				rankText = (TextView)convertView.findViewById(R.id.tv_wei);
				priceText = (TextView)convertView.findViewById(R.id.tv_price);
				unitText = (TextView)convertView.findViewById(R.id.tv_price_unit);
				linkText = (TextView)convertView.findViewById(R.id.tv_huanbi);
				likeText = (TextView)convertView.findViewById(R.id.tv_tongbi);
				typeText = (TextView)convertView.findViewById(R.id.tv_function);
				noDataText = (TextView)convertView.findViewById(R.id.tv_nodata);
				contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_content);
				// A currentType outside 0 to 2 leaves the label as inflated.
				if(currentType==0){
					typeText.setText("住宅");
				}else if(currentType==1){
					typeText.setText("商铺");
				}else if(currentType==2){
					typeText.setText("办公");
				}
				ViewGroup.LayoutParams layoutParams = infoLayout.getLayoutParams();
				// Cards scale with screen width. At a width of 1080 px the info card is 720 px
				// square and each ranking card is 432 px square.
				layoutParams.height = screenWidth * 2 / 3;
				layoutParams.width =  screenWidth * 2 / 3;
				ViewGroup.LayoutParams layoutParams2= quanguoLayout.getLayoutParams();
				layoutParams2.height = screenWidth * 2 / 5;
				layoutParams2.width = screenWidth * 2 / 5;
				ViewGroup.LayoutParams layoutParams3= regionLayout.getLayoutParams();
				layoutParams3.height = screenWidth * 2 / 5;
				layoutParams3.width = screenWidth * 2 / 5;
				//有完整的缓存数据时才显示
				if (rankingCache != null && rankingCache.size() == 4) {
					// When the viewed city's code is not in this page's list, the card shows the
					// no-data text. It then returns before the click listeners below are attached.
					RankingHolder holder = findRanking(Util.viewedCityCode, position);
					if(holder==null){
						noDataText.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.INVISIBLE);
						return convertView;
					}
					noDataText.setVisibility(View.INVISIBLE);
					contentLayout.setVisibility(View.VISIBLE);
					regionText.setText(Util.viewedCityName+"各行政区");
					final RankingInfoData data = holder.getData();
					// The holder's position is zero-based, so the first entry reads as 1.
					rankText.setText((holder.getPosition()+1)+"位");

					String time = "";//从json解析时获取，格式为 年-月
					// The parser's month is preferred and saved under "month". If it is empty, the
					// saved value is used, so cards built from the local cache can still show a
					// date.
					if(rankingParser!=null){
						time = rankingParser.getmMonth();
						if (!Util.isZeroOrEmpty(time)) {
							LocalDataUtil.save(CityInfoActivity.this, "month",time);
						}
					}
					if (Util.isZeroOrEmpty(time)) {
						time = LocalDataUtil.getString(CityInfoActivity.this,"month");
					}
					String year = "";
					String month = "";
					// Expects "year-month". A value that does not split into exactly two parts
					// leaves both year and month blank.
					if (Util.isNonEmptyValue(time)) {
						String[] tmp = time.split("-");
						if (tmp != null && tmp.length == 2) {
							year = tmp[0];
							month = tmp[1];
						}
					}
					if (position == 0) {
						timeText.setText(year+"年"+month+"月 "+"售租比");
					}else if(position==1){
						timeText.setText(year+"年"+month+"月 "+"新楼盘 均价");
						//添加单位
						unitText.setText("元/m²");
					}else if(position==2){
						timeText.setText(year+"年"+month+"月 "+"二手房 均价");
						//添加单位
						unitText.setText("元/m²");
					}else if(position==3){
						timeText.setText(year+"年"+month+"月 "+"租金 均价");
						//添加单位
						unitText.setText("元/月/m²");
					}

					String price = Util.formatNumberString(data.getmPrice());
					// An empty formatted price leaves the view's previous text in place.
					if(Util.isNonEmptyValue(price)){
						priceText.setText(price);
					}
					// For shop and office, page 1 is blanked even when an entry was found.
					if(currentType==1 || currentType==2){
						if(position==1){
							//商铺和办公没有新楼盘数据
							noDataText.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.INVISIBLE);
						}else{
							noDataText.setVisibility(View.INVISIBLE);
							contentLayout.setVisibility(View.VISIBLE);
						}
					}

					String link = data.getmLink();
					if(Util.isNonEmptyValue(link)){
						linkText.setText("环比 " + link);
					}
					String like = data.getmLike();
					if(Util.isNonEmptyValue(like)){
						likeText.setText("同比 " + like);
					}
					//售租比的计算
					if(position==0){
						// Page 0 replaces the price with round(sale / rent / 12). For example,
						// sale 30000 and rent 50 give 30000 / 50 = 600, and 600 / 12 = 50. A rent
						// of 0 keeps the formatted price.
						String saleStr = data.getSaleprice();
						String rentStr = data.getRentprice();
						double sale = Util.parseDoubleTrimmed(saleStr);
						double rend = Util.parseDoubleTrimmed(rentStr);
						if(rend!=0){
							long result = Math.round(sale/rend/12);
							priceText.setText(result+"");
						}
					}

				}
				//为布局添加监听
				infoLayout.setOnClickListener(this);
				quanguoLayout.setOnClickListener(this);
				regionLayout.setOnClickListener(this);
			}catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		//在第index页的排行中查找指定城市
		RankingHolder findRanking(String selectCode,
				int index) {
			// Searches the list at index by code and returns the first match with its zero-based
			// position. It returns null when the cache does not hold four lists, the list is empty
			// or no code matches.
			if (rankingCache != null && rankingCache.size() == 4) {
				ArrayList<RankingInfoData> innerList = rankingCache.get(index);
				if (innerList != null && innerList.size() > 0) {
					for (int i = 0; i < innerList.size(); i++) {
						String code = innerList.get(i).getmCode();
						if (selectCode.equals(code)) {
							RankingHolder holder = new RankingHolder();
							holder.setPosition(i);
							holder.setData(innerList.get(i));
							return holder;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Pairs a ranking entry with its zero-based index in its page's list.
		 */
		class RankingHolder {
			private int position;
			private RankingInfoData rankingData;

			public int getPosition() {
				return position;
			}

			public void setPosition(int position) {
				this.position = position;
			}

			public RankingInfoData getData() {
				return rankingData;
			}

			public void setData(RankingInfoData data) {
				this.rankingData = data;
			}
		}

		/**
		 * Rebuilds the query for the visible page first, because the fetch chain may have left
		 * queryInfo set for another page.
		 */
		@Override
		public void onClick(View v) {	
			if(currentIndex==0){
				queryInfo.setHousingflag(3);
			}else if(currentIndex==1){
				queryInfo.setPricetype(3);
				queryInfo.setHousingflag(0);
			}else if(currentIndex==2){
				queryInfo.setPricetype(2);
				queryInfo.setHousingflag(0);
			}else if(currentIndex==3){
				queryInfo.setPricetype(1);
				queryInfo.setHousingflag(1);
			}
			// CityActivity receives a clone, while the two ranking screens receive queryInfo
			// itself as the "info" extra.
			BasicInfo info = (BasicInfo) queryInfo.clone(); 
			Intent intent = new Intent();
			int id = v.getId();
			switch(id){
			case R.id.ll_info:
				//售租比页（currentIndex表示ViewFlow的第几个条目的索引）不能点击
				if(currentIndex==0){
					return;
				}
				startActivityWithInfo(CityActivity.class, info);
				break;
			case R.id.ll_region://区域排行榜
				intent.putExtra("info",queryInfo);
				// isZushou is added only on page 0, the sale-to-rent page.
				if(currentIndex==0){
					intent.putExtra("isZushou", true);
				}
				intent.setClass(CityInfoActivity.this, RegionRankingActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.ll_quanguo://全国排行榜
				intent.putExtra("info",queryInfo);
				if(currentIndex==0){
					intent.putExtra("isZushou", true);
				}
				intent.setClass(CityInfoActivity.this, RankingActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}
		}

	}
	//按当前查询条件请求第index页的排行数据
	public void isCurrentTab(final int index) {
		// Builds the request from queryInfo as it stands. The index is only passed through to
		// onRankingLoaded, so callers must set queryInfo for that page beforehand.
		try {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// The timeout value is in milliseconds, so this is 90 seconds.
			httpClient.setTimeout(90000);

			RequestParams params = new RequestParams();
			params.put("key", Util.getAppKey());
			// Price type 3 gives flag 10; otherwise the flag is 1 plus the housing flag, and
			// housing flag 3 then overrides either with 3. Traced through the page mapping: page 0
			// gives 3, page 1 gives 10, page 2 (flag 0) gives 1, and page 3 (flag 1) gives 2.
			if(queryInfo.getPricetype()==3){
				params.put("flag", 10);
			}else{
				params.put("flag", 1+queryInfo.getHousingflag());
			}
			if(queryInfo.getHousingflag()==3){
				params.put("flag", 3);
			}
			//商铺为22，办公为21
			params.put("proptype", queryInfo.getProducttype());
			params.put("orderby",11);
			RequestSigner.sign(rankingUrl, params);
			httpClient.get(rankingUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decodes the body with the platform default charset.
					String jsonString = new String(responseBody);
					// Both parser outcomes continue the chain; a parse failure is handled like an
					// empty page.
					rankingParser.startParser(jsonString, new JsonParseCallback.ParseListener<RankingInfoData>() {
						@Override
						public void onComplete(ArrayList<RankingInfoData> t) {
							//异常处理将其中的转圈消除
							try{
								onRankingLoaded(index, t);
							}catch(Exception e){
								e.printStackTrace();
								progressView.stopProgress();
							}
						}
						@Override
						public void onFailed() {
							try{
								onRankingLoaded(index, null);
							}catch(Exception e){
								e.printStackTrace();
								progressView.stopProgress();
							}
						}
					});
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					//异常状态下请求错误的话，消除转圈
					progressView.stopProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//加载解析的数据
	void onRankingLoaded(int index, ArrayList<RankingInfoData> list) {
		// A non-empty list is stored at index; a null or empty one is skipped. Either way the next
		// page's query is set and requested. After page 3 the housing flag returns to 3, the cache
		// is saved under the city-and-type key, the pager is refreshed and the spinner stops.
		if(list != null && list.size() != 0) {
			if (rankingCache != null) {
				// With four lists already stored, the slot at index is replaced. Otherwise
				// empty lists fill any missing earlier slots before add(index, list).
				if (rankingCache.size() == 4) {// 已经存满
					rankingCache.remove(index);
				}
				// For example, if page 0 came back empty and the cache starts empty, page 1's list
				// arrives at size 0. One empty list is added, and the new list goes in at index 1.
				while (rankingCache.size() < index) {
					rankingCache.add(new ArrayList<RankingInfoData>());
				}
				rankingCache.add(index, list);
			}
			if (index == 0) {
				queryInfo.setPricetype(3);
				queryInfo.setHousingflag(0);
				isCurrentTab(1);
			} else if (index == 1) {
				queryInfo.setPricetype(2);
				queryInfo.setHousingflag(0);
				isCurrentTab(2);
			} else if (index == 2) {
				queryInfo.setPricetype(1);
				queryInfo.setHousingflag(1);
				isCurrentTab(3);
			} else if (index == 3) {
				queryInfo.setHousingflag(3);
				// The cache is saved even when it holds fewer than four lists, although cards show
				// data only when there are exactly four.
				LocalDataUtil.save(CityInfoActivity.this, Util.viewedCityName+queryInfo.getProducttype()+"cityinfo", rankingCache);
				cityAdapter.notifyDataSetChanged();
				progressView.stopProgress();
			}
		}else{
			if (index == 0) {
				queryInfo.setPricetype(3);
				queryInfo.setHousingflag(0);
				isCurrentTab(1);
			} else if (index == 1) {
				queryInfo.setPricetype(2);
				queryInfo.setHousingflag(0);
				isCurrentTab(2);
			} else if (index == 2) {
				queryInfo.setPricetype(1);
				queryInfo.setHousingflag(1);
				isCurrentTab(3);
			} else if (index == 3) {
				queryInfo.setHousingflag(3);
				LocalDataUtil.save(CityInfoActivity.this, Util.viewedCityName+queryInfo.getProducttype()+"cityinfo", rankingCache);
				cityAdapter.notifyDataSetChanged();
				progressView.stopProgress();
			}	
		}
	}


	@Override
	public void onClick(View arg0) {
		// The inherited handler runs first for every click, then the ids below are handled.
		super.onClick(arg0);
		switch(arg0.getId()){
		case R.id.tv_zz://住宅
			// Each type tab restyles all three tabs, starts the spinner and sets product type 11,
			// 22 or 21 with housing flag 3 before calling saveVip.
			residentialTab.setBackgroundResource(R.drawable.selector_city_bg_left);
			residentialTab.setTextColor(getResources().getColor(R.color.basic));
			shopTab.setBackgroundResource(0);
			shopTab.setTextColor(getResources().getColor(R.color.white));
			officeTab.setBackgroundResource(0);
			officeTab.setTextColor(getResources().getColor(R.color.white));
			if(progressView!=null){
				progressView.startProgress(getResources().getString(R.string.string_sale_lease_loading));
			}
			currentType = 0;
			queryInfo.setProducttype(11);
			queryInfo.setHousingflag(3);
			saveVip();
			break;
		case R.id.tv_sp://商铺
			shopTab.setBackgroundColor(getResources().getColor(R.color.white));
			shopTab.setTextColor(getResources().getColor(R.color.basic));
			officeTab.setBackgroundResource(0);
			officeTab.setTextColor(getResources().getColor(R.color.white));
			residentialTab.setBackgroundResource(0);
			residentialTab.setTextColor(getResources().getColor(R.color.white));
			if(progressView!=null){
				progressView.startProgress(getResources().getString(R.string.string_sale_lease_loading));
			}
			currentType = 1;
			queryInfo.setProducttype(22);
			queryInfo.setHousingflag(3);
			saveVip();
			break;
		case R.id.tv_bg://办公(21)
			officeTab.setBackgroundResource(R.drawable.selector_city_bg_right);
			officeTab.setTextColor(getResources().getColor(R.color.basic));
			shopTab.setBackgroundResource(0);
			shopTab.setTextColor(getResources().getColor(R.color.white));
			residentialTab.setBackgroundResource(0);
			residentialTab.setTextColor(getResources().getColor(R.color.white));
			if(progressView!=null){
				progressView.startProgress(getResources().getString(R.string.string_sale_lease_loading));
			}
			currentType = 2;
			queryInfo.setProducttype(21);
			queryInfo.setHousingflag(3);
			saveVip();
			break;
		case R.id.ll_city://选择城市
			Intent cityIntent = new Intent(CityInfoActivity.this, CityListActivity.class);
			cityIntent.putExtra("fromflg",1);
			// Request code 11 is sent, but onActivityResult checks only for result code 100.
			this.startActivityForResult(cityIntent, 11);
			break;
		case R.id.ll_function://选择住宅，商铺或办公
			// The text is tinted while the popup is open, and the popup's dismiss listener sets it
			// back to white.
			functionText.setTextColor(getResources().getColor(R.color.color_buy_price_old));
			typePopup = new TypePopup(this);
			typePopup.show(functionText);
			break;
		}
		
	}

	/**
	 * A drop-down list of the three property types, anchored under the type text. Picking one sets
	 * the new type and calls saveVip for it.
	 */
	public class TypePopup {
		private PopupWindow popupWindow;

		public TypePopup(Context context) {
			try{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popmenu, null);
			ListView menuListView = (ListView) layout.findViewById(R.id.lv_select);
			menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					dismiss();
					// Without a network, the choice is dropped after the popup closes, leaving the
					// type and data unchanged.
					if(!Util.isNetworkAvailable(CityInfoActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					switch (position) {
					case 0://住宅
						currentType = 0;
						queryInfo.setProducttype(11);
						functionText.setText("住宅");
						break;
					case 1://商铺
						currentType = 1;
						queryInfo.setProducttype(22);
						functionText.setText("商铺");
						break;
					case 2://办公	
						currentType = 2;
						queryInfo.setProducttype(21);
						functionText.setText("办公");
						break;
					}	
					if(progressView!=null){
						progressView.startProgress(getResources().getString(R.string.string_sale_lease_loading));
					}
					queryInfo.setHousingflag(3);
					saveVip();
				}
			});
			menuAdapter = new TypeAdapter();
			menuListView.setAdapter(menuAdapter);
			// The popup is one third of the screen width wide, and its height wraps the list.
			popupWindow = new PopupWindow(layout, screenWidth / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					functionText.setTextColor(getResources().getColor(R.color.white));
				}
			});
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void show(View v) {
			try{
			popupWindow.showAsDropDown(v);
			// Focus and outside touch are set after the popup is shown, so update() applies them
			// to the open window.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		/**
		 * Uses the activity's inflater and keeps each row's title view in the row tag, so reused
		 * rows skip the lookup.
		 */
		class TypeAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return typeNames.length;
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
				try{
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.listview_item, null);
					TypeViewHolder holder = new TypeViewHolder();
					holder.titleText = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				}
				TypeViewHolder holder = (TypeViewHolder) convertView.getTag();
				holder.titleText.setText(typeNames[position]);
				}catch(Exception e){
					e.printStackTrace();
				}
				return convertView;
			}

			class TypeViewHolder {
				TextView titleText;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts on result code 100 whatever the request code. The picked city becomes the
		// statically held viewed city and the query's city, the housing flag returns to page 0's
		// value, and saveVip runs again. A null intent or extra throws, and the exception is
		// caught and printed.
		if(resultCode==100){
			try{
				CityInfo c = (CityInfo) data.getSerializableExtra("cityinfo");
				//同时修改界面顶部的城市名和首页的城市信息（位于静态变量）
				cityText.setText(c.getCityName());
				Util.viewedCityCode = c.getCityCode();
				Util.viewedCityName = c.getCityName();
				//同时更新查询的条件--城市编码和城市名称
				queryInfo.setHousingflag(3);
				queryInfo.setCityCode(Util.viewedCityCode);
				queryInfo.setCityName(Util.viewedCityName);
				saveVip();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		app.exit();
	}

}
