package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.ixlezo.entity.BasicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MeJobSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;

/**
 * Job 54, the native-chart trend pages: a city's page names the city, counts its estates and draws
 * the monthly price series of the stand-in server on its charts.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTrendChartsTest {

    @BeforeClass
    public static void server() {
        MeJobSupport.setUp();
    }

    @Test
    public void cityPageDrawsTheMonthlySeries() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo city = new BasicInfo();
        city.setCityCode("sh");
        city.setCityName("上海");
        CityActivity page = Robolectric.buildActivity(CityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putExtra("info", city)).setup().get();
        List<LineChart> charts = new ArrayList<>();
        collect(page.getWindow().getDecorView(), charts);
        assertTrue(MeJobSupport.until(() -> {
            for (LineChart c : charts) {
                if (c.getLineData() != null && c.getLineData().getEntryCount() > 0) return true;
            }
            return false;
        }));
        LineChart price = charts.get(0);
        assertEquals(View.VISIBLE, price.getVisibility());
        for (int i = 0; i < price.getLineData().getDataSetCount(); i++) {
            assertEquals(24, price.getLineData().getDataSetByIndex(i).getEntryCount());
        }
        assertEquals("上海", ((TextView) page.findViewById(R.id.tx_city)).getText().toString());
        assertEquals(" 楼盘小区8个", ((TextView) page.findViewById(R.id.tv_lpxq)).getText().toString());
    }

    /** 户型占比: the share of each room count among the estate's listings (the data's rooms: 22, 45 and 33 %). */
    @Test
    public void anEstatesPageDrawsTheShareOfEachRoomCount() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo estate = new BasicInfo();
        estate.setCityCode("sh");
        estate.setCityName("上海");
        estate.setHaid("sh0015");
        estate.setHaname("陆家嘴东方名城");
        estate.setProducttype(11);
        HousingInfoDetailActivity page = Robolectric.buildActivity(HousingInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HousingInfoDetailActivity.class).putExtra("info", estate)).setup().get();
        HorizontalBarChart rate = page.findViewById(R.id.bar_chart_rate);
        assertTrue(MeJobSupport.until(() -> rate.getBarData() != null && rate.getBarData().getEntryCount() == 3));
        BarDataSet shares = rate.getBarData().getDataSetByIndex(0);
        assertEquals(22, shares.getEntryForIndex(0).getY(), 0.01);
        assertEquals(45, shares.getEntryForIndex(1).getY(), 0.01);
        assertEquals(33, shares.getEntryForIndex(2).getY(), 0.01);
    }

    private static void collect(View view, List<LineChart> charts) {
        if (view instanceof LineChart) charts.add((LineChart) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), charts);
        }
    }
}
