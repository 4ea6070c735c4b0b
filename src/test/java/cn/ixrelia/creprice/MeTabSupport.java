package cn.ixrelia.creprice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.mivenia.module.net.NetController;
import com.seltarel.UserSessionManager;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.BackendServer;
import server.Json;

/**
 * For the tests of the Me tab's screens: the stand-in server up, the demo user signed in, and a wait
 * that runs the main looper until the answer has arrived.
 */
public final class MeTabSupport {
    private MeTabSupport() {
    }

    public static BackendServer setUp() {
        return BackendServer.ensureStarted();
    }

    /** Signs the stand-in server's demo user in, as a login leaves the session; returns the user. */
    public static UserInfo logIn(BackendServer server) {
        JsonObject user = server.data.userByLogin("13800000000");
        UserInfo info = new UserInfo();
        info.setUserId(Json.str(user, "userId"));
        info.setPhone(Json.str(user, "phone"));
        info.setPassword(Json.str(user, "password"));
        info.setStatus("OK");
        info.setUserToken(server.data.newToken(user));
        UserSessionManager.initInstance(RuntimeEnvironment.getApplication()).setUserInfo(info);
        return info;
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main looper until the app's client has no call left that {@code own} picks (a
     * screen's own requests), and their answers, which reach the main looper before the call
     * ends, have run; what they run may ask again. A test that closes a screen waits so, or a late
     * answer would reach the next test. False after ten seconds.
     */
    public static boolean untilAnswered(Predicate<Request> own) throws Exception {
        Field field = NetController.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(NetController.getInstance())).dispatcher();
        return until(() -> {
            boolean ended = !running(calls, own);
            shadowOf(Looper.getMainLooper()).idle();
            return ended && !running(calls, own);
        });
    }

    private static boolean running(Dispatcher calls, Predicate<Request> own) {
        List<Call> all = new ArrayList<>(calls.queuedCalls());
        all.addAll(calls.runningCalls());
        for (Call call : all) {
            if (own.test(call.request())) {
                return true;
            }
        }
        return false;
    }
}
