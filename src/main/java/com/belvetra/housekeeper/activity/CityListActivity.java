/*
 * Lets the user pick a city, or a district inside a city, from an expandable list, then hands the
 * pick back in one of three ways chosen by fromflg. Cities come from Util.provincelist.
 * getAllCityList flattens them into allList and the province names. filledData and
 * filledDataShengfen turn those into two SortModel lists behind two adapters, and flg says which
 * list is showing. A side index bar and a floating overlay window jump through the list by letter
 * or by province. The child-click handler also rotates two recently used cities kept in
 * SharedPreferencesUtil. A "broadcast.city" broadcast closes the screen.
 */
package com.belvetra.housekeeper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.account.AccountManager;
import com.ixlezo.location.LocationUtil;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import cn.ixrelia.creprice.basic.citylist.MyLetterAlistView;
import com.belvetra.housekeeper.citylist.PinyinComparator;
import com.belvetra.housekeeper.citylist.SortModel;
import com.belvetra.housekeeper.citylist.SortPinYinAdapter;
import com.belvetra.housekeeper.citylist.SortShengFenAdapter;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.belvetra.housekeeper.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ll_back, used below, is not declared here and so comes from BasicActivity; onClick also
 * overrides a BasicActivity method and calls it first.
 */
public class CityListActivity extends BasicActivity{
	private ExpandableListView sortListView;
	private SortPinYinAdapter adapter;
	private TextView overlay;// 对话框首字母textview
	private MyLetterAlistView letterListView;// A-Z listview
	/**
	 * Labels for the index bar in letter mode; "#" comes first to collect cities that filledData
	 * files under "#" because their jm code does not start with A–Z. onClick puts this array back
	 * into the bar whenever letter mode is chosen.
	 */
	private String[] pinyin={"#",
			"A",
			"B",
			"C",
			"D",
			"E",
			"F",
			"G",
			"H",
			"I",
			"J",
			"K",
			"L",
			"M",
			"N",
			"O",
			"P",
			"Q",
			"R",
			"S",
			"T",
			"U",
			"V",
			"W",
			"X",
			"Y",
			"Z" };
	/**
	 * Province names in Util.provincelist order, filled by getAllCityList and used as the index
	 * bar labels in province mode; it stays null when the province list is empty.
	 */
	private String[] shengfen;
	/**
	 * Letter-mode models sorted by pinyinComparator. LetterListViewListener reads this list at
	 * positions returned by adapter, so it must stay the same list, in the same order, that
	 * adapter was built from.
	 */
	private List<SortModel> SourceDateList;
	/**
	 * Province-mode models, one per city, left in province order and never sorted.
	 */
	private List<SortModel> SourceDateListShengfen;
	private SortShengFenAdapter shengFenAdapter;

