package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;

/** An estate on the map; its location is fetched once and kept. */
@RunWith(RobolectricTestRunner.class)
public class MapInfoActivityTest extends HousekeeperSteps {

    @Test
    public void theEstatesLocationIsFetchedAndKept() {
        JsonObject ha = data.estates().get(0);
        AssessParam term = new AssessParam();
        term.setCity(str(ha, "city"));
        term.setHacode(str(ha, "id"));
        term.setHaname(str(ha, "name"));
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("M" + str(ha, "id"));
        estate.setTerm(term);
        MapInfoActivity screen = start(MapInfoActivity.class, new Intent(app(), MapInfoActivity.class).putExtra("einfo", estate));
        assertEquals(str(ha, "name"), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        MainApplication application = (MainApplication) app();
        waitFor("the location", () -> application.getData().getHQList().get(estate.getSuitcode()).getGps() != null);
        assertEquals(str(ha, "lng") + "," + str(ha, "lat"), application.getData().getHQList().get(estate.getSuitcode()).getGps());
    }
}
