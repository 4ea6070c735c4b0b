package com.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;
import com.manager.activity.EstateInfoActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The manager's home (QuickFragment in act_quick, as ManagActivity hosts it) lists the
 * signed-in user's properties with their count and total value; a valued one opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickFragmentTest {

    @Test
    public void listsThePropertiesWithTheirTotalValue() {
        BackendServer server = ManagerTestSupport.signIn();
        JsonObject home = ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        ManagerTestSupport.valued(home, 6075900);
        ManagerTestSupport.suit(server, "S2", "翠湖的房子", "bj0002", 60);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.act_quick);
        ListView list = host.findViewById(R.id.lv_quick);
        ManagerTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

        assertEquals("共2套房产", ((TextView) host.findViewById(R.id.tv_all)).getText().toString());
        assertEquals("总市值：6,075,900元", ((TextView) host.findViewById(R.id.tv_total_price)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("608万元", ((TextView) row.findViewById(R.id.priceSale)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(EstateInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("S1", ((EstateInfo) page.getSerializableExtra("estateInfo")).getSuitcode());
    }
}