	/**
	 * One shared Runnable, so handler.removeCallbacks can cancel a pending hide before a new one
	 * is posted.
	 */
	private OverlayThread overlayThread;
	private PinyinComparator pinyinComparator;
	private ArrayList<CityInfo> allList;
	private Handler handler;
	private TextView tv_pinyin,tv_shengfen,tv_current,tv_city_changyong,tv_city_changyong2;
	private CityBroadCastReceiver receiver;
	/**
	 * Set only in onClick; both list click handlers and the index bar listeners use it to decide
	 * which adapter to query.
	 */
	private boolean flg = false; // false：字母排序    true：省份排序


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try {
			// Android requires requestWindowFeature before any content is set, so this call has to
			// stay ahead of setContentView; any exception here is logged and swallowed.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_citylist_eva);
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
	}
	/**
	 * Read from the "fromflg" extra and defaults to 0. In mode 1 the pick goes to
	 * LocationUtil.locationInfo and the result code is 10. In mode 2 it goes to the account's
	 * user info. In mode 0 it is saved with SharedPreferencesUtil, and back is blocked until a
	 * city is chosen.
	 */
	private int fromflg = 0 ;

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Only the blocking mode 0 closes itself here: if a city with a non-empty jm is
			// already saved, or if there is no network. Both checks run one after the other.
			if (fromflg == 0) {
				CityInfo city = SharedPreferencesUtil.getSelectCityInfo(this);
				if (city != null && !Util.isEmpty(city.getJm())) {
					finish();
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {

        try {
            // Read first because the back button, the click handlers and onBackPressed all branch
            // on it.
            fromflg = getIntent().getIntExtra("fromflg", 0);

            receiver = new CityBroadCastReceiver();
            IntentFilter filter = new IntentFilter("broadcast.city");
            // Unregistered in onDestroy; until then, any "broadcast.city" broadcast closes this
            // screen.
            registerReceiver(receiver, filter);
            // Fills allList and shengfen and must run before filledData(allList). If
            // Util.provincelist is empty, allList stays null, filledData hits a
            // NullPointerException on data.size(), catches it, and the letter list comes out
            // empty.
            getAllCityList();

            handler = new Handler();
            if (fromflg == 0) {
                // In mode 0, back is refused until a city is picked, so the back control is hidden
                // as well.
                ll_back.setVisibility(View.INVISIBLE);
            }
            overlayThread = new OverlayThread();
            pinyinComparator = new PinyinComparator();

            tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
            tv_shengfen = (TextView) findViewById(R.id.tv_shengfen);

            tv_pinyin.setOnClickListener(this);
            tv_shengfen.setOnClickListener(this);

            sortListView = (ExpandableListView) findViewById(R.id.country_lvcountry);
            letterListView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
            if (Constants.app_client == Constants.client.lvdi) {
                letterListView.setBackgroundResource(com.lib.R.color.lightgreen);
            } else if (Constants.app_client == Constants.client.jinzheng) {
                letterListView.setBackgroundResource(com.lib.R.color.lightred);
            } else {
                letterListView.setBackgroundResource(com.lib.R.color.lightblue);
            }

            // 给ListView填充数据
            SourceDateList = filledData(allList);
            // Runs after filledData. When getCityList returns the same CityInfo objects as those
            // in allList, the district lists read here already carry the "全市" entry at index 0,
            // which the child handler needs in province mode too.
            SourceDateListShengfen = filledDataShengfen(Util.provincelist);
            // 排序
            Collections.sort(SourceDateList, pinyinComparator);

            adapter = new SortPinYinAdapter(this, SourceDateList);
            shengFenAdapter = new SortShengFenAdapter(this, SourceDateListShengfen);

            // Letter mode is the first view shown, which matches flg starting as false.
            sortListView.setAdapter(adapter);

            initOverlay();

            tv_current = (TextView) findViewById(R.id.tv_current);
            String nowcity = LocationUtil.locationInfo.getCityName();
            // Drops a trailing "市" from the located city name, so "北京市" is shown as "北京".
            if (Util.notEmpty(nowcity) && nowcity.endsWith("市")) {
                nowcity = nowcity.substring(0, nowcity.length() - 1);
            }
            tv_current.setText(nowcity);

            tv_city_changyong = (TextView) findViewById(R.id.tv_city_changyong);
            tv_city_changyong2 = (TextView) findViewById(R.id.tv_city_changyong2);

            tv_current.setOnClickListener(this);
            tv_city_changyong.setOnClickListener(this);
            tv_city_changyong2.setOnClickListener(this);

            // The two recently used cities that the child-click handler keeps up to date; getName
            // is called on both directly.
            CityInfo cityInfo = SharedPreferencesUtil.getCYCityInfo(this);
            CityInfo cityInfotwo = SharedPreferencesUtil.getCYCityTwoInfo(this);
            tv_city_changyong.setText(cityInfo.getName());
            tv_city_changyong2.setText(cityInfotwo.getName());


            letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

            sortListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    String name;
                    String cityCode;

                    DistrictInfo dis = null;
                    SortModel sortModel = null;
                    // In either mode the group is a SortModel for one city and the child is a
                    // DistrictInfo from that city's district list.
                    if (flg) {
                        dis = (DistrictInfo)shengFenAdapter.getChild(groupPosition, childPosition);
                        sortModel = (SortModel)shengFenAdapter.getGroup(groupPosition);
                    } else {
                        dis = (DistrictInfo)adapter.getChild(groupPosition, childPosition);
                        sortModel = (SortModel)adapter.getGroup(groupPosition);
                    }
                    // Child 0 is the "全市" entry that filledData inserts, so it means the whole
                    // city rather than a district.
                    if (childPosition == 0) { //点击city
                        if (flg) {
                            name = sortModel.getName();
                            cityCode = sortModel.getJm();
                        } else {
                            name = sortModel.getName();
                            cityCode = sortModel.getJm();
                        }
                        if (fromflg == 1) {
                            LocationUtil.locationInfo.setSelectCityname(name);
                            LocationUtil.locationInfo.setSelectCitycode(cityCode);
                            // The region fields are cleared so that a district picked earlier does
                            // not stay attached to the newly picked city.
                            LocationUtil.locationInfo.setSelectRegioncode("");
                            LocationUtil.locationInfo.setSelectRegionname("");
                            // Result code 10 tells the caller that LocationUtil.locationInfo now
                            // holds the new selection.
                            setResult(10);
                            finish();
                        }else if(fromflg == 2){
                            AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityCode);
                            AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(name);
                            finish();
                        }  else {


                            CityInfo city = new CityInfo();
                            city.setJm(cityCode);
                            city.setName(name);
                            SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, city);
                            ToastUtil.show("定位城市为：" + name);
                            finish();
                        }

                    } else { //点击district
                        if (flg) {
                            name = sortModel.getName();
                            cityCode = sortModel.getJm();
                        } else {
                            name = sortModel.getName();
                            cityCode = sortModel.getJm();
                        }
                        String distcode;
                        String distname;
                        if (flg) {
                            // The district code comes from DistrictInfo.getId and is passed to the
                            // same three destinations as the city.
                            distcode = dis.getId();
                            distname = dis.getName();
                        } else {
                            distcode = dis.getId();
                            distname = dis.getName();
                        }

                        if (fromflg == 1) {
                            LocationUtil.locationInfo.setSelectCitycode(cityCode);
                            LocationUtil.locationInfo.setSelectCityname(name);
                            LocationUtil.locationInfo.setSelectRegioncode(distcode);
                            LocationUtil.locationInfo.setSelectRegionname(distname);
                            setResult(10);
                            finish();
                        }else if(fromflg == 2){
                            AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityCode);
                            AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(name);
                            finish();
                        } else {
                            CityInfo city = new CityInfo();
                            city.setJm(cityCode);
                            city.setName(name);
                            SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, city);
                            SharedPreferencesUtil.setSelectRegionInfo(CityListActivity.this, new DistrictInfo(distcode, distname));
                            finish();
                        }
                    }

