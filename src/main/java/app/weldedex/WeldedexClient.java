/*
 * Process-wide holder for weldedex state. It builds device identifiers through UtdidProvider under
 * a time limit, makes random tokens and package tags, and stores a key in default shared
 * preferences. Failures are reported to the statistics manager and turned into empty strings
 * rather than thrown.
 */
package app.weldedex;

import app.config.ReportConfig;
import app.context.ContextHolder;
import app.device.identity.UtdidProvider;

import android.content.Context;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class WeldedexClient {
    private static WeldedexClient instance;
    public String weldedex;
    public String weldedexToken;
    public String sdkType = "sdk-and-lite";

    private WeldedexClient() {
    }

    /**
     * Lazily creates the single instance; the method and the inner block both lock the class, and
     * the constructor is private, so only one instance is ever created.
     */
    public static synchronized WeldedexClient getInstance() {
        WeldedexClient weldedexClient;
        synchronized (WeldedexClient.class) {
            if (instance == null) {
                instance = new WeldedexClient();
            }
            weldedexClient = instance;
        }
        return weldedexClient;
    }

    public static String buildPackageTag(Context context) {
        String str = "";
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                // Formats the tag as "(packageName;versionCode)"; a null context or a failed
                // lookup leaves the empty string.
                str = "(" + packageName + ";" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode + ")";
            } catch (Exception ignored) {
            }
        }
        return str;
    }

    static String generateWeldedex(Context context, HashMap<String, String> hashMap) {
        String str;
        try {
            str = UtdidProvider.buildUtdid(context, hashMap);
        } catch (Throwable th) {
            com.alipay.sdk.app.statistic.StatisticManager.recordError("third", "GetWeldedexEx", th);
            str = "";
        }
        // An empty id, whether returned or caused by a thrown error, is also recorded as an event,
        // so a thrown error is reported twice.
        if (TextUtils.isEmpty(str)) {
            com.alipay.sdk.app.statistic.StatisticManager.recordEvent("third", "GetWeldedexNull", "weldedex == null");
        }
        return str;
    }

    public static String generateToken() {
        // Hex of the current time in milliseconds followed by a four-digit number from 1000 to
        // 9999; for example, 255 ms and 4321 give "ff4321".
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    public final synchronized void saveTridesKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // commit writes synchronously, and the key is then also copied into
        // ReportConfig.publicKey.
        ShadowSharedPreferences.getDefaultSharedPreferences(ContextHolder.getInstance().context).edit().putString("trideskey", str).commit();
        ReportConfig.publicKey = str;
    }

    // Computes the weldedex on a worker thread and gives up after three seconds.
    public final String fetchWeldedex(Context context, HashMap<String, String> hashMap) {
        String str = "";
        // A new pool is created on every call; calling shutdown right after submit still lets the
        // submitted task run, and the threads end once it finishes.
        ExecutorService executorService = ShadowExecutors.newOptimizedFixedThreadPool(2, "\u200bcom.alipay.sdk.data.c");
        Future future = executorService.submit(new WeldedexCallable(this, context, hashMap));
        executorService.shutdown();
        try {
            // On timeout the task is not cancelled and keeps running; a timeout, an interruption
            // or an exception from the task is recorded and gives "".
            return (String) future.get(3000, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            com.alipay.sdk.app.statistic.StatisticManager.recordError("third", "GetWeldedexTimeout", th);
            return str;
        }
    }
}
