/*
 * Shows one saved property: initPage reads an EstateInfo from the launching intent and makes sure
 * a clone of it sits in the shared HQ cache in Data, keyed by suit code. It then fills the title,
 * address, market-price and evaluated sale and rent blocks from these two copies. The network
 * callbacks in loadHaDetail, loadEvaluateLog and submitAction write their results into the local
 * estateInfo, the cached entry, or the management list in Data, and later clicks read those
 * places. onClick sends the user to the publish, edit, history, delete, asset-management and
 * evaluation screens. Evaluation screens use request code 100 and come back through
 * onActivityResult, which either finishes with result 2 or redraws the prices. Delete and manage
 * actions finish this activity with result 1 or 2 when the server accepts them.
 */
package com.manager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.parser.JsonParseCallback.ParseListener;
import com.ixlezo.util.Constants;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.entity.DetailHaEntity;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import com.lib.entity.HouseInfo;
import com.lib.parse.HousingInfoDetailParser;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.toolkit.StringToolkit;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.manager.R;
import com.manager.data.Data;
import com.manager.widget.MultpleBlockTextView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the property shown on screen in estateInfo and keeps most view references as fields. Click
 * handling goes through the base class's listener hook: views register this activity and onClick
 * switches on the view id.
 */
public class EstateInfoActivity extends BasicActivity {

    private TextView saleTab;
    private TextView leaseTab;

    private SwipeRefreshLayout saleRefresh;
    private SwipeRefreshLayout leaseRefresh;
    private ListView saleList;
    private ListView leaseList;
    private EstateAdapter saleAdapter;
    private EstateAdapter leaseAdapter;

    private ArrayList<EstateInfo> saleItems;
    private ArrayList<EstateInfo> leaseItems;
    private ArrayList<HistoryListInfo> historyItems;
    /**
     * Page counters for the history lists. salePage is sent as the page index in loadEvaluateLog,
     * and both counters go back to 1 on a pull-to-refresh of either list.
     */
    private int pageSize = 20;
    private int leasePage = 1;
    private int salePage = 1;

    private LayoutInflater inflater;

    private ImageView mapImage;
    private TextView noHistoryText;
    private TextView addressText;

    private MultpleBlockTextView detailBlock;
    private TextView addTimeText;
    private RelativeLayout historyLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout manageLayout;

    private ImageView saleOnlineIcon;      //发布房源
    private ImageView rentOnlineIcon;
    private ImageView saleViewingIcon;     //看房中
    private ImageView rentViewingIcon;
    private ImageView saleSignedIcon;      //已签约
    private ImageView rentSignedIcon;
    private ImageView saleDealtIcon;       //已成交
    private ImageView rentDealtIcon;
    private ImageView loanIcon;            //发放贷款
    private ImageView rentLoanIcon;
    private ImageView rentArrow;

    private View saleOnlineLine;
    private View rentOnlineLine;
    private View saleViewingBeforeLine;
    private View rentViewingBeforeLine;
    private View saleViewingAfterLine;
    private View rentViewingAfterLine;
    private View saleSignedBeforeLine;
    private View rentSignedBeforeLine;
    private View saleSignedAfterLine;
    private View rentSignedAfterLine;
    private View saleDealtBeforeLine;
    private View rentDealtBeforeLine;
    private View loanBeforeLine;
    private View rentLoanBeforeLine;
    private View loanAfterLine;
    private View rentLoanAfterLine;
    private ImageView saleArrow;
    private EstateInfo estateInfo;
    /**
     * Shared formats for the same-day evaluation check in onClick. The full pattern parses the
     * stored evaluation timestamps, and the day pattern compares only the calendar day.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private TextView saleOnlineText;
    private TextView rentOnlineText;
    private TextView saleViewingText;
    private TextView rentViewingText;
    private TextView saleSignedText;
    private TextView rentSignedText;
    private TextView saleDealtText;
    private TextView rentDealtText;
    private TextView loanText;
    private TextView rentLoanText;
    private View centerBottomView;
    private TextView titleText;
    private LinearLayout warningLayout;
    private TextView saleEvalTimeText;
    private TextView rentEvalTimeText;
    private TextView rentEvalValueText;
    private TextView saleEvalValueText;
    private LinearLayout saleTradeLayout;
    private LinearLayout rentTradeLayout;
    private TextView saleNoDataText;
    private TextView rentNoDataText;
    private TextView salePriceTimeText;
    private TextView salePriceText;
    private TextView rentPriceTimeText;
    private TextView rentPriceText;
    private TextView mortgageText;
    private TextView mgtCycleText;
    private LinearLayout evalLayout;
    private LinearLayout saleEvalLayout;
    private LinearLayout rentEvalLayout;
    private boolean autoRefresh = true;

    private int maxPrice = 500;
    private TextView reevalText; // 新评估
    private LinearLayout pushLayout;
    private TextView saleQueryText;
    private TextView rentQueryText;
    private LinearLayout deleteButtonLayout;

    private Button positiveButton;
    private Button negativeButton;
    private TextView editSaleText, editRentText;

    /**
     * Property type sent to the price-history screen. initPage replaces the default with the
     * term's proptype.
     */
    private int productType = 11;
    /**
     * Sent as the flag to the evaluation screen for a new evaluation. No shown code changes it, so
     * that screen gets 1, the same flag the sale-price paths send.
     */
    private int pageIndex = 1;
    private LinearLayout manageContainer;

    /**
     * Evaluated sale price in units of ten thousand, e.g. 1,500,000 becomes 150.0. It stays 0
     * until refreshPrices sees a non-zero sale price, and the manage click is refused while it is
     * 0 or less.
     */
    private float salePriceWan;

    String saleValueStr;
    private TextView saleHqTimeText;
    private TextView rentHqTimeText;

    String rentValueStr;
    private TextView saleHqValueText;
    private TextView rentHqValueText;
    private LinearLayout saleHqLayout;

    private LinearLayout rentHqLayout;
    private TextView saleHqNoDataText;
    private TextView rentHqNoDataText;
    private ImageView saleHqArrow;
    private ImageView rentHqArrow;

    private EditText loanYearsInput;
    private EditText loanPriceInput;
    private TextView dialogTipText;
    private HousingInfoDetailParser haParser;
    private TextView dialogTitleText;
    /**
     * Passed unchanged to the edit screen for the sale or rent listing.
     */
    HouseInfo saleHouseInfo, rentHouseInfo;
    /**
     * Sale price truncated to an int by refreshPrices. The manage dialog uses it for the
     * loan-amount hint and for the allowed range of the entered price.
     */
    private int houseValue;
    private String districtName;
    private String suitCode;

    /**
     * Set from the "hasChanged" extra returned with result 101. When true, the evaluation detail
     * screen gets the local estateInfo instead of the cached entry.
     */
    private boolean priceChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so whatever the base class does in its
        // onCreate already has this content view in place.
        setContentView(R.layout.activity_estate_info_m);
        super.onCreate(savedInstanceState);
        // All view binding and the first data loads happen here, once per creation.
        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("房产中间页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("房产中间页");
        MobclickAgent.onPause(this);
    }

