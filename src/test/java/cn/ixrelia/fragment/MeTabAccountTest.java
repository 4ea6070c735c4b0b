package cn.ixrelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AccountSteps;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.activity.UserInfoActivity;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

/**
 * Logging in and out as the app joins them: from the Me tab of the main screen the user logs in and is
 * shown there; the login and the logout reach the tabs that listen for them (the trend tab's page);
 * after the logout the Me tab asks for a login again.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabAccountTest extends AccountSteps {

    @Test
    public void theUserWhoLogsInShowsOnTheMeTabUntilTheLogout() {
        JsonObject user = newUser();
        agreedHere(user);
        shadowOf(app()).grantPermissions(TrendBasicActivity.permissions);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        click(main.get(), R.id.tv_trend);
        settle();
        WebView trendPage = main.get().getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.webView);
        click(main.get(), R.id.tv_mine);
        settle();
        View me = main.get().getSupportFragmentManager().findFragmentByTag("3").requireView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_no_login).getVisibility());

        me.findViewById(R.id.tv_user_name).performClick();
        Intent toLogin = started(LoginActivity.class);
        assertNotNull(toLogin);
        LoginActivity login = start(LoginActivity.class, toLogin);
        type(login, R.id.account_edit, str(user, "phone"));
        type(login, R.id.password_edit, "abc123");
        click(login, R.id.login_bt);
        waitFor("the login", login::isFinishing);
        settle();
        String token = sessionUser().getUserToken();
        assertEquals("javascript:login(\"" + token + "\")", shadowOf(trendPage).getLastEvaluatedJavascript());
        main.pause().resume();
        settle();
        assertEquals(str(user, "nickName"), ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login_info).getVisibility());

        me.findViewById(R.id.tv_user_name).performClick();
        UserInfoActivity profile = start(UserInfoActivity.class, started(UserInfoActivity.class));
        click(profile, R.id.logoutBtn);
        settle();
        assertTrue(profile.isFinishing());
        assertEquals("javascript:logOut()", shadowOf(trendPage).getLastEvaluatedJavascript());
        main.pause().resume();
        settle();
        assertFalse(loggedInAs(user));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_login_info).getVisibility());
    }
}
