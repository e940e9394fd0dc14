package com.melredor.pdd.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Gson based conversion between JSON and beans; JSON keys are the Java field names.
 */
public class JsonUtils {

	/**
	 * Gson instances are thread-safe, so this one is shared by all static calls.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Flat string map of a JSON object; never null, empty when the text is blank or not an object.
	 */
	public static HashMap<String, String> jsonToStringMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A JSON null becomes a Java null rather than the text optString would give;
				// nested objects and arrays are stored as their JSON text.
				map.put(key, object.isNull(key) ? null : object.optString(key));
			}
		} catch (Exception e) {
			// Not a JSON object: empty map.
		}
		return map;
	}

	/**
	 * Same result as jsonToStringMap.
	 */
	public static HashMap<String, String> jsonToMap(String json) {
		return jsonToStringMap(json);
	}

	/**
	 * Map of a JSON object keeping value types (nested objects become maps, arrays lists); never null.
	 */
	public static HashMap<String, Object> jsonToObjectMap(String json) {
		try {
			// Any exception while parsing, including text that is an array rather than an object,
			// yields an empty map.
			return toObjectMap(new JSONObject(json));
		} catch (Exception e) {
			return new HashMap<String, Object>();
		}
	}

	private static HashMap<String, Object> toObjectMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt never throws here because the key comes from the object itself.
			map.put(key, toPlainValue(object.opt(key)));
		}
		return map;
	}

	private static Object toPlainValue(Object value) {
		if (value instanceof JSONObject) {
			return toObjectMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toPlainValue(array.opt(i)));
			}
			return list;
		}
		// JSONObject.NULL is mapped to null so callers only see plain Java values; numbers,
		// booleans and strings pass through as parsed.
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * Value of one key of a JSON object text as a string; null when absent or unreadable.
	 */
	public static String getJsonValue(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			// isNull is true both for a missing key and for a JSON null, so both give null.
			return object.isNull(key) ? null : object.optString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject mapToJsonObject(HashMap<String, String> map) {
		return new JSONObject(map);
	}

	public static String mapToJsonString(HashMap<String, Object> map) {
		return gson.toJson(map);
	}

	/**
	 * "key=value" entries joined by separator.
	 */
	public static String joinMapEntriesObject(HashMap<String, ?> map, String separator) {
		StringBuilder builder = new StringBuilder();
		if (map != null) {
			// Order follows HashMap iteration, not insertion, and a null value prints as "null".
			// For example, {a=1, b=2} with "&" gives "a=1&b=2" or "b=2&a=1". A null map gives "".
			for (String key : map.keySet()) {
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(key).append("=").append(map.get(key));
			}
		}
		return builder.toString();
	}

	/**
	 * One bean per element; elements that do not fit the class are skipped.
	 */
	public static <T> LinkedList<T> parseJsonArray(JSONArray array, Class<T> clazz) {
		LinkedList<T> list = new LinkedList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				// A JSON null element turns into the text "null", which Gson reads as null; the
				// check below drops it.
				T item = gson.fromJson(array.get(i).toString(), clazz);
				if (item != null) {
					list.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The bean for a JSON object, or null when it does not fit the class.
	 */
	public static <T> T parseJsonObject(JSONObject object, Class<T> clazz) {
		if (object == null) {
			return null;
		}
		try {
			// On a type mismatch the stack trace is printed and null is returned, the same as for
			// a null object.
			return gson.fromJson(object.toString(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static String toJsonList(List<?> list, Type type) {
		return gson.toJson(list, type);
	}
}
