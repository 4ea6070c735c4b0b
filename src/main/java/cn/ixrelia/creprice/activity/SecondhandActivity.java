/*
 * Lists houses for sale or rent around a location, community, district or town, 20 rows per page.
 * The query conditions arrive as a BasicInfo, taken from router injection when present and
 * otherwise from the "info" extra. updateTitle turns them into the title, and loadData turns them
 * into request parameters. loadData increments pageIndex before each request, pull-to-refresh
 * resets it to 0, and the footer's more button asks for the next page. Results go to
 * HousingSaleLeaseAdapter with the page number, and tapping a row opens HouseDetailActivity with
 * the conditions and the chosen house id.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.tmp.HousingSaleLeaseAdapter;
import cn.ixrelia.creprice.tmp.HousingSaleLeaseParser;

import com.chenenyu.router.Router;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HousingSaleLeaseEntity;
import com.ixlezo.util.Util;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 列表显示小区一栋楼的二手房、新楼盘、租房 情况的界面
 */
public class SecondhandActivity extends BasicActivity {

    /**
     * These are package-private so the generated ParamInjector in this package can assign them.
     * basicInfoRouter takes precedence over the "info" extra in initViews.
     */
    boolean formRouter;
    BasicInfo basicInfoRouter;
    BasicInfo info = new BasicInfo();//基础条件

    private ListView listView = null;//列表名字

    private HousingSaleLeaseAdapter adapter;//数据列表适配器

    private View footerView = null; //加载中视图

    private Button moreButton = null;//更多按钮

    /**
     * Holds the last page requested. It is 0 before the first load because loadData increments it
     * before sending.
     */
    private int pageIndex = 0;//分页索引

    private ProgressBar loadingView = null;//加载进度动画对象

