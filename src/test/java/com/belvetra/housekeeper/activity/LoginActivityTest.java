package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.manager.R;

/** Log in to the housekeeper with the phone and password, or try it with a trial account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends HousekeeperSteps {

    @Before
    public void noSession() {
        AccountManager.getInstance(app()).setUserInfo(null);
    }

    private static LoginActivity logIn(String name, String password) {
        LoginActivity screen = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type(screen, R.id.et_username, name);
        type(screen, R.id.et_password, password);
        click(screen, R.id.btn_login);
        return screen;
    }

    @Test
    public void thePhoneAndPasswordOpenTheSession() {
        JsonObject user = newUser();
        logIn(str(user, "phone"), "abc123");
        waitFor("the login", () -> session() != null && str(user, "userId").equals(session().getUserId()));
        assertTrue(data.userByToken(session().getUserToken()) == user);
        assertEquals(1, session().getTelflag());
    }

    @Test
    public void aLoginClosesTheScreenSignedIn() {
        LoginActivity screen = logIn(str(newUser(), "phone"), "abc123");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals(104, shadowOf(screen).getResultCode());
    }

    @Test
    public void tryMakesATrialAccountAndClosesSignedIn() {
        LoginActivity screen = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(screen, R.id.tv_try);
        waitFor("the trial account", () -> session() != null && !Util.isEmpty(session().getUserId()));
        assertTrue(data.users.get(session().getUserId()).get("trial").getAsBoolean());
        assertEquals(104, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // it has no phone: the quota screen offers the phone's verification, not a verified row
        PermissionOverActivity over = start(PermissionOverActivity.class, new Intent(app(), PermissionOverActivity.class));
        assertEquals(View.VISIBLE, over.findViewById(cn.ixrelia.creprice.R.id.tv_lx_rz).getVisibility());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldOpensNoSession() {
        JsonObject user = newUser();
        logIn(str(user, "phone"), "wrong1");
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        logIn("", "abc123");
        assertEquals("用户名不能为空", toast());
        logIn(str(user, "phone"), " ");
        assertEquals("密码不能为空", toast());
        settle();
        assertTrue(session() == null || Util.isEmpty(session().getUserId()));
    }
}
