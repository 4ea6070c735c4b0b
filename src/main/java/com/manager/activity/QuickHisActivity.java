/*
 * Shows the logged-in user's quick-evaluation estate list, with a cached copy, pull-to-refresh and
 * a "load more" footer. onCreate lays out per-client views and fills the list from the "QList"
 * cache entry. onResume, refresh and loadMore set the paging fields and call requestData, whose
 * network callback passes the result to showEstateList. showEstateList replaces the shared
 * estateInfos list that the adapter draws, toggles the footer and writes the list back to the
 * cache. Tapping a row opens either a detail screen or an add-estate screen pre-filled from that
 * row's data.
 */
package com.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.user.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.adapter.EstateListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickHisActivity extends BasicActivity implements View.OnClickListener {
    private ListView quickList;
    private TextView loginText, noDataLdText;
    public SwipeRefreshLayout refreshLayout;
    private TextView allText;
    private TextView allowAddText, hasEvaluateText;
    private LinearLayout noDataFjgjLayout, allowLayout, noDataLayout;
    private EstateListAdapter adapter;
    private ImageView quickAddImage, noEvaluateImage;
    private TextView quickAddTitleText, noEvaluateText;
    private ArrayList<EstateInfo> estateInfos;
    /**
     * Grows by defaultPageSize on each load-more while pageIndex stays 1, so every request
     * refetches from the start; after two load-mores the request asks for page 1 with size 30.
     */
    private int pageSize = 10;
    private final int defaultPageSize = 10;
    /**
     * The response callback rewrites the "total" label only while this is 1; refresh and onResume
     * set it to 1 before requesting.
     */
    private int firstPageFlag = 1;
    private int pageIndex = 1;
    private View loadingFooter = null;
    private Button loadMoreButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate; any exception is printed and swallowed, so a
        // failed layout leaves the screen without views rather than crashing.
        try {
            setContentView(R.layout.activity_quickhis_m);
            super.onCreate(savedInstanceState);
            this.initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        try {
            bindViews();
            bindListeners();
            // The span covers characters 6 and 7 (end index exclusive), the two characters before
            // "登录", colouring only that part of the prompt.
            SpannableStringBuilder b = new SpannableStringBuilder("已有账号？点这里登录");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
            if (Constants.currentClient == Constants.client.jinzheng) {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange_jz));
            }
            b.setSpan(colorSpan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginText.setText(b);
            // The spinner starts on and is switched off at once below if a cached list exists;
            // otherwise it stays on until the first response arrives.
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.basic);
            refreshLayout.setRefreshing(true);
            estateInfos = new ArrayList<EstateInfo>();
            ArrayList<EstateInfo> quickinfos = null;
            // ACache.cache may be null, in which case no cached list is used; the stored object is
            // cast unchecked to a list of EstateInfo.
            if (ACache.cache != null) {
                quickinfos = (ArrayList<EstateInfo>) ACache.cache.getAsObject("QList");
            }

            if (!Util.isArrayListEmpty(quickinfos)) {
                estateInfos.addAll(quickinfos);
                refreshLayout.setRefreshing(false);
            }
            getResources().getDrawable(R.drawable.quick_p);
            // Per-client layout: lvdi shows the total label and the no-evaluation hint; jinzheng
            // shows the allow layout and the nearby-data layout; any other client shows the allow
            // layout and, since the later VISIBLE calls win, the no-evaluation hint.
            if (Constants.currentClient == Constants.client.lvdi) {
                getResources().getDrawable(R.drawable.quick_ld_p);
                allText.setVisibility(View.VISIBLE);
                allowLayout.setVisibility(View.GONE);
                noEvaluateImage.setVisibility(View.VISIBLE);
                noEvaluateText.setVisibility(View.VISIBLE);
                noDataFjgjLayout.setVisibility(View.GONE);
            } else if (Constants.currentClient == Constants.client.jinzheng) {
                getResources().getDrawable(R.drawable.quick_jz_p);
                allText.setVisibility(View.GONE);
                allowLayout.setVisibility(View.VISIBLE);
                noEvaluateImage.setVisibility(View.GONE);
                noEvaluateText.setVisibility(View.GONE);
                noDataFjgjLayout.setVisibility(View.VISIBLE);
            } else {
                allText.setVisibility(View.GONE);
                allowLayout.setVisibility(View.VISIBLE);
                noEvaluateImage.setVisibility(View.GONE);
                noEvaluateText.setVisibility(View.GONE);
                noDataFjgjLayout.setVisibility(View.GONE);
                noEvaluateImage.setVisibility(View.VISIBLE);
                noEvaluateText.setVisibility(View.VISIBLE);
            }
            // The adapter is given estateInfos itself, so later clear/addAll on that list followed
            // by notifyDataSetChanged is how the view is updated.
            adapter = new EstateListAdapter(this, estateInfos, 2);
            quickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on an empty list or on the footer row do nothing.
                    if (estateInfos == null || position >= estateInfos.size()) {
                        return;
                    }

                    EstateInfo estateInfo = estateInfos.get(position);
                    // zpflag 1 opens the detail screen with the row; any other value opens
                    // AddEstateActivity with "buchong" set to true.
                    if (estateInfo.getZpflag() == 1) {
                        Intent intent = new Intent(QuickHisActivity.this, EstateInfoActivity.class);
                        intent.putExtra("estateInfo", estateInfo);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(QuickHisActivity.this, AddEstateActivity.class);
                        // Three cases: a term with an empty hacode (result 2, address used as the
                        // name), a term with a hacode (result 1, hacode passed), and no term at
                        // all (an empty HaInfo, result 2, no ptype).
                        if (estateInfo.getTerm() != null && Util.isZeroOrEmpty(estateInfo.getTerm().getHacode())) {
                            HaInfo info = new HaInfo();
                            String gps = estateInfo.getTerm().getGps();
                            if (gps != null) {
                                // gps is read as "longitude,latitude"; for example "121.4,31.2"
                                // gives longitude 121.4 and latitude 31.2, while any string that
                                // does not split into exactly two parts leaves both coordinates
                                // unset.
                                String[] position_info = gps.split(",");
                                if (position_info.length == 2) {
                                    info.setLongitude(Util.parseFloatSafe(position_info[0]));
                                    info.setLatitude(Util.parseFloatSafe(position_info[1]));
                                }
                            }
                            String address = estateInfo.getTerm().getLocation();
                            // When the location is empty, the estate name is used instead, and the
                            // same value then serves as both the address and the name.
                            if (Util.isZeroOrEmpty(address)) {
                                address = estateInfo.getTerm().getHaname();
                            }
                            info.setAddress(address);
                            info.setHaName(address);
                            info.setCityCode(estateInfo.getTerm().getCity());
                            intent.putExtra("ha", info);
                            intent.putExtra("suitname", estateInfo.getSuitname());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitcode", estateInfo.getSuitcode());
                            intent.putExtra("result", 2);
                            intent.putExtra("estateInfo", estateInfo);
                            intent.putExtra("ptype", estateInfo.getTerm().getProptype());
                            startActivity(intent);
                        } else if (estateInfo.getTerm() != null) {
                            HaInfo info = new HaInfo();
                            String gps = estateInfo.getTerm().getGps();
                            if (gps != null) {
                                String[] position_info = gps.split(",");
                                if (position_info.length == 2) {
                                    info.setLongitude(Util.parseFloatSafe(position_info[0]));
                                    info.setLatitude(Util.parseFloatSafe(position_info[1]));
                                }
                            }
                            info.setHaCode(estateInfo.getTerm().getHacode());
                            String address = estateInfo.getTerm().getLocation();
                            // The address falls back to the estate name when the location is
                            // empty, while the name always comes from haname.
                            info.setAddress(Util.isZeroOrEmpty(address) ? estateInfo.getTerm().getHaname() : address);   // 小区地址
                            info.setHaName(estateInfo.getTerm().getHaname());       // 小区名称
                            intent.putExtra("ha", info);
                            info.setCityCode(estateInfo.getTerm().getCity());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitname", estateInfo.getSuitname());
                            intent.putExtra("suitcode", estateInfo.getSuitcode());
                            intent.putExtra("estateInfo", estateInfo);
                            intent.putExtra("result", 1);
                            intent.putExtra("ptype", estateInfo.getTerm().getProptype());
                            startActivity(intent);
                        } else {
                            intent.putExtra("ha", new HaInfo());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitname", estateInfo.getSuitname());
                            intent.putExtra("estateInfo", estateInfo);
                            intent.putExtra("suitcode", estateInfo.getSuitcode());
                            intent.putExtra("result", 2);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The footer is added before setAdapter, which older Android versions require for
            // header and footer views.
            loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_list_view_footer_m, null);
            quickList.addFooterView(loadingFooter);
            loadMoreButton = (Button) loadingFooter.findViewById(R.id.loading_list_footer_id_more_btn);
            if (null != loadMoreButton) {
                loadMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }
            // The load-more button stays hidden until a response shows that more items exist.
            loadMoreButton.setVisibility(View.INVISIBLE);
            quickList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void bindViews() {
        noEvaluateText = (TextView) findViewById(R.id.tv_no_evaluate);
        noEvaluateImage = (ImageView) findViewById(R.id.iv_no_evaluate);
        noDataLdText = (TextView) findViewById(R.id.tv_nodata_ld);
        noDataFjgjLayout = (LinearLayout) findViewById(R.id.ll_nodata_fjgj);
        quickList = (ListView) findViewById(R.id.lv_quick);
        allText = (TextView) findViewById(R.id.tv_all);
        allowLayout = (LinearLayout) findViewById(R.id.ll_allow);
        hasEvaluateText = (TextView) findViewById(R.id.tv_has_evaluate);
        hasEvaluateText.setVisibility(View.GONE);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        allowAddText = (TextView) findViewById(R.id.tv_allow_add);
        quickAddImage = (ImageView) findViewById(R.id.tv_quick_add_big);
        quickAddTitleText = (TextView) findViewById(R.id.tv_quick_add_title);
        loginText = (TextView) findViewById(R.id.tv_login);
        if (Constants.currentClient == Constants.client.jinzheng) {
            quickAddImage.setImageResource(R.drawable.addbig_p);
            quickAddTitleText.setTextColor(getResources().getColor(R.color.basic));
            loginText.setTextColor(getResources().getColor(R.color.basic));
            allowAddText.setVisibility(View.GONE);
        } else if (Constants.currentClient == Constants.client.fangjiaguanjia) {
            allowAddText.setVisibility(View.GONE);
        }
    }

    void bindListeners() {
        quickAddImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * Resets paging to the first 10 items and puts the footer back if showFooter(false) removed
     * it, so the button can reappear. When offline, it stops the spinner and returns without
     * requesting.
     */
    void refresh() {
        if (!Util.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.no_active_network);
            refreshLayout.setRefreshing(false);
            return;
        }

        refreshLayout.setRefreshing(true);
        pageSize = defaultPageSize;
        pageIndex = 1;
        firstPageFlag = 1;
        if (quickList.getFooterViewsCount() == 0) {
            quickList.addFooterView(loadingFooter);
        }
        requestData();
    }

    /**
     * Used only by loadMore: the button is hidden while a page is loading so it cannot be tapped
     * twice during one request.
     */
    private void showLoading(boolean isLoading) {
        refreshLayout.setRefreshing(isLoading);
        if (isLoading) {
            loadMoreButton.setVisibility(View.INVISIBLE);
        } else {
            loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, with 10 items shown, pageSize becomes 20 and requestData asks for page 1 of
     * size 20; showEstateList then replaces the list with all 20 items rather than appending.
     */
    private void loadMore() {
        try {
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.show(R.string.no_active_network);
                refreshLayout.setRefreshing(false);
                return;
            }
            showLoading(true);
            pageSize += defaultPageSize;
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true re-adds the footer if it was removed and shows the button; false hides the footer and
     * removes it from the list so it no longer takes a row.
     */
    private void showFooter(boolean flag) {
        if (flag) {
            if (quickList.getFooterViewsCount() == 0) {
                quickList.addFooterView(loadingFooter);
            }
            loadingFooter.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            loadingFooter.setVisibility(View.GONE);
            quickList.removeFooterView(loadingFooter);
        }
    }

    /**
     * Runs on each return to the screen. Offline, it only keeps the list visible if items are
     * already loaded. Logged in, it resets pageIndex and firstPageFlag and requests again.
     * pageSize is not reset here, so a list grown by load-more is refetched at its current size.
     * Logged out, it shows the login prompt and empty state.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (!Util.isNetworkAvailable(this)) {
                try {
                    if (estateInfos.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (UserManager.getInstance(this).isLogin()) {
                loginText.setVisibility(View.INVISIBLE);
                if (Util.isNetworkAvailable(this)) {
                    if (Constants.currentClient == Constants.client.lvdi) {
                        pageIndex = 1;
                        firstPageFlag = 1;
                        requestData();
                    } else {
                        pageIndex = 1;
                        firstPageFlag = 1;
                        requestData();
                    }
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: the login link, the empty-state layout and the fixed "can add 5"
                // text are shown, and the list container is hidden.
                hasEvaluateText.setText("还未评估过房产");
                allText.setText("");
                allowAddText.setText("还可添加5套");
                loginText.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a logged-in user; otherwise it shows the empty state without sending anything.
     * Non-lvdi clients add ptype "client", and each request carries the current pagesize and
     * pageindex plus a random integer from 0 to 9999.
     */
    private void requestData() {
        try {
            if (!UserManager.getInstance(this).isLogin()) {
                allText.setText("");
                noDataLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                return;
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            if (Constants.currentClient != Constants.client.lvdi) {
                params.put("ptype", "client");
            }
            params.put("pagesize", pageSize);
            params.put("pageindex", pageIndex);
            params.put("random", (int) (Math.random() * 10000));
            params.put("buyuid", UserManager.getInstance(this).getUserInfo().getUserId());
            Network.RequestID requestID = Network.RequestID.quick_evaluate;
            // A non-null result goes to showEstateList with its valid count as the total. A null
            // result removes the footer and shows the empty state. Both paths stop the spinner.
            Network.sendRequestParsed(params, requestID, new Network.DataCallback() {
                @Override
                public void onData(Object object) {
                    EstateListInfo estateListInfo = (EstateListInfo) object;
                    if (estateListInfo != null) {
                        if (firstPageFlag == 1) {
                            allText.setText("共" + estateListInfo.getValid() + "套房产");
                        }
                        showEstateList(estateListInfo, estateListInfo.getValid());
                        refreshLayout.setRefreshing(false);
                    } else {
                        showFooter(false);
                        allText.setText("");
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the spinner is stopped so the list is not
            // left in a refreshing state.
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * total is the server's valid count, and the footer stays while fewer items came back than
     * that count. For example, with valid 25 and pageSize 20, 20 items return and the footer
     * shows; after one load-more, 25 return and it is removed. A valid count of 0 clears the list
     * and the cache entry and shows the empty state.
     */
    private void showEstateList(Object object, int total) {
        try {
            EstateListInfo estateListInfo = (EstateListInfo) object;
            ArrayList<EstateInfo> mItems = new ArrayList<EstateInfo>();
            if (estateListInfo != null && estateListInfo.getValid() > 0) {
                mItems.addAll(estateListInfo.getEstateinfolist());
                if (mItems.size() < total) {
                    showFooter(true);
                } else {
                    showFooter(false);
                }
                // The list is cleared and refilled in place rather than reassigned, because the
                // adapter holds this same list object.
                estateInfos.clear();
                estateInfos.addAll(mItems);
                adapter.notifyDataSetChanged();
                // The freshly fetched items are stored under "QList", so the next onCreate can
                // show them before the network answers.
                if (ACache.cache != null) {
                    ACache.cache.put("QList", mItems);
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                if (ACache.cache != null) {
                    // An empty result stores null under "QList", so the next launch shows no stale
                    // cached rows.
                    ACache.cache.put("QList", (Serializable) null);
                }

                estateInfos.clear();
                adapter.notifyDataSetChanged();
                allowAddText.setText("还可添加5套");
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                allText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The base class's onClick runs first. The add image opens SearchActivity with request code
     * 100 and the login link opens LoginActivity with 101, both only when the network is
     * available; ll_back finishes the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.tv_quick_add_big) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                startActivityForResult(new Intent(this, SearchActivity.class), 100);
            } else if (id == R.id.tv_login) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                startActivityForResult(new Intent(this, LoginActivity.class), 101);
            } else if (id == R.id.ll_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
