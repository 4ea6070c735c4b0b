package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.LocationInfo;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.basic.common.AppState;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import server.BackendServer;

/**
 * The native trend report of a city (BaseTrendChartActivity1), opened with the place in the extra
 * "info" as BasicActivity.openActivityWithInfo gives it: the sale and rent summaries of the city
 * come from the server and show on its cards.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTrendChartActivity1Test {

    /** The report as a screen of its kind opens it: it adds nothing before its views. */
    public static class CityReport extends BaseTrendChartActivity1 {
        @Override
        public void beforeCreate() {
        }
    }

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    /** The state that the app's start leaves (the device's location), and a user signed in or not. */
    private static void start(boolean signedIn) throws Exception {
        if (LocationHelper.instance != null) {
            LocationHelper.instance.stopLocation();
        }
        // a new helper and client, but the one location object of the app's run, which
        // LocationUtil's names and AppState keep
        LocationInfo place = LocationHelper.locationInfo;
        LocationHelper.instance = null;
        LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        if (place != null) {
            LocationHelper.locationInfo = place;
        }
        LocationHelper.instance.startLocation();
        waitFor(() -> !TextUtils.isEmpty(LocationHelper.locationInfo.getCityCode()));
        AppState.getInstance(RuntimeEnvironment.getApplication()).init();
        UserSessionManager.getInstance().logout();
        if (signedIn) {
            BackendServer server = BackendServer.ensureStarted();
            JsonObject user = server.data.newUser("13900000201", "123456");
            UserInfo info = new UserInfo();
            info.setUserId(user.get("userId").getAsString());
            info.setUserToken(server.data.newToken(user));
            info.setStatus("OK");
            UserSessionManager.getInstance().setUserInfo(info);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", cn.ixrelia.creprice.MeTabSupport.until(done));
    }

    private static CityReport open(String cityCode, String cityName) {
        BasicInfo info = new BasicInfo();
        info.setCityCode(cityCode);
        info.setCityName(cityName);
        info.setHousingflag(0);
        info.setPricetype(2);
        info.setProducttype(11);
        screen = Robolectric.buildActivity(CityReport.class, new Intent().putExtra("info", info)).setup();
        return screen.get();
    }

    private static ActivityController<CityReport> screen;

    /**
     * The screen goes, and its charts' background work and its requests end here: their answers
     * would reach the next test (a late trend answer cancels the next screen's requests).
     */
    @After
    public void close() throws Exception {
        screen.pause().stop().destroy();
        java.lang.reflect.Field executor = BaseTrendChartActivity1.class.getDeclaredField("executor");
        executor.setAccessible(true);
        if (executor.get(screen.get()) != null) {
            ((ExecutorService) executor.get(screen.get())).awaitTermination(10, TimeUnit.SECONDS);
        }
        assertTrue(cn.ixrelia.creprice.MeTabSupport.untilAnswered(request -> "trend_data_loader".equals(request.tag())));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCitysReportShowsItsLatestSalePriceFromTheServer() throws Exception {
        start(true);
        CityReport screen = open("sh", "上海");
        assertEquals("sh", screen.defaultInfo.getCityCode());
        assertEquals("上海行情", text(screen.getWindow().getDecorView(), R.id.tx_city_rank));
        View scale = screen.findViewById(R.id.scaleViewPager);
        BackendServer server = BackendServer.ensureStarted();
        List<Double> sale = server.data.series(server.data.city("sh"), false);
        String latest = new DecimalFormat("#,##0").format(sale.get(sale.size() - 1));
        waitFor(() -> latest.equals(text(scale, R.id.tx_price)));
        assertEquals("出售均价", text(scale, R.id.tx_price_type));
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void theReportStaysOpenOnceItStarts() throws Exception {
        start(true);
        assertFalse(open("sh", "上海").isFinishing());
        UserSessionManager.getInstance().logout();
    }

    @Test
    public void aPlaceAwayFromTheDeviceAsksASignedOutUserToLogIn() throws Exception {
        start(false);
        // A report of another city than the device's (where the run puts it).
        boolean inShanghai = "sh".equals(AppState.locationInfo.getCityCode());
        open(inShanghai ? "bj" : "sh", inShanghai ? "北京" : "上海");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
