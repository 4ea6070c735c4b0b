package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;
import com.manager.widget.HybirdPhotoGrideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

/**
 * A property is put up for sale. A short title is refused on the screen; the listing then
 * reaches the server, which takes one sale listing a property. A published listing opens for
 * editing with its facts and its uploaded pictures; its new price and picture reach the server, and
 * 下架 takes it down. An edited rent listing keeps its price of 1000 or more as a number. A listing
 * that fails to load closes its loading and says so, as do an edit and a picture upload that meet
 * no network.
 */
@RunWith(RobolectricTestRunner.class)
public class FabuActivityTest {

    @Test
    public void publishesTheSaleListingOnce() {
        BackendServer server = ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject suit = ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        estate.setCitycode("bj");
        estate.setMgtflag("1");
        AssessParam term = new AssessParam();
        term.setCity("bj");
        term.setHaname("望京金色家园");
        term.setBldgarea(90);
        term.setProptype(11);
        term.setProprt(11); // 商品房, as the add screen keeps it
        estate.setTerm(term);
        Intent start = new Intent().putExtra("isMarketHouse", true).putExtra("estateInfo", estate);

        FabuActivity sell = publish(start, "望京三居");
        assertEquals("房源标题最少8个汉字", ShadowToast.getTextOfLatestToast());
        ((TextView) sell.findViewById(R.id.titleEdit)).setText("望京金色家园南北通透三居室");
        sell.findViewById(R.id.tv_submit).performClick();
        ManagerTestSupport.await(sell::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject listing = suit.getAsJsonArray("listings").get(0).getAsJsonObject();
        assertEquals("forsale", listing.get("saleOrLease").getAsString());
        assertEquals("600", listing.get("price").getAsString());
        assertEquals("13900000000", listing.get("tel").getAsString());
        assertEquals("商品房", listing.get("propRight").getAsString()); // under the name that the listing is read back by

        FabuActivity again = publish(start, "望京金色家园南北通透三居室");
        ManagerTestSupport.await(() -> "系统已经收录了您的房源,不用重复发布".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, suit.getAsJsonArray("listings").size());
    }

    @Test
    public void opensEditsAndTakesDownTheListing() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject home = ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        JsonObject listing = ManagerTestSupport.listed(home, "D1");
        Intent start = new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty()).putExtra("isSale", true);
        EditReleaseActivity edit = open(start, 1);
        assertEquals("朝阳区", ((TextView) edit.findViewById(R.id.tv_distSpinner)).getText().toString());

        // 提交修改 with a new price and a new picture: both go over https
        File picture = new File(edit.getCacheDir(), "new.png");
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/addbig_p.png"), picture.toPath());
        ((HybirdPhotoGrideView) edit.findViewById(R.id.new_housing_info_id_photos_group)).addPhotoPath(picture.getPath(), false);
        ((TextView) edit.findViewById(R.id.moneyEdit)).setText("650");
        ((TextView) edit.findViewById(R.id.et_note)).setText("业主自住，精装修，南北通透，采光好，近地铁。");
        edit.findViewById(R.id.tv_submit).performClick();
        ManagerTestSupport.await(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("650", listing.get("price").getAsString());
        EditReleaseActivity again = open(start, 2);
        assertEquals("650", ((TextView) again.findViewById(R.id.moneyEdit)).getText().toString());

        // 下架 deletes the listing
        again.findViewById(R.id.tv_soldout).performClick();
        ManagerTestSupport.await(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.getAsJsonArray("listings").size());
    }

