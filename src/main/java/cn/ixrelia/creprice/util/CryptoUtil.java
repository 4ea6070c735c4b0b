package cn.ixrelia.creprice.util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 渠道登录（ChannelLogin）的加密：账号和密码合成一个 JSON {"account","password"}，以渠道密钥做
 * AES（ECB，PKCS5 填充）加密，再以 Base64 编码，作为 "content" 参数发送。
 */
public class CryptoUtil {

	/** 渠道 "crea.web" 与服务端共用的密钥（16 字节，AES-128）。 */
	private static final String CHANNEL_KEY = "crea.web.channel";

	public static String encrypt(String account, String password) throws Exception {
		JSONObject content = new JSONObject();
		content.put("account", account);
		content.put("password", password);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CHANNEL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] sealed = cipher.doFinal(content.toString().getBytes(StandardCharsets.UTF_8));
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(sealed), StandardCharsets.US_ASCII);
	}
}
