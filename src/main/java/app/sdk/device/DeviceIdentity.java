/*
 * Holds one process-wide deviceId and sessionId pair, built on the first getInstance call from
 * values a DeviceIdStore keeps keyed by IMSI and IMEI, then written back through that store.
 */
package app.sdk.device;

import app.sdk.core.ContextHolder;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.util.DeviceInfo;

/** deviceId + sessionId. 首次访问时读取, 缺少 sessionId 时生成, 再交由 DeviceIdStore 保存. */

public final class DeviceIdentity {

    public String sessionId;
    public String deviceId;
    private static DeviceIdentity instance;

    private DeviceIdentity() {}

    /**
     * Synchronized so that concurrent first calls build the identity only once; later calls return
     * the cached instance without reading the store again.
     */
    public static synchronized DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
            Context aContext = ContextHolder.getInstance().context;
            DeviceIdStore store = new DeviceIdStore(aContext);
            String imsi = DeviceInfo.getInstance(aContext).getImsi();
            String imei = DeviceInfo.getInstance(aContext).getImei();
            instance.deviceId = store.loadDeviceId(imsi, imei);
            instance.sessionId = store.loadSessionId(imsi, imei);
            if (TextUtils.isEmpty(instance.sessionId)) {
                // 以当前时间的十六进制末 10 位作为 sessionId
                String hex = Long.toHexString(System.currentTimeMillis());
                // For example, an 11-digit hex time keeps only its last 10 digits, while a shorter
                // string is used whole.
                instance.sessionId = hex.length() > 10
                        ? hex.substring(hex.length() - 10) : hex;
            }
            // Both ids are saved, even when nothing was generated.
            store.saveIds(imsi, imei, instance.deviceId, instance.sessionId);
        }
        return instance;
    }
}
