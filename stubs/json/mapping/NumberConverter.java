// Stand-in for the number converter of the JSON mapper that the Alipay SDK copy under json/mapping
// uses (not in the tree, served by no registry): a JSON number or numeric text as the target's type.
package json.mapping;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import json.util.TypeUtil;

public final class NumberConverter implements Decoder, Encoder {

    @Override
    public boolean supports(Class<?> clazz) {
        return Number.class.isAssignableFrom(clazz) || (clazz.isPrimitive() && clazz != boolean.class && clazz != char.class && clazz != void.class);
    }

    /** Null when the value is neither a number nor numeric text. */
    @Override
    public Object decode(Object src, Type type) {
        BigDecimal value;
        try {
            value = new BigDecimal(src.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Class<?> clazz = TypeUtil.getRawType(type);
        if (clazz == int.class || clazz == Integer.class) {
            return value.intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            return value.longValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            return value.shortValue();
        }
        if (clazz == byte.class || clazz == Byte.class) {
            return value.byteValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            return value.floatValue();
        }
        if (clazz == BigInteger.class) {
            return value.toBigInteger();
        }
        if (clazz == BigDecimal.class) {
            return value;
        }
        return value.doubleValue();
    }

    @Override
    public Object encode(Object obj) {
        return obj;
    }
}
