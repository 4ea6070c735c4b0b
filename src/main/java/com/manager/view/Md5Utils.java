package com.manager.view;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把图片地址转成可作缓存键的 32 位小写十六进制 MD5。
 */
class Md5Utils {

	static String hashKeyForMD5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
