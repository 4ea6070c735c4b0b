package com.lanlavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.database.BaseDao;
import cn.ixrelia.creprice.basic.database.HaDao;
import cn.ixrelia.creprice.basic.database.HaDatabaseHelper;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;

import com.ixlezo.entity.LocationInfo;
import com.ixlezo.entity.UserInfo;
import com.mivenia.module.net.NetController;
import com.seltarel.UserSessionManager;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * What the discovery tests share: the stand-in server, a logged-in user (the data file's demo user,
 * with a token that the server gave), a fresh local database, and waiting for answers.
 */
public final class DiscoveryTestSupport {
    public static final String USER_ID = "10001";

    private DiscoveryTestSupport() {
    }

    /** The state the app has after its start and a login, with no saved records. */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        Field database = HaDatabaseHelper.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
        }
        database.set(null, null);
        Field helper = BaseDao.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(HaDao.getInstance(), null);
        // the location client that an earlier test left running would go on sending its fixes
        if (LocationHelper.instance != null) {
            LocationHelper.instance.stopLocation();
        }
        // a new helper and client, but the one location object of the app's run, which
        // LocationUtil's names and AppState keep
        LocationInfo place = LocationHelper.locationInfo;
        LocationHelper.instance = null;
        LocationHelper.getInstance(app);
        if (place != null) {
            LocationHelper.locationInfo = place;
        }
        // the app's client, built before the stand-in set its trust store, is built again with
        // the app's interceptors (its network check and ErrorResponseInterceptor)
        Field client = NetController.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient built = (OkHttpClient) client.get(NetController.getInstance());
        client.set(NetController.getInstance(), null);
        NetController.getInstance().init(app, 10 * 1024 * 1024, false, null, new ArrayList<>(built.interceptors()));
        noScreensListening();
        login(server, USER_ID);
        return server;
    }

    /**
     * The screens that earlier tests left open (the map tab's above all) no longer hear the app's
     * broadcasts: on this test's location fixes they would stop the location and cancel its
     * requests of the same tag.
     */
    public static void noScreensListening() throws Exception {
        Field manager = BroadcastHelper.class.getDeclaredField("manager");
        manager.setAccessible(true);
        Object broadcasts = manager.get(null);
        if (broadcasts != null) {
            Field receivers = broadcasts.getClass().getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            for (Object receiver : new ArrayList<>(((Map<?, ?>) receivers.get(broadcasts)).keySet())) {
                BroadcastHelper.unregister((BroadcastReceiver) receiver);
            }
        }
    }

    /** The session of the user, with a token that the server gave, as after a login. */
    public static void login(BackendServer server, String userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserToken(server.data.newToken(server.data.users.get(userId)));
        info.setStatus("OK");
        UserSessionManager.initInstance(RuntimeEnvironment.getApplication()).setUserInfo(info);
    }

    /**
     * Puts the device at a point of the map (BD-09) 望京路11号 in Beijing; the device reports it as
     * GPS gives it (WGS-84, returned as {lat, lng}).
     */
    public static double[] standAt(double lat, double lng) {
        CoordinateConverter2.Point2 gcj = CoordinateConverter2.bd09ToGcj02(lat, lng);
        CoordinateConverter2.Point2 gps = CoordinateConverter2.gcj02ToWgs84(gcj.getLat(), gcj.getLng());
        System.setProperty("baidu.location", gps.getLat() + "," + gps.getLng() + ",北京市,北京市,朝阳区,望京路,11号");
        return new double[]{gps.getLat(), gps.getLng()};
    }

    /** The device back at the stand-in's default place and no longer reporting, for the tests that follow. */
    public static void standBack() {
        System.clearProperty("baidu.location");
        LocationHelper.getInstance(RuntimeEnvironment.getApplication()).stopLocation();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file as the camera or the album gives it. */
    public static File picture(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
