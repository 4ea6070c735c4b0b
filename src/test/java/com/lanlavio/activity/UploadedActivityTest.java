package com.lanlavio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;
import server.Json;

/**
 * The user's uploads by audit state, with the counts in the tabs, a page at a time, and the
 * photos of a record.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadedActivityTest {
    private BackendServer server;
    private String userId;

    /** A user of their own, so that the uploads of other tests don't count. */
    @Before
    public void aUserWithUploads() throws Exception {
        server = DiscoveryTestSupport.start();
        userId = Json.str(server.data.newUser("139" + System.nanoTime() % 100000000, "secret"), "userId");
        DiscoveryTestSupport.login(server, userId);
    }

    /** A photo as the server keeps an upload: status 0 waits, 1 passed, 2 refused. */
    private void uploaded(String taskId, String ha, String status, String reason) {
        JsonObject p = new JsonObject();
        String id = server.data.nextId();
        p.addProperty("id", id);
        p.addProperty("userId", userId);
        p.addProperty("taskId", taskId);
        p.addProperty("ha", ha);
        p.addProperty("haName", Json.str(server.data.estate(ha), "name"));
        p.addProperty("city", "bj");
        p.addProperty("url", "https://api.photo-service.example/csfc/v2/photo/file/" + id + ".jpg");
        p.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.addProperty("status", status);
        p.addProperty("reason", reason);
        server.data.photos.add(p);
    }

    /** The page of the pager whose list shows the rows of a state, found by its status line. */
    private static ListView page(ViewPager pager, int index, String status) throws Exception {
        pager.setCurrentItem(index);
        DiscoveryTestSupport.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView line = page.findViewById(R.id.tv_status);
            if ((status == null) == (page.findViewById(R.id.layout_status_bar).getVisibility() != View.VISIBLE)
                    && (status == null || line.getText().toString().equals(status))) {
                return page.findViewById(R.id.upload_record_list_view);
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordsByStateAndThePhotosOfOne() throws Exception {
        uploaded("t1", "bj0001", "1", null);
        uploaded("t1", "bj0001", "1", null);
        uploaded("t2", "bj0003", "2", "照片拍摄位置与小区位置不符");
        UploadedActivity activity = Robolectric.buildActivity(UploadedActivity.class).setup().get();
        TextView waiting = activity.findViewById(R.id.uploaded_tab_waiting);
        TextView passed = activity.findViewById(R.id.uploaded_tab_passed);
        TextView refused = activity.findViewById(R.id.uploaded_tab_refused);
        // The counts come from the statistics, and from each page's list as it loads.
        DiscoveryTestSupport.waitFor("the counts", () -> passed.getText().toString().equals("已通过(1)")
                && refused.getText().toString().equals("未通过(1)"));
        assertEquals("审核中(0)", waiting.getText().toString());

        ViewPager pager = activity.findViewById(R.id.uploaded_pager);
        ListView passedList = page(pager, 1, activity.getString(R.string.dha_data_edit_record_pass));
        DiscoveryTestSupport.waitFor("the passed record", () -> passedList.getAdapter().getCount() == 1);
        View row = passedList.getAdapter().getView(0, null, passedList);
        assertEquals("望京金色家园", text(row, R.id.record_name));
        assertEquals("2", text(row, R.id.record_count));
        row.findViewById(R.id.record_detail).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getStringArrayListExtra("images").size());
        UploadAlbumActivity photos = Robolectric.buildActivity(UploadAlbumActivity.class, album).setup().get();
        assertEquals("1/2", ((TextView) photos.findViewById(R.id.album_index)).getText().toString());
        assertEquals("望京金色家园", ((TextView) photos.findViewById(R.id.album_title)).getText().toString());
        // a record of this year opens its estate's page
        row.findViewById(R.id.record_images).performClick();
        Intent house = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.ixrelia.creprice.start.house.action", house.getAction());
        assertEquals("bj0001", ((BasicInfo) house.getSerializableExtra("baseInfo")).getHaid());

        ListView refusedList = page(pager, 2, activity.getString(R.string.dha_data_edit_record_refuse));
        DiscoveryTestSupport.waitFor("the refused record", () -> refusedList.getAdapter().getCount() == 1);
        View refusedRow = refusedList.getAdapter().getView(0, null, refusedList);
        assertEquals("三里屯锦绣苑", text(refusedRow, R.id.audit_name));
        assertEquals("照片拍摄位置与小区位置不符", text(refusedRow, R.id.audit_reason));
    }

    @Test
    public void aLongListComesAPageAtATimeAnEmptyOneShowsItsNoticeAndAnOldRecordNoPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            uploaded("w" + i, "bj0002", "0", null);
        }
        uploaded("old", "bj0001", "1", null);
        server.data.photos.get(server.data.photos.size() - 1).addProperty("time", "2020-01-01 10:00:00");
        UploadedActivity activity = Robolectric.buildActivity(UploadedActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.uploaded_pager);
        ListView list = page(pager, 0, null);
        DiscoveryTestSupport.waitFor("the first page", () -> list.getAdapter().getCount() >= 20);
        assertEquals(20 + 1, list.getAdapter().getCount());
        View more = list.findViewById(R.id.btn_load_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        DiscoveryTestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 25);
        assertEquals(0, list.getFooterViewsCount());

        ListView passedList = page(pager, 1, activity.getString(R.string.dha_data_edit_record_pass));
        DiscoveryTestSupport.waitFor("the old record", () -> passedList.getAdapter().getCount() == 1);
        passedList.getAdapter().getView(0, null, passedList).findViewById(R.id.record_images).performClick();
        assertEquals("该记录已超过一年，无法查看小区详情", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        View refusedPage = (View) page(pager, 2, activity.getString(R.string.dha_data_edit_record_refuse)).getParent().getParent();
        DiscoveryTestSupport.waitFor("the empty notice", () -> refusedPage.findViewById(R.id.upload_record_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageAskedForOfflineCanBeAskedForAgain() throws Exception {
        for (int i = 0; i < 25; i++) {
            uploaded("w" + i, "bj0002", "0", null);
        }
        UploadedActivity activity = Robolectric.buildActivity(UploadedActivity.class).setup().get();
        ListView list = page(activity.findViewById(R.id.uploaded_pager), 0, null);
        DiscoveryTestSupport.waitFor("the first page", () -> list.getAdapter().getCount() >= 20);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        View more = list.findViewById(R.id.btn_load_more);
        more.performClick();
        assertEquals(View.VISIBLE, more.getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        more.performClick();
        DiscoveryTestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 25);
    }
}
