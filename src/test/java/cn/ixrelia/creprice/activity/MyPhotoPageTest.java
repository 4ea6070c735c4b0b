package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.SettingInternalItem;
import cn.ixrelia.creprice.tmp.SettingMyPhotoEntity;

import server.BackendServer;

/**
 * My photos: the photos that the user uploaded, by their review status (published, waiting,
 * refused) with the count of each on its tab; a published photo opens its estate while it is less
 * than a month old. And one of my photos shown whole: the estate's name as the title and the
 * picture fetched from its address on the stand-in server, with the spinner gone once it is there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoPageTest {
    private BackendServer server;
    private final List<JsonObject> uploaded = new ArrayList<>();
    private ActivityController<MyPhotoActivity> controller;

    @Before
    public void signIn() {
        server = MeTabSupport.setUp();
        MeTabSupport.logIn(server);
        // the photos that earlier tests' uploads left for the same user
        server.data.photos.removeIf(p -> "10001".equals(p.has("userId") ? p.get("userId").getAsString() : null));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.data.photos.removeAll(uploaded);
    }

    /** A photo record as the stand-in keeps an upload of the signed-in user (status 0 waits, 1 passed, 2 refused). */
    private void upload(String estate, String name, String status, String time) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", "10001");
        p.addProperty("ha", estate);
        p.addProperty("haName", name);
        p.addProperty("city", "bj");
        p.addProperty("url", "http://api.homedata.example/csfc/v2/ha/image/" + estate + ".png");
        p.addProperty("time", time);
        p.addProperty("status", status);
        uploaded.add(p);
        server.data.photos.add(p);
    }

    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    private MyPhotoActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(MyPhotoActivity.class).setup();
        MyPhotoActivity page = controller.get();
        TextView published = page.findViewById(R.id.tv_published);
        assertTrue(MeTabSupport.until(() -> published.getText().toString().contains("(")
                && ((ListView) page.findViewById(R.id.lv_photo)).getAdapter().getCount() > 0));
        // started without the splash, the page puts the splash in front (BasicActivity); that is not this job's
        shadowOf(page).clearNextStartedActivities();
        return page;
    }

    private static String row(ListView list, int position, int line) {
        SettingInternalItem item = (SettingInternalItem) list.getAdapter().getView(position, null, list);
        return ((TextView) item.getChildAt(line)).getText().toString();
    }

    @Test
    public void listsMyPhotosByReviewStatusAndOpensTheEstate() throws Exception {
        upload("bj0001", "望京金色家园", "1", hoursAgo(30));
        upload("bj0003", "三里屯锦绣苑", "0", hoursAgo(3));
        upload("bj0002", "望京翠湖小区二期", "1", hoursAgo(2));
        upload("bj0004", "三里屯华府二期", "2", hoursAgo(1));
        MyPhotoActivity page = open();

        assertEquals("已发布(2)", ((TextView) page.findViewById(R.id.tv_published)).getText().toString());
        assertEquals("待审核(1)", ((TextView) page.findViewById(R.id.tv_check)).getText().toString());
        assertEquals("审核拒绝(1)", ((TextView) page.findViewById(R.id.tv_refuse)).getText().toString());
        ListView list = page.findViewById(R.id.lv_photo);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("望京翠湖小区二期", row(list, 0, 0));
        assertEquals("审核时间：" + hoursAgo(2), row(list, 0, 1));
        assertEquals("望京金色家园", row(list, 1, 0));

        page.findViewById(R.id.tv_check).performClick();
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("三里屯锦绣苑", row(list, 0, 0));
        assertEquals("提交时间：" + hoursAgo(3), row(list, 0, 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull("a photo that waits opens nothing", shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.tv_published).performClick();
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), started.getComponent().getClassName());
        BasicInfo info = (BasicInfo) started.getSerializableExtra("info");
        assertEquals("bj0002", info.getHaid());
        assertEquals("望京翠湖小区二期", info.getHaname());
    }

    @Test
    public void aPhotoOlderThanAMonthNoLongerOpensItsEstate() throws Exception {
        upload("bj0001", "望京金色家园", "1", hoursAgo(100 * 24));
        MyPhotoActivity page = open();

        ListView list = page.findViewById(R.id.lv_photo);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(page).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("超过有效期", shadowOf(dialog).getTitle().toString());
    }



    @Test
    public void showsThePhotoOfTheEstate() throws Exception {
        SettingMyPhotoEntity photo = new SettingMyPhotoEntity();
        photo.setmR_ha_name("望京金色家园");
        photo.setmR_imageurl("http://api.homedata.example/csfc/v2/ha/image/bj0001.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPagesShowingActivity.class)
                .putExtra("BundleKeySettingPersonalShowingPage", photo);
        SettingPagesShowingActivity page = Robolectric.buildActivity(SettingPagesShowingActivity.class, intent).setup().get();

        assertEquals("望京金色家园", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup images = page.findViewById(R.id.pages_showing_container_id_image_group);
        ImageView image = (ImageView) images.getChildAt(0);
        View spinner = page.findViewById(R.id.pages_showing_container_image_id_loading);
        assertTrue(MeTabSupport.until(() -> image.getDrawable() != null && spinner.getVisibility() == View.GONE));
        assertNotNull(image.getDrawable());
    }
}
