/*
 * Shows a city picker with two modes for one ListView: all cities sorted by PinyinComparator with
 * an A–Z index bar, or cities grouped by province with a bar of province names. The screen also
 * has a prefix search box, the located city and two recently used cities. initViews builds
 * everything from Util.cityList: loadCities flattens it into city_full and pvnames, and filledData
 * and filledProvinceData turn those into CityItem lists for the two adapters. Each city pick
 * checks UserManager.hasCityPermission first. If that fails, it opens CityOneActivity instead;
 * otherwise it returns the city with result code 100. A floating overlay added to the
 * WindowManager shows the touched index label and is removed in onDestroy.
 */
package cn.ixrelia.creprice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.citylist.CityAdapter;
import cn.ixrelia.creprice.citylist.CityItem;
import cn.ixrelia.creprice.citylist.MyLetterAlistView;
import cn.ixrelia.creprice.citylist.PinyinComparator;
import cn.ixrelia.creprice.citylist.ProvinceAdapter;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends BasicActivity {
	private AutoCompleteTextView et_search;
	private ListView lv_search;
	private LayoutInflater inflater;
	private TextView overlay;
	private MyLetterAlistView myLetterAlistView;
	WindowManager wm;
	private ListView xListView;
	private LinearLayout ll_close;
	private CityAdapter adapter;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
	private List<CityItem> images;
	private PinyinComparator pinyin;
	private TextView tv_pinyin, tv_shengfen;
	private String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private String[] pvnames;
	private boolean IS_PROVINCE = false;
	private CitySearchAdapter searchAdapter;
	private ArrayList<CityInfo> city_full;
	private ProvinceAdapter proadapter;
	private List<CityItem> proimages;
	private int fromFlag = 1;
	private TextView tv_current, tv_changyong, tv_changyong2;
	/**
	 * Attached to the search result list, so starting to scroll the results hides the soft
	 * keyboard that typing in et_search opened.
	 */
	AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * requestWindowFeature has to run before setContentView, or Android rejects the feature.
	 * Exceptions are only printed, so a failure inside initViews leaves the widgets after the
	 * failing step unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_citylist);
			super.onCreate(savedInstanceState);
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		try {
			// A missing "fromflg" extra reads as 0, which hides the header. INVISIBLE keeps its
			// layout space, while GONE would not.
			fromFlag = getIntent().getIntExtra("fromflg", 0);
			if (fromFlag == 0) {
				headerView.setVisibility(View.INVISIBLE);
			}
			// Must run before filledData(city_full), since it fills city_full and pvnames. If
			// Util.cityList is empty, city_full stays null and filledData returns an empty
			// list.
			loadCities();
			handler = new Handler();
			hideOverlayTask = new HideOverlayTask();
			pinyin = new PinyinComparator();
			tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
			tv_shengfen = (TextView) findViewById(R.id.tv_shengfen);
			ll_close = (LinearLayout) findViewById(R.id.ll_close);
			ll_close.setOnClickListener(this);
			tv_pinyin.setOnClickListener(this);
			tv_shengfen.setOnClickListener(this);
			xListView = (ListView) findViewById(R.id.country_lvcountry);
			myLetterAlistView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
			myLetterAlistView.setBackgroundResource(R.color.lightblue);

			// The city list is sorted by pinyin below, but proimages keeps the province and city
			// order of Util.cityList.
			images = filledData(city_full);
			proimages = filledProvinceData(Util.cityList);

			Collections.sort(images, pinyin);

			adapter = new CityAdapter(this, images);
			proadapter = new ProvinceAdapter(this, proimages);
			// Starts in city mode, matching the initial IS_PROVINCE false and the letter listener
			// registered further down.
			xListView.setAdapter(adapter);

			et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
			lv_search = (ListView) findViewById(R.id.lv_search);
			lv_search.setOnScrollListener(listener);

			searchAdapter = new CitySearchAdapter();
			lv_search.setAdapter(searchAdapter);
			// Runs on every edit. Empty text clears and hides the result list; any other text
			// re-runs the prefix filter from scratch.
			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (Util.isEmpty(s.toString())) {
						searchAdapter.setCityList(new ArrayList<CityInfo>());
						lv_search.setVisibility(View.GONE);
					} else {
						filterCities(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			inflater = LayoutInflater.from(this);
			// Inflated with no parent because the overlay is added straight to the window below,
			// not into the activity layout.
			overlay = (TextView) inflater.inflate(R.layout.citylist_overlay,
					null);
			overlay.setTextColor(getResources()
					.getColor(R.color.morelightblue));
			overlay.setVisibility(View.INVISIBLE);
			// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and keys pass through the
			// floating label to the index bar and list beneath it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.addView(overlay, lp);
			tv_current = (TextView) findViewById(R.id.tv_current);
			// Drops a trailing "市" so the label shows the bare name, e.g. "杭州市" becomes "杭州";
			// names without the suffix are shown unchanged.
			String cityName = LocationUtil.getInstance(this).getLocationCity().getCityName();
			if (Util.isNotEmpty(cityName)) {
				if (cityName.endsWith("市")) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
			}
			tv_current.setText(cityName);
			tv_changyong = (TextView) findViewById(R.id.tv_city_changyong);
			tv_changyong2 = (TextView) findViewById(R.id.tv_city_changyong2);
			tv_current.setOnClickListener(this);
			tv_changyong.setOnClickListener(this);
			tv_changyong2.setOnClickListener(this);
			// The two recent cities come from LocalDataUtil storage and are updated by the list
			// and search click handlers below.
			CityInfo changyong = LocalDataUtil.getFirstRecentCity(this);
			CityInfo changyong2 = LocalDataUtil.getSecondRecentCity(this);
			tv_changyong.setText(changyong.getCityName());
			tv_changyong2.setText(changyong2.getCityName());
			myLetterAlistView
					.setOnTouchingLetterChangedListener(new CityLetterListener());

			// The ListView's adapter is swapped between modes, so IS_PROVINCE decides which
			// adapter the clicked position indexes into.
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					String name = "";
					String citycode = "";
					if (IS_PROVINCE) {
						name = ((CityItem) proadapter.getItem(position)).getName();
						citycode = ((CityItem) proadapter.getItem(position))
								.getCityCode();
					} else {
						name = ((CityItem) adapter.getItem(position)).getName();
						citycode = ((CityItem) adapter.getItem(position)).getCityCode();
					}
					CityInfo selectCity = new CityInfo();
					selectCity.setCityCode(citycode);
					selectCity.setCityName(name);
					CityInfo changyong = LocalDataUtil
							.getFirstRecentCity(CityListActivity.this);
					CityInfo changyong2 = LocalDataUtil
							.getSecondRecentCity(CityListActivity.this);
					// A fresh BasicInfo supplies default product type and housing flag for the
					// permission check. The same object carries the city to CityOneActivity if
					// permission is refused.
					BasicInfo basicInfo = new BasicInfo();
					if (!UserManager
							.getInstance(CityListActivity.this)
							.hasCityPermission(citycode, "" + basicInfo.getProducttype(),
									basicInfo.getHousingflag())) {
						basicInfo.setCityCode(citycode);
						basicInfo.setCityName(name);
						startActivityWithInfo(CityOneActivity.class,
								basicInfo);
						finish();
						return;
					}
					// Keeps two recent slots. Picking one of them changes nothing; any other city
					// becomes first and the old first moves to second, dropping the old second.
					// For example, [A, B] with C picked becomes [C, A], while picking B leaves [A,
					// B].
					if (changyong.getCityCode().equals(citycode)) {

					} else if (changyong2.getCityCode().equals(citycode)) {

					} else {
						LocalDataUtil.setSecondRecentCity(CityListActivity.this, changyong);
						LocalDataUtil.setFirstRecentCity(CityListActivity.this, new CityInfo(
								citycode, name));
					}
					// The caller receives the city under "cityinfo" with "showNationalRank" true
					// and result code 100, the same contract as the other selection paths.
					Intent intent = new Intent().putExtra("cityinfo",
							selectCity).putExtra("showNationalRank", true);
					setResult(100, intent);
					finish();
				}
			});
			lv_search
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
							// The city is read from the adapter's own list, because
							// CitySearchAdapter.getItem returns only the position.
							String cityname = searchAdapter.getCityList()
									.get(position).getCityName();
							String citycode = searchAdapter.getCityList()
									.get(position).getCityCode();
							CityInfo selectCity = new CityInfo();
							selectCity.setCityCode(citycode);
							selectCity.setCityName(cityname);
							CityInfo changyong = LocalDataUtil
									.getFirstRecentCity(CityListActivity.this);
							CityInfo changyong2 = LocalDataUtil
									.getSecondRecentCity(CityListActivity.this);
							BasicInfo basicInfo = new BasicInfo();
							if (!UserManager
									.getInstance(CityListActivity.this)
									.hasCityPermission(citycode,
											"" + basicInfo.getProducttype(),
											basicInfo.getHousingflag())) {
								basicInfo.setCityCode(citycode);
								basicInfo.setCityName(cityname);
								startActivityWithInfo(CityOneActivity.class, basicInfo);
								finish();
								return;
							}
							Intent intent = new Intent().putExtra("cityinfo",
									selectCity).putExtra("showNationalRank",
									true);
							// Same two-slot recent-city rotation as the main list click; the
							// intent built above is not affected by it.
							if (changyong.getCityCode().equals(citycode)) {

							} else if (changyong2.getCityCode().equals(citycode)) {

							} else {
								LocalDataUtil.setSecondRecentCity(CityListActivity.this, changyong);
								LocalDataUtil.setFirstRecentCity(CityListActivity.this,
										new CityInfo(citycode, cityname));
							}
							setResult(100, intent);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches with String.startsWith against every city of every province, in province order, so
	 * only names beginning with the keyword are kept. Only a non-empty result replaces the adapter
	 * contents and shows the list.
	 */
	private void filterCities(String keyword) {
		// 设置显示内容列表 只显示满足选择的城市
		if (Util.isListEmpty(Util.cityList))
			return;
		ArrayList<CityInfo> ss = new ArrayList<CityInfo>();
		for (int i = 0; i < Util.cityList.size(); i++) {
			for (int j = 0; j < Util.cityList.get(i).getCitys().size(); j++) {
				if (Util.cityList.get(i).getCitys().get(j).getCityName()
						.startsWith(keyword)) {
					ss.add(Util.cityList.get(i).getCitys().get(j));
				}
			}
		}
		if (ss.size() > 0) {
			searchAdapter.setCityList(ss);
			lv_search.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finishes the activity stored in cityActivity whenever a broadcast is delivered to this
	 * receiver.
	 */
	public class CityBroadCastReceiver extends BroadcastReceiver {
		CityListActivity cityActivity;

		@Override
		public void onReceive(Context context, Intent intent) {
			cityActivity.finish();
		}

	}

	/**
	 * Returns null and leaves city_full and pvnames untouched when Util.cityList is empty.
	 * Otherwise pvnames gets one province name per province, in order, and these become the index
	 * labels in province mode.
	 */
	ArrayList<CityInfo> loadCities() {
		if (Util.isListEmpty(Util.cityList)) {
			return null;
		}
		city_full = new ArrayList<CityInfo>();
		try {
			pvnames = new String[Util.cityList.size()];
			for (int i = 0; i < Util.cityList.size(); i++) {
				city_full.addAll(Util.cityList.get(i).getCitys());
				pvnames[i] = Util.cityList.get(i).getProvinceName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city_full;
	}

	/**
	 * Jumps the city list to the first entry of the touched letter and flashes that letter in the
	 * overlay.
	 */
	private class CityLetterListener implements MyLetterAlistView.LetterChangeListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			try {
				// A position of -1 means no city carries that letter, and nothing happens. The
				// position indexes images directly, which works because adapter was built on that
				// same sorted list.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					xListView.setSelection(position);
					overlay.setText(images.get(position).getSortLetters());
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide first means each new touch restarts the 1500 ms
					// countdown instead of an earlier touch hiding the overlay early.
					handler.removeCallbacks(hideOverlayTask);
					// 延迟后让overlay为不可见
					handler.postDelayed(hideOverlayTask, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Province-mode counterpart: it looks up the whole touched province name rather than its first
	 * character and shows that name in the overlay.
	 */
	private class ProvinceLetterListener implements MyLetterAlistView.LetterChangeListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			try {
				int position = proadapter.getPositionForProvince(s);
				if (position != -1) {
					xListView.setSelection(position);
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(hideOverlayTask);
					// 延迟后让overlay为不可见
					handler.postDelayed(hideOverlayTask, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The sort letter comes from the first character of the city code, not the name. A code
	 * starting with "s" gets "S", and one starting with a digit or any non-Latin character gets
	 * "#". A null or failing input ends the loop in the catch, returning whatever was built so
	 * far.
	 */
	private List<CityItem> filledData(ArrayList<CityInfo> city_) {
		List<CityItem> mSortList = new ArrayList<CityItem>();
		try {
			for (int i = 0; i < city_.size(); i++) {
				CityItem sortModel = new CityItem();
				sortModel.setName(city_.get(i).getCityName());
				String pinyin = city_.get(i).getCityCode();
				sortModel.setCityCode(pinyin);
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSortList;

	}

	/**
	 * Produces one CityItem per city, with the province name stored as its sort letters. Provinces
	 * whose city list is empty contribute no rows.
	 */
	private List<CityItem> filledProvinceData(ArrayList<ProvinceInfo> provinces) {
		List<CityItem> proList = new ArrayList<CityItem>();
		try {
			for (int i = 0; i < provinces.size(); i++) {
				ArrayList<CityInfo> cities = provinces.get(i).getCitys();
				if (!Util.isListEmpty(cities)) {
					for (int j = 0; j < cities.size(); j++) {
						CityItem proItem = new CityItem();
						proItem.setName(cities.get(j).getCityName());
						proItem.setSortLetters(provinces.get(i).getProvinceName());
						proItem.setCityCode(cities.get(j).getCityCode());
						proList.add(proItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return proList;

	}

	/**
	 * 设置省份列表
	 */
	void showProvinceList() {
		// IS_PROVINCE must be set together with this swap, since the item click handler uses it to
		// choose which adapter to read.
		xListView.setAdapter(proadapter);
	}

	/**
	 * 设置城市列表
	 */
	void showCityList() {
		xListView.setAdapter(adapter);
	}

	/**
	 * The overlay lives in the WindowManager, not in the activity layout, so it is removed
	 * synchronously before the activity window goes away.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (wm != null && overlay != null)
				wm.removeViewImmediate(overlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Backs the search result list with its own copy of the matches.
	 */
	class CitySearchAdapter extends BaseAdapter {
		ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();

		public CitySearchAdapter() {
		}

		/**
		 * Clears before copying, so passing the list returned by getCityList would leave it empty.
		 */
		public void setCityList(ArrayList<CityInfo> cityList) {
			this.cityList.clear();
			this.cityList.addAll(cityList);
			notifyDataSetChanged();
		}

		public ArrayList<CityInfo> getCityList() {
			return cityList;
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the CityInfo; callers read getCityList() instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;

				// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs
				// only when a new row is inflated.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(R.layout.citylist_item_search,
							null);

					holder = new ViewHolder();
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tv_title);

					convertView.setTag(holder);
				}
				holder.titleView.setText(cityList.get(position).getCityName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Posted with a delay by both letter listeners to hide the overlay once touching stops.
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		TextView titleView;
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			// Clears the search state: empties the results, hides their list and blanks the search
			// text.
			case R.id.ll_close:
				searchAdapter.setCityList(new ArrayList<CityInfo>());
				lv_search.setVisibility(View.GONE);
				et_search.setText("");
				break;
			// Each shortcut runs the same permission check as a list pick, but the recent-city
			// order is not changed.
			case R.id.tv_city_changyong:
				CityInfo changyong = LocalDataUtil.getFirstRecentCity(this);
				BasicInfo before = new BasicInfo();
				if (!UserManager.getInstance(this).hasCityPermission(changyong.getCityCode(), ""+before.getProducttype(), before.getHousingflag())) {
					before.setCityCode(changyong.getCityCode());
					before.setCityName(changyong.getCityName());
					startActivityWithInfo(CityOneActivity.class, before);
					finish();
					return;
				}
				Intent intent = new Intent().putExtra("cityinfo", changyong)
						.putExtra("showNationalRank", true);
				setResult(100, intent);

				finish();
				break;
			case R.id.tv_city_changyong2:
				CityInfo changyong2 = LocalDataUtil.getSecondRecentCity(this);
				BasicInfo current = new BasicInfo();
				if (!UserManager.getInstance(this).hasCityPermission(changyong2.getCityCode(), ""+current.getProducttype(), current.getHousingflag())) {
					current.setCityCode(changyong2.getCityCode());
					current.setCityName(changyong2.getCityName());
					startActivityWithInfo(CityOneActivity.class,current);
					finish();
					return;
				}
				Intent frequentCityResult = new Intent().putExtra("cityinfo", changyong2)
						.putExtra("showNationalRank", true);
				setResult(100, frequentCityResult);

				finish();
				break;
			case R.id.tv_current:
				BasicInfo current_ = new BasicInfo();
				// Uses the static LocationUtil.locationCity, while the label was filled from
				// getLocationCity() in initViews.
				if (!UserManager.getInstance(this).hasCityPermission(LocationUtil.locationCity.getCityCode(), ""+current_.getProducttype(), current_.getHousingflag())) {
					current_.setCityCode(LocationUtil.locationCity.getCityCode());
					current_.setCityName(LocationUtil.locationCity.getCityName());
					startActivityWithInfo(CityOneActivity.class,
							current_);
					finish();
					return;
				}
				CityInfo currentInfo = new CityInfo();
				currentInfo.setCityCode(LocationUtil.locationCity.getCityCode());
				currentInfo.setCityName(LocationUtil.locationCity.getCityName());
				Intent currentCityResult = new Intent().putExtra("cityinfo", currentInfo)
						.putExtra("showNationalRank", true);
				setResult(100, currentCityResult);
				finish();
				break;
			case R.id.ll_back:
				// Back still returns result code 100, but with no intent, so the caller receives
				// no "cityinfo".
				setResult(100);
				finish();
				break;
			case R.id.tv_pinyin:
				tv_pinyin.setBackgroundResource(R.drawable.selector_city_bg_left);
				tv_pinyin.setTextColor(getResources().getColor(
						R.color.basic));
				tv_shengfen
						.setBackgroundResource(R.drawable.selector_city_bg_right_yujing);
				tv_shengfen.setTextColor(getResources().getColor(
						R.color.white));
				IS_PROVINCE = false;
				// The index bar is 30 dp wide for single letters and widened to 50 dp in province
				// mode to fit province names.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Util.dip2px(this, 30),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				myLetterAlistView.setLayoutParams(param);
				// After the labels change, invalidate redraws the bar, and the listener is
				// replaced so touches are resolved against the matching adapter.
				myLetterAlistView.setArr(mSections);
				myLetterAlistView
						.invalidate();
				myLetterAlistView.setOnTouchingLetterChangedListener(new CityLetterListener());
				showCityList();
				break;
			case R.id.tv_shengfen:
				tv_pinyin
						.setBackgroundResource(R.drawable.selector_city_bg_left_yujing);
				tv_pinyin.setTextColor(getResources().getColor(
						R.color.white));
				tv_shengfen.setBackgroundResource(R.drawable.selector_city_bg_right);
				tv_shengfen.setTextColor(getResources().getColor(R.color.basic));
				IS_PROVINCE = true;
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
						Util.dip2px(this, 50), RelativeLayout.LayoutParams.MATCH_PARENT);
				param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				myLetterAlistView.setLayoutParams(param2);
				myLetterAlistView.setArr(pvnames);
				myLetterAlistView
						.invalidate();
				myLetterAlistView
						.setOnTouchingLetterChangedListener(new ProvinceLetterListener());
				showProvinceList();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
