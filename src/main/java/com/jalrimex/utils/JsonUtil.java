/*
 * Copies only the top-level keys of a JSON object into a HashMap. Nested objects and arrays stay
 * as JSONObject and JSONArray, and invalid text throws JSONException.
 */
package com.jalrimex.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Json工具类
 */
public class JsonUtil {

	/** Json对象转为Map，嵌套的值保持JSONObject/JSONArray */
	public static Map<String, Object> getMapFromJson(String json)
			throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.get(key));
		}
		return map;
	}
}
