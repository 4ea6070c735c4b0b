/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and writes the ciphertext as uppercase
 * hex; decrypt reverses both steps. Both directions build the same 16-byte AES key on every call
 * by passing a fixed byte array through Rc4Cipher.crypt, and both use a newly allocated,
 * default-initialized IV one cipher block long. Failures are swallowed, so encrypt and decrypt
 * return null instead of throwing.
 */
package app.device.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
	
	/**
	 * AES/CBC加密，结果使用16进制编码
	 */
	public static String encrypt(String clearTxt) {
		byte[] byte1 = null;
		try {
			// getBytes uses the platform default charset, so decrypt must run where the same
			// charset applies; a null clearTxt throws here and the method returns null.
			byte1 = aesEncrypt(getKey(), clearTxt.getBytes());
		} catch (Exception e) {
		
		}
		String hexString = null;
		if (byte1 != null) {
			// Each byte becomes two hex characters; for example, a 5-byte text pads to one 16-byte
			// block and yields 32 characters.
			hexString = toHex(byte1);
		}
		return hexString;
	}
	
	
	private static byte[] getKey(){
		byte[] key_ = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
		// The key is the fixed array transformed by RC4, so it has the same 16-byte length, which
		// AES accepts.
		byte[] key = Rc4Cipher.crypt(key_);
		return key;
	}
	
	private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		byte[] encrData = cipher.doFinal(data);
		return encrData;
	}

	private static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}

		StringBuffer buffer = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; ++i) {
			appendHexByte(buffer, data[i]);
		}

		return buffer.toString();
	}

	private static void appendHexByte(StringBuffer buffer, byte value) {
		// The mask drops the sign bits that the shift carries in: byte -1 shifted right by 4 is
		// still -1, and masking it with 15 gives 15, which is 'F'.
		buffer.append("0123456789ABCDEF".charAt(value >> 4 & 15));
		buffer.append("0123456789ABCDEF".charAt(value & 15));
	}

	private static byte[] fromHex(String data) {
		// An odd-length string silently drops its last character.
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; ++i) {
			// A non-hex pair throws NumberFormatException, which decrypt turns into null; "FF"
			// parses to 255 and byteValue makes it -1.
			bytes[i] = Integer.valueOf(data.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return bytes;
	}

	private static byte[] aesDecrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		byte[] clearTxt = cipher.doFinal(data);
		return clearTxt;
	}

	public static String decrypt(String cipherTxt) {
		try {
			byte[] decr0 = fromHex(cipherTxt);
			byte[] clearTxt = aesDecrypt(getKey(), decr0);
			return new String(clearTxt);
		} catch (Exception e) {
			// Null input, bad hex, wrong length or bad padding all end up here.
			return null;
		}
	}

}
