/*
 * Reduces Java objects to structures that org.json can serialize, and writes them as JSON text.
 * wrap asks the registered encoders in order and returns the first non-null result. toJson wraps
 * once, then quotes primitive-like results or hands Lists and Maps to org.json.
 */
package json.mapping;

import json.util.TypeUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * JSON编码器
 */
public final class JsonEncoder {

	/**
	 * 转换链表
	 */
	private static List<Encoder> encoders = new ArrayList<Encoder>();
	
	static {
		// Order matters: ObjectConverter accepts every class, so it sits last and only sees values
		// the earlier encoders leave unhandled.
		encoders.add(new StringConverter());
		encoders.add(new BooleanConverter());
		encoders.add(new NumberConverter());
		encoders.add(new MapConverter());
		encoders.add(new CollectionConverter());
		encoders.add(new ArrayConverter());
		encoders.add(new ObjectConverter());
	}
	
	/**
	 * 将对象转换为JSON字符串
	 * 
	 * @param o
	 *            要转换的对象
	 * @return JSON字符串
	 */
	@SuppressWarnings("unchecked")
	public static String toJson(Object o) {
		if (o == null) {
			return null;
		}
		o = wrap(o);
		if (TypeUtil.isPrimitive(o.getClass())) {
			// The result's toString is written as a quoted, escaped JSON string.
			return org.json.JSONObject.quote(o.toString());
		} else if (Collection.class.isAssignableFrom(o.getClass())) {
			List<Object> exclude = (List<Object>) o;
			return new org.json.JSONArray(exclude).toString();
		} else if (Map.class.isAssignableFrom(o.getClass())) {
			Map<Object, Object> map = (Map<Object, Object>) o;
			// Map results, such as the TreeMap from ObjectConverter, become JSON object text.
			return new org.json.JSONObject(map).toString();
		} else {
			throw new IllegalArgumentException("Unsupported Class : " + o.getClass());
		}
	}
	
	public static Object wrap(Object o){
		if (o == null) {
			return null;
		}
		for (Encoder encoder : encoders) {
			// An encoder that supports the class but returns null does not stop the search; the
			// loop goes on to the next one.
			if (encoder.supports(o.getClass())) {
				Object result = encoder.encode(o);
				if (result != null) {
					return result;
				}
			}
		}
		// Reached only when every encoder either rejects the class or returns null.
		throw new IllegalArgumentException("Unsupported Class : " + o.getClass());
	}
	
}
