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
import com.github.mikephil.charting.data.LineDataSet;
import com.ixlezo.entity.BasicInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;
import server.BackendServer;

/**
 * The native-chart trend pages: a city's page names the city, counts its estates, draws
 * the monthly price series of the stand-in server on its charts and shows its summary and cards;
 * the 500 m page of a point shows the homes around the point.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTrendChartsTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /**
     * The pages' requests (the trend data loader's) answer inside each test: an answer that came
     * later would reach the next test's pages, or one that this test closed.
     */
    @After
    public void answered() throws Exception {
        assertTrue(MeTabSupport.untilAnswered(request -> "trend_data_loader".equals(request.tag())));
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
        assertTrue(MeTabSupport.until(() -> {
            for (LineChart c : charts) {
                if (c.getLineData() != null && c.getLineData().getEntryCount() > 0) return true;
            }
            return false;
        }));
        LineChart price = charts.get(0);
        assertEquals(View.VISIBLE, price.getVisibility());
        for (int i = 0; i < price.getLineData().getDataSetCount(); i++) {
            assertEquals(41, price.getLineData().getDataSetByIndex(i).getEntryCount());
        }
        assertEquals("上海", ((TextView) page.findViewById(R.id.tx_city)).getText().toString());
        assertEquals(" 楼盘小区9个", ((TextView) page.findViewById(R.id.tv_lpxq)).getText().toString());

        // the summary and the cards come from the trend request, which the charts' first request
        // must leave running: the 232 homes for sale of the city's 9 estates, its sale price over
        // 12 months of rent; the new homes' line counts its 4 estates built since 2016
        BackendServer server = MeTabSupport.setUp();
        List<Double> sale = server.data.series(server.data.city("sh"), false);
        List<Double> rent = server.data.series(server.data.city("sh"), true);
        assertTrue(MeTabSupport.until(() -> "232".equals(text(page, R.id.tx_gp_value))));
        assertTrue(MeTabSupport.until(() -> "  |  新楼盘4个".equals(text(page, R.id.tv_xlp))));
        assertEquals(String.valueOf(Math.round(sale.get(sale.size() - 1) / rent.get(rent.size() - 1) / 12)),
                text(page, R.id.tx_szb_value));
        assertEquals(new DecimalFormat("#,##0").format(sale.get(sale.size() - 1)),
                text(page.findViewById(R.id.scaleViewPager), R.id.tx_price));
        assertTrue(text(page, R.id.tx_av_total_price).matches("[1-9][0-9]*"));
    }

    @Test
    public void nearPageShowsTheHomesAroundThePointNotItsDistrict() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        // the old home map's card opens the page of its map centre (BD-09) with the district there
        BasicInfo near = new BasicInfo();
        near.setCityCode("sh");
        near.setCityName("上海");
        near.setRegioncode("310115");
        near.setRegionname("浦东新区");
        near.setCoordtype("bd09ll");
        near.setLatitude(31.2387);
        near.setLongitude(121.5014);
        near.setDistance(500);
        ActivityController<TrendActivity> screen = Robolectric.buildActivity(TrendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendActivity.class).putExtra("info", near)).setup();
        View cards = screen.get().findViewById(R.id.scaleViewPager);
        // the two homes of 陆家嘴 within 500 m, 80840 and 84380
        assertTrue(MeTabSupport.until(() -> "82,610".equals(text(cards, R.id.tx_price))));
        answered();
        screen.pause().stop().destroy();
    }

    private static String text(android.app.Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * An estate's page: its supply analysis (the estate's 23 listings and its monthly prices beside
     * the city's) and 户型占比, the share of each room count among its listings (the data's rooms:
     * 22, 45 and 33 %).
     */
    @Test
    public void anEstatesPageShowsItsSupplyAnalysisAndTheShareOfEachRoomCount() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        BasicInfo estate = new BasicInfo();
        estate.setCityCode("sh");
        estate.setCityName("上海");
        estate.setHaid("sh0015");
        estate.setHaname("陆家嘴东方名城");
        estate.setProducttype(11);
        HousingInfoDetailActivity page = Robolectric.buildActivity(HousingInfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HousingInfoDetailActivity.class).putExtra("info", estate)).setup().get();
        assertTrue(MeTabSupport.until(() -> " 房产交易23套".equals(text(page, R.id.tv_lpxq))));
        List<LineChart> price = new ArrayList<>();
        collect(page.findViewById(R.id.rl_one), price);
        assertTrue(MeTabSupport.until(() -> supply(price.get(0)) != null));
        List<Double> sale = MeTabSupport.setUp().data.series(MeTabSupport.setUp().data.estate("sh0015"), false);
        LineDataSet supply = supply(price.get(0));
        assertEquals(sale.size(), supply.getEntryCount());
        assertEquals(sale.get(sale.size() - 1), supply.getEntryForIndex(sale.size() - 1).getY(), 0.5);
        HorizontalBarChart rate = page.findViewById(R.id.bar_chart_rate);
        assertTrue(MeTabSupport.until(() -> rate.getBarData() != null && rate.getBarData().getEntryCount() == 3));
        BarDataSet shares = rate.getBarData().getDataSetByIndex(0);
        assertEquals(22, shares.getEntryForIndex(0).getY(), 0.01);
        assertEquals(45, shares.getEntryForIndex(1).getY(), 0.01);
        assertEquals(33, shares.getEntryForIndex(2).getY(), 0.01);
    }

    /** The chart's line of the place itself (供给), if drawn. */
    private static LineDataSet supply(LineChart chart) {
        for (int i = 0; chart.getLineData() != null && i < chart.getLineData().getDataSetCount(); i++) {
            if (chart.getLineData().getDataSetByIndex(i).getLabel().startsWith("供给")) return chart.getLineData().getDataSetByIndex(i);
        }
        return null;
    }

    private static void collect(View view, List<LineChart> charts) {
        if (view instanceof LineChart) charts.add((LineChart) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), charts);
        }
    }
}
