/*
 * Runs the form for adding a new place or attaching photos to an existing one, and then uploads it
 * or saves it as a local draft. The screen starts from intent extras, fills its fields from a
 * cloned HaInfo, and sends its work through a presenter, which reports back through the HaView
 * callbacks. A new place is first registered with submitNewHa; showNewHaResult then stores the
 * returned code and calls submit again, so the second pass takes the upload branch for an existing
 * place. Photo actions from the list view and popup arrive as numbered messages through onAction
 * and are handled on a Handler. Snapshot fields taken after each fill let checkExit decide whether
 * leaving needs a discard prompt.
 */
package com.lanlavio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.ixrelia.creprice.basic.activity.BasicActivity;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.database.HaDao;
import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.CommonUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlavio.R;
import com.lanlavio.callback.HaView;
import com.lanlavio.presenter.HaPresenter;
import com.lanlavio.view.PhotoActionPopup;
import com.lanlavio.view.PhotosListShowView;
import com.lanlavio.view.PhotosListView;
import com.seltarel.UserSessionManager;
import com.lib.view.ProgressView;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles clicks itself, receives presenter results as HaView, takes photo-list actions as a
 * PhotoActionListener, and receives reverse-geocoding results for the address field.
 */
public class DiscoveryDetailActivity extends BasicActivity implements View.OnClickListener, HaView, PhotosListView.PhotoActionListener, OnGetGeoCoderResultListener {

    private ImageView locationIconView;
    private TextView saveButton;
    private TextView haNameView;
    private ProgressView progressView;
    /**
     * City and district codes and names start empty, but onCreate replaces them with intent
     * extras, which may be null; fillForm and onActivityResult overwrite them only with non-empty
     * values.
     */
    private String cityCode = "";
    private String cityName = "";
    private String distCode = "";
    private String distName = "";
    private EditText addressEdit;
    private RadioGroup closeRadioGroup;
    private TextView submitTextView;
    private PhotosListView photoListView;
    private View submitButton;
    private LinearLayout emptyPhotoContainer;
    private LinearLayout photoContainer;
    private View takePhotoButton;
    private View overlayView;
    private View locationMarkerView;
    /**
     * Centre for the 500 metre nearby search; it is set from targetLatLng just before each
     * searchNearbyHa call and is null until then.
     */
    private LatLng searchLatLng;
    private HaPresenter uploadPresenter;
    private View addPhotoButton;
    /**
     * Point passed in through the lat and lng extras, both defaulting to 0. It feeds reverse
     * geocoding, the distance check before the camera opens, and the coordinates of a new place.
     */
    private LatLng targetLatLng;
    private CompressHelper imageCompressor;
    private HaInfo haInfo;
    private ProgressDialog uploadDialog;
    /**
     * Number of photos confirmed as uploaded so far; showUploaded increments it and the
     * upload-finished dialog resets it to 0.
     */
    private int uploadedCount = 0;
    /**
     * Cursor for the recursive loadPhotoAt; showPhotos resets it to 0 before each load.
     */
    private int photoIndex = 0;
    private RadioButton openRadioButton;
    private RadioButton closedRadioButton;
    private androidx.appcompat.app.AlertDialog discardDialog;
    /**
     * Closed-community code kept in step with the radio group: 0 means nothing is checked, 1 means
     * rb_open is checked, 2 means rb_close is checked.
     */
    private int closeStatus = 0;
    private TextView photoTipView;
    private EditText remarkEdit;
    private PhotosListShowView photoShowView;
    private TextView existingPhotoLabelView;
    private TextView photoLabelView;
    private RelativeLayout closeOptionLayout;
    String fromSource = "";//进入页面的来源
    private TextView titleView;
    private TextView nameLabelView;
    private TextView addressLabelView;
    private TextView nearbyLabelView;
    private TextView nearbyHintView;
    /**
     * Snapshot of the name, address, close state, remark and photos taken after the form is
     * filled; checkExit compares the live form with these values.
     */
    String originalHaName = "";
    String originalAddress = "";
    int originalIsClose;
    String originalRemark = "";
    ArrayList<String> originalPhotos;

    /**
     * Reverse geocoder created in initViews and released in onDestroy; it is nulled there so the
     * release runs at most once.
     */
    private GeoCoder geoCoder = null;

