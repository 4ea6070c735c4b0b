package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.location.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.manager.AppState;
import cn.ixrelia.creprice.view.ScaleViewPager;

/**
 * The old home map: it locates the device, the card shows the address and the average
 * price of the homes within 500 m from the stand-in server, and a tap on the card opens the price trend there.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeMapTest {

    /**
     * The device stands in Shanghai's Pudong, south of 陆家嘴's two homes (80840 and 84380 元/m²),
     * some 400 m from each: none is at the point, both are within 500 m.
     */
    @Before
    public void inPudong() {
        CoordinateConverter2.Point2 gps = CoordinateConverter2.bd09ToWgs84(31.2352, 121.5013);
        System.setProperty("baidu.location", gps.getLat() + "," + gps.getLng() + ",上海市,上海市,浦东新区,世纪大道,100号");
    }

    private ActivityController<NearbyActivity> screen;

    /**
     * The map closes, so that its location receiver, which stops the shared location client on
     * every fix, leaves the later tests; the client stops reporting.
     */
    @After
    public void closeAndStopLocating() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
        System.clearProperty("baidu.location");
    }

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void locatedCardShowsThePriceAndOpensTheTrend() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        screen = Robolectric.buildActivity(NearbyActivity.class).setup();
        NearbyActivity map = screen.get();
        TextView place = map.findViewById(R.id.tx_location);
        TextView price = map.findViewById(R.id.tx_price);
        // the average of the homes within 500 m, not 浦东新区's 70,000
        assertTrue(MeTabSupport.until(() -> "浦东新区世纪大道100号".equals(place.getText().toString())
                && "82,610".equals(price.getText().toString())));
        assertEquals("附近500m 住宅二手房", ((TextView) map.findViewById(R.id.tx_distance)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.tv_city_go)).getText().toString().startsWith("上海"));

        View card = place;
        while (!(card.getParent() instanceof ScaleViewPager)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent trend = null;
        for (Intent next; (next = shadowOf(map).getNextStartedActivity()) != null; ) {
            trend = TrendActivity.class.getName().equals(next.getComponent().getClassName()) ? next : trend;
        }
        assertNotNull(trend);
        BasicInfo info = (BasicInfo) trend.getSerializableExtra("info");
        assertEquals("sh", info.getCityCode());
        assertEquals(500, info.getDistance());
    }
}