    public void initPage() {
        // The whole setup runs in one try block. Any exception stops setup at that point, and
        // every view bound after it stays null. Examples are a missing "estateInfo" extra, a null
        // term, a badly formatted add time or a null mgtflag.
        try {
            estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");
            // Must run before any code below reads getHQList().get(suitcode). After it returns,
            // the cached entry exists and carries the current deal codes and listing items.
            syncHqCache();
            suitCode = estateInfo.getSuitcode();
            productType = estateInfo.getTerm().getProptype();
            titleText = (TextView) findViewById(R.id.tv_title);
            // A clone goes in only when no entry exists, so an entry already in the cache, with
            // any evaluation results stored on it earlier, is kept.
            if (Data.getInstance().getHQList() != null) {
                if (Data.getInstance().getHQList().get(estateInfo.getSuitcode()) == null) {
                    Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
                }
            }
            // 资产管理
            manageLayout = (RelativeLayout) findViewById(R.id.rl_manage);
            manageLayout.setOnClickListener(this);

            //交易状态图标
            saleOnlineIcon = (ImageView) findViewById(R.id.iv_yifabu);
            rentOnlineIcon = (ImageView) findViewById(R.id.iv_yifabu_r);
            saleViewingIcon = (ImageView) findViewById(R.id.iv_kanfangzhong);
            rentViewingIcon = (ImageView) findViewById(R.id.iv_kanfangzhong_r);
            saleSignedIcon = (ImageView) findViewById(R.id.iv_yiqianyue);
            rentSignedIcon = (ImageView) findViewById(R.id.iv_yiqianyue_r);
            saleDealtIcon = (ImageView) findViewById(R.id.iv_yichengjiao);
            rentDealtIcon = (ImageView) findViewById(R.id.iv_yichengjiao_r);

            saleOnlineLine = findViewById(R.id.v_yifabu);
            rentOnlineLine = findViewById(R.id.v_yifabu_r);
            saleViewingBeforeLine = findViewById(R.id.v_kanfangzhong_before);
            rentViewingBeforeLine = findViewById(R.id.v_kanfangzhong_before_r);
            saleViewingAfterLine = findViewById(R.id.v_kanfangzhong_after);
            rentViewingAfterLine = findViewById(R.id.v_kanfangzhong_after_r);
            saleSignedBeforeLine = findViewById(R.id.v_yiqianyue_before);
            rentSignedBeforeLine = findViewById(R.id.v_yiqianyue_before_r);
            saleSignedAfterLine = findViewById(R.id.v_yiqianyue_after);
            rentSignedAfterLine = findViewById(R.id.v_yiqianyue_after_r);
            saleDealtBeforeLine = findViewById(R.id.v_yichengjiao_before);
            rentDealtBeforeLine = findViewById(R.id.v_yichengjiao_before_r);

            evalLayout = (LinearLayout) findViewById(R.id.ll_pinggu);
            rentTradeLayout = (LinearLayout) findViewById(R.id.ll_trade_rent);
            rentPriceTimeText = (TextView) findViewById(R.id.tv_price_rent_time);
            rentPriceText = (TextView) findViewById(R.id.tv_price_rent);
            editRentText = (TextView) findViewById(R.id.tv_edit_rent);

            loanBeforeLine = findViewById(R.id.v_fafangdaikuan_before);
            rentLoanBeforeLine = findViewById(R.id.v_fafangdaikuan_before_r);
            loanAfterLine = findViewById(R.id.v_fafangdaikuan_after);
            rentLoanAfterLine = findViewById(R.id.v_fafangdaikuan_after_r);

            loanIcon = (ImageView) findViewById(R.id.iv_fafangdaikuan);
            rentLoanIcon = (ImageView) findViewById(R.id.iv_fafangdaikuan_r);
            rentArrow = (ImageView) findViewById(R.id.img_rent_right_arrow);
            saleArrow = (ImageView) findViewById(R.id.img_sale_right_arrow);
            mapImage = (ImageView) findViewById(R.id.iv_map);
            centerBottomView = findViewById(R.id.v_center_bottom);
            deleteButtonLayout = (LinearLayout) findViewById(R.id.ll_delete);
            saleEvalLayout = (LinearLayout) findViewById(R.id.ll_sale_pg);
            rentEvalLayout = (LinearLayout) findViewById(R.id.ll_rent_pg);
            saleHqLayout = (LinearLayout) findViewById(R.id.ll_sale_hq);  //行情
            rentHqLayout = (LinearLayout) findViewById(R.id.ll_rent_hq);
            pushLayout = (LinearLayout) findViewById(R.id.ll_push);

            mortgageText = (TextView) findViewById(R.id.tv_mortgage);       //抵押
            mgtCycleText = (TextView) findViewById(R.id.tv_mgtcycle); //贷款周期

            saleHqTimeText = (TextView) findViewById(R.id.tv_sale_time_hq);//出售
            rentHqTimeText = (TextView) findViewById(R.id.tv_rent_time_hq);
            saleHqValueText = (TextView) findViewById(R.id.tv_sale_value_hq);
            rentHqValueText = (TextView) findViewById(R.id.tv_rent_value_hq);

            saleNoDataText = (TextView) findViewById(R.id.tv_sale_pg_nodata);
            rentNoDataText = (TextView) findViewById(R.id.tv_rent_pg_nodata);
            rentEvalValueText = (TextView) findViewById(R.id.tv_rent_value_pg); //评估租金

            saleOnlineText = (TextView) findViewById(R.id.tv_yifabu); //文字交易流程
            rentOnlineText = (TextView) findViewById(R.id.tv_yifabu_r);
            saleViewingText = (TextView) findViewById(R.id.tv_kanfangzhong);
            rentViewingText = (TextView) findViewById(R.id.tv_kanfangzhong_r);
            saleSignedText = (TextView) findViewById(R.id.tv_yiqianyue);
            rentSignedText = (TextView) findViewById(R.id.tv_yiqianyue_r);
            saleDealtText = (TextView) findViewById(R.id.tv_yichengjiao);
            rentDealtText = (TextView) findViewById(R.id.tv_yichengjiao_r);
            loanText = (TextView) findViewById(R.id.tv_fafangdaikuan);
            rentLoanText = (TextView) findViewById(R.id.tv_fafangdaikuan_r);
            historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
            deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete); // 删除

            warningLayout = (LinearLayout) findViewById(R.id.ll_yujing);
            saleTradeLayout = (LinearLayout) findViewById(R.id.ll_trade_sale);
            salePriceTimeText = (TextView) findViewById(R.id.tv_price_sale_time);
            salePriceText = (TextView) findViewById(R.id.tv_price_sale);

            detailBlock = (MultpleBlockTextView) findViewById(R.id.detailText);
            // The block's style (backgrounds, colours, padding, margins) is set before setTexts,
            // so the description blocks are built with it.
            detailBlock.setBackgrounds(new int[]{R.drawable.selector_multple_bg});
            detailBlock.setTextColors(new int[]{R.color.default_text});
            detailBlock.setBlockPadding(8, 4);
            detailBlock.setBlockMargin(2, 3);
            detailBlock.setTexts(StringToolkit.buildEstateDescription(this, estateInfo));

            addTimeText = (TextView) findViewById(R.id.tv_addtime);
            saleHqArrow = (ImageView) findViewById(R.id.iv_sale_hq);
            rentHqArrow = (ImageView) findViewById(R.id.iv_rent_hq);

            rentArrow.setOnClickListener(this);
            saleArrow.setOnClickListener(this);
            editRentText.setOnClickListener(this);
            pushLayout.setOnClickListener(this);
            deleteButtonLayout.setOnClickListener(this);
            mapImage.setOnClickListener(this);
            rentEvalValueText.setOnClickListener(this);
            warningLayout.setOnClickListener(this);
            historyLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            saleNoDataText.setOnClickListener(this);
            rentNoDataText.setOnClickListener(this);
            // 加入时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The add time is stored as a full timestamp and shown as the day alone. A value that
            // does not match the pattern throws ParseException, which is caught by the outer catch
            // and ends setup.
            if (Util.isNotEmpty(estateInfo.getAddtime())) {
                Date date = format.parse(estateInfo.getAddtime());
                addTimeText.setText("" + dayFormat.format(date));
            }

            haParser = new HousingInfoDetailParser();

            // Title order: the suit name if present. Otherwise, with an estate code, the estate
            // name; without one, the term location, then the estate name. The map icon also
            // depends on whether an estate code exists and on which client is configured.
            if (hasHaCode()) {
                if (!Util.isEmpty(estateInfo.getSuitname())) {
                    titleText.setText(estateInfo.getSuitname());
                } else {
                    titleText.setText(estateInfo.getTerm().getHaname());
                }

                if (Constants.currentClient == Constants.client.lvdi) {
                    mapImage.setImageResource(R.drawable.ol_ha_ld);
                } else if (Constants.currentClient == Constants.client.jinzheng) {
                    mapImage.setImageResource(R.drawable.ol_ha_jz);
                } else {
                    mapImage.setImageResource(R.drawable.ol_ha_fjgj);
                }
            } else {
                if (!Util.isEmpty(estateInfo.getSuitname())) {
                    titleText.setText(estateInfo.getSuitname());
                } else {
                    String address = estateInfo.getTerm().getLocation();

                    if (Util.isEmpty(address)) {
                        address = estateInfo.getTerm().getHaname();
                    }

                    titleText.setText(address);
                }

                if (Constants.currentClient == Constants.client.jinzheng) {
                    mapImage.setImageResource(R.drawable.ol_cur_jz);
                } else {
                    mapImage.setImageResource(R.drawable.ol_cur);
                }
            }

            addressText = (TextView) findViewById(R.id.tv_address);

            // 按城市和区县代码查找区县名称
            for (int i = 0; i < Util.cityList.size(); i++) {
                for (int j = 0; j < Util.cityList.get(i).getCitys().size(); j++) {
                    if (!Util.cityList.get(i).getCitys().get(j).getCityCode().equalsIgnoreCase(estateInfo.getTerm().getCity())) {
                        continue;
                    }

                    for (int k = 0; k < Util.cityList.get(i).getCitys().get(j).getDists().size(); k++) {
                        String distCode = Util.cityList.get(i).getCitys().get(j).getDists().get(k).getDistCode();

                        // Districts with an empty code are skipped, so an empty district code on
                        // the property never matches one of them.
                        if (!Util.isNotEmpty(distCode)) {
                            continue;
                        }

                        String dcode = estateInfo.getTerm().getDist_code();

                        if (Util.isEmpty(dcode)) {
                            dcode = estateInfo.getDistcode();
                        }

                        if (distCode.equalsIgnoreCase(dcode)) {
                            districtName = Util.cityList.get(i).getCitys().get(j).getDists().get(k).getDistName();
                            break;
                        }
                    }
                }
            }

            // The address is "district estate-name" when a district was found, else the estate
            // name alone.
            String address = "";

            if (Util.isNotEmpty(districtName)) {
                address = districtName + " " + estateInfo.getTerm().getHaname();
            } else {
                address = estateInfo.getTerm().getHaname();
            }

            String location = estateInfo.getTerm().getLocation();

            // When the composed address is empty, the term location is used. If that is empty too,
            // the cached entry's location is used, and the title text is the last fallback.
            if (Util.isNotEmpty(address)) {
                addressText.setText(address);
            } else if (Util.isEmpty(location)) {
                String cachedLocation = Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getTerm().getLocation();

                if (Util.isEmpty(cachedLocation)) {
                    addressText.setText(titleText.getText());
                } else {
                    addressText.setText(cachedLocation);
                }
            } else {
                addressText.setText(location);
            }

            saleEvalTimeText = (TextView) findViewById(R.id.tv_sale_time_pg);
            rentEvalTimeText = (TextView) findViewById(R.id.tv_rent_time_pg);
            saleEvalTimeText.setOnClickListener(this);

            rentEvalTimeText.setOnClickListener(this);

            saleEvalValueText = (TextView) findViewById(R.id.tv_sale_value_pg);
            saleEvalValueText.setOnClickListener(this);

            saleHqNoDataText = (TextView) findViewById(R.id.tv_sale_pg_nodata_hq);
            rentHqNoDataText = (TextView) findViewById(R.id.tv_rent_pg_nodata_hq);

            manageContainer = (LinearLayout) findViewById(R.id.ll_manage);

            saleQueryText = (TextView) findViewById(R.id.tv_sale_value_pg_cx);
            rentQueryText = (TextView) findViewById(R.id.tv_rent_value_pg_cx);

            saleQueryText.setOnClickListener(this);
            rentQueryText.setOnClickListener(this);

            // GPS is stored as "longitude,latitude". Only a split into exactly two parts is
            // accepted; anything else leaves both values empty. When the property has no GPS, the
            // cached entry's GPS is tried.
            String longitude = "", latitude = "";
            String gps = estateInfo.getTerm().getGps();

            if (!Util.isEmpty(gps)) {
                String values[] = gps.split(",");
                if (values != null && values.length == 2) {
                    longitude = values[0];
                    latitude = values[1];
                }
            } else {
                gps = Data.getInstance().getHQList().get(
                        estateInfo.getSuitcode()).getGps();

                if (!Util.isEmpty(gps)) {
                    String values[] = gps.split(",");
                    if (values != null && values.length == 2) {
                        longitude = values[0];
                        latitude = values[1];
                    }
                }
            }

            // For the lvdi client, a user without the isHqzx permission sees both market-price
            // blocks replaced by a "no permission" text, and no estate detail request is made.
            if (Constants.currentClient == Constants.client.lvdi
                    && !UserManager.getInstance(this).getCurrentUser().isHqzx()) {
                saleHqLayout.setVisibility(View.INVISIBLE);
                saleHqNoDataText.setVisibility(View.VISIBLE);
                saleHqNoDataText.setText("没有权限");

                rentHqLayout.setVisibility(View.INVISIBLE);
                rentHqNoDataText.setVisibility(View.VISIBLE);
                rentHqNoDataText.setText("没有权限");
            } else {
                // Estate details are fetched only when the property has an estate code, the cache
                // has no GPS for it yet, and a network is available. loadHaDetail then stores GPS
                // and address on the cached entry, so later openings skip this request.
                if (hasHaCode()
                        && Util.isEmpty(Data.getInstance().getHQList()
                        .get(estateInfo.getSuitcode()).getGps())) {
                    HaInfo haInfo = new HaInfo();
                    haInfo.setCityCode(estateInfo.getTerm().getCity());
                    haInfo.setHaCode(estateInfo.getTerm().getHacode());

                    if (Util.isNetworkAvailable(this)) {
                        loadHaDetail(haInfo);
                    }
                }

                saveLocationGps(estateInfo.getTerm().getHacode(), 1, longitude, latitude);
            }

            // For the lvdi client, the whole evaluation section is hidden only when the user has
            // neither the sale (isCsgj) nor the rent (isZjpg) evaluation permission.
            if (Constants.currentClient == Constants.client.lvdi
                    && !UserManager.getInstance(this).getCurrentUser().isCsgj()
                    && !UserManager.getInstance(this).getCurrentUser().isZjpg()) {
                evalLayout.setVisibility(View.GONE);
            }

            // mgtflag "1" means the property is already under management, so the entry point for
            // adding it is hidden. The warning layout is hidden in both branches.
            if (estateInfo.getMgtflag().equals("1")) {
                manageContainer.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
            } else {
                warningLayout.setVisibility(View.GONE);
                manageContainer.setVisibility(View.VISIBLE);
            }

            reevalText = (TextView) findViewById(R.id.tv_xinpinggu);
            reevalText.setOnClickListener(this);

            noHistoryText = (TextView) findViewById(R.id.tv_no_history);

            saleRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_sale);
            saleRefresh.setColorSchemeResources(android.R.color.holo_blue_light, R.color.background,
                    android.R.color.holo_blue_light, R.color.background);
            saleRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline, the refresh spinner is stopped at once; otherwise both page
                    // counters are reset to the first page.
                    if (!Util.isNetworkAvailable(EstateInfoActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        saleRefresh.setRefreshing(false);
                        return;
                    }
                    saleRefresh.setRefreshing(true);
                    salePage = 1;
                    leasePage = 1;
                }
            });
            leaseRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_lease);
            leaseRefresh.setColorSchemeResources(android.R.color.holo_blue_light, R.color.background,
                    android.R.color.holo_blue_light, R.color.background);
            leaseRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!Util.isNetworkAvailable(EstateInfoActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        leaseRefresh.setRefreshing(false);
                        return;
                    }
                    leaseRefresh.setRefreshing(true);
                    salePage = 1;
                    leasePage = 1;
                }
            });
            inflater = LayoutInflater.from(this);
            saleTab = (TextView) findViewById(R.id.tv_sale);
            leaseTab = (TextView) findViewById(R.id.tv_lease);

            saleList = (ListView) findViewById(R.id.lv_sale);
            leaseList = (ListView) findViewById(R.id.lv_lease);

            saleTab.setOnClickListener(this);
            leaseTab.setOnClickListener(this);

            historyItems = new ArrayList<HistoryListInfo>();
            saleItems = new ArrayList<EstateInfo>();
            leaseItems = new ArrayList<EstateInfo>();

            // The cached sale and lease lists for this suit code are copied with addAll. The
            // adapters therefore own separate lists, and changing them leaves the lists in Data
            // untouched.
            ArrayList<EstateInfo> si = Data.getInstance().getHSaleList().get(suitCode);

            if (si != null) {
                saleItems.addAll(si);
            }

            saleAdapter = new EstateAdapter(saleItems);
            saleList.setAdapter(saleAdapter);

            si = Data.getInstance().getHLeaseList().get(suitCode);

            if (si != null) {
                leaseItems.addAll(si);
            }

            leaseAdapter = new EstateAdapter(leaseItems);
            leaseList.setAdapter(leaseAdapter);

            // Fills the evaluated sale and rent blocks from estateInfo. This must come after all
            // those views are bound above.
            refreshPrices(false);

            // Only one request starts here. When a sale price exists, its callback chains the rent
            // request itself. When only a rent price exists, the rent log is loaded directly.
            if (!Util.isEmpty(estateInfo.getSaleprice())) {
                loadEvaluateLog(1);
            } else if (!Util.isEmpty(estateInfo.getRentprice())) {
                loadEvaluateLog(2);
            }

            editSaleText = (TextView) findViewById(R.id.tv_edit_sale);

            editSaleText.setOnClickListener(this);

            // lvdi hides the market arrows and registers no click on the market blocks, so tapping
            // them does nothing. The other clients open price history, and jinzheng also uses its
            // own colour for the evaluated values.
            if (Constants.currentClient == Constants.client.lvdi) {
                saleHqArrow.setVisibility(View.GONE);
                rentHqArrow.setVisibility(View.GONE);
            } else if (Constants.currentClient == Constants.client.jinzheng) {
                rentHqLayout.setOnClickListener(this);
                saleHqLayout.setOnClickListener(this);

                saleEvalValueText.setTextColor(getResources().getColor(R.color.orange_jz));
                rentEvalValueText.setTextColor(getResources().getColor(R.color.orange_jz));
            } else {
                rentHqLayout.setOnClickListener(this);
                saleHqLayout.setOnClickListener(this);
            }

            if (Util.isNotEmpty(estateInfo.getZxsalename())) {
                saleHqTimeText.setText(estateInfo.getZxsalename());
            }

            // A missing market sale price or the exact string "0.0" leaves the view's default
            // text. Otherwise the formatted price is also kept in a static Util field for other
            // screens.
            if (estateInfo.getZxsaleprice() != null
                    && !("0.0").equals(estateInfo.getZxsaleprice())) {
                saleHqValueText.setText(
                        Util.formatPrice(estateInfo.getZxsaleprice()) + " 元/m\u00B2");

                Util.saleHqPrice = Util.formatPrice(estateInfo.getZxsaleprice()) + " 元/m\u00B2";
            }

            if (Util.isNotEmpty(estateInfo.getZxrentname())) {
                rentHqTimeText.setText(estateInfo.getZxrentname());
            }

            if (estateInfo.getZxrentprice() != null
                    && !("0.0").equals(estateInfo.getZxrentprice())) {
                // The market rent is shown with one decimal, e.g. "35.27" becomes "35.3", and the
                // same text goes into the static Util field.
                rentHqValueText.setText(
                        String.format("%.1f", Util.parseFloat(estateInfo.getZxrentprice())) + " 元/月/m\u00B2");

                Util.rentHqPrice = String.format("%.1f", Util.parseFloat(estateInfo.getZxrentprice())) + " 元/月/m\u00B2";
            }

            estateInfo.getSaleDealCode();
            estateInfo.getRentDealCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches estate details to fill in a missing address and GPS. The estate code and version 2
     * are sent as query parameters. The host is chosen by city code, and the parameters are signed
     * by RequestSigner before the GET. Nothing is reported when the request fails.
     */
    public void loadHaDetail(final HaInfo info) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is 90 seconds, given in milliseconds.
            client.setTimeout(90 * 1000);

            RequestParams params = new RequestParams();
            params.put("id", info.getHaCode());
            params.put("ver", "2");
            String url = "http://" + info.getCityCode()
                    + ".house-data.example/webservice/fythadetail.html";

            RequestSigner.sign(url, params);

            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] binaryData) {
                    String result = new String(binaryData);
                    haParser.startParser(result,
                            new ParseListener<DetailHaEntity>() {
                                @Override
                                public void onParsed(
                                        ArrayList<DetailHaEntity> items) {
                                    try {
                                        // Only the first parsed entry is used; an empty or null
                                        // result changes nothing.
                                        if (items != null && items.size() > 0) {
                                            DetailHaEntity ha = items.get(0);
                                            String gps = ha.getmLocation();
                                            String address = ha.getmDistrict() + " " + estateInfo.getTerm().getHaname();

                                            // The address view is overwritten only when it is
                                            // still empty and the property has an estate code, so
                                            // an address shown by initPage is kept. The composed
                                            // address is also stored on the cached entry's term.
                                            if (hasHaCode()
                                                    && Util.isEmpty(addressText.getText().toString())) {
                                                if (Util.isEmpty(address)) {
                                                    addressText.setText(titleText.getText());
                                                } else {
                                                    addressText.setText(address);
                                                    Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getTerm()
                                                            .setLocation(address);
                                                }
                                            }

                                            // GPS is written to both the cached entry and its
                                            // term, which are the two places initPage and the
                                            // market check read. A value without exactly one comma
                                            // is passed on as empty coordinates.
                                            if (!Util.isEmpty(gps)) {
                                                Data.getInstance().getHQList().get(estateInfo.getSuitcode()).setGps(
                                                        gps);
                                                Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getTerm().setGps(gps);

                                                String values[] = gps.split(",");
                                                if (values != null && values.length == 2) {
                                                    String longitude = values[0];
                                                    String latitude = values[1];

                                                    saveLocationGps(estateInfo.getTerm().getHacode(), 1, longitude, latitude);
                                                } else {
                                                    saveLocationGps(estateInfo.getTerm().getHacode(), 1, "", "");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] binaryData, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the evaluated sale and rent blocks from estateInfo; the argument is not read. Each
     * side needs an evaluation time to show a value: without one, the no-data text is shown. Only
     * ParseException is caught here, so other exceptions reach the caller.
     */
    void refreshPrices(boolean forceLoad) {
        try {
            String estateName = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (!Util.isEmpty(estateInfo.getSaletime())) {
                Date date = format.parse(estateInfo.getSaletime());
                String tag = "";
                // "最新" (latest) is added to the label when the property has a sale or rent deal
                // code. Both blocks use the same check.
                if (Util.isNotEmpty(estateInfo.getSaleDealCode()) || Util.isNotEmpty(estateInfo.getRentDealCode())) {
                    tag = "最新";
                }

                saleEvalTimeText.setText(dayFormat.format(date) + tag + "评估售价");

                // A sale price of 0 shows the no-data text and leaves salePriceWan and houseValue
                // at their old values. Example: "1234567" gives salePriceWan 123.4567 and
                // houseValue 1234567, shown through Util.formatNumber with the yuan suffix.
                float price = Util.parseFloat(estateInfo.getSaleprice());
                // A zero sale price shows the no-data text; the rent block below still runs.
                if (price == 0) {
                    saleEvalLayout.setVisibility(View.INVISIBLE);
                    saleNoDataText.setVisibility(View.VISIBLE);
                } else {
                    salePriceWan = price / 10000.0f;
                    houseValue = (int) price;
                    estateName = Util.formatNumber(price) + "元";
                    saleEvalValueText.setText(estateName);
                    saleEvalLayout.setVisibility(View.VISIBLE);
                    saleNoDataText.setVisibility(View.INVISIBLE);
                }
            } else {
                saleNoDataText.setVisibility(View.VISIBLE);
                saleEvalLayout.setVisibility(View.INVISIBLE);
            }
            if (!Util.isEmpty(estateInfo.getRenttime())) {
                Date date = format.parse(estateInfo.getRenttime());
                String tag = "";
                if (Util.isNotEmpty(estateInfo.getSaleDealCode()) || Util.isNotEmpty(estateInfo.getRentDealCode())) {
                    tag = "最新";
                }

                rentEvalTimeText.setText(dayFormat.format(date) + tag + "评估租金");

                // The rent is checked with an integer parse, and the text is built with
                // formatPrice plus the rent unit string.
                if (Util.parseInt(estateInfo.getRentprice()) == 0) {
                    rentEvalLayout.setVisibility(View.INVISIBLE);
                    rentNoDataText.setVisibility(View.VISIBLE);
                } else {
                    estateName = Util.formatPrice(estateInfo.getRentprice()) + getString(R.string.unitLeasePrice);
                    rentEvalValueText.setText(estateName);

                    rentNoDataText.setVisibility(View.INVISIBLE);
                    rentEvalLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rentNoDataText.setVisibility(View.VISIBLE);
                rentEvalLayout.setVisibility(View.INVISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评估记录
     *
     * @param flag 1：售价，2：租金
     */
    private void loadEvaluateLog(final int flag) {
        // Asks for the latest evaluation record of one side: reportid is the sale report id for
        // flag 1 and the rent report id otherwise. The page index comes from salePage for both
        // sides. The random parameter is an int in the range 0 to 999999.
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getApiKey());
            params.put("buyuid", UserManager.getInstance(this).getCurrentUser().getUserId());
            params.put("matchrand", "MATCH_RAND_PLACEHOLDER");
            params.put("flag", flag);

            if (flag == 1) {
                params.put("reportid", estateInfo.getSaleid());
            } else {
                params.put("reportid", estateInfo.getRentid());
            }

            params.put("ptype", "client");
            params.put("usertype", "fjgj");
            params.put("reportstatus", "2");
            params.put("pageindex", salePage);
            params.put("suitcode", suitCode);
            params.put("random", (int) (Math.random() * 1000000));

            Network.sendRequestParsed(params, Network.RequestID.getevaluatinglog, new Network.DataCallback() {
                @Override
                public void onData(Object object) {
                    try {
                        // The local name estateInfo shadows the field, which is why the field is
                        // reached through EstateInfoActivity.this. Only the first history entry is
                        // read, and only a non-empty evaluate_result is copied.
                        HistoryListInfo h = (HistoryListInfo) object;
                        if (h != null && h.getHistorylist() != null && h.getHistorylist().size() > 0) {
                            EstateInfo estateInfo = h.getHistorylist().get(0);
                            if (estateInfo != null && !Util.isEmpty(estateInfo.getEvaluate_result())) {
                                if (flag == 1) {
                                    // The result and its assess date go to both the activity's
                                    // copy and the cached entry. The detail click checks the
                                    // cache, so without the cache write it would keep showing
                                    // "preparing data".
                                    EstateInfoActivity.this.estateInfo.setEvaluate_sale_result(estateInfo.getEvaluate_result());
                                    EstateInfoActivity.this.estateInfo.setEvaluate_sale_result_time(estateInfo.getAssessdate());

                                    Data.getInstance().getHQList().get(EstateInfoActivity.this.estateInfo.getSuitcode()).setEvaluate_sale_result(estateInfo.getEvaluate_result());
                                    Data.getInstance().getHQList().get(EstateInfoActivity.this.estateInfo.getSuitcode()).setEvaluate_sale_result_time(estateInfo.getAssessdate());
                                } else {
                                    EstateInfoActivity.this.estateInfo.setEvaluate_rent_result(estateInfo.getEvaluate_result());
                                    EstateInfoActivity.this.estateInfo.setEvaluate_rent_result_time(estateInfo.getAssessdate());

                                    Data.getInstance().getHQList().get(EstateInfoActivity.this.estateInfo.getSuitcode()).setEvaluate_rent_result(estateInfo.getEvaluate_result());
                                    Data.getInstance().getHQList().get(EstateInfoActivity.this.estateInfo.getSuitcode()).setEvaluate_rent_result_time(estateInfo.getAssessdate());
                                }
                            }
                        }

                        // 评估的时候先加载售价，然后租金
                        if (flag == 1 && !Util.isEmpty(EstateInfoActivity.this.estateInfo.getRentprice())) {
                            loadEvaluateLog(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the property's term carries a non-empty estate code. A null term throws, which the
     * callers' try blocks catch.
     */
    boolean hasHaCode() {
        return !Util.isEmpty(estateInfo.getTerm().getHacode());
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button has the listener attached. It
     * checks the network, shows a cancelable spinner, and calls submitAction with type 0. The
     * spinner is dismissed by the request callback.
     */
    protected void showDeleteConfirm() {
        try {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (!Util.isNetworkAvailable(EstateInfoActivity.this)) {
                                ToastUtil.show(R.string.no_active_network);
                                return;
                            }

                            ProgressDialog progressDialog = new ProgressDialog(EstateInfoActivity.this);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setTitle("请稍候");
                            progressDialog.setMessage("正在删除");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(true);
                            progressDialog.show();

                            submitAction(progressDialog, 0, 0, 0);

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(EstateInfoActivity.this);
            builder.setTitle("删除");
            builder.setMessage("删除后不可恢复，确定要删除此房产信息吗？")
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 0 marks the property deleted, type 1 adds it to asset management, and type 2 posts a
     * loan application with loanPrice and loanYears. An empty user id or suit code returns before
     * any request is sent.
     */
    protected void submitAction(final ProgressDialog progressDialog, final int type, final double loanPrice, final int loanYears) {
        try {
            String userId = UserManager.getInstance(this).getCurrentUser().getUserId();
            final String suitcode = estateInfo.getSuitcode();

            if (Util.isEmpty(userId) || Util.isEmpty(suitcode)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getApiKey());
            params.put("suitcode", suitcode);

            if (type == 2) {
                params.put("uid", userId);
                params.put("loanprice", loanPrice);
                params.put("loanyears", loanYears);

                Network.sendRequestParsed(params, Network.RequestID.addapplylog, new Network.DataCallback() {
                    @Override
                    public void onData(Object object) {
                        ResultInfo info = (ResultInfo) object;

                        // The application counts as accepted when the response parses and has a
                        // non-null status. Any server message is shown, and then the screen closes
                        // without setting a result.
                        if (info == null || info.getStatus() == null) {
                            ToastUtil.show("添加失败");
                            progressDialog.dismiss();
                        } else {
                            if (!Util.isEmpty(info.getDataInfo())) {
                                ToastUtil.show(info.getDataInfo());
                            }

                            progressDialog.dismiss();
                            finish();
                        }
                    }
                });
            } else {
                params.put("updateuid", userId);
                params.put("ptype", "client");
                params.put("usertype", "fjgj");

                if (type == 0) {
                    params.put("delflag", 1);
                } else if (type == 1) {
                    params.put("mgtflag", 1);
                    params.put("mgtuid", userId);
                }

                Network.sendRequestParsed(params, Network.RequestID.updatesuit, new Network.DataCallback() {
                    @Override
                    public void onData(Object object) {
                        String result = (String) object;
                        boolean bOk = false;

                        if (result != null) {
                            // The update reply is "code|text". It is a success only when the
                            // trimmed reply splits into exactly two parts and the code is "1".
                            // Example: "1|ok" succeeds, while "1|a|b" and "0|ok" fail.
                            String items[] = result.trim().split("\\|");

                            if (items != null && items.length == 2) {
                                if ("1".equalsIgnoreCase(items[0])) {
                                    bOk = true;
                                }
                            }
                        }

                        if (bOk) {
                            // On success, a delete removes the property from the management list
                            // in Data and returns result 1. An add stores the flag, the cycle and
                            // the mortgage as strings, e.g. 12 and 150.0 become "12" and "150.0".
                            // It then inserts the property into that list and returns result 2.
                            if (type == 0) {
                                removeItemBySuitcode(Data.getInstance().getMList(), estateInfo.getSuitcode());
                                setResult(1);
                            } else if (type == 1) {
                                estateInfo.setMgtflag("1");
                                estateInfo.setMgtcycle(loanYears + "");
                                estateInfo.setMortgage(loanPrice + "");

                                insertHistoryItem(Data.getInstance().getMList(), estateInfo);
                                setResult(2);

                                ToastUtil.show("已成功加入资产管理");
                            }

                            finish();
                        } else {
                            if (Constants.currentClient == Constants.client.lvdi) {
                                ToastUtil.show("申请审批失败");
                            } else {
                                ToastUtil.show("加入资产管理失败，请重新尝试。");
                            }
                        }

                        // The spinner is dismissed after either outcome. On failure the screen
                        // stays open so the user can retry.
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts newItem in front of the first element whose buytime is earlier, which keeps a list
     * sorted newest first. Example: times T3, T1 and a new T2 give T3, T2, T1. Nothing is inserted
     * into an empty list or when no element is older. A bad time string stops the scan.
     */
    void insertHistoryItem(ArrayList<EstateInfo> items, EstateInfo newItem) {
        try {
            if (Util.isListEmpty(items)) {
                return;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date addDate = format.parse(newItem.getBuytime());

            for (int i = 0; i < items.size(); i++) {
                Date date = format.parse(items.get(i).getBuytime());

                if (addDate.getTime() > date.getTime()) {
                    items.add(i, newItem);
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void saveLocationGps(String hacode, int flag, String longitude, String latitude) {
    }

    private boolean canLeave() {
        return true;
    }

    /**
     * Collects the loan period and amount for the lvdi client. Its inputs and buttons are stored
     * in activity fields, which the positive listener in showManageDialog reads.
     */
    class ManageDialog extends Dialog {
        public ManageDialog(Context context) {
            super(context);

            if (Constants.currentClient == Constants.client.lvdi) {
                setTitle("审批要素");
            } else {
                setTitle("管理要素");
            }

            initDialog();
        }

        private void initDialog() {
            try {
                // The layout is inflated with no parent, and its views are bound before any
                // listener setter is called. If this fails, the button fields keep whatever they
                // held before.
                View view = inflater.inflate(R.layout.dialog_manage_m, null);
                dialogTitleText = (TextView) view.findViewById(R.id.tv_dialog_title);
                dialogTipText = (TextView) view.findViewById(R.id.tv_dialog_tip);
                loanYearsInput = (EditText) view.findViewById(R.id.et_loan_years);
                loanPriceInput = (EditText) view.findViewById(R.id.et_loan_price);
                positiveButton = (Button) view.findViewById(R.id.btn_positive);
                negativeButton = (Button) view.findViewById(R.id.btn_negative);
                if (Constants.currentClient == Constants.client.lvdi) {
                    EstateInfoActivity.this.dialogTitleText.setText("申请审批");
                    EstateInfoActivity.this.dialogTipText.setText("请填写申请贷款金额和贷款周期，贷款周期为1~36个月");
                    EstateInfoActivity.this.loanYearsInput.setHint("贷款周期");
                    EstateInfoActivity.this.loanPriceInput.setHint("贷款金额");
                }

                // The hint shows the evaluated house value, replacing the lvdi hint text set just
                // above.
                if (houseValue > 0) {
                    loanPriceInput.setHint(Util.formatNumber(houseValue));
                }

                // super is called directly because the overrides below ignore every setContentView
                // call. The view installed here therefore cannot be replaced later.
                super.setContentView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {
        }

        @Override
        public void setContentView(View view) {
        }

        @Override
        public void setContentView(int layoutId) {
        }

        /**
         * Only valid after initDialog has bound positiveButton. The constructor does that, so call
         * this on a constructed dialog.
         */
        public void setOnPositiveListener(View.OnClickListener listener) {
            positiveButton.setOnClickListener(listener);
        }

        public void setOnNegativeListener(View.OnClickListener listener) {
            negativeButton.setOnClickListener(listener);
        }
    }

    /**
     * Removes only the first element with a matching suit code. An empty list or no match leaves
     * the list unchanged. A null code throws, and the catch handles it.
     */
    void removeItemBySuitcode(ArrayList<EstateInfo> items, String code) {
        try {
            if (Util.isListEmpty(items)) {
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                if (code.equals(items.get(i).getSuitcode())) {
                    items.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clients other than lvdi get no dialog: the add-to-management request (type 1) is sent at
     * once with zero loan values, and the spinner is shown afterwards.
     */
    private void showManageDialog() {
        try {
            if (Constants.currentClient != Constants.client.lvdi) {
                ProgressDialog progressDialog = new ProgressDialog(EstateInfoActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("请稍候");
                progressDialog.setMessage("正在进入资产管理");
                submitAction(progressDialog, 1, 0, 0);

                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return;
            }

            final ManageDialog manageDialog = new ManageDialog(this);
            manageDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String period = loanYearsInput.getText().toString();
                    boolean bOk = false;
                    int years = 0;

                    // The period must be an integer from 1 to 36; text that fails to parse counts
                    // as invalid.
                    try {
                        years = Integer.parseInt(period);

                        if (years > 0 && years <= 36) {
                            bOk = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!bOk) {
                        ToastUtil.show("请输入大于0小于等于36的整数");
                        return;
                    }

                    String price = loanPriceInput.getText().toString();

                    if (Util.isEmpty(price)) {
                        if (Constants.currentClient != Constants.client.lvdi) {
                            Toast.makeText(EstateInfoActivity.this,
                                    "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EstateInfoActivity.this,
                                    "请输入正确的贷款金额", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        return;
                    }

                    // The amount is rounded to two decimals, half up, e.g. 123.455 becomes 123.46.
                    // BigDecimal.valueOf uses the double's decimal string, so the half is not lost
                    // to binary rounding.
                    double number = Double.parseDouble(price);
                    BigDecimal decimal = BigDecimal.valueOf(number);
                    number = decimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();

                    if (Constants.currentClient != Constants.client.lvdi) {
                        bOk = false;

                        try {
                            // 抵押
                            if (number >= (houseValue * 0.5) && number <= (houseValue * 1.5)) {
                                bOk = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!bOk) {
                            Toast.makeText(EstateInfoActivity.this,
                                    "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        bOk = false;

                        try {
                            // A loan amount must be above zero and at most one and a half times
                            // houseValue. With houseValue 0, no amount passes.
                            if (number > 0 && number <= (houseValue * 1.5)) {
                                bOk = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!bOk) {
                            Toast.makeText(EstateInfoActivity.this,
                                    "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    ProgressDialog progressDialog = new ProgressDialog(EstateInfoActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setTitle("请稍候");

                    // lvdi sends a loan application (type 2), and the other clients add to
                    // management (type 1). Both carry the validated amount and period.
                    if (Constants.currentClient == Constants.client.lvdi) {
                        progressDialog.setMessage("正在申请审批");
                        submitAction(progressDialog, 2, number, years);
                    } else {
                        progressDialog.setMessage("正在进入资产管理");
                        submitAction(progressDialog, 1, number, years);
                    }

                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            });
            manageDialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageDialog.dismiss();
                }
            });
            manageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the evaluation detail screen. Result 2 passes the current estateInfo back
        // with result 2 and closes this screen as well.
        if (requestCode == 100 && resultCode == 2) {
            Intent intent = new Intent();
            intent.putExtra("estateInfo", estateInfo);
            setResult(2, intent);
            finish();
        } else if (requestCode == 100 && resultCode == 101) {
            // Result 101 replaces the displayed property with the returned one, records whether
            // its price changed, redraws both price blocks and updates the manage entry's
            // visibility from the returned mgtflag.
            estateInfo = (EstateInfo) data.getSerializableExtra("estateInfo");
            priceChanged = data.getBooleanExtra("hasChanged", false);

            refreshPrices(false);

            if (estateInfo.getMgtflag().equals("1")) {
                manageContainer.setVisibility(View.GONE);
            } else {
                manageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens price history only for properties with an estate code. flag 0 (sale) maps to price
     * type 2 and flag 1 (rent) maps to price type 1, while the housing flag keeps the raw value.
     */
    void openPriceHistory(int flag) {
        if (!Util.isEmpty(estateInfo.getTerm().getHacode())) {
            BasicInfo basicInfo = new BasicInfo();
            basicInfo.setHaid(estateInfo.getTerm().getHacode());
            basicInfo.setProducttype(productType);
            basicInfo.setCityCode(estateInfo.getTerm().getCity());
            if (flag == 0) {
                basicInfo.setPricetype(2);
            } else {
                basicInfo.setPricetype(1);
            }
            basicInfo.setHousingflag(flag);
            basicInfo.setHaname(estateInfo.getTerm().getHaname());
            basicInfo.setHaFJlocation(estateInfo.getTerm().getGps());

            Intent intent = new Intent(this, HousingInfoDetailActivity.class);
            intent.putExtra("info", basicInfo);
            intent.putExtra("tv_sale_time_hq", saleHqTimeText.getText());
            intent.putExtra("tv_sale_value_hq", saleValueStr);
            intent.putExtra("tv_rent_time_hq", rentHqTimeText.getText());
            intent.putExtra("tv_rent_value_hq", rentValueStr);

            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own ids first; the ids below are handled here.
        super.onClick(view);

        try {
            switch (view.getId()) {
                case R.id.ll_push:
                    Intent i = new Intent(this, FabuActivity.class);

                    // Publishing is refused when both sale and rent deal codes exist. When only
                    // the sale is published, isMarketHouse is false; otherwise it is true.
                    if (Util.isNotEmpty(estateInfo.getSaleDealCode()) && Util.isNotEmpty(estateInfo.getRentDealCode())) {
                        new AlertDialog.Builder(this).setMessage("您的房产已经发布，同一交易类型不允许重复发布。"
                                + "可编辑房源，" + "或下架后重新发布。").setPositiveButton("知道了", null).show();
                        return;
                    } else {
                        if (Util.isNotEmpty(estateInfo.getSaleDealCode())) {
                            i.putExtra("isMarketHouse", false);
                        } else {
                            i.putExtra("isMarketHouse", true);
                        }
                        i.putExtra("estateInfo", estateInfo);
                        startActivityForResult(i, 8888);
                    }
                    break;
                case R.id.ll_yujing: {
                    Intent intent = new Intent(this, EarlyWarningSetActivity.class);
                    intent.putExtra("estateInfo", estateInfo);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_edit_sale:
                    Intent editIntent = new Intent(this, EditReleaseActivity.class);
                    editIntent.putExtra("estateInfo", estateInfo);
                    editIntent.putExtra("houseInfo", saleHouseInfo);
                    editIntent.putExtra("isSale", true);
                    startActivityForResult(editIntent, 8889);
                    break;
                case R.id.tv_edit_rent:
                    Intent intent = new Intent(this, EditReleaseActivity.class);
                    intent.putExtra("estateInfo", estateInfo);
                    intent.putExtra("houseInfo", rentHouseInfo);
                    intent.putExtra("isSale", false);
                    startActivityForResult(intent, 8889);
                    break;
                case R.id.rl_history:
                    Intent historyIntent = new Intent(this, HistoryActivity.class);
                    historyIntent.putExtra("suitcode", estateInfo.getSuitcode());
                    historyIntent.putExtra("suitname", estateInfo.getSuitname());
                    historyIntent.putExtra("estateInfo", estateInfo);
                    startActivity(historyIntent);
                    break;
                case R.id.ll_delete:
                // Both delete entries lead to the same path. A property with a sale or rent deal
                // code must be taken off the market before it can be deleted.
                case R.id.rl_delete:
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    // 已发布出售或出租的房产不能删除
                    if (Util.isNotEmpty(estateInfo.getSaleDealCode()) || Util.isNotEmpty(estateInfo.getRentDealCode())) {
                        new AlertDialog.Builder(this).setMessage("此房产已发布出售或出租，请先将房源下架").setPositiveButton("确定", null).show();
                        return;
                    }

                    showDeleteConfirm();
                    break;
                case R.id.iv_map:
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    break;
                case R.id.ll_back:
                    if (!canLeave()) {
                        return;
                    }

                    finish();

                    break;
                case R.id.ll_sale_hq:
                    openPriceHistory(0);
                    break;
                case R.id.ll_rent_hq:
                    openPriceHistory(1);
                    break;
                case R.id.rl_manage:
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    // Adding to management or applying needs an evaluated sale price, which
                    // refreshPrices stores in salePriceWan.
                    if (salePriceWan <= 0.0f) {
                        if (Constants.currentClient == Constants.client.lvdi) {
                            ToastUtil.show("评估房价后才能申请审批");
                            return;
                        } else {
                            ToastUtil.show("评估房价后才能添加资产管理");
                            return;
                        }
                    }

                    showManageDialog();  //弹窗页面
                    break;
                case R.id.tv_sale_time_pg:  //查看售价评估
                case R.id.tv_sale_value_pg:  // 查看售价的评估值
                case R.id.img_sale_right_arrow: { // 查看售价右箭头
                    // For lvdi, viewing sale evaluation details needs the isCsgj permission; the
                    // rent path below needs isZjpg.
                    if (Constants.currentClient == Constants.client.lvdi) {
                        if (!UserManager.getInstance(this).getCurrentUser().isCsgj()) {
                            ToastUtil.show("没有权限");
                            return;
                        }
                    }

                    // The check reads the cached entry, where loadEvaluateLog stores results.
                    // Until a result arrives, only a message is shown: the network message
                    // offline, otherwise "preparing data, please wait".
                    if (Util.isEmpty(Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getEvaluate_sale_result())) {
                        if (!Util.isNetworkAvailable(this)) {
                            ToastUtil.show(R.string.no_active_network);
                            return;
                        }

                        ToastUtil.show("正在整理数据，请稍后");
                        return;
                    }

                    Intent detailIntent = new Intent(this, EstatePriceDetailActivity.class);

                    // When the launch asked for evaluation or a returned price changed, the local
                    // copy is sent; otherwise the cached entry is sent.
                    if (getIntent().getIntExtra("needEvaluate", 0) > 0 || priceChanged) {
                        detailIntent.putExtra("estateInfo", estateInfo);
                    } else {
                        detailIntent.putExtra("estateInfo", Data.getInstance().getHQList().get(estateInfo.getSuitcode()));
                    }

                    detailIntent.putExtra("flag", 1);
                    detailIntent.putExtra("mgtflag", estateInfo.getMgtflag());
                    detailIntent.putExtra("isFromHistroy", true);
                    startActivityForResult(detailIntent, 100);

                    break;
                }
                case R.id.tv_rent_time_pg:  //查看租金评估
                case R.id.tv_rent_value_pg:
                case R.id.img_rent_right_arrow: { // 查看租金右箭头
                    if (Constants.currentClient == Constants.client.lvdi) {
                        if (!UserManager.getInstance(this).getCurrentUser().isZjpg()) {
                            ToastUtil.show("没有权限");
                            return;
                        }
                    }

                    if (Util.isEmpty(Data.getInstance().getHQList().get(estateInfo.getSuitcode()).getEvaluate_rent_result())) {
                        if (!Util.isNetworkAvailable(this)) {
                            ToastUtil.show(R.string.no_active_network);
                            return;
                        }

                        ToastUtil.show("正在整理数据，请稍后");
                        return;
                    }

                    Intent detailIntent = new Intent(this, EstatePriceDetailActivity.class);

                    if (getIntent().getIntExtra("needEvaluate", 0) > 0 || priceChanged) {
                        detailIntent.putExtra("estateInfo", estateInfo);
                    } else {
                        detailIntent.putExtra("estateInfo", Data.getInstance().getHQList().get(estateInfo.getSuitcode()));
                    }

                    detailIntent.putExtra("flag", 2);
                    detailIntent.putExtra("isFromHistroy", true);
                    detailIntent.putExtra("mgtflag", estateInfo.getMgtflag());

                    startActivityForResult(detailIntent, 100);
                    break;
                }
                case R.id.tv_sale_pg_nodata:  //查询售价
                case R.id.tv_sale_value_pg_cx: {  //评估售价 查询图标
                    if (Constants.currentClient == Constants.client.lvdi) {
                        if (!UserManager.getInstance(this).getCurrentUser().isCsgj()) {
                            ToastUtil.show("没有权限");
                            return;
                        }
                    }

                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    // The same-day limit applies only to properties with no deal code and with a
                    // sale evaluation time. Example: a time earlier today gives the same day
                    // string as now, so a message is shown and nothing opens. A bad time string
                    // goes to the outer catch and nothing opens.
                    if (TextUtils.isEmpty(estateInfo.getRentDealCode()) &&
                            TextUtils.isEmpty(estateInfo.getSaleDealCode()) &&
                            estateInfo.getSaletime() != null) {
                        Date evaluate = dateTimeFormat.parse(estateInfo.getSaletime());

                        // 当天已评估过则不再评估
                        if (dateFormat.format(evaluate).equals(dateFormat.format(new Date()))) {
                            ToastUtil.show(getApplicationContext(), "您今天已经评估过此房产。请直接查看评估结果");
                            break;
                        }
                    }

                    Intent detailIntent = new Intent(this, EstatePriceDetailActivity.class);
                    // A clone is sent so the evaluation screen cannot change this activity's copy.
                    // Changes come back only through onActivityResult.
                    detailIntent.putExtra("estateInfo", estateInfo.clone());
                    detailIntent.putExtra("flag", 1);
                    detailIntent.putExtra("mgtflag", estateInfo.getMgtflag());
                    detailIntent.putExtra("isFromHistroy", false);
                    startActivityForResult(detailIntent, 100);

                    break;
                }
                case R.id.tv_rent_pg_nodata:
                case R.id.tv_rent_value_pg_cx: {
                    if (Constants.currentClient == Constants.client.lvdi) {
                        if (!UserManager.getInstance(this).getCurrentUser().isZjpg()) {
                            ToastUtil.show("没有权限");
                            return;
                        }
                    }

                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    if (TextUtils.isEmpty(estateInfo.getRentDealCode()) &&
                            TextUtils.isEmpty(estateInfo.getSaleDealCode())) {
                        // This parse has its own try. A bad rent time skips the same-day check,
                        // and the evaluation screen still opens.
                        try {
                            if (estateInfo.getRenttime() != null) {
                                Date evaluate = dateTimeFormat.parse(estateInfo.getRenttime());

                                // 当天已评估过则不再评估
                                if (dateFormat.format(evaluate).equals(dateFormat.format(new Date()))) {
                                    ToastUtil.show(getApplicationContext(), "您今天已经评估过此房产。请直接查看评估结果");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Intent detailIntent = new Intent(this, EstatePriceDetailActivity.class);
                    detailIntent.putExtra("estateInfo", estateInfo.clone());
                    detailIntent.putExtra("flag", 2);
                    detailIntent.putExtra("isFromHistroy", false);
                    startActivityForResult(detailIntent, 100);

                    break;
                }
                case R.id.tv_xinpinggu: { //新评估
                    if (!Util.isNetworkAvailable(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }

                    Intent detailIntent = new Intent(this, EstatePriceDetailActivity.class);
                    detailIntent.putExtra("estateInfo", estateInfo.clone());

                    detailIntent.putExtra("flag", pageIndex);
                    detailIntent.putExtra("mgtflag", estateInfo.getMgtflag());

                    startActivityForResult(detailIntent, 100);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (!canLeave()) {
            return;
        }

        super.onBackPressed();
    }

    // 确保行情缓存中有此房产，并同步发布信息
    void syncHqCache() {
        if (Data.getInstance().getHQList() != null
                && Data.getInstance().getHQList().get(estateInfo.getSuitcode()) == null) {
            Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
        }

        EstateInfo info = Data.getInstance().getHQList().get(estateInfo.getSuitcode());
        info.setSaleDealCode(estateInfo.getSaleDealCode());
        info.setRentDealCode(estateInfo.getRentDealCode());
        info.setRent_item(estateInfo.getRent_item());
        info.setSale_item(estateInfo.getSale_item());
    }

    /**
     * Adapter for the sale and lease lists. It keeps the list it is given, so changes to saleItems
     * or leaseItems change what it reports.
     */
    public class EstateAdapter extends BaseAdapter {

        ArrayList<EstateInfo> items;

        public EstateAdapter(ArrayList<EstateInfo> list) {
            items = list;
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
            return convertView;
        }
    }
}
