// Stand-in for a part of the JSON mapper that the Alipay SDK copy under json/mapping uses (not in the
// tree, served by no registry): turns a parsed JSON value into an object of the target type.
package json.mapping;

import java.lang.reflect.Type;

public interface Decoder {

    boolean supports(Class<?> clazz);

    /** Null when the value doesn't fit this decoder, so that JsonMapper tries the next one. */
    Object decode(Object src, Type type);
}
