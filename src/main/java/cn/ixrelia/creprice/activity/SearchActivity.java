/*
 * Runs a search screen where typed text is sent to a search endpoint and the results (cities,
 * districts, towns and housing estates, marked by flags 2, 1, 3 and 0) are shown in a list that
 * starts out holding the saved tap history. Each keystroke clears the list and, from two
 * characters on, starts a quiet search, while the search button and pull-to-refresh also save the
 * keyword and report empty results with a toast. A tapped row is routed by which of its ids are
 * filled: it goes to the estate detail, city, region or town screen, or to a purchase dialog when
 * a permission check fails. `resultList` is shared by the adapter, the click handler and the
 * network callback. `selectedEntity` and `reverseGeoInfo` carry state into the reverse-geocode
 * callback and its dialog.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.ProgressView;
import cn.ixrelia.creprice.util.PriceFormat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.location.LocationUtil;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.SearchEntity;
import com.ixlezo.entity.SearchHaEntity;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.mivenia.module.net.HttpCallback;
import com.mivenia.module.net.HttpManager;
import com.mivenia.module.net.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so that `onTextChanged` below runs a live search on each edit. It
 * implements the geocoder listener so reverse-geocode results arrive in
 * `onGetReverseGeoCodeResult`.
 */
public class SearchActivity extends BuyActivity implements TextWatcher, OnGetGeoCoderResultListener{
	private Button cancelButton;
	private ImageView clearButton;
	private AutoCompleteTextView searchInput; 
	private LayoutInflater inflater;
	private ListView listView;
	private BaseAdapter adapter;
	private ProgressView progressView;
    /**
     * Rows shown by the adapter. It is filled with history at startup and later replaced by each
     * search response. The adapter reads this field on every call, so reassigning it in
     * `requestSearch` takes effect at the next `notifyDataSetChanged`.
     */
    private ArrayList<SearchHaEntity> resultList = new ArrayList<SearchHaEntity>();  
    /**
     * Tapped entries with newest first. They are persisted in ACache under the key "history", and
     * `saveHistory` keeps at most one entry per flag and id.
     */
    private ArrayList<SearchHaEntity> historyList;  
    private SwipeRefreshLayout refreshLayout;
    private static final String TAG = "SearchActivity";
    /**
     * Context passed in through the "info" extra. It is cloned before each navigation so that the
     * city, region and estate fields written for one target never leak back into this shared
     * value.
     */
    BasicInfo searchInfo = new BasicInfo();
    private GeoCoder geoCoder;
    /**
     * Last tapped row, which `onGetReverseGeoCodeResult` reads for its coordinates and address.
     */
    private SearchHaEntity selectedEntity;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and the remaining setup steps are skipped, but the
		// listener registration after the try still runs.
		try {
			setContentView(R.layout.activity_search);
			super.onCreate(savedInstanceState);
			MobclickAgent.openActivityDurationTrack(false);
			Intent intent = getIntent();
			searchInfo = (BasicInfo) intent.getSerializableExtra("info");
			intent.getStringExtra("keyword");
			listView  = (ListView) findViewById(R.id.lv_search);
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
			// When the cache is not ready, or holds nothing under "history", the list starts from
			// an empty history.
			if(ACache.cache != null){
				historyList = (ArrayList<SearchHaEntity>) ACache.cache.getAsObject("history");
			}
			if(historyList == null){
				historyList = new ArrayList<SearchHaEntity>();
			}
			// Before any search the list shows the saved history, so it uses the same adapter and
			// click routing as search results.
			resultList.addAll(historyList);
			
			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
			refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
													android.R.color.white, 
													android.R.color.holo_blue_light,
													android.R.color.white);
			// 设置下拉刷新监听器
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull only reruns the search when a network is available. Otherwise the
					// spinner is stopped at once, so it never stays spinning.
					if (!Util.isNetworkAvailable(SearchActivity.this)) {
						ToastUtil
								.show(R.string.no_active_network);
						refreshLayout.setRefreshing(false);
					} else {
						saveVip();
					}
				}
			});
			// 设置滚动监听器
			listView.setOnScrollListener(scrollListener);
	        searchInput = (AutoCompleteTextView)findViewById(R.id.et_search);
	        searchInput.setFocusable(true);
	        searchInput.requestFocus();
	        // Called after `requestFocus`, so `isFocused()` normally yields true and the keyboard
	        // is asked to appear.
	        toggleSoftKeyboard(searchInput.isFocused());
	        
	        
	        // Switches the button label between search and cancel. The button's click handler
	        // compares this label to decide between closing and searching. `cancelButton` is
	        // assigned further down, which is in time because this only fires on later text edits.
	        searchInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					if(arg0.length()>0){
						cancelButton.setText(getString(R.string.string_value_search));
					}else{
						cancelButton.setText(getString(R.string.string_value_cancel));
					}

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	        
	        progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
	        clearButton = (ImageView)findViewById(R.id.iv_close);
	        // Setting the text to empty also fires both text watchers: the label returns to
	        // cancel, the list is cleared, and no search starts because the length is below two.
	        clearButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchInput.setText("");
					adapter.notifyDataSetChanged();
				}
			});
	        cancelButton = (Button)findViewById(R.id.housing_search_id_cancel);
			if(cancelButton != null){
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The label decides the action: "cancel" closes the screen, and any other
						// label runs `saveVip`, which searches the current text.
						if(cancelButton.getText().equals(getString(R.string.string_value_cancel)))
							finish();
						else
							saveVip();
						
					}
				});
			}
	        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        adapter = new SearchResultAdapter();
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
						// The position indexes `resultList` directly. The adapter's `getItem`
						// returns only the position, so the list is the single source of row data.
						SearchHaEntity entity = resultList.get(position);
						selectedEntity = entity;
                        // Routing by filled ids. A non-empty `haid` opens the estate detail. No
                        // region id and a zero or empty town code opens the city screen. Anything
                        // else is treated as a district or town.
                        if (!TextUtils.isEmpty(entity.getHaid())) {
                            saveHistory(entity, 0);
                            final BasicInfo info = (BasicInfo) searchInfo
                                    .clone();
                            info.setCityCode(entity.getCityid());
                            info.setCityName(entity.getCityname());
                            info.setHaid(entity.getHaid());
                            info.setRegioncode(entity.getRegionid());
                            info.setSummaryType(entity.getHaClCode());
                            
                            // The device's last location is converted with `toBaidu`, so both
                            // points given to `getDistance` are in the system the entity
                            // coordinates use. `onGetReverseGeoCodeResult` also treats those
                            // coordinates as Baidu coordinates via `fromBaidu`.
                            CoordinateUtil.CoordinatePoint bpt = CoordinateUtil.toBaidu(LocationUtil.lastLocation
                            		.getLatitude(), LocationUtil.lastLocation.getLongitude());
                        	
                            // String forms of the estate coordinates, used for the zero or empty
                            // check and for the "lon,lat" pair below.
                            String jsLon = entity.getLongitude() + "";
                            String jsLat = entity.getLatitude() + "";

                            double distance = LocationUtil
                            		.getDistance(new LatLng(
											entity.getLatitude(),
											entity.getLongitude()),
									new LatLng(
											bpt.getLatitude(),
											bpt.getLongitude()));
                            // Permission is checked against the tapped estate's city, combined
                            // with the product type and housing flag carried over from
                            // `searchInfo`.
                            boolean hasPermission = UserManager
    								.getInstance(SearchActivity.this)
    								.hasPermission(info.getCityCode(),
    										info.getProducttype()+"",
    										info.getHousingflag());
                            
        					// The estate is blocked only when it is both farther than 550 and the
        					// user lacks permission. For example, a distance of 800 without
        					// permission shows the dialog and returns before navigating. A
        					// distance of 300 opens the detail screen whatever the permission.
        					if (distance > 550.0 && !hasPermission) {
        						 
        						// Final alias so the dialog's click listener can capture the
        						// prepared info.
        						final BasicInfo detailInfo =  info;
    							AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                builder.setTitle("没有权限");
                                builder.setMessage("查看附近500米外小区数据，需要购买" + detailInfo.getCityName() + "或全国付费数据。")
                                	   .setCancelable(false)
                                       .setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                        		// Not logged in leads to the login screen. Logged in
                                        		// opens the purchase flow for the estate's city.
                                        		if (!UserManager.getInstance(
                       										SearchActivity.this)
                       										.isLoggedIn()) {
                       									openActivity(LoginActivity.class);
                       								}else {
                       									openBuyData(detailInfo, false);
                       								}
                                           }

                                       })
                                       .setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                           }
                                       });
                                AlertDialog alert = builder.create();
                                alert.show();
                                return;
    						}
                            
                            // The pair is stored only when both coordinates are non-zero and
                            // non-empty. For example, 114.05 and 22.54 give "114.05,22.54", and
                            // the separate latitude and longitude are then reset to 0.0.
                            if(!Util.isZeroOrEmpty(jsLon) && !Util.isZeroOrEmpty(jsLat)){
                            	info.setHaFJlocation(jsLon + "," + jsLat);
                            	try{
                            		info.setLatitude(0.0);
                            		info.setLongitude(0.0);
                            	}catch(NumberFormatException e){
                            		e.printStackTrace();
                            	}
                            	
                            }
                            
                            info.setHaname(entity.getHaname());
                            Intent intent=new Intent();
                            // The detail screen always receives a distance of 0 and the
                            // "isFromSearch" flag.
                            info.setDistance(0);
                            info.setSummaryType(entity.getHaClCode());
                            intent.putExtra("info", info);
                            intent.putExtra("isFromSearch", true);
                            intent.setClass(SearchActivity.this, HousingInfoDetailActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            // Finishing removes the search screen from the back stack, so Back
                            // from the detail screen does not return here.
                            finish();
                        } else if (TextUtils.isEmpty(entity.getRegionid()) && Util.isZeroOrEmpty(entity.getTownCode())) {
                        	//都为空则进入城市
							if (!TextUtils.isEmpty(entity.getCityid())) {
								// The city branch acts only when a city id is present. It records
								// the tap with flag 2 and otherwise does nothing.
								saveHistory(entity, 2);
								// Access here uses `searchInfo`'s city, not the tapped city. A
								// logged-in user needs that permission or product type 11, and a
								// logged-out user gets in only with product type 11. For example,
								// a logged-out user with type 22 gets the `isCurrentTab` dialog.
								boolean isVip = false;
								if(UserManager.getInstance(SearchActivity.this).isLoggedIn()){
									if(!(UserManager.getInstance(SearchActivity.this).hasPermission(
											searchInfo.getCityCode(),
											searchInfo.getProducttype()+"",
											searchInfo.getHousingflag()) || searchInfo.getProducttype()==11)){
										isVip = false;
									}else{
										isVip = true;
									}
								}else{
									if(searchInfo.getProducttype()==11){
										isVip = true;
									}else{					
										isVip = false;
									}
								}
								if (!isVip) {
									isCurrentTab(searchInfo.getProducttype());
									return;
								}
								// Region and estate fields are blanked so the city screen opens at
								// the city level rather than at whatever `searchInfo` last pointed
								// to.
								final BasicInfo info = (BasicInfo) searchInfo
                                        .clone();
                                info.setCityCode(entity.getCityid());
                                info.setCityName(entity.getCityname());
                                info.setRegioncode("");
                        		info.setRegionname("");
                        		info.setHaid("");
                                startActivityWithInfo(CityOneActivity.class, info);
                                finish();
							}
						}else {
							// A town is recognised by a non-zero, non-empty town code. It is
							// recorded with flag 3, and any other district-level row is recorded
							// with flag 1.
							boolean isTown = false;
							if (!Util.isZeroOrEmpty(entity.getTownCode())) {
								isTown = true;
							}
							if (isTown) {
								saveHistory(entity,3);
							}else {		
								saveHistory(entity, 1);
							}
							
							// Access is granted by permission for the tapped city, or when the
							// tapped district code equals the device's current district code and
							// the product type is 11. For example, with no city permission and
							// type 22, every district is blocked.
							boolean isVip = true;
							boolean shenzhenVip = UserManager.getInstance(
									SearchActivity.this).hasCityPermission(
									entity.getCityid());
							
							// `getRegionid()` is dereferenced here, so this branch relies on the
							// region id being non-null. The routing above already guarantees it is
							// non-empty or that a town code is present.
							if (shenzhenVip
									|| (entity.getRegionid()
											.equalsIgnoreCase(
													LocationUtil
															.getInstance(SearchActivity.this)
															.getCurrentLocation()
															.getDistCode())
									&& searchInfo.getProducttype()==11)){
								isVip = true;
							} else {							
								isVip = false;
							}


							// With access, the town or region screen opens with the estate id
							// blanked, and this screen closes.
							if(isVip){
								BasicInfo info = (BasicInfo) searchInfo
										.clone();
								info.setCityCode(entity.getCityid());
								info.setCityName(entity.getCityname());
								info.setRegioncode(entity.getRegionid());
								info.setRegionname(entity.getRegionname());
								info.setHaid("");
								if (isTown) {
									info.setTownCode(entity.getTownCode());
									info.setTowname(entity.getTownName());
									startActivityWithInfo(TownActivity.class, info);
								}else {
									startActivityWithInfo(RegionActivity.class, info);
								}
								finish();
							}else {
								// Without access, the same fields are prepared for the purchase
								// flow. Town fields are set only for town rows.
								final BasicInfo info = (BasicInfo) searchInfo
										.clone();
								info.setCityCode(entity.getCityid());
								info.setCityName(entity.getCityname());
								info.setRegioncode(entity.getRegionid());
								info.setRegionname(entity.getRegionname());
								if (isTown) {
									info.setTowname(entity.getTownName());
									info.setTownCode(entity.getTownCode());
								}
								
								// The two dialogs differ only in naming the town or the district
								// in the message. Both send a logged-out user to login and a
								// logged-in user to purchase.
								AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                                builder.setTitle("没有权限");
                                if(isTown){
									builder.setMessage("查看" + entity.getTownName() + "数据，需要购买" + entity.getCityname() + "或全国付费服务")
				                    	   .setCancelable(false)
				                           .setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
				                               public void onClick(DialogInterface dialog, int id) {
													if(!UserManager.getInstance(SearchActivity.this).isLoggedIn()){
														openActivity(LoginActivity.class);
													}else{
														openBuyData(info, false);
													}
				                              }
				                           }).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
				                               public void onClick(DialogInterface dialog, int id) {
				                                    dialog.cancel();
				                               }
				                           });
				                    AlertDialog alert = builder.create();
				                    alert.show();
								}else{
									builder.setMessage("查看" + entity.getRegionname() + "数据，需要购买" + entity.getCityname() + "或全国付费服务")
			                    	   .setCancelable(false)
			                           .setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
			                               public void onClick(DialogInterface dialog, int id) {
												if(!UserManager.getInstance(SearchActivity.this).isLoggedIn()){
													openActivity(LoginActivity.class);
												}else{
													openBuyData(info, false);
												}
			                              }
			                           }).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
			                               public void onClick(DialogInterface dialog, int id) {
			                                    dialog.cancel();
			                               }
			                           });
			                    AlertDialog alert = builder.create();
			                    alert.show();
								}
							}
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered outside the try and after the other watcher, so each edit first updates the
		// button label and then clears the list and possibly searches.
		searchInput.addTextChangedListener(this);
	}
	
	/**
	 * Shows the no-permission dialog for `searchInfo`'s own city. A type of 22 selects the 商铺
	 * wording and any other value selects 办公. The purchase flow receives `searchInfo` itself, not
	 * a clone.
	 */
	private void isCurrentTab(int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
        builder.setTitle("没有权限");
        String cityName = searchInfo.getCityName();
        builder.setMessage("查看" + cityName + (type==22 ? "商铺" : "办公") + "数据，需要购买" +cityName+ "或全国付费服务")
       		   .setCancelable(false)
               .setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
   					if(!UserManager.getInstance(SearchActivity.this).isLoggedIn()){
   						openActivity(LoginActivity.class);
   					}else{
   						openBuyData(searchInfo, false);
   					}
                  }
               }).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * Stamps `flag` on the entity, then prepends it unless an entry with the same flag and key
	 * already exists. An existing duplicate keeps its place and does not move to the front. The
	 * whole list is written back to the cache after each call, whether or not anything was added.
	 */
	void saveHistory(SearchHaEntity entity,int flag){
		if(historyList == null)
			historyList = new ArrayList<SearchHaEntity>();
		entity.setFlag(flag);
		// With an empty history there is nothing to compare against, so the entry is added and
		// persisted straight away.
		if(historyList.size() == 0){
			historyList.add(0, entity);
			if(ACache.cache != null)
				ACache.cache.put("history", historyList);
			return;
		}
		boolean hadHa = false;
		// Each flag compares its own key: `haid` for estates (0), region id for districts (1),
		// city id for cities (2) and town code for towns (3). For any other flag, nothing is
		// added.
		if(flag == 0){
			for (int i = 0; i < historyList.size(); i++) {
				// `equals` is called on the stored entry's id. Stored estates come only from taps
				// where `haid` was non-empty.
				if(historyList.get(i).getFlag() == 0 && historyList.get(i).getHaid().equals(entity.getHaid())){
					hadHa = true;
					break;
				}
			}
			if(!hadHa){
				historyList.add(0, entity);
			}
		}else if(flag == 1){
			for (int i = 0; i < historyList.size(); i++) {
				if(historyList.get(i).getFlag() == 1 && historyList.get(i).getRegionid().equals(entity.getRegionid())){
					hadHa = true;
					break;
				}
			}
			if(!hadHa){
				historyList.add(0, entity);
			}
		}else if(flag == 2){
			for (int i = 0; i < historyList.size(); i++) {
				if(historyList.get(i).getFlag() == 2 && historyList.get(i).getCityid().equals(entity.getCityid())){
					hadHa = true;
					break;
				}
			}
			if(!hadHa){
				historyList.add(0, entity);			
			}
		}else if(flag == 3){
			for (int i = 0; i < historyList.size(); i++) {
				if(historyList.get(i).getFlag() == 3 && historyList.get(i).getTownCode().equals(entity.getTownCode())){
					hadHa = true;
					break;
				}
			}
			if(!hadHa){
				historyList.add(0, entity);
			}
		}

		if(ACache.cache != null)
			ACache.cache.put("history", historyList);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with `onPageEnd` in `onPause`. Automatic activity duration tracking was turned
		// off in `onCreate`, so only these manual page calls record this screen.
		MobclickAgent.onPageStart("搜索页面"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面"); // 统计页面
	}

	/**
	 * Any change of scroll state hides the keyboard for the currently focused view.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};


    /**
     * The show or hide is deferred by 100 ms through a Handler on the calling thread.
     * `toggleSoftInput` flips the keyboard's state rather than forcing it open.
     */
    private void toggleSoftKeyboard(boolean showKeyboard){
        Handler handler = new Handler();
        final boolean show = showKeyboard;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    keyboard.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    keyboard.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }
    
    /**
     * Runs an explicit search. It hides the keyboard, turns the spinner on only for non-empty
     * input, moves the keyword to the front of the saved keyword list, and then calls
     * `requestSearch` in non-quiet mode.
     */
    private void saveVip() {

		Util.hideKeyboard(searchInput);
		try {
			String inputStr = searchInput.getText().toString().trim();
			refreshLayout.setRefreshing(!PriceFormat.isEmpty(inputStr));
			if (!PriceFormat.isEmpty(inputStr)) {
				SharedPreferences history_info = getSharedPreferences("history_info", MODE_PRIVATE);
				if(history_info!=null ){					
					// The list is stored in `List.toString()` form and parsed back by removing
					// brackets and spaces and splitting on commas. For example, "[b, a]" becomes
					// ["b","a"], and searching "a" then stores "[a, b]". An empty store splits
					// into one empty entry.
					String history = history_info.getString("history_search", "");
					history = history.replace("[", "").replace("]", "").replace(" ", "");
					String[]hisArray = history.split(",");
					List<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(hisArray));
					if(list.contains(inputStr)){
						list.remove(inputStr);
					}
					list.add(0, inputStr);
					try{
						// At most one entry is dropped per call, which holds the list at 100 once
						// it is full: 100 entries plus the new one gives 101, and the last is
						// removed.
						if(list.size()>100){
							list.remove(list.size()-1);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					SharedPreferences.Editor e = history_info.edit();
					e.putString("history_search", list.toString());
					e.commit();
				}
				// Passes the untrimmed text, so it matches `searchInput`'s current text in the
				// stale-response check in `requestSearch`.
				requestSearch(searchInput.getText().toString(), false);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		try {
			// A fresh clone for each result. The purchase dialog's click listener reads this field
			// later.
			reverseGeoInfo = (BasicInfo) searchInfo.clone();
			if (arg0 == null
					|| arg0.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.show("地理位置解析失败，请售后再试");
				progressView.stopProgress();
				return;
			}

			// Cities are matched by containment against the locally stored province list. For
			// example, an address province "广东省" matches a stored "广东". When several cities match,
			// the last one wins the city code.
			ArrayList<ProvinceInfo> list = (ArrayList<ProvinceInfo>)LocalDataUtil
					.read(SearchActivity.this, "provinceinfo");
			boolean isNotCity = true;
			if(!Util.isZeroOrEmpty(arg0.getAddressDetail().province) && !Util.isZeroOrEmpty(arg0.getAddressDetail().city)){
    			for (ProvinceInfo provinceInfo : list) {
    				if (arg0.getAddressDetail().province.contains(provinceInfo.getProvinceName())) {
    					List<CityInfo> cityInfoList = provinceInfo.getCitys();
    					for (CityInfo cityInfo : cityInfoList) {
    						if (arg0.getAddressDetail().city.contains(cityInfo
    								.getCityName())) {
    							reverseGeoInfo.setCityCode(cityInfo.getCityCode());
    							reverseGeoInfo.setAddr(arg0.getAddress());
    							isNotCity = false;
    						}
    					}
    				}
    			}
			}

			if (isNotCity) {
				ToastUtil.show("暂不支持您选择的城市" + arg0.getAddressDetail().city+", 请查询其它城市行情");
			} else {
				// With permission for the matched city, the Baidu coordinates are stored as given
				// and also converted back to GPS via `fromBaidu` then `toGps` before opening the
				// nearby screen.
				if (UserManager.getInstance(SearchActivity.this).hasCityPermission(
						reverseGeoInfo.getCityCode())) {
					reverseGeoInfo.setBdlongitude(selectedEntity.getLongitude());
					reverseGeoInfo.setBdlatitude(selectedEntity.getLatitude());
					CoordinateUtil.CoordinatePoint bpt = CoordinateUtil.fromBaidu(
							selectedEntity.getLatitude(), selectedEntity.getLongitude());
		        	
		        	CoordinateUtil.CoordinatePoint	gpt = CoordinateUtil.toGps(
		        			bpt.getLatitude(),bpt.getLongitude());
					reverseGeoInfo.setLatitude(gpt.getLatitude());
					reverseGeoInfo.setLongitude(gpt.getLongitude());
					reverseGeoInfo.setContent(selectedEntity.getAddress());
					startActivityWithInfo(NearbyOtherActivity.class, reverseGeoInfo);
				} else {
					// Without permission, the dialog names the geocoded city, and its positive
					// button hides the keyboard before opening the purchase flow.
					AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                    builder.setTitle("没有权限");
                    builder.setMessage("您没有购买" + arg0.getAddressDetail().city + "的服务，免费用户只能查看您附近的行情信息，是否现在购买？").setCancelable(false).setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	try{
                        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					            imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					            openBuyData(reverseGeoInfo, false);
                        	}catch(Exception e){
                        		e.printStackTrace();
                        	}
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written by `onGetReverseGeoCodeResult` and read by its dialog's click listener.
	 */
	BasicInfo reverseGeoInfo;
    /**
     * The parent class handles the click first, and only the back view is handled here.
     */
    @Override  
    public void onClick(View v) {  
        try{
        	super.onClick(v);
        	switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;

			default:
				break;
			}  
        }catch(Exception e){
        	e.printStackTrace();
        }
         
    }  
	
	/**
	 * `getItem` returns the position, not the entity, so callers read rows from `resultList`.
	 */
	class SearchResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return resultList.size();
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
				// Rows are inflated once and reused, with their three text views cached in a
				// holder stored as the view tag.
				if (convertView == null) {
	                convertView = inflater.inflate(R.layout.search_item, null);
					ResultViewHolder viewHolder = new ResultViewHolder();
					viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ha);
					viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_two);
					viewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
					convertView.setTag(viewHolder);

	            }
				ResultViewHolder viewHolder = (ResultViewHolder) convertView.getTag();
				// Display priority is estate name, then town code, then region name, and otherwise
				// the row shows as a city. This tests name fields, while click routing tests id
				// fields.
				boolean isHa = false;
				boolean isRegion = false;
				boolean isTown = false;
				if(Util.isZeroOrEmpty(resultList.get(position).getHaname())){
					isHa = false;
				}else{
					isHa = true;
				}
				if (Util.isZeroOrEmpty(resultList.get(position).getRegionname())) {
					isRegion = false;
				}else{
					isRegion = true;
				}
				if (Util.isZeroOrEmpty(resultList.get(position).getTownCode())) {
					isTown = false;
				}else{
					isTown = true;
				}
							
				
				if(isHa){
					SearchHaEntity entity = resultList.get(position);
					viewHolder.nameView.setText(entity.getHaname());
					viewHolder.locationView.setVisibility(View.VISIBLE);
					viewHolder.typeView.setVisibility(View.VISIBLE);
					// The location line is the city plus "市", the region, and the main street when
					// present.
					viewHolder.locationView.setText(entity.getCityname()+"市"+entity.getRegionname()+(TextUtils.isEmpty(entity.getMainStreet()) ? "" : entity.getMainStreet()));
					viewHolder.typeView.setText(resultList.get(position).getHaPropType());				
				}else {
					if (isTown) {
						SearchHaEntity entity = resultList.get(position);
						viewHolder.nameView.setText(entity.getTownName());
						viewHolder.locationView.setText(entity.getCityname()+"市"+entity.getRegionname());
						viewHolder.locationView.setVisibility(View.VISIBLE);
						viewHolder.typeView.setVisibility(View.GONE);
					}else if (isRegion) {
						viewHolder.nameView.setText(resultList.get(position).getRegionname());
						viewHolder.typeView.setText(resultList.get(position).getCityname());	
						viewHolder.typeView.setVisibility(View.VISIBLE);
						viewHolder.locationView.setVisibility(View.GONE);
					}else{
						viewHolder.nameView.setText(resultList.get(position).getCityname());	
						viewHolder.locationView.setVisibility(View.GONE);
						viewHolder.typeView.setVisibility(View.GONE);
					}
				}
				
				
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return convertView;
		}
		
	}
	
	class ResultViewHolder{
		TextView nameView;
		TextView typeView;
		TextView locationView;
	}
	
	/**
	 * Back only closes this screen.
	 */
	@Override
    public void onBackPressed() {
		finish();
    }
	
	/**
	 * Sends the keyword, app key and current city code. Response sections are appended in a fixed
	 * order (city, district, town, then position), which is the base order before the current-city
	 * reordering below. `isTextChange` marks quiet searches started by typing.
	 */
	public void requestSearch(final String keyWord, final boolean isTextChange) {		
		Map<String, String> params = new HashMap<String, String>(2);
		params.put("s", keyWord);
		params.put("apiKey", Util.getAppKey());
		params.put("orderCity", searchInfo.getCityCode());
		HttpRequest request = new HttpRequest("http://api.example/csfc/v2/ha/search", params, 0);
		HttpManager.getInstance().request(request.getUrl(), new HttpCallback() {
			@Override
			public void onResponse(int httpCode, String responseBody) {
				if(httpCode == 200){
					
					SearchEntity searchEntity = new SearchEntity();
					ArrayList<SearchHaEntity> cityList = new ArrayList<SearchHaEntity>();
					try {
						JSONObject bodyObj = new JSONObject(responseBody);
						if (bodyObj.has("city")) {
							String cityString = bodyObj.getString("city");
							parseResultArray(cityString, 2, cityList);
						}
						if (bodyObj.has("district")) {
							String districtString = bodyObj.getString("district");
							parseResultArray(districtString, 1, cityList);
						}
						if (bodyObj.has("town")) {
							String townString = bodyObj.getString("town");
							parseResultArray(townString, 3, cityList);
						}
						if (bodyObj.has("position")) {
							String positionString = bodyObj.getString("position");
							parseResultArray(positionString, 0, cityList);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					searchEntity.setList(cityList);
					// A response for a keyword that no longer matches the input is dropped. For
					// example, typing "abc" while the "ab" response is in flight discards the "ab"
					// rows, and the spinner is left to the newer search.
					if(!keyWord.equals(searchInput.getText().toString()))
						return;
					resultList = searchEntity.getList();
					if(resultList == null)
						resultList = new ArrayList<SearchHaEntity>();
					progressView.stopProgress();
					// An empty result clears the list and stops the spinner. Only explicit
					// searches show a toast, which uses the entity's data info when it is
					// non-empty.
					if (resultList == null || resultList.size() == 0) {
						if(!isTextChange){
							if (Util.isNonEmptyValue(searchEntity
									.getDataInfo())) {
								ToastUtil.show(searchEntity
										.getDataInfo());
							} else {
								ToastUtil.show("没有找到相关信息，请尝试其它位置");
							}
						}
							resultList.clear();
							adapter.notifyDataSetChanged();
							refreshLayout.setRefreshing(false);
					}else {
						// With a current city set, rows from that city come first and all others
						// keep their order after them. Within the current-city group, rows without
						// estate and region names are pushed to the front in reverse. For example,
						// [other X, current estate E, current city C] becomes [C, E, X].
						ArrayList<SearchHaEntity> cityAreaList = new ArrayList<SearchHaEntity>();
						ArrayList<SearchHaEntity> otherCityList = new ArrayList<SearchHaEntity>();
						String currentCity = searchInfo
								.getCityCode();
						if(!Util.isZeroOrEmpty(currentCity)){
							for (int i = 0; i < resultList.size(); i++) {
								if (currentCity
										.equalsIgnoreCase(resultList
												.get(i)
												.getCityid())) {
									if (Util.isZeroOrEmpty(resultList.get(i).getHaname()) && Util.isZeroOrEmpty(resultList.get(i).getRegionname())) {
										cityAreaList.add(0, resultList.get(i));
									}else {
										cityAreaList.add(resultList.get(i));
									}
									
								} else {
									otherCityList.add(resultList
											.get(i));
								}
							}
							resultList.clear();
							resultList.addAll(cityAreaList);
							resultList.addAll(otherCityList);
						}
						adapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
					}

				}else{
					// A non-200 reply also clears the list and stops the spinner. Only explicit
					// searches show the toast.
					if(!isTextChange)
						Toast.makeText(SearchActivity.this, "没有找到相关信息，请尝试其它位置", Toast.LENGTH_SHORT).show();
					resultList.clear();
					adapter.notifyDataSetChanged();
					refreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onError(int httpCode, String responseBody) {
				// An error shows a toast only for explicit searches and stops the spinner; the list
				// is left as it is.
				ErrorInfo errorInfo = ApiResponseParser.toErrorInfo(httpCode,
						responseBody);
				if (errorInfo != null) {
					if(!isTextChange)
						ToastUtil.show(errorInfo
							.getMessage());
				}
				refreshLayout.setRefreshing(false);
			}
		});

	}

    /**
     * Adds one entity per array element, filling the fields its flag implies, and stamps the flag
     * so routing and history can tell the row types apart. An empty or unparsable string adds
     * nothing. A missing field throws inside the per-item try, so only that element is skipped.
     */
    private void parseResultArray(String responseBody, int flag, List<SearchHaEntity> list) {
        if (Util.isZeroOrEmpty(responseBody)) {
            return;
        }
        JSONArray cityArray = null;
        try {
            cityArray = new JSONArray(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        int len = cityArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject jsonObject = cityArray.getJSONObject(i);
                SearchHaEntity cityEntity = new SearchHaEntity();
                if (flag == 2) {
                    cityEntity.setCityname(jsonObject.getString("cityName"));
                    cityEntity.setCityid(jsonObject.getString("cityCode"));
                } else if (flag == 1) {
                    cityEntity.setCityname(jsonObject.getString("cityName"));
                    cityEntity.setCityid(jsonObject.getString("cityCode"));
                    cityEntity.setRegionname(jsonObject.getString("distName"));
                    cityEntity.setRegionid(jsonObject.getString("distCode"));
                } else if (flag == 3) {
                    cityEntity.setCityname(jsonObject.getString("cityName"));
                    cityEntity.setCityid(jsonObject.getString("cityCode"));
                    cityEntity.setRegionname(jsonObject.getString("distName"));
                    cityEntity.setRegionid(jsonObject.getString("distCode"));
                    cityEntity.setTownName(jsonObject.getString("townName"));
                    cityEntity.setTownCode(jsonObject.getString("townCode"));
                } else if (flag == 0) {
                    cityEntity.setCityname(jsonObject.getString("cityName"));
                    cityEntity.setCityid(jsonObject.getString("cityCode"));
                    cityEntity.setRegionname(jsonObject.getString("distName"));
                    cityEntity.setRegionid(jsonObject.getString("distCode"));
                    cityEntity.setHaname(jsonObject.getString("haName"));
                    cityEntity.setHaid(jsonObject.getString("haCode"));
                    cityEntity.setHaClCode(jsonObject.getString("haClCode"));
                    cityEntity.setHaPropType(jsonObject.getString("haPropType"));
                    cityEntity.setPropTypeName(jsonObject.getString("propTypeName"));
                    cityEntity.setPropTypeCode(jsonObject.getString("propTypeCode"));
                    cityEntity.setMainStreet(jsonObject.getString("mainStreet"));
                    // Coordinates are read only for estates (flag 0). Other row types keep the
                    // entity's default coordinates.
                    cityEntity.setLatitude(jsonObject.getDouble("lat"));
                    cityEntity.setLongitude(jsonObject.getDouble("lon"));
                }
                cityEntity.setFlag(flag);
                list.add(cityEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	/**
	 * Every edit first clears the shown rows. A quiet search starts only from two characters on,
	 * so "a" just clears the list and "ab" searches.
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		requestCallPermission();
		if(arg0.length() >= 2)
			requestSearch(arg0.toString(), true);
	}
	
	// Clears the shown results before a new search
    private void requestCallPermission() {
       
		 resultList.clear();
		 adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
    }

	/**
	 * Forward geocode results are not used; only reverse results are handled.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
}
