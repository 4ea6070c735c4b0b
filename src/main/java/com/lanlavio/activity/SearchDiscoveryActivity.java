/*
 * Searches places (HaInfo) around a latitude, longitude and city code passed in the intent, and
 * returns the user's choice to the caller. On open, loadNearbyHas fills the list with nearby
 * places through HaListLoader. Typing two or more characters sends a keyword search through
 * HaListApiImpl, and replies for a keyword the box no longer holds are dropped. Both paths end in
 * showHaList, which refills the shared results list that HaResultAdapter draws from. The confirm
 * button or IME done returns the typed name with result 1002. Tapping a result finishes directly
 * when isSameHa matches the intent's uploadHa, and otherwise asks through a dialog before
 * returning the tapped item with result 1001.
 */
package com.lanlavio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.seltarel.UserSessionManager;
import com.lanlavio.api.impl.HaListApiImpl;
import com.lanlavio.api.impl.HaListLoader;
import com.lanlavio.callback2.HaListCallback;
import com.lanlavio.callback2.ResultCallback;
import com.lib.view.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchDiscoveryActivity extends BasicActivity {

    private String cityCode;
    private String cityName;
    private double longitude;
    private double latitude;
    /**
     * Used both inside the "|"-separated location strings and as the separate distance parameter,
     * so changing it affects every request sent from this screen.
     */
    private int searchRadius = 1000;


    private EditText searchEdit;
    private ImageView backButton;
    private ListView resultList;
    private LinearLayout noResultLayout;
    private LinearLayout hintLayout;//提示layout，还没搜索结果
    private ArrayList<HaInfo> results;
    private HaResultAdapter adapter;
    private ImageView clearButton;
    private TextView confirmButton;
    private ProgressView progressView;
    private TextView messageText;

    /**
     * The record passed in as "uploadHa". A tapped result matching it by isSameHa closes the
     * screen without the discard dialog.
     */
    private HaInfo uploadedHa;

    /**
     * Kept so a second tap while the dialog is showing does not open another one; both dialog
     * buttons reset it to null.
     */
    private AlertDialog discardDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, leaving the screen with whatever
        // views were already wired.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_search_discovery);
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            uploadedHa = (HaInfo) intent.getSerializableExtra("uploadHa");

            //初始化控件
            confirmButton = findViewById(R.id.rd_sddb_tv_done);
            hintLayout = findViewById(R.id.ll_hint_layout);
            messageText = findViewById(R.id.name_text);
            //获取经纬度
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);
            cityCode = getIntent().getStringExtra("cityCode");
            cityName = getIntent().getStringExtra("cityName");

            resultList = (ListView) findViewById(R.id.lv_result_list);
            noResultLayout = findViewById(R.id.ll_no_result_layout);

            TextView hintText = findViewById(R.id.result_hint_text);

            backButton = (ImageView) findViewById(R.id.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchDiscoveryActivity.this.finish();
                }
            });

            results = new ArrayList<>();
            adapter = new HaResultAdapter(false, results);
            resultList.setAdapter(adapter);
            progressView = (ProgressView) findViewById(R.id.progress_view);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回给父类
                    Intent resultIntent = new Intent();
                    // Returns the raw text of the search box, which may be empty, under "haName"
                    // with result 1002.
                    resultIntent.putExtra("haName", searchEdit.getText().toString());
                    setResult(1002, resultIntent);
                    finish();
                }
            });

            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are only handled while results has items, because the position indexes
                    // results directly.
                    if (results != null && results.size() > 0) {
                        if (SearchDiscoveryActivity.this.isSameHa(uploadedHa, results.get(position))) {
                            finish();
                        } else {
                            showDiscardDialog(results.get(position));
                        }
                    }
                }
            });

            clearButton = findViewById(R.id.clear_haname);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                    resultList.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);

                }
            });

            resultList.setOnScrollListener(scrollListener);

            //初始化输入框
            searchEdit = findViewById(R.id.name_edit);
            // The starting text is set before the TextWatcher is attached, so it does not start a
            // keyword search; the screen shows the nearby list from loadNearbyHas instead.
            searchEdit.setText(getIntent().getStringExtra("name"));
            searchEdit.setImeActionLabel("确定", EditorInfo.IME_ACTION_DONE);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear button shows for any non-empty text.
                    if ( Util.isNotEmpty(s.toString()) &&  s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }

                    // Only two or more characters start a search, e.g. "a" shows the hint layout
                    // while "ab" sends a request. Every later keystroke sends another request, and
                    // searchByKeyword drops the stale replies.
                    if ( Util.isNotEmpty(s.toString()) &&  s.toString().length() > 1) {
                        searchByKeyword(s.toString());
                    } else {
                        resultList.setVisibility(View.GONE);
                        hintLayout.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });

            int inputType = InputType.TYPE_CLASS_TEXT;
            searchEdit.setInputType(inputType);
            searchEdit.setImeActionLabel("确定", EditorInfo.IME_ACTION_DONE);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Matches the IME done action or a hardware Enter key event and returns the
                    // typed name exactly as the confirm button does.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        //返回给父类
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("haName", searchEdit.getText().toString());
                        setResult(1002, resultIntent);
                        finish();
                        return true;
                    }
                    return false;
                }

            });

            //x是否显示
            if ( Util.isNotEmpty(searchEdit.getText().toString()) &&  searchEdit.getText().toString().length() > 0) {
                // When the screen opens with a name, the cursor moves to its end and the clear
                // button is shown.
                searchEdit.setSelection(searchEdit.getText().toString().length());
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            loadNearbyHas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchByKeyword(String keyword) {
        try {
            // The location is built from longitude, "|", latitude and "|" plus the radius, so with
            // the default radius the last piece is "|1000".
            String location = Util.concat(new Serializable[]{longitude, "|", latitude, "|"+searchRadius});
            Map<String, String> params = new HashMap<String, String>();
            params.put("apiKey", Util.getApiKey());
            params.put("s", keyword);
            params.put("orderCity", cityCode);
            params.put("location", location);

            HaListApiImpl impl = new HaListApiImpl();
            impl.loadHaList(params, new ResultCallback<HaListInfo>() {
                @Override
                public void onSuccess(HaListInfo result) {
                    // Drops replies for an outdated keyword, e.g. a reply for "ab" arriving after
                    // the box already reads "abc" is ignored, so an older search cannot overwrite
                    // a newer one.
                    if (!keyword.equals(searchEdit.getText().toString())) {
                        return;
                    }
                    // A null result hides the list, but a result with no items reaches showHaList,
                    // which also hides the list.
                    if (result != null) {
                        showHaList(result.getItems());
                    } else {
                        showResults(false);
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (!keyword.equals(searchEdit.getText().toString())) {
                        return;
                    }
                    // showResults(false) clears messageText, so it must run before the error
                    // detail is written, or the detail would be wiped.
                    showResults(false);
                    if (error != null && error.getError() != null
                            && Util.isNotEmpty(error.getError().getDetail())) {
                        messageText.setText(error.getError().getDetail());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDiscardDialog(final HaInfo haInfo) {
        // Builds a new dialog only when none exists or the stored one is no longer showing.
        if (discardDialog == null || !discardDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchDiscoveryActivity.this);
            builder.setMessage("是否确定放弃本次新建？");
            builder.setTitle("提示");
            builder.setPositiveButton("继续新建",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button only drops the dialog reference, so the user
                            // stays on the search screen.
                            discardDialog = null;
                            return;
                        }
                    });
            builder.setNegativeButton("确定放弃",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button returns the tapped item under "haInfo" with
                            // result 1001 and closes this screen.
                            Intent intent = new Intent();
                            intent.putExtra("haInfo", haInfo);
                            setResult(1001, intent);
                            finish();
                            discardDialog = null;
                            return;
                        }
                    });
            // The dialog cannot be cancelled by back or an outside tap, so it always closes
            // through a button handler that resets discardDialog.
            builder.setCancelable(false);
            discardDialog = builder.create();
            discardDialog.show();
        }
    }

    /**
     * Returns true when both records share the same non-zero database id, or when their names are
     * equal and Util.roundCoordinate gives equal values for both latitude and longitude. A null
     * argument gives false, and two records with id 0 only match on name and coordinates.
     */
    public boolean isSameHa(HaInfo a, HaInfo b) {
        if (a == null || b == null) {
            return false;
        }

        //同一个DbId
        if (a.getDb_id() == b.getDb_id() && a.getDb_id() != 0) {
            return true;
        }

        //名称一样，坐标一样
        if (Util.isEqual(a.getHaName(), b.getHaName())
                && Util.roundCoordinate(a.getLatitude()) == Util.roundCoordinate(b.getLatitude())
                && Util.roundCoordinate(a.getLongitude()) == Util.roundCoordinate(b.getLongitude())) {
            return true;
        }
        return false;
    }

    /**
     * Requests nearby places through HaListLoader with two parameter sets. Both carry apiKey and
     * city code. The first holds the "|"-separated location with the radius, and the second holds
     * a ","-separated gps pair, a separate distance and the user's token.
     */
    void loadNearbyHas() {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("apiKey", Util.getApiKey());
        extraParams.put("city", cityCode);
        extraParams.put("location", Util.concat(new Serializable[]{longitude, "|", latitude, "|"+searchRadius}));
        extraParams.put("ob", "d1");
        extraParams.put("percount", "200");

        Map<String, String> srvParams = new HashMap<String, String>();
        srvParams.put("apiKey", Util.getApiKey());
        srvParams.put("city", cityCode);
        srvParams.put("gps", Util.concat(new Serializable[]{longitude, ",", latitude}));
        srvParams.put("pageSize", "50");
        srvParams.put("distance", searchRadius + "");
        srvParams.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());

        HaListLoader loader = new HaListLoader();
        loader.loadWithCallback(extraParams, srvParams, new HaListCallback() {
            @Override
            public void onResult(ArrayList<HaInfo> list, ErrorInfo error, ErrorInfo parseError) {
                // The progress view is hidden on every reply. Errors are not shown, and a null or
                // empty list ends in the hint layout through showHaList.
                SearchDiscoveryActivity.this.progressView.hide();
                showHaList(list);
            }
        });
    }

    /**
     * Switches between the result list with its header and the hint layout; the no-result case
     * also clears the message text.
     */
    void showResults(boolean hasResult) {
        if (hasResult) {
            resultList.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            // Despite its name, this layout is the results' header (附近地点), shown with the list.
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.GONE);
            hintLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            messageText.setText("");//提示语初始化
        }
    }

    /**
     * A null or empty list hides the list without clearing results. Otherwise it replaces the
     * contents of the shared results list in place, so the adapter sees the new items, and shows
     * it.
     */
    void showHaList(ArrayList<HaInfo> haList) {
        try {
            if (haList == null || haList.size() == 0) {
                showResults(false);
                adapter.notifyDataSetChanged();
            } else {
                results.clear();

                if (haList != null && haList.size() > 0) {
                    results.addAll(haList);
                    showResults(true);
                } else {
                    showResults(false);
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any change in scroll state hides the soft keyboard through the window of the currently
     * focused view.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 with result 100 forwards the returned data to the caller with result 1 and
        // closes this screen.
        if (requestCode == 10 && resultCode == 100) {
            setResult(1, data);
            finish();
        }
    }

    /**
     * Draws the activity's results list, which it holds by reference, so showHaList's in-place
     * changes appear after notifyDataSetChanged.
     */
    class HaResultAdapter extends BaseAdapter {

        ArrayList<HaInfo> haList;

        public HaResultAdapter(boolean isEditMode, ArrayList<HaInfo> haList) {
            this.haList = haList;
        }

        @Override
        public int getCount() {
            return haList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the HaInfo; the item click handler reads
            // results.get(position) directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ResultViewHolder viewHolder = null;

            try {

                // A row view is inflated only when there is none to reuse, and its three text
                // views are cached in a ResultViewHolder stored as the view's tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SearchDiscoveryActivity.this)
                            .inflate(R.layout.search_list_item, null);

                    viewHolder = new ResultViewHolder();
                    viewHolder.titleText = (TextView) convertView.findViewById(R.id.name_text);
                    viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle_text);
                    viewHolder.statusText = (TextView) convertView.findViewById(R.id.status_text);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ResultViewHolder) convertView.getTag();

                HaInfo haInfo = haList.get(position);
                viewHolder.titleText.setText(haInfo.getHaName());

                // The subtitle is city, then district, then address, joined with no separator. The
                // city comes from the item or, when that is empty, from the activity's cityName,
                // e.g. an item with no city, district "D" and address "A" in city "C" gives "CDA".
                String title = "";

                if (Util.isNotEmpty(haInfo.getCityName())) {
                    title = haInfo.getCityName();
                }

                if (Util.isEmpty(title))
                    title += cityName;

                if (Util.isNotEmpty(haInfo.getDistName()))
                    title += haInfo.getDistName();

                if (Util.isNotEmpty(haInfo.getAddress()))
                    title += haInfo.getAddress();

                // Items of type "ha.unUpload" show the status label and use the address alone as
                // the subtitle; other types keep the label's space but hide it.
                if (haInfo.getHa_type().equals("ha.unUpload")) {
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    title = haInfo.getAddress();
                } else {
                    viewHolder.statusText.setVisibility(View.INVISIBLE);
                }

                // Items of type "ha.unCheck" also use the address alone as the subtitle.
                if (haInfo.getHa_type().equals("ha.unCheck")) {
                    title = haInfo.getAddress();
                }

                // The subtitle is written only when the built text is non-empty.
                if (Util.isNotEmpty(title))
                    viewHolder.subtitleText.setText(title);
            } catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Caches a row's three text views so getView does not search the row view on every bind.
     */
    class ResultViewHolder {

        TextView titleText;
        TextView subtitleText;
        TextView statusText;
    }
}
