package app.util;

import java.util.List;

/**
 * Value校验单元
 *
 */

public class ValueUtils {

    /**
     * String 比较
     *
     * @param one one
     * @param two two
     * @return boolean
     */
    public static boolean isEqual(String one, String two) {
        // Null never matches, so isEqual(null, null) is false.
        if (one == null || two == null) return false;
        return one.equals(two);
    }

    /**
     * List判空
     *
     * @param list list
     * @param <T>  template
     * @return result
     */
    public static <T> boolean isListEmpty(List<T> list) {
        // A null list counts as empty, the same as size zero.
        if (list == null) return true;
        return list.size() <= 0;
    }

    /**
     * String 判空
     *
     * @param str str
     * @return result
     */
    public static boolean isStringEmpty(String str) {
        if (str == null) return true;
        return str.length() <= 0;
    }

    /**
     * list尺寸
     *
     * @param list list
     * @param <T>  template
     * @return result
     */
    public static <T> int sizeOf(List<T> list) {
        // A null list reports size 0, so callers can skip their own null check.
        if (list == null) return 0;
        return list.size();
    }
}
