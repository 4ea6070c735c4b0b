/*
 * Decodes a JSONArray into a Collection that fits the declared type, and encodes any Iterable into
 * a List of wrapped elements. createCollection picks a concrete class for the declared type.
 * decode then fills it item by item through JsonMapper.fromObject, using the first type argument.
 * encode hands each element to JsonEncoder.wrap.
 */
package json.mapping;

import json.util.TypeUtil;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionConverter implements Decoder, Encoder {

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Collection<Object> createCollection(Class<?> ctype, Type type) {
		 Collection<Object> coll;
	        // This identity check comes first because AbstractCollection would also accept HashSet
	        // in the branch below, so it gets an ArrayList instead.
	        if (ctype == AbstractCollection.class) {
	            coll = new ArrayList();
	        } else if (ctype.isAssignableFrom(HashSet.class)) {
	            coll = new HashSet();
	        } else if (ctype.isAssignableFrom(LinkedHashSet.class)) {
	            coll = new LinkedHashSet();
	        } else if (ctype.isAssignableFrom(TreeSet.class)) {
	            coll = new TreeSet();
	        } else if (ctype.isAssignableFrom(ArrayList.class)) {
	            coll = new ArrayList();
	        } else if (ctype.isAssignableFrom(EnumSet.class)) {
	            Type itemType;
	            if (type instanceof ParameterizedType) {
	                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
	            } else {
	                itemType = Object.class;
	            }

	            // EnumSet.noneOf needs the enum class, taken from the first type argument.
	            coll = EnumSet.noneOf((Class) itemType);
	        } else {
	            try {
	                // Any other declared type must be concrete, with a no-argument constructor,
	                // and every failure surfaces as IllegalArgumentException with the class name.
	                coll = (Collection<Object>) ctype.newInstance();
	            } catch (Exception e) {
	                throw new IllegalArgumentException("create instane error, class " + ctype.getName());
	            }
	        }
	        return coll;
	}
	
	@Override
	public final boolean supports(Class<?> Class) {
		// 判断是否为集合的子类.
		return Collection.class.isAssignableFrom(Class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object decode(Object src, Type type) {
		if (!src.getClass().equals(org.json.JSONArray.class)){
			return null;
		}
		// For example, List<String> becomes List here, while the full type is kept for the element
		// type.
		Class<?> clazz = TypeUtil.getRawType(type);
	
		org.json.JSONArray jsonArray = (org.json.JSONArray) src;
		Collection<Object> collection = createCollection(clazz, type);
		Type classComponent;
		// A raw collection target has no element type, so it is rejected, and this happens after
		// the collection is created.
		if (type instanceof ParameterizedType) {
			classComponent = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else {
			throw new IllegalArgumentException("Does not support the implement for generics.");
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Object item = jsonArray.opt(i);
			Object o = JsonMapper.fromObject(item, classComponent);
			collection.add(o);
		}
		return collection;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Object encode(Object obj) {
		List<Object> array = new ArrayList<Object>();
		// The cast holds because supports admits only Collection types.
		for (Object o : (Iterable<Object>)obj) {
			array.add(JsonEncoder.wrap(o));
		}
		return array;
	}

}
