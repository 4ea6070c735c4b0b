/*
 * Shows the signed-in user's uploaded photos in a list split across three tabs: published, pending
 * review and refused. Each tab sends its own filter value on the same list request. On creation it
 * fetches the per-status totals once for the tab labels and loads the published tab. Selecting a
 * tab or pulling to refresh clears the shared photo list, tells the adapter which tab it renders,
 * resets page to 1 and calls loadPhotos. loadPhotos then requests each following page from its own
 * parse callback. The fields page, pageType and loadGeneration hold the state that the click
 * handlers and the network callbacks share.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.tmp.SettingListAdapter;
import cn.ixrelia.creprice.tmp.SettingMyHousingItemEntity;
import cn.ixrelia.creprice.tmp.SettingMyHousingParser;
import cn.ixrelia.creprice.tmp.SettingMyPhotoEntity;
import cn.ixrelia.creprice.tmp.SettingMyPhotoParser;

import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的照片activity
 */
public class MyPhotoActivity extends BasicActivity {

    private TextView publishedTab;      //已经发布tab
    private TextView checkTab;      //待审核tab
    private TextView refuseTab;     //审核拒绝tab
    private SwipeRefreshLayout swipeRefresh;        //下拉刷新view
    private ListView listView;      //照片listview

    private SettingListAdapter adapter;
    private SettingMyHousingParser housingParser;
    private SettingMyPhotoParser photoParser;
    private ArrayList <SettingMyPhotoEntity> photoList;

