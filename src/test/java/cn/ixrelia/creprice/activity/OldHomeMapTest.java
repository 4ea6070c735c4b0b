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

import cn.ixrelia.creprice.MeJobSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;
import cn.ixrelia.creprice.view.ScaleViewPager;

/**
 * Job 53, the old home map: it locates the device, the card shows the address and the average
 * price within 500 m from the stand-in server, and a tap on the card opens the price trend there.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeMapTest {

    /** The device stands where the location stand-in puts it by default, in Shanghai's Pudong. */
    @Before
    public void inPudong() {
        System.clearProperty("baidu.location");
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
    }

    @BeforeClass
    public static void server() {
        MeJobSupport.setUp();
    }

    @Test
    public void locatedCardShowsThePriceAndOpensTheTrend() throws Exception {
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        screen = Robolectric.buildActivity(NearbyActivity.class).setup();
        NearbyActivity map = screen.get();
        TextView place = map.findViewById(R.id.tx_location);
        TextView price = map.findViewById(R.id.tx_price);
        assertTrue(MeJobSupport.until(() -> "浦东新区世纪大道100号".equals(place.getText().toString())
                && price.getText().toString().matches("[1-9][0-9,]*")));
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
