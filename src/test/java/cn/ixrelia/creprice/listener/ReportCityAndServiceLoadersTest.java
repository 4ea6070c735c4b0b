package cn.ixrelia.creprice.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ixrelia.creprice.basic.entity.ServiceInfo;
import cn.ixrelia.creprice.listener.callback.ServiceCallback;
import cn.ixrelia.creprice.listener.callback.StringListCallback;

import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

/**
 * The loaders behind the reports and the Me page: a city without reports is refused with its own
 * message, and the member's service is the server's, empty until an order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCityAndServiceLoadersTest {
    private final List<String> heard = new ArrayList<>();
    private BackendServer server;

    @Before
    public void signIn() {
        server = BackendServer.ensureStarted();
        server.data.orders.remove("10001");
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setStatus("OK");
        user.setUserToken(server.data.newToken(server.data.users.get("10001")));
        UserSessionManager.initInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    /** The paid membership and the cities go with the test, so that the tests after it start from none. */
    @After
    public void dropTheData() {
        synchronized (server.data) {
            server.data.orders.remove("10001");
            server.data.subscriptions.remove("10001");
        }
    }

    @Test
    public void aCityWithoutReportsIsRefused() {
        server.data.subscriptions.put("10001", new ArrayList<>(Arrays.asList("bj")));
        // the loader holds its callback weakly: the test keeps it, as a screen would
        callback = new StringListCallback() {
            public void onStringLists(ArrayList<String> texts, ArrayList<String> values) {
            }

            public void onNoData() {
                heard.add("saved");
            }

            public void onError2(String errorMessage) {
                heard.add(errorMessage);
            }
        };
        new CitySubscriber((StringListCallback) callback).subscribeCity("sh,xx", "modify");
        await();
        assertEquals(Arrays.asList("订阅城市中含有尚未开通数据报告的城市，请重新选择！"), heard);
        assertEquals(Arrays.asList("bj"), server.data.subscriptions.get("10001"));
    }

    @Test
    public void theOriginalServiceIsThePaidMembership() {
        callback = new ServiceCallback() {
            public void onServiceInfo(ServiceInfo serviceInfo) {
                heard.add(serviceInfo.getServiceCode() + " " + serviceInfo.getExpireTime());
            }

            public void onError2(String errorMessage) {
                heard.add("error");
            }
        };
        // the sample user's records of the data file: an estate's data, which is no membership
        server.data.restoreOrders("10001");
        new OriginalServiceLoader((ServiceCallback) callback).loadOriginalService();
        await();
        assertEquals(" ", heard.get(0));

        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("status", "paid");
        order.addProperty("serviceCode", "vip_20");
        order.addProperty("expireTime", end.getTimeInMillis());
        server.data.orders.put("10001", new ArrayList<>(Arrays.asList(order)));
        new OriginalServiceLoader((ServiceCallback) callback).loadOriginalService();
        await();
        assertEquals("vip_20 " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()), heard.get(1));
    }

    private Object callback;

    private void await() {
        int before = heard.size();
        long end = System.currentTimeMillis() + 15000;
        while (heard.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
