// Stand-in for the string converter of the JSON mapper that the Alipay SDK copy under json/mapping
// uses (not in the tree, served by no registry).
package json.mapping;

import java.lang.reflect.Type;

public final class StringConverter implements Decoder, Encoder {

    @Override
    public boolean supports(Class<?> clazz) {
        return String.class.equals(clazz);
    }

    /** A JSON string as it is; any other value as its JSON text. */
    @Override
    public Object decode(Object src, Type type) {
        return src == org.json.JSONObject.NULL ? null : src.toString();
    }

    @Override
    public Object encode(Object obj) {
        return obj;
    }
}
