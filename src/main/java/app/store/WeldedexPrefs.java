package app.store;

import app.log.LogWriter;
import app.task.ConfigStore;
import app.util.text.TextUtils2;

import android.content.Context;

import org.json.JSONObject;

/**
 * Uses the same two-store scheme as WeldedexStore under separate v4 keys, so v3 and v4 records never
 * overwrite each other.
 */
public final class WeldedexPrefs {

	public static synchronized WeldedexDetail load() {
		String json = ConfigStore.readFromSystemConfig("wxcasxx_v4", "key_wxcasxx_v4");
		if (TextUtils2.isBlank(json)) {
			return null;
		}
		return parse(json);
	}

	/**
	 * Returns null for blank or malformed JSON; any of the five fields that are absent read back
	 * as "".
	 */
	private static WeldedexDetail parse(String json) {
		WeldedexDetail detail = null;

		try {
			if (!TextUtils2.isBlank(json)) {
				JSONObject obj = new JSONObject(json);
				WeldedexDetail parsed = new WeldedexDetail(
					obj.optString("weldedex"),
					obj.optString("deviceInfoHash"),
					obj.optString("timestamp"),
					obj.optString("tid"),
					obj.optString("utdid")
				);
				return parsed;
			}
		} catch (Exception ex) {
			LogWriter.logException(ex);
		}

		return detail;
	}

	/**
	 * This writes "" instead of deleting, so read, load and loadIfValid then return null.
	 */
	public static synchronized void clear(Context context) {
		ConfigStore.saveToPrefs(context, "vkeyid_profiles_v4", "key_deviceid_v4", "");
		ConfigStore.updateSystemConfig("wxcasxx_v4", "key_wxcasxx_v4", "");
	}

	/**
	 * Both stores get identical JSON. A failure is logged and swallowed, so callers cannot tell
	 * whether the save happened.
	 */
	public static synchronized void save(Context context, WeldedexDetail detail) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("weldedex", detail.getWeldedex());
			obj.put("deviceInfoHash", detail.getDeviceInfoHash());
			obj.put("timestamp", detail.getTimestamp());
			obj.put("tid", detail.getTid());
			obj.put("utdid", detail.getUtdid());

			String result = obj.toString();
			ConfigStore.saveToPrefs(context, "vkeyid_profiles_v4", "key_deviceid_v4", result);
			ConfigStore.updateSystemConfig("wxcasxx_v4", "key_wxcasxx_v4", result);
		} catch (Exception ex) {
			LogWriter.logException(ex);
			StringBuilder errorLog = new StringBuilder("[-] V4 saveWeldedex happed exception:");
			errorLog.append(TextUtils2.stackTraceToString(ex));
		}
	}

	/**
	 * Reads the profile store first and consults the JSON store only when the profile store is
	 * blank.
	 */
	public static synchronized WeldedexDetail read(Context context) {
		String json = ConfigStore.readFromPrefs(context, "vkeyid_profiles_v4", "key_deviceid_v4");
		if (TextUtils2.isBlank(json)) {
			json = ConfigStore.readFromSystemConfig("wxcasxx_v4", "key_wxcasxx_v4");
		}
		return parse(json);
	}

	public static synchronized void logWeldedex(Context context) {
		WeldedexDetail detail = read(context);

		StringBuilder log1 = new StringBuilder("weldedex = ");
		log1.append(detail.getWeldedex());

		StringBuilder log2 = new StringBuilder("hash = ");
		log2.append(detail.getDeviceInfoHash());

		StringBuilder log3 = new StringBuilder("timestamp = ");
		log3.append(detail.getTimestamp());

		StringBuilder log4 = new StringBuilder("tid = ");
		log4.append(detail.getTid());

		StringBuilder log5 = new StringBuilder("utdid = ");
		log5.append(detail.getUtdid());
	}

	/**
	 * Looks only at the profile store, with no fallback, and returns null when it is blank.
	 */
	public static synchronized WeldedexDetail loadIfValid(Context context) {
		String json = ConfigStore.readFromPrefs(context, "vkeyid_profiles_v4", "key_deviceid_v4");
		if (TextUtils2.isBlank(json)) {
			return null;
		}
		return parse(json);
	}
}
