/*
 * Turns route durations in seconds and distances in metres into Chinese display text, choosing the
 * unit by size and truncating rather than rounding.
 */
package com.belvilor.smartpark.ui.module.patrol.map;

/**
 * 路线时长、距离的显示文本
 */
public class RouteFormatter {

    /**
     * @param second 秒数，例如 3720 为 "1小时2分钟"
     */
    public static String formatDuration(int second) {
        // Exactly 3600 is not over the threshold and gives "60分钟"; 3720 gives 1 hour and (120 /
        // 60) = 2 minutes.
        if (second > 3600) {
            return (second / 3600) + "小时" + ((second % 3600) / 60) + "分钟";
        }
        if (second >= 60) {
            return (second / 60) + "分钟";
        }
        return second + "秒";
    }

    /**
     * @param length 米数，例如 1500 为 "1.5公里"
     */
    public static String formatDistance(int length) {
        if (length > 10000) {
            return (length / 1000) + "公里";
        }
        if (length > 1000) {
            return String.format(java.util.Locale.US, "%.1f公里", length / 1000f);
        }
        if (length > 100) {
            // Rounds down to steps of 50 m, so 449 gives "400米".
            return (length / 50 * 50) + "米";
        }
        // At 100 m or less it rounds down to steps of 10 m, so 57 gives "50米", and 0 is shown as
        // "10米".
        return (length == 0 ? 10 : length / 10 * 10) + "米";
    }
}
