/*
 * Lets the user search housing estates in one city and pick one to hand back to the calling
 * screen. On creation it resolves the city code, using the manager-selected city and falling back
 * to the local city, then fires a location-based query. The editor's search action fires a keyword
 * query. Every response goes through showHaList into the shared haList that HaAdapter renders, and
 * an empty result while text is entered sends a createHa request. Tapping an item that has a
 * location returns it at once as result 1; any other item opens SearchActivity with request code
 * 10, and its result 100 is passed back up.
 */
package com.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.data.DataManager;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.net.Network_Manager;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

public class SearchHaActivity extends BasicActivity
{
	/**
	 * Built over the same haList instance, so clearing or refilling haList followed by
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private HaAdapter adapter;
	private ArrayList<HaInfo> haList;
	/**
	 * Sent as the city parameter in both search and create requests, and copied onto every HaInfo
	 * passed to SearchActivity.
	 */
	private String cityCode;
	private ListView listView;
	private EditText searchEdit;
	private TextView cancelText;
	private ImageView clearButton;
	private LinearLayout emptyLayout;
	private Button searchButton;
	private ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The window feature has to be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_searchha_m);
			super.onCreate(savedInstanceState);
			cancelText = (TextView) findViewById(R.id.tv_cancel);
			clearButton = (ImageView) findViewById(R.id.iv_cancel);
			emptyLayout = (LinearLayout) findViewById(R.id.ll_ha);
			listView = (ListView) findViewById(R.id.lv_ha);
			searchButton = (Button) findViewById(R.id.btn_ha);
			// The listener reads searchEdit, which is assigned further down; that works because a
			// click can only arrive after onCreate has finished.
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The typed text becomes a bare HaInfo with hasName false, and SearchActivity
					// handles it under the same request code 10 as a tapped row.
					String keyword= searchEdit.getText().toString();
					if(Util.isEmpty(keyword)){
						ToastUtil.show("请输入小区名称");
						return;
					}
					
					Intent intent = new Intent(SearchHaActivity.this,SearchActivity.class);
					HaInfo info = new HaInfo();
					info.setHaName(keyword);
					info.setHasName(false);
					info.setCityCode(cityCode);
					intent.putExtra("hainfo", info);
					startActivityForResult(intent,10);
				}
			});
			
			haList = new ArrayList<HaInfo>();
			adapter = new HaAdapter(false,haList);
			listView.setAdapter(adapter);
			// The manager's selected city wins; the device's local city is used only when that
			// value is empty.
			cityCode = DataManager.getInstance(this).getLocalInfo().getSelectCityCode_manager();
			if(Util.isEmpty(cityCode)){
				cityCode = DataManager.getInstance(this)
				.getLocalInfo().getCityCode();
			}
			progressView = (ProgressView) findViewById(R.id.new_housing_info_view_id_loading);
			cancelText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing the text also empties the shown results, so rows from the last
					// query are not left under an empty box.
					searchEdit.setText("");
					haList.clear();
					adapter.notifyDataSetChanged();
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Guards against a tap arriving while the list is being cleared or refilled.
					if(haList!=null&&haList.size()>0){
						HaInfo info=haList.get(position);
						// A row that has a location counts as complete, so it is stored in
						// DataManager and returned as result 1 without opening another screen.
						if(Util.isNotEmpty(info.getLocation())){
							final Intent intent=new Intent();
							intent.putExtra("haInfo", info);
							setResult(1,intent);
							DataManager.localInfo.setSelectHaInfo(info);
							finish();
						}else{
							Intent intent = new Intent(SearchHaActivity.this,SearchActivity.class);
							info.setCityCode(cityCode);
							intent.putExtra("hainfo", info);
							startActivityForResult(intent, 10);
						}
					}
				}
			});
			listView.setOnScrollListener(scrollListener);
			
			searchEdit = (EditText) findViewById(R.id.et_search);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // The clear icon uses INVISIBLE rather than GONE, so it keeps its space in the
                    // layout.
                    if(Util.isNotEmpty(sequence.toString())){
                        clearButton.setVisibility(View.VISIBLE);
                    }else{
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable sequence) {
                }
            });
            
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts either the IME search action or a hardware Enter key, since some
                    // keyboards report only the key event.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if(Util.isEmpty(searchEdit.getText().toString())){
                        	ToastUtil.show("请输入小区或房产位置");
                        	return true;
                        }
                        if (!Util.isNetworkAvailable(SearchHaActivity.this)) {
    						ToastUtil.show(R.string.no_active_network);
    						return true;
    					}
    					if (progressView != null) {
    						progressView.startProgress(getResources().getString(R.string.string_search));
    					}
                        // An empty argument makes searchHa read the keyword from searchEdit
                        // instead of sending a location.
                        searchHa("");
                        return true;
                    }
                    return false;
                }
            });
            // Runs last because the response path reads searchEdit and cityCode, which are only
            // set above. A non-empty argument selects the location query, so this first load asks
            // for nearby estates rather than a keyword match.
            searchHa(DataManager.getLocation()+"500");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a non-empty argument the request carries location and percount is overwritten from 100
	 * to 5. With an empty argument it carries the edit-box text as keyword and keeps percount 100.
	 * For example, searchHa("") typed "abc" sends keyword=abc with percount 100.
	 */
	private void searchHa(final String keyword){
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey",Util.getApiKey());
			params.put("percount", 100);
			params.put("ob", "d1");
			params.put("ver", 2);
			if(Util.isNotEmpty(keyword)){
				params.put("location", keyword);
				params.put("percount", 5);
			}else
			    params.put("keyword", searchEdit.getText().toString());
			params.put("city", cityCode);
			Network.sendRequestParsed(params,Network.RequestID.ha_list, new Network.DataCallback() {
				public void onData(Object data) {
					// Runs for the initial location query too, so stopProgress is called even when
					// no progress was started.
					progressView.stopProgress();
					showHaList(data, keyword);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 from the SearchActivity launched here with code 10 is forwarded,
		// rewritten as result 1 and carrying the child's data.
		if(requestCode==10&&resultCode==100){
			setResult(1, data);
			finish();
		}
	}
	
	/**
	 * Shared by every createHa call and never reset, so the retry budget covers the whole life of
	 * the activity.
	 */
	private int retryCount = 0;
	/**
	 * Asks the server to create an estate named after the current edit-box text, using the
	 * logged-in user's token.
	 */
	void createHa(){
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey",Util.getApiKey());
			params.put("city", cityCode);
			params.put("type",2);
			params.put("userToken", UserManager.getInstance(this).getUser().getUserToken());
			params.put("haName", searchEdit.getText().toString());
			params.put("source", "webAppAssess");
			Network_Manager.postRequest(params,
					Network_Manager.RequestID.create_ha,
					new Network_Manager.ResultCallback() {
						@Override
						public void onResult(int statusCode, Object object) {
							if (statusCode < 200 || statusCode > 299) {
								// On 401 the count is raised before the check, so the first 401
								// retries with count 1 and the second with count 2. The third 401
								// stops at count 3, giving at most three attempts in total.
								if (statusCode==HttpStatus.SC_UNAUTHORIZED) {
									retryCount++;
									if(retryCount<3){
										createHa();
									}
									return;
								}
								ErrorInfo error= (ErrorInfo)object;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null response and an empty item list are handled the same way: the empty layout is shown,
	 * and createHa fires only if the user has typed something. That keeps the location-only first
	 * load from creating anything.
	 */
	void showHaList(Object obj, String keyword){
		try {
			HaListInfo search=(HaListInfo) obj;
			if(search == null){
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				if(Util.isNotEmpty(searchEdit.getText().toString())){
					createHa();
				}
				adapter.notifyDataSetChanged();
				return;
			}
			// Items are copied into haList rather than swapping the reference, because the adapter
			// holds the haList instance.
			ArrayList<HaInfo> haList2 = search.getItems();
			haList.clear();
			if (haList2 != null&&haList2.size()>0) {
				haList.addAll(haList2);
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}else{
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				if(Util.isNotEmpty(searchEdit.getText().toString())){
					createHa();
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Any change in scroll state hides the soft keyboard from the focused view, so results are not
	 * covered while browsing.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				manager.hideSoftInputFromWindow(focus
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Util.hideKeyboard(v);
			// Returning false leaves the touch unconsumed, so the touched view still gets its own
			// handling after the keyboard is hidden.
			return false;
		}
	};

	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	class HaViewHolder{
		TextView nameView,addressView;
		LinearLayout goLayout;
	}
	
	class HaAdapter extends BaseAdapter {
		ArrayList<HaInfo> items;
		/**
		 * Decides whether each row's go area is shown; when hidden it is INVISIBLE, so rows keep
		 * the same width either way.
		 */
		boolean showGo;
		public HaAdapter(boolean showGo,ArrayList<HaInfo> data){
			this.showGo=showGo;
			items=data;
		}
		
		@Override
		public int getCount() {
			return items.size();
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
			try {
				// A row is inflated only when there is none to recycle; otherwise the holder
				// stored in its tag is reused.
				if(convertView==null){
					convertView=LayoutInflater.from(SearchHaActivity.this).inflate(R.layout.search_item_m, null);
					HaViewHolder holder=new HaViewHolder();
					holder.nameView=(TextView) convertView.findViewById(R.id.tv_ha);
					holder.addressView=(TextView) convertView.findViewById(R.id.tv_addr);
					holder.goLayout=(LinearLayout) convertView.findViewById(R.id.ll_togo);
					convertView.setTag(holder);
				}
				HaViewHolder holder=(HaViewHolder)convertView.getTag();
				final HaInfo info = items.get(position);
				holder.nameView.setText(info.getHaName());
				if(showGo){
					holder.goLayout.setVisibility(View.VISIBLE);
				}else{
					holder.goLayout.setVisibility(View.INVISIBLE);
				}
				// The district and street address are joined with no separator, so "Xicheng" and
				// "No.1 Rd" give "XichengNo.1 Rd". If both are empty, the manager's selected city
				// name is shown instead.
				String address = "";
				if(!Util.isEmpty(info.getDistName()))
					address += info.getDistName();
				if(!Util.isEmpty(info.getAddress()))
					address += info.getAddress();
				if(Util.isEmpty(address))
					address = DataManager.localInfo.getSelectCityName_manager();
				holder.addressView.setText(address);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	
}
