/*
 * Decodes a JSONArray into a Set for Set-typed targets, converting each item through
 * JsonMapper.fromObject with the first type argument. It does no encoding.
 */
package json.mapping;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SetConverter implements Decoder {

	@Override
	public final boolean supports(Class<?> Class) {
		return Set.class.isAssignableFrom(Class);
	}

	@Override
	public final Object decode(Object src, Type arg) {
		
		if (!src.getClass().equals(org.json.JSONArray.class)){
			return null;
		}
		org.json.JSONArray jsonArray = (org.json.JSONArray) src;
		// Builds a HashSet unless the declared Set subtype needs a sorted or linked set; duplicates
		// collapse and input order is kept only for linked sets.
		Type rawType = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
		// A raw type that is not a Class falls back to Set, which then takes the HashSet branch.
		Class<?> setClass = rawType instanceof Class ? (Class<?>) rawType : Set.class;
		Collection<Object> collection;
		// Set and HashSet get a HashSet, any SortedSet (such as TreeSet) gets a TreeSet, and
		// LinkedHashSet or other Set types get a LinkedHashSet.
		if (setClass.isAssignableFrom(HashSet.class)) {
			collection = new HashSet<Object>();
		} else if (SortedSet.class.isAssignableFrom(setClass)) {
			collection = new TreeSet<Object>();
		} else {
			collection = new LinkedHashSet<Object>();
		}
		Type classComponent;
		if (arg instanceof ParameterizedType) {
			classComponent = ((ParameterizedType) arg).getActualTypeArguments()[0];
		} else {
			// A raw Set gives no element type, so items are converted with Object as the target.
			classComponent = Object.class;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Object item = jsonArray.opt(i);
			Object o = JsonMapper.fromObject(item, classComponent);
			// For a TreeSet, the decoded items must be mutually comparable, or add throws.
			collection.add(o);
		}
		return collection;
	}
}
