/*
 * Shows monthly data-report links for the user's subscribed cities and opens a tapped report in a
 * web page. City names and codes arrive either from CitySubscriber through onStringLists or
 * onError2, or from the city chooser's result. Each update runs refreshCityViews, which shows up
 * to three city labels, sets the add button's visibility and then calls rebuildReports to
 * regenerate the report list. Opening a report stores a per-user read mark in preferences, and the
 * adapter hides an item's icon once that mark exists. initViews must run before initData, because
 * initData attaches the adapter to the list view that initViews looks up.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.CitySubscriber;
import cn.ixrelia.creprice.listener.callback.StringListCallback;
import cn.ixrelia.creprice.tmp.ReportItem;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import com.seltarel.UserSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 数据报告列表
 *
 */
public class DataReportListActivity extends TrendBasicActivity implements StringListCallback {


    private TextView addCityButton, editCityButton;
    private TextView cityName1Text, cityName2Text, cityName3Text;
    //城市列表
    private ArrayList<String> cityNames;
    //城市编码
    private ArrayList<String> cityCodes;
    private LayoutInflater inflater;
    private ListView reportListView;
    private TextView titleText;
    private ReportAdapter reportAdapter;
    private List<ReportItem> reportItems;
    //是否是全国数据
    private boolean isCountryVip = false;
    /**
     * Cap on subscribed cities: initData sets it to 3 for country members and 1 otherwise;
     * refreshCityViews uses it to decide whether the add button shows.
     */
    private int maxCityCount = 1;
    /**
     * 城市修改接口
     */

    private CitySubscriber citySubscriber;

    /**
     * 拼接标题名称
     *
     * param index
     */
    private String buildTitle(int index, String name) {
        // Goes back index months from now, so index 1 names the previous month; the result is that
        // month in "yyyy年MM月" form, then the city name, then "数据报告". Locale.US keeps the digits
        // ASCII.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, index * (-1));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.US);
        String tMonth = sdf.format(calendar.getTime());
        return tMonth + name + "数据报告";
    }

