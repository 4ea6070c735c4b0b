package json.mapping;

import json.util.TypeUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json转换成对象
 */
public final class JsonMapper {

	/**
	 * Order matters. The first decoder that supports the raw target type and returns non-null
	 * wins.
	 */
	static List<Decoder> decoders = new ArrayList<Decoder>();

	static {
		decoders.add(new StringConverter());
		decoders.add(new BooleanConverter());
		decoders.add(new NumberConverter());
		decoders.add(new MapConverter());
		decoders.add(new SetConverter());
		decoders.add(new CollectionConverter());
		decoders.add(new ArrayConverter());
		// ObjectConverter supports every class, so it must stay last as the fallback. SetConverter
		// sits before CollectionConverter, so Set targets get its set.
		decoders.add(new ObjectConverter());
	}

    @SuppressWarnings("unchecked")
	public static final <T> T fromObject(Object obj, Type type){
		// 尝试进行所有的转换器，按照加入的顺序，StringConverter,BooleanConverter
		// NumberConverter,MapConverter,SetConverter,CollectionConverter,ArrayConverter,ObjectConverter
		// 依次进行转换，如果转换完成，返回对象。
		for (Decoder decoder : decoders) {
			if (decoder.supports(TypeUtil.getRawType(type))) {
				Object result = decoder.decode(obj, type);
				if (result != null) {
					return (T) result;
				}
			}
		}
		// Reached only when every supporting decoder returned null.
		return null;
	}

	/**
	 * 将JSON字符串转换为对象
	 * 
	 * @param jsonString
	 *            JSON字符串
	 * @param type
	 *            对象类型
	 * @return 对象
	 */
	public static final Object fromString(String jsonString, Type type) throws org.json.JSONException {
		// Null or empty input gives null without any decoding.
		if (jsonString == null || jsonString.length() == 0) {
			return null;
		}
		Object obj;
		jsonString = jsonString.trim();
    	// Only the first and last characters are checked, so "[1}" is passed on as a plain string.
    	if(jsonString.startsWith("[") && jsonString.endsWith("]")){
    		obj = new org.json.JSONArray(jsonString);	
    	}else if(jsonString.startsWith("{") && jsonString.endsWith("}")){
    		obj = new org.json.JSONObject(jsonString);
    	}else{
    		obj = jsonString;
    	}
		return fromObject(obj, type);
	}
}
