package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.HaInfo;
import com.lib.data.DataType;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Add a property. The estate picked from the search shows its market prices and the
 * property is kept on the server; with its size and floors filled in, the sale valuation updates
 * it and opens the valuation report.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEstateActivityTest {

    /** The manager's city goes back to what the tests before chose. */
    @After
    public void restoreChoice() {
        ManagerTestSupport.restoreChoice();
    }

    @Test
    public void addsThePropertyAndOpensItsValuation() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.chooseCity("bj", "北京");
        AddEstateActivity add = Robolectric.buildActivity(AddEstateActivity.class).setup().get();

        add.findViewById(R.id.editCommName).performClick();
        ShadowActivity.IntentForResult search = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SearchHaActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(add).getNextStartedActivity();
        JsonObject estate = server.data.estate("bj0001");
        HaInfo ha = new HaInfo();
        ha.setHaCode("bj0001");
        ha.setHaName(estate.get("name").getAsString());
        ha.setCityCode("bj");
        ha.setLocation(estate.get("lng").getAsString() + "," + estate.get("lat").getAsString());
        shadowOf(add).receiveResult(search.intent, 1, new Intent().putExtra("haInfo", ha));

        ManagerTestSupport.await(() -> ManagerTestSupport.suits(server).size() == 1);
        ManagerTestSupport.settle();
        TextView salePrice = add.findViewById(R.id.tv_sale_value_hq);
        ManagerTestSupport.await(() -> salePrice.getText().toString().equals("67,510 元/m²"));

        Spinner face = add.findViewById(R.id.spinnerFace); // the faces it offers
        assertEquals(DataType.FacesStr[0], ((TextView) face.getAdapter().getDropDownView(1, null, face)).getText().toString());
        ((EditText) add.findViewById(R.id.editRoomNum)).setText("3");
        ((EditText) add.findViewById(R.id.editHallNum)).setText("1");
        ((EditText) add.findViewById(R.id.editSize)).setText("90");
        add.findViewById(R.id.btn_sale_estate).performClick();
        assertEquals("请正确填写楼层", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.editFloor)).setText("5");
        ((EditText) add.findViewById(R.id.editFloorTotal)).setText("18");
        add.findViewById(R.id.btn_sale_estate).performClick();
        ManagerTestSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent report = shadowOf(add).getNextStartedActivity();
        assertEquals(EstatePriceDetailActivity.class.getName(), report.getComponent().getClassName());
        JsonObject suit = ManagerTestSupport.suits(server).get(0);
        assertEquals(suit.get("suitcode").getAsString(), ((EstateInfo) report.getSerializableExtra("estateInfo")).getSuitcode());
        assertEquals(90, suit.getAsJsonObject("term").get("bldgarea").getAsDouble(), 0.01);
        assertEquals(5, suit.getAsJsonObject("term").get("floor").getAsInt());
    }
}
