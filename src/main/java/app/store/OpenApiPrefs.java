package app.store;

import app.storage.SharedPrefsUtil;
import app.util.crypto.AesCipher;
import app.util.text.TextUtils2;

import android.content.Context;
import android.content.SharedPreferences;

import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import java.util.Map;

/**
 * All entries live in the "openapi_file_pri" preferences file, private to the app.
 */
public final class OpenApiPrefs {

	// Values are stored encrypted under the key "openApi" + key.
	public static synchronized String getOpenApiValue(Context context, String key) {
		// Both a blank stored value and a blank decryption result return "", so callers cannot
		// tell a missing entry from one that fails to decrypt.
		String stored = SharedPrefsUtil.getString(context, "openapi_file_pri", "openApi" + key, "");
		if (TextUtils2.isBlank(stored)) {
			return "";
		}

		String seed = AesCipher.extractSeedChars();
		String value = AesCipher.decrypt(seed, stored);
		if (TextUtils2.isBlank(value)) {
			return "";
		}

		return value;
	}

	/**
	 * commit is synchronous, so the file is empty on disk before this returns.
	 */
	public static synchronized void clearAll(Context context) {
		SharedPreferences sp = ShadowSharedPreferences.getSharedPreferences(context, "openapi_file_pri", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * Any failure, including in encryption, is swallowed, and the previous value stays in place.
	 */
	public static synchronized void putOpenApiValue(Context context, String key, String value) {
		try {
			SharedPreferences sp = ShadowSharedPreferences.getSharedPreferences(context, "openapi_file_pri", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				String seed = AesCipher.extractSeedChars();
				String encrypted = AesCipher.encrypt(seed, value);
				editor.putString("openApi" + key, encrypted);
				editor.commit();
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Decrypts every value with the same seed that putOpenApiValue uses.
	 */
	public static synchronized void dumpAll(Context context) {
		SharedPreferences sp = ShadowSharedPreferences.getSharedPreferences(context, "openapi_file_pri", Context.MODE_PRIVATE);
		Map<String, ?> all = sp.getAll();

		for (String key : all.keySet()) {
			String seed = AesCipher.extractSeedChars();
			String value = AesCipher.decrypt(seed, (String) all.get(key));

			StringBuilder log = new StringBuilder();
			log.append(key);
			log.append(" = ");
			log.append(value);
		}
	}
}
