package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lib.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.activity.MeActivity;
import com.manager.R;

/** Reset the password with the code sent by SMS, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest extends HousekeeperSteps {

    @Before
    public void noSession() {
        AccountManager.getInstance(app()).setUserInfo(null);
    }

    /** The screen sends the code to the phone that it is given as it opens. */
    private static ResetPwdActivity open(String phone) {
        ResetPwdActivity screen = start(ResetPwdActivity.class, new Intent(app(), ResetPwdActivity.class).putExtra("tel", phone));
        waitFor("the code", () -> data.pins.get(phone) != null && "验证码已发送".equals(toast()));
        return screen;
    }

    @Test
    public void theCodeSetsTheNewPasswordAndLogsIn() {
        JsonObject user = newUser();
        String phone = str(user, "phone");
        ResetPwdActivity screen = open(phone);
        type(screen, R.id.et_code, pinCode(phone));
        type(screen, R.id.et_newpwd, "new456");
        click(screen, R.id.tv_update);
        waitFor("the login", () -> started(MeActivity.class) != null);
        assertEquals("new456", str(user, "password"));
        assertEquals(str(user, "userId"), session().getUserId());
    }

    @Test
    public void aWrongOrMissingCodeKeepsThePassword() {
        JsonObject user = newUser();
        String phone = str(user, "phone");
        ResetPwdActivity screen = open(phone);
        type(screen, R.id.et_newpwd, "new456");
        click(screen, R.id.tv_update);
        assertEquals("请输入验证码", toast());
        type(screen, R.id.et_code, "000000".equals(pinCode(phone)) ? "111111" : "000000");
        click(screen, R.id.tv_update);
        waitFor("the refusal", () -> "密码重置失败".equals(toast()));
        assertEquals("abc123", str(user, "password"));
        assertNotNull(data.pins.get(phone));
    }
}
