package com.lib.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lib.R;
import com.manager.ManagerTestSupport;
import com.seltarel.UserManager;
import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The com.lib account screens. A wrong password shows the server's reason; the right one
 * signs the user in with his account's details and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signsInWithPhoneAndPassword() {
        BackendServer.ensureStarted();
        UserSessionManager.initInstance(RuntimeEnvironment.getApplication()).setUserInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        ManagerTestSupport.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance(login).isLoggedIn());

        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        ManagerTestSupport.await(login::isFinishing);
        assertTrue(UserManager.getInstance(login).isLoggedIn());
        assertEquals(ManagerTestSupport.USER_ID, UserManager.getInstance(login).getUser().getUserId());
        assertEquals("13800000000", UserManager.getInstance(login).getUser().getPhone());
    }
}
