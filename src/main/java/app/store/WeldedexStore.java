package app.store;

import app.log.LogWriter;
import app.task.ConfigStore;
import app.util.text.TextUtils2;

import android.content.Context;

import org.json.JSONObject;

/**
 * The same JSON record is kept in two stores; read prefers the profile store and falls back to the
 * JSON store.
 */
public final class WeldedexStore {

	public static synchronized WeldedexInfo load() {
		String json = ConfigStore.readFromSystemConfig("wxcasxx_v3", "wxcasxx");
		if (TextUtils2.isBlank(json)) {
			return null;
		}
		return parse(json);
	}

	/**
	 * Returns null for blank or malformed JSON; absent fields come back as "" because of
	 * optString.
	 */
	private static WeldedexInfo parse(String json) {
		WeldedexInfo info = null;

		try {
			if (!TextUtils2.isBlank(json)) {
				JSONObject obj = new JSONObject(json);
				WeldedexInfo parsed = new WeldedexInfo(
					obj.optString("weldedex"),
					obj.optString("deviceInfoHash"),
					obj.optString("timestamp")
				);
				return parsed;
			}
		} catch (Exception ex) {
			LogWriter.logException(ex);
		}

		return info;
	}

	public static synchronized void logWeldedex(Context context) {
		WeldedexInfo info = read(context);

		StringBuilder log1 = new StringBuilder("weldedex = ");
		log1.append(info.getWeldedex());

		StringBuilder log2 = new StringBuilder("hash = ");
		log2.append(info.getDeviceInfoHash());

		StringBuilder log3 = new StringBuilder("timestamp = ");
		log3.append(info.getTimestamp());
	}

	/**
	 * Both stores get identical JSON. Exceptions are logged and not rethrown.
	 */
	public static synchronized void save(Context context, WeldedexInfo info) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("weldedex", info.getWeldedex());
			obj.put("deviceInfoHash", info.getDeviceInfoHash());
			obj.put("timestamp", info.getTimestamp());

			String result = obj.toString();
			ConfigStore.saveToPrefs(context, "vkeyid_profiles_v3", "deviceid", result);
			ConfigStore.updateSystemConfig("wxcasxx_v3", "wxcasxx", result);
		} catch (Exception ex) {
			LogWriter.logException(ex);
		}
	}

	public static synchronized WeldedexInfo read(Context context) {
		String json = ConfigStore.readFromPrefs(context, "vkeyid_profiles_v3", "deviceid");
		if (TextUtils2.isBlank(json)) {
			json = ConfigStore.readFromSystemConfig("wxcasxx_v3", "wxcasxx");
		}
		return parse(json);
	}

	/**
	 * This writes "" instead of deleting, and later reads treat that as blank and return null.
	 */
	public static synchronized void clear(Context context) {
		ConfigStore.saveToPrefs(context, "vkeyid_profiles_v3", "deviceid", "");
		ConfigStore.updateSystemConfig("wxcasxx_v3", "wxcasxx", "");
	}

	/**
	 * Unlike read, this looks only at the profile store. It returns null when that store is blank,
	 * even if the JSON store holds a record.
	 */
	public static synchronized WeldedexInfo loadIfValid(Context context) {
		String json = ConfigStore.readFromPrefs(context, "vkeyid_profiles_v3", "deviceid");
		if (TextUtils2.isBlank(json)) {
			return null;
		}
		return parse(json);
	}
}
