/*
 * Both lookups ignore the key and fallback arguments entirely.
 */
package app.device;

/**
 * 占位实现,所有方法均返回 null
 */
public class PlaceholderUtils {

	public static String lookupValue(String key, String fallback) {
		return null;
	}

	public static String lookupDefaultValue(String key, String fallback) {
		return null;
	}

}
