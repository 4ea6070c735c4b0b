package cn.ixrelia.creprice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.activity.AccountSteps;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;

/**
 * At the start the background service refreshes the signed-in user from the stand-in
 * server, logging in again with the kept password when the session has expired; a password that
 * no longer holds ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest extends AccountSteps {

    private static void expiredSession(JsonObject user, String password) {
        signIn(user);
        UserInfo info = sessionUser();
        info.setUserToken("expired");
        info.setPassword(password);
        UserSessionManager.initInstance(app()).setUserInfo(info);
    }

    private static void startService() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
    }

    @Test
    public void anExpiredSessionLogsInAgainAndTheUserIsRefreshed() {
        JsonObject user = newUser();
        expiredSession(user, "abc123");
        user.addProperty("nickName", "改过的昵称");
        List<String> heard = new ArrayList<>();
        BroadcastHelper.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, "action_login");
        startService();
        waitFor("the refreshed user", () -> "改过的昵称".equals(sessionUser().getNickName()));
        assertNotEquals("expired", sessionUser().getUserToken());
        assertEquals(str(user, "userId"), sessionUser().getUserId());
        waitFor("the login broadcast", () -> heard.contains("action_login"));
    }

    @Test
    public void aPasswordThatNoLongerHoldsEndsTheSession() {
        JsonObject user = newUser();
        expiredSession(user, "old-password");
        startService();
        waitFor("the session ended", () -> !UserSessionManager.initInstance(app()).isLoggedIn());
        assertFalse(loggedInAs(user));
    }
}
