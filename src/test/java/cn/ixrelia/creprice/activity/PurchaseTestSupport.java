package cn.ixrelia.creprice.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;
import com.synerel.payment.body.ServiceOrderBody;
import com.synerel.payment.repository.OrderRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * What the purchase tests share: the stand-in server, the demo user signed in, the city list and
 * the device's location loaded as the start does it, and waiting for the app's background calls.
 */
final class PurchaseTestSupport {
    static final String USER_ID = "10001";

    private PurchaseTestSupport() {
    }

    /** The server up, its orders and subscriptions of the demo user cleared, the user signed in. */
    static BackendServer signIn() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.ensureStarted();
        clear(server);
        UserInfo user = new UserInfo();
        user.setUserId(USER_ID);
        user.setStatus("OK");
        user.setUserToken(server.data.newToken(server.data.users.get(USER_ID)));
        UserSessionManager.initInstance(app).setUserInfo(user);
        return server;
    }

    /**
     * The demo user's orders and subscriptions dropped, and with them the session's memberships,
     * so that what one test bought counts in no other.
     */
    static void clear(BackendServer server) {
        synchronized (server.data) {
            server.data.orders.remove(USER_ID);
            server.data.subscriptions.remove(USER_ID);
        }
        UserSessionManager.initInstance(RuntimeEnvironment.getApplication()).vipList = null;
    }

    /** The city list from the server and the device's location (Shanghai, the stand-in's default). */
    static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        loadCities();
        // other tests move the device; this one stands where the stand-in puts it by default
        System.clearProperty("baidu.location");
        LocationHelper.getInstance(app).stopLocation();
        LocationHelper.getInstance(app).startLocation();
        await(() -> !Util.isEmpty(LocationHelper.getInstance(app).getLocationInfo().getCityCode()));
    }

    /** The city list from the server, as the start loads it. */
    static void loadCities() {
        Util.cityList = null;
        CityListLoader.getInstance(RuntimeEnvironment.getApplication()).loadCityList();
        await(() -> !Util.isListEmpty(Util.cityList));
    }

    /** Runs the main looper until the condition holds, while the app's calls run in the background. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The demo user's orders on the server, newest first (read as the server answers: one call at a time). */
    static List<JsonObject> orders(BackendServer server) {
        synchronized (server.data) {
            return new ArrayList<>(server.data.orders.getOrDefault(USER_ID, new ArrayList<>()));
        }
    }

    /** How the newest order was paid (its first payment's method), once the server has recorded it. */
    static String payMethod(BackendServer server) {
        synchronized (server.data) {
            List<JsonObject> orders = server.data.orders.get(USER_ID);
            JsonArray payments = orders == null || orders.isEmpty() ? null : orders.get(0).getAsJsonArray("payments");
            return payments == null || payments.size() == 0 ? null : payments.get(0).getAsJsonObject().get("payMethod").getAsString();
        }
    }

    /** An order placed through the app's repository: the city's VIP for the period. */
    static JsonObject order(BackendServer server, String cityCode, String period) {
        ServiceOrderBody body = new Gson().fromJson("{services:[{serviceCode:'vip_19',attributes:[{attributeKey:'cityCode',attributeValue:'"
                + cityCode + "'},{attributeKey:'servicePeriod',attributeValue:'" + period + "'}]}]}", ServiceOrderBody.class);
        String code = OrderRepository.getInstance().createOrder(Util.getApiKey(),
                UserSessionManager.getInstance().getUserInfo().getUserToken(), body).blockingFirst().getOrderCode();
        for (JsonObject o : orders(server)) {
            if (code.equals(o.get("orderCode").getAsString())) {
                return o;
            }
        }
        throw new AssertionError(code);
    }

    /** Only a test may do this: the order counts as paid from now on (billing is not rebuilt). */
    static void markPaid(BackendServer server, JsonObject order) {
        synchronized (server.data) {
            order.addProperty("status", "paid");
        }
    }
}
