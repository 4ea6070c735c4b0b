/*
 * Creates Gson instances with lenient parsing, null serialization, pretty printing and no HTML
 * escaping, and parses JSON into a class or a generic Type.
 */
package cn.ixrelia.creprice.basic.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * A new Gson is built on each call, so both fromJson helpers pay that cost every time.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }

    public static <T> T fromJson2(String json, Class<T> claxx) {
        return getGson().fromJson(json, claxx);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return getGson().fromJson(json, type);
    }

}