                    // Still runs after finish(), because finish only schedules the close. If the
                    // picked code matches neither recent slot, slot one moves to slot two and the
                    // pick takes slot one. For example, slots (A, B) plus a pick of C give (C, A),
                    // while a pick of B leaves them unchanged.
                    CityInfo cityInfoa = SharedPreferencesUtil.getCYCityInfo(CityListActivity.this);
                    CityInfo cityInfotwoa = SharedPreferencesUtil.getCYCityTwoInfo(CityListActivity.this);
                    if (!cityInfoa.getJm().equals(cityCode) && !cityInfotwoa.getJm().equals(cityCode)) {
                        SharedPreferencesUtil.setCYCityTwoInfo(CityListActivity.this, cityInfoa);
                        SharedPreferencesUtil.setCYCityInfo(CityListActivity.this, new CityInfo(cityCode, name));
                    }

                    // Returning true marks the child click as handled.
                    return true;
                }
            });

            // Handles taps on rows read as whole cities. Province mode reads
            // shengFenAdapter.getItem and letter mode reads adapter.getGroup. Only the city name
            // and code are set here: the region fields keep whatever they held, and the recent
            // cities are not touched.
            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name;
                    String cityCode;
                    if (flg) {
                        name = ((SortModel) shengFenAdapter.getItem(position)).getName();
                        cityCode = ((SortModel) shengFenAdapter.getItem(position)).getJm();

                    } else {
                        name = ((SortModel) adapter.getGroup(position)).getName();
                        cityCode = ((SortModel) adapter.getGroup(position)).getJm();
                    }
                    if (fromflg == 1) {
                        LocationUtil.locationInfo.setSelectCityname(name);
                        LocationUtil.locationInfo.setSelectCitycode(cityCode);
                        setResult(10);
                        finish();
                    }else if(fromflg==2){
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityCode);
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(name);
                        finish();
                    } else {


                        CityInfo city = new CityInfo();
                        city.setJm(cityCode);
                        city.setName(name);
                        SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, city);
                        ToastUtil.show("定位城市为：" + name);
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }

    }

	/**
	 * Flattens every province's city list into allList and records each province name in shengfen
	 * at the same index. When Util.provincelist is empty, it changes neither field and returns
	 * null. initView ignores the return value and reads the allList field.
	 */
	ArrayList<CityInfo> getAllCityList(){
		ArrayList<CityInfo> cityList = null;
		if (!Util.isListEmpty(Util.provincelist)){
			allList = new ArrayList<CityInfo>();
            try {
                shengfen = new String[Util.provincelist.size()];
                for(int i=0;i<Util.provincelist.size();i++){
                    allList.addAll(Util.provincelist.get(i).getCityList());
                    shengfen[i] = Util.provincelist.get(i).getName();
                }
            }catch (Exception e){
                e.printStackTrace();
                LC.e(e);
            }
			cityList = allList;
		}
		return cityList;
	}

	void changeShengfen(){
		// Only the list adapter changes here; onClick swaps the index bar labels and listener
		// separately.
		sortListView.setAdapter(shengFenAdapter);
	}

	void changePinyin(){
        sortListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
        try {
            // The overlay was added straight to the WindowManager rather than to this layout, so
            // it has to be removed here by hand, next to unregistering the receiver.
            super.onDestroy();
            if(receiver!=null) {
                unregisterReceiver(receiver);
            }
            if (overlay != null) {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledDataShengfen(ArrayList<ProvinceInfo> data) {
		// Builds one SortModel per city, province by province. sortLetters holds the province name
		// instead of a letter, and shengFenAdapter looks up index positions by that name.
		// Provinces with a null or empty city list add nothing.
		List<SortModel> mSortList = new ArrayList<SortModel>();
        try {
            for (int i = 0; i < data.size(); i++) {
                ArrayList<CityInfo> provinceCityList = data.get(i).getCityList();

                if (!Util.isListEmpty(provinceCityList)) {
                    for (int j = 0; j < provinceCityList.size(); j++) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(provinceCityList.get(j).getName()); // 城市名
                        ArrayList<DistrictInfo> distlist = provinceCityList.get(j).getDistlist();
                        sortModel.setDistlist(distlist);
                        String province = data.get(i).getName();
                        sortModel.setSortLetters(province); // 省份
                        sortModel.setJm(provinceCityList.get(j).getJm());

                        mSortList.add(sortModel);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
		return mSortList;

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(ArrayList<CityInfo> data) {
		// Builds one SortModel per city in allList order; the caller sorts the result afterwards.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		try {
			for (int i = 0; i < data.size(); i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(data.get(i).getName()); // 城市名

                ArrayList<DistrictInfo> list = data.get(i).getDistlist();
                // A missing district list is replaced and stored back into the CityInfo, so the
                // "全市" entry added below stays on that object.
                if (list == null) {
                    list = new ArrayList<DistrictInfo>();
                    data.get(i).setDistlist(list);
                }

                // Puts a "全市" entry at the front of each city's district list unless one is
                // already there, so calling this again adds no second copy. The child click
                // handler relies on this: it treats child 0 as the whole city, not a district. A
                // missing or empty district list gets just the "全市" entry.
                if(list.isEmpty() || !list.get(0).getName().equals("全市")){
                    DistrictInfo dis = new DistrictInfo();
                    dis.setName("全市");
                    list.add(0, dis);
                }
                sortModel.setDistlist(list);
				// jm supplies both the code stored on a pick and the index letter below.
				String pinyin = data.get(i).getJm();

				sortModel.setJm(pinyin); // 简拼

				// The index letter is the first character of the jm code, uppercased. For example,
				// "xa" gives "X" and "9x" gives "#". An empty jm also gives "#".
				String sortString = Util.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);
			}
		}catch (Exception e){
			e.printStackTrace();
			LC.e(e);
		}
		return mSortList;

	}
	public class CityBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			CityListActivity.this.finish();
		}

	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
        try {
            // The overlay is inflated with no parent because it goes into its own window instead
            // of this layout.
            overlay = (TextView) LayoutInflater.from(this).inflate(
                    com.lib.R.layout.citylist_overlay, null);
            if (Constants.app_client == Constants.client.lvdi) {
                overlay.setTextColor(this.getResources().getColor(com.lib.R.color.morelightgreen));
            } else if (Constants.app_client == Constants.client.jinzheng) {
                overlay.setTextColor(this.getResources().getColor(com.lib.R.color.morelightred));
            } else {
                overlay.setTextColor(this.getResources().getColor(com.lib.R.color.morelightblue));
            }
            overlay.setVisibility(View.INVISIBLE);
            // A separate app window that can neither take focus nor be touched, so the big letter
            // floats over the list while touches pass through to the list and the index bar; it
            // starts invisible until a listener shows it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }

    }

	@Override
	public void onBackPressed() {
		// Mode 0 refuses back with a toast; a city has to be chosen through one of the click
		// handlers.
		if (fromflg == 0) {
			ToastUtil.show("请先选择城市");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_pinyin:
                    tv_pinyin.setBackgroundResource(R.drawable.selector_city_bg_left);
                    tv_pinyin.setTextColor(getResources().getColor(R.color.basic));
                    tv_shengfen.setBackgroundResource(R.drawable.selector_city_bg_right_yujing);
                    tv_shengfen.setTextColor(getResources().getColor(R.color.white));
                    flg = false;

                    // Letter mode uses a 30 dp index bar with the A–Z labels. A new
                    // LetterListViewListener is attached because province mode had replaced it.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dipToPix(this, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    letterListView.setLayoutParams(params);

                    letterListView.setArr(pinyin);
                    letterListView.invalidate();

                    letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());


                    changePinyin();
                    break;


                case R.id.tv_shengfen:
                    tv_pinyin.setBackgroundResource(R.drawable.selector_city_bg_left_yujing);
                    tv_pinyin.setTextColor(getResources().getColor(R.color.white));
                    tv_shengfen.setBackgroundResource(R.drawable.selector_city_bg_right);
                    tv_shengfen.setTextColor(getResources().getColor(R.color.basic));
                    flg = true;

                    // Province mode widens the bar to 50 dp for province names and swaps in
                    // shengfen, which is null when no provinces were loaded.
                    RelativeLayout.LayoutParams params2 =new RelativeLayout.LayoutParams(Util.dipToPix(this, 50), RelativeLayout.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    letterListView.setLayoutParams(params2);
                    letterListView.setArr(shengfen);

                    letterListView.invalidate();

                    letterListView.setOnTouchingLetterChangedListener(new LetterListViewShengfenListener());

                    changeShengfen();
                    break;

                case R.id.tv_current:

                    // Picks the located city. In mode 0 its city code goes into the jm field, the
                    // same field that list picks fill.
                    if (fromflg == 1) {
                        LocationUtil.locationInfo.setSelectCityname(
                                LocationUtil.locationInfo
                                        .getCityName());
                        LocationUtil.locationInfo.setSelectCitycode(
                                LocationUtil.locationInfo
                                        .getCityCode());

                        LocationUtil.locationInfo.setSelectRegioncode("");
                        LocationUtil.locationInfo.setSelectRegionname("");

                        setResult(10);
                        finish();
                    } else if(fromflg ==2 ){
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(LocationUtil.locationInfo
                                .getCityCode());
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(LocationUtil.locationInfo
                                .getCityName());
                        finish();
                    }else {

                        CityInfo city = new CityInfo();
                        city.setJm(LocationUtil.locationInfo
                                .getCityCode());
                        city.setName(LocationUtil.locationInfo
                                .getCityName());

                        SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, city);
                        ToastUtil.show("定位城市为："
                                + LocationUtil.locationInfo.getCityName());
                        finish();
                    }
                    break;
                case R.id.tv_city_changyong:
                    // Picks recent slot one and routes it exactly as a list pick of a whole city
                    // would be routed.
                    CityInfo cityInfo = SharedPreferencesUtil
                            .getCYCityInfo(this);
                    if (fromflg == 1) {
                        LocationUtil.locationInfo.setSelectCityname(cityInfo
                                .getName());
                        LocationUtil.locationInfo.setSelectCitycode(cityInfo
                                .getJm());

                        LocationUtil.locationInfo.setSelectRegioncode("");
                        LocationUtil.locationInfo.setSelectRegionname("");

                        setResult(10);
                        finish();
                    } else if(fromflg==2){
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityInfo.getJm());
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(cityInfo.getName());
                        finish();
                    }else {
                        SharedPreferencesUtil.setSelectCityInfo(this, cityInfo);
                        ToastUtil.show("定位城市为：" + cityInfo.getName());
                        finish();
                    }
                    break;
                case R.id.tv_city_changyong2:
                    // Same routing as slot one, but using the second recent city.
                    CityInfo cityInfotwo = SharedPreferencesUtil.getCYCityTwoInfo(this);
                    if (fromflg == 1) {
                        LocationUtil.locationInfo.setSelectCityname(cityInfotwo
                                .getName());
                        LocationUtil.locationInfo.setSelectCitycode(cityInfotwo
                                .getJm());

                        LocationUtil.locationInfo.setSelectRegioncode("");
                        LocationUtil.locationInfo.setSelectRegionname("");

                        setResult(10);
                        finish();
                    } else if(fromflg==2){
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityInfotwo.getJm());
                        AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(cityInfotwo.getName());
                        finish();
                    }else {
                        SharedPreferencesUtil.setSelectCityInfo(this, cityInfotwo);
                        ToastUtil.show("定位城市为：" + cityInfotwo.getName());
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
	}

	private class LetterListViewListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(final String s) {
            try {
                // adapter takes the first character of the label; for "#" that is '#'. A result of
                // -1 means no city sits under that label, and the touch is then ignored.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                    // The overlay shows the sortLetters of the row jumped to, which is the label
                    // itself when the lookup succeeds.
                    overlay.setText(SourceDateList.get(position)
                            .getSortLetters());
                    overlay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(overlayThread);

                    // The overlay hides 1.5 s after the last letter change. Cancelling the earlier
                    // post first restarts the timer, so touching A at 0 ms and B at 1000 ms hides
                    // it at 2500 ms.
                    handler.postDelayed(overlayThread, 1500);
                }
            }catch (Exception e){
                e.printStackTrace();
                LC.e(e);
            }

        }
	}

	private class LetterListViewShengfenListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(final String s) {
            try {
                // Province mode looks positions up by the whole province name, which is what
                // filledDataShengfen stored in sortLetters, and the overlay shows that name.
                int position = shengFenAdapter.getPositionForSection(s);

                if(position != -1) {
                    sortListView.setSelection(position);
                    overlay.setText(s);
                    overlay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1500);
                }
            }catch (Exception e){
                e.printStackTrace();
                LC.e(e);
            }
		}
	}

	/**
	 * 隐藏首字母提示框
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Posted through handler, so it runs on the handler's thread and not on a new one;
			// GONE also takes the overlay out of its window's layout.
			overlay.setVisibility(View.GONE);
		}
	}

}
