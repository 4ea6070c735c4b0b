package cn.ixrelia.creprice.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import cn.ixrelia.creprice.MapTestSupport;
import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import com.ixlezo.entity.BasicInfo;
import com.lanlavio.DiscoveryTestSupport;

/**
 * Navigation: opened as the map opens it, it follows the device, shows the average price
 * around it from the stand-in server and the estates near it on the map, holds the screen on, and
 * an estate's marker opens its page; leaving lets the screen go.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListNavigationActivityTest {
    private ActivityController<NearbyListNavigationActivity> screen;

    /**
     * The screen closes if the test stopped before closing it (its location marker's endless pulse
     * would keep a later test's looper drawing frames); the device goes back to the stand-in's
     * default place, and stops reporting.
     */
    @After
    public void standBack() {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        DiscoveryTestSupport.standBack();
    }

    @Test
    public void followsTheDeviceWithThePricesAround() throws Exception {
        MapTestSupport.locateAt(39.992, 116.4705);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyListNavigationActivity.class)
                .putExtra("info", new BasicInfo());
        screen = Robolectric.buildActivity(NearbyListNavigationActivity.class, intent).setup();
        NearbyListNavigationActivity navigation = screen.get();
        assertTrue(LocationHelper.navigationEnabled);
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());

        TextView price = navigation.findViewById(R.id.priceValue);
        assertTrue(fixesUntil(() -> price.getText().toString().matches("[0-9.]+")));
        assertEquals("元/m²", ((TextView) navigation.findViewById(R.id.priceUnit)).getText().toString());

        MapView map = navigation.findViewById(R.id.bmapView);
        Point at = map.getMap().getProjection().toScreenLocation(new LatLng(39.994005, 116.471206));
        assertTrue(MeTabSupport.until(() -> {
            tap(map, at);
            return shadowOf(navigation).peekNextStartedActivity() != null;
        }));
        Intent page = shadowOf(navigation).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("bj0001", ((BasicInfo) page.getSerializableExtra("info")).getHaid());

        navigation.findViewById(R.id.navigation_nearby_btn_back).performClick();
        assertTrue(navigation.isFinishing());
        screen.pause().stop().destroy();
        assertFalse(LocationHelper.navigationEnabled);
        assertFalse(screenOn.isHeld());
    }

    /** Lets the device report a fix a second, and the answers arrive, until the condition holds. */
    private static boolean fixesUntil(BooleanSupplier condition) throws InterruptedException {
        for (int fix = 0; fix < 5; fix++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void tap(MapView map, Point p) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }
}
