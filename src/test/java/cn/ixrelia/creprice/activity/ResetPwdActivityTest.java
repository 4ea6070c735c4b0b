package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.R;

/** A forgotten password: the phone is checked, then the password is reset by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest extends AccountSteps {

    /** The phone check, as "forgot password" on the login screen opens it. */
    private static UpdateUserInfoActivity forgotPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, R.id.forgot_password);
        Intent intent = started(UpdateUserInfoActivity.class);
        assertEquals(5, intent.getIntExtra("updateflag", 0));
        return start(UpdateUserInfoActivity.class, intent);
    }

    /** Reset over the main screen (from its login), the user is back on that one main screen, on its Me tab. */
    @Test
    public void theSmsCodeSetsTheNewPasswordAndLogsIn() throws Exception {
        JsonObject user = newUser();
        AppDriver driver = new AppDriver();
        MainTabActivity main = (MainTabActivity) driver.start();
        LoginActivity login = (LoginActivity) driver.open(new Intent(app(), LoginActivity.class), -1).activity();
        click(login, R.id.forgot_password);
        assertTrue(driver.until(() -> driver.front().activity() instanceof UpdateUserInfoActivity, 10000));
        UpdateUserInfoActivity check = (UpdateUserInfoActivity) driver.front().activity();
        assertEquals(5, check.getIntent().getIntExtra("updateflag", 0));
        type(check, R.id.id_mainInput, str(user, "phone"));
        click(check, R.id.id_submitTxt);
        assertTrue(driver.until(() -> driver.front().activity() instanceof ResetPwdActivity, 20000));
        ResetPwdActivity reset = (ResetPwdActivity) driver.front().activity();
        assertEquals(str(user, "phone"), reset.getIntent().getStringExtra("tel"));

        click(reset, R.id.reset_pwd_pin_btn);
        assertTrue(driver.until(() -> "获取验证码成功".equals(toast()), 20000));
        type(reset, R.id.reset_pwd_pin, pinCode(str(user, "phone")));
        type(reset, R.id.reset_pwd_pwd, "reset789");
        click(reset, R.id.loginbox_login_btn);
        assertTrue(driver.until(() -> driver.front().activity() == main, 20000));
        assertEquals("重置密码成功", toast());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        assertEquals("reset789", str(user, "password"));
        assertTrue(loggedInAs(user));
    }

    @Test
    public void anUnknownPhoneAndAWrongCodeAreRefused() {
        UpdateUserInfoActivity check = forgotPassword();
        type(check, R.id.id_mainInput, newPhone());
        click(check, R.id.id_submitTxt);
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无效的手机号码", shadowOf(dialog).getTitle().toString());
        assertNull(started(ResetPwdActivity.class));

        JsonObject user = newUser();
        Intent intent = new Intent(app(), ResetPwdActivity.class);
        intent.putExtra("tel", str(user, "phone"));
        ResetPwdActivity reset = start(ResetPwdActivity.class, intent);
        click(reset, R.id.reset_pwd_pin_btn);
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
        type(reset, R.id.reset_pwd_pin, "000000".equals(pinCode(str(user, "phone"))) ? "111111" : "000000");
        type(reset, R.id.reset_pwd_pwd, "reset789");
        click(reset, R.id.loginbox_login_btn);
        waitFor("the refusal", () -> "请输入正确的验证码".equals(toast()));
        assertEquals("abc123", str(user, "password"));
    }
}
