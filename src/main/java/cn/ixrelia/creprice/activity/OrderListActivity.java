/*
 * Shows the user's orders as a paged list with pull-to-refresh, and lets the user ask for an
 * invoice for an order. currentPage drives every request: refreshOrders resets it to 1, the footer
 * button advances it, and loadOrders sends it with pageSize to MyOrdersPresenter. The presenter
 * answers through showOrders or showError. Those callbacks roll currentPage back on failure,
 * replace or extend the shared orders list, and use the reported total to decide whether the
 * footer stays. OrderAdapter draws each order and works out its expiry date from the creation time
 * and service period.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.activity.BuyActivity;

import com.seltarel.UserSessionManager;
import com.synerel.payment.OrdersContract;
import com.synerel.payment.bean.OrderInfoBean;
import com.synerel.payment.bean.OrdersInfoBean;
import com.synerel.payment.presenter.impl.MyOrdersPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListActivity extends BuyActivity  implements OrdersContract.OrdersView {

    private Context context;

    private LinearLayout backLayout;
    private LinearLayout actionLayout;
    private TextView cityInfoView;

    // 列表控件
    private ListView listView;
    private LinearLayout emptyLayout;
    private View footerView;
    private LayoutInflater inflater;
    private Button loadMoreButton;
    private SwipeRefreshLayout refreshLayout;

    // 数据相关
    private OrderAdapter adapter;
    private List<OrderInfoBean> orders;
    private MyOrdersPresenter presenter;
    /**
     * Total page count, computed in showOrders from the server's total; it stays 0 until a
     * non-empty page arrives.
     */
    private int pageCount = 0;
    private int pageSize = 20;
    /**
     * 1-based page to request. It is advanced before a load-more request and rolled back on any
     * failure, so it names the last page actually shown.
     */
    private int currentPage = 1;

    /**
     * 刷新订单数据
     */
    private void refreshOrders() {
        // Going back to page 1 makes showOrders clear the list before adding the new results, so a
        // refresh replaces rows instead of appending them.
        currentPage = 1;
        loadOrders();
    }

    /**
     * 设置空状态
     */
    private void updateEmptyState() {
        // The empty state appears only on page 1 with no rows, so a failed load-more never hides
        // rows already loaded.
        boolean isEmpty = currentPage == 1 && orders.size() == 0;
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化脚布局
     */
    private void initFooterView() {
        // 创建FooterView以及绑定按钮点击事件
        inflater = LayoutInflater.from(context);
        // The footer is inflated without a parent and is not attached here; showOrders adds it to
        // the ListView only when more pages remain.
        footerView = inflater.inflate(R.layout.layout_list_footer, null);
        loadMoreButton = (Button) footerView.findViewById(R.id.load_more_button);
        if (loadMoreButton != null) {
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadNextPage();
                }
            });
        }
        // 刚开始时加载按钮是隐藏的
        loadMoreButton.setVisibility(View.GONE);
    }


    /**
     * 加载订单数据
     */
    private void loadOrders() {
        // With no network the request is skipped and the callback's failure handling is repeated.
        // For example, a load-more from page 2 to 3 puts currentPage back to 2 and shows the
        // button again for a retry.
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.error_enter_without_network, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            if (currentPage > 1) {
                currentPage--;
                loadMoreButton.setVisibility(View.VISIBLE);
            }
            updateEmptyState();
            return;
        }
        // The user token is read fresh from the session on every request, not cached in this
        // activity.
        String userToken = UserSessionManager.getInstance().getUserInfo().getUserToken();
        presenter.loadOrders(userToken, currentPage, pageSize);
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // The page is advanced before the request; showError and the no-network branch undo it if
        // the load fails.
        currentPage++;
        // INVISIBLE rather than GONE hides the button while keeping its space in the footer, so
        // the list does not jump during loading.
        setLoading(true);
        loadOrders();
    }

    /**
     * 设置脚布局VISIBLE
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding the footer also detaches it from the list; showOrders attaches it again when
            // a later response has more pages.
            footerView.setVisibility(View.GONE);
            // 移除footerView
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    /**
     * 初始化界面及视图
     */
    private void initViews() {

        // context must be set before initFooterView, which inflates the footer with it.
        context = this;

        backLayout = (LinearLayout)findViewById(R.id.back_layout);
        actionLayout = (LinearLayout)findViewById(R.id.action_layout);
        cityInfoView = (TextView) findViewById(R.id.city_info_view);
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);

        // 设置SwipeRefreshLayout拉伸变色的颜色顺序
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.white);
        // 设置下拉监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set on explicitly before the reload; showOrders or showError
                // turns it off.
                refreshLayout.setRefreshing(true);
                refreshOrders();
            }
        });

        // All three views share this activity as their listener, and onClick tells them apart by
        // view id.
        backLayout.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        cityInfoView.setOnClickListener(this);

        orders = new ArrayList<>();
        adapter = new OrderAdapter();
        // The adapter reads the orders field directly, so each change to the list must be followed
        // by notifyDataSetChanged.
        listView.setAdapter(adapter);

        // 初始化脚布局
        initFooterView();

    }

    /**
     * 设置状态为加载中
     */
    private void setLoading(boolean isLoading) {
        refreshLayout.setRefreshing(isLoading);
        loadMoreButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    // ---- Implementation of the View interface
    /**
     * 显示错误信息
     */
    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);
        // Same rollback as the no-network path: a failed page 3 request leaves currentPage at 2
        // and gives the retry button back.
        if (currentPage > 1) {
            currentPage--;
            loadMoreButton.setVisibility(View.VISIBLE);
        }
        updateEmptyState();
        ToastUtil.showToast(error);
    }

    /**
     * 显示分页订单数据
     */
    @Override
    public void showOrders(OrdersInfoBean ordersInfo) {
        // A null or empty page leaves orders untouched. A refresh that returns nothing therefore
        // keeps the old rows, and the empty state shows only if no rows were loaded before.
        refreshLayout.setRefreshing(false);
        // 分页对象为空，则返回
        if (ordersInfo == null || Util.isEmpty(ordersInfo.getOrderInfoList())) {
            // 显示空状态
            updateEmptyState();
            // 设置FooterView状态
            setFooterVisible(false);
            return;
        }

        // 计算总页数
        int totalResults = ordersInfo.getPageInfo().getTotalResults();
        // Ceiling division. For example, 45 results with pageSize 20 give 45 % 20 = 5 > 0, so 2 +
        // 1 = 3 pages; 40 results give exactly 2.
        pageCount = totalResults%pageSize > 0 ? totalResults/pageSize+1 : totalResults/pageSize;

        // 第一页，清空数据
        if (currentPage == 1)
            orders.clear();

        if (!Util.isEmpty(ordersInfo.getOrderInfoList()))
            orders.addAll(ordersInfo.getOrderInfoList());

        // The list is redrawn before the footer is settled, whether the new page replaced the rows
        // or was appended.
        adapter.notifyDataSetChanged();

        // 需要FooterView
        if (currentPage < pageCount) {
            // 尚未添加时添加
            if (listView.getFooterViewsCount() == 0) {
                // The footer count check keeps the footer from being added twice across several
                // pages.
                listView.addFooterView(footerView);
            }
            // 设置FooterView状态
            setFooterVisible(true);

        } else {
            // 设置FooterView状态
            setFooterVisible(false);
        }
    }

    /**
     * Holds the three text views of a row so that recycled rows skip repeated findViewById
     * lookups.
     */
    static class OrderViewHolder {
        TextView titleView;
        TextView invoiceView;
        TextView expiryView;
    }

    /**
     * 订单适配器
     */
    public class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (orders != null)
                return orders.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            if (orders == null)
                return null;

            if (position >= 0 && position < orders.size())
                return orders.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Any exception, such as a createDate that cannot be parsed, is printed, and the row
            // is returned with only the text set before the failure.
            try {
                OrderViewHolder viewHolder;
                if (convertView == null) {
                    // A row is inflated only when there is no recycled view; otherwise its holder
                    // is read back from the tag.
                    convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.list_item_order, null);
                    viewHolder = new OrderViewHolder();
                    viewHolder.titleView = (TextView)convertView.findViewById(R.id.title_view);
                    viewHolder.expiryView = (TextView) convertView.findViewById(R.id.expiry_view);
                    viewHolder.invoiceView = (TextView)convertView.findViewById(R.id.invoice_view);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder = (OrderViewHolder)convertView.getTag();
                }

                final OrderInfoBean orderInfo = (OrderInfoBean)getItem(position);
                if (orderInfo != null) {
                    String servicePeriod = orderInfo.getServicePeriod();
                    String servicePeriodInfo = " （使用期" + servicePeriod + "）";

                    double total = orderInfo.getTotal();
                    // Whole amounts are shown without decimals: 30.0 becomes "30", while 29.5
                    // stays "29.5".
                    String sTotal = (total % 1.0 > 0) ? String.valueOf(total) : String.valueOf((int) total);
                    viewHolder.titleView.setText(orderInfo.getCityName()+"行情-"+sTotal+"元/"+orderInfo.getServicePeriod());

                    // Statuses 0 to 3 each get a label; any other value sets no text on the
                    // invoice view.
                    final int invoiceStatus = orderInfo.getIsInvoiced();
                    if (invoiceStatus == 0) {
                        viewHolder.invoiceView.setText("开具发票");
                    }
                    else if (invoiceStatus == 1) {
                        viewHolder.invoiceView.setText("已开票");
                    }
                    else if (invoiceStatus == 2) {
                        viewHolder.invoiceView.setText("待开票");
                    }
                    else if (invoiceStatus == 3) {
                        viewHolder.invoiceView.setText("发票申请超时");
                    }
                    // The listener is replaced on every bind, so it always holds the current row's
                    // order. Only status 0 opens ApplyInvoiceActivity, and request code 1001 is
                    // matched in onActivityResult.
                    viewHolder.invoiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (invoiceStatus == 0) {
                                Intent intent = new Intent(OrderListActivity.this, ApplyInvoiceActivity.class);
                                intent.putExtra("orderCode", orderInfo.getOrderCode());
                                startActivityForResult(intent, 1001);
                            }
                        }
                    });

                    // 订单创建时间
                    String createDate = orderInfo.getCreateDate();
                    // createDate must match this pattern; otherwise parse throws ParseException,
                    // which is caught at the end of getView.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = sdf.parse(createDate);
                    Calendar cal = Calendar.getInstance();
                    // The expiry date is the creation time plus the period. An unrecognised period
                    // code adds nothing, so the order counts as expiring when it was created.
                    // Calendar clamps month ends: a creation on the 31st plus "1month" lands on
                    // the last day of the next month.
                    cal.setTime(date);
                    // 计算到期时间
                    if (orderInfo.getServicePeriodValue().equals("1month"))
                        cal.add(Calendar.MONTH, 1);
                    else if (orderInfo.getServicePeriodValue().equals("1year"))
                        cal.add(Calendar.YEAR, 1);
                    else if (orderInfo.getServicePeriodValue().equals("5year"))
                        cal.add(Calendar.YEAR, 5);
                    else if (orderInfo.getServicePeriodValue().equals("10year"))
                        cal.add(Calendar.YEAR, 10);
                    else if (orderInfo.getServicePeriodValue().equals("20year"))
                        cal.add(Calendar.YEAR, 20);

                    Date deadlineDate = cal.getTime();
                    String sDeadline = sdf.format(deadlineDate);
                    // The first 10 characters of the formatted date are kept, which is the
                    // "yyyy-MM-dd" part.
                    sDeadline = sDeadline.substring(0, 10);

                    // 与现在时间相比
                    Date curDate = new Date(System.currentTimeMillis());
                    // The comparison is in milliseconds against the device clock, so an order
                    // counts as expired from the exact creation time of day onward.
                    if (deadlineDate.getTime() < curDate.getTime())
                        viewHolder.expiryView.setText("服务已过期");
                    else {
                        sDeadline += "服务到期";
                        viewHolder.expiryView.setText(sDeadline + servicePeriodInfo);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 4001 from the invoice screen marks the order as 2, shown as pending invoice.
        // The change is made locally without reloading; the order is found by matching the code
        // returned in the Intent.
        if (requestCode == 1001 && resultCode == 4001) {
            String orderCode = data.getStringExtra("orderCode");
            OrderInfoBean selOrder = null;
            for (OrderInfoBean order : orders) {
                if (order.getOrderCode().equals(orderCode)) {
                    selOrder = order;
                    break;
                }
            }
            if (selOrder != null) {
                selOrder.setIsInvoiced(2);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        this.finish();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // The inherited click handling runs first, then this switch handles the three views
        // registered in initViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;

            case R.id.action_layout:
                callSalesPhone();
                break;

            // A fresh BasicInfo and false are passed to the inherited startPurchase.
            case R.id.city_info_view: {
                BasicInfo selCityInfo = new BasicInfo();
                startPurchase(selCityInfo, false);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orderlist);
        // initViews must run before the first load because loadOrders uses refreshLayout and
        // loadMoreButton. The presenter must exist before refreshOrders calls it.
        initViews();

        presenter = new MyOrdersPresenter(this);
        refreshOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
