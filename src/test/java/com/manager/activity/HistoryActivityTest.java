package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A property's valuation history, newest first; an entry opens its report. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void listsTheValuationsNewestFirst() {
        BackendServer server = ManagerTestSupport.signIn();
        JsonObject home = ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        ManagerTestSupport.valued(home, 5900000, "2024-01-05");
        ManagerTestSupport.valued(home, 6075900, "2024-03-01");
        Intent start = new Intent().putExtra("suitcode", "S1").putExtra("suitname", "望京的家");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, start).setup().get();

        ListView sales = history.findViewById(R.id.lv_sale);
        ManagerTestSupport.await(() -> sales.getAdapter().getCount() == 2);
        View newest = sales.getAdapter().getView(0, null, sales);
        assertEquals("2024-03-01", ((TextView) newest.findViewById(R.id.textDate)).getText().toString());
        assertEquals("2024-01-05", ((TextView) sales.getAdapter().getView(1, null, sales).findViewById(R.id.textDate)).getText().toString());

        newest.performClick();
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(EstatePriceDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("RS12024-03-01", ((EstateInfo) report.getSerializableExtra("estateInfo")).getReportid());
    }
}
