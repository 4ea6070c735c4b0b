package app.store;

import app.log.LogWriter;
import app.util.text.TextUtils2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an in-memory copy of the device identifiers and a token cache in static fields shared
 * across the process. This class never writes them to storage.
 */
public final class TokenStorage {
	private static String weldedex = "";
	private static String deviceInfoHash = "";
	private static String timestamp = "";
	private static String tid = "";
	private static String utdid = "";
	private static Map<String, String> tokenCache = new HashMap<>();

	public static synchronized String getDeviceInfoHashValue() {
		return deviceInfoHash;
	}

	public static synchronized String getCachedToken(String key) {
		// Keys get the prefix "weldedexTokenCache", which matches cacheToken, so both methods must be
		// given the same unprefixed key.
		String cacheKey = "weldedexTokenCache" + key;
		if (tokenCache.containsKey(cacheKey)) {
			String value = tokenCache.get(cacheKey);
			// A cached blank value is treated as absent.
			if (TextUtils2.isNotBlank(value)) {
				return value;
			}
		}
		return "";
	}

	public static synchronized void logAll() {
		StringBuilder log1 = new StringBuilder("weldedex = ");
		log1.append(weldedex);

		StringBuilder log2 = new StringBuilder("hash = ");
		log2.append(deviceInfoHash);

		StringBuilder log3 = new StringBuilder("timestamp = ");
		log3.append(timestamp);

		StringBuilder log4 = new StringBuilder("tid = ");
		log4.append(tid);

		StringBuilder log5 = new StringBuilder("utdid = ");
		log5.append(utdid);

		for (String key : tokenCache.keySet()) {
			StringBuilder log6 = new StringBuilder();
			log6.append(key);
			log6.append(" = ");
			log6.append(tokenCache.get(key));
		}
	}

	/**
	 * A null argument is ignored. tid and utdid keep their previous values because WeldedexInfo has
	 * neither.
	 */
	public static synchronized void setFromWeldedexInfo(WeldedexInfo info) {
		if (info != null) {
			weldedex = info.getWeldedex();
			deviceInfoHash = info.getDeviceInfoHash();
			timestamp = info.getTimestamp();
		}
	}

	public static synchronized void setFromWeldedexDetail(WeldedexDetail detail) {
		if (detail != null) {
			weldedex = detail.getWeldedex();
			deviceInfoHash = detail.getDeviceInfoHash();
			tid = detail.getTid();
			utdid = detail.getUtdid();
			timestamp = detail.getTimestamp();
		}
	}

	// Valid while the saved time lies within the configured update interval (one day by default).
	public static synchronized boolean isTokenValid(Context context, String key) {
		// The default is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms. A negative configured
		// value, or a failed read, keeps this default.
		long updateInterval = 86400000L;

		try {
			long configured = VkeyIdSettings.getUpdateTimeInterval(context);
			if (configured >= 0L) {
				updateInterval = configured;
			}
		} catch (Throwable ignored) {
		}

		try {
			long now = System.currentTimeMillis();
			long savedTime = VkeyIdSettings.getVkeyValidTime(context, key);

			StringBuilder log = new StringBuilder("TokenStorage::isTokenValid time   diff  = ");
			log.append(now - savedTime);

			// The difference is taken as an absolute value, so a saved time in the future also
			// counts. For example, a time saved 3,600,000 ms ahead is valid under the one-day
			// default.
			if (Math.abs(now - savedTime) < updateInterval) {
				return true;
			}
		} catch (Throwable ex) {
			LogWriter.logException(ex);
		}

		return false;
	}

	/**
	 * A later call with the same key replaces the earlier value.
	 */
	public static synchronized void cacheToken(String key, String value) {
		String cacheKey = "weldedexTokenCache" + key;
		if (tokenCache.containsKey(cacheKey)) {
			tokenCache.remove(cacheKey);
		}
		tokenCache.put(cacheKey, value);
	}

	public static synchronized String getWeldedex() {
		return weldedex;
	}

	public static void setWeldedex(String value) {
		weldedex = value;
	}

	public static void setDeviceInfoHash(String value) {
		deviceInfoHash = value;
	}

	public static synchronized String getTid() {
		return tid;
	}

	public static void setTimestamp(String value) {
		timestamp = value;
	}

	public static void setTid(String value) {
		tid = value;
	}

	public static synchronized String getUtdid() {
		return utdid;
	}

	public static synchronized String getTimestamp() {
		return timestamp;
	}

	public static void setUtdid(String value) {
		utdid = value;
	}

	/**
	 * Resets every identifier to "" and empties the token cache.
	 */
	public static synchronized void clearAll() {
		tokenCache.clear();
		weldedex = "";
		deviceInfoHash = "";
		tid = "";
		utdid = "";
		timestamp = "";
	}

	/**
	 * Returns a snapshot; later setter calls do not change the returned object.
	 */
	public static synchronized WeldedexDetail toWeldedexDetail() {
		return new WeldedexDetail(weldedex, deviceInfoHash, timestamp, tid, utdid);
	}
}
