package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.view.CaptchaDialog;

/**
 * After a password login from a strange device (409), the phone is verified by an SMS code,
 * with a picture captcha when codes are asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest extends AccountSteps {

    /** The screen as the 409 route opens it, with the account that the login screen kept. */
    private static QuickLoginActivity afterStrangeDevice(JsonObject user) {
        markDeviceUnknown(user);
        PreferenceUtil.putString(app(), "uid", str(user, "phone"));
        PreferenceUtil.putString(app(), "pwd", "abc123");
        Intent intent = new Intent(app(), QuickLoginActivity.class);
        intent.putExtra("phoneNumber", str(user, "phone"));
        intent.putExtra("unionUid", str(user, "userId"));
        return start(QuickLoginActivity.class, intent);
    }

    @Test
    public void theSmsCodeLogsInAndTrustsTheDevice() {
        JsonObject user = newUser();
        agreedHere(user);
        QuickLoginActivity quick = afterStrangeDevice(user);
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
        assertFalse(quick.findViewById(R.id.phone).isEnabled());
        type(quick, R.id.captcha, pinCode(str(user, "phone")));
        click(quick, R.id.login_btn);
        waitFor("the login", quick::isFinishing);
        assertTrue(loggedInAs(user));
        assertEquals(2, user.getAsJsonArray("devices").size());
        assertEquals("", PreferenceUtil.getString3(app(), "uid"));
    }

    @Test
    public void aWrongCodeIsRefusedAndASecondCodeAsksForTheCaptcha() {
        JsonObject user = newUser();
        QuickLoginActivity quick = afterStrangeDevice(user);
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
        type(quick, R.id.captcha, "000000".equals(pinCode(str(user, "phone"))) ? "111111" : "000000");
        click(quick, R.id.login_btn);
        waitFor("the refusal", () -> "请输入正确的验证码".equals(toast()));
        assertFalse(loggedInAs(user));

        int captchaCredits = data.captchaCredits;
        data.captchaCredits = 0;
        try {
            click(quick, R.id.send_code);
            // the captcha among the dialogs shown (the map's advert may show over any screen)
            Supplier<Dialog> shown = () -> ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof CaptchaDialog && d.isShowing()).findFirst().orElse(null);
            waitFor("the captcha", () -> shown.get() != null);
            Dialog captcha = shown.get();
            ((EditText) captcha.findViewById(R.id.captcha_input)).setText(lastCaptchaAnswer());
            captcha.findViewById(R.id.submit_captcha).performClick();
            waitFor("the second code", () -> data.pins.get(str(user, "phone")).get("count").getAsInt() == 2);
            assertFalse(captcha.isShowing());
        } finally {
            data.captchaCredits = captchaCredits;
        }
    }
}
