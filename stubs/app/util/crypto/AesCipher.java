// Stand-in for the AES helper of the Alipay security SDK copy under app/ (not in the tree, served by
// no registry). Values are encrypted with AES/CBC/PKCS5Padding under a key made from the seed (the
// first 16 bytes of its SHA-256), with a zero IV as in app.device.util.AesHexCipher, and written as
// upper-case hex. The seed is this stand-in's own; data stored by the original SDK can't be read.
package app.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final String SEED = "app.util.crypto.AesCipher";

    /** The seed that the preference stores pass to encrypt and decrypt. */
    public static String extractSeedChars() {
        return SEED;
    }

    /** The seed of the config store; the same one. */
    public static String getKey() {
        return SEED;
    }

    /** Null when the value can't be encrypted. */
    public static String encrypt(String seed, String clearText) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(clearText.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the text isn't a value that encrypt made with this seed. */
    public static String decrypt(String seed, String cipherText) {
        try {
            byte[] data = new byte[cipherText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the file dir/name, or null when it can't be read. */
    public static String readFile(String dir, String name) {
        File file = new File(dir, name);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        byte[] key = new byte[16];
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher;
    }
}
