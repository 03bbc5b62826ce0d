package lib.core.common.util;

import android.content.Context;

import lib.common.tools.util.NetworkUtils;

import java.util.Collection;

/**
 * Null-safe collection helpers, with the few small helpers that callers reach through this class.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Null or without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    /** A new instance through the no-argument constructor, or null when it cannot be made. */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** A new instance of the named class if it is a {@code type}, else null. */
    public static <T> T createInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            return type.isAssignableFrom(clazz) ? type.cast(clazz.newInstance()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of the text, or defaultValue when it is null or no integer. */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    /** Percent done, 0 when the total is unknown. */
    public static double calculateProgress(long current, long total) {
        return total <= 0 ? 0 : current * 100.0 / total;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
