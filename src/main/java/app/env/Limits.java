/*
 * Two item-count limits kept as constants: 9 and 20.
 */
package app.env;

/**
 * 条目限制
 */
public final class Limits {

    public static final int SMALL_LIMIT = 9;

    public static final int LARGE_LIMIT = 20;

}
