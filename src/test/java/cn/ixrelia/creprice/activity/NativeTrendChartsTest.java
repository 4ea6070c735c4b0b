package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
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

    private static void collect(View view, List<LineChart> charts) {
        if (view instanceof LineChart) charts.add((LineChart) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), charts);
        }
    }
}
