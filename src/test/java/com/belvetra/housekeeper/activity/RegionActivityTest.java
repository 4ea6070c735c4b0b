package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belvetra.housekeeper.entity.BasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** A district's price trend. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest extends HousekeeperSteps {

    @Test
    public void theDistrictShowsItsOwnLatestAveragePrice() {
        BasicInfo info = new BasicInfo();
        info.setCitycode("bj");
        info.setCityname("北京");
        info.setRegioncode("110105");
        info.setRegionname("朝阳区");
        info.setProducttype(11);
        info.setPricetype(2);
        info.setHousingflag(0);
        RegionActivity screen = start(RegionActivity.class, new Intent(app(), RegionActivity.class).putExtra("info", info));
        waitFor("the average price", () -> ((TextView) screen.findViewById(R.id.tv_avprice)).getText().length() > 0);
        assertEquals("朝阳区行情", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("66,000", ((TextView) screen.findViewById(R.id.tv_avprice)).getText().toString());
    }
}
