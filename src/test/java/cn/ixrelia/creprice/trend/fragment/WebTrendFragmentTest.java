package cn.ixrelia.creprice.trend.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.BuyDataActivity;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.MainTabActivity;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;
import cn.ixrelia.creprice.trend.activity.ShareActivity;
import cn.ixrelia.creprice.trend.service.CaptureService;
import cn.ixrelia.creprice.util.BaseTrendChartConfig;
import server.BackendServer;

/**
 * The trend tab and its detail pages (WebTrendFragment): the page's URL, follows, the share
 * capture and VIP from the page. Robolectric's WebView loads no page, so the page's calls reach
 * the fragment the way the page makes them: through its bridge "Android" and its WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)

public class WebTrendFragmentTest {
    private static final String LOCAL_INDEX = "https://h5.housing.example/LocalIndex?channel=housePriceApp";
    private FragmentActivity host;
    private WebTrendFragment fragment;
    private WebView webView;

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    private static BasicInfo pudong() {
        BasicInfo info = new BasicInfo();
        info.setCityCode("sh");
        info.setCityName("上海");
        info.setRegioncode("310115");
        info.setRegionname("浦东新区");
        info.setHousingflag(0);
        info.setProducttype(11);
        return info;
    }

    /** Logs a new user of the stand-in server in, as a login would leave the session; returns the token. */
    private static String logIn(String phone) {
        BackendServer server = BackendServer.ensureStarted();
        JsonObject user = server.data.newUser(phone, "123456");
        UserInfo info = new UserInfo();
        info.setUserId(user.get("userId").getAsString());
        info.setPhone(phone);
        info.setUserToken(server.data.newToken(user));
        info.setStatus("OK");
        UserSessionManager.getInstance().setUserInfo(info);
        return info.getUserToken();
    }

    private void open(BasicInfo info, BaseTrendChartConfig.PageType type) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        args.putSerializable("type", type);
        fragment = WebTrendFragment.Companion.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.requireView().findViewById(R.id.webView);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", cn.ixrelia.creprice.MeTabSupport.until(done));
    }

    private ImageView focus() {
        return fragment.requireView().findViewById(R.id.iv_focus);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void theTrendTabLoadsTheIndexOfTheChosenCity() {
        // The city that the map tab chose; the tab needs the location and storage permissions.
        String code = Util.cityCode;
        String name = Util.cityName;
        Util.cityCode = "sh";
        Util.cityName = "上海";
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TrendBasicActivity.permissions);
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            main.findViewById(R.id.tv_trend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = main.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.webView);
            assertEquals(LOCAL_INDEX + "&locationtype=city&cityCode=sh&cityName=上海&sellOrRent=sale&haProptype=11",
                    shadowOf(page).getLastLoadedUrl());
        } finally {
            Util.cityCode = code;
            Util.cityName = name;
        }
    }

    @Test
    public void pageUrlsCarryThePlaceTheSideAndTheSignedInUser() {
        String token = logIn("13900000101");
        BasicInfo info = pudong();
        info.setHousingflag(1);
        open(info, BaseTrendChartConfig.PageType.DISTRICT);
        assertEquals(LOCAL_INDEX + "&search=true&locationtype=dist&cityCode=sh&cityName=上海&code=310115&name=浦东新区"
                + "&sellOrRent=rent&haProptype=11&userToken=" + token, shadowOf(webView).getLastLoadedUrl());

        info.setTownCode("310115001");
        info.setTowname("陆家嘴");
        open(info, BaseTrendChartConfig.PageType.TOWN);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(
                "&locationtype=town&cityCode=sh&cityName=上海&distCode=310115&distName=浦东新区&code=310115001&name=陆家嘴&"));
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void aRankingLinkTitlesThePageWithItsDateIfItHasOne() {
        open(pudong(), BaseTrendChartConfig.PageType.CITY);
        android.widget.TextView title = fragment.requireView().findViewById(R.id.tv_title);
        View date = fragment.requireView().findViewById(R.id.tv_rank_date);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("https://h5.housing.example/CityList?action=rank&title=%E5%9F%8E%E5%B8%82%E6%8E%92%E8%A1%8C&date=2024-05")));
        assertEquals("城市排行", title.getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("2024-05", ((android.widget.TextView) date).getText().toString());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("https://h5.housing.example/DistList?action=rank&title=%E5%8C%BA%E5%8E%BF%E6%8E%92%E8%A1%8C"));
        assertEquals("区县排行", title.getText().toString());
        assertEquals(View.INVISIBLE, date.getVisibility());
        // Back on the index, the title is the index's again.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, LOCAL_INDEX + "&locationtype=city", false);
        assertEquals("行情", title.getText().toString());
    }

    @Test
    public void signingInAndOutReloadsThePageForTheUser() {
        open(pudong(), BaseTrendChartConfig.PageType.CITY);
        String signedOut = shadowOf(webView).getLastLoadedUrl();
        assertTrue(!signedOut.contains("userToken"));

        // The login screen tells the app that a user signed in.
        String token = logIn("13900000105");
        host.sendBroadcast(new Intent("cn.ixrelia.creprice.action.login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signedOut + "&userToken=" + token, shadowOf(webView).getLastLoadedUrl());

        UserSessionManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signedOut, shadowOf(webView).getLastLoadedUrl());
        assertEquals("javascript:logOut()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void followingAPlaceIsKeptByTheServerAndShown() throws Exception {
        String token = logIn("13900000102");
        open(pudong(), BaseTrendChartConfig.PageType.DISTRICT);
        String page = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, page, false);
        assertEquals(View.VISIBLE, focus().getVisibility());

        WebTrendFragment.JsBridge bridge = (WebTrendFragment.JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.collectAppRequestParams("{\"collectType\":\"2\",\"title\":\"浦东新区\",\"queryJson\":\"{\\\"dist\\\":\\\"310115\\\"}\"}");
        waitFor(() -> Integer.valueOf(R.drawable.icon_collect).equals(focus().getTag()));

        focus().performClick();
        waitFor(() -> Integer.valueOf(R.drawable.iv_store_check).equals(focus().getTag()));
        BackendServer server = BackendServer.ensureStarted();
        String userId = server.data.userByToken(token).get("userId").getAsString();
        List<JsonObject> follows = server.data.follows.get(userId);
        assertEquals(1, follows.size());
        assertEquals("浦东新区", follows.get(0).get("title").getAsString());

        // Opened again, the page shows the place as followed, and unfollows it from there.
        open(pudong(), BaseTrendChartConfig.PageType.DISTRICT);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, page, false);
        ((WebTrendFragment.JsBridge) shadowOf(webView).getJavascriptInterface("Android")).collectAppRequestParams(
                "{\"collectType\":\"2\",\"title\":\"浦东新区\",\"queryJson\":\"{\\\"dist\\\":\\\"310115\\\"}\"}");
        waitFor(() -> Integer.valueOf(R.drawable.iv_store_check).equals(focus().getTag()));
        focus().performClick();
        waitFor(() -> Integer.valueOf(R.drawable.icon_collect).equals(focus().getTag()));
        assertTrue(server.data.follows.get(userId).isEmpty());
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void aFollowTheServerRefusesShowsItsReasonAndStaysUnfollowed() throws Exception {
        String token = logIn("13900000104");
        open(pudong(), BaseTrendChartConfig.PageType.DISTRICT);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, shadowOf(webView).getLastLoadedUrl(), false);
        String params = "{\"collectType\":\"2\",\"title\":\"浦东新区\",\"queryJson\":\"{}\"}";
        ((WebTrendFragment.JsBridge) shadowOf(webView).getJavascriptInterface("Android")).collectAppRequestParams(params);
        waitFor(() -> Integer.valueOf(R.drawable.icon_collect).equals(focus().getTag()));
        // Meanwhile the same place was followed elsewhere.
        BackendServer server = BackendServer.ensureStarted();
        JsonObject other = new JsonObject();
        other.addProperty("collectCode", "elsewhere");
        other.addProperty("queryJson", "{}");
        server.data.follows.computeIfAbsent(server.data.userByToken(token).get("userId").getAsString(),
                k -> new java.util.ArrayList<>()).add(other);

        focus().performClick();
        waitFor(() -> focus().getVisibility() == View.VISIBLE);
        assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_collect, focus().getTag());
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void aTapOnFollowBeforeItsStateIsKnownLeavesThePageAsItIs() {
        logIn("13900000106");
        open(pudong(), BaseTrendChartConfig.PageType.DISTRICT);
        focus().performClick();
        assertNull(focus().getTag());
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void aSignedOutUserIsAskedToLogInBeforeAFollowOrAPurchase() throws Exception {
        UserSessionManager.getInstance().logout();
        open(pudong(), BaseTrendChartConfig.PageType.DISTRICT);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, shadowOf(webView).getLastLoadedUrl(), false);
        focus().performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12, login.requestCode);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("https://h5.housing.example/LocalIndex?action=buyVip&cityCode=bj&cityName=%E5%8C%97%E4%BA%AC")));
        login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    /** With native graphics, as the start command draws: the share screen reads the capture's file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingHandsTheScreenCaptureToTheShareScreen() throws Exception {
        open(pudong(), BaseTrendChartConfig.PageType.CITY);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView,
                shadowOf(webView).getLastLoadedUrl(), false);
        fragment.requireView().findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        assertNotNull(ask);

        CaptureService capture = Robolectric.buildService(CaptureService.class).create().get();
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(host, CaptureService.class), capture.onBind(new Intent()));
        Intent projection = new Intent("projection");
        fragment.onActivityResult(10010, Activity.RESULT_OK, projection);
        Intent service = shadowOf(host).getNextStartedService();
        assertEquals(CaptureService.class.getName(), service.getComponent().getClassName());
        assertEquals(projection.getAction(), ((Intent) service.getParcelableExtra("data")).getAction());

        Bitmap screen = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        fragment.onCaptured(screen);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity screen2 = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen2.findViewById(R.id.iv_share_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // No WeChat on this device: the screen says so instead of sending.
        screen2.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        screen2.findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(screen2.isFinishing());
    }

    @Test
    public void aCaptureRefusedOrImpossibleSharesNothing() {
        open(pudong(), BaseTrendChartConfig.PageType.CITY);
        Intent grant = new Intent("projection");
        Intent start = new Intent(host, CaptureService.class).putExtra("data", grant).putExtra("code", Activity.RESULT_OK);
        org.robolectric.android.controller.ServiceController<CaptureService> service =
                Robolectric.buildService(CaptureService.class, start).create();
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(host, CaptureService.class), service.get().onBind(start));

        fragment.onActivityResult(10010, Activity.RESULT_CANCELED, null);
        assertEquals("截屏失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Granted, but this device gives the service no screen projection: it reports no picture.
        ShadowToast.reset();
        fragment.onActivityResult(10010, Activity.RESULT_OK, grant);
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截屏失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void vipFromThePageStartsThePurchaseOfThatCity() {
        logIn("13900000103");
        open(pudong(), BaseTrendChartConfig.PageType.CITY);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("https://h5.housing.example/LocalIndex?action=buyVip&cityCode=bj&cityName=%E5%8C%97%E4%BA%AC")));
        org.robolectric.shadows.ShadowActivity.IntentForResult buy = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BuyDataActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(666, buy.requestCode);
        BasicInfo info = (BasicInfo) buy.intent.getSerializableExtra("info");
        assertEquals("bj", info.getCityCode());
        assertEquals("北京", info.getCityName());
        assertTrue(buy.intent.getBooleanExtra("isCity", false));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                request("https://h5.housing.example/LocalIndex?action=buyVip&cityCode=bj&cityName=x&isCountry=1"));
        assertEquals(false, shadowOf(host).getNextStartedActivityForResult().intent.getBooleanExtra("isCity", true));
        UserSessionManager.getInstance().logout();
    }

    /** The system restarts the sticky capture service with no intent. */
    @Test
    public void theCaptureServiceRestartedWithoutItsIntentKeepsRunning() {
        org.robolectric.android.controller.ServiceController<CaptureService> service =
                Robolectric.buildService(CaptureService.class).create();
        assertEquals(android.app.Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        service.destroy();
    }
}
