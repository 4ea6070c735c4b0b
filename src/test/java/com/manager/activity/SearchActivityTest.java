package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.location.LocationUtil;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * An estate the search doesn't know is placed on the map; the map's point and the district
 * picked in its dialog go to the server as a request to create it, or to correct a known one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The device located at the stand-in's default place (浦东新区, Shanghai), whatever the tests
     * before left, and Shanghai chosen on the manager's screens: the map opens at the device.
     */
    @Before
    public void inShanghai() {
        ManagerTestSupport.signIn();
        System.clearProperty("baidu.location");
        LocationUtil location = LocationUtil.getInstance(RuntimeEnvironment.getApplication());
        location.startLocation();
        ManagerTestSupport.await(() -> "sh".equals(LocationUtil.current.getCityCode()));
        location.stopLocation();
        ManagerTestSupport.chooseCity("sh", "上海");
    }

    @After
    public void restoreChoice() {
        ManagerTestSupport.restoreChoice();
    }

    @Test
    public void theDialogAsksTheServerToCreateTheEstate() {
        JsonObject request = place(false, null);
        assertEquals("新建的小区", request.get("haName").getAsString());
        assertEquals("sh", request.get("city").getAsString());
        assertEquals("310115", request.get("district").getAsString());
    }

    @Test
    public void theDialogAsksTheServerToCorrectAKnownEstate() {
        JsonObject request = place(true, "sh0015");
        assertEquals("sh0015", request.get("haCode").getAsString());
        assertEquals("310115", request.get("district").getAsString());
    }

    /** Opens the map for the estate, taps its point, picks 浦东新区 and confirms; the request the server kept. */
    private static JsonObject place(boolean known, String code) {
        BackendServer server = ManagerTestSupport.signIn();
        int asked = server.data.estateRequests.size();
        HaInfo ha = new HaInfo();
        ha.setHaName("新建的小区");
        ha.setHaCode(code);
        ha.setHasName(known);
        ha.setCityCode("sh");
        SearchActivity map = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("hainfo", ha)).setup().get();
        ManagerTestSupport.settle();

        map.findViewById(R.id.iv_cur).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ManagerTestSupport.settle();
        ManagerTestSupport.click(dialog.findViewById(R.id.rl_dist));
        AlertDialog districts = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(districts);
        for (int i = 0; i < shadow.getItems().length; i++) {
            if ("浦东新区".equals(shadow.getItems()[i].toString())) {
                shadow.clickOnItem(i);
            }
        }
        assertEquals("浦东新区", ((TextView) dialog.findViewById(R.id.tv_dist)).getText().toString());
        ManagerTestSupport.click(dialog.findViewById(R.id.tv_confirm));
        ManagerTestSupport.await(map::isFinishing);
        assertEquals(100, shadowOf(map).getResultCode());
        assertEquals(asked + 1, server.data.estateRequests.size());
        return server.data.estateRequests.get(asked);
    }
}
