// Stand-in for the SHA-1 helper of the Alipay security SDK copy under app/ (not in the tree, served by
// no registry): the SHA-1 digest of the UTF-8 text as lower-case hex.
package app.util.crypto;

import java.security.MessageDigest;

public final class Sha1Hex {

    /** Null when the digest can't be made. */
    public static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
