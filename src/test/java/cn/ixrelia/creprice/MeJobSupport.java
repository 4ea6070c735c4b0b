package cn.ixrelia.creprice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Json;

/**
 * For the tests of the Me tab's jobs: the stand-in server up, the demo user signed in, and a wait
 * that runs the main looper until the answer has arrived.
 */
public final class MeJobSupport {
    private MeJobSupport() {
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
}
