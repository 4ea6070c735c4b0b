/*
 * Lets a signed-in user publish a property listing for sale or lease, or view and delete a listing
 * that already exists. onCreate reads the estate extra and an optional house extra, then fills the
 * form; when a house is given, the form becomes read-only and only delete acts. Submitting either
 * calls publish directly or first goes through addToManagement, whose success calls publish.
 * publish posts JSON on a worker thread, and a returned deal code starts uploadAllPhotos, which
 * counts down pendingUploads until the screen finishes with a result. Worker threads talk to the
 * UI only through postMessage and the main-thread handler, and the facility and appliance choices
 * are boolean flags in LocalDataUtil shared with the two inner dialogs.
 */
package com.manager.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.location.LocationCache;
import com.ixlezo.util.Util;
import com.ixlezo.util.LocalDataUtil;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.data.DataType;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.lib.entity.HouseInfo;
import com.lib.parse.ParseUtil;
import com.lib.util.ToastUtil;
import com.lib.hardware.DialogHelper;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.parse.ParseUtil_Manager;
import com.manager.util.VTImageCompressor;
import com.manager.util.MediaFileUtil;
import com.manager.widget.DecoSpinner;
import com.manager.widget.Deco_csfc_Spinner;
import com.manager.widget.DistrictSpinner;
import com.manager.widget.FaceSpanner;
import com.manager.widget.MeetTimeSpanner;
import com.manager.widget.PaySpinner;
import com.manager.widget.PhotosGridGroupView;
import com.manager.widget.QuanShu_csfc_Spinner;
import com.manager.widget.RentSpinner;
import com.manager.widget.TradeTypeSpinner;
import com.manager.widget.UsageSpinner;
import com.manager.widget.YearSpinner;
import com.net.http.HttpClientFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FabuActivity extends BasicActivity implements View.OnClickListener {
    private DecoSpinner decoSpinnner = null;
    private Deco_csfc_Spinner decoCsfcSpinner;
    private TextView nameText, telText;
    private LinearLayout backLayout, payRentLayout, paySaleLayout, tradeModeLayout;
    private LinearLayout facilitiesLayout;
    private EditText addressEdit, unitEdit, dongEdit, roomEdit, noteEdit;
    private TextView bathroomText;
    private ImageView addBedroomButton, subBedroomButton, addLivingButton,
            subLivingButton, addKitchenButton, subKitchenButton,
            addBathroomButton, subBathroomButton;
    /**
     * Counters changed only by the plus and minus taps in onClick, which floor each one at 0. They
     * drive only the on-screen labels: publish takes its room counts from the estate term, so
     * changing these does not change what is sent.
     */
    private int bedroomCount = 0, livingCount = 0, kitchenCount = 0,
            bathroomCount = 0;
    /**
     * When true, the block of other fields is hidden and the icon shows the last drawable; when
     * false, the block is shown with the next drawable. Each tap on the more row flips it.
     */
    private boolean moreExpanded = false;
    private LinearLayout otherLayout;
    private TextView contactNameText, priceTitleText;
    private TextView telEdit;
    private EstateInfo estateInfo;
    /**
     * City code sent with every publish, delete and photo upload. It comes from the estate info,
     * with the term's city as a fallback when that is empty.
     */
    private String cityCode;
    private HaInfo haInfo;
    private UsageSpinner usageSpinner;
    private PhotosGridGroupView photosGrid;
    private YearSpinner buildingYearSpinner;
    private int buildingYearIndex;
    private QuanShu_csfc_Spinner propRightSpinner;
    private TextView contactModifyText, telModifyText, submitText;
    private ProgressView loadingView;
    private ImageView addressGoButton, moreIcon;
    private RelativeLayout utilityRow;
    private PaySpinner paySaleSpinner;
    private PaySpinner payRentSpinner;
    private MeetTimeSpanner meetingTimeSpinner;
    private RentSpinner rentSpinner;
    private TextView tipText;
    private DistrictSpinner districtSpinner = null;
    private ImageView haButton;
    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult handles a result
     * only when its code equals this value.
     */
    private int permissionRequestCode = 11;
    private String[] saleUnitOptions_old = null;
    private String[] rentUnitOptions_old = null;
    /**
     * 是否出售
     */
    private boolean isSale = true;
    /**
     * Deal code of the listing this screen just published. It is set by message 500 and returned
     * to the caller by finishWithResult.
     */
    public String dealCode;
    /**
     * Non-null only when an existing listing arrives as the house extra. In that case onCreate
     * locks the form and wires the delete button, and the sale/lease listener shows its stored
     * payment text.
     */
    private HouseInfo houseInfo = null;
    private EditText floorHeightEdit, floorEdit, sizeEdit;
    private FaceSpanner faceSpinner;
    private EditText titleEdit, commNameEdit, moneyEdit;
    private TextView basicEdit;
    private ImageView photoButton;
    private TextView facilitiesText;
    /**
     * Returns false so the touch still reaches the spinner after the keyboard is hidden; returning
     * true would swallow the event and the spinner would never open.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Util.hideKeyboard(v);
            return false;
        }
    };

    /**
     * Builds the whole form from the intent extras. The estateInfo extra is dereferenced without a
     * null check here and again for its deal codes at the end, so every caller must pass it. A
     * missing house extra means a new listing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chushou_m);
        loadingHelper = new DialogHelper(this);
        Intent intent = getIntent();
        // A missing isMarketHouse extra defaults to sale mode.
        isSale = intent.getBooleanExtra("isMarketHouse", true);
        estateInfo = (EstateInfo) intent.getSerializableExtra("estateInfo");
        cityCode = estateInfo.getCitycode();
        // Falls back to the term's city when the estate has none. If the term is null, the
        // exception is caught and printed, and cityCode keeps its empty value.
        if (TextUtils.isEmpty(cityCode)) {
            try {
                AssessParam term = estateInfo.getTerm();
                cityCode = term.getCity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flags are prepared before the facility and appliance labels are built from them
        // further down.
        LocalDataUtil.initFacilityFlags(this);
        LocalDataUtil.initApplianceFlags(this);

        // Below Android N, StrictMode logs disk and network access on the main thread, and it
        // kills the process on leaked SQLite or closable objects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                    .penaltyLog().penaltyDeath().build());
        }

        houseInfo = (HouseInfo) intent.getSerializableExtra("house");
        tradeTypeSpinner = (TradeTypeSpinner) findViewById(R.id.tradeTypeSpinner);
        // Position 0 means sale and position 1 means lease. The listener below maps positions back
        // to isSale the same way, so the two must change together.
        if (isSale)
            tradeTypeSpinner.setSelection(0);
        else
            tradeTypeSpinner.setSelection(1);
        tradeTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Only positions 0 and 1 change the mode; any other position keeps the
                        // previous isSale.
                        if (position == 0) {
                            isSale = true;
                        } else if (position == 1) {
                            isSale = false;
                        }

                        // Sale hides the lease-only rows (facilities, rent payment, trade mode)
                        // and shows the sale payment text. Lease shows those rows and the rent
                        // payment text.
                        if (isSale) {
                            facilitiesLayout.setVisibility(View.GONE);
                            payRentLayout.setVisibility(View.GONE);
                            TextView spinner = (TextView) findViewById(R.id.tv_paySpinner);
                            spinner.setVisibility(View.VISIBLE);
                            tradeModeLayout.setVisibility(View.GONE);
                            // When viewing an existing listing, the payment text shows the stored
                            // value rather than a spinner choice.
                            if (houseInfo != null)
                                spinner.setText("" + houseInfo.getPay());
                        } else {

                            tradeModeLayout.setVisibility(View.VISIBLE);
                            facilitiesLayout.setVisibility(View.VISIBLE);
                            payRentLayout.setVisibility(View.VISIBLE);
                            TextView spinner = (TextView) findViewById(R.id.tv_paySpinner_rent);
                            spinner.setVisibility(View.VISIBLE);
                            if (houseInfo != null) {
                                spinner.setText("" + houseInfo.getPay());
                            }

                        }
                        // This block runs after the one above and hides both payment layouts
                        // again, so they end up hidden in either mode. The unit label comes back
                        // from the value last picked for the mode. For example, after picking 万元/年
                        // in lease, switching to sale shows 万元, and switching back shows 万元/年
                        // again.
                        if (isSale) {
                            priceUnitText.setText(saleUnit);
                            priceTitleText.setText("售价");
                            paySaleSpinner.setupAdapter(FabuActivity.this);
                            paySaleLayout.setVisibility(View.GONE);
                            payRentLayout.setVisibility(View.GONE);
                        } else {
                            priceUnitText.setText(rentUnit);
                            priceTitleText.setText("租金");
                            // Lease reloads the rent option list, and sale rebuilds the sale
                            // adapter, each time the mode is selected.
                            payRentSpinner.loadRentOptions(FabuActivity.this);
                            paySaleLayout.setVisibility(View.GONE);
                            payRentLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        slideButton = (ImageButton) findViewById(R.id.imgSlideBtn);
        addBedroomButton = (ImageView) findViewById(R.id.iv_add_shi);
        subBedroomButton = (ImageView) findViewById(R.id.iv_sub_shi);
        bedroomText = (TextView) findViewById(R.id.tv_shi);
        tipText = (TextView) findViewById(R.id.tv_tip);
        addLivingButton = (ImageView) findViewById(R.id.iv_add_ting);
        subLivingButton = (ImageView) findViewById(R.id.iv_sub_ting);
        livingText = (TextView) findViewById(R.id.tv_ting);
        addKitchenButton = (ImageView) findViewById(R.id.iv_add_chu);
        subKitchenButton = (ImageView) findViewById(R.id.iv_sub_chu);
        kitchenText = (TextView) findViewById(R.id.tv_chu);
        addBathroomButton = (ImageView) findViewById(R.id.iv_add_wei);
        subBathroomButton = (ImageView) findViewById(R.id.iv_sub_wei);
        photoButton = (ImageView) findViewById(R.id.iv_photo);
        photoButton.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        tradeModeLayout = (LinearLayout) findViewById(R.id.ll_czfs);
        payRentLayout = (LinearLayout) findViewById(R.id.ll_pay_rent);
        paySaleLayout = (LinearLayout) findViewById(R.id.ll_pay_sale);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        bathroomText = (TextView) findViewById(R.id.tv_wei);
        nameText = (TextView) findViewById(R.id.tv_name);
        contactNameText = (TextView) findViewById(R.id.et_name);
        priceTitleText = (TextView) findViewById(R.id.tv_price_title);
        priceUnitText = (TextView) findViewById(R.id.tv_priceUnit);
        priceUnitText.setOnClickListener(this);
        telText = (TextView) findViewById(R.id.tv_tel);
        telEdit = (EditText) findViewById(R.id.et_tel);
        districtSpinner = (DistrictSpinner) findViewById(R.id.distSpinner);
        haButton = (ImageView) findViewById(R.id.iv_ha);
        haButton.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.et_address);
        dongEdit = (EditText) findViewById(R.id.et_dong);
        noteEdit = (EditText) findViewById(R.id.et_note);
        unitEdit = (EditText) findViewById(R.id.et_danyuan);
        roomEdit = (EditText) findViewById(R.id.buildRoomEdit);
        facilitiesLayout = (LinearLayout) findViewById(R.id.ll_fwpt);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        facilitiesLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        contactModifyText = (TextView) findViewById(R.id.tv_lxr_xiugai);
        telModifyText = (TextView) findViewById(R.id.tv_tel_xiugai);
        submitText = (TextView) findViewById(R.id.tv_submit);
        sizeEdit = (EditText) findViewById(R.id.sizeEdit);
        floorEdit = (EditText) findViewById(R.id.floorEdit);
        floorHeightEdit = (EditText) findViewById(R.id.floorHeiEdit);
        buildingYearSpinner = (YearSpinner) findViewById(R.id.spinnerBuildingYear);
        buildingYearIndex = buildingYearSpinner.getYearAt(buildingYearSpinner.getSelectedItemPosition());
        propRightSpinner = (QuanShu_csfc_Spinner) findViewById(R.id.spinnerquanshu);
        // Both spinners dismiss the soft keyboard when touched, so it does not cover their
        // drop-down.
        propRightSpinner.setOnTouchListener(hideKeyboardListener);
        buildingYearSpinner.setOnTouchListener(hideKeyboardListener);
        faceSpinner = (FaceSpanner) findViewById(R.id.faceSpinner);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        moneyEdit = (EditText) findViewById(R.id.moneyEdit);
        commNameEdit = (EditText) findViewById(R.id.commNameEdit);
        basicEdit = (TextView) findViewById(R.id.basicEdit);
        facilitiesText = (TextView) findViewById(R.id.tv_fwpt);
        meetingTimeSpinner = (MeetTimeSpanner) findViewById(R.id.visitTimeSpinner);
        decoCsfcSpinner = (Deco_csfc_Spinner) findViewById(R.id.decoSpinner);
        paySaleSpinner = (PaySpinner) findViewById(R.id.paySpinner);
        payRentSpinner = (PaySpinner) findViewById(R.id.paySpinner_rent);
        rentSpinner = (RentSpinner) findViewById(R.id.spr_rent);
        // Builds the comma-joined label of chosen basic facilities from the stored flags. Each set
        // flag appends a comma and its label, so the leading comma is stripped afterwards. For
        // example, with only nq and dt set, ",暖气,电梯" becomes "暖气,电梯". With nothing set, the
        // placeholder 请选择 is shown, and publish treats that as no choice.
        String basic = "";
        if (LocalDataUtil.getBoolean(this, "mq"))
            basic += "," + "煤气/天然气";
        if (LocalDataUtil.getBoolean(this, "nq"))
            basic += "," + "暖气";
        if (LocalDataUtil.getBoolean(this, "chw"))
            basic += "," + "车位/车库";
        if (LocalDataUtil.getBoolean(this, "dt"))
            basic += "," + "电梯";
        if (LocalDataUtil.getBoolean(this, "yxds"))
            basic += "," + "有线电视";
        if (LocalDataUtil.getBoolean(this, "kd"))
            basic += "," + "宽带网";
        if (Util.isNonEmptyValue(basic)) {
            if (basic.startsWith(",")) {
                basic = basic.substring(1);
            }
        } else
            basic = "请选择";
        basicEdit.setText(basic);
        // Same joining rule as the facility label above, over the eight appliance flags. The
        // result is sent as fwpt only in lease mode.
        String fwpt = "";
        if (LocalDataUtil.getBoolean(this, "ch"))
            fwpt += "," + "床";
        if (LocalDataUtil.getBoolean(this, "jj"))
            fwpt += "," + "家具";
        if (LocalDataUtil.getBoolean(this, "dh"))
            fwpt += "," + "电话";
        if (LocalDataUtil.getBoolean(this, "rshq"))
            fwpt += "," + "热水器";
        if (LocalDataUtil.getBoolean(this, "dsh"))
            fwpt += "," + "电视机";
        if (LocalDataUtil.getBoolean(this, "kt"))
            fwpt += "," + "空调";
        if (LocalDataUtil.getBoolean(this, "xyj"))
            fwpt += "," + "洗衣机";
        if (LocalDataUtil.getBoolean(this, "bx"))
            fwpt += "," + "冰箱";
        if (Util.isNonEmptyValue(fwpt)) {
            if (fwpt.startsWith(",")) {
                fwpt = fwpt.substring(1);
            }
        } else
            fwpt = "请选择";
        facilitiesText.setText(fwpt);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        addressGoButton = (ImageView) findViewById(R.id.tv_address_go);
        utilityRow = (RelativeLayout) findViewById(R.id.rl_jchshsh);
        utilityRow.setOnClickListener(this);
        addressGoButton.setOnClickListener(this);
        usageSpinner = (UsageSpinner) findViewById(R.id.spinnerProp);
        photosGrid = (PhotosGridGroupView) findViewById(R.id.new_housing_info_id_photos_group);
        // Links the grid back to this activity. The grid later supplies the camera intent, the
        // generated file names and the list of photo paths to upload.
        if (photosGrid != null) {
            photosGrid.setHousingParentView(this);
        }
        loadingView = (ProgressView) findViewById(R.id.new_housing_info_view_id_loading);
        slideButton.setOnClickListener(this);
        addBedroomButton.setOnClickListener(this);
        subBedroomButton.setOnClickListener(this);
        addLivingButton.setOnClickListener(this);
        subLivingButton.setOnClickListener(this);
        livingText.setOnClickListener(this);
        addKitchenButton.setOnClickListener(this);
        subKitchenButton.setOnClickListener(this);
        kitchenText.setOnClickListener(this);
        addBathroomButton.setOnClickListener(this);
        subBathroomButton.setOnClickListener(this);
        bathroomText.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        contactModifyText.setOnClickListener(this);
        telModifyText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // The contact defaults to the signed-in user's display name and phone. A null or empty
        // phone is shown as an empty field.
        UserInfo userInfo = UserManager.getInstance(FabuActivity.this).getUserInfo();
        String realName = userInfo.showName();
        nameText.setText(realName);
        contactNameText.setText(realName);
        String userPhone = "";
        if (TextUtils.isEmpty(userInfo.getPhone()))
            userPhone = "";
        else
            userPhone = userInfo.getPhone();
        telText.setText(userPhone);
        telEdit.setText(userPhone);

        // Viewing an existing listing hides the photo row, the editable spinners and submit, and
        // disables every input. Plain text views then show the stored values instead.
        if (houseInfo != null) {
            findViewById(R.id.ll_photo).setVisibility(View.GONE);
            findViewById(R.id.view_photo).setVisibility(View.GONE);
            findViewById(R.id.spinnerquanshu).setVisibility(View.GONE);
            findViewById(R.id.spinnerBuildingYear).setVisibility(View.GONE);
            findViewById(R.id.paySpinner).setVisibility(View.GONE);
            findViewById(R.id.paySpinner_rent).setVisibility(View.GONE);
            findViewById(R.id.tv_submit).setVisibility(View.GONE);
            findViewById(R.id.spinnerjiegou).setVisibility(View.GONE);
            findViewById(R.id.visitTimeSpinner).setVisibility(View.GONE);
            findViewById(R.id.decoSpinner).setVisibility(View.GONE);
            findViewById(R.id.tv_address_go).setEnabled(false);
            findViewById(R.id.rl_jchshsh).setEnabled(false);
            Button delete = (Button) findViewById(R.id.bt_delete);
            usageSpinner.setVisibility(View.GONE);
            TextView spinnerProp = (TextView) findViewById(R.id.tv_spinnerProp);
            TextView title = (TextView) findViewById(R.id.tv_title);
            // Deletes the shown listing on a worker thread. The HTTP status, or -1 on any
            // exception, comes back as message 501. The handler treats only 2xx as success, and on
            // success it closes the screen.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // With no network, only a toast is shown, and neither the progress dialog
                        // nor the thread starts.
                        if (!Util.isNetworkAvailable(FabuActivity.this)) {
                            ToastUtil.show(getApplicationContext(), R.string.no_active_network);
                        } else {
                            showProgress(true, "正在删除");
                            final String userToken = UserManager.getInstance(FabuActivity.this).getUserInfo().getUserToken();
                            // The mode is read at tap time. The trade-type spinner is still active
                            // in view mode unless the estate has a deal code, so its position
                            // decides which kind of listing is deleted.
                            final String saleOrLease = isSale ? "forsale" : "lease";
                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    try {
                                        // The query carries the app key, user token, city code,
                                        // sale/lease mode and the listing's deal code. The
                                        // response body is read before the status is posted.
                                        HttpDelete delete = new HttpDelete("https://test.api.estate-service.example/v2/rest/ixrelia/house?apiKey="
                                                + Util.getAppKey() + "&userToken=" + userToken + "&cityCode="
                                                + cityCode + "&saleOrLease=" + saleOrLease + "&dealCode="
                                                + houseInfo.getDealCode());
                                        HttpResponse httpResponse = httpClient.execute(delete);
                                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                                        HttpEntity entity = httpResponse.getEntity();
                                        String jsonStr = EntityUtils.toString(entity);
                                        postMessage(501, statusCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        postMessage(501, -1);
                                    } finally {
                                        // Shuts down this one-off client whether the request
                                        // succeeded or threw.
                                        httpClient.getConnectionManager().shutdown();
                                    }
                                }
                            });
                            thread.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
            rlTitle.setVisibility(View.VISIBLE);
            spinnerProp.setVisibility(View.VISIBLE);
            spinnerProp.setText("" + houseInfo.getPropTyp());
            commNameEdit.setText(houseInfo.getHa());
            commNameEdit.setEnabled(false);
            districtSpinner.setVisibility(View.GONE);
            faceSpinner.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.tv_distSpinner);
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + houseInfo.getDist());
            addressEdit.setText("" + houseInfo.getStreet());
            addressEdit.setEnabled(false);
            dongEdit.setEnabled(false);
            dongEdit.setText("" + houseInfo.getBldgno());
            unitEdit.setEnabled(false);
            unitEdit.setText("" + houseInfo.getUnit());
            roomEdit.setEnabled(false);
            roomEdit.setText("" + houseInfo.getRoomno());
            sizeEdit.setEnabled(false);
            sizeEdit.setText("" + houseInfo.getBldgArea());
            subBedroomButton.setEnabled(false);
            addBedroomButton.setEnabled(false);
            subLivingButton.setEnabled(false);
            addLivingButton.setEnabled(false);
            subKitchenButton.setEnabled(false);
            addKitchenButton.setEnabled(false);
            subBathroomButton.setEnabled(false);
            addBathroomButton.setEnabled(false);
            basicEdit.setEnabled(false);
            // In view mode, room counts are shown as the stored number followed by a unit
            // character, for example 3 bedrooms reads "3室". The counters stay at 0 because their
            // buttons are disabled.
            bedroomText.setText(houseInfo.getBr() + "室");
            livingText.setText(houseInfo.getLr() + "厅");
            kitchenText.setText(houseInfo.getCr() + "厨");
            bathroomText.setText(houseInfo.getBa() + "卫");
            floorEdit.setEnabled(false);
            floorEdit.setText("" + houseInfo.getFloor());
            floorHeightEdit.setEnabled(false);
            floorHeightEdit.setText("" + houseInfo.getBheight());
            moneyEdit.setEnabled(false);
            moneyEdit.setText("" + houseInfo.getPrice());
            priceUnitText.setEnabled(false);
            priceUnitText.setText("" + houseInfo.getPriceUnit());
            nameText.setText("" + houseInfo.getContact());
            contactNameText.setText("" + houseInfo.getContact());
            telText.setText(houseInfo.getTel());
            telEdit.setText(houseInfo.getTel());
            contactModifyText.setEnabled(false);
            telModifyText.setEnabled(false);
            titleEdit.setEnabled(false);
            titleEdit.setText("" + houseInfo.getHeadline());
            noteEdit.setEnabled(false);
            noteEdit.setText("" + houseInfo.getNote());
            TextView spinnerText = (TextView) findViewById(R.id.tv_buildTypeSpinner);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getBldgType());
            spinnerText = (TextView) findViewById(R.id.tv_faceSpinner);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getFac());
            spinnerText = (TextView) findViewById(R.id.tv_spinnerjiegou);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getIndostru());
            spinnerText = (TextView) findViewById(R.id.tv_decoSpinner);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getIntdeco());
            spinnerText = (TextView) findViewById(R.id.tv_spinnerquanshu);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getPropRigh());
            spinnerText = (TextView) findViewById(R.id.tv_spinnerBuildingYear);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getBuildYear());
            spinnerText = (TextView) findViewById(R.id.tv_visitTimeSpinner);
            spinnerText.setVisibility(View.VISIBLE);
            spinnerText.setText("" + houseInfo.getMeetingTime());
            basicEdit.setText("" + houseInfo.getGoods());
        }

        // An estate that already has a rent or sale deal code locks the trade type, so the mode
        // taken from the isMarketHouse extra cannot be switched.
        String rentDealCode = estateInfo.getRentDealCode();
        String saleDealCode = estateInfo.getSaleDealCode();
        if (!TextUtils.isEmpty(rentDealCode) || !TextUtils.isEmpty(saleDealCode)) {
            tradeTypeSpinner.setEnabled(false);
        }
    }

    /**
     * Ends the analytics page span that onResume starts, keeping each start paired with an end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布房源页");
        MobclickAgent.onPause(this);
    }

    /**
     * Starts the analytics page span and keeps the soft keyboard hidden when the screen opens. The
     * CUPCAKE check holds on every release from API 3 on.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布房源页");
        MobclickAgent.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Shows or hides the shared loading dialog. The message is used only when showing.
     */
    public void showProgress(boolean show, String message) {
        if (show) {
            loadingHelper.showLoading(message);
        } else {
            loadingHelper.dismissLoading();
        }
    }

    /**
     * Marks whether an upload is running. Messages 1017 and 1018 set it, and 1019 and 1020 clear
     * it.
     */
    public void setUploading(boolean show) {
        uploading = show;
    }

    /**
     * Context item 11 removes a photo. The adapter row id is posted as message 1013, so the grid
     * changes on the main thread. Any other item goes to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 11) {
            int id = (int) ((AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo()).id;
            postMessage(1013, id);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private boolean uploading = false;

    /**
     * The only path from worker threads back to the UI. The handler was created with the activity
     * on the main thread, so messages posted here run there, dispatched by their what code.
     */
    public void postMessage(int what, Object data) {
        handler.obtainMessage(what, data).sendToTarget();
    }

    /**
     * Dispatches on the request code: 100 is the camera, 101 is the gallery, 1 returns an estate
     * pick, and 2 and 3 refresh the contact. Any exception, including a failed copy or compress,
     * shows the image-failed toast, even for the non-photo codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == takePhotoRequest) {// 拍照
                // The camera returned an inline bitmap in the data extras. It is written as JPEG
                // at quality 100 to the path the grid prepared before launching the camera.
                if (data != null) {
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // With no prepared path there is nowhere to save the picture, so the result is
                    // dropped.
                    if (Util.isZeroOrEmpty(PhotosGridGroupView.currentPhotoPath)) {
                        return;
                    }
                    File f = new File(PhotosGridGroupView.currentPhotoPath);
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // The bitmap reaches the grid through message 1012, and the photo area
                        // replaces the tip text.
                        postMessage(1012, bm);
                        photosGrid.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.GONE);
                    } finally {
                        // Closes the stream even if compress or the UI calls throw.
                        out.close();
                    }
                } else {
                    // With no data, the camera is taken to have written straight to the prepared
                    // file. Message 1012 with a null bitmap adds it, but only when external
                    // storage is mounted; otherwise a no-SD-card toast is shown.
                    if (Util.isExternalStorageMounted()) {
                        photosGrid.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.GONE);
                        postMessage(1012, null);
                    } else {
                        Toast.makeText(this, R.string.string_tips_no_sdcard, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == pickPhotoRequest) {// 从相册选取
                // Gallery pick: copy the image from the content URI into the temp directory,
                // compress the copy into the photo cache directory, delete the copy, then add the
                // grid's generated path and a preview bitmap.
                if (data != null) {
                    // A fresh grid-generated name is taken for every pick, so two picks never
                    // share a path.
                    PhotosGridGroupView.currentPhotoPath = photosGrid
                            .getFileName();
                    tipText.setVisibility(View.GONE);
                    Uri uri = data.getData();
                    Util.ensureDirectory(PhotosGridGroupView.tempPhotoPath);
                    String temp_photo_extension = MediaFileUtil
                            .getOriginFileName(PhotosGridGroupView.currentPhotoPath);
                    File newFile = MediaFileUtil.copyUriToFile(this, uri,
                            PhotosGridGroupView.tempPhotoPath,
                            temp_photo_extension);
                    File file = VTImageCompressor.compressFile(this, newFile.getAbsolutePath(),
                            PhotosGridGroupView.photoCacheDir);
                    // Only the uncompressed temp copy is removed; the compressed file in the cache
                    // directory stays.
                    newFile.delete();
                    Bitmap bm = VTImageCompressor.compressBitmap(this, file.getAbsolutePath(),
                            null);
                    photosGrid.housingPhotos
                            .add(PhotosGridGroupView.currentPhotoPath);
                    postMessage(1012, bm);

                    // Clears the shared path so a later camera result cannot reuse this pick's
                    // name.
                    PhotosGridGroupView.currentPhotoPath = null;
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    haInfo = (HaInfo) data.getSerializableExtra("ha");
                }
            } else if (requestCode == 2) {
                // Requests 2 and 3 both reload the contact name and phone from the stored user,
                // overwriting both the label and the edit field.
                UserInfo userInfo2 = UserManager.getInstance(this).getUserInfo();
                nameText.setText("" + userInfo2.getRealName());
                contactNameText.setText("" + userInfo2.getRealName());
                telText.setText("" + userInfo2.getPhone());
                telEdit.setText("" + userInfo2.getPhone());
            } else if (requestCode == 3) {
                UserInfo userInfo3 = UserManager.getInstance(this).getUserInfo();
                nameText.setText("" + userInfo3.getRealName());
                contactNameText.setText("" + userInfo3.getRealName());
                telText.setText("" + userInfo3.getPhone());
                telEdit.setText("" + userInfo3.getPhone());
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "图片添加失败");
        }
    }

    /**
     * Main-thread dispatcher for every message posted by worker threads and callbacks. 1012 and
     * 1013 add or remove a photo; 1015 to 1020 drive progress and upload state; 500 means publish
     * returned a deal code; 1111 means all uploads are done; 502 means publish failed or returned
     * no deal code; 501 means delete finished with a status.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bitmap may be null when the camera wrote directly to the file; it is passed to
            // the grid as it is.
            if (msg.what == 1012) {
                photosGrid.addPhoto((Bitmap) msg.obj);
            } else if (msg.what == 1013) {
                // A remove message with no id is ignored.
                if (msg.obj != null) {
                    photosGrid.removePhoto((Integer) msg.obj);
                }
            } else if (msg.what == 1015) {
                showProgress(true, getResources()
                        .getString(R.string.string_hint_deleting_file));
            } else if (msg.what == 1016) {
                showProgress(false, "");
                Toast.makeText(
                        FabuActivity.this,
                        getResources().getString(
                                R.string.string_hint_has_deleted_a_photo),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1017) {
                setUploading(true);
                showProgress(true, "");
            } else if (msg.what == 1018) {
                setUploading(true);
                showProgress(
                        true,
                        getResources()
                                .getString(
                                        R.string.string_hint_start_uploading_photo));
            } else if (msg.what == 1019) {
                setUploading(false);
                showProgress(false, "");
                // The success toast appears only when the message carries a payload; the dialog is
                // dismissed either way.
                if ((msg.obj != null)) {
                    Toast.makeText(FabuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 1020) {
                showProgress(false, "");
                setUploading(false);
                if ((msg.obj != null)) {
                    Toast.makeText(FabuActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 500) {
                // Posted by publish on a 2xx reply with a deal code. The code is kept for the
                // result, and photo uploads start. Those end in 1111, which finishes the screen.
                String dCode = (String) msg.obj;
                dealCode = dCode;
                if (Util.isNonEmptyValue(dCode)) {
                    uploadAllPhotos(dCode);
                }
            } else if (msg.what == 1111) {
                // Posted once the last photo upload finishes, or at once when there are no photos.
                // It returns the listing summary to the caller as RESULT_OK.
                showProgress(false, "");
                ToastUtil.show(FabuActivity.this, "发布成功");
                finishWithResult();
            } else if (msg.what == 502) {
                showProgress(false, "");
                // A 502 carrying a 2xx error code still counts as published, but the screen
                // finishes without a result. Otherwise the server detail is shown when present.
                // For example, code 409 with detail text shows that text, and a null object shows
                // the generic failure toast.
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                if (errorInfo != null
                        && (errorInfo.getCode() >= 200 && errorInfo.getCode() <= 299)) {
                    ToastUtil.show(FabuActivity.this, "发布成功");
                    finish();
                } else {
                    if (errorInfo != null && Util.isNonEmptyValue(errorInfo.getDetail()))
                        ToastUtil.show(FabuActivity.this, errorInfo.getDetail());
                    else
                        ToastUtil.show(FabuActivity.this, "发布失败");
                }
            } else if (msg.what == 501) {
                showProgress(false, "");
                // Status -1 from the delete thread's exception path falls outside 200..299 and
                // shows the failure toast.
                int statusCode = (Integer) msg.obj;
                if (statusCode >= 200 && statusCode <= 299) {
                    ToastUtil.show(FabuActivity.this, "删除成功");
                    FabuActivity.this.finish();
                } else {
                    ToastUtil.show(FabuActivity.this, "删除失败");
                }
            }
        }
    };
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private int takePhotoRequest = 100;// 拍照
    private int pickPhotoRequest = 101;// 从相册获取图片

    /**
     * Position 0 goes to the camera through the permission check. Position 1 opens the system
     * gallery picker with the gallery request code.
     */
    void showPhotoChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] values = {"拍照", "从相册选取"};
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, pickPhotoRequest);
                }
            }
        });
        builder.show();
    }

    /**
     * Launches the grid's camera intent only when camera permission is granted. On API 23 and
     * later a missing grant triggers a request, and onRequestPermissionsResult calls back here;
     * older releases without the grant get only a toast.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(FabuActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                ToastUtil.show(this, "请授予拍照权限！");
            }
        } else {
            startActivityForResult(photosGrid.getTheIntent(), takePhotoRequest);
        }
    }

    /**
     * 单位 priceUnitText
     */
    private TextView priceUnitText;
    //出售 出租方式
    private TradeTypeSpinner tradeTypeSpinner;
    private ImageButton slideButton;
    private TextView bedroomText;
    private TextView livingText;
    private TextView kitchenText;
    private LinearLayout moreLayout;
    /**
     * The last unit chosen for each mode. The sale/lease listener puts these back into the unit
     * label when the mode changes.
     */
    private String saleUnit = "万元";
    private String rentUnit = "元/月";

    /**
     * Sale offers a single unit, and lease offers three. The choice updates both the label and
     * that mode's saved unit. publish sends the label text as priceUnit, and finishWithResult
     * returns the same text.
     */
    private void showPriceUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isSale) {
            final String[] values = {"万元"};
            builder.setItems(values, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    saleUnit = values[position];
                    priceUnitText.setText(values[position]);
                }
            });
        } else {
            final String[] values = {"元/月", "万元/年", "元/天/㎡"};
            builder.setItems(values, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    rentUnit = values[position];
                    priceUnitText.setText(values[position]);
                }
            });
        }
        builder.show();
    }

    /**
     * One handler for every clickable view in the form, dispatched by view id. Clicks inside the
     * two dialogs are handled by their own listeners.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_back) {// backLayout
            finish();
        } else if (viewId == R.id.iv_add_shi) {// addBedroomButton
            bedroomCount++;
            bedroomText.setText(bedroomCount + " 室");
        } else if (viewId == R.id.iv_sub_shi) {// subBedroomButton
            // A decrement is refused at zero, so counts never go negative. For example, at 0 a
            // minus tap returns and the label stays "0 室".
            int subCount = bedroomCount - 1;
            if (subCount < 0) {
                return;
            }
            bedroomCount--;
            bedroomText.setText(bedroomCount + " 室");
        } else if (viewId == R.id.iv_add_ting) {// addLivingButton
            livingCount++;
            livingText.setText(livingCount + " 厅");
        } else if (viewId == R.id.iv_sub_ting) {// subLivingButton
            int subCount = livingCount - 1;
            if (subCount < 0) {
                return;
            }
            livingCount--;
            livingText.setText(livingCount + " 厅");
        } else if (viewId == R.id.iv_add_chu) {// addKitchenButton
            kitchenCount++;
            kitchenText.setText(kitchenCount + " 厨");
        } else if (viewId == R.id.iv_sub_chu) {// subKitchenButton
            int subCount = kitchenCount - 1;
            if (subCount < 0) {
                return;
            }
            kitchenCount--;
            kitchenText.setText(kitchenCount + " 厨");
        } else if (viewId == R.id.iv_add_wei) {// addBathroomButton
            bathroomCount++;
            bathroomText.setText(bathroomCount + " 卫");
        } else if (viewId == R.id.iv_sub_wei) {// subBathroomButton
            int subCount = bathroomCount - 1;
            if (subCount < 0) {
                return;
            }
            bathroomCount--;
            bathroomText.setText(bathroomCount + " 卫");
        } else if (viewId == R.id.ll_more) {// moreLayout
            // Flips the expanded state and swaps both the block's visibility and the arrow icon in
            // the same step.
            if (moreExpanded) {
                moreExpanded = false;
                otherLayout.setVisibility(View.VISIBLE);
                moreIcon.setImageResource(R.drawable.next);
            } else {
                moreExpanded = true;
                otherLayout.setVisibility(View.GONE);
                moreIcon.setImageResource(R.drawable.last);
            }
        } else if (viewId == R.id.iv_photo) {
            showPhotoChoiceDialog();
        } else if (viewId == R.id.tv_address_go) {// addressGoButton
            // Fills the address from the last cached location. LocationCache.lastLocation is read
            // directly, so a location must already be cached.
            addressEdit.setText(LocationCache.lastLocation.getAddr());
        } else if (viewId == R.id.tv_priceUnit) {
            showPriceUnitDialog();
        } else if (viewId == R.id.rl_jchshsh) {// utilityRow
            // The dialog saves each flag as its icon is tapped. When the dialog closes, the label
            // is rebuilt from the stored flags with the same joining rule as onCreate.
            final UtilityDialog utilityDialog = new UtilityDialog(this);
            utilityDialog.show();
            utilityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    String basic = "";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "mq"))
                        basic += "," + "煤气/天然气";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "nq"))
                        basic += "," + "暖气";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "chw"))
                        basic += "," + "车位/车库";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "dt"))
                        basic += "," + "电梯";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "yxds"))
                        basic += "," + "有线电视";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "kd"))
                        basic += "," + "宽带网";

                    if (Util.isNonEmptyValue(basic)) {
                        if (basic.startsWith(",")) {
                            basic = basic.substring(1);
                        }
                    } else
                        basic = "请选择";
                    basicEdit.setText(basic);
                }
            });
        } else if (viewId == R.id.ll_fwpt) {// facilitiesLayout
            // Same flow as the utility dialog, over the eight appliance flags. The rebuilt label
            // feeds fwpt in a lease publish.
            final ApplianceDialog applianceDialog = new ApplianceDialog(this);
            applianceDialog.show();
            applianceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    String fwpt = "";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "ch"))
                        fwpt += "," + "床";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "jj"))
                        fwpt += "," + "家具";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "dh"))
                        fwpt += "," + "电话";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "rshq"))
                        fwpt += "," + "热水器";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "dsh"))
                        fwpt += "," + "电视机";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "kt"))
                        fwpt += "," + "空调";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "xyj"))
                        fwpt += "," + "洗衣机";
                    if (LocalDataUtil.getBoolean(FabuActivity.this, "bx"))
                        fwpt += "," + "冰箱";

                    if (Util.isNonEmptyValue(fwpt)) {
                        if (fwpt.startsWith(",")) {
                            fwpt = fwpt.substring(1);
                        }
                    } else
                        fwpt = "请选择";
                    facilitiesText.setText(fwpt);
                }
            });
        } else if (viewId == R.id.iv_ha) {// haButton

        } else if (viewId == R.id.tv_submit) {// submitText
            // An estate already under management (mgtflag "1") is published at once. Otherwise it
            // is first added with flag 1, and that call publishes only when the server confirms.
            String mgtflag = this.estateInfo.getMgtflag();
            if (!TextUtils.isEmpty(mgtflag) && "1".equals(mgtflag)) {
                publish();
            } else {
                addToManagement(null, 1, 0.0, 0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for the handler, so results that arrive while the screen is
        // being destroyed do not touch its views.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uploads one photo on its own thread. A missing file still counts as finished, so
     * pendingUploads can reach 0. The form fields are mode, user token, city, image type and the
     * publish deal code.
     */
    private void uploadPhoto(String photoFilePath, String dealCode) {
        try {
            final File imageFile = new File(photoFilePath);
            if (!imageFile.exists()) {
                onUploadFinished();
                return;
            }
            final String userToken = UserManager.getInstance(FabuActivity.this).getUserInfo().getUserToken();
            final String url = "https://test.api.estate-service.example/v2/rest/ixrelia/house/image?apiKey="
                    + Util.getAppKey() + "&userToken=" + userToken;
            final Map<String, String> params = new HashMap<String, String>();

            if (isSale) {
                params.put("saleOrLease", "forsale");
            } else {
                params.put("saleOrLease", "lease");
            }
            params.put("userToken", userToken);
            params.put("cityCode", cityCode);
            params.put("imageType", "hu");
            params.put("dealCode", dealCode);

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        uploadImage(FabuActivity.this, url, params, imageFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a multipart POST with each param as a UTF-8 text part and the file as the image part,
     * using the shared client factory. A non-2xx status or an exception posts 1020 with a failure
     * text. Both paths then call onUploadFinished, so one failed photo does not stall the batch.
     */
    public void uploadImage(Context context, String url, Map<String, String> params, File file) {
        try {
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }

            if (file != null && file.exists()) {
                FileBody fileBody = new FileBody(file);
                entity.addPart("image", fileBody);
            }
            httpPost.setEntity(entity);
            HttpClient httpClient = HttpClientFactory.getClient(context);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity httpResponseEntity = httpResponse.getEntity();
            final String jsonStr = EntityUtils.toString(httpResponseEntity);
            // Releases the request after the body has been read.
            httpPost.abort();
            if (statusCode < 200 || statusCode > 299)
                postMessage(1020, "上传失败");
            onUploadFinished();
        } catch (Exception e) {
            e.printStackTrace();
            postMessage(1020, "上传失败");
            onUploadFinished();
        }
    }

    /**
     * Synchronized because upload threads finish at the same time. Only the call that brings the
     * count to 0 posts 1111. For example, with 3 photos the count goes 3, 2, 1, 0, and only the
     * third finisher posts.
     */
    private synchronized void onUploadFinished() {
        pendingUploads--;
        if (pendingUploads == 0)
            postMessage(1111, 0);
    }

    /**
     * Runs on the main thread after a publish. With storage mounted, photos present and no batch
     * running, it sets the counter and starts one upload per photo. With no photos, or a batch
     * still running, it posts 1111 at once. With storage unmounted, nothing is posted.
     */
    void uploadAllPhotos(String dealCode) {
        if (Util.isExternalStorageMounted()) {
            ArrayList<String> photos = photosGrid.getHousingPhotosList();
            if (photos != null && photos.size() > 0 && pendingUploads <= 0) {
                // The counter is set before any upload thread starts, so an early finisher cannot
                // bring it to 0 while later uploads are still pending.
                pendingUploads = photos.size();
                if (pendingUploads > 0) {
                    Toast.makeText(FabuActivity.this, "正在上传",
                            Toast.LENGTH_LONG).show();
                    for (final String path : photos) {
                        uploadPhoto(path, dealCode);
                    }
                }
            } else {
                postMessage(1111, 0);
            }
        }
    }

    /**
     * Outstanding uploads in the current batch. It is volatile for the check in uploadAllPhotos,
     * and decrements go through the synchronized onUploadFinished.
     */
    volatile int pendingUploads = 0;

    /**
     * Checks the fields the user typed, builds the listing JSON and posts it on a worker thread.
     * The result comes back as message 500 with a deal code, or as 502 with parsed error info or
     * null.
     */
    void publish() {
        String money = moneyEdit.getText().toString();
        String name = contactNameText.getText().toString();
        String tel = telEdit.getText().toString();
        String title = titleEdit.getText().toString();
        String note = noteEdit.getText().toString();

        // An empty price is rejected, with wording for the current mode: sale price or rent.
        if (Util.isZeroOrEmpty(money)) {
            if (isSale) {
                ToastUtil.show(this, "售价不能为空");
            } else {
                ToastUtil.show(this, "租金不能为空");
            }
            return;
        }

        if (Util.isZeroOrEmpty(title)) {
            ToastUtil.show(this, "房源标题不能为空");
            return;
        } else {
            // Length counts chars, so a title passes from 8 to 30 inclusive. For example, 7 fails,
            // 30 passes and 31 fails.
            int titleLength = title.length();
            if (titleLength < 8) {
                ToastUtil.show(this, "房源标题最少8个汉字");
                return;
            } else if (titleLength > 30) {
                ToastUtil.show(this, "房源标题最多30个汉字");
                return;
            }
        }

        if (Util.isZeroOrEmpty(note)) {
            ToastUtil.show(this, "详细描述不能为空");
            return;
        } else {
            // The description needs at least 15 chars; 14 is rejected.
            if (note.length() < 15) {
                ToastUtil.show(this, "详细描述最少15个汉字");
                return;
            }
        }

        if (Util.isZeroOrEmpty(name)) {
            ToastUtil.show(this, "联系人不能为空");
            return;
        }
        if (Util.isZeroOrEmpty(tel)) {
            ToastUtil.show(this, "电话不能为空");
            return;
        }
        // The progress dialog stays until the 1111, 502 or 501 handling, or the catch below,
        // dismisses it.
        showProgress(true, "正在发布");
        try {
            UserInfo userInfo = UserManager.getInstance(FabuActivity.this).getUserInfo();
            JSONObject jsonObj = new JSONObject();
            String saleOrLease = "forsale";
            if (!isSale)
                saleOrLease = "lease";
            // Address, size, rooms, floor, height, building type, facing, structure, property
            // right and year come from the estate term. Price, contact, phone, title, note,
            // decoration, meeting time, payment and facilities come from the form.
            AssessParam term = estateInfo.getTerm();
            jsonObj.put("saleOrLease", saleOrLease);
            jsonObj.put("dist", term.getDist_code());
            // The term's property type code is turned into a display string through DataType's
            // lookup and index tables.
            jsonObj.put("propType", DataType.propType[DataType
                    .getPropTypeIndex(DataType.getPropType(term.getProptype()))]);
            jsonObj.put("city", cityCode);
            jsonObj.put("bldgno", term.getBuildno());
            jsonObj.put("unit", term.getUnit());
            jsonObj.put("roomno", term.getRoomno());
            jsonObj.put("bldgArea", term.getBldgarea());

            jsonObj.put("br", term.getBr());
            jsonObj.put("lr", term.getLr());
            jsonObj.put("ba", term.getBa());
            jsonObj.put("cr", 0);
            jsonObj.put("suitCode", estateInfo.getSuitcode());

            jsonObj.put("floor", term.getFloor());
            jsonObj.put("bheight", term.getHeight());
            jsonObj.put("note", note);

            jsonObj.put("ha", term.getHaname());
            jsonObj.put("street", term.getLocation());

            jsonObj.put("price", money);
            jsonObj.put("priceUnit", priceUnitText.getText().toString());

            jsonObj.put("contact", name);
            jsonObj.put("tel", tel);
            jsonObj.put("headline", title);
            // Building type is sent only for a positive code whose mapped index lies strictly
            // between 0 and the table length. Index 0 is skipped like an unset value.
            int typeIndex = term.getBldgtype();
            if (typeIndex > 0) {
                typeIndex = DataType.getBuildingTypeStrIndex(DataType
                        .getBuildingTypeByCode(typeIndex));
                if (typeIndex > 0 && typeIndex < DataType.builddingTypeStr.length)
                    jsonObj.put("bldgType",
                            DataType.builddingTypeStr[typeIndex]);
            }
            // A positive facing code is mapped through DataType to its display string. Zero or
            // less leaves face out of the JSON.
            int faceIndex = term.getFacecode();
            if (faceIndex > 0) {
                faceIndex = DataType.getFaceStrArrayIndex(DataType
                        .getFaceByNumber(faceIndex));
                jsonObj.put("face", DataType.FacesStr[faceIndex]);
            }
            // A positive structure code with no matching string is left out rather than sent as
            // null.
            int jiegou = term.getStrucode();
            if (jiegou > 0) {
                String jgCode = DataType.getJieGouStrByCode(jiegou);
                if (jgCode != null) {
                    jsonObj.put("indostru", jgCode);
                }
            }
            // Position 0 means no choice. Position n sends entry n-1; for example, position 2
            // sends DecoStr_csfc[1].
            int selection = decoCsfcSpinner.getSelectedItemPosition();
            if (selection > 0)
                jsonObj.put("intdeco", DataType.DecoStr_csfc[selection - 1]);

            int proprt = term.getProprt();
            if (proprt > 0) {
                proprt = DataType.getPropTypeIndex(DataType
                        .getPropType(proprt));
                jsonObj.put("propRight", DataType.propRightStr[proprt]);
            }

            // A build year of zero or less is left out of the JSON.
            int buildYear = term.getBuildyear();
            if (buildYear > 0)
                jsonObj.put("buildYear", buildYear);
            // The meeting time is sent as the description of the code at the selected position,
            // not as the position itself.
            int meetingTime = meetingTimeSpinner
                    .getTimeCodeAt(meetingTimeSpinner.getSelectedItemPosition());
            jsonObj.put("meetingTime", DataType.getMeetingTimeDesc(meetingTime));
            // Sale sends the sale payment entry at the spinner position. Lease sends the rent
            // choice, the appliance label unless it is the placeholder, and the rent payment
            // entry.
            if (isSale) {
                jsonObj.put("pay", DataType.Pay_sale_Str[paySaleSpinner
                        .getSelectedItemPosition()]);
            } else {
                jsonObj.put("chummage", rentSpinner.getSelectedItem());
                String fwpt = facilitiesText.getText().toString();
                if (Util.isNonEmptyValue(fwpt) && !"请选择".equals(fwpt))
                    jsonObj.put("fwpt", fwpt);
                jsonObj.put("pay", DataType.Pay_rent_Str[payRentSpinner
                        .getSelectedItemPosition()]);
            }
            String basic = basicEdit.getText().toString();
            // The facility label is left out when it is empty or still the 请选择 placeholder.
            if (Util.isNonEmptyValue(basic) && !"请选择".equals(basic))
                jsonObj.put("goods", basic);

            String userToken = userInfo.getUserToken();
            String userId = userInfo.getUserId();
            String url = "https://test.api.estate-service.example/v2/rest/ixrelia/house?apiKey="
                    + Util.getAppKey() + "&userToken=" + userToken;
            // The body is the JSON text in UTF-8. The apiKey and userToken travel in the query
            // string; the HttpParams copies are client parameters and do not change the URL.
            final HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json;charset:utf-8");
            httpPost.setHeader("Accept", "application/json");
            StringEntity stringEntity = new StringEntity(jsonObj.toString(),
                    HTTP.UTF_8);
            httpPost.setEntity(stringEntity);
            BasicHttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("apiKey", Util.getAppKey());
            httpParams.setParameter("userToken", userToken);
            httpPost.setParams(httpParams);
            // A 2xx reply with a deal code posts 500. A 2xx reply without one, a non-2xx reply, or
            // any exception posts 502, and only the non-2xx case carries parsed error info.
            Thread httpPostThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        HttpEntity entity = httpResponse.getEntity();
                        String jsonStr = EntityUtils.toString(entity);
                        if (statusCode >= 200 && statusCode <= 299) {
                            String dealCode = ParseUtil.getDealCode(jsonStr);
                            if (Util.isNonEmptyValue(dealCode)) {
                                postMessage(500, dealCode);
                            } else {
                                postMessage(502, null);
                            }
                        } else {
                            ErrorInfo errorInfo = (ErrorInfo) parseErrorInfo(jsonStr);
                            postMessage(502, errorInfo);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        postMessage(502, null);
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            });
            httpPostThread.start();
        } catch (Exception e) {
            // Errors while building the JSON or entity happen before the thread starts, so the
            // dialog is dismissed here and a failure toast is shown.
            showProgress(false, "");
            ToastUtil.show(this, "发布房源失败");
        }
    }

    /**
     * Reads code, message and detail from the error object. A detail that starts with the known
     * duplicate-listing prefix is cut down to its message part. Returns null when the body is not
     * JSON or has no error object, so the 502 handling falls back to the generic failure text.
     */
    private static Serializable parseErrorInfo(String jsonStr) {
        try {
            ErrorInfo errorInfo = null;
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject errorObj = jsonObj.getJSONObject("error");
            errorInfo = new ErrorInfo();
            errorInfo.setCode(ParseUtil_Manager.getInt(errorObj, "code"));
            errorInfo.setMessage(ParseUtil_Manager.getString(errorObj,
                    "message"));
            String detail = ParseUtil_Manager
                    .getString(errorObj, "detail");
            if (Util.isNonEmptyValue(detail)) {
                String findstr = "{remark=errorMsg:系统已经收录了您的房源,不用重复发布";
                if (detail.startsWith(findstr)) {
                    errorInfo.setDetail("系统已经收录了您的房源,不用重复发布");
                } else {
                    errorInfo.setDetail(detail);
                }

            } else
                errorInfo.setDetail(detail);
            return errorInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled, and only when at least one result arrived. A grant
        // calls openCamera again, which now launches the camera; a denial shows a toast.
        if (requestCode == permissionRequestCode && grantResults != null
                && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.show(this, "授权失败");
            }
        }
    }

    /**
     * Returns the mode, rounded price, unit, publish time and deal code to the caller, then
     * finishes. An unparsable price becomes 0. For example, "125.6" is sent as the text "126".
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        String moneyStr = moneyEdit.getText().toString();
        String priceUnit = priceUnitText.getText().toString();
        double money = 0;
        try {
            money = Double.parseDouble(moneyStr);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        intent.putExtra("isSale", isSale);
        intent.putExtra("price", String.valueOf((int) Math.round(money)));
        intent.putExtra("priceUnit", priceUnit);

        // The publish time is the device's local time in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String addString = sdf.format(new Date());

        intent.putExtra("time", addString);
        intent.putExtra("dealCode", dealCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Asks the server to put the estate under management (flag 1) or mark it deleted (flag 0). On
     * a confirmed reply it sets mgtflag to "1" and publishes. money and cycle are written onto
     * estateInfo as text before any check.
     */
    protected void addToManagement(final ProgressDialog pd, final int flag, final double money, int cycle) {
        try {
            UserInfo user = UserManager.getInstance(this).getUserInfo();
            String userId = user.getUserId();
            String _sid = this.estateInfo.getSuitcode();
            estateInfo.setMgtcycle(cycle + "");
            estateInfo.setMortgage(money + "");
            // A missing user id or suit code returns before the loading dialog appears, so the
            // submit tap has no visible effect.
            if (Util.isZeroOrEmpty(userId) || Util.isZeroOrEmpty(_sid))
                return;
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("suitcode", _sid);
            loadingHelper.showLoading("正在加入资产管理");
            params.put("updateuid", userId);
            params.put("ptype", "client");
            params.put("usertype", "fjgj");
            if (flag == 0) {
                params.put("delflag", 1);
            } else if (flag == 1) {
                params.put("mgtflag", 1);
                params.put("mgtuid", userId);
            }
            Network.sendRequestParsed(
                    params,
                    Network.RequestID.updatesuit,
                    new Network.DataCallback() {
                        @Override
                        public void onData(Object data) {
                            String raw = (String) data;
                            if (loadingHelper != null)
                                loadingHelper.dismissLoading();
                            // The reply is trimmed and split on '|'. Success needs exactly two
                            // parts with the first equal to "1": for example, "1|ok" succeeds,
                            // while "0|err" and "1" fail. A failure only dismisses the dialog.
                            boolean success = false;
                            if (raw != null) {
                                raw = raw.trim();
                                String[] result = raw.split("\\|");
                                if (result != null && result.length == 2
                                        && "1".equalsIgnoreCase(result[0])) {
                                    success = true;
                                    estateInfo.setMgtflag("1");
                                }
                            }
                            if (success) {
                                ToastUtil.show("已成功加入资产管理");
                                estateInfo.setMgtflag("1");
                                // Publishing runs only after the estate is marked managed, so a
                                // later submit takes the direct publish path.
                                publish();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created first thing in onCreate. It is shared by showProgress and addToManagement, and the
     * callback checks it for null before use.
     */
    private DialogHelper loadingHelper = null;

    // Dialog for toggling the basic facilities
    public class UtilityDialog extends Dialog {

        /**
         * Uses the frameless dialog style and wires its icons at construction, so the stored flags
         * are read when the dialog is created, not when it is shown.
         */
        public UtilityDialog(Context context) {
            super(context, R.style.dialog_noframe);
            initViews(context);
        }

        /**
         * Each of the six icons shows its _p drawable when its stored flag is set and its _q
         * drawable when not. These keys are the ones the activity reads to build the facility
         * label.
         */
        private void initViews(final Context context) {
            setContentView(R.layout.dialog_chushou_jchshsh_m);
            final ImageView mq = (ImageView) this.findViewById(R.id.iv_mq);
            final ImageView nq = (ImageView) this.findViewById(R.id.iv_nq);
            final ImageView chw = (ImageView) this.findViewById(R.id.iv_chw);
            final ImageView dt = (ImageView) this.findViewById(R.id.iv_dt);
            final ImageView yxds = (ImageView) this.findViewById(R.id.iv_yxds);
            final ImageView kd = (ImageView) this.findViewById(R.id.iv_kd);

            // Starting icons mirror the stored flags, so reopening the dialog shows the earlier
            // choices.
            if (LocalDataUtil.getBoolean(context, "mq"))
                mq.setImageResource(R.drawable.mq_p);
            else
                mq.setImageResource(R.drawable.mq_q);
            if (LocalDataUtil.getBoolean(context, "nq"))
                nq.setImageResource(R.drawable.nq_p);
            else
                nq.setImageResource(R.drawable.nq_q);
            if (LocalDataUtil.getBoolean(context, "chw"))
                chw.setImageResource(R.drawable.chw_p);
            else
                chw.setImageResource(R.drawable.chw_q);
            if (LocalDataUtil.getBoolean(context, "dt"))
                dt.setImageResource(R.drawable.dt_p);
            else
                dt.setImageResource(R.drawable.dt_q);
            if (LocalDataUtil.getBoolean(context, "yxds"))
                yxds.setImageResource(R.drawable.yxds_p);
            else
                yxds.setImageResource(R.drawable.yxds_q);
            if (LocalDataUtil.getBoolean(context, "kd"))
                kd.setImageResource(R.drawable.kd_p);
            else
                kd.setImageResource(R.drawable.kd_q);

            // Each tap reads the stored flag, writes its opposite at once and switches the icon to
            // match. The activity only reads the flags when the dialog is dismissed.
            mq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "mq")) {
                        LocalDataUtil.putBoolean(context, "mq", false);
                        mq.setImageResource(R.drawable.mq_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "mq", true);
                        mq.setImageResource(R.drawable.mq_p);
                    }
                }
            });
            // Same read, flip and persist cycle for the nq flag.
            nq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "nq")) {
                        LocalDataUtil.putBoolean(context, "nq", false);
                        nq.setImageResource(R.drawable.nq_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "nq", true);
                        nq.setImageResource(R.drawable.nq_p);
                    }
                }
            });
            chw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "chw")) {
                        LocalDataUtil.putBoolean(context, "chw", false);
                        chw.setImageResource(R.drawable.chw_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "chw", true);
                        chw.setImageResource(R.drawable.chw_p);
                    }
                }
            });

            // Same cycle for dt; its label is added to the facility text in the order the activity
            // checks the flags, not the order of the taps.
            dt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "dt")) {
                        LocalDataUtil.putBoolean(context, "dt", false);
                        dt.setImageResource(R.drawable.dt_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "dt", true);
                        dt.setImageResource(R.drawable.dt_p);
                    }
                }
            });
            yxds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "yxds")) {
                        LocalDataUtil.putBoolean(context, "yxds", false);
                        yxds.setImageResource(R.drawable.yxds_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "yxds", true);
                        yxds.setImageResource(R.drawable.yxds_p);
                    }
                }
            });
            // Same cycle for kd, the last of the six facility flags.
            kd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "kd")) {
                        LocalDataUtil.putBoolean(context, "kd", false);
                        kd.setImageResource(R.drawable.kd_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "kd", true);
                        kd.setImageResource(R.drawable.kd_p);
                    }
                }
            });

        }
    }

    // Dialog for toggling the rental appliances
    public class ApplianceDialog extends Dialog {

        /**
         * Same construction as the facility dialog, but over the eight appliance flags that make
         * up the lease-only fwpt label.
         */
        public ApplianceDialog(Context context) {
            super(context, R.style.dialog_noframe);
            initViews(context);
        }

        /**
         * Each of the eight icons starts from its stored flag, and each tap flips and persists
         * that flag. The keys match those the activity joins into the appliance label on dismiss.
         */
        private void initViews(final Context context) {
            setContentView(R.layout.dialog_chushou_fwpt_m);
            final ImageView ch = (ImageView) this.findViewById(R.id.iv_ch);
            final ImageView jj = (ImageView) this.findViewById(R.id.iv_jj);
            final ImageView dh = (ImageView) this.findViewById(R.id.iv_dh);
            final ImageView rshq = (ImageView) this.findViewById(R.id.iv_rshq);
            final ImageView dsh = (ImageView) this.findViewById(R.id.iv_dsh);
            final ImageView kt = (ImageView) this.findViewById(R.id.iv_kt);
            final ImageView xyj = (ImageView) this.findViewById(R.id.iv_xyj);
            final ImageView bx = (ImageView) this.findViewById(R.id.iv_bx);
            if (LocalDataUtil.getBoolean(context, "ch"))
                ch.setImageResource(R.drawable.ch_p);
            else
                ch.setImageResource(R.drawable.ch_q);
            if (LocalDataUtil.getBoolean(context, "jj"))
                jj.setImageResource(R.drawable.jj_p);
            else
                jj.setImageResource(R.drawable.jj_q);
            if (LocalDataUtil.getBoolean(context, "dh"))
                dh.setImageResource(R.drawable.dh_p);
            else
                dh.setImageResource(R.drawable.dh_q);
            if (LocalDataUtil.getBoolean(context, "rshq"))
                rshq.setImageResource(R.drawable.rshq_p);
            else
                rshq.setImageResource(R.drawable.rshq_q);
            if (LocalDataUtil.getBoolean(context, "dsh"))
                dsh.setImageResource(R.drawable.dsh_p);
            else
                dsh.setImageResource(R.drawable.dsh_q);
            if (LocalDataUtil.getBoolean(context, "kt"))
                kt.setImageResource(R.drawable.kt_p);
            else
                kt.setImageResource(R.drawable.kt_q);
            if (LocalDataUtil.getBoolean(context, "xyj"))
                xyj.setImageResource(R.drawable.xyj_p);
            else
                xyj.setImageResource(R.drawable.xyj_q);
            if (LocalDataUtil.getBoolean(context, "bx"))
                bx.setImageResource(R.drawable.bx_p);
            else
                bx.setImageResource(R.drawable.bx_q);

            // Read, flip and persist for the ch flag; the icon shows the new value at once.
            ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "ch")) {
                        LocalDataUtil.putBoolean(context, "ch", false);
                        ch.setImageResource(R.drawable.ch_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "ch", true);
                        ch.setImageResource(R.drawable.ch_p);
                    }
                }
            });
            jj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "jj")) {
                        LocalDataUtil.putBoolean(context, "jj", false);
                        jj.setImageResource(R.drawable.jj_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "jj", true);
                        jj.setImageResource(R.drawable.jj_p);
                    }
                }
            });
            dh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "dh")) {
                        LocalDataUtil.putBoolean(context, "dh", false);
                        dh.setImageResource(R.drawable.dh_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "dh", true);
                        dh.setImageResource(R.drawable.dh_p);
                    }
                }
            });
            // Same cycle for rshq; the dialog keeps no state of its own beyond the stored flags.
            rshq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "rshq")) {
                        LocalDataUtil.putBoolean(context, "rshq", false);
                        rshq.setImageResource(R.drawable.rshq_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "rshq", true);
                        rshq.setImageResource(R.drawable.rshq_p);
                    }
                }
            });
            dsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "dsh")) {
                        LocalDataUtil.putBoolean(context, "dsh", false);
                        dsh.setImageResource(R.drawable.dsh_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "dsh", true);
                        dsh.setImageResource(R.drawable.dsh_p);
                    }
                }
            });
            kt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "kt")) {
                        LocalDataUtil.putBoolean(context, "kt", false);
                        kt.setImageResource(R.drawable.kt_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "kt", true);
                        kt.setImageResource(R.drawable.kt_p);
                    }
                }
            });
            xyj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "xyj")) {
                        LocalDataUtil.putBoolean(context, "xyj", false);
                        xyj.setImageResource(R.drawable.xyj_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "xyj", true);
                        xyj.setImageResource(R.drawable.xyj_p);
                    }
                }
            });
            // Same cycle for bx, the last appliance flag the activity appends.
            bx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalDataUtil.getBoolean(context, "bx")) {
                        LocalDataUtil.putBoolean(context, "bx", false);
                        bx.setImageResource(R.drawable.bx_q);
                    } else {
                        LocalDataUtil.putBoolean(context, "bx", true);
                        bx.setImageResource(R.drawable.bx_p);
                    }
                }
            });

        }
    }


}
