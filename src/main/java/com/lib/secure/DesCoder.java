package com.lib.secure;

import java.security.Key;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 * @Description des加密/解密服务类
 */
public class DesCoder {
	
	private String key_str = "YOUR_DES_KEY_HERE";//DesCoder默认密钥文本
	private String key_text = null;
	private Key key = null;
	private Cipher encoder = null;
	private Cipher decoder = null;
	
	public DesCoder() {
		initKey(key_str);
	}
	
	public DesCoder(String key) {
		if (key == null || key.length() == 0) {
			initKey(this.key_str);
		}
		else {
			initKey(key);
		}
	}
	
	private void initKey(String str) {
		try {
			// The key is the key string's first 8 bytes, so a coder made later with the same string
			// reads what this one wrote (a SecureRandom seeded with it gave a new key each time).
			this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(str.getBytes()));
			
			this.key_text = str;
			this.encoder = null;
			this.decoder = null;
			
			this.encoder = Cipher.getInstance("DES");
			this.encoder.init(Cipher.ENCRYPT_MODE, this.key);
			this.decoder = Cipher.getInstance("DES");
			this.decoder.init(Cipher.DECRYPT_MODE, this.key);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getKey() {
		return key_text;
	}
	
	public int getKeyLength() {
		return key_text.length();
	}
	
	/**
	 * 功能描述: 加密
	 * 
	 * @param val
	 *            需加密的文本
	 * @return 加密后的文本
	 */
	public String encodeWithBase64(String val) {
		String ret = null;
		try {
			if (val == null) {
				ret = null;
			}
			else {
				ret = Base64.encodeToString(this.encoder.doFinal(val.getBytes()), Base64.DEFAULT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public byte[] encode(byte[] in) {
		byte[] ret = null;
		try {
			if (in != null) {
				ret = this.encoder.doFinal(in);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 功能描述: 解密
	 * 
	 * @param in
	 *            需解密的文本
	 * @return 解密后的文本
	 */
	public String decodeWithBase64(String in) {
		String ret = null;
		try {
			if (in == null) {
				ret = null;
			}
			else {
				byte[] tmp = Base64.decode(in.getBytes(), Base64.DEFAULT);
				ret = new String(this.decoder.doFinal(tmp));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public byte[] decode(byte[] in) {
		byte[] ret = null;
		try {
			if (in == null) {
				ret = null;
			}
			else {
				ret = this.decoder.doFinal(in);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
