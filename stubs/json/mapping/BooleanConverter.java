// Stand-in for the boolean converter of the JSON mapper that the Alipay SDK copy under json/mapping
// uses (not in the tree, served by no registry).
package json.mapping;

import java.lang.reflect.Type;

public final class BooleanConverter implements Decoder, Encoder {

    @Override
    public boolean supports(Class<?> clazz) {
        return Boolean.class.equals(clazz) || boolean.class.equals(clazz);
    }

    /** A JSON boolean, or the text "true" in any case; null for anything else. */
    @Override
    public Object decode(Object src, Type type) {
        if (src instanceof Boolean) {
            return src;
        }
        if (src instanceof String) {
            String text = (String) src;
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            }
        }
        return null;
    }

    @Override
    public Object encode(Object obj) {
        return obj;
    }
}
