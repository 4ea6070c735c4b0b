package com.ixlezo.util;

import cn.ixrelia.creprice.basic.util.Logger;

import com.loopj.android.http.RequestParams;

/**
 * 请求签名与网络日志。sign 在请求发出前给参数加上 sign：地址、"?"、其余参数串与盐以 "#" 相连后的
 * MD5（32 位小写十六进制），和当前版本 BaseRequest 的签名同一做法；签名前的参数串不含 sign。
 */
public class RequestSigner {
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	public static void sign(String url, RequestParams params) {
		if (params == null) {
			logUrl(url);
			return;
		}
		params.remove("sign");
		params.put("sign", digest(url + "?" + params + "#" + SIGN_SALT));
		Logger.logNetwork(url + "?" + params);
	}

	/** 查询串已在地址里的请求：返回加上 sign 的地址 */
	public static String sign(String url) {
		if (url == null)
			return null;
		String signed = url + (url.contains("?") ? "&" : "?") + "sign=" + digest(url + "#" + SIGN_SALT);
		Logger.logNetwork(signed);
		return signed;
	}

	public static void prepare(String url, RequestParams params) {
		sign(url, params);
	}

	public static void log(String msg) {
		Logger.logInfo(msg);
	}

	public static void logUrl(String url) {
		Logger.logNetwork(url);
	}

	/** 记下一个不签名的请求（如下载图片） */
	public static void mark(String url, RequestParams params) {
		Logger.logNetwork(params == null ? url : url + "?" + params);
	}

	public static void clear(String tag) {
		Logger.logInfo("requests of " + tag + " done");
	}

	static String digest(String text) {
		return new String(org.apache.commons.codec.binary.Hex.encodeHex(
				org.apache.commons.codec.digest.DigestUtils.md5(text)));
	}
}
