/*
 * Lets the user pick a city from the full city data in Util.cityList, from a prefix search over
 * city names, from the located current city or from two history entries. loadAllCities flattens
 * the province data, and two builders turn it into NamedValue rows for two list modes: rows
 * sectioned by the first letter of the city code with an A to Z index, or rows grouped by province
 * with an index of province names. Every pick goes through the same access check. Without access
 * it opens CityOneActivity for that city and finishes; with access it returns result code 100 with
 * "cityinfo" and "showNationalRank" extras. A letter hint in its own window shows the touched
 * section for 1.5 s and is removed in onDestroy.
 */
package cn.ixrelia.creprice.trend.activity;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.trend.adapter.LetterIndexAdapter;
import cn.ixrelia.creprice.trend.adapter.SectionKeyComparator;
import cn.ixrelia.creprice.trend.adapter.SectionListAdapter;
import cn.ixrelia.creprice.trend.tmp.NamedValue;
import cn.ixrelia.creprice.basic.citylist.MyLetterAlistView;

import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends TrendBasicActivity {

	private ListView cityListView;

	private MyLetterAlistView letterIndex;
	private TextView cityTab, provinceTab;
	/**
	 * CityLetterListener reads cityItems at a position taken from cityAdapter, so both must keep
	 * the same order.
	 */
	private List<NamedValue> cityItems, provinceItems;

	private SectionKeyComparator cityComparator;

	private Handler handler;
	private HideHintTask hideHintTask;

	private ArrayList<CityInfo> allCities;

	private LetterIndexAdapter cityAdapter;
	private SectionListAdapter provinceAdapter;

	/**
	 * True while the province tab is active; it chooses which adapter list clicks read from.
	 */
	private boolean provinceMode = false;

	private TextView letterHint;

	/**
	 * Read from the "fromflg" intent extra, defaulting to 0 when absent; 0 hides the back view.
	 */
	private int fromFlag = 1;

	private TextView currentCityText;
	private TextView historyCityText1;
	private TextView historyCityText2;

	private LayoutInflater inflater;
	private ListView searchResultList;
	private CityListAdapter searchAdapter;

	private AutoCompleteTextView searchInput;
	private LinearLayout clearLayout;
	/**
	 * One name per entry of Util.cityList, in the same order, used as the side index in province
	 * mode.
	 */
	private String[] provinceNames;

	/**
	 * Holds the letter hint overlay added in initViews so onDestroy can remove it.
	 */
	WindowManager windowManager;

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btn_back:
				// Result code 100 is the same code every city pick returns, here with no city
				// extras.
				setResult(100);
				finish();
				break;
			// Switches to letter mode: a 30dp index with the 27 letters and a listener that jumps
			// by letter section.
			case R.id.cityTab:
				cityTab.setBackgroundResource(R.drawable.city_title_bg0);
				cityTab.setTextColor(getResources().getColor(R.color.white));
				provinceTab.setBackgroundResource(R.drawable.city_title_bg);
				provinceTab.setTextColor(getResources().getColor(R.color.zonghetab));
				provinceMode = false;
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						Util.dip2px(CityListActivity.this, 30), RelativeLayout.LayoutParams.FILL_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				letterIndex.setLayoutParams(param);
				letterIndex.setArr(letters);
				letterIndex.invalidate();
				letterIndex
						.setOnTouchingLetterChangedListener(new CityLetterListener());
				showCityList();
				break;
			// The province index is 50dp wide against 30dp for letters, and shows provinceNames
			// instead of letters.
			case R.id.provincetab:
				cityTab.setBackgroundResource(R.drawable.city_title_bg1);
				cityTab.setTextColor(getResources().getColor(R.color.zonghetab));
				provinceTab.setBackgroundResource(R.drawable.city_title_bg2);
				provinceTab.setTextColor(getResources().getColor(R.color.white));
				provinceMode = true;
				RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
						Util.dip2px(CityListActivity.this, 50),
						RelativeLayout.LayoutParams.FILL_PARENT);
				param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				letterIndex.setLayoutParams(param1);
				letterIndex.setArr(provinceNames);
				letterIndex.invalidate();
				letterIndex
						.setOnTouchingLetterChangedListener(new ProvinceLetterListener());
				showProvinceList();
				break;
			// The current city comes from LocationHelper.locationInfo; a fresh BasicInfo supplies
			// the product type and housing flag for the access check.
			case R.id.current_city:
				BasicInfo bi = new BasicInfo();
				boolean hasPoint = UserSessionManager.getInstance(this)
						.hasCityAccess(LocationHelper.locationInfo.getCityCode(),
								bi.getProducttype() + "", bi.getHousingflag());
				// Without access the city is opened in CityOneActivity instead of being returned
				// to the caller.
				if (!hasPoint) {
					bi.setCityCode(LocationHelper.locationInfo.getCityCode());
					bi.setCityName(LocationHelper.locationInfo.getCityName());
					startActivityWithInfo(CityOneActivity.class, bi);
					finish();
					break;
				} else {
					Intent accountIntent = new Intent();
					CityInfo curCity = new CityInfo();
					curCity.setCityCode(LocationHelper.locationInfo
							.getCityCode());
					curCity.setCityName(LocationHelper.locationInfo.getCityName());
					Intent intent = accountIntent.putExtra("cityinfo",
							curCity).putExtra("showNationalRank", true);
					setResult(100, intent);
					finish();
				}
				break;
			// Same flow as the current city, for the newest history entry; history is not
			// reordered here.
			case R.id.current_city_history1:
				CityInfo firstCity = PreferenceUtil
						.getFirstHistoryCity(this);
				BasicInfo bi1 = new BasicInfo();
				boolean hasPoint1 = UserSessionManager.getInstance(this)
						.hasCityAccess(firstCity.getCityCode(),
								bi1.getProducttype() + "", bi1.getHousingflag());
				if (!hasPoint1) {

					bi1.setCityCode(firstCity.getCityCode());
					bi1.setCityName(firstCity.getCityName());
					startActivityWithInfo(CityOneActivity.class, bi1);
					finish();
					break;
				}
				setResult(100,
						new Intent().putExtra("cityinfo", firstCity).putExtra("showNationalRank", true));
				finish();
				break;
			// Same flow again, for the older history entry.
			case R.id.current_city_history2:
				CityInfo secondCity = PreferenceUtil
						.getSecondHistoryCity(this);
				BasicInfo bi2 = new BasicInfo();
				boolean hasPoint2 = UserSessionManager.getInstance(this)
						.hasCityAccess(secondCity.getCityCode(),
								bi2.getProducttype() + "", bi2.getHousingflag());
				if (!hasPoint2) {

					bi2.setCityCode(secondCity.getCityCode());
					bi2.setCityName(secondCity.getCityName());
					startActivityWithInfo(CityOneActivity.class, bi2);
					finish();
					break;
				}
				setResult(100,
						new Intent().putExtra("cityinfo", secondCity).putExtra("showNationalRank", true));
				finish();
				break;
			// Clears results and input; setText("") also fires the text watcher, which takes its
			// empty-key branch.
			case R.id.btn_clear:
				searchAdapter.setCities(new ArrayList<CityInfo>());
				searchResultList.setVisibility(View.GONE);
				searchInput.setText("");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		try {
			// Android requires window features to be requested before content is set, so this call
			// comes ahead of setContentView.
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setContentView(R.layout.activity_city_list);
			super.onCreate(icicle);

			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The hint was added to the WindowManager directly, not through the layout, so it must
			// be removed here or its window would outlive the activity.
			if (null != windowManager && null != letterHint) {
				windowManager.removeViewImmediate(letterHint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		try {
			super.onResume();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Side index for city mode: "#" then A to Z, 27 entries, matching the sections buildCityItems
	 * assigns.
	 */
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	/**
	 * Maps each city to a row whose key is the city name, name is the city code and value is its
	 * section. The section is the code's first character upper-cased if it is A to Z, else "#"; a
	 * code "bj" gives "B", a code "1x" gives "#". A failure mid-loop is caught and the rows built
	 * so far are returned, so a null list yields an empty result.
	 */
	private List<NamedValue> buildCityItems(ArrayList<CityInfo> allCities) {
		List<NamedValue> result = new ArrayList<NamedValue>();

		NamedValue item;
		try {
			for (int i = 0; i < allCities.size(); i++) {
				item = new NamedValue();
				item.setKey(allCities.get(i).getCityName());
				String pinyin = allCities.get(i).getCityCode();
				item.setName(pinyin);
				String firstLetter = pinyin.substring(0, 1).toUpperCase();
				if (firstLetter.matches("[A-Z]")) {
					item.setValue(firstLetter.toUpperCase());
				} else {
					item.setValue("#");
				}
				result.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Flattens provinces into rows in province order: key is the city name, value is the province
	 * name (the section) and name is the city code. Provinces with no cities add no rows.
	 */
	private List<NamedValue> buildProvinceItems(
			ArrayList<ProvinceInfo> allProvincesCitys) {
		List<NamedValue> result = new ArrayList<NamedValue>();

		NamedValue item;
		try {
			ArrayList<CityInfo> citys = null;
			for (int i = 0; i < allProvincesCitys.size(); i++) {
				citys = allProvincesCitys.get(i).getCitys();
				if (!Util.isEmptyList(citys)) {
					for (int j = 0; j < citys.size(); j++) {
						item = new NamedValue();
						item.setKey(citys.get(j).getCityName());
						item.setValue(allProvincesCitys.get(i)
								.getProvinceName());
						item.setName(citys.get(j).getCityCode());
						result.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Case-sensitive prefix match on the city name across all provinces. If nothing matches, the
	 * result list is cleared and hidden.
	 */
	private void filterCities(String key) {
		// With no province data nothing changes, and the previous results stay shown.
		if (!Util.isEmptyList(Util.cityList)) {
			ArrayList<CityInfo> results = new ArrayList<CityInfo>();
			for (int i = 0; i < Util.cityList.size(); i++) {
				for (int j = 0; j < Util.cityList.get(i)
						.getCitys().size(); j++) {
					if (Util.cityList.get(i).getCitys()
							.get(j).getCityName().startsWith(key)) {
						results.add(Util.cityList.get(i)
								.getCitys().get(j));
					}
				}
			}
			// The adapter copies the results either way; only the list's visibility differs.
			if (results.size() > 0) {
				searchAdapter.setCities(results);
				searchResultList.setVisibility(View.VISIBLE);
			} else {
				searchAdapter.setCities(results);
				searchResultList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only the list's adapter changes; onClick switches the side index.
	 */
	void showCityList() {
		cityListView.setAdapter(cityAdapter);
	}

	void showProvinceList() {
		cityListView.setAdapter(provinceAdapter);
	}

	/**
	 * Returns null and leaves allCities and provinceNames untouched when there is no province
	 * data. provinceNames[i] lines up with Util.cityList index i, which is the order of the
	 * province sections.
	 */
	ArrayList<CityInfo> loadAllCities() {
		if (Util.isEmptyList(Util.cityList)) {
			return null;
		}
		// allCities is replaced before the loop, so if a province fails mid-loop the cities added
		// so far are still returned.
		allCities = new ArrayList<CityInfo>();
		try {
			provinceNames = new String[Util.cityList.size()];
			for (int i = 0; i < Util.cityList.size(); i++) {
				allCities.addAll(Util.cityList.get(i).getCitys());
				provinceNames[i] = Util.cityList.get(i).getProvinceName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allCities;
	}

	/**
	 * 初始化view
	 */
	public void initViews() {
		try {
			fromFlag = getIntent().getIntExtra("fromflg", 0);

			if (fromFlag == 0) {
				backView.setVisibility(View.INVISIBLE);
			}

			// Must run before buildCityItems, which reads allCities; the province tab later reads
			// the provinceNames set here.
			loadAllCities();
			handler = new Handler();
			hideHintTask = new HideHintTask();
			cityComparator = new SectionKeyComparator();
			cityTab = (TextView) findViewById(R.id.cityTab);
			provinceTab = (TextView) findViewById(R.id.provincetab);
			clearLayout = (LinearLayout) findViewById(R.id.btn_clear);
			clearLayout.setOnClickListener(this);
			cityTab.setOnClickListener(this);
			provinceTab.setOnClickListener(this);
			cityListView = (ListView) findViewById(R.id.listview);
			letterIndex = (MyLetterAlistView) findViewById(R.id.MyLetterListView01);
			letterIndex.setBackgroundResource(R.color.nonecolor);
			// With no province data allCities is still null; buildCityItems catches the failure
			// and returns an empty list.
			cityItems = buildCityItems(allCities);
			provinceItems = buildProvinceItems(Util.cityList);
			// Sorted before the adapter is made; province rows keep Util.cityList order so each
			// province's cities stay together.
			Collections.sort(cityItems, cityComparator);

			cityAdapter = new LetterIndexAdapter(CityListActivity.this,
					cityItems);
			provinceAdapter = new SectionListAdapter(CityListActivity.this,
					provinceItems);
			cityListView.setAdapter(cityAdapter);

			searchInput = (AutoCompleteTextView) findViewById(R.id.et_search_topic_keyword);
			searchResultList = (ListView) findViewById(R.id.activity_list);
			// Scrolling the results hides the soft keyboard.
			searchResultList.setOnScrollListener(scrollListener);
			searchAdapter = new CityListAdapter();
			searchResultList.setAdapter(searchAdapter);

			searchInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Every edit filters the full data again; an empty key hides the results
					// instead of matching every city, which startsWith("") would do.
					String key = s.toString();
					if (Util.isEmptyString(key)) {
						searchAdapter.setCities(new ArrayList<CityInfo>());
						searchResultList.setVisibility(View.GONE);
					} else {
						filterCities(s.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

			});

			inflater = LayoutInflater.from(this);

			// Inflated without a parent because it lives in its own window, not the activity
			// layout.
			letterHint = (TextView) inflater.inflate(
					R.layout.view_system_show_letter, null);
			letterHint.setTextColor(getResources().getColor(R.color.uires_red));
			letterHint.setVisibility(View.INVISIBLE);

			// Not focusable and not touchable, so the overlay never takes keys or touches from the
			// list beneath it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(letterHint, lp);

			currentCityText = (TextView) findViewById(R.id.current_city);
			String curCityName = LocationHelper
					.getInstance(this).getLocationInfo()
					.getCityName();
			// 获取当前定位城市
			if (Util.isNotEmpty(curCityName) && curCityName.endsWith("市")) {
				// 把“市”去掉
				curCityName = curCityName.substring(0, curCityName.length() - 1);
			}
			currentCityText.setText(curCityName);
			historyCityText1 = (TextView) findViewById(R.id.current_city_history1);
			historyCityText2 = (TextView) findViewById(R.id.current_city_history2);
			currentCityText.setOnClickListener(this);
			historyCityText1.setOnClickListener(this);
			historyCityText2.setOnClickListener(this);

			// 历史登陆城市显示
			CityInfo city1 = PreferenceUtil.getFirstHistoryCity(this);
			CityInfo city2 = PreferenceUtil.getSecondHistoryCity(this);
			historyCityText1.setText(city1.getCityName());
			historyCityText2.setText(city2.getCityName());

			// City mode is the starting state, matching provinceMode false and cityAdapter on the
			// list.
			letterIndex
					.setOnTouchingLetterChangedListener(new CityLetterListener());

			cityListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String cityName = "";
					String cityCode = "";
					// Reads from whichever adapter is on the list so the position resolves to the
					// row the user sees.
					if (provinceMode) {
						cityName = ((NamedValue) provinceAdapter
								.getItem(position)).getKey();
						cityCode = ((NamedValue) provinceAdapter
								.getItem(position)).getName();
					} else {
						cityName = ((NamedValue) cityAdapter.getItem(position))
								.getKey();
						cityCode = ((NamedValue) cityAdapter.getItem(position))
								.getName();
					}

					CityInfo city = new CityInfo();
					city.setCityCode(cityCode);
					city.setCityName(cityName);

					final CityInfo preCity1 = PreferenceUtil
							.getFirstHistoryCity(CityListActivity.this);
					final CityInfo preCity2 = PreferenceUtil
							.getSecondHistoryCity(CityListActivity.this);
					// Without access the city opens in CityOneActivity and no history or result is
					// written.
					BasicInfo bi = new BasicInfo();
					boolean hasPoint = UserSessionManager.getInstance(CityListActivity.this)
							.hasCityAccess(cityCode, bi.getProducttype() + "", bi.getHousingflag());
					if (!hasPoint) {

						bi.setCityCode(cityCode);
						bi.setCityName(cityName);
						startActivityWithInfo(CityOneActivity.class, bi);
						finish();
						return;
					}
					Intent intent = new Intent()
							.putExtra("cityinfo", city).putExtra("showNationalRank", true);
					// History keeps two distinct codes, newest first: a new code pushes the first
					// entry down and drops the second. With history (A, B), picking C gives (C,
					// A); picking A or B leaves it unchanged.
					if (!(preCity1.getCityCode().equals(cityCode))
							&& !(preCity2.getCityCode().equals(cityCode))) {
						PreferenceUtil.saveSecondHistoryCity(
								CityListActivity.this, preCity1);
						PreferenceUtil.saveFirstHistoryCity(
								CityListActivity.this, new CityInfo(cityCode,
										cityName));

					}
					setResult(100, intent);
					finish();
				}
			});

			searchResultList
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// getItem returns only the position, so the city is read from the
							// adapter's list directly.
							String sCityName = searchAdapter.getCities().get(
									position).getCityName();
							String sCityCode = searchAdapter.getCities().get(
									position).getCityCode();

							CityInfo city = new CityInfo();
							city.setCityCode(sCityCode);
							city.setCityName(sCityName);

							final CityInfo preCity1 = PreferenceUtil
									.getFirstHistoryCity(CityListActivity.this);
							final CityInfo preCity2 = PreferenceUtil
									.getSecondHistoryCity(CityListActivity.this);
							BasicInfo bi = new BasicInfo();
							boolean hasPoint = UserSessionManager.getInstance(CityListActivity.this)
									.hasCityAccess(sCityCode, bi.getProducttype() + "", bi.getHousingflag());
							if (!hasPoint) {

								bi.setCityCode(sCityCode);
								bi.setCityName(sCityName);
								startActivityWithInfo(CityOneActivity.class, bi);
								finish();
								return;
							}
							Intent intent = new Intent()
									.putExtra("cityinfo", city)
									.putExtra("showNationalRank", true);
							// Same two-entry history update as the main list.
							if (!(preCity1.getCityCode().equals(sCityCode))
									&& !(preCity2.getCityCode().equals(sCityCode))) {
								PreferenceUtil
										.saveSecondHistoryCity(CityListActivity.this,
												preCity1);
								PreferenceUtil.saveFirstHistoryCity(
										CityListActivity.this, new CityInfo(
												sCityCode, sCityName));
							}
							setResult(100, intent);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hide the soft keyboard whenever the search results are scrolled
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Posted by both index listeners to hide the hint 1.5 s after the last touch.
	 */
	private class HideHintTask implements Runnable {
		@Override
		public void run() {
			letterHint.setVisibility(View.GONE);
		}
	}

	private class CityLetterListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(final String s) {
			try {
				// The first character of the touched entry picks the section; -1 means no row
				// falls in it and nothing moves.
				int sectionPosition = cityAdapter.getPositionForSection(s
						.charAt(0));
				if (sectionPosition != -1) {
					cityListView.setSelection(sectionPosition);
					// Shows the section value of the row jumped to, which is the letter itself or
					// "#".
					letterHint.setText(cityItems.get(sectionPosition).getValue());

					letterHint.setVisibility(View.VISIBLE);
					// Removing the pending hide first restarts the 1.5 s delay on each touch, so
					// an earlier post cannot hide the hint while the finger is still moving.
					handler.removeCallbacks(hideHintTask);
					handler.postDelayed(hideHintTask, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class ProvinceLetterListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(final String s) {
			try {
				// A result of -1 means the adapter found no row for this province name, and the
				// list stays put.
				int sectionPosition = provinceAdapter.positionForName(s);
				if (sectionPosition != -1) {
					cityListView.setSelection(sectionPosition);
					letterHint.setText(s);

					letterHint.setVisibility(View.VISIBLE);
					handler.removeCallbacks(hideHintTask);
					handler.postDelayed(hideHintTask, 1500);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the text view of a recycled row.
	 */
	class CityViewHolder {
		TextView cityNameView;
	}

	class CityListAdapter extends BaseAdapter {

		/**
		 * Owned by the adapter; setCities copies into it and keeps no reference to the caller's
		 * list.
		 */
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();

		public CityListAdapter() {
		}

		public ArrayList<CityInfo> getCities() {
			return this.cities;
		}

		public void setCities(ArrayList<CityInfo> cities) {
			// Callers must pass a list other than getCities(), since clear runs before the copy.
			this.cities.clear();
			this.cities.addAll(cities);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position, not the city; the click handler reads getCities() instead.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				CityViewHolder holder;
				// A recycled row reuses its holder; only new rows are inflated.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.activity_cityphone_citylistitem, null);
					holder = new CityViewHolder();
					holder.cityNameView = (TextView) convertView
							.findViewById(R.id.text);
					convertView.setTag(holder);
				} else {
					holder = (CityViewHolder) convertView.getTag();
				}

				String name = this.cities.get(position).getCityName();
				holder.cityNameView.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Finishes the activity held in its activity field on any broadcast, whatever the intent.
	 */
	public class CityBroadCastReceiver extends BroadcastReceiver {

		CityListActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

}
