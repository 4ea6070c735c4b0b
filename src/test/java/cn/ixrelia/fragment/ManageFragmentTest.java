package cn.ixrelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import server.BackendServer;

/** The manage tab of the main screen opens the housekeeper portal with the user's token. */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {
    private static final String PORTAL = "https://estate-web.example/oauth?state=creprice.mobile.android&userToken=";

    @Test
    public void portalOpensWithTheTokenAndReloadsOnLogin() throws Exception {
        BackendServer server = MeTabSupport.setUp();
        String token = MeTabSupport.logIn(server).getUserToken();
        ManageFragment tab = open();
        WebView portal = tab.requireView().findViewById(R.id.webview);
        assertEquals(PORTAL + token, shadowOf(portal).getLastLoadedUrl());

        String next = MeTabSupport.logIn(server).getUserToken();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.ixrelia.creprice.action.logout"));
        MeTabSupport.until(() -> true);
        assertEquals(PORTAL + token, shadowOf(portal).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.ixrelia.creprice.action.login"));
        assertTrue(MeTabSupport.until(() -> (PORTAL + next).equals(shadowOf(portal).getLastLoadedUrl())));
    }

    @Test
    public void pageTitleDecidesTheBackButtonAndOnlyTheSiteGetsTheLocation() throws Exception {
        MeTabSupport.logIn(MeTabSupport.setUp());
        ManageFragment tab = open();
        View view = tab.requireView();
        WebView portal = view.findViewById(R.id.webview);
        Object page = shadowOf(portal).getJavascriptInterface("action");
        Method detail = page.getClass().getMethod("detail", String.class);
        detail.invoke(page, "小区详情");
        MeTabSupport.until(() -> true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_back).getVisibility());
        assertEquals("小区详情", ((TextView) view.findViewById(R.id.title)).getText().toString());
        detail.invoke(page, "房产管家");
        MeTabSupport.until(() -> true);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.layout_back).getVisibility());
        assertEquals("估房价", ((TextView) view.findViewById(R.id.title)).getText().toString());

        List<String> granted = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(origin + " " + allow + " " + retain);
        shadowOf(portal).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://estate-web.example", callback);
        shadowOf(portal).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://estate-web.example", callback);
        assertEquals(List.of("https://estate-web.example true true", "http://estate-web.example false false"), granted);
    }

    /** The manage tab of the main screen, which a signed-in user opens. */
    private static ManageFragment open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TrendBasicActivity.permissions);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tv_manage).performClick();
        MeTabSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        return (ManageFragment) main.getSupportFragmentManager().findFragmentByTag("2");
    }
}
