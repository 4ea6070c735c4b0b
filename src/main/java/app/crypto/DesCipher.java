/*
 * Encrypts or decrypts a string with DES, using the key string's default-charset bytes as the key.
 * Encryption takes UTF-8 text and returns Base64, while decryption takes Base64 and returns text.
 * Any exception gives null.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    public static String crypt(int mode, String input, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, keySpec);
            byte[] inputBytes = mode == Cipher.DECRYPT_MODE ? Base64Codec.decode(input) : input.getBytes("UTF-8");
            byte[] resultBytes = cipher.doFinal(inputBytes);
            return mode == Cipher.DECRYPT_MODE ? new String(resultBytes) : Base64Codec.encode(resultBytes);
        } catch (Exception e) {
            return null;
        }
    }
}
