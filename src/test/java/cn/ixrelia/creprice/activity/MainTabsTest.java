package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.fragment.WebTrendFragment;
import cn.ixrelia.fragment.ManageFragment;
import cn.ixrelia.fragment.MapFragment;
import cn.ixrelia.fragment.MeFragment;
import server.BackendServer;
import server.Data;
import server.Json;

/**
 * MainTabActivity creates its four tabs (map, trend, manage, me) in its container, shows one
 * at a time and switches between them, keeping each tab's fragment; and the guards of the tabs
 * that need more (the trend tab the permissions, the manage tab a login).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final AppDriver driver = new AppDriver();

    /** The app started from its launcher: the start opens the tabs. */
    private MainTabActivity open() throws Exception {
        driver.decline = false;
        driver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return (MainTabActivity) driver.runUntilQuiet(1500, 60000);
    }

    /** The fragments that the tabs' container shows. */
    private static List<Fragment> shown(MainTabActivity tabs) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment);
            }
        }
        return shown;
    }

    private Fragment switchTo(MainTabActivity tabs, int tab, Class<? extends Fragment> cls) throws Exception {
        TextView view = tabs.findViewById(tab);
        view.performClick();
        driver.runUntilQuiet(300, 10000);
        List<Fragment> shown = shown(tabs);
        assertEquals(1, shown.size());
        assertTrue(cls.isInstance(shown.get(0)));
        assertEquals(tabs.getResources().getColor(R.color.tab_text_active), view.getCurrentTextColor());
        return shown.get(0);
    }

    /** Signs in an account of its own on the backend, as a login (from the me tab) leaves the session. */
    private void signIn() {
        Data data = BackendServer.ensureStarted().data;
        JsonObject user = data.newUser(String.format("137%08d", Long.parseLong(data.nextId())), "abc123");
        UserInfo info = new UserInfo();
        info.setUserId(Json.str(user, "userId"));
        info.setPhone(Json.str(user, "phone"));
        info.setPassword("abc123");
        info.setStatus("OK");
        info.setUserToken(data.newToken(user));
        UserSessionManager.initInstance(app).setUserInfo(info);
    }

    /** The session stays in static fields: the next test's process starts without it; the tabs close. */
    @After
    public void signedOut() {
        driver.closeAll();
        AppDriver.newProcess();
    }

    @Test
    public void theFourTabsAreCreatedShownAndSwitched() throws Exception {
        AppDriver.newProcess();
        shadowOf(app).grantPermissions(TrendBasicActivity.permissions);
        MainTabActivity tabs = open();
        signIn();

        Fragment map = switchTo(tabs, R.id.tv_map, MapFragment.class);
        Fragment trend = switchTo(tabs, R.id.tv_trend, WebTrendFragment.class);
        switchTo(tabs, R.id.tv_manage, ManageFragment.class);
        switchTo(tabs, R.id.tv_mine, MeFragment.class);

        assertSame(map, switchTo(tabs, R.id.tv_map, MapFragment.class));
        assertSame(trend, switchTo(tabs, R.id.tv_trend, WebTrendFragment.class));
        for (int tab = 0; tab < 4; tab++) {
            assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)));
        }
    }

    /** Recreated (as a rotation does) on the me tab, the screen shows the map tab alone. */
    @Test
    public void aRecreatedScreenShowsTheMapTabAlone() throws Exception {
        AppDriver.newProcess();
        shadowOf(app).grantPermissions(TrendBasicActivity.permissions);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        driver.runUntilQuiet(300, 10000);
        switchTo(controller.get(), R.id.tv_mine, MeFragment.class);

        // as the system recreates it on a rotation (the driver's paused frames keep
        // ActivityController.recreate from seeing the new window)
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainTabActivity.class).setup(saved);
        driver.runUntilQuiet(300, 10000);
        List<Fragment> shown = shown(controller.get());
        controller.pause().stop().destroy();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MapFragment);
    }

    private static boolean settingsOffered() {
        boolean offered = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offered |= dialog instanceof AlertDialog && dialog.isShowing()
                    && "为了更好的使用程序，请打开定位权限".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        return offered;
    }

    @Test
    public void theTrendTabWaitsForThePermissionsAndTheManageTabForALogin() throws Exception {
        BackendServer.ensureStarted();
        AppDriver.newProcess();
        driver.grant = false;
        MainTabActivity tabs = open();
        // The first launch asks for them (the splash asked only for location); refused, the
        // trend tab then offers the settings.
        assertEquals(888, shadowOf(tabs).getLastRequestedPermission().requestCode);
        assertFalse(settingsOffered());
        tabs.findViewById(R.id.tv_trend).performClick();
        assertTrue(settingsOffered());
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("1"));

        tabs.findViewById(R.id.tv_manage).performClick();

        ShadowActivity.IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12, login.requestCode);
        assertTrue(shown(tabs).get(0) instanceof MapFragment);
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("2"));
    }
}
