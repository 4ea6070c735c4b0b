// Stand-in for the map converter of the JSON mapper that the Alipay SDK copy under json/mapping uses
// (not in the tree, served by no registry): a JSON object as a map with string keys, each value
// decoded to the map's value type.
package json.mapping;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class MapConverter implements Decoder, Encoder {

    @Override
    public boolean supports(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Object decode(Object src, Type type) {
        if (!(src instanceof org.json.JSONObject)) {
            return null;
        }
        org.json.JSONObject json = (org.json.JSONObject) src;
        Type valueType = Object.class;
        if (type instanceof ParameterizedType) {
            valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, JsonMapper.fromObject(json.opt(key), valueType));
        }
        return map;
    }

    /** Keys as text, in order, and each value encoded. */
    @Override
    public Object encode(Object obj) {
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
            map.put(String.valueOf(entry.getKey()), JsonEncoder.wrap(entry.getValue()));
        }
        return map;
    }
}
