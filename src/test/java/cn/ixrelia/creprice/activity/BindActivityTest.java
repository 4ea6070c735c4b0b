package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** A WeChat or Weibo identity is bound to an existing account, or to a new one. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest extends AccountSteps {

    private static BindActivity bind(String openId) {
        Intent intent = new Intent(app(), BindActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("openSource", "WX");
        return start(BindActivity.class, intent);
    }

    @Test
    public void theIdentityIsBoundToTheAccountThatLogsIn() {
        JsonObject user = newUser();
        agreedHere(user);
        String openId = "WX" + newPhone();
        BindActivity bind = bind(openId);
        type(bind, R.id.et_username, str(user, "phone"));
        click(bind, R.id.btn_login);
        assertEquals(bind.getString(R.string.password_hint), toast());
        type(bind, R.id.et_password, "abc123");
        click(bind, R.id.btn_login);
        waitFor("the binding", bind::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(loggedInAs(user));
        assertEquals(openId, str(user, "openId"));
    }

    @Test
    public void aWrongPasswordBindsNothing() {
        JsonObject user = newUser();
        BindActivity bind = bind("WX" + newPhone());
        type(bind, R.id.et_username, str(user, "phone"));
        type(bind, R.id.et_password, "wrong1");
        click(bind, R.id.btn_login);
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        assertFalse(user.has("openId"));
    }

    @Test
    public void skippingRegistersANewAccountWithTheIdentity() {
        String openId = "WB" + newPhone();
        BindActivity bind = bind(openId);
        click(bind, R.id.register);
        Intent[] agreement = new Intent[1];
        waitFor("the agreement of the new account", () -> (agreement[0] = started(UserAgreementActivity.class)) != null);
        shadowOf(bind).receiveResult(agreement[0], 2002, null);
        waitFor("the new account", bind::isFinishing);
        assertEquals(openId, str(data.users.get(sessionUser().getUserId()), "openId"));
    }
}
