package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.fragment.MapFragment;
import server.BackendServer;
import server.Json;

/**
 * The app starts from its launcher activity; the user agrees to the privacy statement and
 * grants the location permissions; the version check finds no newer build; the city list comes
 * from the backend; MainTabActivity opens on the map tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFromLauncherTest {

    @Test
    public void consentPermissionsVersionCheckAndCityListLeadToTheMapTab() throws Exception {
        BackendServer server = BackendServer.ensureStarted();
        AppDriver.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = new AppDriver();

        driver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        MainTabActivity tabs = (MainTabActivity) driver.runUntilQuiet(1500, 60000);

        assertEquals(Arrays.asList(SplashActivity.class.getName(), PrivacyStatementActivity.class.getName(),
                MainTabActivity.class.getName(), HelpActivity.class.getName()), driver.opened);
        assertEquals(Json.str(server.data.file.getAsJsonObject("protocols").getAsJsonObject("privacy"), "protocolNo"),
                PreferenceUtil.getString(app, "privacy_no"));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(server.data.provinces().size(), Util.cityList.size());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("0") instanceof MapFragment);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        driver.closeAll();
    }
}
