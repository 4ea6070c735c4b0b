package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.seltarel.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixrelia.creprice.R;

/** Delete the account. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAccountTest extends AccountSteps {

    @Test
    public void theAccountIsGoneAndTheUserLoggedOut() {
        JsonObject user = newUser();
        signIn(user);
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class));
        click(profile, R.id.unregisterBtn);
        RemoveAccountActivity remove = start(RemoveAccountActivity.class, started(RemoveAccountActivity.class));
        click(remove, R.id.bt_remove);
        waitFor("the removal", () -> !data.users.containsKey(str(user, "userId")));
        settle();
        assertFalse(UserSessionManager.initInstance(app()).isLoggedIn());
        assertTrue(broadcastSent("cn.ixrelia.creprice.action.logout"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // The profile behind it hears the logout and closes.
        assertTrue(profile.isFinishing());
    }
}
