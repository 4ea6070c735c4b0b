package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixlezo.location.LocationUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.ixrelia.creprice.AppDriver;
import server.BackendServer;

/**
 * The Gen B entry, SplashActivity2, started by class name: the privacy statement is agreed, the
 * location and storage permissions are granted, and it hands on to the old home map and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSplashTest {

    /** The old home map leaves the shared location client reporting; later tests place the device elsewhere. */
    @After
    public void stopLocating() {
        LocationUtil.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
    }

    @Test
    public void agreeAndGrantThenTheOldHomeMap() throws Exception {
        BackendServer.ensureStarted();
        AppDriver driver = new AppDriver();
        AppDriver.Screen splash = driver.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity2.class), -1);
        driver.runUntilQuiet(1500, 30000);
        assertEquals(driver.opened.toString(), Arrays.asList(SplashActivity2.class.getName(),
                PrivacyStatementActivity.class.getName(), NearbyActivity.class.getName()),
                driver.opened.subList(0, 3));
        assertTrue(splash.activity().isFinishing());
        // the map leaves, so that its location receiver leaves the later tests
        driver.front().activity().finish();
        driver.runUntilQuiet(500, 5000);
    }
}
