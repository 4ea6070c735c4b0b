/*
 * Shows the signed-in user's purchase records as a pull-to-refresh list, and tapping a row opens
 * the matching district, housing-estate or city page. onCreate wires the views and, when the
 * network is up, calls requestOrders, which asks the ServicePresenter for page pageNo with
 * pageSize rows. The presenter answers through showMyServices or showError, and both stop the
 * spinner. Paging grows pageSize by 20 and asks for page 1 again, so each response replaces
 * vipInfoList instead of adding to it. Pull-to-refresh resets the size and footer, and a finished
 * purchase refreshes membership state and then sends the same request.
 */
package cn.ixrelia.creprice.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.VipInfo;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.trend.activity.BuyActivity;
import cn.ixrelia.creprice.trend.activity.CityOneActivity;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.trend.activity.RegionActivity;

import com.seltarel.UserSessionManager;
import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.presenter.impl.ServicePresenter;
import com.synerel.payment.view.ServicesView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的消费记录
 */
public class BuyHistoryActivity extends BuyActivity implements ServicesView {

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing rows for HistoryAdapter; showMyServices clears and refills it on every response, so
     * it holds only the latest result.
     */
    private ArrayList<VipInfo> vipInfoList = new ArrayList<VipInfo>();
    /**
     * Rows asked for per request. It starts at 20 and each loadMore adds 20, giving 20, 40, 60 and
     * so on. showMyServices compares it with the server's total to decide whether the footer
     * stays.
     */
    private int pageSize = 20;
    private int refreshCount;
    private TextView emptyText;
    /**
     * Page index sent with each request; nothing shown here moves it past 1, so every request
     * starts from the first page.
     */
    private int pageNo = 1;
    /**
     * Load-more footer inflated in onCreate; setFooterVisible(false) removes it from the list, and
     * onRefresh adds it back.
     */
    private View footerView = null;
    private ListView historyList;
    private Button retryButton = null;
    /**
     * The presenter reports back through this activity's ServicesView callbacks: showMyServices,
     * showServiceOrders and showError.
     */
    ServicePresenter presenter = new ServicePresenter(this);
    HistoryAdapter adapter = new HistoryAdapter();
    private LinearLayout emptyView;
    private LinearLayout menuLayout;

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.clid_left_button:
                    // 返回上一级处理
                    finish();
                    break;
                case R.id.clid_right_button:
                    callSalesPhone();
                    break;
                case R.id.tv_home_empty:
                    // The empty-state text starts a purchase with a blank BasicInfo and false as
                    // the second argument.
                    BasicInfo info = new BasicInfo();
                    startPurchase(info, false);
                    break;
                case R.id.tab_my:
                    showList();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("消费记录页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart("消费记录页");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 切换为列表显示，不更新数据（切换至已购买项目页面）
     */
    void showList() {
        try {
            View myView = findViewById(R.id.tab_my);
            if (myView != null) {
                // The tab is disabled while its list is shown; the null check covers layouts that
                // lack this view.
                myView.setEnabled(false);
            }
            historyList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (vipInfoList != null) {
                return vipInfoList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int pos) {
            // A null list or an out-of-range position gives null, which getView treats as a row
            // with nothing to bind.
            if (vipInfoList == null) {
                return null;
            } else if (pos >= 0 && pos < vipInfoList.size()) {
                return vipInfoList.get(pos);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A row is inflated only when no recycled view is passed in; its child views are
                // cached in a ViewHolder tag so reused rows skip the lookups.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(BuyHistoryActivity.this);
                    convertView = inflater.inflate(R.layout.buy_history_list_item, null);
                    ViewHolder holderTemp = new ViewHolder();
                    holderTemp.titleText = (TextView) convertView.findViewById(R.id.tv_history_item_title);
                    holderTemp.priceText = (TextView) convertView.findViewById(R.id.tv_history_item_price);
                    holderTemp.statusText = (TextView) convertView.findViewById(R.id.tv_history_item_status);
                    TextView priceUnitText = (TextView) convertView.findViewById(R.id.tv_history_item_price_unit);
                    holderTemp.iconView = (ImageView) convertView.findViewById(R.id.iv_buy_history_icon);
                    convertView.setTag(holderTemp);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                final VipInfo vipInfo = (VipInfo) getItem(position);
                if (vipInfo != null) {
                    // Period suffix is appended to the status only for rows that have not expired.
                    String years = " （使用期" + vipInfo.getmPr_pay_cycle() + "）";
                    holder.titleText.setText(vipInfo.getmServiceTitle());
                    // An empty cost writes an empty string, so a recycled row does not keep the
                    // price of the row it showed before.
                    if (Util.isNotEmpty(vipInfo.getmPr_pay_cost())) {
                        holder.priceText.setText(vipInfo.getmPr_pay_cost() + "元");
                    } else {
                        holder.priceText.setText("");
                    }
                    String endTimems = vipInfo.getmEnd_time();
                    // End times must match "yyyy-MM-dd HH:mm:ss"; if parsing throws, the catch
                    // below marks the row as invalid or unpaid and skips the icon logic.
                    SimpleDateFormat sdfEn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String endTime = "";

                    try {
                        Date request_datetime = sdfEn.parse(endTimems);
                        // The first ten characters are the date part of that pattern, and the
                        // expiry suffix is appended to it.
                        endTime = endTimems.substring(0, 10);
                        long request_time = request_datetime.getTime();
                        long now_time = (new Date()).getTime();
                        // Compares the end time with the current time in milliseconds; an end in
                        // the past gets the expired suffix.
                        if (request_time < now_time) {
                            endTime += "到期(已过期)";
                            holder.priceText.setTextColor(getResources().getColor(R.color.base_app_color));
                        } else {
                            endTime += "到期";
                            holder.priceText.setTextColor(getResources().getColor(R.color.base_app_color));
                        }
                        // Expired rows show only the expired label, others show the end date plus
                        // the period, for example the date followed by "到期" and " （使用期…）".
                        if (endTime.endsWith("到期(已过期)")) {
                            // 已过期
                            holder.statusText.setText("已过期");// 状态
                        } else {
                            holder.statusText.setText(endTime + years);// 状态
                        }

                        String vipType = vipInfo.getmUser_type();
                        // The icon starts visible and is hidden for vip_18 or vip_20 types, for
                        // rows whose lat and lon are both above 0.01, and for expired rows. These
                        // are the same type, coordinate and expiry checks that keep the click
                        // handler from navigating.
                        holder.iconView.setVisibility(View.VISIBLE);
                        if (Util.isNotEmpty(vipType)) {
                            if (vipType.equalsIgnoreCase("vip_18") || vipType.equalsIgnoreCase("vip_20")) {
                                holder.iconView.setVisibility(View.INVISIBLE);
                            } else if (vipInfo.getLat() > 0.01 && vipInfo.getLon() > 0.01) {
                                holder.iconView.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (endTime.endsWith("到期(已过期)")) {
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        // Reached when the end time fails to parse; status text is the only field
                        // set in this case.
                        holder.statusText.setText("无效或尚未付款");// 状态
                    }
                }
                // A new listener is set on every bind so a recycled row captures the VipInfo it
                // now shows, not the earlier one.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String vipType = vipInfo.getmUser_type();
                            // Rows without a member type do nothing on tap.
                            if (Util.isEmpty(vipType)) {
                                return;
                            }
                            try {
                                String endtime = vipInfo.getmEnd_time();
                                SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                // Expired rows do not navigate. A parse failure is only printed
                                // and the checks below still run.
                                Date d = sdfEnd.parse(endtime);
                                if (d.getTime() < (new Date()).getTime()) {
                                    return;// 过期VIP不跳转
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The empty branch makes vip_18, vip_20 and rows with both coordinates
                            // above 0.01 ignore the tap.
                            if ((vipType.equalsIgnoreCase("vip_18") || vipType.equalsIgnoreCase("vip_20") || vipInfo.getLat() > 0.01 && vipInfo.getLon() > 0.01)) {
                            } else {
                                // The target page is picked by which id is present: a district id
                                // wins, then a housing-estate id, and only when both are empty
                                // does the city page open.
                                if (!Util.isEmpty(vipInfo.getmDistrictID())) {// 去城区
                                    BasicInfo info = new BasicInfo();
                                    if (vipInfo.getmContentName() != null && vipInfo.getmContentName().length() > 0) {
                                        info.setCityName(vipInfo.getmContentName());
                                    }
                                    if (vipInfo.getmCity_code() != null && vipInfo.getmCity_code().length() > 0) {
                                        info.setCityCode(vipInfo.getmCity_code());
                                    }
                                    info.setRegioncode(vipInfo.getmDistrictID());
                                    info.setRegionname(vipInfo.getmContentName());
                                    // getProductTypeCode returns a numeric string, which is parsed
                                    // into the product type for the next page.
                                    info.setProducttype(Integer.parseInt(getProductTypeCode(vipType)));// 房源类型
                                    startActivityWithInfo(RegionActivity.class, info);

                                } else if (!Util.isEmpty(vipInfo.getmHAID())) {// 去楼盘
                                    BasicInfo info = new BasicInfo();
                                    info.setProducttype(Integer.parseInt(getProductTypeCode(vipType)));// 房源类型
                                    if (vipInfo.getmContentName() != null && vipInfo.getmContentName().length() > 0) {
                                        info.setCityName(vipInfo.getmContentName());
                                    }
                                    if (vipInfo.getmCity_code() != null && vipInfo.getmCity_code().length() > 0) {
                                        info.setCityCode(vipInfo.getmCity_code());
                                    }
                                    if (!Util.isEmpty(vipInfo.getmDealType())) {
                                        // The value "二手房" gives housing flag 0 and any other
                                        // non-empty deal type gives 1; an empty deal type leaves
                                        // the flag unset.
                                        info.setHousingflag(vipInfo.getmDealType().equals("二手房") ? 0 : 1);  // 交易类型
                                    }

                                    info.setHaid(vipInfo.getmHAID());
                                    info.setHaname(vipInfo.getmContentName());
                                    info.setDistance(0);
                                    info.setSummaryType("pa");
                                    startActivityWithInfo(HousingInfoDetailActivity.class, info);

                                } else {// 去城市
                                    BasicInfo info = new BasicInfo();
                                    info.setProducttype(Integer.parseInt(getProductTypeCode(vipType)));// 房源类型
                                    if (vipInfo.getmContentName() != null && vipInfo.getmContentName().length() > 0) {
                                        info.setCityName(vipInfo.getmContentName());
                                    }
                                    if (vipInfo.getmCity_code() != null && vipInfo.getmCity_code().length() > 0) {
                                        info.setCityCode(vipInfo.getmCity_code());
                                    }
                                    startActivityWithInfo(CityOneActivity.class, info);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView titleText;
        TextView priceText;
        TextView statusText;
        ImageView iconView;
    }

    private void showLoading(boolean show) {
        // Spinner and retry button are opposites: while loading the button is hidden, and when
        // loading stops it is shown again.
        if (show) {
            swipeRefresh.setRefreshing(true);
            retryButton.setVisibility(View.INVISIBLE);
        } else {
            swipeRefresh.setRefreshing(false);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for a larger first page instead of the next page. After two taps the request is page 1
     * with 60 rows, and the response replaces the whole list.
     */
    private void loadMore() {
        try {
            // Without a network a toast is shown and the spinner is stopped, and pageSize stays as
            // it was.
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.showToastRes(R.string.base_network_none);
                swipeRefresh.setRefreshing(false);
                return;
            }
            showLoading(true);
            pageSize += 20;
            requestOrders();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestOrders() {
        try {
            // Sends the session's user token, the paging values and the "photo_" filter; the
            // result arrives later through showMyServices or showError.
            presenter.loadMyServicesFiltered(UserSessionManager.getInstance().getUserInfo().getUserToken(), pageNo, pageSize, "photo_");
            Logger.logNetwork("&page=" + pageNo + "&pagesize=" + pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isVisible 是否显示底部加载更多
     */
    private void setFooterVisible(boolean isVisible) {
        // Showing only makes the footer visible, while hiding also removes it from the list, so
        // onRefresh has to add it again when the footer count is zero.
        if (isVisible) {
            footerView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            historyList.removeFooterView(footerView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so the base activity starts with these
            // views already present.
            setContentView(R.layout.buy_history_layout);
            super.onCreate(savedInstanceState);
            PageStatistics.setPageTracking(false);
            menuLayout = (LinearLayout) findViewById(R.id.clid_right_button);
            menuLayout.setOnClickListener(this);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sw_refresh);
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white,
                    android.R.color.holo_blue_light, android.R.color.white);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull-to-refresh with no network stops the spinner at once and keeps the
                    // current rows and paging values.
                    if (!Util.isNetworkAvailable(BuyHistoryActivity.this)) {
                        ToastUtil.showToastRes(R.string.base_network_none);
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                    swipeRefresh.setRefreshing(true);
                    // Refresh goes back to the first 20 rows; a later response shorter than the
                    // total brings the footer back.
                    pageSize = 20;
                    pageNo = 1;
                    refreshCount = 1;
                    // The footer is added only when it is absent, so repeated refreshes never
                    // stack duplicate footers.
                    if (historyList.getFooterViewsCount() == 0) {
                        historyList.addFooterView(footerView);
                    }
                    requestOrders();
                }
            });

            historyList = (ListView) findViewById(R.id.lv_buy_history);
            emptyText = (TextView) findViewById(R.id.tv_home_empty);
            emptyView = (LinearLayout) findViewById(R.id.ll_buycall_empty);

            emptyText.setOnClickListener(this);

            footerView = LayoutInflater.from(this).inflate(R.layout.list_custom_loadmored_layout, null);
            // The footer must exist before setAdapter below, and it is guarded the same way as in
            // onRefresh.
            if (historyList.getFooterViewsCount() == 0) {
                historyList.addFooterView(footerView);
            }
            retryButton = (Button) footerView.findViewById(R.id.btn_retry);
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }

            retryButton.setVisibility(View.INVISIBLE);
            historyList.setAdapter(adapter);

            // Initial load runs only with a network; otherwise the list stays empty and the user
            // can pull to retry.
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.showToastRes(R.string.base_network_none);
                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setRefreshing(true);
                requestOrders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMyServices(MyServicesBean myServices) {
        if (vipInfoList == null) {
            vipInfoList = new ArrayList<VipInfo>();
        }
        vipInfoList.clear();
        // An empty or null response still leaves the list cleared, so the empty view below
        // appears.
        if (myServices != null && myServices.getVipInfoList() != null && myServices.getVipInfoList().size() > 0) {
            List<VipInfo> temp = myServices.getVipInfoList();
            if (temp != null && temp.size() > 0) {
                // The cast assumes the presenter returns an ArrayList.
                vipInfoList.addAll((ArrayList<VipInfo>) temp);
                adapter.notifyDataSetChanged();
            }
            if (myServices.getPageInfo() != null && myServices.getPageInfo().getTotalResults() > 0) {
                if (pageSize < myServices.getPageInfo().getTotalResults()) {
                    setFooterVisible(true);
                } else {
                    setFooterVisible(false);// 没有更多内容
                }
            }
        }
        // The empty view is decided after filling, so it tracks the final row count whatever
        // branch ran above.
        if (vipInfoList == null || vipInfoList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showServiceOrders(List<ServiceOrderBean> result) {

    }

    @Override
    public void showError(String error) {
        // The error text is ignored. The spinner is stopped, the retry button is shown again, and
        // the list keeps its rows.
        swipeRefresh.setRefreshing(false);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPurchaseResult() {
        // The base purchase handling runs before this screen reloads its own list.
        super.onPurchaseResult();
        //刷新自己
        if (!Util.isNetworkAvailable(this)) {
            ToastUtil.showToastRes(R.string.base_network_none);
            swipeRefresh.setRefreshing(false);
        } else {
            // vip返回，重走流程
            swipeRefresh.setRefreshing(true);
            // The member state is refreshed and the list is requested again. The spinner stays on
            // until the response or error callback stops it.
            UserSessionManager.initInstance(this).refreshVip();
            requestOrders();
        }
    }

    /**
     * 根据会员类型返回房源类型代码
     *
     * @param pvers 会员类型
     * @return 房源类型代码
     */
    String getProductTypeCode(String pvers) {
        // Matching ignores case, so "VIP_C2" gives "21". Each group of three types maps to one
        // code, and any type not listed falls back to "11", the same as the first group.
        if (pvers.equalsIgnoreCase("vip_c4") ||
                pvers.equalsIgnoreCase("vip_c1") ||
                pvers.equalsIgnoreCase("vip_c7")) {
            return "11";
        } else if (pvers.equalsIgnoreCase("vip_c5") ||
                pvers.equalsIgnoreCase("vip_c2") ||
                pvers.equalsIgnoreCase("vip_c9")) {
            return "21";
        } else if (pvers.equalsIgnoreCase("vip_c6") ||
                pvers.equalsIgnoreCase("vip_c3") ||
                pvers.equalsIgnoreCase("vip_c8")) {
            return "22";
        } else {
            return "11";
        }
    }
}
