/*
 * Shows an existing sale or rental listing for editing, fills the form from a house record, and
 * sends edits, photos, refresh and take-down requests to a web service. onCreate reads the estate,
 * the sale flag and an optional house record from the launching intent, then either queries the
 * house or fills the form at once; both paths then fetch the listing's image list, and a worker
 * thread downloads those images into the photo grid. Worker threads never touch views: they post
 * numbered messages to messageHandler, which updates the screen and may end the activity with a
 * result. Submitting sends a JSON PUT, then uploads each local photo, and the last upload to
 * finish posts 1111 to close the screen. The two selection dialogs and the summary labels share
 * state through boolean keys stored with LocalDataUtil.
 */
package com.manager.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.ixlezo.location.LocationUtil;
import com.ixlezo.util.Util;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.LocalDataUtil;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.data.DataType;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.HouseImageEntity;
import com.lib.entity.HouseInfo;
import cn.ixrelia.creprice.basic.entity.HouseListInfo;
import com.lib.util.ToastUtil;
import com.lib.hardware.DialogHelper;
import com.lib.net.Network;
import com.lib.view.ProgressView;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.parse.ParseUtil_Manager;
import com.manager.util.VTImageCompressor;
import com.manager.util.MediaFileUtil;
import com.manager.widget.BuildingTypeSpinner;
import com.manager.widget.DecoSpinner;
import com.manager.widget.Deco_csfc_Spinner;
import com.manager.widget.DistrictSpinner;
import com.manager.widget.FaceSpanner;
import com.manager.widget.HybirdPhotoGrideView;
import com.manager.widget.JieGouSpinner;
import com.manager.widget.MeetTimeSpanner;
import com.manager.widget.PaySpinner;
import com.manager.widget.PhotosGridGroupView;
import com.manager.widget.QuanShu_csfc_Spinner;
import com.manager.widget.RentSpinner;
import com.manager.widget.UsageSpinner;
import com.manager.widget.YearSpinner;
import com.net.http.HttpClientFactory;
import com.vincent.module.image.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 出售出租房源的情况
 *
 */
public class EditReleaseActivity extends BasicActivity implements View.OnClickListener {

    private ImageButton slideButton;
    private LinearLayout backLayout;

    //点击提交修改
    private TextView submitButton;
    //点击出售下架
    private TextView soldOutButton;
    //点击刷新房源
    private TextView refreshButton;

    private UsageSpinner usageSpinner;

    private TextView tipView;
    private ImageView photoView;
    private ImageView haImageView;
    private ImageView addressGoView;

    private TextView nameView;

    private TextView nameInput;

    private TextView priceTitleView;
    private TextView priceUnitView;

    private TextView telView;

    private TextView telInput;

    private EditText addressEdit;

    private EditText dongEdit;
    private EditText danyuanEdit;
    private EditText roomEdit;

    private TextView huxingView;

    private TextView lxrEditButton;
    private TextView telEditButton;

    private boolean ready = false;

    /**
     * Holds the edit-hint dialog built by showEditHint, so that a second call and onDestroy can
     * dismiss it before it is replaced or the activity goes away.
     */
    private AlertDialog dialog;

    //进度条
    private ProgressView progressView;

    //拍照权限的请求码
    private int defaultCode = 11;

    /**
     * Owns the list of photos shown on the screen. Images downloaded from the server reach it
     * through message 503, and new pictures reach it through 1012. After a successful submit, only
     * the items it reports as local are uploaded.
     */
    private HybirdPhotoGrideView photoGrid;

    /**
     * Written only through setUploading, which handler messages 1017 to 1020 call.
     */
    private boolean uploading = false;

    private DistrictSpinner distSpinner = null;

    private String[] bankTypeOptions = null;
    private String[] otherTypeOptions = null;

    private String emptyHint = "";
    private String blankText = "";

    /**
     * Read from the isSale extra, defaulting to true. It picks the sale or rent labels, the price
     * units, the payment spinner, the saleOrLease value and which deal code of estateInfo is used.
     */
    private boolean isSale = true;

    /**
     * Either passed in the houseInfo extra or taken from the first result of queryHouse. When the
     * extra is present, the query is skipped and the form is filled directly.
     */
    private HouseInfo houseInfo = null;

    private EditText floorHeightEdit = null;
    private EditText floorEdit = null;
    private EditText sizeEdit = null;
    private JieGouSpinner jieGouSpinner;
    private FaceSpanner faceSpinner = null;
    private BuildingTypeSpinner buildingTypeSpinner = null;
    private DecoSpinner decoSpinner = null;
    private EditText customNumEdit = null;
    private EditText titleEdit = null;
    private EditText commNameEdit = null;
    private EditText noteEdit = null;

    private Deco_csfc_Spinner decoCsfcSpinner;
    private QuanShu_csfc_Spinner quanShuSpinner;
    private YearSpinner yearSpinner;

    private EditText moneyEdit = null;
    private MeetTimeSpanner visitTimeSpinner = null;
    private TextView basicEdit = null;
    private LinearLayout fwptLayout;

    private PaySpinner paySaleSpinner;
    private PaySpinner payRentSpinner;
    private RentSpinner rentSpinner;

    private TextView fwptView;

    /**
     * Taken from the estateInfo extra. onCreate reads the city code and deal codes from it without
     * a null check, and fillHouseInfo reads its term, so the caller must always supply it.
     */
    private EstateInfo estateInfo;
    private String userToken;
    /**
     * Captured from moneyEdit in submitHouse and handed back to the caller in the 1111 result
     * intent together with the shown price unit.
     */
    private String price;
    /**
     * Set from the "ha" extra returned for request code 1; only its name is copied into
     * commNameEdit.
     */
    private HaInfo haInfo;
    /**
     * Starting units for the price label. showPriceUnitDialog overwrites them, but submitHouse
     * sends the text of priceUnitView, which fillHouseInfo may already have replaced with the
     * server's unit.
     */
    private String salePriceUnit = "万元";
    private String rentPriceUnit = "元/月";
    /**
     * Read once in onCreate from the year spinner's initial selection, through getPositionOfYear.
     */
    private int buildingYear;
    /**
     * Number of photos in the current batch whose upload has not yet finished. The upload that
     * brings it to 0 posts 1111.
     */
    private volatile int pendingUploads = 0;
    /**
     * Estate city code, or the term's city when that code is empty. It is sent with the image
     * list, refresh, delete, upload and submit requests.
     */
    private String cityCode;
    /**
     * Either "forsale" or "lease", derived from isSale in onCreate and sent with every request
     * that names the listing.
     */
    private String saleOrLease;
    /**
     * Sale or rent deal code of the estate, chosen by isSale. Every request identifies the listing
     * by this value; when it is empty, onCreate shows a toast and finishes.
     */
    private String dealCode;

    /**
     * Request codes for the camera and gallery results. onActivityResult also handles the codes 1,
     * 2 and 3 for the other screens this activity may start.
     */
    private int REQUEST_CAMERA = 100;
    private int REQUEST_PICK = 101;

    private LinearLayout czfsLayout;
    private LinearLayout payRentLayout, paySaleLayout;

    /**
     * Drives the blocking progress during the house query and the image list load, and shows the
     * off-shelf notice. It is separate from progressView, which setLoading drives for submit,
     * upload, refresh and delete.
     */
    private DialogHelper loadingHelper = null;

    private RelativeLayout jchLayout;


