/*
 * Builds a new object with every key of objA and then of objB, so objB wins on clashes: {a:1,b:2}
 * with {b:3} gives {a:1,b:3}. Null inputs are skipped, and a JSONException returns what was copied
 * so far.
 */
package com.alipay.sdk.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMerger {
    public static JSONObject merge(JSONObject objA, JSONObject objB) {
        JSONObject objC = new JSONObject();
        try {
            for (JSONObject object : new JSONObject[]{objA, objB}) {
                if (object != null) {
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        objC.put(key, object.get(key));
                    }
                }

            }
        } catch (JSONException e) {
        }
        return objC;
    }
}
