/*
 * Collects a property's details (community, area, floors, layout, orientation, decoration,
 * building type and year) and starts a price assessment for it. When a community is picked, a
 * price lookup runs, first for sale prices and then for rent. Each side tries the community code,
 * then a location search at 500 m, then 1000 m. After both sides, submitAdvisoryLog posts the
 * result, or createSuit runs, and the server's reply sets suitCode. The sale and lease buttons
 * check the form and call updateSuit, which sends the query from buildQueryJson and opens the
 * price detail screen. haInfo, suitCode, propType, useHaCode and radius are shared state that
 * these callbacks read and reset in turn.
 */
package com.manager.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.ResultInfo;
import com.ixlezo.location.LocationUtil;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.Constants;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.data.DataType;
import com.lib.entity.AssessParam;
import com.lib.entity.DetailHaEntity;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import com.lib.entity.EstateInfo;
import com.lib.parse.HousingInfoDetailParser;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.lib.toolkit.StringToolkit;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.manager.R;
import com.manager.data.Data;
import com.manager.widget.BuildingTypeSpinner;
import com.manager.widget.DecoSpinner;
import com.manager.widget.DottedLineView;
import com.manager.widget.FaceSpanner;
import com.manager.widget.FloatNumberEdit;
import com.manager.widget.JieGouSpinner;
import com.manager.widget.NumberEdit;
import com.manager.widget.QuanShuSpinner;
import com.manager.widget.UsageSpinner;
import com.manager.widget.YearSpinner;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself as the click listener for the back, delete and city views, both market blocks and
 * both buttons; onClick dispatches on the view id.
 */
public class AddEstateActivity extends BasicActivity {

    private RelativeLayout centerLayout;
    private TextView saleTimeText,rentTimeText;
    private TextView saleValueText,rentValueText;
    private LinearLayout saleHqLayout,rentHqLayout;
    private TextView saleNoDataText,rentNoDataText;
    private TextView propTypeText;
    private TextView decoTitleText,faceTitleText;
    private TextView roomUnitOne,roomUnitTwo;
    private TextView roomUnitThree;
    private TextView titleText;
    private TextView quanshuLabel,floorLabel,divText;

    private LinearLayout deleteLayout;
    private LinearLayout backLayout;
    private LinearLayout marketLayout;
    private LinearLayout jiegouLayout,quanshuLayout,buildingTypeLayout;

    private DottedLineView jiegouLine;
    private DottedLineView quanshuLine;
    private DottedLineView buildingTypeLine;

    private EditText cityEdit;
    private EditText communityEdit;
    private EditText toiletNumEdit;
    private EditText buildNoEdit,unitEdit,roomNoEdit;
    private EditText roomNumEdit,hallNumEdit;
    private FloatNumberEdit areaEdit;
    private NumberEdit floorEdit,floorTotalEdit;

    private ImageView saleHqIcon ;
    private ImageView rentHqIcon ;

    private QuanShuSpinner quanshuSpinner;
    private JieGouSpinner structureSpinner;
    private UsageSpinner usageSpinner;
    private BuildingTypeSpinner buildingTypeSpinner;
    private FaceSpanner faceSpinner;
    private YearSpinner buildYearSpinner;
    private DecoSpinner decoSpinner;

    private Button saleButton;
    private Button leaseButton;

    private Intent intent;
    /**
     * Taken from the "result" extra, and forced to 1 after a community is picked. Mode 1 reads
     * coordinates from the community's location string or fields, mode 2 shows the address and
     * uses the numeric coordinates, and any other value starts no price lookup.
     */
    private int resultMode;
    /**
     * From the "buchong" extra. When true, estateInfo is replaced by the serialized one in the
     * intent. With no market data, submitAdvisoryLog then returns without hiding the market block
     * or creating a suit.
     */
    private boolean isSupplement;
    /**
     * Label and raw price for each side, set in onPriceDataLoaded. submitAdvisoryLog sends a side
     * only when both its name and price are non-empty.
     */
    private String saleHqName,rentHqName;
    private String saleHqPrice,rentHqPrice;
    /**
     * Assessment instance code. It starts from the "suitcode" extra and is replaced by the reply
     * to createSuit or to the advisory log post. Both buttons and updateSuit refuse to go on while
     * it is empty.
     */
    private String suitCode;
    private EstateInfo estateInfo;
    private HousingInfoDetailParser parser;
    /**
     * Stays null until onActivityResult delivers the picked community. Most request builders
     * dereference it, so the price chain only starts after a pick.
     */
    private HaInfo haInfo;
    /**
     * Holds the "longitude,latitude" text that gets split on the comma, e.g. "121.47,31.23".
     */
    private String location;
    /**
     * Filled field by field next to the JSON map in buildQueryJson, then attached to estateInfo as
     * its term by updateSuit.
     */
    private AssessParam assessParam;


    /**
     * Property code: 11 is residence, 22 shop, 21 office, following the spinner positions.
     * initViews(false) overwrites it with the "ptype" extra. When that extra is absent it becomes
     * 0: no label branch matches, and buildQueryJson leaves proptype out.
     */
    private int propType = 11;

    /**
     * True makes loadPriceHistory query by community code; false makes it query by coordinates and
     * radius. It is reset to true before each new side of the lookup.
     */
    private boolean useHaCode=true;

    /**
     * Search radius in metres for the coordinate query: 500 on the first try and 1000 on the
     * retry, then set back to 500 for the next side.
     */
    private int radius = 500;

