// Stand-in for the triple-DES helper of the Alipay SDK copy (not in the tree, served by no registry):
// DESede with the 24-character key, Base64 as in DesCipher. Null when it fails.
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TriDes {

    public static String encrypt(String key, String clearText) {
        try {
            return Base64Codec.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(clearText.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String cipherText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64Codec.decode(cipherText)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        return cipher;
    }
}
