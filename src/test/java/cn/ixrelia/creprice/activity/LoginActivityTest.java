package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;

/** Log in with a password, in the phone ("sms") mode, and with Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountSteps {

    private static LoginActivity login() {
        return start(LoginActivity.class, new Intent(app(), LoginActivity.class));
    }

    @Test
    public void thePasswordLogsTheUserInAndTellsTheApp() {
        JsonObject user = newUser();
        agreedHere(user);
        LoginActivity login = login();
        type(login, R.id.account_edit, str(user, "phone"));
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_bt);
        waitFor("the login", login::isFinishing);
        assertTrue(loggedInAs(user));
        assertEquals(str(user, "nickName"), sessionUser().getNickName());
        assertTrue(broadcastSent("cn.ixrelia.creprice.action.login"));
    }

    @Test
    public void theSmsModeLogsInThroughTheChannel() {
        JsonObject user = newUser();
        agreedHere(user);
        LoginActivity login = login();
        click(login, R.id.sms_mode);
        assertEquals(login.getString(R.string.mobile_login_mode_hint), ((android.widget.TextView) login.findViewById(R.id.account_edit)).getHint());
        type(login, R.id.account_edit, str(user, "phone"));
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_bt);
        waitFor("the channel login", login::isFinishing);
        assertTrue(loggedInAs(user));
    }

    /** A password login of a user who has not agreed to the new agreement, until its page opens. */
    private static Intent untilTheNewAgreement(LoginActivity login, JsonObject user) {
        user.addProperty("protocolNo", "UA20240101");
        type(login, R.id.account_edit, str(user, "phone"));
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_bt);
        Intent[] agreement = new Intent[1];
        waitFor("the agreement", () -> (agreement[0] = started(UserAgreementActivity.class)) != null);
        return agreement[0];
    }

    @Test
    public void aNewAgreementIsShownBeforeTheAccountLoads() {
        JsonObject user = newUser();
        LoginActivity login = login();
        Intent agreement = untilTheNewAgreement(login, user);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(agreement, 2002, null);
        waitFor("the account", login::isFinishing);
        assertTrue(loggedInAs(user));
    }

    @Test
    public void decliningTheNewAgreementLeavesTheUserSignedOut() {
        JsonObject user = newUser();
        LoginActivity login = login();
        shadowOf(login).receiveResult(untilTheNewAgreement(login, user), android.app.Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(loggedInAs(user));
    }

    @Test
    public void emptyWrongAndStrangeDeviceLoginsAreRefused() {
        JsonObject user = newUser();
        agreedHere(user);
        LoginActivity login = login();
        click(login, R.id.login_bt);
        assertEquals(login.getString(R.string.username_hint), toast());
        type(login, R.id.account_edit, str(user, "phone"));
        click(login, R.id.login_bt);
        assertEquals(login.getString(R.string.password_hint), toast());

        type(login, R.id.password_edit, "wrong1");
        click(login, R.id.login_bt);
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(loggedInAs(user));

        // An unknown device answers 409, which sends the user to verify the phone.
        markDeviceUnknown(user);
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_bt);
        Intent[] quick = new Intent[1];
        waitFor("the quick login", () -> (quick[0] = started(QuickLoginActivity.class)) != null);
        // the network thread opens the quick login before the login's answer, which keeps the account, reaches the screen
        waitFor("the kept account", () -> !PreferenceUtil.getString3(app(), "uid").isEmpty());
        assertEquals(str(user, "phone"), quick[0].getStringExtra("phoneNumber"));
        assertEquals(str(user, "phone"), PreferenceUtil.getString3(app(), "uid"));
        assertEquals("abc123", PreferenceUtil.getString3(app(), "pwd"));
        assertFalse(loggedInAs(user));
    }

    @Test
    public void weiboAndWechatGoAsFarAsTheirStandIns() {
        LoginActivity login = login();
        click(login, R.id.sina_login);
        assertEquals("微博登录不可用", toast());
        click(login, R.id.wx_login);
        assertEquals("请先安装微信客户端", toast());
        assertNotNull(login.findViewById(R.id.rl_third_universal));
    }
}
