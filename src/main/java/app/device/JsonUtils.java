/*
 * Builds and reads org.json values without throwing. The parsers fall back to an empty object or
 * array, and the put helpers catch exceptions, so a failed write is dropped. putValue is the
 * shared writer behind the map, Properties and array helpers. It keeps Integer, Long and Boolean
 * as JSON types, truncates other numbers to int and stores null as an empty string.
 */
package app.device;

import android.text.TextUtils;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * Called once at start; the helpers keep no state, so there is nothing to prepare.
	 */
	public static void init() {
	}

	/**
	 * Null, empty or malformed text all give a new empty object, so callers never receive null.
	 */
	public static JSONObject parseJsonObject(String text) {
		if (!TextUtils.isEmpty(text)) {
			try {
				return new JSONObject(text);
			} catch (Exception ignored) {
			}
		}

		return new JSONObject();
	}

	public static JSONObject mapToJson(Map<String, String> variables) {
		JSONObject json = new JSONObject();
		// A null map value is stored as "" through putValue.
		for (String key : variables.keySet()) {
			String value = variables.get(key);
			putValue(json, key, value);
		}

		return json;
	}

	public static JSONObject propertiesToJson(Properties properties) {
		JSONObject json = new JSONObject();
		if (properties != null) {
			Set<Object> keys = properties.keySet();
			for (Object key : keys) {
				try {
					String name = key.toString();
					Object value = properties.get(key);
					// Every value is stored as its string form. A value whose toString fails is
					// skipped by the catch, and the remaining keys are still written.
					putValue(json, name, value.toString());
				} catch (Exception ex) {
				}
			}
		}

		return json;
	}

	/**
	 * Stores the number as text, so 5 becomes "5", unlike putInt below.
	 */
	public static void putIntAsString(JSONObject json, String name, int value) {
		try {
			json.put(name, String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public static int optClampedInt(JSONObject json, String name, int fallback, int min, int max) {
		int value = json.optInt(name, fallback);
		// Only values different from fallback are clamped. With fallback -1, min 0 and max 100, a
		// missing key returns -1 unchanged, while 500 becomes 100.
		if (value != fallback) {
			value = Math.max(min, Math.min(value, max));
		}

		return value;
	}

	public static JSONArray parseJsonArray(String text) {
		if (!TextUtils.isEmpty(text)) {
			try {
				return new JSONArray(text);
			} catch (Exception ignored) {
			}
		}
		return new JSONArray();
	}

	public static void putValue(JSONObject json, String name, Object value) {
		try {
			if (value != null) {
				// 数字和布尔值按原始类型写入
				if (value instanceof Integer) {
					json.put(name, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					json.put(name, ((Long) value).longValue());
				} else if (value instanceof Number) {
					// Other Number types, such as Double or Float, are truncated to int, so 2.7 is
					// stored as 2.
					json.put(name, ((Number) value).intValue());
				} else if (value instanceof Boolean) {
					json.put(name, ((Boolean) value).booleanValue());
				} else {
					json.put(name, value);
				}
			} else {
				// A null value is stored as "" rather than leaving the key out.
				json.put(name, "");
			}
		} catch (Exception ignored) {
		}
	}

	public static void putInt(JSONObject json, String name, int value) {
		try {
			json.put(name, value);
		} catch (Exception ignored) {
		}
	}

	public static void putProperties(JSONObject json, Properties properties) {
		if (properties != null) {
			Set<Object> keys = properties.keySet();
			for (Object key : keys) {
				String name = key.toString();
				// getProperty returns only String values, so a non-String entry reaches putValue
				// as null and is stored as "".
				Object value = properties.getProperty(name);
				JsonUtils.putValue(json, name, value);
			}
		}

	}

	public static String toPrettyString(JSONObject json)
	{
		try {
			// Indents by four spaces, and returns the compact form if formatting fails.
			return json.toString(4);
		} catch (Exception e) {
			return json.toString();
		}
	}

	public static String toPrettyString(JSONArray array)
	{
		try {
			return array.toString(4);
		} catch (Exception e) {
			return array.toString();
		}
	}

	/** The same as putValue. */
	public static void put(JSONObject json, String name, Object value) {
		putValue(json, name, value);
	}

	public static void putArray(JSONObject json, String name, JSONArray array) {
		// A JSONArray falls through putValue to the plain put branch, and a null array is stored
		// as "".
		putValue(json, name, array);
	}
}
