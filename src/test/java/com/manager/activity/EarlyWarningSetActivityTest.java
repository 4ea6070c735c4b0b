package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The price early warning of a valued property is switched on, kept by the server, and
 * shown switched on when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlyWarningSetActivityTest {

    @Test
    public void keepsTheValuePredictionAlert() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        estate.setCitycode("bj");
        estate.setSaleid("R1");
        estate.setSaleprice("6075900");
        AssessParam term = new AssessParam();
        term.setBldgarea(90);
        estate.setTerm(term);
        Intent start = new Intent().putExtra("estateInfo", estate);

        EarlyWarningSetActivity set = Robolectric.buildActivity(EarlyWarningSetActivity.class, start).setup().get();
        ManagerTestSupport.settle();
        ((SwitchButton) set.findViewById(R.id.toggle_sell_prediction)).toggle();
        String key = ManagerTestSupport.USER_ID + "/S1";
        ManagerTestSupport.await(() -> server.data.demands.containsKey(key));
        ManagerTestSupport.settle();
        assertEquals("预警设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject demand = server.data.demands.get(key);
        assertEquals("{\"flag\":\"1\"}", demand.get("query").getAsString());
        assertEquals("{\"type\":\"1\"}", demand.get("push_para").getAsString());

        EarlyWarningSetActivity again = Robolectric.buildActivity(EarlyWarningSetActivity.class, start).setup().get();
        SwitchButton prediction = again.findViewById(R.id.toggle_sell_prediction);
        ManagerTestSupport.await(prediction::isChecked);
        assertTrue(!((SwitchButton) again.findViewById(R.id.toggle_sell_change)).isChecked());
    }

    @Test
    public void aNewRangeUpdatesTheStoredChangeAlert() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        JsonObject demand = new JsonObject();
        demand.addProperty("uuid", "U1");
        demand.addProperty("query", "{\"flag\":\"1\"}");
        demand.addProperty("push_para", "{\"type\":\"2\",\"pricerange\":\"60000-70000\"}");
        server.data.demands.put(ManagerTestSupport.USER_ID + "/S1", demand);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        estate.setCitycode("bj");
        estate.setSaleprice("6075900");
        AssessParam term = new AssessParam();
        term.setBldgarea(90);
        estate.setTerm(term);

        EarlyWarningSetActivity set = Robolectric.buildActivity(EarlyWarningSetActivity.class, new Intent().putExtra("estateInfo", estate)).setup().get();
        ManagerTestSupport.await(((SwitchButton) set.findViewById(R.id.toggle_sell_change))::isChecked);
        // the narrowest range around 67,510 元/m², confirmed on the wheel
        ManagerTestSupport.click(set.findViewById(R.id.tx_wheel_confirm));
        ManagerTestSupport.await(() -> demand.get("push_para").getAsString().contains("66835-68185"));
        assertEquals("U1", demand.get("uuid").getAsString());
    }
}
