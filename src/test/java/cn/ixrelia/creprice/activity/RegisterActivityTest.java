package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.AppDriver;
import cn.ixrelia.creprice.R;
import cn.ixrelia.fragment.MeFragment;

/** Register with the phone, an SMS code and a password, and be logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountSteps {

    private static RegisterActivity register() {
        return start(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
    }

    /** Registered over the main screen, the user is back on that one main screen, on its Me tab. */
    @Test
    public void aNewPhoneRegistersAndLogsIn() throws Exception {
        String phone = newPhone();
        AppDriver driver = new AppDriver();
        MainTabActivity main = (MainTabActivity) driver.start();
        RegisterActivity register = (RegisterActivity) driver.open(new Intent(app(), RegisterActivity.class), -1).activity();
        type(register, R.id.user_phone, phone);
        type(register, R.id.user_password, "pass1234");
        click(register, R.id.get_code_btn);
        assertTrue(driver.until(() -> "获取验证码成功".equals(toast()), 20000));
        type(register, R.id.register_code, pinCode(phone));
        ((CheckBox) register.findViewById(R.id.user_agreement_binding)).setChecked(true);
        click(register, R.id.register_btn);
        assertTrue(driver.until(() -> driver.front().activity() == main, 20000));
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3") instanceof MeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        JsonObject user = data.userByLogin(phone);
        assertNotNull(user);
        assertEquals("pass1234", str(user, "password"));
        assertTrue(loggedInAs(user));
    }

    @Test
    public void aTakenPhoneAndMissingStepsAreRefused() {
        JsonObject user = newUser();
        RegisterActivity register = register();
        register.findViewById(R.id.user_phone).requestFocus();
        type(register, R.id.user_phone, str(user, "phone"));
        register.findViewById(R.id.user_password).requestFocus();
        waitFor("the taken phone", () -> "该手机号已注册".equals(toast()));

        String phone = newPhone();
        type(register, R.id.user_phone, phone);
        type(register, R.id.user_password, "abc");
        click(register, R.id.register_btn);
        assertEquals("请输入6~16位密码", toast());
        type(register, R.id.user_password, "pass1234");
        type(register, R.id.register_code, "123456");
        click(register, R.id.register_btn);
        assertEquals("请阅读并接受《用户服务协议》", toast());
        ((CheckBox) register.findViewById(R.id.user_agreement_binding)).setChecked(true);
        click(register, R.id.register_btn);
        assertEquals("请先获取正确的验证码信息", toast());
        assertFalse(register.isFinishing());
        assertEquals(null, data.userByLogin(phone));
    }
}
