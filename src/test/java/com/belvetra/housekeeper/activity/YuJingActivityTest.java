package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.lib.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Price early warnings of an estate (monthly report and price band). */
@RunWith(RobolectricTestRunner.class)
public class YuJingActivityTest extends HousekeeperSteps {

    private static EstateInfo estateOf(JsonObject owner) {
        AssessParam term = new AssessParam();
        term.setCity("bj");
        term.setHaname("望京花园");
        term.setBldgarea(100);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S" + str(owner, "userId"));
        estate.setUid(str(owner, "userId"));
        estate.setSaleprice("3000000");
        estate.setTerm(term);
        return estate;
    }

    private static int warnings(JsonObject user) {
        return user.has("warnings") ? user.getAsJsonArray("warnings").size() : 0;
    }

    @Test
    public void aWarningIsOrderedAndCancelled() {
        JsonObject owner = newUser();
        signInHousekeeper(owner);
        EstateInfo estate = estateOf(owner);
        YuJingActivity screen = start(YuJingActivity.class, new Intent(app(), YuJingActivity.class).putExtra("einfo", estate));
        ((Switch) screen.findViewById(R.id.sic_fjyb)).setChecked(true);
        waitFor("the order", () -> "预警定制成功".equals(toast()));
        assertEquals(1, warnings(owner));
        JsonObject warning = owner.getAsJsonArray("warnings").get(0).getAsJsonObject();
        assertEquals(estate.getSuitcode() + "1/1", str(warning, "key"));
        assertEquals("望京花园", com.google.gson.JsonParser.parseString(str(warning, "query")).getAsJsonObject().get("location").getAsString());

        ((Switch) screen.findViewById(R.id.sic_fjyb)).setChecked(false);
        waitFor("the cancel", () -> "已关闭推送".equals(toast()));
        assertEquals(0, warnings(owner));
    }

    @Test
    public void thePriceBandOpensItsScreenWithTheEstatesUnitPrice() {
        JsonObject owner = newUser();
        signInHousekeeper(owner);
        EstateInfo estate = estateOf(owner);
        YuJingActivity screen = start(YuJingActivity.class, new Intent(app(), YuJingActivity.class).putExtra("einfo", estate));
        ((Switch) screen.findViewById(R.id.sic_fjbd)).setChecked(true);
        Intent band = started(YuJingFWActivity.class);
        assertNotNull(band);
        YuJingFWActivity fw = Robolectric.buildActivity(YuJingFWActivity.class, band).setup().get();
        assertEquals("低于29,700元/m²", ((TextView) fw.findViewById(R.id.tv_low)).getText().toString());
        assertEquals("高于30,300元/m²", ((TextView) fw.findViewById(R.id.tv_high)).getText().toString());
        waitFor("the order", () -> warnings(owner) == 1);
    }

    @Test
    public void offlineTheSwitchGoesBackToItsState() throws Exception {
        JsonObject owner = newUser();
        signInHousekeeper(owner);
        YuJingActivity screen = start(YuJingActivity.class, new Intent(app(), YuJingActivity.class).putExtra("einfo", estateOf(owner)));
        // the connectivity service as the app holds it (Util keeps the first one it gets)
        Util.checkNetwork(screen);
        java.lang.reflect.Field held = Util.class.getDeclaredField("cwjManager");
        held.setAccessible(true);
        ConnectivityManager network = (ConnectivityManager) held.get(null);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            Switch monthly = (Switch) screen.findViewById(R.id.sic_fjyb);
            monthly.setChecked(true);
            assertFalse(monthly.isChecked());
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }
}