    /**
     * Binds views and listeners. It must run before initPhotoViews and fillForm, which read these
     * fields.
     */
    private void initViews() {
        // 新建地理编码实例
        geoCoder = GeoCoder.newInstance();
        // 设置反地理编码回调位置坐标监听器
        geoCoder.setOnGetGeoCodeResultListener((OnGetGeoCoderResultListener) this);
        // (图标)定位图标要定位的布局
        locationMarkerView = findViewById(R.id.map_position_layout);
        // Tapping the overlay only hides it again; positionFloatingPanel is the method that shows
        // it.
        overlayView = findViewById(R.id.fl_contain);
        overlayView.setOnClickListener(this);
        // 标题
        titleView = (TextView) findViewById(R.id.disc_title);
        nameLabelView = ((TextView) findViewById(R.id.upload_depict));
        addressLabelView = ((TextView) findViewById(R.id.upload_addressDepict));
        nearbyLabelView = ((TextView) findViewById(R.id.upload_label));
        nearbyHintView = (TextView) findViewById(R.id.txt_nearby_hint);
        // 是否封闭小区选项组
        closeRadioGroup = ((RadioGroup) findViewById(R.id.rg_radio));
        // Highlights the checked option in red and greys the other. The buttons are looked up
        // below, which is safe because this listener first runs on a later check change, after
        // both fields are set.
        closeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_open) {
                    openRadioButton.setTextColor(getResources().getColor(R.color.textColorRed));
                    closedRadioButton.setTextColor(getResources().getColor(R.color.textColorBlack858585));
                } else if (checkedId == R.id.rb_close) {
                    openRadioButton.setTextColor(getResources().getColor(R.color.textColorBlack858585));
                    closedRadioButton.setTextColor(getResources().getColor(R.color.textColorRed));
                }
            }
        });
        openRadioButton = ((RadioButton) findViewById(R.id.rb_open));
        closedRadioButton = ((RadioButton) findViewById(R.id.rb_close));

        submitTextView = ((TextView) findViewById(R.id.upload_btnOffer));
        saveButton = ((TextView) findViewById(R.id.upload_btnSave));
        saveButton.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        // 是否封闭小区选项框
        closeOptionLayout = (RelativeLayout) findViewById(R.id.layout_upload_position_close);
        // 地图经纬度位置锚点定位图标
        locationIconView = (ImageView) findViewById(R.id.iv_map_location);
        // 地点名称
        haNameView = (TextView) findViewById(R.id.upload_stationText);
        haNameView.setOnClickListener(this);
        // 地点地址
        addressEdit = (EditText) findViewById(R.id.et_upload_addressText);
        addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        addressEdit.setSingleLine(false);
        addressEdit.setHorizontallyScrolling(false);
        // When the address field loses focus while empty, the address is filled from targetLatLng
        // by a reverse-geocoding request; the answer arrives asynchronously in
        // onGetReverseGeoCodeResult.
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //当输入框为空时根据经纬度获取地址详情
                    if (Util.isEmpty(addressEdit.getText().toString())) {
                        //根据经纬度获取地址详情
                        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(targetLatLng);
                        geoCoder.reverseGeoCode(reverseGeoCodeOption);
                    }
                }
            }
        });
        // 发现备注
        remarkEdit = (EditText) findViewById(R.id.et_upload_remark);
        // 返回
        submitButton = findViewById(R.id.upload_btnGetOffer);
        submitButton.setOnClickListener(this);
        locationIconView.setOnClickListener(this);
    }

    /**
     * 提交给服务器
     */
    private void submit() {
        // Every upload path in this class passes refreshAround as true; a null task id makes
        // submitHa create a timestamp token.
        submitHa(true, null);
    }

    private void submitWithTaskId(String taskId) {
        submitHa(true, taskId);
    }

    /**
     * @param refreshAround 上传完成后的刷新标志
     * @param taskId        任务ID
     */
    private void submitHa(final boolean refreshAround, String taskId) {
        // Validates the form, then chooses a branch: a place with a code gets a progress dialog
        // and a photo upload, while a place without one is registered through submitNewHa. Checks
        // run in order and each failure returns early: no photos shows a dialog, and a visible
        // close option with nothing checked shows a toast.
        String user_token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        String description = remarkEdit.getText().toString().trim();
        String station = haNameView.getText().toString();
        String pic_gps;
        String pic_address;
        if (photoListView.housingPhotos.size() == 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("请至少拍摄一张照片").setTitle("提示").setCancelable(false).setPositiveButton("确定",
                    null);
            builder.create().show();
            return;
        }
        if (closeOptionLayout.getVisibility() == View.VISIBLE && closeRadioGroup.getCheckedRadioButtonId() == -1) {
            ToastUtil.showToast("请选择是否为封闭小区");
            return;
        }
        // Keeps a task id handed back by place creation so that the photos are tied to it;
        // otherwise a fresh token is made.
        if (TextUtils.isEmpty(taskId)) {
            taskId = CommonUtil.createTimestampToken();
        }
        // Uploads a reversed clone, so the list view's own housingPhotos keeps its order. For
        // example, if housingPhotos holds [c, b, a], the upload sends [a, b, c].
        List<String> localImages = (List<String>) photoListView.housingPhotos.clone();
        if (localImages != null) {
            Collections.reverse(localImages);
        }
        if (haInfo != null && !TextUtils.isEmpty(haInfo.getHaCode())) { // 修改存在地点
            uploadDialog = new ProgressDialog(
                    DiscoveryDetailActivity.this);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setTitle("提示");
            uploadDialog.setMax(100);
            uploadDialog.setProgress(0);
            uploadDialog.setCancelable(false);
            // The dialog's maximum is 100 and showUploaded moves it in whole-number steps of 100
            // divided by the photo count.
            uploadDialog.setMessage(Util.concat("0张图片已上传(共",
                    localImages.size(), "张)"));

            uploadDialog.show();
            // A place with no photo position yet takes the current WGS coordinates of the device.
            if (haInfo.getPic_longitude() == 0) {
                haInfo.setPic_longitude(Util.formatCoordinate(LocationHelper.
                        locationInfo.getLongitude_wgs()));
                haInfo.setPic_latitude(Util.formatCoordinate(LocationHelper.
                        locationInfo.getLatitude_wgs()));
            }
            // The close state is written into haInfo only when the option is shown; a hidden
            // option leaves the stored value as it was.
            if (closeOptionLayout.getVisibility() == View.VISIBLE) {
                if (closeRadioGroup.getCheckedRadioButtonId() == R.id.rb_open) {
                    closeStatus = 1;
                } else if (closeRadioGroup.getCheckedRadioButtonId() == R.id.rb_close) {
                    closeStatus = 2;
                } else {
                    closeStatus = 0;
                }
                haInfo.setIsClose(closeStatus);
            }
            uploadPresenter.uploadPhotos(user_token, cityCode, haInfo, Util.buildUploadInfo(haInfo), localImages, taskId, description, refreshAround);
        } else { // 新增地点
            if (TextUtils.isEmpty(station)) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage("请输入地点名称").setTitle("提示").setCancelable(false).setPositiveButton("确定",
                        null);
                builder.create().show();
                return;
            }
            requestHelper.showLoading("加载中...");
            pic_address = addressEdit.getText().toString();
            // The gps string is "longitude,latitude" from the target point. The place's own
            // coordinates replace it only when both of them are greater than zero.
            pic_gps = Util.concat(targetLatLng.longitude, ",", targetLatLng.latitude);
            if (haInfo != null && haInfo.getLongitude() > 0 && haInfo.getLatitude() > 0) {
                pic_gps = Util.concat(haInfo.getLongitude(), ",", haInfo.getLatitude());
            }
            // The answer comes back in showNewHaResult, which dismisses the loading indicator
            // opened above.
            uploadPresenter.submitNewHa(user_token, cityCode, distCode, station, pic_gps, pic_address);
        }
    }

    // 1.获取上次保存的封闭小区状态值
    // 2.存储cityCode
    // 3.设置发现备注
    // 4.获取地点名称、地点地址
    // 5.获取地点有的图片放入图片列表中
    private void fillForm(HaInfo ha) {
        // Shows the closed-community option when the class code is empty or equals "pa" in any
        // letter case, and hides it for every other code.
        closeOptionLayout.setVisibility(View.GONE);
        if (Util.isNotEmpty(ha.getHaClCode())) {
            if (ha.getHaClCode().equalsIgnoreCase("pa")) {
                closeOptionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            closeOptionLayout.setVisibility(View.VISIBLE);
        }
        if (Util.isNotEmpty(ha.getCityCode())) {
            cityCode = ha.getCityCode();
        }
        // From here on the form works on the object returned by clone(), not on the HaInfo passed
        // in.
        haInfo = (HaInfo) ha.clone();
        remarkEdit.setText((TextUtils.isEmpty(ha.getRemark()) ? "" : ha.getRemark()));
        // Stored close values 0, 1 and 2 map to no check, rb_open and rb_close. Any other value
        // leaves both the radio group and closeStatus as they were.
        if (ha.getIsClose() == 0) {
            closeRadioGroup.clearCheck();
            closeStatus = 0;
        } else if (ha.getIsClose() == 1) {
            openRadioButton.toggle();
            closeStatus = 1;
        } else if (ha.getIsClose() == 2) {
            closedRadioButton.toggle();
            closeStatus = 2;
        }
        String station = ha.getHaName();
        haNameView.setText(station);
        addressEdit.setText(Util.buildAddress(cityName, haInfo));

        // For a place with a code, originalAddress is the same built text shown in the field;
        // otherwise it is the raw stored address. checkExit compares against it with endsWith.
        if (haInfo != null && !TextUtils.isEmpty(haInfo.getHaCode())) {
            originalAddress = Util.buildAddress(cityName, haInfo);
        } else {
            originalAddress = haInfo.getAddress();
        }

        // An existing place has a fixed name and address, so both fields are locked; a new place
        // keeps them editable.
        if (!TextUtils.isEmpty(ha.getHaCode())) {
            haNameView.setEnabled(false);
            addressEdit.setEnabled(false);
        } else {
            haNameView.setEnabled(true);
            addressEdit.setEnabled(true);
        }
        // Clears both photo strips, reloads the unuploaded local photos, and then asks the server
        // for the photos the place already has.
        resetPhotoViews();
        showPhotos(ha);
        requestHaPhotos(ha);
    }

    /**
     * The compressor is built once, with a maximum width of 500, and is reused for every photo
     * shown or captured.
     */
    private void initPhotoViews() {
        // 图片压缩
        if (imageCompressor == null) {
            CompressHelper.Builder build = new CompressHelper.Builder(
                    DiscoveryDetailActivity.this);
            build.setMaxWidth(500);
            imageCompressor = build.build();
        }

        progressView = (ProgressView) findViewById(R.id.pb_loading);
        // upload
        addPhotoButton = findViewById(R.id.ibtn_add_unofficial_dis_photo);
        takePhotoButton = findViewById(R.id.ibtn_capture_add_dis_photo);
        emptyPhotoContainer = (LinearLayout) findViewById(R.id.title_no_picture_upload_dis_item);
        photoContainer = (LinearLayout) findViewById(R.id.title_hasPicture_upload_dis_item);
        photoTipView = (TextView) findViewById(R.id.upload_dis_hintText);
        photoLabelView = ((TextView) findViewById(R.id.picture));
        existingPhotoLabelView = (TextView) findViewById(R.id.upload_dis_picture_num);
        takePhotoButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        photoListView = (PhotosListView) findViewById(R.id.gv_album_undisclosed_housing_photo);
        photoShowView = (PhotosListShowView) findViewById(R.id.gv_album_show_housing_photo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoListView.setLayoutManager(layoutManager);
        // The null check comes after setLayoutManager, which already dereferenced photoListView.
        if (photoListView != null) {
            photoListView.setCallback(this);
        }
    }

    /**
     * 判断地点是否存在，已存在false 新建true
     */
    private boolean isNewHa() {
        // True only when a HaInfo exists and has no code; a null haInfo counts as not new.
        return haInfo != null && (TextUtils.isEmpty(haInfo.getHaCode()));
    }

    /**
     * The isShowing check stops a second prompt from stacking over an open one. "Continue editing"
     * only clears the field, while "discard" also closes the screen.
     */
    private void confirmDiscard() {
        if (discardDialog == null || !discardDialog.isShowing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("当前信息尚未保存或上传，是否确定放弃本次编辑?").setTitle("提示").setPositiveButton("继续编辑",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            discardDialog = null;
                        }
                    }).setNegativeButton("确定放弃",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            discardDialog = null;
                            finish();
                        }
                    }).setCancelable(false);
            discardDialog = builder.create();
            discardDialog.show();
        }
    }

    // 查找500米内的地址信息
    private void searchNearbyHa() {
        // Radius 500 centred on searchLatLng, passed latitude first. The nearby-summary callback
        // in this class does nothing with the result.
        uploadPresenter.loadAroundSummary(cityCode, searchLatLng.latitude, searchLatLng.longitude, 500);
    }

    /**
     * Clears name, remark, close state and photos and drops haInfo. The address text is left as it
     * is.
     */
    private void resetForm() {
        remarkEdit.setText("");
        haNameView.setText("");
        closeStatus = 0;
        closeRadioGroup.clearCheck();
        haNameView.setEnabled(true);
        addressEdit.setEnabled(true);
        haInfo = null;
        resetPhotoViews();
    }

    /**
     * Handles the answer to submitNewHa. If the server reports "existed" with exactly one code,
     * that code is adopted and the upload runs; with several codes only a toast is shown.
     * "created" and "offered" adopt the first code and upload under the returned task id. Any
     * other status does nothing.
     */
    @Override
    public void showNewHaResult(NewHaResult result) {
        requestHelper.dismissLoading();
        if(result != null) {
            String status = result.getStatus();
            List<String> haCode = result.getHaCode();
            if(status.equals("existed")) {
                if(haCode.size() == 1) {
                    haInfo.setHaCode(haCode.get(0));
                    haInfo.setHa_type_original("ha.exist");
                    haInfo.setHa_type("ha.exist");
                    submit();
                } else {
                    ToastUtil.showToast("存在多个小区");
                }
            } else if(status.equals("created") || status.equals("offered")){
                String  ha = result.getHaCode().get(0);
                haInfo.setHaCode(ha);
                haInfo.setHa_type("ha.unCheck");
                haInfo.setHa_type_original("ha.unCheck");
                submitWithTaskId(result.getTaskId());
            }
        }
    }

    @Override
    public void showGpsToHa(GpsToHaResult gpsToHaResult) {

    }

    @Override
    public void showTrend(TrendResultWrapper trendResultWrapper) {

    }

    @Override
    public void showAroundSummary(List<AroundSummaryItem> list) {

    }

    /**
     * With existing server photos the strip and its count are shown, for example "已有照片(3)："; with
     * none they are hidden and the tip asks for a photo that shows the place name.
     */
    @Override
    public void showImages(ArrayList<ImageInfo2> list) {
        if (list != null && list.size() > 0) {
            existingPhotoLabelView.setVisibility(View.VISIBLE);
            photoShowView.setVisibility(View.VISIBLE);
            existingPhotoLabelView.setText("已有照片(" + list.size() + ")：");
            photoShowView.setPhotos(list, haInfo);
            photoTipView.setText("请现场拍照，尽量避免与已有照片重复");
        } else {
            existingPhotoLabelView.setText("已有照片：");
            photoShowView.clearPhotos();
            existingPhotoLabelView.setVisibility(View.GONE);
            photoShowView.setVisibility(View.GONE);
            photoTipView.setText("请现场拍照，并至少上传一张带有该地点名称的照片");
        }
    }

    @Override
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(error);
        }
    }

    /**
     * Called after the upload ends. It closes the progress dialog and deletes the local draft row
     * by its database id, then reports uploadedCount against the current photo count. Confirming
     * resets the form and finishes with result 1033. A GPS-to-place lookup is started first only
     * when refreshAround is false.
     */
    @Override
    public void showUploadFinished(final boolean refreshAround) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        uploadDialog = null;
        deleteDraft(haInfo);
        int uploadedTotal = photoListView.housingPhotos.size();
        String msg = Util.concat(uploadedCount, "张图片上传成功(共",
                uploadedTotal, "张)\n请耐心等待审核结果");
        AlertDialog dialog = new AlertDialog.Builder(
                DiscoveryDetailActivity.this).setTitle("上传完毕").setMessage(msg)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetForm();
                                uploadedCount = 0;
                                if (!refreshAround) {
                                    requestHelper.showLoading("加载中...");
                                    uploadPresenter.convertGpsToHa(cityCode, targetLatLng.latitude, targetLatLng.longitude);
                                }
                                setResult(1033);
                                finish();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Each upload callback with a non-empty code raises the counter and the message. Every
     * callback advances the bar by 100 divided by the total, so with 3 photos each step adds 33
     * and three steps end at 99.
     */
    @Override
    public void showUploaded(String ha) {
        int uploadTotal = photoListView.housingPhotos.size();
        if (!TextUtils.isEmpty(ha)) {
            String msg = Util.concat(++uploadedCount, "张图片上传成功(共", uploadTotal, "张)");
            if (uploadDialog != null) {
                uploadDialog.setMessage(msg);
            }
        }
        if (uploadDialog != null) {
            uploadDialog.incrementProgressBy((int) (100 / uploadTotal));
        }
    }

    private void deleteDraft(HaInfo ha) {
        HaDao.getInstance().deleteById(ha.getDb_id());
    }

    @Override
    public void showHaList(ArrayList<HaInfo> has) {

    }

    @Override
    public void showAroundHa(List<HaInfo> results) {
        requestHelper.dismissLoading();
    }

    /**
     * Decides whether the photos differ from the snapshot. For the "from_dis_photo" source, a
     * missing place or a missing snapshot, any photo counts as a change. Otherwise haInfo's
     * unuploaded list is set to the live housingPhotos, and the sizes and then each path are
     * compared in order.
     */
    boolean hasPhotoChanged() {
        if (fromSource.equals("from_dis_photo")) {
            return (photoListView.housingPhotos.size() > 0);
        } else if (haInfo == null) {
            return (photoListView.housingPhotos.size() > 0);
        } else {
            haInfo.setPhotoList_unUnload(photoListView.housingPhotos);
            if (originalPhotos == null) {
                return (photoListView.housingPhotos.size() > 0);
            }
            if (originalPhotos.size() != haInfo.getPhotoList_unUnload().size()) {
                return true;
            } else {
                for (int i = 0; i < originalPhotos.size(); i++) {
                    if (!(originalPhotos.get(i)).equals(haInfo.getPhotoList_unUnload().get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Adds photos one at a time by recursion, using the shared photoIndex as its position. For
     * three paths it loads indexes 0, 1 and 2 and stops when photoIndex reaches 3.
     */
    void loadPhotoAt(final int index, final ArrayList<String> photos) {
        if (index < photos.size()) {
            String path = photos.get(index);
            photoListView.setVisibility(View.VISIBLE);
            // The list view reads this static path while adding the bitmap, so it is set before
            // addPhoto for each photo.
            PhotosListView.currentPhotoPath = path;
            photoListView.addPhoto(imageCompressor.compressToBitmap(new File(path)));
            loadPhotoAt(++photoIndex, photos);
        }
    }

    /**
     * Asks before leaving if the photos, the name or the remark differ from the snapshot, or if
     * the address no longer ends with the snapshot address. With those unchanged and the close
     * option shown, only the close state is compared.
     */
    void checkExit() {
        if (hasPhotoChanged()) {
            confirmDiscard();
        } else if (!originalHaName.equals(haNameView.getText().toString()) ||
                !addressEdit.getText().toString().endsWith(originalAddress) ||
                !originalRemark.equals(remarkEdit.getText().toString())) {
            confirmDiscard();
        } else {
            if (closeOptionLayout.getVisibility() == View.VISIBLE) {
                if (closeRadioGroup.getCheckedRadioButtonId() == R.id.rb_open) {
                    closeStatus = 1;
                } else if (closeRadioGroup.getCheckedRadioButtonId() ==
                        R.id.rb_close) {
                    closeStatus = 2;
                } else {
                    closeStatus = 0;
                }
                haInfo.setIsClose(closeStatus);
                // Writing the close state into haInfo here also changes the object a later save or
                // upload would use.
                if (originalIsClose == haInfo.getIsClose()) finish();
                else confirmDiscard();
            }else finish();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            checkExit();
        } else if (v == locationIconView) {
            positionFloatingPanel();
        } else if (v == overlayView) {
            overlayView.setVisibility(View.GONE);
        } else if (v == haNameView) {
            openSearch();
        } else if (v == addPhotoButton || v == takePhotoButton) {
            checkLocationAndCamera();
        } else if (v == saveButton) {
            saveDraft();
        } else if (v == submitTextView) {
            submit();
        }
    }

    /**
     * Shows the local unuploaded photos of the given place, or the empty placeholder when the list
     * is null or empty.
     */
    public void showPhotos(HaInfo haInfo) {
        ArrayList<String> photos = haInfo.getPhotoList_unUnload();
        photoListView.clearPhotos();
        if (photos != null && photos.size() > 0) {
            photoContainer.setVisibility(View.VISIBLE);
            emptyPhotoContainer.setVisibility(View.GONE);
            photoIndex = 0;
            loadPhotoAt(0, photos);
        } else {
            photoContainer.setVisibility(View.GONE);
            emptyPhotoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the extras before initViews and initPhotoViews, then sets up the layout as "add
     * photos" for a place with a code or as "new place" for one without. The snapshot is taken
     * after fillForm, and nulls become empty strings so that checkExit can call equals and
     * endsWith on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_detail);
        uploadPresenter = new HaPresenter(this);
        haInfo = (HaInfo) getIntent().getSerializableExtra("uploadHa");
        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");
        distCode = getIntent().getStringExtra("distCode");
        distName = getIntent().getStringExtra("distName");
        fromSource = getIntent().getStringExtra("from");
        if (fromSource == null) {
            fromSource = "";
        }
        double targetLat = getIntent().getDoubleExtra("lat", 0);
        double targetLng = getIntent().getDoubleExtra("lng", 0);
        targetLatLng = new LatLng(targetLat, targetLng);
        initViews();
        initPhotoViews();

        if (haInfo != null && !TextUtils.isEmpty(haInfo.getHaCode())) {
            nearbyHintView.setVisibility(View.GONE);
            nearbyLabelView.setVisibility(View.GONE);
            nameLabelView.setVisibility(View.GONE);
            addressLabelView.setVisibility(View.GONE);
            haNameView.setTextSize((float) 17.0);
            addressEdit.setTextSize((float) 13.0);
            titleView.setText("补充照片");
        } else {
            nearbyHintView.setVisibility(View.INVISIBLE);
            nearbyLabelView.setVisibility(View.VISIBLE);
            nameLabelView.setVisibility(View.VISIBLE);
            addressLabelView.setVisibility(View.VISIBLE);
            haNameView.setTextSize((float) 15.0);
            addressEdit.setTextSize(15);
            titleView.setText("新建地点");
            if (haInfo != null && haInfo.getAddress() != null) {
                addressEdit.setText(haInfo.getAddress());
            }
        }
        if (haInfo != null) {
            fillForm(haInfo);
            originalHaName = haInfo.getHaName();
            originalIsClose = haInfo.getIsClose();
            originalRemark = haInfo.getRemark();
            originalPhotos = haInfo.getPhotoList_unUnload();
        }
        if (originalHaName == null) {
            originalHaName = "";
        }
        if (originalAddress == null) {
            originalAddress = "";
        }
        if (originalRemark == null) {
            originalRemark = "";
        }
    }

    /**
     * Shows the overlay and moves the marker view to the window position of the location icon. The
     * cast needs the marker to sit in a LinearLayout.
     */
    void positionFloatingPanel() {
        overlayView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locationMarkerView.getLayoutParams();
        int[] location = new int[2];
        locationIconView.getLocationInWindow(location);
        params.setMargins(location[0], location[1], params.rightMargin, params.bottomMargin);
        locationMarkerView.setLayoutParams(params);
    }

    /**
     * Both branches measure against the device's BD coordinates.
     */
    void checkLocationAndCamera() {
        double distance;
        // The distance is measured from the place, or the target point when there is no place or
        // it has no coordinates, to the current location. Above 1000 the camera is not opened.
        if (haInfo != null && (haInfo.getLongitude() != 0 || haInfo.getLatitude() != 0)) {
            distance = Util.getDistance(haInfo.getLongitude(), haInfo.getLatitude(), LocationHelper.locationInfo.getLongitude_bd(), LocationHelper.locationInfo.getLatitude_bd());
        } else {
            distance = Util.getDistance(targetLatLng.longitude, targetLatLng.latitude, LocationHelper.locationInfo.getLongitude_bd(), LocationHelper.locationInfo.getLatitude_bd());
        }
        if (distance > 1000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setMessage("当前位置距离该地点较远，请调整拍摄距离");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        // Request code 668 is matched in onRequestPermissionsResult, which opens the camera once
        // access is granted. Below API 23 runtime requests do not exist, so only a toast is shown.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            photoListView.capturePhoto();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 668);
            } else {
                ToastUtil.showToast("请打开拍照权限");
            }
        }
    }

    /**
     * Closes any upload dialog and loading indicator so that they do not outlive the window, and
     * releases the geocoder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        requestHelper.dismissLoading();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * Back goes through the same unsaved-changes check as the back button in the layout.
     */
    @Override
    public void onBackPressed() {
        checkExit();
    }

    /**
     * Does nothing when the progress view is absent from the layout.
     */
    public void showProgress(boolean show, String message) {
        if (progressView != null) {
            if (show) {
                progressView.show(message);
            } else {
                progressView.hide();
            }
        }
    }

    /**
     * Returns both photo strips, the labels and the tip text to their empty state. It is used
     * before refilling the form and by resetForm.
     */
    void resetPhotoViews() {
        photoShowView.clearPhotos();
        photoShowView.setVisibility(View.GONE);
        existingPhotoLabelView.setText("已有照片：");
        existingPhotoLabelView.setVisibility(View.GONE);
        photoListView.clearPhotos();
        photoListView.setVisibility(View.GONE);
        photoTipView.setText("请现场拍照，并至少上传一张带有该地点名称的照片");
        photoLabelView.setText("照片：");
        photoContainer.setVisibility(View.GONE);
        emptyPhotoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the place search with request code 1000. That screen answers with result codes 1001 (a
     * chosen place) or 1002 (a typed name), which onActivityResult handles.
     */
    void openSearch() {
        Intent intent = new Intent(this, SearchDiscoveryActivity.class);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("name", haNameView.getText().toString());
        intent.putExtra("lat", Util.formatCoordinate(LocationHelper.locationInfo.getLatitude_wgs()));
        intent.putExtra("lng", Util.formatCoordinate(LocationHelper.locationInfo.getLongitude_wgs()));
        intent.putExtra("uploadHa", haInfo);
        startActivityForResult(intent, 1000);
    }

    /**
     * Stores the form as a local unuploaded draft. An existing place needs at least one photo,
     * while a new place may be saved without any. Offer time is stamped as "yyyy-MM-dd HH:mm:ss",
     * and the photo list is copied so that later edits in the view do not change the draft.
     */
    void saveDraft() {
        ArrayList<String> localImages = photoListView.housingPhotos;
        if (haInfo == null) {
            haInfo = new HaInfo();
        }
        if (!isNewHa() && photoListView.housingPhotos.size() == 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage("请至少拍摄一张照片").setTitle("提示").setCancelable(false).setPositiveButton("确定",
                    null);
            builder.create().show();
            return;
        }
        haInfo.setRemark(remarkEdit.getText().toString());
        if (closeOptionLayout.getVisibility() == View.VISIBLE) {
            if (closeRadioGroup.getCheckedRadioButtonId() == R.id.rb_open) {
                closeStatus = 1;
            } else if (closeRadioGroup.getCheckedRadioButtonId() ==
                    R.id.rb_close) {
                closeStatus = 2;
            } else {
                closeStatus = 0;
            }
            haInfo.setIsClose(closeStatus);
        }
        haInfo.setHaName(haNameView.getText().toString());
        haInfo.setCityName(cityName);
        haInfo.setDistName(distName);
        haInfo.setCityCode(cityCode);
        haInfo.setDistCode(distCode);
        // A draft without a photo position takes the current device coordinates, using the plain
        // getters rather than the WGS ones used on upload.
        if (haInfo.getPic_longitude() == 0) {
            haInfo.setPic_longitude(Util.formatCoordinate(LocationHelper.locationInfo.getLongitude()));
            haInfo.setPic_latitude(Util.formatCoordinate(LocationHelper.locationInfo.getLatitude()));
        }
        String address = addressEdit.getText().toString();
        haInfo.setAddress(address);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date curDate = new Date();
        String strDate = formatter.format(curDate);
        haInfo.setOfferTime(strDate);
        haInfo.setPhotoList_unUnload(new ArrayList<>(photoListView.housingPhotos));
        uploadPresenter.saveHaPhotos(haInfo, photoListView.housingPhotos);
        AlertDialog dialog = new AlertDialog.Builder(
                DiscoveryDetailActivity.this).setTitle("提示").setMessage(
                "已保存至未上传列表").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resetForm();
                setResult(1033);
                finish();
            }
        }).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Runs only for a place with a code. It builds two parameter maps, asks for up to 50 images,
     * and delivers the result to showImages.
     */
    void requestHaPhotos(HaInfo ha) {
        if (Util.isNotEmpty(ha.getHaCode())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("apiKey", Util.getApiKey());
            params.put("city", cityCode);
            params.put("ha", ha.getHaCode());

            Map<String, String> options = new HashMap<String, String>();
            options.put("apiKey", Util.getApiKey());
            options.put("city", cityCode);
            options.put("haCode", ha.getHaCode());
            options.put("pageSize", "50");
            options.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
            uploadPresenter.loadImages(params, options);
        }
    }

    /**
     * RESULT_OK covers request 12, which returns a place and an optional refresh flag, and request
     * 1888, the camera. The search screen answers with its own codes 1001 and 1002, which are not
     * RESULT_OK, so they are handled in the else branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12) {
                HaInfo ha = (HaInfo) data.getExtras().getSerializable("haInfo");
                boolean refresh = data.getExtras().getBoolean("isNeedRefresh",
                        false);
                if (ha != null) {
                    if (Util.isNotEmpty(ha.getCityCode())) {
                        cityCode = ha.getCityCode();
                    }
                    if (Util.isNotEmpty(ha.getCityName())) {
                        cityName = ha.getCityName();
                    }
                    if (Util.isNotEmpty(ha.getDistCode())) {
                        distCode = ha.getDistCode();
                    }
                    if (Util.isNotEmpty(ha.getDistName())) {
                        distName = ha.getDistName();
                    }
                }
                if (refresh) {
                    resetForm();
                }
                if (ha != null) {
                    fillForm(ha);
                    // The nearby search is always centred on the original target point, not on the
                    // returned place.
                    searchLatLng = new LatLng(targetLatLng.latitude, targetLatLng.longitude);
                    searchNearbyHa();
                }
            } else if (requestCode == 1888) {
                if (data != null) {
                    try {
                        // The captured file is found through the static path the list view set
                        // when it started the camera, and is shrunk with the shared compressor.
                        Bitmap bimap = imageCompressor.compressToBitmap(new File(PhotosListView.currentPhotoPath));
                        photoListView.addPhoto(bimap);
                        onAction(1012, bimap);
                        photoListView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without image data the photo is still added through message 1012 with a null
                    // bitmap, provided external storage is present.
                    if (Util.hasSdCard()) {
                        photoListView.setVisibility(View.VISIBLE);
                        onAction(1012, null);
                    } else {
                        Toast.makeText(this, R.string.import_image_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            if (requestCode == 1000) {
                if (data == null) {
                    return;
                }
                if (resultCode == 1001) {//返回选中的地点
                    HaInfo selectedHa = (HaInfo) data.getSerializableExtra("haInfo");
                    if (selectedHa != null) {
                        if (Util.isNotEmpty(selectedHa.getHaCode())) {
                            nearbyHintView.setVisibility(View.GONE);
                            nearbyLabelView.setVisibility(View.GONE);
                            nameLabelView.setVisibility(View.GONE);
                            addressLabelView.setVisibility(View.GONE);
                            haNameView.setTextSize((float) 17.0);
                            addressEdit.setTextSize((float) 13.0);
                            titleView.setText("补充照片");
                        } else {
                            nearbyHintView.setVisibility(View.INVISIBLE);
                            nearbyLabelView.setVisibility(View.VISIBLE);
                            nameLabelView.setVisibility(View.VISIBLE);
                            addressLabelView.setVisibility(View.VISIBLE);
                            haNameView.setTextSize((float) 15.0);
                            addressEdit.setTextSize(15);
                            titleView.setText("新建地点");
                            if (haInfo != null) {
                                addressEdit.setText(haInfo.getAddress());
                            }
                        }
                        // A chosen place refills the form, and then the snapshot is taken again so
                        // that checkExit compares against the new place.
                        fillForm(selectedHa);
                        searchLatLng = new LatLng(targetLatLng.latitude, targetLatLng.longitude);
                        searchNearbyHa();
                        if (haInfo != null) {
                            originalHaName = haInfo.getHaName();
                            originalIsClose = haInfo.getIsClose();
                            originalRemark = haInfo.getRemark();
                            originalPhotos = haInfo.getPhotoList_unUnload();
                        }
                        if (originalHaName == null) {
                            originalHaName = "";
                        }
                        if (originalAddress == null) {
                            originalAddress = "";
                        }
                        if (originalRemark == null) {
                            originalRemark = "";
                        }
                    }
                } else if (resultCode == 1002) {//返回地点名称
                    String name = data.getStringExtra("haName");
                    haNameView.setText(name);
                }
            }
        }
    }

    /**
     * Only request 668 is handled. The permission is checked again rather than trusting
     * grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 668) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                photoListView.capturePhoto();
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    //根据经纬度获取到地点详情
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On success the field ends up holding city and district joined with street and number.
        if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            String mStreet = Util.join(
                    reverseGeoCodeResult.getAddressDetail().street,
                    reverseGeoCodeResult.getAddressDetail().streetNumber);
            String mCityDirict = Util.join(
                    reverseGeoCodeResult.getAddressDetail().city,
                    reverseGeoCodeResult.getAddressDetail().district);
            if (TextUtils.isEmpty(mStreet)) {
                if (Util.isNotEmpty(mCityDirict)) {
                    addressEdit.setText(mCityDirict);
                }
            } else {
                addressEdit.setText(mStreet);
            }
            String result = Util.join(mCityDirict, mStreet);
            addressEdit.setText(result);
        }
    }

    // 消息应答
    @Override
    public void onAction(int index, Object data) {
        // Moves list and popup actions onto the handler. The message code is the action number and
        // the object is its payload.
        handler.obtainMessage(index, data).sendToTarget();
    }


    // 消息应答handler
    private Handler handler = new Handler() {
        // Bound to the looper of the thread that builds the activity, the main thread, so view
        // changes run there. Code 1012 puts a bitmap first, 1013 removes the photo at an index and
        // shows the empty state when none remain, 1024 updates the count label, 1023 opens the
        // action popup, and 1015 to 1020 show or hide progress.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            if (index == 1012) {
                emptyPhotoContainer.setVisibility(View.GONE);
                photoContainer.setVisibility(View.VISIBLE);
                photoListView.addPhotoFirst((Bitmap) msg.obj);
            } else if (index == 1013) {
                if (msg.obj != null) {
                    photoListView.removePhoto((Integer) msg.obj);
                    if (photoListView.housingPhotos == null || photoListView.housingPhotos.size() == 0) {
                        photoListView.setVisibility(View.GONE);
                        photoLabelView.setText("照片：");
                        emptyPhotoContainer.setVisibility(View.VISIBLE);
                        photoContainer.setVisibility(View.GONE);
                    }
                }
            }
            // 图片展示
            else if (index == 1024) {
                int showPhotoIndex = (Integer) msg.obj;
                // A count of 0 shows the bare label; for example, 2 shows "照片(2)：".
                if (showPhotoIndex == 0) {
                    photoLabelView.setText("照片：");
                } else {
                    photoLabelView.setText("照片" + "(" + showPhotoIndex + ")" + "：");
                }
            } else if (index == 1023) {
                // The popup receives the index from the message and reports its choice back
                // through onAction.
                PhotoActionPopup popup = new PhotoActionPopup(ContextHolder.context, (Integer) msg.obj);
                popup.setCallback(DiscoveryDetailActivity.this);
                popup.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0);
            } else if (index == 1015) {
                String message = getResources().getString(R.string.upload_wait);
                showProgress(true, message);
            } else if (index == 1016) {
                showProgress(false, "");
                String message = getResources().getString(R.string.image_upload_finish);
                Toast.makeText(DiscoveryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (index == 1017) {
                showProgress(true, "");
            } else if (index == 1018) {
                String message = getResources().getString(R.string.upload_wait2);
                showProgress(true, message);
            } else if (index == 1020) {
                DiscoveryDetailActivity.this.showProgress(false, "");
                String message = (String) msg.obj;
                // A null message only hides the progress, with no toast.
                if (message != null) {
                    Toast.makeText(DiscoveryDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