    @Test
    public void keepsTheRentOfAnEditedListing() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject listing = ManagerTestSupport.listed(ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90), "D1");
        listing.addProperty("saleOrLease", "lease");
        listing.addProperty("price", "6200");
        Intent start = new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty()).putExtra("isSale", false);

        // only the title changed: the rent leaves as the number it came as (the box once held "6,200")
        EditReleaseActivity edit = open(start, "望京金色家园南北通透三居室", 1);
        ((TextView) edit.findViewById(R.id.titleEdit)).setText("望京金色家园精装三居出租");
        ((TextView) edit.findViewById(R.id.et_note)).setText("业主自住，精装修，南北通透，采光好，近地铁。");
        edit.findViewById(R.id.tv_submit).performClick();
        ManagerTestSupport.await(edit::isFinishing);
        assertEquals("6200", listing.get("price").getAsString());
        EditReleaseActivity again = open(start, "望京金色家园精装三居出租", 1);
        assertEquals("6200", ((TextView) again.findViewById(R.id.moneyEdit)).getText().toString());
        ((TextView) again.findViewById(R.id.moneyEdit)).setText("5900");
        again.findViewById(R.id.tv_submit).performClick();
        ManagerTestSupport.await(again::isFinishing);
        assertEquals("5900", listing.get("price").getAsString());
    }

    @Test
    public void aListingThatFailsToLoadLeavesNoSpinner() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.listed(ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90), "D1");
        Intent start = new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty()).putExtra("isSale", true);
        server.data.tokens.values().removeIf(ManagerTestSupport.USER_ID::equals); // the session ran out

        Robolectric.buildActivity(EditReleaseActivity.class, start).setup();
        ManagerTestSupport.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEditThatMeetsNoNetworkSaysSo() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject listing = ManagerTestSupport.listed(ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90), "D1");
        Intent start = new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty()).putExtra("isSale", true);
        EditReleaseActivity edit = open(start, 1);
        ((TextView) edit.findViewById(R.id.moneyEdit)).setText("650");
        ((TextView) edit.findViewById(R.id.et_note)).setText("业主自住，精装修，南北通透，采光好，近地铁。");

        cutTheNetwork();
        try {
            edit.findViewById(R.id.tv_submit).performClick();
            ManagerTestSupport.await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.ensureStarted();
        }
        assertEquals(View.GONE, edit.findViewById(R.id.new_housing_info_view_id_loading).getVisibility());
        assertEquals("600", listing.get("price").getAsString());
    }

    @Test
    public void aPictureThatMeetsNoNetworkIsReportedAndTheSavedEditCloses() throws Exception {
        BackendServer server = ManagerTestSupport.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject listing = ManagerTestSupport.listed(ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90), "D1");
        Intent start = new Intent().putExtra("estateInfo", ManagerTestSupport.firstProperty()).putExtra("isSale", true);
        EditReleaseActivity edit = open(start, 1);
        File picture = new File(edit.getCacheDir(), "new.png");
        Files.copy(Paths.get("src/main/res/drawable-xhdpi/addbig_p.png"), picture.toPath());
        ((HybirdPhotoGrideView) edit.findViewById(R.id.new_housing_info_id_photos_group)).addPhotoPath(picture.getPath(), false);
        ((TextView) edit.findViewById(R.id.moneyEdit)).setText("650");
        ((TextView) edit.findViewById(R.id.et_note)).setText("业主自住，精装修，南北通透，采光好，近地铁。");
        edit.findViewById(R.id.tv_submit).performClick();

        // the edit is saved; its answer waits on the main looper, not run here, while the network goes
        for (int i = 0; i < 750 && !"650".equals(priceOf(server, listing)); i++) {
            Thread.sleep(20);
        }
        cutTheNetwork();
        try {
            ManagerTestSupport.await(edit::isFinishing);
        } finally {
            BackendServer.ensureStarted();
        }
        assertTrue(ShadowToast.showedToast("上传失败"));
        assertEquals(View.GONE, edit.findViewById(R.id.new_housing_info_view_id_loading).getVisibility());
        assertEquals(1, listing.getAsJsonArray("photos").size());
    }

    /** Sends the app's connections to a closed port until BackendServer.ensureStarted points them back. */
    private static void cutTheNetwork() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    private static String priceOf(BackendServer server, JsonObject listing) {
        synchronized (server.data) {
            return listing.get("price").getAsString();
        }
    }

    private static EditReleaseActivity open(Intent start, int pictures) {
        return open(start, "望京金色家园南北通透三居室", pictures);
    }

    private static EditReleaseActivity open(Intent start, String headline, int pictures) {
        EditReleaseActivity edit = Robolectric.buildActivity(EditReleaseActivity.class, start).setup().get();
        TextView title = edit.findViewById(R.id.titleEdit);
        ManagerTestSupport.await(() -> headline.equals(title.getText().toString()));
        HybirdPhotoGrideView photos = edit.findViewById(R.id.new_housing_info_id_photos_group);
        ManagerTestSupport.await(() -> photos.getHousingPhotosList().size() == pictures);
        return edit;
    }

    private static FabuActivity publish(Intent start, String title) {
        FabuActivity sell = Robolectric.buildActivity(FabuActivity.class, start).setup().get();
        ((TextView) sell.findViewById(R.id.moneyEdit)).setText("600");
        ((TextView) sell.findViewById(R.id.titleEdit)).setText(title);
        ((TextView) sell.findViewById(R.id.et_note)).setText("业主自住，精装修，南北通透，采光好，近地铁。");
        ((TextView) sell.findViewById(R.id.et_name)).setText("王先生");
        ((TextView) sell.findViewById(R.id.et_tel)).setText("13900000000");
        sell.findViewById(R.id.tv_submit).performClick();
        return sell;
    }
}
