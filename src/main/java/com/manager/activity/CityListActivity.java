/*
 * Lets the user pick a city from a pinyin-sorted list, a list grouped by province, a prefix
 * search, the located city or two remembered cities, and returns the choice to the caller.
 * onResume calls initViews, which builds city items from the shared Util.cityList through
 * loadCities and the two convert methods, wires the list, search and letter-bar listeners, and
 * adds a floating letter overlay to the window manager. The provinceMode flag, switched by the two
 * tabs in onClick, decides which adapter the main list shows and which listener the letter bar
 * uses. Each city selection sets result code 100 with a "cityinfo" extra, stores the choice in
 * LocationUtil.locationInfo and finishes. Taps in either list also rotate the two remembered
 * cities kept through LocalDataUtil.
 */
package com.manager.activity;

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

import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.citylist.CityItem;
import com.lib.citylist.CityListAdapter;
import cn.ixrelia.creprice.basic.citylist.MyLetterAlistView;
import com.lib.citylist.PinyinComparator;
import com.lib.citylist.ProvinceListAdapter;
import com.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends BasicActivity {
	/**
	 * Schedules HideOverlayTask so the letter overlay disappears shortly after the last letter-bar
	 * touch.
	 */
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
	private CityAdapter searchAdapter;
	private CityListAdapter cityAdapter;
	private ProvinceListAdapter provinceAdapter;
	private LayoutInflater inflater;
	private ListView cityListView, searchListView;
	private MyLetterAlistView letterListView;

	private TextView pinyinTab, provinceTab, currentCityView, commonCityView1, commonCityView2;
	private List<CityItem> cityItems, provinceItems;
	private TextView overlayView;
	private AutoCompleteTextView searchEdit;
	private LinearLayout closeButton;
	/**
	 * Labels for the letter bar in pinyin mode; provinceNames holds the province-mode labels and
	 * is filled by loadCities.
	 */
	private String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" }, provinceNames;
	/**
	 * Starts false, so the first initViews shows the city list; later resumes rebuild the views in
	 * whichever mode was last chosen.
	 */
	private boolean provinceMode = false;
	private PinyinComparator pinyinComparator;
	WindowManager windowManager;

	private ArrayList<CityInfo> cities;
	private int fromFlag = 1;

	/**
	 * Attached to the search results list, where any scroll state change hides the soft keyboard
	 * for the focused window.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(CityListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Only the window setup happens here; the views are built in onResume so they are refreshed
	 * each time the activity comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The no-title feature is requested before setContentView because Android only accepts
			// window features before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_citylist_m);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {

		try {
			super.onResume();
			// initViews runs on every resume, so adapters, listeners and the overlay are all
			// rebuilt each time.
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up everything the screen needs, in an order where loadCities must run before
	 * convertCities and before the tabs can use provinceNames. Any exception stops the remaining
	 * setup and is only printed.
	 */
	public void initViews() {
		try {
			// A missing "fromflg" extra counts as 0 and hides the close button.
			fromFlag = getIntent().getIntExtra("fromflg", 0);
			closeButton = (LinearLayout) findViewById(R.id.ll_close);
			if (fromFlag == 0) {
				closeButton.setVisibility(View.INVISIBLE);
			}

			// Fills cities and provinceNames from Util.cityList; when that list is empty it
			// returns early and both fields keep their previous values.
			loadCities();
			handler = new Handler();
			hideOverlayTask = new HideOverlayTask();
			pinyinComparator = new PinyinComparator();
			pinyinTab = (TextView) findViewById(R.id.tv_pinyin);
			provinceTab = (TextView) findViewById(R.id.tv_shengfen);
			closeButton = (LinearLayout) findViewById(R.id.ll_close);
			closeButton.setOnClickListener(this);
			pinyinTab.setOnClickListener(this);
			provinceTab.setOnClickListener(this);
			cityListView = (ListView) findViewById(R.id.country_lvcountry);
			letterListView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
			letterListView.setBackgroundResource(R.color.lightblue);

			cityItems = convertCities(cities);
			provinceItems = convertProvinces(Util.cityList);
			// CityLetterListener indexes cityItems with positions from cityAdapter, so both must
			// share this sorted order.
			Collections.sort(cityItems, pinyinComparator);
			cityAdapter = new CityListAdapter(this, cityItems);
			provinceAdapter = new ProvinceListAdapter(this, provinceItems);
			cityListView.setAdapter(provinceMode ? provinceAdapter : cityAdapter);

			searchEdit = (AutoCompleteTextView) findViewById(R.id.et_search);
			searchListView = (ListView) findViewById(R.id.lv_search);
			searchListView.setOnScrollListener(scrollListener);
			searchAdapter = new CityAdapter();
			searchListView.setAdapter(searchAdapter);
			searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// When Util.isZeroOrEmpty accepts the text, the old results are cleared and
					// the results list is hidden instead of filtering.
					if (Util.isZeroOrEmpty(s.toString())) {

						searchAdapter.setCities(new ArrayList<CityInfo>());
						searchListView.setVisibility(View.GONE);
					} else {
						filterCities(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			inflater = LayoutInflater.from(this);
			// Because initViews repeats on each resume, the overlay added last time is removed
			// first so overlays do not pile up in the window.
			if (windowManager != null && overlayView != null)
				windowManager.removeViewImmediate(overlayView);
			overlayView = (TextView) inflater.inflate(R.layout.citylist_overlay, null);

			overlayView.setTextColor(getResources().getColor(R.color.morelightred));
			overlayView.setVisibility(View.INVISIBLE);
			int hintHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			int hintWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			// The overlay cannot be touched or focused, so touches and key events pass through to
			// the activity beneath it.
			WindowManager.LayoutParams hintParams = new WindowManager.LayoutParams(hintHeight, hintWidth, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlayView, hintParams);

			currentCityView = (TextView) findViewById(R.id.tv_current);
			String name = LocationUtil.getInstance(this).getLocation().getCityName();
			// Drops a trailing "市" from the located name for display, so a three-character name
			// ending in it shows as two characters.
			if (Util.isNonEmptyValue(name) && name.endsWith("市")) {
				name = name.substring(0, name.length() - 1);
			}
			currentCityView.setText(name);
			commonCityView1 = (TextView) findViewById(R.id.tv_city_changyong);
			commonCityView2 = (TextView) findViewById(R.id.tv_city_changyong2);

			currentCityView.setOnClickListener(this);
			commonCityView1.setOnClickListener(this);
			commonCityView2.setOnClickListener(this);
			CityInfo city1 = LocalDataUtil.getFirstCity(this);
			CityInfo city2 = LocalDataUtil.getSecondCity(this);
			commonCityView1.setText(city1.getCityName());
			commonCityView2.setText(city2.getCityName());

			// The letter listener must match the adapter chosen above, because each listener looks
			// positions up in a different adapter.
			letterListView.setOnTouchingLetterChangedListener(provinceMode ? new ProvinceLetterListener() : new CityLetterListener());
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					String name;
					String code;
					if (provinceMode) {
						name = ((CityItem) provinceAdapter.getItem(position)).getName();
						code = ((CityItem) provinceAdapter.getItem(position)).getCode();
					} else {
						name = ((CityItem) cityAdapter.getItem(position)).getName();
						code = ((CityItem) cityAdapter.getItem(position)).getCode();
					}
					CityInfo city = new CityInfo();
					city.setCityCode(code);
					city.setCityName(name);

					CityInfo city1 = LocalDataUtil.getFirstCity(CityListActivity.this);
					CityInfo city2 = LocalDataUtil.getSecondCity(CityListActivity.this);
					// 如果选择的城市与常用城市都不一样再写入
					if (!city1.getCityCode().equals(code) && !city2.getCityCode().equals(code)) {
						// The old first city moves to second and the new one becomes first, so the
						// old second is dropped. With A first and B second, picking C leaves C
						// first and A second; picking A or B changes nothing.
						LocalDataUtil.saveSecondCity(CityListActivity.this, city1);
						LocalDataUtil.saveFirstCity(CityListActivity.this, new CityInfo(code, name));
					}
					LocationUtil.locationInfo.setSelectCityCode_manager(code);
					LocationUtil.locationInfo.setSelectCityName_manager(name);
					// Result code 100 with the "cityinfo" extra is how every selection path hands
					// the city back to the caller.
					setResult(100, new Intent().putExtra("cityinfo", city));
					finish();

				}
			});

			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The city is read from searchAdapter.getCities() because the adapter's
					// getItem returns only the position.
					String name = searchAdapter.getCities().get(position).getCityName();
					String code = searchAdapter.getCities().get(position).getCityCode();
					CityInfo city = new CityInfo();
					city.setCityCode(code);
					city.setCityName(name);
					CityInfo city1 = LocalDataUtil.getFirstCity(CityListActivity.this);
					CityInfo city2 = LocalDataUtil.getSecondCity(CityListActivity.this);
					if (!city1.getCityCode().equals(code) && !city2.getCityCode().equals(code)) {
						LocalDataUtil.saveSecondCity(CityListActivity.this, city1);
						LocalDataUtil.saveFirstCity(CityListActivity.this, new CityInfo(code, name));
					}
					setResult(100, new Intent().putExtra("cityinfo", city));
					LocationUtil.locationInfo.setSelectCityCode_manager(code);
					LocationUtil.locationInfo.setSelectCityName_manager(name);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Collects every city in any province whose name starts with the typed text, in province
	 * order, using a case-sensitive startsWith. When Util.cityList is empty it returns at once and
	 * the previous results stay shown.
	 */
	private void filterCities(String cityName) {

		if (Util.isArrayListEmpty(Util.cityList))
			return;

		ArrayList<CityInfo> tempCities = new ArrayList<CityInfo>();
		for (int i = 0; i < Util.cityList.size(); i++) {
			for (int j = 0; j < Util.cityList.get(i).getCitys().size(); j++) {
				if (Util.cityList.get(i).getCitys().get(j).getCityName().startsWith(cityName)) {
					tempCities.add(Util.cityList.get(i).getCitys().get(j));
				}
			}
		}
		// When nothing matches, the results are cleared and the list is hidden.
		if (tempCities.size() > 0) {
			searchAdapter.setCities(tempCities);
			searchListView.setVisibility(View.VISIBLE);
		} else {
			searchAdapter.setCities(tempCities);
			searchListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Flattens all provinces' cities into cities and records each province name at the same index
	 * as its province.
	 */
	ArrayList<CityInfo> loadCities() {
		if (Util.isArrayListEmpty(Util.cityList))
			return null;

		cities = new ArrayList<CityInfo>();
		try {
			// provinceNames is indexed like Util.cityList and supplies the letter bar labels in
			// province mode.
			provinceNames = new String[Util.cityList.size()];
			for (int i = 0; i < Util.cityList.size(); i++) {
				// Cities are appended province by province, so this list is unsorted until
				// convertCities and the later sort.
				cities.addAll(Util.cityList.get(i).getCitys());
				provinceNames[i] = Util.cityList.get(i).getProvinceName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}

	/**
	 * Only the adapter changes here; the caller is responsible for swapping the letter-bar labels
	 * and listener to match.
	 */
	void showProvinceList() {
		cityListView.setAdapter(provinceAdapter);
	}

	void showCityList() {
		cityListView.setAdapter(cityAdapter);
	}

	/**
	 * Posted through handler to hide the overlay after the delay set in the letter listeners.
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	/**
	 * Jumps the main list to the first item of the touched province; a position of -1 means no
	 * match and nothing changes.
	 */
	private class ProvinceLetterListener implements MyLetterAlistView.OnTouchingLetterChangedListener {

		@Override
		public void onLetterChanged(String s) {
			try {
				int position = provinceAdapter.getPositionForProvince(s);
				if (position != -1) {
					cityListView.setSelection(position);
					overlayView.setText(s);
					overlayView.setVisibility(View.VISIBLE);
					// Removing the pending task before posting restarts the 1500 ms delay, so the
					// overlay hides 1.5 seconds after the last letter touched.
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class CityLetterListener implements MyLetterAlistView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(String s) {
			try {
				// Only the first character of the touched label is used as the section key.
				int position = cityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					cityListView.setSelection(position);
					// The overlay shows the section stored on the item at that position, taken
					// from the sorted cityItems.
					overlayView.setText(cityItems.get(position).getSection());
					overlayView.setVisibility(View.VISIBLE);
					handler.removeCallbacks(hideOverlayTask);
					handler.postDelayed(hideOverlayTask, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// A view added to the WindowManager stays until removed, so the overlay is taken out
			// when the activity is destroyed.
			if (windowManager != null && overlayView != null)
				windowManager.removeViewImmediate(overlayView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one item per city, with the province name as its section and Util.cityList order
	 * kept; provinces with an empty city list are skipped. If an exception occurs, the items built
	 * so far are returned.
	 */
	private List<CityItem> convertProvinces(ArrayList<ProvinceInfo> provice) {
		List<CityItem> temps = new ArrayList<CityItem>();
		try {
			for (int i = 0; i < provice.size(); i++) {
				ArrayList<CityInfo> cityArray = provice.get(i).getCitys();
				if (Util.isArrayListEmpty(cityArray))
					continue;
				for (int j = 0; j < cityArray.size(); j++) {
					CityItem item = new CityItem();
					item.setName(cityArray.get(j).getCityName());
					item.setSection(provice.get(i).getProvinceName());
					item.setCode(cityArray.get(j).getCityCode());
					temps.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temps;
	}

	/**
	 * Builds one item per city, with the section taken from the first character of the city code
	 * rather than from the name.
	 */
	private List<CityItem> convertCities(ArrayList<CityInfo> cities) {
		List<CityItem> temps = new ArrayList<CityItem>();
		try {
			for (int i = 0; i < cities.size(); i++) {
				CityItem item = new CityItem();
				item.setName(cities.get(i).getCityName());
				String code = cities.get(i).getCityCode();
				item.setCode(code);
				// A code starting with "b" gives section "B"; one starting with a digit fails the
				// [A-Z] test and gets "#". An empty code throws here, and the catch returns only
				// the items built before it.
				String pinyin = code.substring(0, 1).toUpperCase();
				if (pinyin.matches("[A-Z]")) {
					item.setSection(pinyin.toUpperCase());
				} else {
					item.setSection("#");
				}
				temps.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temps;
	}

	/**
	 * The base class handles the click first, then the view id selects the action.
	 */
	@Override
	public void onClick(View v) {

		try {
			super.onClick(v);
			int id = v.getId();
			if (id == R.id.ll_back) {
				setResult(100);
				finish();
			} else if (id == R.id.tv_pinyin) {
				pinyinTab.setBackgroundResource(R.drawable.selector_city_bg_left);
				pinyinTab.setTextColor(getResources().getColor(R.color.basic));
				provinceTab.setBackgroundResource(R.drawable.selector_city_bg_right_yujing);
				provinceTab.setTextColor(getResources().getColor(R.color.white));
				provinceMode = false;
				// The letter bar is 30 dp wide in pinyin mode and 50 dp wide in province mode,
				// aligned to the right edge in both.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dpToPxFloor(this, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				letterListView.setLayoutParams(layoutParams);

				// The labels, listener and adapter are swapped together so a letter touch always
				// searches the list that is on screen.
				letterListView.setArr(sections);
				letterListView.invalidate();
				letterListView.setOnTouchingLetterChangedListener(new CityLetterListener());
				showCityList();
			} else if (id == R.id.tv_shengfen) {
				pinyinTab.setBackgroundResource(R.drawable.selector_city_bg_left_yujing);
				pinyinTab.setTextColor(getResources().getColor(R.color.white));
				provinceTab.setBackgroundResource(R.drawable.selector_city_bg_right);
				provinceTab.setTextColor(getResources().getColor(R.color.basic));
				provinceMode = true;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dpToPxFloor(this, 50), RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				letterListView.setLayoutParams(layoutParams);

				// provinceNames comes from loadCities, so this tab only has labels once
				// Util.cityList has been loaded.
				letterListView.setArr(provinceNames);
				letterListView.invalidate();
				letterListView.setOnTouchingLetterChangedListener(new ProvinceLetterListener());
				showProvinceList();
			} else if (id == R.id.tv_current) {
				CityInfo city = new CityInfo();
				// Uses the code and name stored in locationInfo, not the shortened name shown in
				// the text view.
				city.setCityCode(LocationUtil.locationInfo.getCityCode());
				city.setCityName(LocationUtil.locationInfo.getCityName());
				setResult(100, new Intent().putExtra("cityinfo", city));
				LocationUtil.locationInfo.setSelectCityCode_manager(LocationUtil.locationInfo.getCityCode());
				LocationUtil.locationInfo.setSelectCityName_manager(LocationUtil.locationInfo.getCityName());
				finish();
			} else if (id == R.id.tv_city_changyong) {
				CityInfo city = LocalDataUtil.getFirstCity(this);
				setResult(100, new Intent().putExtra("cityinfo", city));
				LocationUtil.locationInfo.setSelectCityCode_manager(city.getCityCode());
				LocationUtil.locationInfo.setSelectCityName_manager(city.getCityName());
				finish();
			} else if (id == R.id.tv_city_changyong2) {
				CityInfo city = LocalDataUtil.getSecondCity(this);
				setResult(100, new Intent().putExtra("cityinfo", city));
				LocationUtil.locationInfo.setSelectCityCode_manager(city.getCityCode());
				LocationUtil.locationInfo.setSelectCityName_manager(city.getCityName());
				finish();
			}else if(id==R.id.ll_close){
				searchAdapter.setCities(new ArrayList<CityInfo>());
				searchListView.setVisibility(View.GONE);
				searchEdit.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the search results; it keeps its own list, and setCities copies the given entries into
	 * it, so later changes to the passed list do not reach the adapter.
	 */
	class CityAdapter extends BaseAdapter {
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();

		public CityAdapter() {
		}

		public void setCities(ArrayList<CityInfo> cities) {
			this.cities.clear();
			this.cities.addAll(cities);
			notifyDataSetChanged();
		}

		public ArrayList<CityInfo> getCities() {
			return cities;
		}

		public int getCount() {
			return cities.size();
		}

		/**
		 * Returns the position rather than a city, so callers must read the city through
		 * getCities().
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given and finds its text view through the CityViewHolder stored
		 * as its tag, inflating a new row only when none is passed in.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				if (view == null) {
					view = inflater.inflate(R.layout.citylist_item_search, null);
					CityViewHolder holder = new CityViewHolder();
					holder.titleView = (TextView) view.findViewById(R.id.tv_title);
					view.setTag(holder);
				}
				CityViewHolder holder = (CityViewHolder) view.getTag();
				holder.titleView.setText(cities.get(position).getCityName());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	class CityViewHolder {
		TextView titleView;
	}

	/**
	 * Finishes the activity held in its field whenever any broadcast reaches it.
	 */
	public class CityBroadCastReceiver extends BroadcastReceiver {
		CityListActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
}
