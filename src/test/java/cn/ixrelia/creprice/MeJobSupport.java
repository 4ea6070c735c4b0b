package cn.ixrelia.creprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivenia.module.net.NetController;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import server.BackendServer;

/**
 * For the tests of the Me tab's jobs: the stand-in server up and the app's network client set up
 * as the application does it, and a wait that runs the main looper until the answer has arrived.
 */
public final class MeJobSupport {
    private MeJobSupport() {
    }

    public static BackendServer setUp() {
        BackendServer server = BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        NetController.getInstance().init(app, 1024 * 1024, false, null, null);
        return server;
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