    private HousingSaleLeaseParser parser;
    private ProgressBar footerLoadingView;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private TextView addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_secondhand);
            super.onCreate(savedInstanceState);
            // Turns off automatic activity tracking so that the page start and end calls in
            // onResume and onPause do the counting.
            MobclickAgent.openActivityDurationTrack(false);
            // Must run before initViews, which reads basicInfoRouter to choose its conditions.
            Router.injectParams(SecondhandActivity.this);
            this.initViews();
            // Shows the spinner for the first load; the data callback turns it off.
            refreshLayout.setRefreshing(true);
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so that the start and end calls pair up.
        MobclickAgent.onPageStart("查看房源页面"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看房源页面");
    }

    public void updateTitle() {
        try {
            String loca = "";
            // Product type codes 11, 22 and 21 select the residential, shop and office labels; any
            // other code leaves the label empty.
            if (info.getProducttype() == 11) {
                loca = "住宅";
            } else if (info.getProducttype() == 22) {
                loca = "商铺";
            } else if (info.getProducttype() == 21) {
                loca = "办公";
            }
            //房源类型（二手or租赁)
            String housingType = "";
            // Price types 2 and 3 count only when housingflag is 0, and housingflag 1 means rental
            // whatever the price type is.
            if (info.getPricetype() == 2 && info.getHousingflag() == 0) {
                housingType = "二手房";
            } else if (info.getPricetype() == 3 && info.getHousingflag() == 0) {
                housingType = "新楼盘";
            } else if (info.getHousingflag() == 1) {
                housingType = "租房";
            }

            String bj_str = "";
            // Secondflag 0 and 4 read as nearby, 2 uses the city name, and any other value leaves
            // the prefix empty. Example: producttype 11, pricetype 2, housingflag 0 and secondflag
            // 2 give the city name followed by 住宅二手房.
            switch (info.getSecondflag()) {
                case 4:
                    bj_str = "附近";
                    break;
                case 2:
                    bj_str = info.getCityName();
                    break;
                case 0:
                    bj_str = "附近";
                    break;
            }
            titleView.setText(bj_str + loca + housingType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initViews() {

        try {
            Intent intent = getIntent();
            if (basicInfoRouter != null) {
                // A clone is used, so changes such as the house id set in openDetail are made on
                // this screen's object and not on the injected one.
                info = (BasicInfo) basicInfoRouter.clone();
            } else {
                info = (BasicInfo) intent.getSerializableExtra("info");
            }
            listView = (ListView) findViewById(
                    R.id.housing_sale_lease_listview);
            titleView = (TextView) findViewById(R.id.tv_title);

            // Must come after info is assigned, because the title is built from its fields.
            updateTitle();

            addressView = (TextView) findViewById(R.id.tv_cur_address);

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white,
                    android.R.color.holo_blue_light, android.R.color.white);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.isNetworkAvailable(SecondhandActivity.this)) {
                        refreshLayout.setRefreshing(true);
                        // Reset to 0 because loadData adds one before sending, so a refresh asks
                        // for page 1.
                        pageIndex = 0;
                        loadData();
                    } else {
                        ToastUtil.show(R.string.no_active_network);
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

            adapter = new HousingSaleLeaseAdapter(this,
                    info.getHousingflag(), info.getCityCode());
            adapter.setFunctionType(info.getProducttype() + "");
            parser = new HousingSaleLeaseParser();
            this.loadingView = (ProgressBar) findViewById(R.id.housing_sale_lease_id_loadingview);
            if (listView != null && adapter != null) {
                footerView = LayoutInflater.from(this).inflate(
                        R.layout.loading_list_view_footer_m, null);
                // The footer is added before setAdapter and then hidden. It stays attached, and
                // only its visibility changes afterwards.
                listView.addFooterView(footerView);
                moreButton = (Button) footerView
                        .findViewById(R.id.loading_list_footer_id_more_btn);
                if (moreButton != null) {
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                }
                footerLoadingView = (ProgressBar) footerView.findViewById(R.id.loading_list_footer_id_loading);
                listView.setAdapter(adapter);
                this.setFooterVisible(false); // 默认不显示更多数据
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressWarnings("unchecked")
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int position, long id) {
                        if (SecondhandActivity.this.adapter == null
                                || SecondhandActivity.this.adapter.getDataList() == null) {
                            return;
                        }
                        // A position at or beyond the data size is the footer row, and clicks on
                        // it are ignored.
                        if (SecondhandActivity.this.adapter.getDataList().size() <= position) {
                            return;
                        } // 头部或底部
                        HousingSaleLeaseEntity obj = (HousingSaleLeaseEntity) SecondhandActivity.this.adapter.getDataList().get(position);
                        openDetail(obj);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据,分页加载
     */
    void loadData() {
        try {
            // Incremented first, so 0 becomes 1 for the first load and each more request takes the
            // following page.
            pageIndex += 1;
            AsyncHttpClient c = new AsyncHttpClient();
            c.setTimeout(90000);
            RequestParams params = new RequestParams();
            params.put("city", info.getCityCode());
            // Secondflag selects the location filter. 0 and 4 send gps and distance, with 0 also
            // sending coordtype when set. 1 sends the community id and a district, 3 sends a
            // district, and 5 sends a district and town. Other values add no filter.
            switch (info.getSecondflag()) {
                case 0:
                    //gps
                    params.put("gps", info.getLocation2());
                    //查询范围
                    params.put("distance", info.getDistance());
                    if (!TextUtils.isEmpty(info.getCoordtype())) {
                        params.put("coordtype", info.getCoordtype());
                    }
                    break;
                case 1:
                    params.put("ha", info.getHaid());
                    // The district falls back to regioncode_copy when regioncode is empty, and no
                    // district is sent when both are empty.
                    if (Util.isNonEmptyValue(info.getRegioncode())) {
                        params.put("district", info.getRegioncode());
                    } else if (Util.isNonEmptyValue(info.getRegioncode_copy())) {
                        params.put("district", info.getRegioncode_copy());
                    }
                    break;
                case 3:
                    params.put("district", info.getRegioncode());
                    break;
                case 4:
                    //gps
                    params.put("gps", info.getLocation2());
                    //查询范围
                    params.put("distance", info.getDistance());
                    break;
                case 5:
                    if (Util.isNonEmptyValue(info.getRegioncode())) {
                        params.put("district", info.getRegioncode());
                    } else if (Util.isNonEmptyValue(info.getRegioncode_copy())) {
                        params.put("district", info.getRegioncode_copy());
                    }
                    params.put("town", info.getTowname());
                    break;
            }
            params.put("propType", info.getProducttype());

            //租赁还是出售，出售为forsale, 租赁是lease
            String cs = info.getHousingflag() == 0 ? "forsale" : "lease";
            params.put("saleOrLease", cs);
            params.put("apiKey", Util.getAppKey());
            params.put("city", info.getCityCode());
            params.put("tmflags", "1");
            params.put("page", pageIndex);
            // Matches the 20 checked in the callback, which treats a shorter page as the last one.
            params.put("pageSize", 20);
            Network.sendRequestParsed(params, Network.RequestID.deal_search_query, new Network.DataCallback() {

                @Override
                public void onData(Object result) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HousingSaleLeaseEntity> list = (ArrayList<HousingSaleLeaseEntity>) result;
                    // An empty or null list fades the address view in over one second and leaves
                    // the current rows and footer as they were.
                    if (Util.isArrayListEmpty(list)) {
                        Animation animation = AnimationUtils.loadAnimation(SecondhandActivity.this, R.anim.alphain);
                        animation.setDuration(1000);
                        addressView.startAnimation(animation);
                        addressView.setVisibility(View.VISIBLE);

                    } else {
                        SecondhandActivity.this.listView.setVisibility(View.VISIBLE);
                        addressView.setVisibility(View.GONE);
                        hideLoading(false);
                        setLoadingState(false);
                        appendData(list, info.getHousingflag());
                        // Example: 20 rows show the footer for another page, and 13 rows hide it.
                        // A full final page keeps the footer, and the empty response that follows
                        // only shows the address view.
                        if (list.size() < 20) {
                            SecondhandActivity.this.setFooterVisible(false);
                        } else {
                            SecondhandActivity.this.setFooterVisible(true);
                        }
                    }
                    // Runs after either branch, so the spinner started by onCreate, a refresh or
                    // loadMore stops whichever branch ran.
                    refreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendData(ArrayList<HousingSaleLeaseEntity> list, int listType) {
        // The adapter receives the page number together with the rows and the list type taken from
        // housingflag.
        adapter.addAll(list, listType, pageIndex);
        adapter.notifyDataSetChanged(); // 通知UI刷新
    }

    /**
     * Hides the first-load progress view, and a missing view is ignored.
     */
    private void hideLoading(boolean setNoData) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setFooterVisible(boolean t) {
        // The footer is shown only when it is asked for and the adapter already holds rows.
        if (t && adapter.getDataList().size() > 0) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开二手房详情
     *
     * @param obj 数据实体对象
     */
    private void openDetail(HousingSaleLeaseEntity obj) {
        try {
            Intent intent = new Intent(SecondhandActivity.this,
                    HouseDetailActivity.class);
            // The extra holds this info object and is serialized when the intent is sent, so the
            // house id set on the next line is included; info itself also keeps the new id.
            intent.putExtra("info", info);
            info.setHouseid(obj.getmId());
            intent.putExtra("publish", obj.getmPublish());// 发布日期
            intent.putExtra("flush", obj.getmFlush());
            intent.putExtra("floor", obj.getmFloor());
            // Uses the headline when it is present, otherwise the name.
            intent.putExtra("title", TextUtils.isEmpty(obj.getmHeadline()) ? obj.getmName() : obj.getmHeadline());
            intent.putExtra("leasetype", obj.getmLeaseType());
            intent.putExtra("roomtype", obj.getmRoomType());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        try {
            // Shows the refresh spinner and hides the more button until the data callback restores
            // it.
            setLoadingState(true);
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingState(boolean t) {
        if (t) {
            refreshLayout.setRefreshing(true);
            moreButton.setVisibility(View.GONE);
        } else {
            refreshLayout.setRefreshing(false);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        try {
            super.onClick(v);
            // The base class sees the click first, and only the back area is handled here.
            if (v.getId() == R.id.ll_back) {
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
