package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.belvetra.housekeeper.entity.BasicInfo;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.ixrelia.creprice.R;

/** The price trend around a place, or the no-data page where no estate is near. */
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
        // the shared layout's 总价分布 section, which only the manager's page fills, stays hidden
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dis_title_all).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dis_all).getVisibility());
        // nor does it wire the manager's tab row 房价/租金, 住宅/商铺/办公, hidden with its chooser
        assertFalse(screen.findViewById(R.id.tv_fangjia).isShown());
    }

    @Test
    public void farFromAnyEstateTheNoDataPageShows() {
        TrendActivity screen = open(40.9, 117.9);
        waitFor("the no-data page", () -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTotalChartShowsAHomesPriceAndTheBarChartTheEstatesByPriceBand() {
        TrendActivity screen = open(39.9961, 116.4703);
        XYMultipleSeriesDataset prices = ReflectionHelpers.getField(screen, "datasetone");
        XYMultipleSeriesDataset totals = ReflectionHelpers.getField(screen, "datasettwo");
        XYMultipleSeriesDataset bands = ReflectionHelpers.getField(screen, "datasetthree");
        waitFor("the three charts", () -> prices.getSeriesCount() == 1 && totals.getSeriesCount() == 1 && bands.getSeriesCount() == 1);
        // month by month, the price of a 90 m² home in 万元 at that month's unit price
        XYSeries price = prices.getSeriesAt(0);
        XYSeries total = totals.getSeriesAt(0);
        assertEquals(price.getItemCount(), total.getItemCount());
        for (int i = 0; i < price.getItemCount(); i++) {
            assertEquals(price.getY(i) * 90 / 10000, total.getY(i), 0.01);
        }
        // the homes within 1000 m (not its office or shop), counted in bands of 5000 元/㎡
        XYSeries band = bands.getSeriesAt(0);
        int estates = 0;
        for (int i = 0; i < band.getItemCount(); i++) {
            assertEquals(0, band.getX(i) % 5000, 0);
            estates += (int) band.getY(i);
        }
        assertEquals(data.estatesNear(39.9961, 116.4703, 1000).stream().filter(e -> e.get("productType").getAsInt() == 11).count(), estates);
    }
}
