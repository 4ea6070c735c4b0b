/*
 * Shows the signed-in user's estate list, with pull-to-refresh, a "load more" footer and styling
 * that depends on Constants.currentClient, then fills in trade records for those estates.
 * onCreateView inflates the layout once and initViews wires the views, showing any list cached
 * under "QList" straight away. onResume, refreshData and loadMore all end in requestEstates. Its
 * callback passes the response to onEstatesLoaded, which refills estateList and the cache and
 * calls loadTrades. loadTrades groups trade ids by city, requestTrades fetches each group, and
 * bindTradeItems attaches the results before the adapter is notified. estateList is created once
 * in initViews and later only cleared and refilled, so the adapter keeps working on that same list
 * object.
 */
package com.manager.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.util.Constants;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.fragment.BasicFragment;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import com.lib.entity.TradeFenRen;
import com.lib.entity.TradeItemEntity;
import cn.ixrelia.creprice.basic.entity.TradeResultEntity;
import com.lib.hardware.DialogHelper;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.user.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.activity.AddEstateActivity;
import com.manager.activity.EstateInfoActivity;
import com.manager.adapter.EstateListAdapter;
import com.manager.data.Data;
import com.manager.net.Network_Manager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickFragment extends BasicFragment {
    private LinearLayout parentLayout;
    private View rootView;
    private ListView listView;
    private LinearLayout noDataFjgjLayout;
    private TextView noDataText;
    private ImageView addImage;
    private TextView addTitleText;
    private ImageView addBigImage;
    private LinearLayout noDataLayout;
    private TextView allText;
    private LinearLayout allowLayout;
    private TextView hasEvaluateText;
    private TextView totalPriceTitleText;
    private TextView totalPriceText;
    private TextView loginText;
    private TextView allowAddText;
    private SwipeRefreshLayout refreshLayout;
    private EstateListAdapter adapter;
    private ArrayList<EstateInfo> estateList;
    /**
     * pageSize is the number of rows asked for in one request. loadMore grows it by
     * defaultPageSize, refreshData sets it back, and onResume leaves it as it is.
     */
    private int pageSize = 10, defaultPageSize = 10;
    /**
     * Both stay at 1 in this class, since they are only ever set to 1, so paging is done through
     * pageSize alone. pageNumber == 1 is what lets the total-count label be rewritten on every
     * response.
     */
    private int pageIndex = 1, pageNumber = 1;
    private View footerView = null;        // 加载更多footer
    private Button moreButton = null;      // 加载更多按钮
    private DialogHelper loadingHelper = new DialogHelper(getActivity());

    /**
     * rootView is kept across calls, so if the view is created again the same tree is returned and
     * initViews runs only the first time. activity is still set again on each call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_quick_m, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        LocalDataUtil.save(activity, "data2", android.R.attr.data);
        super.onStop();
    }

    /**
     * All of the setup is inside one try block. If any step throws, every step after it is skipped
     * and the exception is only printed, which can leave listeners, the footer or the adapter
     * unset.
     */
    public void initViews() {
        try {
            this.noDataText = (TextView) rootView.findViewById(R.id.tv_nodata_ld);
            this.noDataFjgjLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_fjgj);
            listView = (ListView) rootView.findViewById(R.id.lv_quick);
            allText = (TextView) rootView.findViewById(R.id.tv_all);
            allowLayout = (LinearLayout) rootView.findViewById(R.id.ll_allow);
            hasEvaluateText = (TextView) rootView.findViewById(R.id.tv_has_evaluate);
            hasEvaluateText.setVisibility(View.GONE);
            totalPriceTitleText = (TextView) rootView.findViewById(R.id.tv_total_price_title);
            totalPriceText = (TextView) rootView.findViewById(R.id.tv_total_price);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
            allowAddText = (TextView) rootView.findViewById(R.id.tv_allow_add);
            addImage = (ImageView) rootView.findViewById(R.id.iv_quick_add);
            addBigImage = (ImageView) rootView.findViewById(R.id.tv_quick_add_big);
            addTitleText = (TextView) rootView.findViewById(R.id.tv_quick_add_title);
            loginText = (TextView) rootView.findViewById(R.id.tv_login);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_center);

            // jinzheng gets its own colors and image, and it and fangjiaguanjia both hide the
            // remaining-slots text. Every other client keeps the layout defaults.
            if (Constants.currentClient == Constants.client.jinzheng) {
                addBigImage.setImageResource(R.drawable.addbig_p);
                addTitleText.setTextColor(getResources().getColor(R.color.basic));
                loginText.setTextColor(getResources().getColor(R.color.basic));
                allowAddText.setVisibility(View.GONE);
            } else if (Constants.currentClient == Constants.client.fangjiaguanjia) {
                allowAddText.setVisibility(View.GONE);
            }
            this.addImage.setOnClickListener(this);
            this.addBigImage.setOnClickListener(this);
            this.loginText.setOnClickListener(this);
            // The span starts at index 6 and ends before index 8, so only the characters at
            // indices 6 and 7 are colored. Any change to the text must keep these indices in line
            // with it.
            SpannableStringBuilder style = new SpannableStringBuilder("已有账号？点这里登录");
            ForegroundColorSpan tcch = new ForegroundColorSpan(getResources().getColor(R.color.orange));
            style.setSpan(Constants.currentClient == Constants.client.jinzheng
                    ? new ForegroundColorSpan(getResources().getColor(R.color.orange_jz)) : tcch, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginText.setText(style);

            //刷新
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.basic);
            // The spinner starts out on, so the user sees loading until data arrives. It is turned
            // off at once below if a cached list can be shown.
            refreshLayout.setRefreshing(true);

            if (Data.getInstance().getYpgcs() == 0) {
                hasEvaluateText.setText("还未评估过房产");
            } else {
                hasEvaluateText.setText("已评估" + Data.getInstance().getYpgcs() + "次");
            }

            // Negative remaining counts from Data are shown as 0.
            allowAddText.setText("还可添加" + (Data.getInstance().getHktjts() > 0 ? Data.getInstance().getHktjts() : 0) + "套");
            this.estateList = new ArrayList<EstateInfo>();
            ArrayList<EstateInfo> data = null;
            // ACache.cache can be null, and then nothing is read. The "QList" entry is written by
            // onEstatesLoaded, so this shows the last list that was loaded successfully before any
            // network reply comes in.
            if (ACache.cache != null) {
                data = (ArrayList<EstateInfo>) ACache.cache.getAsObject("QList");
            }
            if (!Util.isArrayListEmpty(data)) {
                this.estateList.addAll(data);
                refreshLayout.setRefreshing(false);
            }
            Drawable defaultdra = this.getResources().getDrawable(R.drawable.quick_p);
            // lvdi shows the total-count label and its own empty-state text and hides the
            // allowance row. The other clients do the reverse, and only jinzheng also changes the
            // image.
            if (Constants.currentClient == Constants.client.lvdi) {
                defaultdra = this.getResources().getDrawable(R.drawable.quick_ld_p);
                this.allText.setVisibility(View.VISIBLE);
                this.allowLayout.setVisibility(View.GONE);
                this.noDataText.setVisibility(View.VISIBLE);
                this.noDataFjgjLayout.setVisibility(View.GONE);
            } else if (Constants.currentClient == Constants.client.jinzheng) {
                defaultdra = this.getResources().getDrawable(R.drawable.quick_jz_p);
                this.allText.setVisibility(View.GONE);
                this.allowLayout.setVisibility(View.VISIBLE);
                this.noDataText.setVisibility(View.GONE);
                this.noDataFjgjLayout.setVisibility(View.VISIBLE);
            } else {
                this.allText.setVisibility(View.GONE);
                this.allowLayout.setVisibility(View.VISIBLE);
                this.noDataText.setVisibility(View.GONE);
                this.noDataFjgjLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is given this.estateList, the same list object that onEstatesLoaded and
            // bindTradeItems later change in place, each time followed by notifyDataSetChanged.
            this.adapter = new EstateListAdapter(activity, this.estateList, 0);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on an empty list or on the footer row are ignored, so get(position) stays in range.
                    if (QuickFragment.this.estateList == null || position >= QuickFragment.this.estateList.size())
                        return;
                    EstateInfo item = QuickFragment.this.estateList.get(position);
                    // An item with zpflag 1 opens the detail screen for a result. Any other value
                    // opens AddEstateActivity with "buchong" set to true, along with the estate
                    // and whatever community data can be built from its term.
                    if (item.getZpflag() == 1) {
                        Intent intent = new Intent(QuickFragment.this.activity, EstateInfoActivity.class);
                        intent.putExtra("estateInfo", item);
                        QuickFragment.this.startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(QuickFragment.this.activity, AddEstateActivity.class);
                        if (item.getTerm() != null) {
                            // With no usable hacode, the HaInfo is built only from the coordinates
                            // and a text address, and result is 2. Otherwise the code is passed
                            // on, below, with result 1.
                            if (Util.isZeroOrEmpty(item.getTerm().getHacode())) {
                                HaInfo ha = new HaInfo();
                                String gps = item.getTerm().getGps();
                                if (gps != null) {
                                    // The gps string must have exactly two comma-separated parts,
                                    // longitude first. For example "116.3,39.9" gives longitude
                                    // 116.3 and latitude 39.9, while a string with one part or
                                    // three parts leaves both coordinates unset.
                                    String[] splits = gps.split(",");
                                    if (splits.length == 2) {
                                        ha.setLongitude(Util.parseFloatSafe(splits[0]));
                                        ha.setLatitude(Util.parseFloatSafe(splits[1]));
                                    }
                                }
                                String address = item.getTerm().getLocation();
                                // When the location is zero or empty, the community name is used
                                // in its place, and that value becomes both the address and the
                                // name.
                                if (Util.isZeroOrEmpty(address)) {
                                    address = item.getTerm().getHaname();
                                }
                                ha.setAddress(address);
                                ha.setHaName(address);
                                ha.setCityCode(item.getTerm().getCity());
                                intent.putExtra("ha", ha);
                                intent.putExtra("suitname", item.getSuitname());
                                intent.putExtra("buchong", true);
                                intent.putExtra("suitcode", item.getSuitcode());
                                intent.putExtra("result", 2);
                                intent.putExtra("estateInfo", item);
                                intent.putExtra("ptype", item.getTerm().getProptype());
                                QuickFragment.this.startActivity(intent);
                            } else {
                                HaInfo ha = new HaInfo();
                                String gps = item.getTerm().getGps();
                                if (gps != null) {
                                    String[] splits = gps.split(",");
                                    if (splits.length == 2) {
                                        ha.setLongitude(Util.parseFloatSafe(splits[0]));
                                        ha.setLatitude(Util.parseFloatSafe(splits[1]));
                                    }
                                }
                                ha.setHaCode(item.getTerm().getHacode());
                                String addr = item.getTerm().getLocation();
                                // As in the branch above, the address falls back to the community
                                // name. Here, though, the name is always taken from haname.
                                ha.setAddress(Util.isZeroOrEmpty(addr) ? item.getTerm().getHaname() : addr);
                                ha.setHaName(item.getTerm().getHaname());
                                intent.putExtra("ha", ha);
                                ha.setCityCode(item.getTerm().getCity());
                                intent.putExtra("buchong", true);
                                intent.putExtra("suitname", item.getSuitname());
                                intent.putExtra("suitcode", item.getSuitcode());
                                intent.putExtra("estateInfo", item);
                                intent.putExtra("result", 1);
                                intent.putExtra("ptype", item.getTerm().getProptype());
                                QuickFragment.this.startActivity(intent);
                            }
                        } else {
                            // An item with no term at all gets an empty HaInfo and result 2, and
                            // no "ptype" extra is added.
                            intent.putExtra("ha", new HaInfo());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitname", item.getSuitname());
                            intent.putExtra("estateInfo", item);
                            intent.putExtra("suitcode", item.getSuitcode());
                            intent.putExtra("result", 2);
                            QuickFragment.this.startActivity(intent);
                        }
                    }
                }
            });

            // The footer is inflated fresh on each call, but it is only added when the list has no
            // footer yet, so the list never holds two of them.
            LayoutInflater inflater = LayoutInflater.from(activity);
            this.footerView = inflater.inflate(R.layout.loading_list_view_footer_m, null);
            if (listView.getFooterViewsCount() == 0) {
                this.listView.addFooterView(this.footerView);
            }
            this.moreButton = (Button) this.footerView
                    .findViewById(R.id.loading_list_footer_id_more_btn);
            // The listener is attached only if the button is found. The call to setVisibility a
            // few lines below assumes that it was.
            if (this.moreButton != null) {
                this.moreButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        QuickFragment.this.loadMore();
                    }
                });
            }
            parentLayout = (LinearLayout) rootView.findViewById(R.id.manager_default_fragment_parent);
            // The "more" button stays hidden until a load finishes and setFooterVisible(true)
            // decides that more rows exist.
            moreButton.setVisibility(View.INVISIBLE);
            this.listView.setAdapter(this.adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When offline, it shows a toast and stops the spinner without changing the paging state. When
     * online, it resets the paging to the first defaultPageSize rows and puts the footer back,
     * because setFooterVisible(false) removes it from the list, and then asks for the list again.
     */
    void refreshData() {
        if (!Util.isNetworkAvailable(this.activity)) {
            ToastUtil.show(R.string.no_active_network);
            refreshLayout.setRefreshing(false);
            return;
        }

        refreshLayout.setRefreshing(true);
        //清除刷新属性：包括页数、页码、footer复位
        pageSize = defaultPageSize;
        pageIndex = 1;
        pageNumber = 1;
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        if (Constants.currentClient == Constants.client.lvdi) {

        } else if (Constants.currentClient == Constants.client.fangjiaguanjia) {

        } else if (Constants.currentClient == Constants.client.jinzheng) {

        } else {

        }
        requestEstates();

    }

    /**
     * While a request is running, the spinner is on and the "more" button is hidden, so it can't
     * be tapped twice. The false case reverses both.
     */
    private void setLoadingState(boolean refreshing) {
        if (refreshing) {
            refreshLayout.setRefreshing(true);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            refreshLayout.setRefreshing(false);
            moreButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The next page comes from widening the window, not from moving it. With defaultPageSize 10,
     * the first tap raises pageSize from 10 to 20 and asks again from pageindex 1, and
     * onEstatesLoaded then replaces the whole list with those 20 rows.
     */
    private void loadMore() {
        try {
            if (!Util.isNetworkAvailable(this.activity)) {
                ToastUtil.show(R.string.no_active_network);
                refreshLayout.setRefreshing(false);
                return;
            }
            setLoadingState(true);
            //改变页码数量，自然向后走一页
            pageSize += defaultPageSize;
            requestEstates();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The footer is added back only if none is attached, so calling this with true several times
     * never stacks footers.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            this.footerView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding removes the footer from the list entirely, not just its visibility. Showing
            // it and refreshData add it back.
            this.footerView.setVisibility(View.GONE);
            this.listView.removeFooterView(footerView);
        }
    }

    /**
     * It ends the analytics page that onResume started under the same name, so the two calls stay
     * paired.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("管家主页");
    }

    public void onResume() {
        try {
            super.onResume();
            MobclickAgent.onPageStart("管家主页");
            // When offline, no request is sent. The list area is made visible only if cached or
            // earlier rows exist. The inner try keeps a failure here from reaching the outer
            // handler.
            if (!Util.isNetworkAvailable(this.activity)) {
                try {
                    if (estateList.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            UserManager userManager = UserManager.getInstance(activity);
            // A signed-in user has the login prompt hidden and the list loaded again from the
            // first page, using the current pageSize. So rows already shown through "load more"
            // are fetched again.
            if (userManager.isLoggedIn()) {
                loginText.setVisibility(View.INVISIBLE);
                if (Util.isNetworkAvailable(this.activity)) {
                    if (Constants.currentClient == Constants.client.lvdi) {

                    } else if (Constants.currentClient == Constants.client.fangjiaguanjia) {

                    } else if (Constants.currentClient == Constants.client.jinzheng) {

                    } else {

                    }
                    pageIndex = 1;
                    pageNumber = 1;
                    requestEstates();
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A signed-out user gets parentLayout shown and no request is made.
                parentLayout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * It needs a signed-in user, because buyuid comes from the current user. Signed out, it only
     * shows parentLayout.
     */
    private void requestEstates() {
        try {
            UserManager userManager = UserManager.getInstance(activity);
            if (!userManager.isLoggedIn()) {
                this.parentLayout.setVisibility(View.VISIBLE);
                return;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("apiKey", Util.getAppKey());
            // Every client except lvdi sends ptype "client".
            if (Constants.currentClient != Constants.client.lvdi) {
                requestParams.put("ptype", "client");
            }
            requestParams.put("mgtflag", 1);
            requestParams.put("pagesize", pageSize);
            requestParams.put("pageindex", pageIndex);
            // A random whole number from 0 to 9999 is added, which makes two otherwise equal
            // requests differ.
            requestParams.put("random", (int) (Math.random() * 10000));
            requestParams.put("buyuid", userManager.getUser().getUserId());
            Network.sendRequestParsed(requestParams, Network.RequestID.quick_evaluate, new Network.DataCallback() {
                @Override
                public void onData(Object data) {
                    // The callback treats its data as an EstateListInfo. A null result takes the
                    // no-data branch below.
                    EstateListInfo estateListInfo = (EstateListInfo) data;

                    if (estateListInfo != null) {
                        if (pageNumber == 1) {
                            allText.setText("共" + estateListInfo.getValid() + "套房产");
                        }
                        // getValid() is passed as the total available on the server.
                        // onEstatesLoaded compares it with the rows returned to decide whether the
                        // footer should stay.
                        onEstatesLoaded(estateListInfo, estateListInfo.getValid());
                        refreshLayout.setRefreshing(false);
                        // This is checked after onEstatesLoaded has refilled estateList, so
                        // parentLayout is shown only when nothing was loaded.
                        if (estateList.size() == 0) {
                            parentLayout.setVisibility(View.VISIBLE);
                        } else {
                            parentLayout.setVisibility(View.GONE);
                        }
                        // The total value is cut to a long before formatting, so 1234567.8 is
                        // shown as 1234567.
                        totalPriceText.setText("总市值：" + Util.formatAmountDouble((long) estateListInfo.getZsz()) + "元");
                    } else {
                        // With no response object, the footer is removed, the count label is
                        // cleared and the no-data view takes the place of the list.
                        setFooterVisible(false);
                        allText.setText("");
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        parentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while building or sending the request still stops the spinner, so it
            // doesn't keep spinning with nothing behind it.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Estates that have a sale or rent trade id are merged into one TradeFenRen per city code,
     * with the ids joined by commas. For example, A (city c1, sale s1), B (c1, sale s2, rent r1)
     * and C (c2, rent r2) give c1 with sale "s1,s2" and rent "r1", and c2 with rent "r2".
     */
    void loadTrades(ArrayList<EstateInfo> len) {
        ArrayList<TradeFenRen> enty = new ArrayList<>();
        for (int i = 0; i < len.size(); i++) {
            String saleTrade = len.get(i).getSaleTradeId();
            String rentTrade = len.get(i).getRentTradeId();
            if (!TextUtils.isEmpty(saleTrade) || !TextUtils.isEmpty(rentTrade)) {
                boolean isHas = false;
                for (int k = 0; k < enty.size(); k++) {
                    // The search stops at the first group with a matching city, so each city
                    // appears in enty only once.
                    if (len.get(i).getCitycode().equals(enty.get(k).getCityCode())) {
                        isHas = true;
                        if (Util.isNonEmptyValue(saleTrade)) {
                            if (Util.isBlankValue(enty.get(k).getSale_tradeID())) {
                                enty.get(k).setSale_tradeID("" + saleTrade);
                            } else {
                                enty.get(k).setSale_tradeID(enty.get(k).getSale_tradeID() + "," + saleTrade);
                            }
                        }
                        if (Util.isNonEmptyValue(rentTrade)) {
                            if (Util.isBlankValue(enty.get(k).getRent_tradeID())) {
                                enty.get(k).setRent_tradeID("" + rentTrade);
                            } else {
                                enty.get(k).setRent_tradeID(enty.get(k).getRent_tradeID() + "," + rentTrade);
                            }
                        }
                        break;
                    }
                }
                if (!isHas) {
                    TradeFenRen item = new TradeFenRen();
                    item.setCityCode(len.get(i).getCitycode());
                    if (Util.isNonEmptyValue(saleTrade)) {
                        item.setSale_tradeID("" + saleTrade);
                    }
                    if (Util.isNonEmptyValue(rentTrade)) {
                        item.setRent_tradeID("" + rentTrade);
                    }
                    enty.add(item);
                }

            }
        }
        // With no trade ids, the list is redrawn right away. Otherwise each trade request redraws
        // it when its reply arrives, since isNotify is passed as true.
        if (enty.size() == 0) {
            //无成交数据 直接刷新界面
            adapter.notifyDataSetChanged();
        } else {
            //有成交数据 等待回调刷新界面
            for (int i = 0; i < enty.size(); i++) {
                String cityTradeSale = enty.get(i).getSale_tradeID();
                String cityTradeRent = enty.get(i).getRent_tradeID();

                if (i == enty.size() - 1) {
                    if (Util.isNonEmptyValue(cityTradeSale)) {
                        requestTrades(enty.get(i).getCityCode(), cityTradeSale, "forsale", true);
                    }
                    if (Util.isNonEmptyValue(cityTradeRent)) {
                        requestTrades(enty.get(i).getCityCode(), cityTradeRent, "lease", true);
                    }
                } else {
                    if (Util.isNonEmptyValue(cityTradeSale)) {
                        requestTrades(enty.get(i).getCityCode(), cityTradeSale, "forsale", true);
                    }
                    if (Util.isNonEmptyValue(cityTradeRent)) {
                        requestTrades(enty.get(i).getCityCode(), cityTradeRent, "lease", true);
                    }
                }
            }
        }

    }


    /**
     * The request asks for up to 100 trade records for one city and one sale-or-lease type, using
     * the comma-joined ids. When isNotify is true, the adapter is notified on every reply, whether
     * it is null, empty or full. Items are bound only when the list is not empty.
     */
    void requestTrades(String citycode, String trade, String salestr, final boolean isNotify) {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("city", citycode);
        params.put("saleOrLease", salestr);
        params.put("tradeId", trade);
        params.put("pageSize", 100);

        Network_Manager.requestSimple(params, Network_Manager.RequestID.trade, new Network_Manager.SimpleCallback() {
            @Override
            public void onData(Object data) {
                TradeResultEntity entity = (TradeResultEntity) data;
                if (entity != null) {
                    List<TradeItemEntity> itemEntities = entity.getItems();
                    if (itemEntities != null && itemEntities.size() > 0) {
                        bindTradeItems(itemEntities);
                        if (isNotify) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (isNotify) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (isNotify) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Each trade item is matched to an estate by deal code and trade id. A sale match sets
     * sale_item and a rent match sets rent_item, and one estate can take both in the same pass.
     * The search stops at the first estate that matched, so each item is bound to at most one
     * estate.
     */
    void bindTradeItems(List<TradeItemEntity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            boolean isFind = false;
            for (int k = 0; k < estateList.size(); k++) {
                if (entityList.get(i).getDealCode().equals(estateList.get(k).getSaleDealCode())) {
                    if (entityList.get(i).getTradeId().equals(estateList.get(k).getSaleTradeId())) {
                        estateList.get(k).setSale_item(entityList.get(i));
                        isFind = true;
                    }
                }
                if (entityList.get(i).getDealCode().equals(estateList.get(k).getRentDealCode())) {
                    if (entityList.get(i).getTradeId().equals(estateList.get(k).getRentTradeId())) {
                        estateList.get(k).setRent_item(entityList.get(i));
                        isFind = true;
                    }
                }
                if (isFind) {
                    break;
                }
            }
        }

    }

    /**
     * The response rows are copied into a local list and then swapped into this.estateList with
     * clear and addAll, which keeps the adapter's list the same object. A valid count of 0 or less
     * takes the empty branch even if rows were returned.
     */
    private void onEstatesLoaded(Object result, int count) {
        try {
            EstateListInfo response = (EstateListInfo) result;
            ArrayList<EstateInfo> estateList = new ArrayList<EstateInfo>();
            if (response != null && response.getValid() > 0) {
                Data.getInstance().setYpgts(response.getYpgts());
                // The remaining allowance is suits minus count. For example, 5 and 7 give -2,
                // which the label below shows as 0.
                Data.getInstance().setHktjts(response.getSuits() - response.getCount());
                this.allowAddText.setText("还可添加" + (Data.getInstance().getHktjts() > 0 ? Data.getInstance().getHktjts() : 0) + "套");
                estateList.addAll(response.getEstateinfolist());

                // The footer stays only while fewer rows are loaded than exist. With count 25 and
                // 20 rows loaded it is shown, and with 25 loaded it is removed.
                if (estateList.size() < count) {
                    setFooterVisible(true);
                } else {
                    setFooterVisible(false);
                }
                this.estateList.clear();
                this.estateList.addAll(estateList);

                //绑定交易数据
                loadTrades(this.estateList);
                if (ACache.cache != null) {
                    ACache.cache.put("QList", estateList);
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                // An empty result also writes null over the "QList" cache, so the next initViews
                // won't show old rows.
                if (ACache.cache != null) {
                    ACache.cache.put("QList", (Serializable) null);
                }
                this.estateList.clear();
                this.adapter.notifyDataSetChanged();
                // After an empty result the allowance label is set to a fixed 5 and does not use
                // the value kept in Data.
                this.allowAddText.setText("还可添加5套");

                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                this.allText.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The base class handles the click first. The add buttons and the login text both need a
     * network connection, and they open AddEstateActivity with request code 100 and LoginActivity
     * with request code 101.
     */
    public void onClick(View v) {
        try {
            super.onClick(v);
            int vid = v.getId();
            if (vid == R.id.iv_quick_add || vid == R.id.tv_quick_add_big) {
                if (!Util.isNetworkAvailable(this.activity)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                Intent intent = new Intent(this.activity, AddEstateActivity.class);
                MobclickAgent.onEvent(activity, "tianjiafangchan");
                startActivityForResult(intent, 100);
            } else if (vid == R.id.tv_login) {
                if (!Util.isNetworkAvailable(this.activity)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                this.startActivityForResult(new Intent(this.activity, LoginActivity.class), 101);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
