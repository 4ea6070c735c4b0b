package com.manager.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixlezo.entity.BasicInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 79: the trend page of a place opens with its four charts in place (price, total, distributions). */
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
}
