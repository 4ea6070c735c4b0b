package com.lanlavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.database.HaDao;

import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The records saved but not uploaded, listed for the user, deleted after a confirm, or
 * opened again for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotUploadedActivityTest {

    @Before
    public void savedRecords() throws Exception {
        DiscoveryTestSupport.start();
        HaDao.getInstance().save(DiscoveryTestSupport.USER_ID, record("望京金色家园", 116.471206, 39.994005, "/sdcard/a.jpeg", "/sdcard/b.jpeg"));
        HaDao.getInstance().save(DiscoveryTestSupport.USER_ID, record("", 116.4720, 39.9945, "/sdcard/c.jpeg"));
        HaDao.getInstance().save("10002", record("三里屯锦绣苑", 116.452455, 39.936506));
    }

    private static HaInfo record(String name, double lng, double lat, String... photos) {
        HaInfo ha = new HaInfo();
        ha.setHaName(name);
        ha.setLongitude(lng);
        ha.setLatitude(lat);
        ha.setAddress("北京朝阳区望京路");
        ha.setCityCode("bj");
        ha.setOfferTime("2025-06-01 10:00:00");
        ha.setPhotoList_unUnload(new ArrayList<>(Arrays.asList(photos)));
        return ha;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersRecordsAndDeletesOneAfterItsConfirm() throws Exception {
        NotUploadedActivity activity = Robolectric.buildActivity(NotUploadedActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("未上传(2)", text(activity.getWindow().getDecorView(), R.id.count_text));
        DiscoveryTestSupport.waitFor("the rows", () -> list.getChildCount() >= 2);
        View named = list.getChildAt(0);
        View unnamed = list.getChildAt(1);
        if (text(named, R.id.ha_item_name).equals("暂无名称")) {
            View swap = named;
            named = unnamed;
            unnamed = swap;
        }
        assertEquals("望京金色家园", text(named, R.id.ha_item_name));
        assertEquals("2张照片", text(named, R.id.ha_item_count));
        assertEquals("暂无名称", text(unnamed, R.id.ha_item_name));
        assertEquals("保存时间：2025-06-01 10:00:00", text(named, R.id.ha_item_time));

        TextView edit = activity.findViewById(R.id.edit_button);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());

        // the first tap on delete only asks to confirm
        named.findViewById(R.id.ha_item_delete).performClick();
        assertEquals(View.VISIBLE, named.findViewById(R.id.ha_item_confirm).getVisibility());
        assertEquals(2, HaDao.getInstance().queryByUid(DiscoveryTestSupport.USER_ID).size());
        named.findViewById(R.id.ha_item_confirm).performClick();
        assertEquals(1, HaDao.getInstance().queryByUid(DiscoveryTestSupport.USER_ID).size());
        assertEquals("", HaDao.getInstance().queryByUid(DiscoveryTestSupport.USER_ID).get(0).getHaName());
        assertEquals("未上传(1)", text(activity.getWindow().getDecorView(), R.id.count_text));

        // leaving tells the map that the records changed
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isNeedRefresh", false));
    }

    @Test
    public void aRecordOpensAgainForEditingAndAnEmptyListOffersNoEdit() throws Exception {
        NotUploadedActivity activity = Robolectric.buildActivity(NotUploadedActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        DiscoveryTestSupport.waitFor("the rows", () -> list.getChildCount() >= 2);
        list.getChildAt(0).findViewById(R.id.ha_item_actions).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DiscoveryDetailActivity.class.getName(), detail.getComponent().getClassName());
        HaInfo opened = (HaInfo) detail.getSerializableExtra("uploadHa");
        assertTrue(opened.getDb_id() > 0);
        assertEquals("bj", detail.getStringExtra("cityCode"));

        for (HaInfo ha : HaDao.getInstance().queryByUid(DiscoveryTestSupport.USER_ID)) {
            HaDao.getInstance().deleteById(ha.getDb_id());
        }
        NotUploadedActivity empty = Robolectric.buildActivity(NotUploadedActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(!empty.findViewById(R.id.edit_button).isEnabled());
    }
}