    /**
     * Hides the soft keyboard when a spinner is touched. Returning false leaves the event
     * unconsumed, so the spinner still opens.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Util.hideSoftInput(v);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_addestate_m);
            initViews(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag false is the first run, which reads the intent extras. flag true is the re-run from
     * onActivityResult, which keeps the current mode, supplement flag, suit code and property
     * type. Each run rebinds the views and listeners and creates a new parser, assessParam and
     * estateInfo, then starts the price chain if haInfo is set.
     */
    public void initViews(boolean flag) {
        intent = getIntent();
        if (!flag) {
            resultMode = intent.getIntExtra("result", 0);
            isSupplement = intent.getBooleanExtra("buchong", false);
            suitCode = intent.getStringExtra("suitcode");
            propType = intent.getIntExtra("ptype",0);
        }
        parser = new HousingInfoDetailParser();
        saleHqIcon = (ImageView)findViewById(R.id.iv_sale_hq);
        rentHqIcon = (ImageView)findViewById(R.id.iv_rent_hq);
        buildingTypeLine = (DottedLineView)findViewById(R.id.view_buildingtype);
        quanshuLine = (DottedLineView)findViewById(R.id.view_quanshu);
        jiegouLine = (DottedLineView)findViewById(R.id.view_jiegou);
        buildingTypeLayout = (LinearLayout)findViewById(R.id.ll_buildingtype);
        quanshuLayout = (LinearLayout)findViewById(R.id.ll_quanshu);
        jiegouLayout = (LinearLayout)findViewById(R.id.ll_jiegou);
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        quanshuLabel = (TextView)findViewById(R.id.tv_quanshu);
        roomUnitOne = (TextView) findViewById(R.id.tv_roomunit1);
        roomUnitTwo = (TextView) findViewById(R.id.tv_roomunit2);
        areaEdit = (FloatNumberEdit) findViewById(R.id.editSize);
        divText = (TextView) findViewById(R.id.tv_div);
        floorLabel = (TextView) findViewById(R.id.tv_louceng);
        areaEdit.setFormatText("%.2f");
        floorEdit = (NumberEdit) findViewById(R.id.editFloor);
        floorTotalEdit = (NumberEdit)findViewById(R.id.editFloorTotal);
        roomNumEdit = (EditText)findViewById(R.id.editRoomNum);
        hallNumEdit = (EditText)findViewById(R.id.editHallNum);
        faceSpinner = (FaceSpanner) findViewById(R.id.spinnerFace);
        buildYearSpinner = (YearSpinner) findViewById(R.id.spinnerBuildingYear);
        structureSpinner = (JieGouSpinner)findViewById(R.id.spinnerjiegou);
        usageSpinner = (UsageSpinner) findViewById(R.id.spinnerProp);
        usageSpinner.measureContent();
        usageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position,
                                       long id) {
                // Maps spinner position to property code: 0→11, 1→22, 2→21. Any other position
                // keeps the previous code.
                if (position==0)
                    propType = 11;
                 else if (position==1)
                    propType = 22;
                 else if (position==2)
                    propType = 21;
                // A residence shows the third (toilet) count and labels the first two as rooms and
                // halls. Shop and office hide it, and the second field then carries the toilet
                // count, which buildQueryJson sends as "ba".
                if (propType==11){//住宅
                    propTypeText.setText("住宅");
                    //户型
                    roomUnitOne.setText("室");
                    roomUnitTwo.setText("厅");
                    toiletNumEdit.setVisibility(View.VISIBLE);
                    roomUnitThree.setVisibility(View.VISIBLE);
                }else if (propType==22){//商铺
                    propTypeText.setText("商铺");
                    //户型
                    roomUnitOne.setText("间");
                    roomUnitTwo.setText("卫");
                    toiletNumEdit.setVisibility(View.GONE);
                    roomUnitThree.setVisibility(View.GONE);
                }else if (propType==21){//办公
                    propTypeText.setText("办公");
                    //户型
                    roomUnitOne.setText("间");
                    roomUnitTwo.setText("卫");
                    toiletNumEdit.setVisibility(View.GONE);
                    roomUnitThree.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        usageSpinner.setOnTouchListener(touchListener);
        buildingTypeSpinner = (BuildingTypeSpinner) findViewById(R.id.spinnerBuildingType);
        // Some building-type positions hide the floor number, its separator and the structure row:
        // position 5 for shop or office, and positions 5 and 7 for a residence. A hidden floor
        // field reads 0, and both buttons skip the floor check while it is hidden.
        buildingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (propType== 22||propType==21){//商铺或办公
                    buildingTypeSpinner.loadBuildingTypeCounts(AddEstateActivity.this);
                    if (position==5){
                        floorEdit.setVisibility(View.GONE);
                        divText.setVisibility(View.GONE);
                        jiegouLine.setVisibility(View.GONE);
                        jiegouLayout.setVisibility(View.GONE);
                        floorLabel.setText("  楼层：");
                    }else{
                        floorEdit.setVisibility(View.VISIBLE);
                        divText.setVisibility(View.VISIBLE);
                        jiegouLine.setVisibility(View.VISIBLE);
                        jiegouLayout.setVisibility(View.VISIBLE);
                    }
                }else if (propType== 11){//住宅
                    if (position==5||position==7){
                        floorEdit.setVisibility(View.GONE);
                        divText.setVisibility(View.GONE);
                        jiegouLine.setVisibility(View.GONE);
                        jiegouLayout.setVisibility(View.GONE);
                        floorLabel.setText("  楼层：");
                    }else{
                        floorEdit.setVisibility(View.VISIBLE);
                        divText.setVisibility(View.VISIBLE);
                        jiegouLine.setVisibility(View.VISIBLE);
                        jiegouLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        decoTitleText = (TextView)findViewById(R.id.tv_zhuangxiu_title);
        faceTitleText = (TextView)findViewById(R.id.tv_face_title);
        // The format strings wrap the numbers for display as "floor N" and "N floors in total".
        floorEdit.setFormatText("第%d层");
        floorTotalEdit.setFormatText("共%d层");
        cityEdit = (EditText)findViewById(R.id.cityText);
        marketLayout = (LinearLayout)findViewById(R.id.ll_hangqing);
        cityEdit.setOnClickListener(this);
        communityEdit = (EditText)findViewById(R.id.editCommName);
        // Opens the community search with request code 1. onActivityResult takes the returned
        // haInfo when resultCode is 1.
        communityEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AddEstateActivity.this,SearchHaActivity.class);
                startActivityForResult(intent,1);
            }
        });
        saleButton = (Button)findViewById(R.id.btn_sale_estate);
        leaseButton = (Button)findViewById(R.id.btn_lease_estate);
        quanshuLabel.setText("产权");
        saleButton.setOnClickListener(this);
        leaseButton.setOnClickListener(this);
        centerLayout = (RelativeLayout)findViewById(R.id.rl_center);
        saleTimeText = (TextView)findViewById(R.id.tv_sale_time_hq);
        rentTimeText = (TextView)findViewById(R.id.tv_rent_time_hq);
        saleValueText = (TextView)findViewById(R.id.tv_sale_value_hq);
        rentValueText = (TextView)findViewById(R.id.tv_rent_value_hq);
        saleHqLayout = (LinearLayout)findViewById(R.id.ll_sale_hq);
        rentHqLayout = (LinearLayout)findViewById(R.id.ll_rent_hq);
        titleText = (TextView)findViewById(R.id.tv_title);
        propTypeText = (TextView)findViewById(R.id.tv_prop);
        saleNoDataText = (TextView)findViewById(R.id.tv_sale_pg_nodata_hq);
        rentNoDataText = (TextView)findViewById(R.id.tv_rent_pg_nodata_hq);
        decoSpinner = (DecoSpinner)findViewById(R.id.spinnerZhuangXiu);
        quanshuSpinner = (QuanShuSpinner)findViewById(R.id.spinnerquanshu);
        buildNoEdit = (EditText)findViewById(R.id.et_buildno);
        unitEdit = (EditText)findViewById(R.id.et_unit);
        roomNoEdit = (EditText)findViewById(R.id.et_roomno);
        assessParam = new AssessParam();
        // Sets only the labels for the starting property code. Whether the third count field is
        // visible is decided in the usage spinner listener.
        if (propType==11){
            propTypeText.setText("住宅");
            roomUnitOne.setText("室");
            roomUnitTwo.setText("厅");
        }else if (propType==22){
            propTypeText.setText("商铺");
            roomUnitOne.setText("间");
            roomUnitTwo.setText("卫");
        }else if (propType==21){
            propTypeText.setText("办公");
            roomUnitOne.setText("间");
            roomUnitTwo.setText("卫");
        }
        faceSpinner.setOnTouchListener(touchListener);
        decoSpinner.setOnTouchListener(touchListener);
        quanshuSpinner.setOnTouchListener(touchListener);
        buildYearSpinner.setOnTouchListener(touchListener);
        buildingTypeSpinner.setOnTouchListener(touchListener);
        structureSpinner.setOnTouchListener(touchListener);
        estateInfo = new EstateInfo();
        // Both branches show the same title. Only the supplement path swaps in the estateInfo
        // passed by the caller.
        if (isSupplement) {
            estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");
            titleText.setText("添加房产");
        }else {
            titleText.setText("添加房产");
        }
        deleteLayout = (LinearLayout)findViewById(R.id.ll_delete);
        // The delete block is always shown here; onClick opens the quick history list from it,
        // after a network check.
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLayout.setOnClickListener(this);
        saleHqLayout.setOnClickListener(this);
        rentHqLayout.setOnClickListener(this);
        // The ownership spinner stays hidden, and only its fixed label is shown.
        quanshuSpinner.setVisibility(View.GONE);
        quanshuLabel.setVisibility(View.VISIBLE);
        roomUnitThree = (TextView)findViewById(R.id.tv_roomunit3);
        toiletNumEdit = (EditText)findViewById(R.id.editweiNum);
        // For the lvdi client, users without the isHqzx permission never see the market block.
        if (Constants.currentClient==Constants.client.lvdi){
            if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isHqzx()){
                marketLayout.setVisibility(View.GONE);
            }
        }
        // The centre block needs isCsgj or isZjpg, the same permissions that onClick checks for
        // the sale and lease buttons.
        if (Constants.currentClient==Constants.client.lvdi){
            if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isCsgj() && !UserManager.getInstance(AddEstateActivity.this).getUserInfo().isZjpg()){
                centerLayout.setVisibility(View.GONE);
            }
        }
        // Mode 1 prefers the "lon,lat" location string. Without it, a latitude above 0 lets the
        // numeric fields be used, and otherwise loadHaDetail fetches the location first. An lvdi
        // user without isHqzx gets the "no permission" text on both sides and goes straight to
        // createSuit, so a suit code still exists without price data.
        if (resultMode == 1) {
            if (haInfo != null){
                communityEdit.setText(haInfo.getHaName());
                location = haInfo.getLocation();
                if (!Util.isZeroOrEmpty(location)){
                    String[] locationParam = location.split(",");
                    // Only a split into exactly two parts starts anything here. "121.47,31.23"
                    // gives longitude "121.47" and latitude "31.23".
                    if (locationParam!=null&&locationParam.length==2){
                        if (Constants.currentClient==Constants.client.lvdi){
                            if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isHqzx()){
                                saleHqLayout.setVisibility(View.INVISIBLE);
                                saleNoDataText.setVisibility(View.VISIBLE);
                                saleNoDataText.setText("没有权限");
                                rentHqLayout.setVisibility(View.INVISIBLE);
                                rentNoDataText.setVisibility(View.VISIBLE);
                                rentNoDataText.setText("没有权限");
                                createSuit();
                            }else{
                                loadPriceHistory(haInfo.getHaCode(), 1, locationParam[0], locationParam[1]);
                            }
                        }else{
                            loadPriceHistory(haInfo.getHaCode(), 1, locationParam[0],locationParam[1]);
                        }

                    }
                }else{
                    if (haInfo.getLatitude()>0){
                        if (Constants.currentClient==Constants.client.lvdi){
                            if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isHqzx()){
                                saleHqLayout.setVisibility(View.INVISIBLE);
                                saleNoDataText.setVisibility(View.VISIBLE);
                                saleNoDataText.setText("没有权限");
                                rentHqLayout.setVisibility(View.INVISIBLE);
                                rentNoDataText.setVisibility(View.VISIBLE);
                                rentNoDataText.setText("没有权限");
                                createSuit();
                            }else{
                                loadPriceHistory(haInfo.getHaCode(), 1, "" + haInfo.getLongitude(), "" + haInfo.getLatitude());
                            }

                        }else{
                            loadPriceHistory(haInfo.getHaCode(), 1, "" + haInfo.getLongitude(), "" + haInfo.getLatitude());
                        }

                    }else{
                        loadHaDetail(haInfo);
                    }

                }
            }
        } else if (resultMode == 2) {
            if (haInfo != null){
                String address = haInfo.getAddress();
                if (Util.isZeroOrEmpty(address)){
                    address = haInfo.getHaName();
                }

                communityEdit.setText(address);
                System.out.println(estateInfo.getTerm());

                if (Constants.currentClient==Constants.client.lvdi){
                    if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isHqzx()){
                        saleHqLayout.setVisibility(View.INVISIBLE);
                        saleNoDataText.setVisibility(View.VISIBLE);
                        saleNoDataText.setText("没有权限");
                        rentHqLayout.setVisibility(View.INVISIBLE);
                        rentNoDataText.setVisibility(View.VISIBLE);
                        rentNoDataText.setText("没有权限");
                        createSuit();
                    }else{
                        loadPriceHistory(haInfo.getHaCode(),1,""+haInfo.getLongitude(),""+haInfo.getLatitude());
                    }
                }else{
                    loadPriceHistory(haInfo.getHaCode(),1,""+haInfo.getLongitude(),""+haInfo.getLatitude());
                }

            }
        }
        // The area watcher is attached only when the code is 11 at this point. Changing the usage
        // spinner later neither adds nor removes it.
        if (propType==11){
            areaEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Cuts the input to two decimals. For "12.345" the dot is at index 2, 6-1-2=3
                    // is more than 2, so the text becomes subSequence(0,5) = "12.34", with the
                    // cursor moved to the end.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString()
                                    .subSequence(0,
                                            s.toString().indexOf(".") + 2+1);
                            areaEdit.setText(s);
                            areaEdit.setSelection(s.length());
                        }
                    }
                    // Matches only when the whole text is "."; it becomes "0.", with the cursor
                    // placed after the dot.
                    if (".".equals(s.toString().trim().substring(0))){
                        s = "0" + s;
                        areaEdit.setText(s);
                        areaEdit.setSelection(2);
                    }
                    // A leading zero not followed by a dot is cut back to the single zero, e.g.
                    // "05" becomes "0".
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!".".equals(s.toString().substring(1, 2))) {
                            areaEdit.setText(s.subSequence(0, 1));
                            areaEdit.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //将卧室客厅的值设置为默认
                    float area = areaEdit.getNumber();
                    if (area > 220) {
                        roomNumEdit.setText("5");
                        hallNumEdit.setText("2");
                    } else if (area > 150) {
                        roomNumEdit.setText("4");
                        hallNumEdit.setText("2");
                    } else if (area > 90) {
                        roomNumEdit.setText("3");
                        hallNumEdit.setText("2");
                    } else if (area > 60) {
                        roomNumEdit.setText("2");
                        hallNumEdit.setText("1");
                    } else if (area > 40) {
                        roomNumEdit.setText("1");
                        hallNumEdit.setText("1");
                    } else if (area > 21) {
                        roomNumEdit.setText("1");
                        hallNumEdit.setText("");
                    }else{
                        roomNumEdit.setText("");
                        hallNumEdit.setText("");
                    }
                }
            });
        }

        // Pre-fills the market labels from estateInfo. A price of "0.0" counts as absent, and the
        // rent is shown with one decimal.
        if (Util.isNonEmptyValue(estateInfo.getZxsalename())) {
            saleTimeText.setText(estateInfo.getZxsalename());
        }
        if (estateInfo.getZxsaleprice() != null && !"0.0".equals(estateInfo.getZxsaleprice())) {
            saleValueText.setText(Util.formatAmountString(estateInfo.getZxsaleprice()) + " 元/m²");
        }
        if (Util.isNonEmptyValue(estateInfo.getZxrentname())) {
            rentTimeText.setText(estateInfo.getZxrentname());
        }
        if (estateInfo.getZxrentprice() != null && !"0.0".equals(estateInfo.getZxrentprice())) {
            rentValueText.setText(String.format("%.1f", Util.parseFloatSafe(estateInfo.getZxrentprice())) + " 元/月/m²");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and pause tracking that onResume started.
        MobclickAgent.onPageEnd("添加房产页");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加房产页");
        MobclickAgent.onResume(this);

        // Runs on every resume, so the city field is refreshed after returning from the city list.
        // With no manager selection yet, the current city is copied into it, and resolveCityCode
        // then reads that code.
        if (LocationUtil.currentCity!=null){
            String sCityName = LocationUtil.currentCity.getSelectCityName_manager();
            if (Util.isZeroOrEmpty(sCityName)){
                sCityName = LocationUtil.currentCity.getCityName();
                LocationUtil.currentCity.setSelectCityCode_manager(LocationUtil.currentCity.getCityCode());
                LocationUtil.currentCity.setSelectCityName_manager(sCityName);
            }
            cityEdit.setText(sCityName);
        }

    }

    /***
     * 房屋详情
     */
    public void loadHaDetail(HaInfo info) {
        // Fetches the community detail to learn its location, then starts the sale price lookup on
        // a per-city host built from info's city code. An empty result still starts the lookup
        // with blank coordinates, so the sale, rent and log chain continues. A failed request or
        // parse does the same.
        try {
            // Timeout is 1000*90 = 90000 ms.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(1000*90);
            RequestParams params = new RequestParams();
            params.put("id",info.getHaCode());
            params.put("ver","2");
            String url = "http://"+info.getCityCode()+".estatedata.example/webservice/fythadetail.html";
            // The params are signed for this URL before the GET is sent.
            RequestSigner.sign(url, params);
            client.get( url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    parser.startParser(new String(responseBody), new JsonParseCallback.ParseListener<DetailHaEntity>() {

                        @Override
                        public void onParseSuccess(ArrayList<DetailHaEntity> result) {
                            try {
                                if (result != null && result.size() > 0) {
                                    DetailHaEntity entity = result.get(0);
                                    // The fetched location is also written back to haInfo, where
                                    // submitAdvisoryLog and buildQueryJson read it later.
                                    location = entity.getmLocation();
                                    haInfo.setLocation(location);
                                    String[] locationParam = location.split(",");
                                    if (locationParam!=null&&locationParam.length==2){
                                        loadPriceHistory(haInfo.getHaCode(),1,locationParam[0],locationParam[1]);
                                    }else {
                                        loadPriceHistory(haInfo.getHaCode(),1,"","");
                                    }
                                }else{
                                    loadPriceHistory(haInfo.getHaCode(),1,"","");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onParseFailed() {
                            loadPriceHistory(haInfo.getHaCode(),1,"","");
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    loadPriceHistory(haInfo.getHaCode(),1,"","");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 日志上传
     */
    void submitAdvisoryLog() {
        // Reached when the rent side of the price chain ends, with or without data. It posts the
        // lookup result with the query, or falls back to createSuit. Either path is how suitCode
        // gets refreshed before the buttons are used.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        // The "suitname" extra wins; otherwise the community name is used.
        String suitname = intent.getStringExtra("suitname");
        if (Util.isZeroOrEmpty(suitname)){
            suitname =  haInfo.getHaName();
        }
        params.put("suitname", suitname);
        params.put("citycode", resolveCityCode());
        params.put("distcode", haInfo.getDistCode());
        params.put("suitcode", suitCode);
        // With a community code only "hacode" is sent. Without one, the coordinates are sent,
        // parsed from the location string when the numeric longitude is still 0.
        if (!Util.isZeroOrEmpty(haInfo.getHaCode())){
            params.put("hacode", haInfo.getHaCode());
        }else{
            String[] locationParam = haInfo.getLocation().split(",");
            if (locationParam!=null&&locationParam.length==2){
                if (haInfo.getLongitude()==0){
                    haInfo.setLongitude(Util.parseDoubleTrimmed(locationParam[0]));
                    haInfo.setLatitude(Util.parseDoubleTrimmed(locationParam[1]));
                }

            }
            params.put("lon", Double.valueOf(haInfo.getLongitude()));
            params.put("lat", Double.valueOf(haInfo.getLatitude()));
        }

        params.put("reportquery", buildQueryJson());
        boolean hqFlag1 = true,hqFlag2= true;
        if (Util.isZeroOrEmpty(saleHqName)||Util.isZeroOrEmpty(saleHqPrice)){
            hqFlag1 = false;
        }else{
            params.put("spricename", saleHqName);
            params.put("sprice", saleHqPrice);
            params.put("spriceunit", "元/㎡");
        }
        if (Util.isZeroOrEmpty(rentHqName)||Util.isZeroOrEmpty(rentHqPrice)){
            hqFlag2 = false;
        }else{
            params.put("rpricename", rentHqName);
            params.put("rprice", rentHqPrice);
            params.put("rpriceunit", "元/月/㎡");
        }
        // An lvdi user without isHqzx sends no log and only creates the suit.
        if (Constants.currentClient==Constants.client.lvdi){
            if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isHqzx()){
                createSuit();
                return;
            }
        }
        // With no price for either side, a supplement returns at once. Otherwise the market block
        // is hidden, a message is shown and createSuit supplies the suit code.
        if (!hqFlag1&&!hqFlag2){
            if (!isSupplement){
                marketLayout.setVisibility(View.GONE);
                ToastUtil.show("未获取到行情数据");
                createSuit();
            }
            return;
        }
        marketLayout.setVisibility(View.VISIBLE);
        params.put("adduid",UserManager.getInstance(this).getUserInfo().getUserId());
        // On "success" the reply's suit code replaces suitCode, so createSuit is not needed on
        // this path. On "failure" its message is shown when non-empty.
        Network.postRequest( params, Network.RequestID.addadvisorylog, new Network.DataCallback() {

            @Override
            public void onData(Object result) {
                try {
                    ResultInfo resultInfo = (ResultInfo) result;
                    if (resultInfo != null) {
                        if ("success".equals(resultInfo.getStatus())) {
                            suitCode = resultInfo.getSuitcode();
                        } else if ("failure".equals(resultInfo.getStatus())) {
                            if (!Util.isZeroOrEmpty(resultInfo.getDataInfo())) {
                                ToastUtil.show(resultInfo.getDataInfo());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /***
     * 创建评估实例
     */
    void createSuit(){
        // Needs a logged-in user, since the buyer id comes from the user info.
        if (UserManager.getInstance(AddEstateActivity.this).isNotLoggedIn()){
            ToastUtil.show("请先登录...");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("buyuid",UserManager.getInstance(this).getUserInfo().getUserId());
        params.put("matchrand","MATCHRAND_PLACEHOLDER");
        params.put("ptype","client");
        params.put("usertype", "fjgj");
        params.put("citycode", resolveCityCode());
        // Without a community code, the code sent is the coordinates in brackets, e.g.
        // "(121.47,31.23)".
        if (!Util.isZeroOrEmpty(haInfo.getHaCode()))
            params.put("code", haInfo.getHaCode());
        else
            params.put("code", "("+haInfo.getLongitude()+","+haInfo.getLatitude()+")");
        params.put("name", haInfo.getHaName());
        params.put("reportquery", buildQueryJson());
        Network.sendRequestParsed(params, Network.RequestID.add_suits ,new Network.DataCallback() {
            @Override
            public void onData(Object result) {
                String _result = (String) result;
                if (_result!=null){
                    // The reply is "flag|value", split on an escaped pipe because a bare | is
                    // regex alternation. "1|S123" sets suitCode to "S123", and "0|message" shows
                    // the message. Any other shape is ignored.
                    String params[] = _result.trim().split("\\|");
                    if (params!=null&&params.length==2){
                        if ("1".equalsIgnoreCase(params[0])){
                            suitCode = params[1];
                        }else{
                            ToastUtil.show(""+params[1]);
                        }
                    }
                }
            }
        });
    }

    /***
     * 更新评估实例
     */
    @SuppressWarnings("deprecation")
    protected void updateSuit(final int flag) {
        // Needs both a user id and a suit code, or it asks the user to try again. flag is passed
        // on to the detail screen: the sale button uses 1 and the lease button uses 2.
        try {
            final String userId = UserManager.getInstance(this).getUserInfo().getUserId();
            if (Util.isZeroOrEmpty(userId) || Util.isZeroOrEmpty(suitCode)) {
                ToastUtil.show("请稍后再试");
                return;
            }
            // The spinner dialog can be cancelled by the user. The callback dismisses it whatever
            // the reply.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("请稍候");
            progressDialog.setMessage("正在评估");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("suitcode", suitCode);
            // buildQueryJson also refreshes assessParam, which the success branch then stores as
            // the estate's term.
            params.put("reportquery", buildQueryJson());
            params.put("updateuid", userId);
            params.put("ptype", "client");
            params.put("usertype", "fjgj");
            Network.sendRequestParsed(params, Network.RequestID.updatesuit, new Network.DataCallback() {

                @Override
                public void onData(Object result) {
                    progressDialog.dismiss();
                    String _result = (String) result;
                    if (_result != null) {
                        String params[] = _result.trim().split("\\|");
                        if (params != null && params.length == 2) {
                            // On "1|code" this screen sets result 103, passes a clone of
                            // estateInfo with the new suit code to the detail screen, and
                            // finishes. Any other reply only closes the dialog.
                            if ("1".equalsIgnoreCase(params[0])) {
                                AddEstateActivity.this.setResult(103);
                                Intent intent = new Intent(AddEstateActivity.this ,
                                        EstatePriceDetailActivity.class);
                                estateInfo.setTerm(assessParam);
                                estateInfo.setSuitcode(params[1]);
                                intent.putExtra("estateInfo", estateInfo.clone());
                                intent.putExtra("flag", flag);
                                intent.putExtra("show", true);
                                intent.putExtra("isFromAddEstate",true);
                                AddEstateActivity.this.startActivityForResult(intent,100);
                                AddEstateActivity.this.finish();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 构建请求评估的参数
     */
    protected String buildQueryJson() {
        // Builds the map and assessParam side by side from haInfo, the form and the current city.
        // Empty or zero values are left out, and fastjson serializes the map.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String cityCode = resolveCityCode();
        // getCityCode delegates to resolveCityCode, so both branches yield the same code.
        if (isSupplement){
            cityCode = getCityCode();
        }
        if (!Util.isZeroOrEmpty(cityCode)) {
            paramMap.put("city", cityCode);
            assessParam.setCity(cityCode);
        }
        // The community name is sent only together with its code.
        if (!Util.isZeroOrEmpty(haInfo.getHaCode())) {
            paramMap.put("hacode", haInfo.getHaCode());
            assessParam.setHacode(haInfo.getHaCode());
            if (!Util.isZeroOrEmpty(haInfo.getHaName())) {
                paramMap.put("haname", haInfo.getHaName());
                assessParam.setHaname(haInfo.getHaName());
            }

        }
        // Location rules: with no district, the address is used. With district and address, lvdi
        // gets "district address" and other clients the address alone. With a district only, the
        // district is used.
        String distName = haInfo.getDistName();
        if (Util.isZeroOrEmpty(distName)) {
            if (!Util.isZeroOrEmpty(haInfo.getAddress())) {
                paramMap.put("location", haInfo.getAddress());
                assessParam.setLocation(haInfo.getAddress());
            }
        } else {
            if (!Util.isZeroOrEmpty(haInfo.getAddress())) {
                if (Constants.currentClient != Constants.client.lvdi) {
                    paramMap.put("location", haInfo.getAddress());
                    assessParam.setLocation(haInfo.getAddress());
                } else {
                    paramMap.put("location", distName + " " + haInfo.getAddress());
                    assessParam.setLocation(distName + " " + haInfo.getAddress());
                }

            } else {
                paramMap.put("location", distName);
                assessParam.setLocation(distName);
            }
        }
        // If all of those left the location empty, the community name is used. Otherwise the value
        // already set is written again.
        if (Util.isZeroOrEmpty(assessParam.getLocation())){
            paramMap.put("location", haInfo.getHaName());
            assessParam.setLocation(haInfo.getHaName());
        }else{
            paramMap.put("location", assessParam.getLocation());
        }
        String descompart = haInfo.getDistCode();
        if (Util.isZeroOrEmpty(descompart)) {
            descompart = haInfo.getDistCode();
        }
        if (!Util.isZeroOrEmpty(descompart)) {
            paramMap.put("dist_code", descompart);
            assessParam.setDist_code(descompart);
        }
        if (propType > 0) {
            paramMap.put("proptype", propType + "");
            assessParam.setProptype(propType);
        }
        // A whole area goes out as the float's text, so 85 becomes "85.0". A fractional area such
        // as 85.5 goes through formatAmountString. assessParam always receives the raw float.
        float size = areaEdit.getNumber();
        if (size > 0) {
            if (size % 1 == 0) {
                paramMap.put("bldgarea", areaEdit.getNumber() + "");
                assessParam.setBldgarea(areaEdit.getNumber());
            } else {
                paramMap.put("bldgarea", Util.formatAmountString(size+""));
                assessParam.setBldgarea(areaEdit.getNumber());
            }

        }
        // The floor is truncated to int and left out when it is 0 or less, which covers a hidden
        // floor field.
        int floor = (int) floorEdit.getNumber();
        if(floor>0){
            paramMap.put("floor", floor+"");
            assessParam.setFloor(floor);
        }
        int totalFloor = (int) floorTotalEdit.getNumber();
        if(totalFloor>0){
            paramMap.put("height", totalFloor+"");
            assessParam.setHeight(totalFloor);
        }
        if (!Util.isZeroOrEmpty(buildNoEdit.getText().toString())){
            paramMap.put("buildno", buildNoEdit.getText().toString());
            assessParam.setBuildno(buildNoEdit.getText().toString());
        }
        if (!Util.isZeroOrEmpty(unitEdit.getText().toString())){
            paramMap.put("unit", unitEdit.getText().toString());
            assessParam.setUnit(unitEdit.getText().toString());
        }
        if (!Util.isZeroOrEmpty(roomNoEdit.getText().toString())){
            paramMap.put("roomno", roomNoEdit.getText().toString());
            assessParam.setRoomno(roomNoEdit.getText().toString());
        }
        // A code of -1 means the selection has no mapping, so the key is omitted; the same holds
        // for decoration and building type.
        byte faceCode = DataType.getFaceNumber(faceSpinner.getFaceAt(faceSpinner.getSelectedItemPosition()));
        if (faceCode != -1) {
            paramMap.put("facecode", faceCode + "");
            assessParam.setFacecode(faceCode);
        }
        int decoCode = DataType.getDecoNumber(decoSpinner.getCurrentSel());
        if (decoCode != -1) {
            paramMap.put("int_deco", decoCode + "");
            assessParam.setInt_deco(decoCode+"");
        }
        int buildingTypeCode = DataType.getBuildingTypeCode(buildingTypeSpinner.getBuildingTypeAt(buildingTypeSpinner.getSelectedItemPosition()));
        if (buildingTypeCode != -1) {
            paramMap.put("bldgtype", buildingTypeCode + "");
            assessParam.setBldgtype(buildingTypeCode);
        }
        // The ownership code is fixed at 11 for every query.
        paramMap.put("proprt", 11 + "");
        assessParam.setProprt(11);
        // Structure codes -1 and 0 are both treated as no selection.
        int structureCode = structureSpinner.getCurrentSel();
        if (structureCode != -1&&structureCode!=0) {
            paramMap.put("strucode", structureCode + "");
            assessParam.setStrucode(structureCode);
        }
        String roomNum = roomNumEdit.getText().toString();
        int roomNumInt = StringToolkit.parseInt(roomNum, 10, new int[]{0});
        // A room count that parses to 0 is left out.
        if (roomNumInt != 0) {
            paramMap.put("br", roomNumInt + "");
            assessParam.setBr(roomNumInt);
        }
        String hallNum = hallNumEdit.getText().toString();
        int hallNumInt = StringToolkit.parseInt(hallNum, 10, new int[]{0});
        // Everything here depends on a non-zero second field. For a residence it is the hall
        // count, sent as "lr", with the toilet field sent as "ba" even when 0. For shop or office
        // the second field is itself the toilet count and goes out as "ba".
        if (hallNumInt!=0){
            if (propType==11){
                String toiletNum = toiletNumEdit.getText().toString();
                int toiletNumInt = StringToolkit.parseInt(toiletNum, 10, new int[]{0});
                paramMap.put("lr", hallNumInt+"");
                assessParam.setLr(hallNumInt);
                paramMap.put("ba", toiletNumInt+"");
                assessParam.setBa(toiletNumInt);
            }else{
                paramMap.put("ba", hallNumInt+"");
                assessParam.setBa(hallNumInt);
            }
        }
        int positionOfYear = buildYearSpinner.getPositionOfYear(buildYearSpinner
                .getSelectedItemPosition());
        // Position 0 from the year spinner means no build year and is left out.
        if (positionOfYear != 0) {
            paramMap.put("buildyear", positionOfYear + "");
            assessParam.setBuildyear(positionOfYear);
        }
        String gpsOne = haInfo.getLocation();
        // When both numeric coordinates are positive they replace the location string, e.g. 121.47
        // and 31.23 give "121.47,31.23".
        if (haInfo.getLongitude()>0&&haInfo.getLatitude()>0){
            gpsOne = haInfo.getLongitude() + "," + haInfo.getLatitude();
        }
        if (!Util.isZeroOrEmpty(gpsOne)) {
            paramMap.put("gps", gpsOne);
            assessParam.setGps(gpsOne);
        }
        
        paramMap.put("test-update", "1");
        paramMap.put("test", "test");
        return JSON.toJSONString(paramMap);
    }

    /***
     * 获取价格数据
     */
    private void loadPriceHistory(final String haCode, final int flag, String gpsOne, String gpsTwo) {
        // The unrounded coordinates go to the callback, so every retry rounds from the original
        // values.
        final String gpsOneFinal = gpsOne;
        final String gpsTwoFinal = gpsTwo;
        if (!Util.isZeroOrEmpty(gpsOne)) {
            // Rounds both coordinates half-up to 4 decimals, e.g. "121.473761" becomes "121.4738".
            // Only a non-empty longitude triggers this, and the latitude is then parsed as well.
            BigDecimal value = new BigDecimal(gpsOne).setScale(4,java.math.BigDecimal.ROUND_HALF_UP);
            gpsOne = value.toString();
            value = new BigDecimal(gpsTwo).setScale(4,java.math.BigDecimal.ROUND_HALF_UP);
            gpsTwo = value.toString();
        }

        RequestParams params = new RequestParams();
        // Queries by community code only while useHaCode is set and a code is given. Otherwise it
        // sends "lon|lat|radius", e.g. "121.4738|31.2304|500", or "||500" when no coordinates are
        // known.
        if(useHaCode&&!Util.isZeroOrEmpty(haCode)) {
            params.put("ha", haCode);
        } else {
            params.put("location", gpsOne+"|"+gpsTwo+"|"+radius);
        }
        params.put("key", Util.getAppKey());
        params.put("matchrand", "MATCHRAND_PLACEHOLDER");
        params.put("producttype", propType);
        // flag 1 asks for sale prices and flag 2 for rent; onPriceDataLoaded branches on it.
        params.put("flag", flag);
        params.put("based", "price");
        params.put("tjtype", 2);
        params.put("city", getCityCode());
        params.put("sinceyear", "5");
        // The cache lifetime passed is 60*60*24*7 = 604800, a week counted in seconds.
        Network.sendCachedRequest( params, Network.RequestID.fyt_idata_supply_line, 60 * 60 * 24 * 7, new Network.DataCallback() {

            @Override
            public void onData(Object result) {
                onPriceDataLoaded(result, haCode, gpsOneFinal, gpsTwoFinal, flag);
            }
        });
    }

    String getCityCode(){
        return resolveCityCode();
    }

    /**
     * Drives the fallback ladder for one side. Example with a community code and empty replies:
     * the code query comes back empty, so useHaCode turns false and the same side is retried by
     * location at 500 m. That comes back empty, so radius becomes 1000 and it retries. That is
     * empty too, so the side is marked as having no data, both settings are reset and the rent
     * side starts, or for rent submitAdvisoryLog runs.
     */
    protected void onPriceDataLoaded(Object result, String haCode, String gpsOne, String gpsTwo, int flag) {

        ArrayList<DrawSectionEntity> drawSections = (ArrayList<DrawSectionEntity>) result;
        if (drawSections == null || drawSections.size() == 0) {
            // The retry passes an empty code, so the next empty reply takes the radius branch.
            if (useHaCode&&!Util.isZeroOrEmpty(haCode)) {
                useHaCode = false;

                loadPriceHistory("", flag, gpsOne, gpsTwo);
            } else {

                if (radius == 500) {
                    radius = 1000;
                    loadPriceHistory("", flag, gpsOne, gpsTwo);
                    return;
                }
                if (flag == 1) {
                    saleHqLayout.setVisibility(View.INVISIBLE);
                    saleNoDataText.setVisibility(View.VISIBLE);
                    radius = 500;
                    useHaCode = true;
                    loadPriceHistory(haInfo.getHaCode(), 2, gpsOne, gpsTwo);
                } else {
                    rentHqLayout.setVisibility(View.INVISIBLE);
                    rentNoDataText.setVisibility(View.VISIBLE);
                    submitAdvisoryLog();
                }
                // Ensures the next request starts from a community-code query again.
                useHaCode = true;
            }
            return;
        }
        marketLayout.setVisibility(View.VISIBLE);
        // Only the first section's bar data is read. hasPrice is true when any entry has a
        // non-empty price.
        ArrayList<DrawDataEntity> datas = drawSections.get(0).getmDrawPolyBar().getmDataList();
        boolean hasPrice=false;
        if (!datas.isEmpty()){
            for(int j=0;j<datas.size();j++){
                if (!Util.isZeroOrEmpty(datas.get(j).getmY1())){
                    hasPrice = true;
                    break;
                }
            }
        }
        if (hasPrice){
            // Walks from the end of the list toward the start and uses the first entry with a
            // non-zero price and a date. If none passes, the loop ends and no further step is
            // started.
            for (int i = datas.size() - 1; i >= 0; i--) {
                DrawDataEntity data = datas.get(i);
                try {
                    if (!Util.isZeroOrEmpty(data.getmY1())&&!"0".equals(data.getmY1())&&
                            !Util.isZeroOrEmpty(data.getmX().toString())) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
                        String communityName = "";
                        boolean hasHaCode = !Util.isZeroOrEmpty(haCode);
                        // A result from a location search is labelled as nearby with the radius,
                        // e.g. "附近1000m". A community-code result gets the residence or building
                        // label further down.
                        if (Util.isZeroOrEmpty(haCode)
                                || !useHaCode && hasHaCode) {
                            communityName = "附近" + radius + "m";
                        }
                        saleHqLayout.setVisibility(View.VISIBLE);
                        saleNoDataText.setVisibility(View.INVISIBLE);
                        // The market cache is keyed by the estate's suit code. A clone is stored
                        // once, and the sale and rent labels and values are then written into it.
                        if (Data.getInstance().getHQList().get(estateInfo.getSuitcode())==null) {
                            Data.getInstance().getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
                        }
                        if (flag == 1) {
                            String yearMonth = formatter.format(data.getmX());
                            // For lvdi the month prefix is dropped, so the label holds only the
                            // place and the suffix.
                            if(Constants.currentClient == Constants.client.lvdi)
                                yearMonth = "";
                            if (Util.isZeroOrEmpty(communityName)) {
                                if (propType == 11) {
                                    communityName = "本小区";
                                } else {
                                    communityName = "本楼盘";
                                }
                            }
                            Util.lastCommunityName = communityName;
                            saleHqName = yearMonth + communityName + "房价";
                            Data.getInstance().getHQList().get(estateInfo.getSuitcode()).setSale_hq_time(saleHqName);
                            saleTimeText.setText(saleHqName);
                            String value = Util.formatAmountString(data.getmY1())
                                    + " 元/m²";

                            // The raw price is kept for the advisory log. Only the formatted text
                            // goes on screen and into the cache.
                            saleHqPrice = data.getmY1();
                            salePriceText = Util.formatAmountString(data.getmY1());
                            Data.getInstance().getHQList().get(estateInfo.getSuitcode()).setSale_hq_value(value);
                            saleValueText.setText(value);
                            Util.lastAddress = value;
                            // After a sale price is found, the radius and mode are reset and the
                            // rent side starts with flag 2.
                            radius = 500;
                            useHaCode = true;
                            loadPriceHistory(haInfo.getHaCode(), 2, gpsOne, gpsTwo);
                        } else {
                            String yearMonth = formatter.format(data
                                    .getmX());
                            if(Constants.currentClient == Constants.client.lvdi)
                                yearMonth = "";
                            if (Util.isZeroOrEmpty(communityName)) {
                                if (propType == 11) {
                                    communityName = "本小区";
                                } else {
                                    communityName = "本楼盘";
                                }
                            }
                            Util.currentText = communityName;
                            rentHqName = yearMonth + communityName + "租金";
                            Data.getInstance().getHQList().get(estateInfo.getSuitcode()).setRent_hq_time(rentHqName);
                            rentTimeText.setText(rentHqName);
                            // Rent is shown with one decimal, e.g. "35.27" becomes "35.3 元/月/m²".
                            String value = String.format(
                                    "%.1f",
                                    Util.parseFloatSafe(data.getmY1()))
                                    + " 元/月/m²";
                            rentHqPrice = data.getmY1();
                            rentHqValue = Util.formatAmountString(data.getmY1());
                            Data.getInstance().getHQList().get(estateInfo.getSuitcode()).setRent_hq_value(value);
                            rentValueText.setText(value);
                            Util.previousText = value;
                            // The rent side is the last step, so the log post follows.
                            submitAdvisoryLog();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Data came back but every price was empty, so this runs the same ladder as an empty
            // reply.
            if (useHaCode&&!Util.isZeroOrEmpty(haCode)) {
                useHaCode = false;

                loadPriceHistory("", flag, gpsOne, gpsTwo);
            } else {

                if (radius == 500) {
                    radius = 1000;
                    loadPriceHistory("", flag, gpsOne, gpsTwo);
                    return;
                }
                if (flag == 1) {
                    saleHqLayout.setVisibility(View.INVISIBLE);
                    saleNoDataText.setVisibility(View.VISIBLE);
                    radius = 500;
                    useHaCode = true;
                    loadPriceHistory(haInfo.getHaCode(), 2, gpsOne, gpsTwo);
                } else {
                    rentHqLayout.setVisibility(View.INVISIBLE);
                    rentNoDataText.setVisibility(View.VISIBLE);
                    submitAdvisoryLog();
                }
                useHaCode = true;
            }
        }
    }

    private String resolveCityCode() {
        // When no manager city is chosen, the saved current city is loaded and stored as both
        // selected code and name, so later calls and onResume reuse it.
        if (Util.isZeroOrEmpty(LocationUtil.currentCity.getSelectCityCode_manager())){
            CityInfo crtCity = LocalDataUtil.getCurrentCity(this);
            LocationUtil.currentCity.setSelectCityCode_manager(crtCity.getCityCode());
            LocationUtil.currentCity.setSelectCityName_manager(crtCity.getCityName());
            return crtCity.getCityCode();
        }
        return LocationUtil.currentCity.getSelectCityCode_manager();
    }

    /***
     * 物理按键返回事件响应
     */
    @Override
    public void onBackPressed() {
        // Finishes without setting a result.
        finish();
    }

    /**
     * Formatted copies of the latest sale price and rent price, written in onPriceDataLoaded.
     */
    String salePriceText;
    String rentHqValue;

    void validateHaCode(int flag){
        Util.isZeroOrEmpty(haInfo.getHaCode());
    }

    @Override
    public void onClick(View v) {
        try {
            // The base class handles the click first, then the id decides the action here.
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.ll_back) {
                finish();
            } else if (id == R.id.ll_delete) {
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                openActivity(QuickHisActivity.class);
            } else if (id == R.id.ll_sale_hq) {
                validateHaCode(0);
            } else if (id == R.id.ll_rent_hq) {
                validateHaCode(1);
            } else if (id == R.id.editCommName) {

            } else if (id == R.id.cityText) {
                // The city list is opened with request code 1 and "fromflg" 1; onResume shows the
                // chosen city on return.
                Intent intent = new Intent(this, CityListActivity.class);
                intent.putExtra("fromflg", 1);
                startActivityForResult(intent, 1);

            } else if (id == R.id.btn_sale_estate) {
                MobclickAgent.onEvent(AddEstateActivity.this, "tianjiaxiayibu");
                // The sale button needs isCsgj for the lvdi client.
                if (Constants.currentClient==Constants.client.lvdi){
                    if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isCsgj()){
                        ToastUtil.show("没有权限");
                        return;
                    }
                }
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // Building number, unit and room number are optional, but each is limited to 16
                // characters.
                if (!Util.isZeroOrEmpty(buildNoEdit.getText().toString())){
                    if (buildNoEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                if (!Util.isZeroOrEmpty(unitEdit.getText().toString())){
                    if (unitEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                if (!Util.isZeroOrEmpty(roomNoEdit.getText().toString())){
                    if (roomNoEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                // The first two count fields must parse to non-zero. For shop or office the second
                // one is the toilet count.
                int brNum = Util.parseIntSafeViaDouble(roomNumEdit.getText().toString());

                if (brNum == 0) {
                    //房间数大于0
                    ToastUtil.show("请正确填写户型信息");
                    return;
                }
                int hallNum = Util.parseIntSafeViaDouble(hallNumEdit.getText().toString());

                if (hallNum == 0) {
                    //厅的数量大于0
                    ToastUtil.show("请正确填写户型信息");
                    return;
                }


                float size = areaEdit.getNumber(); //面积
                // The area must be at least 1, so anything below 1 m² is refused.
                if (size < 1) {
                    ToastUtil.show("请正确填写房产面积");
                    return;
                }

                int floor = (int) floorEdit.getNumber();
                // The floor is checked only while its field is visible. When hidden it reads 0 and
                // passes the later comparison.
                if (floor<1&&floorEdit.getVisibility()==View.VISIBLE) {
                    ToastUtil.show("请正确填写楼层");
                    return;
                }

                int totalFloor = (int) floorTotalEdit.getNumber();//楼层数
                if (totalFloor <= 0) {
                    //楼层数量大于0
                    ToastUtil.show("请正确填写层高");
                    return;
                }

                // The total must not be below the floor, e.g. floor 12 with 10 floors in total is
                // rejected.
                if (totalFloor>0){
                    if (totalFloor<floor){
                        ToastUtil.show("请正确填写楼层数");
                        return;
                    }
                }

                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // A blank community, or one showing the prompt text "请输入", counts as no location
                // chosen.
                String community = communityEdit.getText().toString().trim();
                if (TextUtils.isEmpty(community) || "请输入".equals(community)) {
                    ToastUtil.show("请选择房产位置");
                    return;
                }
                // The suit code arrives asynchronously from createSuit or the log post, so
                // pressing too early asks the user to retry.
                if (Util.isZeroOrEmpty(suitCode)) {
                    ToastUtil.show("请稍后再试");
                    return;
                }


                updateSuit(1); //更新评估
            } else if (id == R.id.btn_lease_estate) {
                // Lease checks the isZjpg permission. Like sale, it requires a floor only while
                // that field is visible, and skips the room, total-versus-floor and community checks.
                if (Constants.currentClient==Constants.client.lvdi){
                    if (!UserManager.getInstance(AddEstateActivity.this).getUserInfo().isZjpg()){
                        ToastUtil.show("没有权限");
                        return;
                    }
                }
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                if (!Util.isZeroOrEmpty(buildNoEdit.getText().toString())){
                    if (buildNoEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                if (!Util.isZeroOrEmpty(unitEdit.getText().toString())){
                    if (unitEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                if (!Util.isZeroOrEmpty(roomNoEdit.getText().toString())){
                    if (roomNoEdit.getText().toString().length()>16){
                        ToastUtil.show("输入正确信息！");
                        return;
                    }
                }
                float size = areaEdit.getNumber(); //面积
                if (size < 1) {
                    ToastUtil.show("请正确填写房产面积");
                    return;
                }

                int floor = (int) floorEdit.getNumber();
                if (floor<1&&floorEdit.getVisibility()==View.VISIBLE) {
                    ToastUtil.show("请正确填写楼层");
                    return;
                }

                int totalFloor = (int) floorTotalEdit.getNumber();//楼层数
                // The total floor count must be at least 1.
                if (totalFloor <1) {
                    //楼层数量大于0
                    ToastUtil.show("请正确填写层数");
                    return;
                }

                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                // As with sale, the suit code from the price chain must be ready first.
                if (Util.isZeroOrEmpty(suitCode)) {
                    ToastUtil.show("请稍后再试");
                    return;
                }

                updateSuit(2); //更新评估
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the price detail screen. Result 2 passes this screen's estateInfo back
        // with result 2, and result 101 adopts the returned estateInfo and reports 103.
        if (requestCode==100&&resultCode==2){
            setResult(2,new Intent().putExtra("estateInfo", estateInfo));
            finish();
        }else if (requestCode==100&&resultCode==101){
            estateInfo = (EstateInfo) data.getSerializableExtra("estateInfo");
            setResult(103);
            finish();
        }else if (requestCode==1&&resultCode==1){
            haInfo = (HaInfo) data.getSerializableExtra("haInfo");
            String haName = "";
            if (haInfo!=null){
                haName = haInfo.getHaName();
            }
            if (Util.isNonEmptyValue(haName)){
                communityEdit.setText(haName);
            }
            resultMode = 1;
            initViews(true);
        }
    }

}
