/*
 * Lets the user pick subscription cities from an alphabetically indexed list or a name-prefix
 * search, keeping the chosen names and codes in two parallel lists that a horizontal strip
 * displays. onCreate runs initViews first, which finds the widgets, wires the listeners and adds a
 * floating letter hint to the window, then initData, which reads the intent extras, the located
 * city and the shared Util.cityList to build the sorted list. Leaving through back or the header
 * compares the current picks with the codes the screen opened with; if they differ, a confirmation
 * dialog sends the joined codes to the presenter. onNoData hands the picks back to the caller with
 * result code 1002.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.citylist.MyLetterAlistView;
import com.ixlezo.entity.CityInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.CitySubscriber;
import cn.ixrelia.creprice.listener.callback.StringListCallback;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.adapter.LetterIndexAdapter;
import cn.ixrelia.creprice.trend.adapter.SectionKeyComparator;
import cn.ixrelia.creprice.trend.tmp.NamedValue;

import com.lanlavio.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseSubscribeCityActivity extends TrendBasicActivity implements StringListCallback {
    // Country VIP members may pick up to three cities, everyone else one
    private int maxSelected = 1;
    /**
     * Shown by the horizontal strip; kept index-aligned with selectedCodes by addSelectedCity.
     */
    private ArrayList<String> selectedNames;
    private ArrayList<String> selectedCodes;
    /**
     * Copy of the codes passed in at launch, used by hasChanges as the baseline; starts empty when
     * no codes were passed.
     */
    private List<String> originalCodes;
    private SectionKeyComparator pinyinComparator;
    private CitySubscriber presenter;
    private TextView cityNameText;
    private LinearLayout searchResultLayout;
    private AutoCompleteTextView searchInput;
    private TextView letterHintView;
    /**
     * Holds the window the letter hint was added to, so onDestroy can remove the hint again.
     */
    WindowManager windowManager;
    private MyLetterAlistView letterIndexView;
    private ListView cityListView;
    private LetterIndexAdapter cityAdapter;
    /**
     * Sorted by section before the adapter gets it, so positions returned by the adapter index
     * straight into this list.
     */
    private List<NamedValue> cityItems;
    private Handler handler;
    private LayoutInflater inflater;
    private HideHintTask hideHintTask;
    /**
     * Flattened copy of every city across the groups in Util.cityList; stays null when that list
     * is empty.
     */
    private ArrayList<CityInfo> allCities;
    private LinearLayout closeLayout;
    private ListView searchResultList;
    private SearchResultAdapter searchAdapter;
    private HorizontalListView historyListView;
    private SelectedCityAdapter historyAdapter;

    /**
     * Holds its own list of matched cities; setCities clears it and copies the new entries in, so
     * the caller's list isn't kept. getItem returns only the position, so click handlers read the
     * city through getCities.
     */
    class SearchResultAdapter extends BaseAdapter {
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();

        public SearchResultAdapter() {
        }

        public ArrayList<CityInfo> getCities() {
            return cities;
        }

        public void setCities(ArrayList<CityInfo> cs) {
            cities.clear();
            cities.addAll(cs);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its CityHolder tag, so the text colour is set only once,
         * when the row is first inflated; any exception is printed and the view is still returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CityHolder cityHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_name, null);
                    cityHolder = new CityHolder();
                    cityHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                    cityHolder.nameText.setTextColor(getResources().getColor(R.color.trend_tab_selected));
                    convertView.setTag(cityHolder);
                } else {
                    cityHolder = (CityHolder) convertView.getTag();
                }
                cityHolder.nameText.setText(cities.get(position).getCityName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Reads selectedNames directly on every call, so whoever changes that list must call
     * notifyDataSetChanged for the strip to redraw.
     */
    class SelectedCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedNames.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectedCityHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_selected_subscribe_city, null);
                holder = new SelectedCityHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.selected_city_name);
                convertView.setTag(holder);
            } else {
                holder = (SelectedCityHolder) convertView.getTag();
            }
            holder.nameText.setText(selectedNames.get(position));
            return convertView;
        }

        class SelectedCityHolder {
            TextView nameText;
        }
    }

    @Override
    public void onStringLists(ArrayList<String> adds, ArrayList<String> removes) {

    }

    class CityHolder {
        TextView nameText;
    }


    /**
     * Posted 1500 ms after the last letter touch to hide the floating hint again.
     */
    private class HideHintTask implements Runnable {

        @Override
        public void run() {
            letterHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one entry per city: key holds the city name, name holds the city code, and value
     * holds the section letter taken from the first character of the code. A code starting with
     * "b" goes under "B", while one starting with a digit goes under "#". If cities is null or a
     * code is empty, the exception is caught and the entries built so far are returned, so a null
     * list gives an empty result.
     */
    private List<NamedValue> buildCityItems(ArrayList<CityInfo> cities) {
        List<NamedValue> infos = new ArrayList<NamedValue>();
        try {
            for (int i = 0; i < cities.size(); i++) {
                NamedValue info = new NamedValue();
                info.setKey(cities.get(i).getCityName());
                String cityCode = cities.get(i).getCityCode();
                info.setName(cityCode);
                String firstLetter = cityCode.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    info.setValue(firstLetter.toUpperCase());
                } else {
                    info.setValue("#");
                }
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Names are joined with full-width commas and end with a question mark for the message, while
     * codes are joined with plain commas and no trailing separator: codes [a, b] give "a,b". The
     * dialog can't be dismissed by touching outside, so the user must either confirm, which sends
     * the codes as a "modify" subscription, or cancel, which closes the screen without sending
     * anything.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbCode = new StringBuilder();
        for (int i = 0; i < selectedNames.size(); i++) {
            String name = i < selectedNames.size() - 1 ? selectedNames.get(i) + "，" : selectedNames.get(i) + "？";
            sbName.append(name);
        }
        for (int i = 0; i < selectedCodes.size(); i++) {
            String code = i < selectedCodes.size() - 1 ? selectedCodes.get(i) + "," : selectedCodes.get(i);
            sbCode.append(code);
        }
        builder.setMessage("请确认是否将订阅城市修改为" + sbName.toString()).setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.subscribeCity(sbCode.toString(), "modify");
                    }
                }).setNegativeButton("    取消    ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void addSelectedCity(String cityName, String cityCode) {
        // Selected codes and names are parallel lists and must stay index-aligned. When the list
        // is already at maxSelected and a new code arrives, the oldest pick is evicted first, so
        // with a limit of 1 each new tap replaces the previous city.
        if (selectedCodes.size() >= maxSelected && !selectedCodes.contains(cityCode)) {
            selectedCodes.remove(0);
            selectedNames.remove(0);
        }
        // A code that is already selected is ignored, so tapping the same city twice changes
        // nothing. With a limit of 3, picks [A, B, C] followed by D first drop A and then end as
        // [B, C, D].
        if (!selectedCodes.contains(cityCode)) {
            selectedCodes.add(cityCode);
            selectedNames.add(cityName);
            historyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onError2(String error) {
        ToastUtil.showToast(error);
    }

    /**
     * Returns both parallel lists to the caller under the keys the screen was launched with, using
     * result code 1002, then closes.
     */
    @Override
    public void onNoData() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("cityCode", selectedCodes);
        intent.putStringArrayListExtra("cityName", selectedNames);
        setResult(1002, intent);
        ChooseSubscribeCityActivity.this.finish();
    }

    /**
     * Maps the touched letter to the first list position of its section; -1 means no city falls
     * under that letter, and then nothing moves. Removing the pending hide task before posting a
     * new one restarts the 1500 ms timer, so the hint stays visible while the finger keeps
     * dragging.
     */
    private class LetterTouchListener implements MyLetterAlistView.OnTouchingLetterChangedListener {

        @Override
        public void onLetterChanged(String s) {
            try {
                int posotion = cityAdapter.getPositionForSection(s.charAt(0));
                if (posotion != -1) {
                    cityListView.setSelection(posotion);
                    letterHintView.setText(cityItems.get(posotion).getValue());
                    letterHintView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideHintTask);
                    handler.postDelayed(hideHintTask, 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs views from initViews and expects the launching intent to carry extras. The limit is 3
     * when the "isCountryVip" extra is true and 1 otherwise.
     */
    private void initData() {
        maxSelected = getIntent().getBooleanExtra("isCountryVip", false) ? 3 : 1;
        originalCodes = new ArrayList<String>();
        // If either list is missing, both start empty so the two lists stay aligned; otherwise the
        // passed lists are used as they are, and their codes are copied into the baseline.
        if (getIntent().getExtras().getStringArrayList("cityCode") ==
            null || getIntent().getExtras().getStringArrayList("cityName") == null) {
            selectedNames = new ArrayList<String>();
            selectedCodes = new ArrayList<String>();
        } else {
            selectedCodes = getIntent().getExtras().getStringArrayList("cityCode");
            selectedNames = getIntent().getExtras().getStringArrayList("cityName");
            originalCodes.addAll(selectedCodes);
        }
        String localCity = LocationHelper.getInstance(ChooseSubscribeCityActivity.this).getLocationInfo().getCityName();
        // Drops a trailing "市" from the located city name, so a name ending in "市" is shown
        // without that last character.
        if (Util.isNotEmptyText(localCity) && localCity.endsWith("市")) {
            localCity = localCity.substring(0, localCity.length() - 1);
        }
        cityNameText.setText(localCity);
        // Called for its side effect of filling allCities; the return value isn't needed here.
        loadAllCities();
        pinyinComparator = new SectionKeyComparator();
        cityItems = buildCityItems(allCities);
        // Sorting must happen before the adapter is built, because the letter index maps adapter
        // positions back into cityItems.
        Collections.sort(cityItems, pinyinComparator);
        cityAdapter = new LetterIndexAdapter(this, cityItems, true);
        searchAdapter = new SearchResultAdapter();
        searchResultList.setAdapter(searchAdapter);
        cityListView.setAdapter(cityAdapter);
        hideHintTask = new HideHintTask();
        handler = new Handler();
        historyAdapter = new SelectedCityAdapter();
        historyListView.setAdapter(historyAdapter);
        presenter = new CitySubscriber(this);
    }

    /**
     * Listeners registered here use adapters that initData creates later, which works because they
     * only fire once the user interacts.
     */
    private void initViews() {
        cityListView = (ListView) findViewById(R.id.city_list);
        letterIndexView = (MyLetterAlistView) findViewById(R.id.letter_index);
        cityNameText = (TextView) findViewById(R.id.city_name);
        closeLayout = (LinearLayout) findViewById(R.id.header_left_area);
        searchResultList = (ListView) findViewById(R.id.search_result_list);
        historyListView = (HorizontalListView) findViewById(R.id.history_listview);
        closeLayout.setOnClickListener(this);
        searchResultLayout = (LinearLayout) findViewById(R.id.clear_search);
        searchResultLayout.setOnClickListener(this);
        letterIndexView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = ((NamedValue) cityAdapter.getItem(position)).getKey();
                String cityCode = ((NamedValue) cityAdapter.getItem(position)).getName();
                addSelectedCity(cityName, cityCode);
            }
        });

        searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text hides both the clear-search area and the result list and
                // empties the previous matches.
                if (Util.isEmptyText(s.toString())) {
                    searchResultLayout.setVisibility(View.GONE);
                    searchAdapter.setCities(new ArrayList<CityInfo>());
                    searchResultList.setVisibility(View.GONE);
                } else {
                    searchResultLayout.setVisibility(View.VISIBLE);
                    // The result list only appears if searchCities finds at least one match.
                    searchCities(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cityName = searchAdapter.getCities().get(position).getCityName();
                String cityCode = searchAdapter.getCities().get(position).getCityCode();
                addSelectedCity(cityName, cityCode);
                // Resetting the text fires onTextChanged with an empty string, which hides the
                // result list again.
                searchInput.setText("");
            }
        });

        inflater = LayoutInflater.from(this);
        // Added straight to the window rather than to the layout, so it floats over the list and
        // must be removed by hand in onDestroy.
        letterHintView = (TextView) inflater.inflate(R.layout.my_position_hint, null);
        letterHintView.setTextColor(getResources().getColor(R.color.trend_tab_selected));
        letterHintView.setVisibility(View.INVISIBLE);
        int hintWidth = LayoutParams.WRAP_CONTENT;
        int hintHeight = LayoutParams.WRAP_CONTENT;

        // Floating letter hint shown over the window while scrolling the index
        LayoutParams lp = new LayoutParams(hintWidth, hintHeight, LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(letterHintView, lp);
    }

    /**
     * Order is ignored: with a baseline [A, B], picks [B, A] count as unchanged, while [A, C]
     * count as changed. Because the sizes are checked first, comparing only one way is enough to
     * find any difference.
     */
    private boolean hasChanges() {
        if (selectedCodes.size() != originalCodes.size()) {
            return true;
        } else if (selectedCodes.size() > 0) {
            for (String code : selectedCodes) {
                if (!originalCodes.contains(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches city names that start with the filter across every group. When nothing matches, the
     * previous results and their visibility are left as they are.
     */
    private void searchCities(String filter) {
        if (Util.isEmptyList(Util.cityList))
            return;
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        for (int i = 0; i < Util.cityList.size(); i++) {
            for (int j = 0; j < Util.cityList.get(i).getCitys().size(); j++) {
                if (Util.cityList.get(i).getCitys().get(j).getCityName().startsWith(filter)) {
                    cities.add(Util.cityList.get(i).getCitys().get(j));
                }
            }
        }
        if (cities.size() > 0) {
            searchAdapter.setCities(cities);
            searchResultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null and leaves allCities untouched when the shared city list is empty; an exception
     * while copying is printed, and the cities copied so far are kept.
     */
    ArrayList<CityInfo> loadAllCities() {
        if (Util.isEmptyList(Util.cityList))
            return null;
        allCities = new ArrayList<CityInfo>();
        try {
            for (int i = 0; i < Util.cityList.size(); i++) {
                allCities.addAll(Util.cityList.get(i).getCitys());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allCities;
    }

    /**
     * The system back key follows the same rule as the header close area: unsaved changes first go
     * through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * initViews must run before initData, because initData fills the widgets that initViews looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.choose_subscribe_city_layout);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear_search:
                searchInput.setText("");
                break;
            // Both header controls share one exit path, which asks for confirmation only when the
            // picks differ from the baseline.
            case R.id.header_back:
            case R.id.header_left_area:
                if (hasChanges()) {
                    showConfirmDialog();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the hint that was added directly to the window and drops any pending hide task.
        // Any exception is printed, so super.onDestroy still runs.
        try {
            if (windowManager != null && letterHintView != null) {
                windowManager.removeViewImmediate(letterHintView);
            }
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