    /**
     * Page number sent with the next list request. loadPhotos raises it itself while chaining
     * pages, and each tab switch or refresh puts it back to 1.
     */
    private int page = 1;            // 分页
    private int pageSize = 20;      // 分页数
    private int pageType = 0;       //界面类型  0-已发布  1-待审核  2-已拒绝   默认已发布
    private int loadGeneration = 0;     //列表加载批次, 每次从第1页开始时递增

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myphoto);
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        initViews();
        loadStatusCounts();
        loadPhotos(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("照片记录页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("照片记录页面");
    }

    /**
     * Requests one page of the user's photos for tab type 0, 1 or 2 and appends the parsed rows to
     * photoList. If the response's total count shows more pages, it raises page and calls itself
     * for the next one. The spinner is turned on for every page and turned off after a parsed
     * page, a parse error, a caught exception or an HTTP failure.
     */
    private void loadPhotos(final int type){
        // Only a call with page 1 starts a new batch. Later pages in the chain keep the same
        // number, so they pass the check in onParsed until a tab switch or refresh begins another
        // batch.
        if (page == 1)
            loadGeneration++;
        final int generation = loadGeneration;
        swipeRefresh.setRefreshing(true);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        UserInfo userInfo = UserManager.getInstance(this).getUserInfo();
        RequestParams params = new RequestParams();
        // Without a user, only the matchrand and key fields below are sent, with no uid, paging or
        // status filter.
        if (userInfo != null){
            params.put("range","self");
            params.put("ob","tm2");
            params.put("percount",pageSize);
            params.put("page",page);
            params.put("uid",userInfo.getUserId());
            params.put("type","image");

            // A type other than 0, 1 or 2 adds no con_flag.
            switch (type){
                case 0:
                    params.put("con_flag","100");   //已发布
                    break;
                case 1:
                    params.put("con_flag","001");   //待审核
                    break;
                case 2:
                    params.put("con_flag","010");   //已拒绝
                    break;
            }
        }
        params.put("matchrand", "MATCHRAND_PLACEHOLDER");
        params.put("key", Util.getRequestKey());
        // Signing is given the same URL as the request and runs after every field, including
        // matchrand and key, has been put.
        RequestSigner.sign("http://service.example/webservice/mylist_sec.html", params);
        client.get("http://service.example/webservice/mylist_sec.html",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Only a 200 response is parsed.
                if (statusCode == 200) {
                    try {
                        photoParser.startParser(new String(binaryData), new JsonParseCallback.ParseListener <SettingMyPhotoEntity>() {
                            @Override
                            public void onParsed(ArrayList <SettingMyPhotoEntity> result) {
                                // Results from an older batch are dropped here without being
                                // appended and without requesting more pages. An example is a page
                                // still in flight when the user switched tabs.
                                if (generation != loadGeneration)
                                    return;
                                //数据加载完毕   判断是否需要加载更多数据
                                int count = 0;
                                // The total is read from the parser after parsing. An empty or "0"
                                // value leaves count at 0, so no further page is requested.
                                String searchTag = photoParser.getmRl_count();
                                if (!Util.isEmpty(searchTag) && !"0".equalsIgnoreCase(searchTag))
                                    count = Integer.parseInt(searchTag);
                                // The loop body runs at most once, since both paths break; it only
                                // decides whether to fetch the next page. Example: count 45 with
                                // pageSize 20 gives ceil(2.25) = 3 pages. Page 1 requests page 2,
                                // page 2 requests page 3, and page 3 stops. The chain also stops
                                // once page reaches 100.
                                while (count > 0){
                                    int pagesTotal = (int) Math.ceil(count * 1.0f / pageSize);  //总页面数量
                                    if (page >= pagesTotal || page >= 100)
                                        break;
                                    page = page + 1;
                                    loadPhotos(type);   //加载下一页数据
                                    break;
                                }

                                // This page's rows are appended after the request for the next
                                // page has been issued.
                                photoList.addAll(result);
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onError() {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable throwable) {
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Fetches the per-status photo counts and writes them into the three tab labels; it is called
     * only from onCreate. HTTP failures, parse errors and non-200 codes are ignored, so the labels
     * keep their layout text.
     */
    private void loadStatusCounts(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        UserInfo userInfo = UserManager.getInstance(this).getUserInfo();
        RequestParams params = new RequestParams();
        params.put("matchrand", "MATCHRAND_PLACEHOLDER");
        params.put("key", Util.getRequestKey());
        if (userInfo != null)
            params.put("uid",userInfo.getUserId());
        client.get("http://service.example/webservice/mystatus_sec.html",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if (statusCode == 200){
                    try {
                        housingParser.startParser(new String(binaryData), new JsonParseCallback.ParseListener <SettingMyHousingItemEntity>() {
                            @Override
                            public void onParsed(ArrayList <SettingMyHousingItemEntity> result) {
                                //数据加载完毕
                                if (result.size() < 1)
                                    return;
                                // Counts are shown only when the first entity reports success "0".
                                // Its confirmed, unconfirmed and refused values fill the
                                // published, pending and refused tabs in that order.
                                if (result.get(0) != null && result.get(0).getmSuccess() != null && "0".equalsIgnoreCase(result.get(0).getmSuccess())){
                                    publishedTab.setText("已发布(" + result.get(0).getmConfirmed() + ")");
                                    checkTab.setText("待审核(" + result.get(0).getmUnconfirmed() + ")");
                                    refuseTab.setText("审核拒绝(" + result.get(0).getmRefused() + ")");
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable throwable) {

            }
        });
    }

    /**
     * Binds the views, creates both parsers and the adapter, and installs the item-click and
     * pull-to-refresh listeners. onCreate must call it before loadStatusCounts and loadPhotos,
     * which use these fields. An exception is printed and the rest of the setup is skipped.
     */
    void initViews(){
        try {
            publishedTab = (TextView) findViewById(R.id.tv_published);
            checkTab = (TextView) findViewById(R.id.tv_check);
            refuseTab = (TextView) findViewById(R.id.tv_refuse);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_photo);
            listView = (ListView) findViewById(R.id.lv_photo);
            // Tab clicks go to this activity's onClick, which switches the tab.
            publishedTab.setOnClickListener(this);
            checkTab.setOnClickListener(this);
            refuseTab.setOnClickListener(this);

            housingParser = new SettingMyHousingParser();
            photoParser = new SettingMyPhotoParser();
            photoList = new ArrayList<>();
            // The adapter is built over photoList itself, so every clear or addAll on that list,
            // followed by notifyDataSetChanged, is what the ListView shows.
            adapter = new SettingListAdapter(this,0,photoList);
            listView.setAdapter(adapter);

            //跳转至楼盘页面的listView监听
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                    // Items in the pending and refused tabs do nothing on click; only published
                    // photos open the housing detail page.
                    if (pageType == 1 || pageType == 2)
                        return;
                    Intent intent = new Intent(MyPhotoActivity.this,SettingPagesShowingActivity.class);
                    intent.putExtra("BundleKeySettingPersonalShowingPage",(Serializable) photoList.get(position));

                    //跳转到楼盘详情页面
                    BasicInfo params = new BasicInfo();
                    SettingMyPhotoEntity entity = photoList.get(position);
                    params.setHaid(entity.getmR_ha_code());
                    params.setHaname(entity.getmR_ha_name());
                    params.setCityCode(entity.getmR_city_code());
                    params.setCityName(entity.getmR_city_name());
                    // The offer time must have at least ten characters, and the first ten must be
                    // in the yyyy-MM-dd form that the parse below expects.
                    String offerTime = entity.getmR_offer_time().substring(0,10);       //时间只保留 xxxx-xx-xx格式
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = formatter.parse(offerTime);
                        // When Util.monthsBetween of the offer date and now exceeds 1, an expiry
                        // dialog is shown and the detail page is not opened.
                        if (Util.monthsBetween(date,new Date()) > 1){
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyPhotoActivity.this);
                            builder.setTitle("超过有效期");
                            builder.setMessage("上传照片审核通过后一个月内随时查看附近行情")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startActivityWithInfo(HousingInfoDetailActivity.class, params);
                }
            });

            //下拉刷新listener
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white,android.R.color.holo_blue_light, android.R.color.white);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Without a network the refresh is cancelled at once and the current list is
                    // kept.
                    if(!Util.isNetworkAvailable((Context) MyPhotoActivity.this)){
                        ToastUtil.show(R.string.no_active_network);
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                    // Same reset as a tab click, but it reloads the tab already shown.
                    photoList.clear();
                    adapter.setmPageType(pageType);     //设置刷新时的item类型
                    page = 1;
                    loadPhotos(pageType);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面点击回调
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                // Each tab case sets pageType, highlights its own tab, clears the list, sets the
                // adapter's item type, resets page to 1 and loads that tab. The new batch started
                // by loadPhotos makes responses still pending for the previous tab be ignored.
                case R.id.tv_published: {
                    pageType = 0;
                    publishedTab.setBackgroundResource(R.drawable.selector_bg_buy_top);
                    checkTab.setBackgroundResource(0);
                    refuseTab.setBackgroundResource(0);
                    publishedTab.setTextColor(getResources().getColor(R.color.white));
                    checkTab.setTextColor(getResources().getColor(R.color.item_p));
                    refuseTab.setTextColor(getResources().getColor(R.color.item_p));
                    photoList.clear();
                    adapter.setmPageType(0);
                    page = 1;
                    loadPhotos(0);
                }
                break;
                case R.id.tv_check: {
                    pageType = 1;
                    publishedTab.setBackgroundResource(0);
                    checkTab.setBackgroundResource(R.drawable.selector_bg_buy_top);
                    refuseTab.setBackgroundResource(0);
                    publishedTab.setTextColor(getResources().getColor(R.color.item_p));
                    checkTab.setTextColor(getResources().getColor(R.color.white));
                    refuseTab.setTextColor(getResources().getColor(R.color.item_p));
                    photoList.clear();
                    adapter.setmPageType(1);
                    page = 1;
                    loadPhotos(1);
                }
                break;
                case R.id.tv_refuse: {
                    pageType = 2;
                    publishedTab.setBackgroundResource(0);
                    checkTab.setBackgroundResource(0);
                    refuseTab.setBackgroundResource(R.drawable.selector_bg_buy_top);
                    publishedTab.setTextColor(getResources().getColor(R.color.item_p));
                    checkTab.setTextColor(getResources().getColor(R.color.item_p));
                    refuseTab.setTextColor(getResources().getColor(R.color.white));
                    photoList.clear();
                    adapter.setmPageType(2);
                    page = 1;
                    loadPhotos(2);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
