package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** The valuation quota, its records and the count still valid. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest extends HousekeeperSteps {

    private static JsonObject record(String validtime, int validcs) {
        JsonObject r = new JsonObject();
        r.addProperty("rewardtype", "1");
        r.addProperty("gettime", "2024-01-01");
        r.addProperty("gettype", "1");
        r.addProperty("totalcs", "20");
        r.addProperty("validtime", validtime);
        r.addProperty("validcs", String.valueOf(validcs));
        return r;
    }

    @Test
    public void aRefreshListsTheRecordsAndCountsOnlyTheValidOnes() {
        JsonObject user = newUser();
        JsonArray records = new JsonArray();
        records.add(record("2099-12-31", 12));
        records.add(record("2000-01-01", 5));
        user.add("records", records);
        signInHousekeeper(user);
        PermissionActivity screen = start(PermissionActivity.class, new Intent(app(), PermissionActivity.class));
        screen.doRefresh();
        waitFor("the records", () -> ((ListView) screen.findViewById(R.id.lv_quick)).getAdapter().getCount() == 2);
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_left)).getText().toString());
    }
}
