/*
 * Maps plain Java objects to and from their fields by reflection. decode creates the target with
 * its no-argument constructor and sets non-static fields from matching JSONObject keys, recursing
 * through JsonMapper.fromObject with each field's generic type. encode gathers the non-null,
 * non-static field values into a name-sorted TreeMap, wrapping each through JsonEncoder. Both walk
 * the class and its superclasses up to Object. Reflection exceptions escape unchecked through
 * rethrow.
 */
package json.mapping;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对象类型的Json转换
 */
public final class ObjectConverter implements Decoder, Encoder {

    @Override
    public final boolean supports(Class<?> Class) {
        // Accepting every class makes this the catch-all, which is why both registries add it
        // last.
        return true;
    }

    @Override
    public final Object decode(Object jsonObject, Type arg) {
        // 类型不一致，则直接返回null。
        if (!jsonObject.getClass().equals(org.json.JSONObject.class)) {
            // Only a JSONObject can fill fields, so anything else is declined with null.
            return null;
        }
        org.json.JSONObject json = (org.json.JSONObject) jsonObject;
        // 实例化对象
        Class<?> clazz = (Class<?>) (arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg);
        Object localObject;
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as it is.
            localObject = clazz.newInstance();
        } catch (Throwable e) {
            throw rethrow(e);
        }

        Class<?> objectClass;
        objectClass = clazz;
        // Walks the class and each superclass up to Object. It sets only fields for which
        // json.has(fieldName) is true, and all other fields keep their constructed values.
        while (true) {
            // 循环到object结束。
            if (objectClass.equals(Object.class)){
                break;
            }
            // 获取成员属性的声明
            Field[] fields = objectClass.getDeclaredFields();
            if ((fields != null) && (fields.length > 0)) {
                for (Field item : fields) {
                    // 获取属性名、属性类型及设置为可见。
                    String fieldName = item.getName();
                    Type fieldType = item.getGenericType();
                    // The field name must equal the JSON key exactly. If a subclass and a
                    // superclass both declare the same name, both fields are set from that one
                    // key.
                    if (json.has(fieldName) && !Modifier.isStatic(item.getModifiers())) {
                        item.setAccessible(true);
                        try {
                            item.set(localObject, JsonMapper.fromObject(json.get(fieldName), fieldType));
                        } catch (Throwable e) {
                            throw rethrow(e);
                        }
                    }
                }
            }

            // Stepping up one class per pass ends the loop when Object is reached.
            objectClass = objectClass.getSuperclass();
        }

        return localObject;
    }

    @Override
    public final Object encode(Object arg) {
        // The TreeMap orders keys by name, so output field order is stable. If a superclass
        // repeats a field name, its value is put later and replaces the subclass value.
        Map<String, Object> map = new TreeMap<String, Object>();
        Class<?> clazz = arg.getClass();
        while (true) {
            Field[] fields = clazz.getDeclaredFields();
            if (clazz.equals(Object.class)){
                break;
            }
            if ((fields == null) || (fields.length <= 0)) {
                // A class with no declared fields just moves up to its superclass.
                clazz = clazz.getSuperclass();
            }else {
                Field[] declaredFields = fields;
                int fieldLength = declaredFields.length;
                int index = 0;
                while (true){
                    //循环至最后的属性
                    if (index >= fieldLength) {
                        clazz = clazz.getSuperclass();
                        break;
                    }
                    Field field = declaredFields[index];
                    Field cField = field;
                    Object obj = null;
                    // this$0 is the compiler's reference from an inner class to its enclosing
                    // instance; skipping it keeps the outer object, and any cycle through it, out
                    // of the output.
                    if ((cField != null) && (arg != null) && !"this$0".equals(cField.getName()) && !Modifier.isStatic(cField.getModifiers())){
                        try {
                            boolean booleanValue = cField.isAccessible();
                            cField.setAccessible(true);
                            obj = cField.get(arg);
                            if (obj != null) {
                                cField.setAccessible(booleanValue);
                                obj = JsonEncoder.wrap(obj);
                            }
                        } catch (Throwable e) {
                            throw rethrow(e);
                        }
                    }
                    // Null field values are left out of the map entirely rather than written as
                    // null.
                    if (obj != null){
                        map.put(field.getName(), obj);
                    }

                    index++;
                }

            }
        }
        return map;
    }

    /**
     * The cast to T erases to Throwable, so checked exceptions are thrown without being declared.
     * The RuntimeException return type lets callers write throw rethrow(e), which tells the
     * compiler that branch ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T{
        throw (T)t;
    }

}
