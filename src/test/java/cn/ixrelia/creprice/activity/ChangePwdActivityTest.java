package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixrelia.creprice.R;

/**
 * Change the password by an SMS code to the account's phone, on the screen that nothing in
 * the app opens (started by its class name).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends AccountSteps {

    private static ChangePwdActivity changePassword() {
        return start(ChangePwdActivity.class, new Intent(app(), ChangePwdActivity.class));
    }

    @Test
    public void theCodeChangesThePasswordAndAsksForANewLogin() {
        JsonObject user = newUser();
        signIn(user);
        ChangePwdActivity change = changePassword();
        click(change, R.id.change_pin_send_pin);
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
        type(change, R.id.input_pin_num, pinCode(str(user, "phone")));
        type(change, R.id.change_pwd, "changed42");
        click(change, R.id.change_pin_submit);
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("changed42", str(user, "password"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(change.isFinishing());
        assertFalse(loggedInAs(user));
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void noPhoneNoCodeOrAShortPasswordStopsIt() {
        JsonObject user = newUser();
        signIn(user);
        ChangePwdActivity change = changePassword();
        click(change, R.id.change_pin_submit);
        assertEquals("请先输入验证码", toast());
        type(change, R.id.input_pin_num, "123456");
        type(change, R.id.change_pwd, "abc12");
        click(change, R.id.change_pin_submit);
        assertEquals("请输入6~30位密码", toast());
        type(change, R.id.change_pwd, "abc123456");
        click(change, R.id.change_pin_submit);
        assertEquals("请先获取验证码", toast());

        sessionUser().setPhone(null);
        ChangePwdActivity noPhone = changePassword();
        click(noPhone, R.id.change_pin_send_pin);
        assertEquals(noPhone.getString(R.string.change_pwd_phone_check), toast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingBeforeTheCodeIsSentLetsItArriveQuietly() {
        signIn(newUser());
        ActivityController<ChangePwdActivity> change = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent(app(), ChangePwdActivity.class)).setup();
        click(change.get(), R.id.change_pin_send_pin);
        change.pause().stop().destroy();
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
    }
}
