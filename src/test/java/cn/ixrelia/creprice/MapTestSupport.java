package cn.ixrelia.creprice;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import com.lanlavio.DiscoveryTestSupport;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the tests of the map's jobs: the stand-in server up, its city list loaded as the start loads
 * it, and the device located at a point of the map (BD-09), as the map tab locates it.
 */
public final class MapTestSupport {
    private MapTestSupport() {
    }

    public static void locateAt(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeTabSupport.setUp();
        DiscoveryTestSupport.noScreensListening();
        Util.cityList = null;
        CityListLoader.getInstance(app).loadCityList();
        assertTrue(MeTabSupport.until(() -> Util.cityList != null));
        DiscoveryTestSupport.standAt(lat, lng);
        LocationHelper.getInstance(app).stopLocation();
        LocationHelper.getInstance(app).startLocation();
        assertTrue(MeTabSupport.until(() -> !Util.isEmpty(LocationHelper.locationInfo.getCityCode())));
    }

    /** Runs the main looper, its clock moving on as the real one does, until the condition holds; false after ten seconds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
