package cn.ixrelia.creprice.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AccountSteps;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.activity.QuickLoginActivity;
import cn.ixrelia.creprice.activity.UpdateUserInfoActivity;

/**
 * The backend's 401 sends the user to log in again, its 409 (a strange device) to verify
 * the phone; ErrorResponseInterceptor hands both to ApiErrorHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorHandlerTest extends AccountSteps {

    @Test
    public void anExpiredSessionLogsInAgain() {
        JsonObject user = newUser();
        signIn(user);
        sessionUser().setUserToken("expired");
        Intent intent = new Intent(app(), UpdateUserInfoActivity.class);
        intent.putExtra("updateflag", 1);
        UpdateUserInfoActivity nick = start(UpdateUserInfoActivity.class, intent);
        type(nick, R.id.id_mainInput, "老王");
        click(nick, R.id.id_submitTxt);
        Intent[] relogin = new Intent[1];
        waitFor("the login screen", () -> (relogin[0] = started(LoginActivity.class)) != null);
        assertTrue(relogin[0].getBooleanExtra("isLogout", false));
        assertEquals(str(user, "nickName"), str(data.users.get(str(user, "userId")), "nickName"));

        LoginActivity login = start(LoginActivity.class, relogin[0]);
        assertFalse(com.seltarel.UserSessionManager.initInstance(app()).isLoggedIn());
        login.onBackPressed();
        assertNotNull(started(MainTabActivity.class));
    }

    @Test
    public void onlyTheKnownCodesAndMessagesRoute() throws Exception {
        ApiErrorHandler.handleError(401, "AuthorizationRequired");
        assertNotNull(started(LoginActivity.class));
        ApiErrorHandler.handleError(401, "invalidPassword");
        ApiErrorHandler.handleError(403, "authorizationRequired");
        assertNull(started(LoginActivity.class));
        ApiErrorHandler.handleError(400, "0: User Token is Not specific or invalid");
        assertNotNull(started(LoginActivity.class));

        JSONObject device = new JSONObject().put("phone", "13800000000").put("unionUid", "u1");
        ApiErrorHandler.handleErrorWithData(409, "abnormalDevice", device);
        Intent quick = started(QuickLoginActivity.class);
        assertEquals("13800000000", quick.getStringExtra("phoneNumber"));
        assertEquals("u1", quick.getStringExtra("unionUid"));
        ApiErrorHandler.handleErrorWithData(409, "abnormalDevice", new JSONObject().put("phone", "13800000000"));
        ApiErrorHandler.handleErrorWithData(409, "userExists", device);
        assertNull(started(QuickLoginActivity.class));
        ApiErrorHandler.handleErrorWithData(409, "abnormalDevice", null);
        assertNull(started(QuickLoginActivity.class).getStringExtra("phoneNumber"));
    }
}
