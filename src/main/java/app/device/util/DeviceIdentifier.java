/*
 * Produces device and subscriber identifiers through an ordered fallback. A device ID comes from
 * the telephony service if possible, then from a cloud UUID read from two system properties and
 * then by reflection on an optional platform class, and finally from a random value. A subscriber
 * ID skips the cloud step. The random fallback is regenerated on every call, so it is not stable
 * across calls.
 */
package app.device.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.util.Random;

public class DeviceIdentifier {
	
	private static String getCloudUuid() {
		// SystemPropertyReader returns "" on failure, so the second property is read whenever the
		// first is unset or cannot be read.
		String cloudUuid = SystemPropertyReader.getSystemProperty("ro.aliyun.clouduuid", "");
		if (TextUtils.isEmpty(cloudUuid)) {
			cloudUuid = SystemPropertyReader.getSystemProperty("ro.sys.aliyun.clouduuid", "");
		}
		if(TextUtils.isEmpty(cloudUuid)){
			return getYunosCloudUuid();
		}
		return cloudUuid;
	}
	
	private static String getYunosCloudUuid(){
		String cloudUuid = "";
		try{
			Method m;
			// The class may be absent on many devices; any reflection error leaves the result as
			// "".
			Class<?> clz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
			m = clz.getMethod("getCloudUUID");
			// The receiver passed to invoke is null, so this only works for a static method.
			cloudUuid = (String)m.invoke(null);
		}catch(Exception e){
			
		}
		return cloudUuid;
	}

	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			if (context != null) {
				TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				if (tm != null) {
					// This may throw, for example without the phone-state permission; the catch
					// leaves deviceId null so the fallbacks run.
					deviceId = tm.getDeviceId();
				}
			}
		} catch (Exception e) {
			
		}

		if (StringUtils.isEmpty(deviceId)) {
			deviceId = getCloudUuid();
		}
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = generateRandomId();
		}
		return deviceId;
	}

	public static String getSubscriberId(Context context) {
		String subscriberId = null;
		try {
			if (context != null) {
				TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				if (tm != null) {
					subscriberId = tm.getSubscriberId();
				}
			}
		} catch (Exception e) {

		}

		if (StringUtils.isEmpty(subscriberId)) {
			subscriberId = generateRandomId();
		}
		return subscriberId;
	}
	
	public static String generateRandomId() {
		// Seconds are truncated to int, and only the low 32 bits of nanoTime are kept.
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		int nanoSeconds = (int) System.nanoTime();
		int rand1 = new Random().nextInt();
		int rand2 = new Random().nextInt();
		byte[] timestampBytes = IntByteConverter.intToBytes(timestamp);
		byte[] nanoBytes = IntByteConverter.intToBytes(nanoSeconds);
		byte[] rand1Bytes = IntByteConverter.intToBytes(rand1);
		byte[] rand2Bytes = IntByteConverter.intToBytes(rand2);
		// The layout is bytes 0-3 timestamp, 4-7 nano value, 8-11 and 12-15 the two random ints,
		// each big-endian from IntByteConverter.
		byte[] data = new byte[16];
		System.arraycopy(timestampBytes, 0, data, 0, 4);
		System.arraycopy(nanoBytes, 0, data, 4, 4);
		System.arraycopy(rand1Bytes, 0, data, 8, 4);
		System.arraycopy(rand2Bytes, 0, data, 12, 4);

		// Sixteen bytes encode to 24 Base64 characters ending in "==", and NO_WRAP keeps out
		// newlines.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
	

}
