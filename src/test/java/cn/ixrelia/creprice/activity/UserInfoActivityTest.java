package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** The profile, its changes (nickname, email, phone, password), and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AccountSteps {

    private static UserInfoActivity profile() {
        return start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class));
    }

    private static String text(UserInfoActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The change screen as the profile row opens it. */
    private static UpdateUserInfoActivity change(UserInfoActivity profile, int row, int flag) {
        click(profile, row);
        Intent intent = started(UpdateUserInfoActivity.class);
        assertEquals(flag, intent.getIntExtra("updateflag", 0));
        return start(UpdateUserInfoActivity.class, intent);
    }

    @Test
    public void theProfileShowsTheUserAndEachChangeReachesTheAccount() {
        JsonObject user = newUser();
        signIn(user);
        UserInfoActivity profile = profile();
        assertEquals(str(user, "userId"), text(profile, R.id.tv_uid));
        assertEquals(str(user, "phone"), text(profile, R.id.tv_phone));
        assertEquals("未填写", text(profile, R.id.tv_email));

        UpdateUserInfoActivity nick = change(profile, R.id.modifyNickNameLayout, 1);
        type(nick, R.id.id_mainInput, "老王");
        click(nick, R.id.id_submitTxt);
        waitFor("the nickname", nick::isFinishing);
        assertEquals("老王", str(user, "nickName"));

        UpdateUserInfoActivity email = change(profile, R.id.modifyEmailLayout, 2);
        type(email, R.id.id_mainInput, "wang@");
        click(email, R.id.id_submitTxt);
        assertEquals("请填写正确的邮箱地址", ((TextView) email.findViewById(R.id.id_tips_txt)).getText().toString());
        type(email, R.id.id_mainInput, "wang@example.com");
        click(email, R.id.id_submitTxt);
        waitFor("the email", email::isFinishing);
        assertEquals("wang@example.com", str(user, "email"));

        String newPhone = newPhone();
        UpdateUserInfoActivity phone = change(profile, R.id.rl_phone, 3);
        type(phone, R.id.id_mainInput, newPhone);
        click(phone, R.id.id_getPinCode);
        waitFor("the code", () -> "获取验证码成功".equals(toast()));
        type(phone, R.id.id_pinCodeInput, pinCode(newPhone));
        click(phone, R.id.id_submitTxt);
        waitFor("the phone", phone::isFinishing);
        assertEquals(newPhone, str(user, "phone"));

        UpdateUserInfoActivity password = change(profile, R.id.rl_password, 4);
        type(password, R.id.id_mainInput, "abc123");
        type(password, R.id.id_secondInput, "new456");
        click(password, R.id.id_submitTxt);
        waitFor("the password", password::isFinishing);
        assertEquals("new456", str(user, "password"));

        UserInfoActivity again = profile();
        assertEquals("老王", text(again, R.id.tv_name));
        assertEquals("wang@example.com", text(again, R.id.tv_email));
        assertEquals(newPhone, text(again, R.id.tv_phone));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        JsonObject user = newUser();
        signIn(user);
        UpdateUserInfoActivity password = change(profile(), R.id.rl_password, 4);
        type(password, R.id.id_mainInput, "abc12");
        click(password, R.id.id_submitTxt);
        assertEquals("请输入6~16位密码", ((TextView) password.findViewById(R.id.id_tips_txt)).getText().toString());
        type(password, R.id.id_mainInput, "wrong1");
        type(password, R.id.id_secondInput, "new456");
        click(password, R.id.id_submitTxt);
        waitFor("the refusal", () -> "原密码不正确".equals(toast()));
        assertFalse(password.isFinishing());
        assertEquals("abc123", str(user, "password"));
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLogin() {
        JsonObject user = newUser();
        signIn(user);
        UserInfoActivity profile = profile();
        click(profile, R.id.logoutBtn);
        assertFalse(loggedInAs(user));
        assertTrue(broadcastSent("cn.ixrelia.creprice.action.logout"));
        assertTrue(profile.isFinishing());
        assertNotNull(started(LoginActivity.class));
    }
}
