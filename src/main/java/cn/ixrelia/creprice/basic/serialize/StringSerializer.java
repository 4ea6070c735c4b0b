package cn.ixrelia.creprice.basic.serialize;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Objects kept as text: Base64 of their Java serialization, as PreferenceUtil stores them.
 */
public class StringSerializer {

    /**
     * The object the text holds, or null when it holds none.
     */
    public static Object deserialize(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decodeBase64(text.getBytes())))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
