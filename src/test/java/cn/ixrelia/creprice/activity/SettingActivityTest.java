package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.service.DownloadWcsApkService;
import cn.ixrelia.creprice.service.MainService;

/**
 * The settings' entries, and the version that the background service read off the
 * stand-in server's descriptor is offered in the settings, and the download goes to a file that
 * is handed to the installer (a tap on the row checks); without a newer version the settings say that the app is current.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountSteps {

    private static SettingActivity open() {
        return start(SettingActivity.class, new Intent(app(), SettingActivity.class));
    }

    /** A finger's tap on the middle of the view, as the window hands it to the view there. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void entriesOpenTheirPages() {
        SettingActivity page = open();
        click(page, R.id.userAgreementLayout);
        assertNotNull(started(UserAgreementActivity.class));
        click(page, R.id.privacyLayout);
        assertNotNull(started(PrivacyActivity.class));
        click(page, R.id.aboutLayout);
        assertNotNull(started(AboutActivity.class));
        click(page, R.id.fullmember_explain);
        assertNotNull(started(ExplainActivity.class));
        click(page, R.id.fullmember_service);
        assertNotNull(started(VipServiceExplainActivity.class));
        click(page, R.id.backBtn);
        assertTrue(page.isFinishing());
    }

    /** The row's text, clicked itself (as accessibility clicks it), checks the version as the row does. */
    @Test
    public void theVersionTextChecksTheVersion() {
        SettingActivity page = open();
        click(page, R.id.checkVersionLayout);
        assertEquals("当前已是最新版", toast());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // FileProvider keeps the paths of the first test that used it (another test's cache folder).
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        SettingActivity page = open();
        tap(page, R.id.versionLayout);
        assertEquals("当前已是最新版", toast());

        JsonObject version = data.file.getAsJsonObject("version");
        version.addProperty("build", "2");
        try {
            if (ACache.cache != null) {
                ACache.cache.clear();
            }
            Robolectric.buildService(MainService.class).create().startCommand(0, 1);
            waitFor("the version", () -> "2".equals(PreferenceUtil.getVersionInfo(app()).getBuild()));
        } finally {
            version.addProperty("build", "1");
            if (ACache.cache != null) {
                ACache.cache.clear();
            }
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system binds the download service for the settings, as it would on the device
        Intent bind = new Intent(app(), DownloadWcsApkService.class);
        DownloadWcsApkService service = Robolectric.buildService(DownloadWcsApkService.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), DownloadWcsApkService.class), binder);

        click(page, R.id.versionLayout);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(str(version, "message"), ((TextView) offer.findViewById(R.id.txt_check_update)).getText().toString());
        offer.findViewById(R.id.txt_confirm).performClick();
        Intent[] install = new Intent[1];
        waitFor("the installer", () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(app().getExternalCacheDir(), "Cache/Apk/creprice.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
        assertEquals(100, page.getDownloadProgress());
    }
}
