package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.view.View;

import com.belvetra.housekeeper.entity.BasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Job 86: the price trend around a place, or the no-data page where no estate is near. */
@RunWith(RobolectricTestRunner.class)
public class TrendActivityTest extends HousekeeperSteps {

    private static TrendActivity open(double lat, double lng) {
        BasicInfo info = new BasicInfo();
        info.setCitycode("bj");
        info.setCityname("北京");
        info.setProducttype(11);
        info.setPricetype(2);
        info.setHousingflag(0);
        info.setLatitude(lat);
        info.setLongitude(lng);
        info.setDistance(1000);
        return start(TrendActivity.class, new Intent(app(), TrendActivity.class).putExtra("info", info));
    }

    @Test
    public void nearEstatesTheChartsAreDrawn() {
        TrendActivity screen = open(39.9961, 116.4703);
        waitFor("the charts", () -> screen.findViewById(R.id.rl_two).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.rl_three).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.ll_nodata).getVisibility() == View.GONE);
    }

    @Test
    public void farFromAnyEstateTheNoDataPageShows() {
        TrendActivity screen = open(40.9, 117.9);
        waitFor("the no-data page", () -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }
}