    /**
     * 打开城市选择页面
     */
    private void openCityChooser() {
        Intent intent = new Intent(DataReportListActivity.this, ChooseSubscribeCityActivity.class);
        intent.putStringArrayListExtra("cityCode", cityCodes);
        intent.putStringArrayListExtra("cityName", cityNames);
        intent.putExtra("isCountryVip", isCountryVip);
        startActivityForResult(intent, 1001);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        addCityButton = (TextView) findViewById(R.id.add_city_text);
        editCityButton = (TextView) findViewById(R.id.edit_text);
        cityName1Text = (TextView) findViewById(R.id.city_name_one_txt);
        cityName2Text = (TextView) findViewById(R.id.city_name_two_txt);
        cityName3Text = (TextView) findViewById(R.id.city_name_three_txt);
        reportListView = (ListView) findViewById(R.id.data_report_lv);
        titleText = (TextView) findViewById(R.id.title_txt);
        reportListView.addFooterView(new View(DataReportListActivity.this));

        inflater = LayoutInflater.from(this);
        addCityButton.setOnClickListener(this);
        editCityButton.setOnClickListener(this);
        reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read-mark key is report URL plus "-" plus user id, so read state is kept per
                // user; getView checks the same key, so both places must build it identically.
                // notifyDataSetChanged redraws at once so the icon disappears.
                PreferenceUtil.markReported(DataReportListActivity.this, reportItems.get(position).getReportUrl()+"-"
                        + UserSessionManager.getInstance().getUserInfo().getUserId());
                reportAdapter.notifyDataSetChanged();

                Intent intent = new Intent(DataReportListActivity.this, CommonWebActivity.class);
                intent.putExtra("web_url_key", reportItems.get(position).getReportUrl());
                intent.putExtra("web_title_key", reportItems.get(position).getReportName());
                startActivity(intent);
            }
        });
    }

    /**
     * 拼接网址
     *
     * param index
     * param code 城市编码
     */
    private String buildUrl(int index, String code) {
        // Uses the same month offset as buildTitle, so the title and URL built for one index refer
        // to the same month, here formatted as "yyyy-MM" inside the path after the city code.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, index * (-1));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
        String tMonth = sdf.format(calendar.getTime());
        String url = "http://www.reports.example/report/" + code + "/"
                + tMonth + ".html?source=zgfjapp";
        return url;
    }

    /**
     * 刷新城市展示列表
     */
    private void refreshCityViews() {
        // Only the first three names get labels; a label is shown only when a name exists for it,
        // and all three hide when the name list is empty.
        if (!Util.isEmpty(cityNames)) {
            editCityButton.setVisibility(View.VISIBLE);
            cityName1Text.setVisibility(cityNames.size() > 0 ? View.VISIBLE : View.GONE);
            cityName2Text.setVisibility(cityNames.size() > 1 ? View.VISIBLE : View.GONE);
            cityName3Text.setVisibility(cityNames.size() > 2 ? View.VISIBLE : View.GONE);

            cityName1Text.setText(cityNames.size() > 0 ? cityNames.get(0) : "");
            cityName2Text.setText(cityNames.size() > 1 ? cityNames.get(1) : "");
            cityName3Text.setText(cityNames.size() > 2 ? cityNames.get(2) : "");

        } else {
            cityName1Text.setVisibility(View.GONE);
            cityName2Text.setVisibility(View.GONE);
            cityName3Text.setVisibility(View.GONE);
        }
        // The add button stays visible while the code list is empty or shorter than maxCityCount;
        // for example a country member with 2 cities still sees it, with 3 it hides.
        addCityButton.setVisibility(Util.isEmpty(cityCodes) ?
                View.VISIBLE : cityCodes.size() < maxCityCount ? View.VISIBLE : View.GONE);
        //重新构造阅读列表
        rebuildReports();
    }

    /**
     * 重组阅读报告列表
     */
    private void rebuildReports() {
        reportItems.clear();
        if (!Util.isEmpty(cityCodes)) {
            // Bounded by both lists, so if their sizes differ only pairs present in both produce
            // reports.
            for (int i = 0; i < cityCodes.size() && i < cityNames.size(); i++) {
                // Integer division spreads six report slots over the cities: 1 city gets 6 months,
                // 2 get 3 each, 3 get 2 each, and 4 would get 1 each.
                addReports(cityNames.get(i), cityCodes.get(i), 6 / cityCodes.size());
            }
            reportAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 界面数据初始化
     */
    private void initData() {
        isCountryVip = getIntent().getBooleanExtra("isCountryVip", false);
        maxCityCount = isCountryVip ? 3 : 1;
        titleText.setText(isCountryVip ? "全国数据会员" : "单城市数据会员");

        // The subscriber reports back through this activity's StringListCallback methods, which
        // rebuild the list using reportItems and reportAdapter.
        citySubscriber = new CitySubscriber(this);
        citySubscriber.loadPushCities();
        reportItems = new ArrayList<>();

        reportAdapter = new ReportAdapter();
        reportListView.setAdapter(reportAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.data_report_list_layout);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * 添加文章
     *
     * param name 城市名
     * param code 城市编码
     */
    private void addReports(String name, String code, int count) {
        // Starts at offset 1, so a city's newest report is last month's, followed by older months
        // in order.
        for (int i = 0; i < count; i++) {
            ReportItem item = new ReportItem(
                    buildTitle(i + 1, name), buildUrl(i + 1, code));
            reportItems.add(item);
        }
    }

    @Override
    public void onError2(String error) {
        // On a load error both lists become empty, so refreshCityViews hides every city label and
        // shows the add button.
        cityNames = new ArrayList<>();
        cityCodes = new ArrayList<>();
        refreshCityViews();
    }

    @Override
    public void onStringLists(ArrayList<String> stringArrayList, ArrayList<String> stringArrayList2) {
        // The first list holds codes and the second holds names; buildUrl needs the codes and
        // buildTitle the names.
        cityNames = stringArrayList2;
        cityCodes = stringArrayList;
        refreshCityViews();
    }

    @Override
    public void onNoData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chooser result with request code 1001 and result code 1002 is applied. If the
        // returned code list is empty, the fields are still replaced but the screen is not
        // refreshed, so it keeps showing the earlier cities.
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            cityNames = data.getStringArrayListExtra("cityName");
            cityCodes = data.getStringArrayListExtra("cityCode");
            if (!Util.isEmpty(cityCodes)) {
                refreshCityViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the add and edit buttons both open the same
        // chooser, which receives the current lists and member type.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_city_text:
                openCityChooser();
                break;
            case R.id.edit_text:
                openCityChooser();
                break;
        }
    }

    /**
     * Reads reportItems directly, so every change to that list needs notifyDataSetChanged; item
     * ids are just positions.
     */
    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reportItems.size();
        }

        @Override
        public Object getItem(int position) {
            return reportItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.data_report_list_item_layout, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(reportItems.get(position).getReportName());
            // The icon marks unread reports: it is hidden when preferences hold a read mark for
            // this URL and user, and shown otherwise.
            holder.iconView.setVisibility(PreferenceUtil.isReported(DataReportListActivity.this, reportItems.get(position).getReportUrl()+"-"
                    + UserSessionManager.getInstance().getUserInfo().getUserId()) ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            ImageView iconView;
        }
    }
}