    /**
     * Set on the year and ownership spinners. Returning false lets the spinner still receive the
     * touch after the keyboard is hidden.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Util.hideKeyboard(v);
            return false;
        }
    };

    /**
     * Created while the activity is constructed, so it runs on the main thread. Every worker
     * thread in this class reports through it, which keeps all view changes on that thread.
     */
    Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);

            // 1012 carries a bitmap from a camera or gallery result. For a camera result with no
            // intent, the bitmap is null.
            if (msg.what == 1012)
            {
                Bitmap photo = (Bitmap) msg.obj;
                photoGrid.addPhotoBitmap(photo);
            }
            else if (msg.what == 1013)
            {
                // 1013 comes from the context menu with the adapter id of the long-pressed photo.
                // A null position is ignored.
                if (msg.obj == null)
                    return;

                int pos = (Integer) msg.obj;
                photoGrid.deletePhoto(pos);
            }
            else if (msg.what == 1015)
            {
                setLoading(true, getResources().getString(R.string.string_hint_deleting_file));
            }
            else if (msg.what == 1016)
            {
                setLoading(false, "");

                Toast.makeText(EditReleaseActivity.this, getResources().getString(R.string.string_hint_has_deleted_a_photo), Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 1017)
            {
                // 1017 and 1018 mark an upload as running; 1018 also shows the starting-upload
                // hint text.
                setUploading(true);
                setLoading(true, "");
            }
            else if (msg.what == 1018)
            {
                setUploading(true);
                setLoading(true, getResources().getString(R.string.string_hint_start_uploading_photo));
            }
            else if (msg.what == 1019)
            {
                // 1019 ends an upload. The success toast appears only when the message carries an
                // object.
                setUploading(false);

                setLoading(false, "");

                if (msg.obj != null)
                    Toast.makeText(EditReleaseActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 1020)
            {
                // 1020 is posted by postMultipart on a non-2xx status or an exception, with a
                // failure text that is shown as a toast. The screen stays open until 1111 arrives.
                setLoading(false, "");
                setUploading(false);

                if (msg.obj != null)
                    Toast.makeText(EditReleaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == 506)//编辑后的信息提交成功
            {
                // 506 follows a 2xx answer to the PUT in submitHouse. Photo upload starts only
                // when the returned deal code is non-empty; otherwise nothing further happens and
                // the loading view keeps running.
                String dealCode = (String) msg.obj;

                if (Util.isNonEmptyValue(dealCode))
                {
                    //上传图片
                    uploadPhotos(dealCode);
                }

            }
            else if (msg.what == 1111)
            {
                // 1111 is the final step of a successful submit. It returns RESULT_OK with isSale,
                // isUpdate=true, the submitted price and the shown price unit, then closes the
                // screen.
                setLoading(false, "");

                ToastUtil.show(EditReleaseActivity.this, "发布成功");

                Intent intent = new Intent();

                intent.putExtra("isSale", isSale);
                intent.putExtra("isUpdate", true);
                intent.putExtra("price", price);
                intent.putExtra("priceUnit", priceUnitView.getText().toString());

                EditReleaseActivity.this.setResult(RESULT_OK, intent);

                EditReleaseActivity.this.finish();
            }
            else if (msg.what == 505)
            {
                // 505 carries the error parsed from a non-2xx PUT body, or null after an
                // exception.
                setLoading(false, "");

                ErrorInfo error = (ErrorInfo) msg.obj;

                // An error object whose own code lies in 200..299 is treated as success. The
                // screen then closes without setting a result, unlike the 1111 path.
                if (error != null && error.getCode() >= 200 && error.getCode() <= 299)
                {
                    ToastUtil.show(EditReleaseActivity.this, "发布成功");
                    EditReleaseActivity.this.finish();
                }
                else
                {
                    // Prefers the server's detail text, which parseError may have shortened, and
                    // otherwise shows a generic failure text.
                    if (error != null && Util.isNonEmptyValue(error.getDetail()))
                        ToastUtil.show(EditReleaseActivity.this, error.getDetail());
                    else
                        ToastUtil.show(EditReleaseActivity.this, "发布失败");
                }
            }
            else if (msg.what == 501)
            {
                // 501 is the take-down answer: arg1 holds the HTTP status, or -1 after an
                // exception, and obj holds the parsed error or null.
                setLoading(false, "");

                int responseCode = msg.arg1;

                ErrorInfo errorInfo = (ErrorInfo) msg.obj;

                // A 2xx status returns RESULT_OK with delete=true so the caller can drop the
                // listing. Any other status, including -1, shows the error message or a generic
                // failure text and keeps the screen open.
                if (responseCode >= 200 && responseCode <= 299)
                {
                    ToastUtil.show(EditReleaseActivity.this, "删除成功");

                    Intent intent = new Intent();
                    intent.putExtra("isSale", isSale);
                    intent.putExtra("delete", true);
                    EditReleaseActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    if (errorInfo != null)
                        ToastUtil.show(EditReleaseActivity.this, errorInfo.getMessage());
                    else
                        ToastUtil.show(EditReleaseActivity.this, "删除失败");

                }
            }
            else if (msg.what == 503)
            {
                // 503 carries the local cache paths of the downloaded listing images. An empty
                // list changes nothing; otherwise the tip text is hidden and each path is added to
                // the grid.
                Bundle bundle = msg.getData();

                List<String> pathList = bundle.getStringArrayList("path");

                if (pathList != null && !pathList.isEmpty())
                {
                    tipView.setVisibility(View.GONE);

                    for (String p : pathList)
                    {
                        photoGrid.addPhotoPath(p, true);
                    }
                }
            }
        }

    };

    /**
     * Builds the form for either a sale or a rent listing, then starts loading the house data.
     * Views are looked up before the user fields and the house data are written, and dealCode and
     * cityCode are computed before any request uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.loadingHelper = new DialogHelper(this);

        setContentView(R.layout.activity_edit_release_m);
        Intent intent = getIntent();

        // No null check follows: the cityCode and dealCode lines below call methods on this
        // object.
        estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");

        isSale = intent.getBooleanExtra("isSale", true);

        //初始化出售设备
        LocalDataUtil.resetEquipmentFlags(this);
        // Together with the equipment reset above, this clears the stored flags so both dialogs
        // start empty; fillEquipment sets them again from the house's strings.
        LocalDataUtil.resetFacilityFlags(this);

        // The hint is shown until the user picks the never-show-again button, which stores this
        // key as true.
        if (!LocalDataUtil.getBoolean(getApplicationContext(), "share_edit_ha_dialog"))
        {
            showEditHint(this, isSale);
        }

        // Only below Android N. The thread policy logs disk and network access on the main thread;
        // the VM policy logs leaked SQLite and closable objects and also kills the process,
        // through penaltyDeath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }

        slideButton = (ImageButton) findViewById(R.id.imgSlideBtn);

        tipView = (TextView) findViewById(R.id.tv_tip);

        huxingView = (TextView) findViewById(R.id.tx_huxing);

        photoView = (ImageView) findViewById(R.id.iv_photo);
        photoView.setOnClickListener(this);

        czfsLayout = (LinearLayout) findViewById(R.id.ll_czfs);
        payRentLayout = (LinearLayout) findViewById(R.id.ll_pay_rent);
        paySaleLayout = (LinearLayout) findViewById(R.id.ll_pay_sale);


        nameView = (TextView) findViewById(R.id.tv_name);//发布人的名字
        nameInput = (TextView) findViewById(R.id.et_name);

        priceTitleView = (TextView) findViewById(R.id.tv_price_title);//”价格“的标题
        priceUnitView = (TextView) findViewById(R.id.tv_priceUnit);//“万元----价格option”
        priceUnitView.setOnClickListener(this);

        telView = (TextView) findViewById(R.id.tv_tel);//手机号
        telInput = (EditText) findViewById(R.id.et_tel);

        distSpinner = (DistrictSpinner) findViewById(R.id.distSpinner);

        haImageView = (ImageView) findViewById(R.id.iv_ha);
        haImageView.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.et_address);//房源地址

        dongEdit = (EditText) findViewById(R.id.et_dong);
        noteEdit = (EditText) findViewById(R.id.et_note);

        danyuanEdit = (EditText) findViewById(R.id.et_danyuan);

        roomEdit = (EditText) findViewById(R.id.buildRoomEdit);


        fwptLayout = (LinearLayout) findViewById(R.id.ll_fwpt);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        fwptLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        lxrEditButton = (TextView) findViewById(R.id.tv_lxr_xiugai);
        telEditButton = (TextView) findViewById(R.id.tv_tel_xiugai);

        //点击修改状态的小按钮
        submitButton = (TextView) findViewById(R.id.tv_submit);
        soldOutButton = (TextView) findViewById(R.id.tv_soldout);
        refreshButton = (TextView) findViewById(R.id.tv_refresh);

        sizeEdit = (EditText) findViewById(R.id.sizeEdit);//面积
        floorEdit = (EditText) findViewById(R.id.floorEdit);//楼层
        floorHeightEdit = (EditText) findViewById(R.id.floorHeiEdit);//层高

        //建筑年代
        yearSpinner = (YearSpinner) findViewById(R.id.spinnerBuildingYear);
        // Converts the spinner's initial position with getPositionOfYear; later spinner changes do
        // not update this field.
        buildingYear = yearSpinner.getPositionOfYear(yearSpinner.getSelectedItemPosition());

        //房屋权属
        quanShuSpinner = (QuanShu_csfc_Spinner) findViewById(R.id.spinnerquanshu);
        // Hides the keyboard when the user touches a spinner, so the drop-down is not covered by
        // it.
        quanShuSpinner.setOnTouchListener(hideKeyboardListener);

        jieGouSpinner = (JieGouSpinner) findViewById(R.id.spinnerjiegou);

        yearSpinner.setOnTouchListener(hideKeyboardListener);

        faceSpinner = (FaceSpanner) findViewById(R.id.faceSpinner);//朝向
        buildingTypeSpinner = (BuildingTypeSpinner) findViewById(R.id.buildTypeSpinner);//平面布局
        customNumEdit = (EditText) findViewById(R.id.customNumEdit);//客户编号
        titleEdit = (EditText) findViewById(R.id.titleEdit);//房源标题
        moneyEdit = (EditText) findViewById(R.id.moneyEdit);//价格
        commNameEdit = (EditText) findViewById(R.id.commNameEdit);//小区名称
        basicEdit = (TextView) findViewById(R.id.basicEdit);//基础配置

        fwptView = (TextView) findViewById(R.id.tv_fwpt);//服务配套

        visitTimeSpinner = (MeetTimeSpanner) findViewById(R.id.visitTimeSpinner);//约看时间

        decoCsfcSpinner = (Deco_csfc_Spinner) findViewById(R.id.decoSpinner);

        paySaleSpinner = (PaySpinner) findViewById(R.id.paySpinner);
        payRentSpinner = (PaySpinner) findViewById(R.id.paySpinner_rent);

        rentSpinner = (RentSpinner) findViewById(R.id.spr_rent);

        addressGoView = (ImageView) findViewById(R.id.tv_address_go);
        //水电燃气等设备
        jchLayout = (RelativeLayout) findViewById(R.id.rl_jchshsh);
        jchLayout.setOnClickListener(this);
        addressGoView.setOnClickListener(this);

        usageSpinner = (UsageSpinner) findViewById(R.id.spinnerProp);

        // The grid is given this activity as its parent view; the null check allows a layout
        // without the grid.
        photoGrid = (HybirdPhotoGrideView) findViewById(R.id.new_housing_info_id_photos_group);
        if (photoGrid != null)
            photoGrid.setHousingParentView(this);

        progressView = (ProgressView) findViewById(R.id.new_housing_info_view_id_loading);

        slideButton.setOnClickListener(this);

        // setOnClickListener replaces the activity listener that was set on ll_back above, so a
        // tap on it simply finishes the screen.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lxrEditButton.setOnClickListener(this);
        telEditButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        soldOutButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The user's name and phone fill the contact fields first; fillHouseInfo later overwrites
        // them with the house's contact and phone.
        UserInfo user = UserManager.getInstance(this).getUserInfo();//获得当前用户的信息

        //设置用户名和手机号

        nameView.setText(user.getRealName() + "");
        nameInput.setText(user.getRealName() + "");

        telView.setText(user.getPhone()+"");
        telInput.setText(user.getPhone()+"");

        // The sale branch shows the sale unit and price title and hides the facilities row. The
        // rent branch shows the rent unit and the facilities row. Both payment layouts are hidden
        // in either case, because fillHouseInfo shows the payment as read-only text.
        if (isSale) // 出售
        {

            priceUnitView.setText(salePriceUnit);//“万元”

            priceTitleView.setText("售价");//显示售价

            paySaleSpinner.setupAdapter(this);
            paySaleLayout.setVisibility(View.GONE);

            payRentLayout.setVisibility(View.GONE);

            fwptLayout.setVisibility(View.GONE);//出售的时候没有服务配套
        }
        else
        // 出租
        {
            priceUnitView.setText(rentPriceUnit);
            priceTitleView.setText("租金");

            payRentSpinner.loadRentOptions(this);
            paySaleLayout.setVisibility(View.GONE);

            payRentLayout.setVisibility(View.GONE);

            fwptLayout.setVisibility(View.VISIBLE);

        }

        // Optional; when it is absent, the house is queried from the server below.
        houseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");


        userToken = UserManager.getInstance(this).getUserInfo().getUserToken();
        cityCode = estateInfo.getCitycode();

        if (TextUtils.isEmpty(cityCode))//如果城市编码为空
        {
            cityCode = estateInfo.getTerm().getCity();
        }

        saleOrLease = isSale ? "forsale" : "lease";
        // Sale listings use the estate's sale deal code and rent listings its rent deal code.
        dealCode = isSale ? estateInfo.getSaleDealCode() : estateInfo.getRentDealCode();

        // finish only schedules the close; the lines below still run with an empty deal code.
        if (TextUtils.isEmpty(dealCode))
        {
            ToastUtil.show(this, "暂无数据");
            finish();
        }

        // Both branches show loadingHelper progress. loadHouseImages or the query callback
        // dismisses it when the answer arrives.
        if (houseInfo == null)
        {
            //查询房源信息
            this.loadingHelper.showProgress();

            //获得信息
            queryHouse(isSale, dealCode);
        }
        else
        //如果不为空，显示房源的基本信息
        {

            //将获得数据进行填写
            fillHouseInfo(houseInfo);

            // Progress is shown again here because loadHouseImages dismisses it in its callback.
            this.loadingHelper.showProgress();
            loadHouseImages(userToken, cityCode, saleOrLease, dealCode);//获取房源图片信息
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden when the screen returns to the front, even though the
        // form starts with an editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//默认输入框处于隐藏状态.

    }

    /**
     * Drives only progressView; loadingHelper is shown and dismissed separately. With no progress
     * view in the layout, the call does nothing.
     */
    public void setLoading(boolean loading, String hint)
    {
        if (progressView != null)
        {
            if (loading)
                progressView.startProgress(hint);
            else
                progressView.stopProgress();
        }
    }

    /**
     * Only stores the flag; nothing shown in this class reads it back.
     */
    public void setUploading(boolean uploading)
    {
        this.uploading = uploading;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item id 11 is the delete entry of the grid's context menu; other items go to the default
        // handling.
        if (item.getItemId() == 11)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // The adapter id of the selected row is used as the photo's position and narrowed to
            // int for message 1013.
            int pos = (int) info.id;

            postMessage(1013, pos);

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Safe to call from worker threads: the message is queued on messageHandler and handled on the
     * main thread. For example, postMessage(1020, "x") later shows the toast "x".
     */
    public void postMessage(int what, Object obj)
    {
        Message msg = messageHandler.obtainMessage(what, obj);
        msg.sendToTarget();
    }

    /**
     * Handles the camera, gallery, estate-pick and contact-edit results. Request codes 2 and 3
     * reload the current user's name and phone in the same way.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent)
    {
        super.onActivityResult(reqCode, resultCode, intent);

        // Any exception in this method leaves the grid unchanged and shows a message.
        try
        {
            // The camera result's result code is not checked; a cancelled capture with a null
            // intent takes the else branch below.
            if (reqCode == REQUEST_CAMERA) {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    // The "data" extra is the camera's small preview bitmap. It is written to the
                    // grid's current photo path so that a local file exists for the later upload.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // Without a current path there is nowhere to save the picture, so the result
                    // is dropped.
                    if (Util.isZeroOrEmpty(HybirdPhotoGrideView.currentPhotoPath)) {
                        return;
                    }
                    File file = new File(HybirdPhotoGrideView.currentPhotoPath);

                    // JPEG at quality 100 replaces any file at that path. The finally block closes
                    // the stream even if compress or the message post throws.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);



                        // Adding the bitmap goes through the handler, so the grid changes after
                        // this method returns, while the visibility changes below take effect now.
                        postMessage(1012, bitmap);//1012为add操作


                        photoGrid.setVisibility(View.VISIBLE);//展示图片
                        tipView.setVisibility(View.GONE);//隐藏texview

                    } finally {
                        fos.close();
                    }
                } else {
                    // With no intent, a missing SD card gives a toast; otherwise the grid is shown
                    // and 1012 is posted with a null bitmap.
                    if (!Util.isExternalStorageMounted())
                    {
                        Toast.makeText(EditReleaseActivity.this, R.string.string_tips_no_sdcard, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        photoGrid.setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);

                        postMessage(1012, null);
                    }
                }
            }
            else if (reqCode == REQUEST_PICK)
            {
                // For a gallery pick, the file is first copied from the content Uri under the
                // original-file name, then compressed into the photo cache, and the copy is
                // deleted. A bitmap of the compressed file goes to the grid.
                if (intent != null && intent != null)
                {


                    // The grid chooses the file name, which becomes both the photo item's path and
                    // the source of the original-file name used for the copy.
                    PhotosGridGroupView.currentPhotoPath = photoGrid.getFileName();//本地代表图片的名字
                    tipView.setVisibility(View.GONE);

                    Uri uri = intent.getData();

                    String newOriginName = null;

                    // Ensures the temporary directory exists before copyUriToFile writes into it.
                    Util.ensureDirectory(PhotosGridGroupView.tempPhotoPath);

                    newOriginName = MediaFileUtil.getOriginFileName(PhotosGridGroupView.currentPhotoPath);//转换为原图片的名字

                    File originFile = MediaFileUtil.copyUriToFile(this, uri, PhotosGridGroupView.tempPhotoPath, newOriginName);

                    final File newImageFile = VTImageCompressor.compressFile(this, originFile.getAbsolutePath(), PhotosGridGroupView.photoCacheDir);

                    // Only the uncompressed copy is removed; the compressed file stays in
                    // photoCacheDir for the upload.
                    originFile.delete();

                    Bitmap bitmap = VTImageCompressor.compressBitmap(this, newImageFile.getAbsolutePath(), null);

                    // The photo item is added to the list directly, as local, before the bitmap
                    // message is handled, so uploadPhotos will pick it up.
                    photoGrid.housingPhotos.add(new HybirdPhotoGrideView.PhotoItem(PhotosGridGroupView.currentPhotoPath, HybirdPhotoGrideView.ImageType.local));

                    postMessage(1012, bitmap);

                    // Cleared so a later result does not reuse this name.
                    PhotosGridGroupView.currentPhotoPath = null;

                }
            }
            else if (reqCode == 1)
            {
                // Request code 1 returns a chosen estate in the "ha" extra; only its name is
                // written to the estate-name field.
                if (intent != null)
                {
                    haInfo = (HaInfo) intent.getSerializableExtra("ha");
                    if (haInfo != null)
                    {
                        this.commNameEdit.setText(haInfo.getHaName());
                    }
                }
            }
            else if (reqCode == 2)
            {
                // Reloads the user after the contact or phone editor returns, whatever the result
                // code.
                UserInfo user = UserManager.getInstance(this).getUserInfo();

                nameView.setText(user.getRealName() + "");
                nameInput.setText(user.getRealName() + "");
                telView.setText(user.getPhone() + "");
                telInput.setText(user.getPhone() + "");

            }
            else if (reqCode == 3)
            {
                UserInfo user = UserManager.getInstance(this).getUserInfo();

                nameView.setText(user.getRealName() + "");
                nameInput.setText(user.getRealName() + "");
                telView.setText(user.getPhone() + "");
                telInput.setText(user.getPhone() + "");
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
            ToastUtil.show(this, "图片添加失败");
        }
    }

    /**
     * Item 0 takes a picture through openCamera, which may ask for the camera permission first.
     * Item 1 opens the gallery picker, whose result comes back as REQUEST_PICK.
     */
    void showPhotoSourceDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        String[] methods = new String[] { "拍照", "从相册选取"};

        dialog.setItems(methods, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                if (which == 0)
                {
                    openCamera();
                }
                else if (which == 1)
                {
                    Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(it, REQUEST_PICK);
                }
            }
        });

        dialog.show();
    }

    //点击更换价格单位
    private void showPriceUnitDialog()
    {
        // The chosen entry sets both the stored unit and the label. submitHouse sends the label
        // text, so the label is what counts.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        if (isSale) // 出售
        {
            final String[] types = new String[] { "万元" };

            dialog.setItems(types, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Sale listings offer a single unit, so choosing it only restores the label.
                    salePriceUnit = types[which];
                    priceUnitView.setText(types[which]);
                }

            });
        }
        else
        // 出租
        {
            // Rent units; for example, picking entry 1 sets both rentPriceUnit and the label to
            // the second unit.
            final String[] types = new String[] { "元/月", "万元/年", "元/天/㎡" };

            dialog.setItems(types, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    rentPriceUnit = types[which];
                    priceUnitView.setText(types[which]);
                }

            });

        }

        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request, defaultCode 11, is handled here. On a grant, openCamera runs
        // again and now passes its permission check.
        if (requestCode == defaultCode && grantResults != null && grantResults.length >= 1)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                openCamera();
            }
            else
            {
                ToastUtil.show(this, "授权失败");
            }
        }
    }

    private void openCamera()

    {
        // With the permission already granted, the grid builds the capture intent, and the result
        // arrives as REQUEST_CAMERA.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            Intent loVw = photoGrid.getTheIntent();
            startActivityForResult(loVw, REQUEST_CAMERA);
        }
        else
        {
            // From Android M the permission is requested at run time and
            // onRequestPermissionsResult continues the flow; below M only a toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, defaultCode);
            }
            else
            {
                ToastUtil.show(this, "请授予拍照权限！");
            }
        }
    }

    /**
     * Dispatches by view id. The Submit, Refresh and Take-down buttons each start their own
     * network request with the fields computed in onCreate.
     */
    @Override
    public void onClick(View view)
    {
        final int id = view.getId();

        if (id == R.id.iv_photo) //选择照片来源
        {
            showPhotoSourceDialog();

        }
        else if (id == R.id.tv_address_go)
        {
            // Copies the address stored in LocationUtil.currentLocation into the address field.
            addressEdit.setText(LocationUtil.currentLocation.getAddr());
        }
        else if (id == R.id.tv_priceUnit) //修改价格单位
        {
            showPriceUnitDialog();
        }
        else if (id == R.id.rl_jchshsh)
        {
            // The dialog writes its choices to stored flags while it is open. On dismiss they are
            // read back here and joined into the summary text shown in basicEdit.
            final UtilitiesDialog utilitiesDialog = new UtilitiesDialog(this);
            utilitiesDialog.show();
            utilitiesDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Each set flag appends a comma and its label; for example, with the mq and dt
                    // flags set, the string is ",label1,label2", and the first comma is removed
                    // below to leave "label1,label2".
                    String equip_sale = "";
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "mq"))
                    {
                        equip_sale = equip_sale + "," + "煤气/天然气";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "nq"))
                    {
                        equip_sale = equip_sale + "," + "暖气";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "chw"))
                    {
                        equip_sale = equip_sale + "," + "车位/车库";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "dt"))
                    {
                        equip_sale = equip_sale + "," + "电梯";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "yxds"))
                    {
                        equip_sale = equip_sale + "," + "有线电视";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "kd"))
                    {
                        equip_sale = equip_sale + "," + "宽带网";
                    }
                    // With no flag set, the string stays empty and the placeholder text is shown;
                    // submitHouse leaves the goods field out when it sees that placeholder.
                    if (Util.isNonEmptyValue(equip_sale))
                    {
                        if (equip_sale.startsWith(","))
                        {
                            equip_sale = equip_sale.substring(1);
                        }
                    }
                    else
                    {
                        equip_sale = "请选择";
                    }

                    basicEdit.setText(equip_sale);
                }
            });

        }
        else if (id == R.id.ll_fwpt) //为出租时候的服务配套设计的
        {
            // Works like the utilities dialog but with the eight facility keys. The result goes to
            // fwptView, which is sent as fwpt only for rent listings.
            final FacilitiesDialog fwptDialog = new FacilitiesDialog(this);
            fwptDialog.show();

            fwptDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    String fwpt_sale = "";
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "ch"))
                    {
                        fwpt_sale = fwpt_sale + "," + "床";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "jj"))
                    {
                        fwpt_sale = fwpt_sale + "," + "家具";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "dh"))
                    {
                        fwpt_sale = fwpt_sale + "," + "电话";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "rshq"))
                    {
                        fwpt_sale = fwpt_sale + "," + "热水器";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "dsh"))
                    {
                        fwpt_sale = fwpt_sale + "," + "电视机";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "kt"))
                    {
                        fwpt_sale = fwpt_sale + "," + "空调";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "xyj"))
                    {
                        fwpt_sale = fwpt_sale + "," + "洗衣机";
                    }
                    if (LocalDataUtil.getBoolean(EditReleaseActivity.this, "bx"))
                    {
                        fwpt_sale = fwpt_sale + "," + "冰箱";
                    }

                    if (Util.isNonEmptyValue(fwpt_sale))
                    {
                        if (fwpt_sale.startsWith(","))
                        {
                            fwpt_sale = fwpt_sale.substring(1);
                        }
                    }
                    else
                    {
                        fwpt_sale = "请选择";
                    }

                    fwptView.setText(fwpt_sale);
                }
            });
        }
        else if (id == R.id.tv_submit) //点击提交
        {
            // Validates the form and sends the PUT. On success the handler chain goes 506,
            // uploadPhotos, then 1111.
            submitHouse(dealCode);
        }
        else if (id == R.id.tv_refresh)
        //刷新
        {
            // Uses the fields computed in onCreate; on status 200 the screen closes without
            // setting a result.
            refreshHouse(userToken, cityCode, saleOrLease, dealCode);
        }
        else if (id == R.id.tv_soldout)
        //下架
        {

            // Sends the HTTP DELETE; its answer arrives as message 501.
            deleteHouse(userToken, dealCode, cityCode);
        }
    }

    /**
     * Sends one image file from a background thread. A missing file stops the loading view, sends
     * nothing and counts as finished.
     */
    private void uploadPhoto(String path, String dealCode)
    {
        // Runs on the main thread, because uploadPhotos is called from the 506 handler. Only
        // postMultipart runs on the new worker thread.
        final File imageFile;
        try
        {
            imageFile = new File(path);

            // A missing file still counts toward pendingUploads, so the batch can end and post
            // 1111.
            if (!imageFile.exists())
            {
                setLoading(false, "");
                onUploadFinished();
                return;
            }

            // apiKey and userToken go both in the query string and, below, as form parts.
            final String newUrl = "https://test.api.estate.example/v2/rest/estate/house/image?apiKey=" + Util.getAppKey() + "&userToken=" + userToken;

            // Every value becomes a UTF-8 text part in postMultipart. The deal code passed in, not
            // the field, names the listing.
            final Map<String, String> params = new HashMap<String, String>();

            if (isSale)
            {
                params.put("saleOrLease", "forsale");
            }
            else
            {
                params.put("saleOrLease", "lease");
            }

            params.put("userToken", userToken);
            params.put("apiKey", Util.getAppKey());
            params.put("cityCode", cityCode);
            params.put("imageType", "hu");
            params.put("dealCode", dealCode);

            // One thread per photo, so the uploads in a batch run in parallel and may finish in
            // any order; onUploadFinished copes with that.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        postMultipart(EditReleaseActivity.this, newUrl, params, imageFile);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            try
            {
                ex.printStackTrace();
            }
            catch (Exception ex2)
            {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Posts each param as a text part and the file as part "image" through the HttpClientFactory
     * client. It blocks on the network, so it must run off the main thread. A non-2xx status or
     * an exception posts 1020 with a failure message; either way the upload counts as finished.
     */
    public void postMultipart(Context context, String Url, Map<String, String> params, File file)
    {
        try
        {
            // Text parts come from params and the file goes under the part name "image". A null or
            // missing file sends only the text parts.
            HttpPost httppost = new HttpPost(Url);

            // BROWSER_COMPATIBLE mode with UTF-8 lets the text parts carry non-ASCII values.
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

            if (params != null && !params.isEmpty())
            {
                Set<Map.Entry<String,String>> set = params.entrySet();

                for (Map.Entry<String,String> entry : set)
                {
                    multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }

            if (file != null && file.exists())
            {
                multipartEntity.addPart("image", new FileBody(file));
            }

            httppost.setEntity(multipartEntity);

            // Unlike submitHouse and deleteHouse, this uses the shared client from
            // HttpClientFactory, so the client is not shut down here.
            HttpClient client = HttpClientFactory.getClient(context);

            HttpResponse httpResponse = client.execute(httppost);

            int responseCode = httpResponse.getStatusLine().getStatusCode();

            // Reading the body to a string consumes the entity before abort releases the request.
            String json = EntityUtils.toString(httpResponse.getEntity());

            httppost.abort();

            // Only a status outside 200..299 gives the failure toast; in both cases the call still
            // counts as finished.
            if (responseCode < 200 || responseCode > 299)
            {
                postMessage(1020, "上传失败");
            }
            onUploadFinished();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            postMessage(1020, "上传失败");
            onUploadFinished();
        }
    }

    /**
     * The upload that finishes last posts 1111, which sets RESULT_OK and finishes the activity.
     */
    private synchronized void onUploadFinished()
    {
        // Called from the upload worker threads. synchronized makes the decrement and the zero
        // check one step, so only one caller sees 0; for a batch of 3, the counter goes 2, 1, 0
        // and only the third call posts 1111.
        pendingUploads--;

        if (pendingUploads == 0)
        {
            postMessage(1111, 0);
        }
    }

    void uploadPhotos(String dealCode)
    {
        // Without mounted external storage nothing is uploaded and no 1111 is posted.
        if (!Util.isExternalStorageMounted())
            return;

        // Only items the grid marks as local are counted and uploaded; images that came from the
        // server are skipped.
        List<HybirdPhotoGrideView.PhotoItem> photoItems = this.photoGrid.getHousingPhotosList();

        List<String> paths = new ArrayList<String>();

        int total = 0;

        for (HybirdPhotoGrideView.PhotoItem photoItem : photoItems)
        {
            if (photoItem.isLocal())
            {
                total++;

                paths.add(photoItem.getPath2());
            }
        }

        // Uploads start only when there is at least one local photo and the counter is not above
        // zero. Otherwise 1111 is posted at once, which ends the screen with the update result.
        // The counter is set to the number of local photos and lowered by one as each upload
        // ends.
        if (total > 0 && this.pendingUploads <= 0)
        {
            // Set before any thread starts, so an upload that ends at once cannot drive the
            // counter to 0 early.
            this.pendingUploads = total;

            if (pendingUploads > 0)
            {
                Toast.makeText(this, "正在上传", Toast.LENGTH_LONG).show();

                for (String path : paths)
                {
                    // Each call starts its own thread, or counts down at once when the file is
                    // missing.
                    uploadPhoto(path, dealCode);
                }
            }
        }
        else
        {
            postMessage(1111, 0);
        }
    }

    /**
     * 提交房源信息
     * @param dealCode
     */
    void submitHouse(String dealCode)
    {
        // These lists are indexed by the payment spinners' selected positions, so their order must
        // match the spinner entries; for example, sale position 3 sends salePayTypes[3].
        String[] salePayTypes = new String[] { "不限", "面议", "分期付款", "一次性付款", "转按揭", "按揭贷款", "其他" };
        String[] rentPayTypes = new String[] { "不限", "面议", "押一付三", "押一付六", "季付", "半年付", "年付", "其他" };

        // The raw text is kept in the price field and returned to the caller in the 1111 result.
        price = this.moneyEdit.getText().toString();
        String headLine = this.titleEdit.getText().toString();

        String descDetail = this.noteEdit.getText().toString();

        // Each check shows one toast and stops. Nothing is sent and the loading view is not
        // started.
        if (Util.isZeroOrEmpty(price))
        {
            if (isSale)
                ToastUtil.show(this, "售价不能为空");
            else
                ToastUtil.show(this, "租金不能为空");

            return;
        }

        if (Util.isZeroOrEmpty(headLine))
        {
            ToastUtil.show(this, "房源标题不能为空");
            return;
        }

        if (Util.isZeroOrEmpty(headLine))
        {
            ToastUtil.show(this, "房源标题不能为空");
            return;
        }

        // The headline must have 8 to 30 characters. For example, a 7-character title is rejected
        // with the minimum message, and a 31-character one with the maximum message.
        int headLineLen = headLine.length();

        if (headLineLen < 8)
        {
            ToastUtil.show(this, "房源标题最少8个汉字");
            return;
        }
        else if (headLineLen > 30)
        {
            ToastUtil.show(this, "房源标题最多30个汉字");
            return;
        }

        if (Util.isZeroOrEmpty(descDetail))
        {
            ToastUtil.show(this, "详细描述不能为空");
            return;
        }

        // The description needs at least 15 characters; there is no upper limit here.
        if (descDetail.length() < 15)
        {
            ToastUtil.show(this, "详细描述最少15个汉字");
            return;
        }

        // Stopped by the 505 or 1111 handler, or by the catch below.
        setLoading(true, "正在提交");

        try
        {
            // Builds the JSON body that names the listing by dealCode and saleOrLease. The price
            // unit is the label text, which may come from the server or from the unit dialog.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("dealCode", dealCode);
            jsonObject.put("saleOrLease", this.saleOrLease); //判断出售还是出租的标准
            // originId is taken from the customer-number field, which fillHouseInfo fills and
            // disables.
            jsonObject.put("originId", customNumEdit.getText().toString());
            jsonObject.put("note", descDetail);
            jsonObject.put("price", price);
            jsonObject.put("city", cityCode);


            jsonObject.put("priceUnit", this.priceUnitView.getText().toString());

            jsonObject.put("headline", headLine);

            // The spinner position is mapped to a meeting-time value, then to its text with
            // DataType, and that text is sent.
            String meetTime = DataType.getMeetingTimeDesc(this.visitTimeSpinner.getMeetingTime(this.visitTimeSpinner.getSelectedItemPosition()));
            jsonObject.put("meetingTime", meetTime);

            //付款方式
            if (isSale)
            {
                // For sale listings only the pay text is sent. Rent listings send chummage, the
                // rent spinner's selected item, the pay text from rentPayTypes, and fwpt when it
                // is set.
                jsonObject.put("pay", salePayTypes[this.paySaleSpinner.getSelectedItemPosition()]);
            }
            else
            {
                jsonObject.put("chummage", rentSpinner.getSelectedItem());

                String fwptForSale = fwptView.getText().toString();

                // The placeholder text means nothing was chosen, so fwpt is left out.
                if (Util.isNonEmptyValue(fwptForSale) && !("请选择".equals(fwptForSale)))
                    jsonObject.put("fwpt", fwptForSale);

                jsonObject.put("pay", rentPayTypes[this.payRentSpinner.getSelectedItemPosition()]);
            }

            // The equipment summary is sent as goods unless it is empty or the placeholder.
            String basic = basicEdit.getText().toString();
            if (Util.isNonEmptyValue(basic) && !("请选择".equals(basic)))
            {
                jsonObject.put("goods", basic);
            }

            final String newUrl = "https://test.api.estate.example/v2/rest/estate/house?apiKey=" + Util.getAppKey() + "&userToken=" + userToken;

            // The request object is built on the main thread and executed on the worker thread
            // below.
            final HttpPut httpPut = new HttpPut(newUrl);

            RequestSigner.logUrl(newUrl);

            // The JSON body is sent as UTF-8 by the StringEntity below, and the answer is
            // requested as JSON.
            httpPut.addHeader("Content-Type", "application/json;charset:utf-8");
            httpPut.setHeader("Accept", "application/json");

            httpPut.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

            // apiKey and userToken are also set as request parameters here, in addition to the
            // query string.
            BasicHttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("apiKey", Util.getAppKey());
            httpParams.setParameter("userToken", userToken);

            httpPut.setParams(httpParams);

            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // A new DefaultHttpClient is used here, not the HttpClientFactory client
                    // that the photo uploads use; it is shut down when the request ends.
                    HttpClient client = new DefaultHttpClient();
                    try
                    {
                        HttpResponse httpResponse = client.execute(httpPut);

                        // The status decides between 506 and 505; the body is read only for
                        // parseError on failure.
                        int responseCode = httpResponse.getStatusLine().getStatusCode();

                        String json = EntityUtils.toString(httpResponse.getEntity());

                        if (responseCode >= 200 && responseCode <= 299)
                        {
                            postMessage(506, dealCode);
                        }
                        else
                        {
                            // parseError returns null when the body is not the expected error
                            // JSON, and the 505 handler then shows the generic failure text.
                            Serializable errorInfo = parseError(json);
                            postMessage(505, errorInfo);
                        }
                    }
                    catch (Exception ex)
                    {
                        // A network or read failure reaches 505 as a null error, shown as failed.
                        ex.printStackTrace();
                        postMessage(505, null);
                    }
                    finally
                    {
                        // Releases this request's own client whether or not the request succeeded.
                        client.getConnectionManager().shutdown();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            // Reached when building the JSON or request fails on the main thread; nothing has been
            // sent.
            setLoading(false, "");

            ToastUtil.show(this, "编辑房源失败");
        }
    }


    /**
     * Expects a body of the form {"error":{"code":..,"message":..,"detail":..}} and returns an
     * ErrorInfo, or null if parsing throws. Both submitHouse and deleteHouse use it, and the
     * ErrorInfo cast in deleteHouse relies on the returned type.
     */
    private static Serializable parseError(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            // getJSONObject throws when there is no "error" object, which leads to the null
            // return.
            jsonObject = jsonObject.getJSONObject("error");

            ErrorInfo error = new ErrorInfo();

            error.setCode(ParseUtil_Manager.getInt(jsonObject, "code"));
            error.setMessage(ParseUtil_Manager.getString(jsonObject, "message"));

            String detail = ParseUtil_Manager.getString(jsonObject, "detail");

            // A detail that starts with the duplicate-listing prefix is replaced by just that
            // sentence, so the 505 toast shows it without the wrapper text.
            if (Util.isNonEmptyValue(detail) &&
                    detail.startsWith("{remark=errorMsg:系统已经收录了您的房源,不用重复发布"))
                detail = "系统已经收录了您的房源,不用重复发布";

            error.setDetail(detail);

            return error;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    //刷新房源
    private void refreshHouse(String userToken, final String cityCode, final String saleOrLease, final String dealCode)
    {
        // Posts the refresh through Network; the callback stops the loading view first in every
        // case.
        setLoading(true, "请稍后...");

        RequestParams params = new RequestParams();

        params.put("apiKey", Util.getAppKey());
        params.put("userToken", userToken);
        params.put("cityCode", cityCode);
        params.put("saleOrLease", saleOrLease);
        params.put("dealCode", dealCode);

        Network.postRequestWithCallback(params, Network.RequestID.refresh_house, new Network.ResultCallback()
        {
            @Override
            public void onResult(int statusCode, Object result)
            {
                setLoading(false, "");

                // Only exactly 200 counts as success here, whereas the other handlers accept any
                // 2xx status.
                if (statusCode == 200)
                {
                    ToastUtil.show(EditReleaseActivity.this, "刷新成功");

                    finish();
                }
                else
                {

                    // On failure the result is treated as an ErrorInfo; with a null result no
                    // toast is shown.
                    ErrorInfo errorInfo = (ErrorInfo) result;

                    if (errorInfo != null)
                    {
                        ToastUtil.show(EditReleaseActivity.this, errorInfo.getMessage());
                    }
                }
            }
        });
    }

    //下架房源
    private void deleteHouse(final String userToken, final String dealCode, final String cityCode)
    {
        // Checks the network first, then sends the DELETE on a new thread and reports through
        // message 501.
        try
        {
            // Without a network connection only the toast is shown, and the loading view is never
            // started.
            if (!Util.isNetworkAvailable(this))
            {
                ToastUtil.show(this, R.string.no_active_network);
                return;
            }

            setLoading(true, "请稍后...");

            // Same mapping as the saleOrLease field, recomputed from isSale.
            final String saleOrLease2 = isSale ? "forsale" : "lease";

            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    HttpClient client = new DefaultHttpClient();
                    try
                    {
                        // The listing is named entirely in the query string, which includes the
                        // city code, saleOrLease and deal code.
                        HttpDelete httpDelete = new HttpDelete("https://test.api.estate.example/v2/rest/estate/house?apiKey=" + Util.getAppKey() + "&userToken=" + userToken + "&cityCode=" + cityCode + "&saleOrLease=" + saleOrLease2 + "&dealCode=" + dealCode);

                        HttpResponse httpResponse = client.execute(httpDelete);

                        int resultCode = httpResponse.getStatusLine().getStatusCode();
                        String json = EntityUtils.toString(httpResponse.getEntity());

                        // The body is parsed even on success; the 501 handler looks at the error
                        // only when the status is not 2xx.
                        ErrorInfo errorInfo = (ErrorInfo) parseError(json);

                        // arg1 carries the status so the handler can tell success from failure
                        // without the error object.
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 501;
                        msg.arg1 = resultCode;
                        msg.obj = errorInfo;

                        msg.sendToTarget();
                    }
                    catch (Exception ex)
                    {
                        // A network or read failure reaches 501 with no status, shown as failed.
                        ex.printStackTrace();
                        Message msg = messageHandler.obtainMessage(501, -1, 0, null);
                        msg.sendToTarget();
                    }
                    finally
                    {
                        client.getConnectionManager().shutdown();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the listing's image list. Each image is then downloaded by an ImageLoadThread, and
     * the resulting paths reach the grid through message 503.
     */
    private void loadHouseImages(String userToken, String cityCode, String saleOrLease, String dealCode)
    {
        RequestParams params = new RequestParams();

        params.put("userToken", userToken);
        params.put("cityCode", cityCode);
        params.put("apiKey", Util.getAppKey());
        params.put("saleOrLease", saleOrLease);
        params.put("dealCode", dealCode);

        Network.sendRequest(params, Network.RequestID.house_image_list, new Network.ResultCallback()
        {
            @Override
            public void onResult(int statusCode, Object result)
            {
                // Ends the progress that onCreate or the query callback started, whatever the
                // status.
                if (loadingHelper != null)
                {
                    loadingHelper.dismissLoading();
                }

                // Only a 200 answer with a non-empty list starts a download thread; otherwise the
                // grid keeps only what it already has.
                if (statusCode == 200)
                {
                    List<HouseImageEntity> imgList = (List<HouseImageEntity>) result;

                    if (imgList != null && !imgList.isEmpty())
                    {
                        ImageLoadThread imgLoadThread = new ImageLoadThread(imgList);
                        imgLoadThread.start();
                    }
                }
            }
        });
    }

    /**
     * Downloads the images one after another off the main thread and then sends all paths in one
     * 503 message.
     */
    class ImageLoadThread extends Thread
    {
        private final List<HouseImageEntity> imageEntities = new ArrayList<HouseImageEntity>();

        private final List<String> imagePaths = new ArrayList<String>();

        /**
         * Copies the entries, so later changes to the caller's list do not affect the download.
         */
        public ImageLoadThread(List<HouseImageEntity> imgList)
        {
            this.imageEntities.clear();
            this.imageEntities.addAll(imgList);
        }

        @Override
        public void run()
        {
            super.run();

            // Each image URL goes to ImageDownloader's cache; URLs that give an empty path are
            // skipped, so the list may be shorter than the entry list.
            for (HouseImageEntity entity : this.imageEntities)
            {
                String url = entity.getImageUrl();

                String path = ImageDownloader.getInstance().downloadToCache(EditReleaseActivity.this.getApplicationContext(), url);

                if (!TextUtils.isEmpty(path))
                {
                    this.imagePaths.add(path);
                }
            }

            // The message is sent even when nothing was downloaded; the 503 handler ignores an
            // empty list.
            Message message = EditReleaseActivity.this.messageHandler.obtainMessage();
            Bundle data = new Bundle();

            message.what = 503;

            // The cast holds because imagePaths is created as an ArrayList.
            data.putStringArrayList("path", (ArrayList<String>) this.imagePaths);

            message.setData(data);
            EditReleaseActivity.this.messageHandler.sendMessage(message);
        }
    }

    //出租时的服务配套选择框
    public class FacilitiesDialog extends Dialog
    {
        /**
         * Frameless dialog with eight icons. Each tap flips one stored flag, and the activity
         * rebuilds the facilities summary from those flags when the dialog is dismissed.
         */
        public FacilitiesDialog(Context context)
        {
            super(context, R.style.dialog_noframe);
            init(context);
        }

        private void init(final Context context)
        {
            setContentView(R.layout.dialog_chushou_fwpt_m);

            final ImageView bedView = (ImageView) findViewById(R.id.iv_ch);
            final ImageView furnitureView = (ImageView) findViewById(R.id.iv_jj);
            final ImageView phoneView = (ImageView) findViewById(R.id.iv_dh);
            final ImageView waterHeaterView = (ImageView) findViewById(R.id.iv_rshq);
            final ImageView tvView = (ImageView) findViewById(R.id.iv_dsh);
            final ImageView airConditionerView = (ImageView) findViewById(R.id.iv_kt);
            final ImageView washerView = (ImageView) findViewById(R.id.iv_xyj);
            final ImageView fridgeView = (ImageView) findViewById(R.id.iv_bx);

            // Each icon starts from its stored flag: the _p drawable when the flag is set, the _q
            // drawable when it is not.
            if (LocalDataUtil.getBoolean(context, "ch"))
                bedView.setImageResource(R.drawable.ch_p);
            else
                bedView.setImageResource(R.drawable.ch_q);

            if (LocalDataUtil.getBoolean(context, "jj"))
                furnitureView.setImageResource(R.drawable.jj_p);
            else
                furnitureView.setImageResource(R.drawable.jj_q);

            if (LocalDataUtil.getBoolean(context, "dh"))
                phoneView.setImageResource(R.drawable.dh_p);
            else
                phoneView.setImageResource(R.drawable.dh_q);

            if (LocalDataUtil.getBoolean(context, "rshq"))
                waterHeaterView.setImageResource(R.drawable.rshq_p);
            else
                waterHeaterView.setImageResource(R.drawable.rshq_q);

            if (LocalDataUtil.getBoolean(context, "dsh"))
                tvView.setImageResource(R.drawable.dsh_p);
            else
                tvView.setImageResource(R.drawable.dsh_q);

            if (LocalDataUtil.getBoolean(context, "kt"))
                airConditionerView.setImageResource(R.drawable.kt_p);
            else
                airConditionerView.setImageResource(R.drawable.kt_q);

            if (LocalDataUtil.getBoolean(context, "xyj"))
                washerView.setImageResource(R.drawable.xyj_p);
            else
                washerView.setImageResource(R.drawable.xyj_q);

            if (LocalDataUtil.getBoolean(context, "bx"))
                fridgeView.setImageResource(R.drawable.bx_p);
            else
                fridgeView.setImageResource(R.drawable.bx_q);

            // Each listener reads the stored flag, writes its opposite and swaps the drawable, so
            // the flag and the icon always change together.
            bedView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "ch"))
                    {
                        LocalDataUtil.putBoolean(context, "ch", false);
                        bedView.setImageResource(R.drawable.ch_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "ch", true);
                        bedView.setImageResource(R.drawable.ch_p);
                    }
                }
            });

            furnitureView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "jj"))
                    {
                        LocalDataUtil.putBoolean(context, "jj", false);
                        furnitureView.setImageResource(R.drawable.jj_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "jj", true);
                        furnitureView.setImageResource(R.drawable.jj_p);
                    }
                }
            });

            phoneView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "dh"))
                    {
                        LocalDataUtil.putBoolean(context, "dh", false);
                        phoneView.setImageResource(R.drawable.dh_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "dh", true);
                        phoneView.setImageResource(R.drawable.dh_p);
                    }
                }
            });

            waterHeaterView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "rshq"))
                    {
                        LocalDataUtil.putBoolean(context, "rshq", false);
                        waterHeaterView.setImageResource(R.drawable.rshq_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "rshq", true);
                        waterHeaterView.setImageResource(R.drawable.rshq_p);
                    }
                }
            });

            tvView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "dsh"))
                    {
                        LocalDataUtil.putBoolean(context, "dsh", false);
                        tvView.setImageResource(R.drawable.dsh_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "dsh", true);
                        tvView.setImageResource(R.drawable.dsh_p);
                    }
                }
            });

            airConditionerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "kt"))
                    {
                        LocalDataUtil.putBoolean(context, "kt", false);
                        airConditionerView.setImageResource(R.drawable.kt_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "kt", true);
                        airConditionerView.setImageResource(R.drawable.kt_p);
                    }
                }
            });

            washerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "xyj"))
                    {
                        LocalDataUtil.putBoolean(context, "xyj", false);
                        washerView.setImageResource(R.drawable.xyj_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "xyj", true);
                        washerView.setImageResource(R.drawable.xyj_p);
                    }
                }
            });

            fridgeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "bx"))
                    {
                        LocalDataUtil.putBoolean(context, "bx", false);
                        fridgeView.setImageResource(R.drawable.bx_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "bx", true);
                        fridgeView.setImageResource(R.drawable.bx_p);
                    }
                }
            });
        }
    }

    //水电燃气等基础配置选择框
    public class UtilitiesDialog extends Dialog
    {
        /**
         * Frameless dialog for the six equipment keys. It works like FacilitiesDialog, and its
         * flags are read back into basicEdit on dismiss.
         */
        public UtilitiesDialog(Context context)
        {
            super(context, R.style.dialog_noframe);
            init(context);
        }

        private void init(final Context context)
        {
            setContentView(R.layout.dialog_chushou_jchshsh_m);

            final ImageView gasView = (ImageView) findViewById(R.id.iv_mq);
            final ImageView heatingView = (ImageView) findViewById(R.id.iv_nq);
            final ImageView parkingView = (ImageView) findViewById(R.id.iv_chw);
            final ImageView elevatorView = (ImageView) findViewById(R.id.iv_dt);
            final ImageView cableTvView = (ImageView) findViewById(R.id.iv_yxds);
            final ImageView broadbandView = (ImageView) findViewById(R.id.iv_kd);

            // The stored flags decide each icon's starting drawable, _p when set and _q when
            // clear.
            if (LocalDataUtil.getBoolean(context, "mq"))
                gasView.setImageResource(R.drawable.mq_p);
            else
                gasView.setImageResource(R.drawable.mq_q);

            if (LocalDataUtil.getBoolean(context, "nq"))
                heatingView.setImageResource(R.drawable.nq_p);
            else
                heatingView.setImageResource(R.drawable.nq_q);

            if (LocalDataUtil.getBoolean(context, "chw"))
                parkingView.setImageResource(R.drawable.chw_p);
            else
                parkingView.setImageResource(R.drawable.chw_q);

            if (LocalDataUtil.getBoolean(context, "dt"))
                elevatorView.setImageResource(R.drawable.dt_p);
            else
                elevatorView.setImageResource(R.drawable.dt_q);

            if (LocalDataUtil.getBoolean(context, "yxds"))
                cableTvView.setImageResource(R.drawable.yxds_p);
            else
                cableTvView.setImageResource(R.drawable.yxds_q);

            if (LocalDataUtil.getBoolean(context, "kd"))
                broadbandView.setImageResource(R.drawable.kd_p);
            else
                broadbandView.setImageResource(R.drawable.kd_q);

            // Tapping flips the stored flag and the drawable together, so reopening the dialog
            // shows the same state.
            gasView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "mq"))
                    {
                        LocalDataUtil.putBoolean(context, "mq", false);
                        gasView.setImageResource(R.drawable.mq_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "mq", true);
                        gasView.setImageResource(R.drawable.mq_p);
                    }
                }
            });

            heatingView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "nq"))
                    {
                        LocalDataUtil.putBoolean(context, "nq", false);
                        heatingView.setImageResource(R.drawable.nq_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "nq", true);
                        heatingView.setImageResource(R.drawable.nq_p);
                    }
                }
            });

            parkingView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "chw"))
                    {
                        LocalDataUtil.putBoolean(context, "chw", false);
                        parkingView.setImageResource(R.drawable.chw_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "chw", true);
                        parkingView.setImageResource(R.drawable.chw_p);
                    }
                }
            });

            elevatorView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "dt"))
                    {
                        LocalDataUtil.putBoolean(context, "dt", false);
                        elevatorView.setImageResource(R.drawable.dt_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "dt", true);
                        elevatorView.setImageResource(R.drawable.dt_p);
                    }
                }
            });

            cableTvView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "yxds"))
                    {
                        LocalDataUtil.putBoolean(context, "yxds", false);
                        cableTvView.setImageResource(R.drawable.yxds_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "yxds", true);
                        cableTvView.setImageResource(R.drawable.yxds_p);
                    }
                }
            });

            broadbandView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LocalDataUtil.getBoolean(context, "kd"))
                    {
                        LocalDataUtil.putBoolean(context, "kd", false);
                        broadbandView.setImageResource(R.drawable.kd_q);
                    }
                    else
                    {
                        LocalDataUtil.putBoolean(context, "kd", true);
                        broadbandView.setImageResource(R.drawable.kd_p);
                    }
                }
            });
        }
    }

    /**
     * Shows a non-cancelable hint describing which items can be edited, with a sale or rent
     * message. The negative button stops it from showing again.
     */
    private void showEditHint(final Context context, boolean isSale)
    {
        // Dismisses any earlier hint so only one stays on screen.
        if (dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(getString(R.string.can_edit_item));

        dialog.setMessage(isSale ? getString(R.string.can_edit_item_content_sell) : getString(R.string.can_edit_item_content_rent));

        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        // Stores the key that onCreate checks before calling this method, so the hint is not shown
        // again.
        dialog.setNegativeButton(R.string.never_display_again, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LocalDataUtil.putBoolean(context, "share_edit_ha_dialog", true);
            }
        });

        // Not cancelable, so the hint closes only through one of its two buttons.
        dialog.setCancelable(false);
        this.dialog = dialog.create();
        this.dialog.show();
    }

    /**
     * Shown when the query succeeds but returns no house; its only button closes the screen.
     */
    private void showOffShelfNotice()
    {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        };
        loadingHelper.showDialog("提示", "房源已下架，请联系我们：0000-00000000。", "确定", "", clickListener);
    }

    /**
     * Looks up the house by deal code, with the city code chosen the same way as in onCreate,
     * fills the form from the first result, and then loads the images.
     */
    private void queryHouse(boolean isSale, String dealCode)
    {
        UserInfo user = UserManager.getInstance(this).getUserInfo();

        RequestParams params = new RequestParams();

        params.put("apiKey", Util.getAppKey());
        // An empty estate city code falls back to the term's city, matching the cityCode field.
        if (TextUtils.isEmpty(estateInfo.getCitycode()))
        {
            params.put("cityCode", estateInfo.getTerm().getCity());
        }
        else
        {
            params.put("cityCode", estateInfo.getCitycode());
        }
        if (isSale)
        {
            params.put("saleOrLease", "forsale");
        }
        else
        {
            params.put("saleOrLease", "lease");
        }

        params.put("dealCode", dealCode);
        params.put("userToken", user.getUserToken());

        // The callback chooses between filling the form, the off-shelf notice and a failure toast.
        Network.sendRequest(params, Network.RequestID.house_query, new Network.ResultCallback()
        {
            @Override
            public void onResult(int statusCode, Object result) {

                // The loading shown in onCreate is dismissed whatever the status; a failed query
                // says so.
                EditReleaseActivity.this.loadingHelper.dismissLoading();

                // Any 2xx status with a list is handled here; other statuses fall through to the
                // failure toast.
                if (statusCode >= 200 && statusCode <= 299)
                {
                    HouseListInfo houseListInfo = (HouseListInfo) result;

                    // Only the first house of a non-empty list is used. An empty or missing list
                    // means the listing is no longer available.
                    if (houseListInfo != null && houseListInfo.getHouseInfos() != null && houseListInfo.getHouseInfos().size() != 0)
                    {
                        //房源信息
                        HouseInfo houseInfo = houseListInfo.getHouseInfos().get(0);
                        EditReleaseActivity.this.houseInfo = houseInfo;

                        //填写房源信息
                        fillHouseInfo(houseInfo);
                        // Shown again because the images request dismisses it when it returns.
                        EditReleaseActivity.this.loadingHelper.showProgress();

                        //加载图片
                        loadHouseImages(userToken, cityCode, saleOrLease, EditReleaseActivity.this.dealCode);
                    }
                    else
                    {
                        showOffShelfNotice();
                    }
                    return;
                }
                // Reached only for statuses outside 200..299.
                ToastUtil.show(EditReleaseActivity.this, "加载失败");
            }
        });
    }


    /**
     * Writes the house record into the form and makes the fixed fields read-only. Spinners are
     * replaced by text views showing the server's values, and the stored equipment flags are
     * rebuilt. The editable fields left are price, headline, description, meeting time, and the
     * two summaries.
     */
    private void fillHouseInfo(HouseInfo houseInfo)
    {
        if (houseInfo == null)
            return;

        TextView usageTextView = (TextView) findViewById(R.id.tv_spinnerProp); //用途
        TextView csTxt = (TextView) findViewById(R.id.tv_title);
        Button bt_delete = (Button) findViewById(R.id.bt_delete);

        RelativeLayout rl_jichu = (RelativeLayout) findViewById(R.id.rl_title);

        // The title row and the text views below replace the spinners, which are hidden or left
        // unused.
        rl_jichu.setVisibility(View.VISIBLE);

        usageTextView.setVisibility(View.VISIBLE);
        usageTextView.setText(houseInfo.getPropTyp() + "");

        //小区名称
        commNameEdit.setText(houseInfo.getHa());
        // The estate, address, building, unit, room, area, floor and floor height fields are
        // disabled, so none of them can be changed on this screen.
        commNameEdit.setEnabled(false);

        distSpinner.setVisibility(View.GONE);
        faceSpinner.setVisibility(View.GONE);

        TextView distTextView = (TextView) findViewById(R.id.tv_distSpinner);
        distTextView.setVisibility(View.VISIBLE);
        distTextView.setText(houseInfo.getDist() + "");

        //房产地址
        addressEdit.setText(houseInfo.getStreet()+"");
        addressEdit.setEnabled(false);
        //栋
        dongEdit.setEnabled(false);
        dongEdit.setText(houseInfo.getBldgno()+"");
        //单元
        danyuanEdit.setEnabled(false);
        danyuanEdit.setText(houseInfo.getUnit()+"");
        //房号
        roomEdit.setEnabled(false);
        roomEdit.setText(houseInfo.getRoomno()+"");
        //面积
        sizeEdit.setEnabled(false);
        // Whole areas drop the decimal part; for example, 89.0 shows as "89" and 89.5 stays
        // "89.5".
        if (houseInfo.getBldgArea() % 1 == 0) {
            sizeEdit.setText((int) houseInfo.getBldgArea()+"");
        } else {
            sizeEdit.setText(houseInfo.getBldgArea()+"");
        }

        //基础配置
        basicEdit.setEnabled(false);
        //楼层
        floorEdit.setEnabled(false);
        floorEdit.setText(houseInfo.getFloor()+"");
        //层高
        floorHeightEdit.setEnabled(false);
        floorHeightEdit.setText(houseInfo.getBheight()+"");

        // Any commas in the formatted amount are removed so the field holds plain digits.
        double doublePrice = houseInfo.getDoublePrice();

        moneyEdit.setText(Util.formatAmountDouble(doublePrice).replace(",", ""));

        // The unit label now shows the server's unit, and that label text is what submitHouse
        // sends.
        priceUnitView.setText(houseInfo.getPriceUnit()+"");

        //发布人姓名
        nameView.setText(houseInfo.getContact()+"");
        nameInput.setText(houseInfo.getContact()+"");

        //发布人手机号
        telView.setText(houseInfo.getTel());
        telInput.setText(houseInfo.getTel());

        //姓名修改。手机号修改按钮
        lxrEditButton.setEnabled(false);
        // Contact and phone come from the house record and their edit buttons are disabled.
        telEditButton.setEnabled(false);

        //标题
        titleEdit.setText(houseInfo.getHeadline()+"");

        //客户编号
        customNumEdit.setEnabled(false);
        customNumEdit.setText(houseInfo.getOriginId()+"");

        //详细描述
        noteEdit.setText(houseInfo.getNote()+"");

        TextView typeTextView = (TextView) findViewById(R.id.tv_buildTypeSpinner);

        typeTextView.setVisibility(View.VISIBLE);
        typeTextView.setText(houseInfo.getBldgType()+"");

        TextView faceTextView = (TextView) findViewById(R.id.tv_faceSpinner);
        faceTextView.setVisibility(View.VISIBLE);
        faceTextView.setText(houseInfo.getFac()+"");

        TextView jiegou = (TextView) findViewById(R.id.tv_spinnerjiegou);
        jiegou.setVisibility(View.VISIBLE);

        TextView decoText = (TextView) findViewById(R.id.tv_decoSpinner);
        decoText.setVisibility(View.VISIBLE);

        decoText.setText(houseInfo.getIntdeco());

        //结构
        if (estateInfo.getTerm() != null) {
            // The structure text comes from the estate term's code; a code of 0 or less, or one
            // DataType cannot map, leaves the field as it is.
            int strucode = estateInfo.getTerm().getStrucode();
            if (strucode > 0) {
                String jie_gou = DataType.getJieGouStrByCode(strucode);
                if (jie_gou != null)
                    jiegou.setText(jie_gou);
            }
        }

        //房屋权属
        TextView qstx = (TextView) findViewById(R.id.tv_spinnerquanshu);
        qstx.setVisibility(View.VISIBLE);

        qstx.setText(houseInfo.getPropRigh() + "");

        //建筑年代
        TextView yearTx = (TextView) findViewById(R.id.tv_spinnerBuildingYear);
        yearTx.setVisibility(View.VISIBLE);
        yearTx.setText(houseInfo.getBuildYear() + "");

        TextView timeTextView = (TextView) findViewById(R.id.tv_visitTimeSpinner);

        String meetingTime = houseInfo.getMeetingTime();

        // An empty meeting time selects position 0. Otherwise the text is mapped to its value and
        // then to an array index, and the spinner is set one position higher; for example, index 2
        // selects position 3.
        if (TextUtils.isEmpty(meetingTime))
        {
            this.visitTimeSpinner.setSelection(0);
        }
        else
        {
            int meetingTimeDesc = DataType.getMeetingTimeByDesc(meetingTime);

            int position = DataType.getMeetTimeArrayIndex(meetingTimeDesc);
            this.visitTimeSpinner.setSelection(position + 1);
        }



        basicEdit.setText(houseInfo.getGoods()+"");

        // The payment is shown as read-only text in the sale or rent payment row.
        if (isSale)
        {
            TextView payTextView = (TextView) findViewById(R.id.tv_paySpinner);
            payTextView.setVisibility(View.VISIBLE);
            payTextView.setText(houseInfo.getPay() + "");
        }
        else
        {
            TextView payTextView = (TextView) findViewById(R.id.tv_paySpinner_rent);
            payTextView.setVisibility(View.VISIBLE);


            payTextView.setText(houseInfo.getPay() + "");
        }

        String goods = houseInfo.getGoods();
        String fwpt = houseInfo.getFwpt();
        // Rebuilds the stored dialog flags from the house's facility and equipment strings.
        fillEquipment(getApplicationContext(), fwpt, goods);

        // The term must be present: its room counts build the layout text without a null check.
        AssessParam term = estateInfo.getTerm();

        int br = term.getBr();
        int lr = term.getLr();
        int ba = term.getBa();

        StringBuilder sb = new StringBuilder();
        // Property type 11 gives rooms, living rooms and bathrooms; for example, 3, 2 and 1 give
        // "3室2厅1卫". Other types give rooms and bathrooms only, such as "2间1卫".
        if (term.getProptype() == 11)
        {
            sb.append(br);
            sb.append("室");
            sb.append(lr);
            sb.append("厅");
            sb.append(ba);
            sb.append("卫");
        }
        else
        {
            sb.append(br);
            sb.append("间");
            sb.append(ba);
            sb.append("卫");
        }

        huxingView.setText(sb.toString());
    }

    /**
     * Resets all stored flags, then sets one flag for each comma-separated label that DataType
     * maps to a code. Labels without a code are skipped, and an empty string shows the placeholder
     * text.
     */
    private void fillEquipment(Context ctx, String newFwpt, String goods ) {
        //填写设备配置
        {
            LocalDataUtil.resetEquipmentFlags(ctx);
            LocalDataUtil.resetFacilityFlags(ctx);
        }

        if(!TextUtils.isEmpty(newFwpt)){
            fwptView.setText(newFwpt);
            // For example, a facilities string of two labels gives two entries, and each mapped
            // code is stored as true so the dialog opens with those icons set.
            String[] newFwpts = newFwpt.split(",");
            for (String label : newFwpts) {
                String equipCode = DataType.getEquipCode(label);
                if (!TextUtils.isEmpty(equipCode)) {
                    LocalDataUtil.putBoolean(ctx, equipCode, true);
                }
            }
        }else{
            fwptView.setText("请选择");
        }

        // Equipment labels go through the same lookup and shared flags as the facility labels, and
        // the text is shown in basicEdit.
        if(!TextUtils.isEmpty(goods)){
            basicEdit.setText(goods);
            String[] strings = goods.split(",");
            for(String label : strings){
                String equip = DataType.getEquipCode(label);
                if(!TextUtils.isEmpty(equip)){
                    LocalDataUtil.putBoolean(ctx,equip,true);
                }
            }
        }else{
            basicEdit.setText("请选择");
        }

    }

    /**
     * Dismisses a hint dialog that is still showing, so its window is not leaked when the activity
     * goes away.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }
}
