package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.entity.BasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** A city's price trend (average price, the trend, total price, districts and listings). */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends HousekeeperSteps {

    private static CityActivity open(int producttype) {
        BasicInfo info = new BasicInfo();
        info.setCitycode("bj");
        info.setCityname("北京");
        info.setProducttype(producttype);
        info.setPricetype(2);
        info.setHousingflag(0);
        CityActivity screen = start(CityActivity.class, new Intent(app(), CityActivity.class).putExtra("info", info));
        waitFor("the average price", () -> ((TextView) screen.findViewById(R.id.tv_avprice)).getText().length() > 0);
        return screen;
    }

    @Test
    public void theCityShowsItsLatestAveragePriceAndItsCharts() {
        CityActivity screen = open(11);
        assertEquals("北京行情", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("62,000", ((TextView) screen.findViewById(R.id.tv_avprice)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_two).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_three).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_four).getVisibility());
    }

    @Test
    public void theOfficePageShowsTheCitysOfficesOnly() {
        // 望京大厦 82,500, 中关村大厦 97,500 and 方庄大厦 60,000 元/㎡
        assertEquals("80,000", ((TextView) open(21).findViewById(R.id.tv_avprice)).getText().toString());
    }
}
