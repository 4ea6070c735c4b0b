/*
 * Keeps one process-wide manager that gathers a device identifier, a random key and a token, and
 * queues a request when any of them is empty. sendRequest selects an environment and clears the
 * stored identifier data when the recorded environment name differs. It then builds the request
 * parameters and hands them to the shared serial runner as a RequestTask. That task sends them on
 * the worker thread and may call back with a fresh collectDeviceInfo result.
 */
package app.request;

import sdk.security.common.lib.util.base.StrUtil;
import sdk.security.core.device.Bootstrap;
import sdk.security.core.device.UtdidProvider;
import sdk.security.core.env.EnvConfig;
import sdk.security.core.rpc.RpcSender;
import app.store.WeldedexPrefs;
import app.store.WeldedexStore;
import app.store.OpenApiPrefs;
import app.store.TokenStorage;
import app.store.VkeyIdSettings;
import app.task.SerialTaskRunner;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile RequestManager instance;
    private static Object lock = new Object();

    Context context;

    public class DeviceInfo {
        public String deviceId;
        public String sessionId;
        public String token;
    }

    public interface Callback {
        void onResult(DeviceInfo deviceInfo);
    }

    private RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so this runs one call at a time, including the call RequestTask makes on the
     * worker thread. Any failure is swallowed and the partly filled result is returned, so its
     * fields may be null.
     */
    public synchronized DeviceInfo collectDeviceInfo() {
        DeviceInfo deviceInfo;
        deviceInfo = new DeviceInfo();
        try {
            deviceInfo.deviceId = RpcSender.getDeviceId(this.context, "");
            deviceInfo.sessionId = VkeyIdSettings.getRandomKey(this.context);
            deviceInfo.token = RpcSender.getToken(this.context);
            Bootstrap.init(this.context);
            // The request is queued with environment 0 and no callback, so its task only sends and
            // never calls back into this method.
            if (StrUtil.isEmpty(deviceInfo.token) || StrUtil.isEmpty(deviceInfo.deviceId) || StrUtil.isEmpty(deviceInfo.sessionId)) {
                sendRequest(0, new HashMap<>(), null);
            }
        } catch (Throwable e) {
        }
        return deviceInfo;
    }

    public void sendRequest(int i, Map<String, String> map, Callback callback) {
        EnvConfig.getInstance().setEnv(i);
        String lastWeldedexEnv = VkeyIdSettings.getLastWeldedexEnv(this.context);
        String currentEnv = EnvConfig.getInstance().getEnvName();
        // Stored identifiers belong to another environment, so they are cleared.
        if (StrUtil.isNotEmpty(lastWeldedexEnv) && !StrUtil.isEqual(lastWeldedexEnv, currentEnv)) {
            WeldedexStore.clear(this.context);
            WeldedexPrefs.clear(this.context);
            OpenApiPrefs.clearAll(this.context);
            TokenStorage.clearAll();
        }
        // Also covers the case where no name is stored: nothing is cleared, but the current name
        // is recorded.
        if (!StrUtil.isEqual(lastWeldedexEnv, currentEnv)) {
            VkeyIdSettings.setLastWeldedexEnv(this.context, currentEnv);
        }
        // Each value is read with an empty-string default, so absent keys become empty strings.
        String utdid = StrUtil.getValue(map, "utdid", "");
        String tid = StrUtil.getValue(map, "tid", "");
        String userId = StrUtil.getValue(map, "userId", "");
        if (StrUtil.isEmpty(utdid)) {
            utdid = UtdidProvider.getUtdid(this.context);
        }
        HashMap hashMap = new HashMap();
        hashMap.put("utdid", utdid);

        hashMap.put("tid", tid);
        hashMap.put("userId", userId);
        hashMap.put("appName", "");
        hashMap.put("appKeyClient", "");
        hashMap.put("appchannel", "");
        hashMap.put("rpcVersion", "8");
        // Returns at once; the send and any callback happen later on the runner's worker thread,
        // in queue order.
        SerialTaskRunner.getInstance().execute(new RequestTask(this, hashMap, callback));
    }
}
