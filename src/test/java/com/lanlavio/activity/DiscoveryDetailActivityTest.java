package com.lanlavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.database.HaDao;
import cn.ixrelia.creprice.basic.location.LocationHelper;

import com.google.gson.JsonObject;
import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.R;
import com.lanlavio.view.PhotosListView;
import com.vincent.module.image.glide.GlideDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;
import server.Json;

/**
 * A record of an estate edited on the spot, its photos taken with the camera and uploaded;
 * a new estate is registered first. Then the rules that an upload and a draft rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDetailActivityTest {

    /** The device goes back to the stand-in's default place, and stops reporting; the photos uploaded here go. */
    @After
    public void standBack() {
        DiscoveryTestSupport.standBack();
        server.data.photos.subList(photosBefore, server.data.photos.size()).clear();
    }

    private static final double LAT = 39.994005;
    private static final double LNG = 116.471206;
    private BackendServer server;
    private int photosBefore;

    /** Logged in and standing at the estate 望京金色家园 (the device reports GPS coordinates). */
    @Before
    public void atTheEstate() throws Exception {
        server = DiscoveryTestSupport.start();
        photosBefore = server.data.photos.size();
        DiscoveryTestSupport.standAt(LAT, LNG);
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).startLocation();
        DiscoveryTestSupport.waitFor("the location", () -> LocationHelper.locationInfo.getLongitude_bd() > 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static DiscoveryDetailActivity open(HaInfo ha) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryDetailActivity.class);
        intent.putExtra("uploadHa", ha);
        intent.putExtra("cityCode", "bj");
        intent.putExtra("cityName", "北京");
        intent.putExtra("distCode", "110105");
        intent.putExtra("distName", "朝阳区");
        intent.putExtra("lat", LAT);
        intent.putExtra("lng", LNG);
        return Robolectric.buildActivity(DiscoveryDetailActivity.class, intent).setup().get();
    }

    private static HaInfo place(String code, String name) {
        HaInfo ha = new HaInfo();
        ha.setHaCode(code);
        ha.setHaName(name);
        ha.setAddress("北京朝阳区望京路11号");
        ha.setLongitude(LNG);
        ha.setLatitude(LAT);
        return ha;
    }

    /** Taps the camera button; the camera writes its picture where it was asked to and returns. */
    private static void takePhoto(DiscoveryDetailActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        DiscoveryTestSupport.picture(PhotosListView.currentPhotoPath);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        DiscoveryTestSupport.idle();
    }

    private List<JsonObject> photosOf(String haCode) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject p : server.data.photos) {
            if (haCode.equals(Json.str(p, "ha")) && DiscoveryTestSupport.USER_ID.equals(Json.str(p, "userId"))) {
                list.add(p);
            }
        }
        return list;
    }

    @Test
    public void photosOfAnEstateAreTakenAndUploaded() throws Exception {
        int before = photosOf("bj0002").size();
        DiscoveryDetailActivity activity = open(place("bj0002", "望京翠湖小区二期"));
        assertEquals("补充照片", ((TextView) activity.findViewById(R.id.disc_title)).getText().toString());

        takePhoto(activity, R.id.ibtn_capture_add_dis_photo);
        PhotosListView photos = activity.findViewById(R.id.gv_album_undisclosed_housing_photo);
        assertEquals(1, photos.getHousingPhotosList().size());
        assertEquals("照片(1)：", ((TextView) activity.findViewById(R.id.picture)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.rb_close)).setChecked(true);
        activity.findViewById(R.id.upload_btnOffer).performClick();
        DiscoveryTestSupport.waitFor("the upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1张图片上传成功(共1张)"));
        assertEquals(before + 1, photosOf("bj0002").size());
        JsonObject photo = photosOf("bj0002").get(before);
        assertEquals("1", Json.str(photo, "status"));
        assertEquals("2", Json.str(photo, "isClose"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DiscoveryTestSupport.idle();
        assertEquals(1033, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewPlaceIsRegisteredUnderItsNameBeforeItsPhotoGoesUp() throws Exception {
        DiscoveryDetailActivity activity = open(place(null, null));
        assertEquals("新建地点", ((TextView) activity.findViewById(R.id.disc_title)).getText().toString());
        TextView name = activity.findViewById(R.id.upload_stationText);
        name.performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchDiscoveryActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(search.intent, 1002, new Intent().putExtra("haName", "望京测试新村"));
        assertEquals("望京测试新村", name.getText().toString());

        takePhoto(activity, R.id.ibtn_capture_add_dis_photo);
        ((RadioButton) activity.findViewById(R.id.rb_open)).setChecked(true);
        activity.findViewById(R.id.upload_btnOffer).performClick();
        DiscoveryTestSupport.waitFor("the upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1张图片上传成功"));
        JsonObject added = null;
        for (JsonObject e : server.data.newEstates) {
            if ("望京测试新村".equals(Json.str(e, "name"))) {
                added = e;
            }
        }
        assertEquals("bj", Json.str(added, "city"));
        assertEquals(1, photosOf(Json.str(added, "id")).size());
        // the new place stays this test's: later tests find the data file's estates around 望京
        synchronized (server.data) {
            server.data.newEstates.remove(added);
        }
    }

    @Test
    public void aPlaceWithoutCoordinatesIsPhotographedAtTheMapsPoint() throws Exception {
        // as the map opens it for a photo taken where no estate was picked: the map's point only
        DiscoveryDetailActivity activity = open(new HaInfo());
        takePhoto(activity, R.id.ibtn_capture_add_dis_photo);
        PhotosListView photos = activity.findViewById(R.id.gv_album_undisclosed_housing_photo);
        assertEquals(1, photos.getHousingPhotosList().size());
    }

    @Test
    public void anUploadNeedsAPhotoAndANewPlaceANameWhileADraftIsSavedWithout() throws Exception {
        DiscoveryDetailActivity existing = open(place("bj0001", "望京金色家园"));
        existing.findViewById(R.id.upload_btnOffer).performClick();
        assertEquals("请至少拍摄一张照片", message());

        DiscoveryDetailActivity unnamed = open(place(null, null));
        takePhoto(unnamed, R.id.ibtn_capture_add_dis_photo);
        unnamed.findViewById(R.id.upload_btnOffer).performClick();
        assertEquals("请选择是否为封闭小区", ShadowToast.getTextOfLatestToast());
        ((RadioButton) unnamed.findViewById(R.id.rb_open)).setChecked(true);
        unnamed.findViewById(R.id.upload_btnOffer).performClick();
        assertEquals("请输入地点名称", message());

        DiscoveryDetailActivity draft = open(place(null, null));
        ((TextView) draft.findViewById(R.id.et_upload_remark)).setText("东门");
        draft.findViewById(R.id.upload_btnSave).performClick();
        List<HaInfo> saved = HaDao.getInstance().queryByUid(DiscoveryTestSupport.USER_ID);
        assertEquals(1, saved.size());
        assertEquals("东门", saved.get(0).getRemark());
        assertEquals("北京", saved.get(0).getCityName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DiscoveryTestSupport.idle();
        assertEquals(1033, shadowOf(draft).getResultCode());
    }

    /** An estate's photo that cannot be loaded is reported as no picture, so its row drops the one it showed. */
    @Test
    public void aPhotoThatCannotBeLoadedIsReportedAsNoPicture() throws Exception {
        Bitmap[] shown = {Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)};
        new GlideDisplayer().downloadBitmap(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none.jpg", b -> shown[0] = b);
        DiscoveryTestSupport.waitFor("the failed load", () -> shown[0] == null);
    }

    private static String message() {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
