/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5
 * padding, and returns the concatenated ciphertext, or null on any exception. The input is split
 * into chunks of the cipher's reported block size, each chunk is encrypted by its own doFinal
 * call, and the pieces are appended in order.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {
    public static byte[] encrypt(String data, String publicKey) {
        PublicKey key;
        ByteArrayOutputStream stream = null;
        try {
            // Malformed key text decodes to null, which makes building the key spec fail and the
            // method return null.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key);
            byte[] bytes = data.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int offset = 0;
            // Encrypts the input block by block
            while (offset < bytes.length) {
                try {
                    int length = bytes.length - offset;
                    // If the provider reports a block size of 0, the whole remainder goes into one
                    // call; otherwise each chunk is capped at the block size, so 300 bytes with a
                    // block size of 117 go out as 117, 117 and 66.
                    if (blockSize > 0 && length >= blockSize) {
                        length = blockSize;
                    }
                    output.write(cipher.doFinal(bytes, offset, length));
                    offset += length;
                } catch (Throwable th) {
                    // Closes the buffer and rethrows, so the outer handler returns null.
                    stream = output;
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    throw th;
                }
            }
            // Empty data skips the loop and yields an empty array.
            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (IOException ignored) {
            }
            return result;
        } catch (Exception e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }
}
