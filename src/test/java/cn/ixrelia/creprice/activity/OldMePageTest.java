package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.ACache;
import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.manager.AppState;
import cn.ixrelia.creprice.basic.view.SaundProgressBar;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.service.MainService;
import server.BackendServer;

/**
 * The old Me page: signed out, my orders ask for a login first and open once it answers
 * with its paired result code; the update check compares the version that the background service
 * read off the stand-in server with the installed one, and a newer one downloads with its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMePageTest {

    @Test
    public void ordersAfterALoginAndTheServersVersion() throws Exception {
        BackendServer server = MeTabSupport.setUp();
        UserSessionManager.currentUser = null;
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("点击登录", ((TextView) me.findViewById(R.id.tv_login)).getText().toString());
        while (shadowOf(me).getNextStartedActivity() != null) {
            // what the page started on its own
        }

        me.findViewById(R.id.rl_order).performClick();
        ShadowActivity.IntentForResult login = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(16, login.requestCode);
        assertEquals(login.intent, shadowOf(me).getNextStartedActivity());
        // another request's result code opens nothing
        shadowOf(me).receiveResult(login.intent, 1414, null);
        assertNull(shadowOf(me).getNextStartedActivity());
        shadowOf(me).receiveResult(login.intent, 1616, null);
        assertEquals(OrderListActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        // the stand-in's version is the installed one
        JsonObject version = server.data.file.getAsJsonObject("version");
        assertTrue(readVersion("1"));
        me.findViewById(R.id.rl_check_update).performClick();
        assertEquals("当前已是最新版", ShadowToast.getTextOfLatestToast());

        // then it offers a newer one
        version.addProperty("build", "2");
        try {
            assertTrue(readVersion("2"));
        } finally {
            version.addProperty("build", "1");
            if (ACache.cache != null) {
                ACache.cache.clear();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me.findViewById(R.id.rl_check_update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(version.get("message").getAsString(), ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());

        // taking it shows the download with its progress
        offer.findViewById(R.id.tv_update).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        assertTrue(download.findViewById(R.id.regularprogressbar) instanceof SaundProgressBar);
    }

    /** The background service reads the version off the stand-in server, as at the app's start. */
    private static boolean readVersion(String build) throws InterruptedException {
        if (ACache.cache != null) {
            ACache.cache.clear();
        }
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        return MeTabSupport.until(() -> build.equals(PreferenceUtil.getVersionInfo(RuntimeEnvironment.getApplication()).getBuild()));
    }
}
