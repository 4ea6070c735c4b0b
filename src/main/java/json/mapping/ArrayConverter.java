/*
 * Converts between Java arrays and JSON arrays. decode builds a typed array from an org.json
 * JSONArray and converts each element to the component type through JsonMapper.fromObject. encode
 * turns any array into a List of elements passed through JsonEncoder.wrap.
 */
package json.mapping;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayConverter implements Decoder, Encoder {

	@Override
	public final boolean supports(Class<?> arg) {
		// 判断是否为数组.
		return arg.isArray();
	}

	@Override
	public final Object decode(Object src, Type arg) {

		// 如果原生对象不适合进行转换，则直接返回。
		if (!src.getClass().equals(org.json.JSONArray.class)){
			// Returning null declines the source, so the caller moves on to later decoders.
			return null;
		}
		org.json.JSONArray jsonArray = (org.json.JSONArray) src;
		Type classComponent;
		int valueLength = 0;
		if (arg instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}
		classComponent = ((Class<?>) arg).getComponentType();
		valueLength = jsonArray.length();
		// For example, String[].class with a three-item JSONArray gives a component of String and
		// a new String[3], filled by index.
		Object array = Array.newInstance((Class<?>) classComponent, valueLength);
		for (int i = 0; i < valueLength; i++) {
			Object item = jsonArray.opt(i);
			Object o = JsonMapper.fromObject(item, classComponent);
			Array.set(array, i, o);
		}
		return array;
	}

	@Override
	public final Object encode(Object obj) {
		// 将对象进行转换，一般为数组，因此封装为链表，则可自动转换。
		int length = Array.getLength(obj);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < length; i++) {
			// Each element is wrapped, so nested arrays or beans become Lists or Maps, and a null
			// element stays null.
			list.add(JsonEncoder.wrap(Array.get(obj, i)));
		}
		return list;
	}

}
