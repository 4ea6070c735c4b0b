package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

/** The trend page of a place opens with its four charts in place (price, total, distributions). */
@RunWith(RobolectricTestRunner.class)
public class TrendActivityTest {

    @Test
    public void opensWithItsCharts() {
        ManagerTestSupport.signIn();
        BasicInfo place = new BasicInfo();
        place.setCityCode("bj");
        place.setLatitude(39.994005);
        place.setLongitude(116.471206);
        TrendActivity trend = Robolectric.buildActivity(TrendActivity.class, new Intent().putExtra("info", place)).create().get();
        for (int chart : new int[]{R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_three_all}) {
            ViewGroup box = trend.findViewById(chart);
            assertTrue(box.getChildCount() > 0 && box.getChildAt(0) instanceof GraphicalView);
        }
    }

    /** 新楼盘 (price type 3, for sale): the price is that of the new estates around, not the second-hand one, with its changes. */
    @Test
    public void theNewHomesPriceIsThatOfTheNewEstatesAround() {
        BackendServer server = ManagerTestSupport.signIn();
        BasicInfo place = new BasicInfo();
        place.setCityCode("bj");
        place.setLatitude(39.936506); // 三里屯锦绣苑 (bj0003, built 2016), the only new estate within 1000 m
        place.setLongitude(116.452455);
        place.setPricetype(3);
        TrendActivity trend = Robolectric.buildActivity(TrendActivity.class, new Intent().putExtra("info", place)).create().get();
        TextView price = trend.findViewById(R.id.tv_avprice_new);
        ManagerTestSupport.await(() -> price.getText().length() > 0);
        List<Double> sale = server.data.series(server.data.estate("bj0003"), false);
        assertEquals(String.valueOf(Math.round(sale.get(sale.size() - 1))),
                price.getText().toString().replace(",", ""));
        // its change on the month before and on the year before
        assertEquals(change(sale, 1), ((TextView) trend.findViewById(R.id.tv_huanbi_new)).getText().toString());
        assertEquals(change(sale, 12), ((TextView) trend.findViewById(R.id.tv_tongbi_new)).getText().toString());
    }

    private static String change(List<Double> series, int monthsBack) {
        double now = series.get(series.size() - 1);
        double before = series.get(series.size() - 1 - monthsBack);
        return (now >= before ? "↑" : "↓") + String.format(java.util.Locale.US, "%.2f%%", Math.abs(now - before) / before * 100);
    }
}
