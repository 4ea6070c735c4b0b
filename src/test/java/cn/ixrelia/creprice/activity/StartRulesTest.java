package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.ACache;
import com.ixlezo.entity.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.service.DownloadWcsApkService;
import server.BackendServer;
import server.Json;

/**
 * The rules that the start rests on: a declined privacy statement ends the app, denied
 * permissions don't stop the start, and the version check's branches (a newer build declined,
 * accepted without the storage permission, accepted with it) all end on the tabs or the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private JsonObject version;
    private String build;

    @Before
    public void freshProcess() {
        version = BackendServer.ensureStarted().data.file.getAsJsonObject("version");
        build = Json.str(version, "build");
        AppDriver.newProcess();
    }

    /**
     * Also drops the newer build's answer that MainService keeps in ACache, where a later test's start would read it,
     * and closes the tabs, whose map would go on asking for the estates around it in later tests.
     */
    @After
    public void sameBuildAgain() {
        driver.closeAll();
        version.addProperty("build", build);
        if (ACache.cache != null) {
            ACache.cache.clear();
        }
    }

    private Activity start() throws Exception {
        driver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return driver.runUntilQuiet(1500, 60000);
    }

    /** The backend offers a build newer than this one, as the last start had already seen. */
    private VersionInfo newerBuild() {
        String newer = String.valueOf(Util.getVersionCode(app) + 1);
        version.addProperty("build", newer);
        VersionInfo info = new VersionInfo();
        info.setVersion(Json.str(version, "version"));
        info.setBuild(newer);
        info.setUpdateTime(Json.str(version, "updatetime"));
        info.setVersionUrl(Json.str(version, "updateurl"));
        info.setMessage(Json.str(version, "message"));
        PreferenceUtil.saveVersionInfo(app, info);
        return info;
    }

    private static Dialog updateOffered(VersionInfo info) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(info.getMessage(),
                ((TextView) dialog.findViewById(R.id.upgrade_message_content)).getText().toString());
        return dialog;
    }

    @Test
    public void decliningThePrivacyStatementEndsTheAppBeforeAnyTab() throws Exception {
        driver.agree = false;
        Activity statement = start();
        assertTrue(statement instanceof PrivacyStatementActivity);

        statement.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        driver.runUntilQuiet(500, 10000);

        assertNull(driver.front());
        assertFalse(driver.opened.contains(MainTabActivity.class.getName()));
        assertEquals("", PreferenceUtil.getString(app, "privacy_no"));
    }

    @Test
    public void deniedLocationStillGoesOnToTheTabs() throws Exception {
        driver.grant = false;

        assertTrue(start() instanceof MainTabActivity);
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void aDeclinedUpdateGoesOnToTheCityListAndTheTabs() throws Exception {
        VersionInfo info = newerBuild();
        driver.decline = false;
        start();
        Dialog offer = updateOffered(info);

        offer.findViewById(R.id.cancel).performClick();

        assertTrue(driver.runUntilQuiet(1500, 60000) instanceof MainTabActivity);
        assertFalse(Util.isListEmpty(Util.cityList));
    }

    @Test
    public void anUpdateAcceptedWithoutStorageAsksForItAndThenSkipsTheUpdate() throws Exception {
        VersionInfo info = newerBuild();
        driver.decline = false;
        driver.grant = false;
        start();

        updateOffered(info).findViewById(R.id.confirm).performClick();
        driver.runUntilQuiet(500, 10000);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("程序升级需要存储权限", shadowOf(settings).getTitle().toString());
        driver.decline = true;

        assertTrue(driver.runUntilQuiet(1500, 60000) instanceof MainTabActivity);
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void anUpdateAcceptedWithStorageDownloadsWhileTheStartGoesOn() throws Exception {
        VersionInfo info = newerBuild();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadWcsApkService service = Robolectric.buildService(DownloadWcsApkService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadWcsApkService.class), service.onBind(null));
        driver.decline = false;
        start();

        updateOffered(info).findViewById(R.id.confirm).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals(info.getVersionUrl(), Util.apkUrl);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        download.findViewById(R.id.btn_continue).performClick();

        assertTrue(driver.runUntilQuiet(1500, 60000) instanceof MainTabActivity);
    }
}
