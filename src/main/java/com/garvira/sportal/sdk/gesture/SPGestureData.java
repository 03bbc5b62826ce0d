/*
 * Keeps the gesture password and the last successful check in one private SharedPreferences file.
 * setPassword and checkPassword compare StringUtils.md5 digests of the point sequence, and
 * setVerified and isVerified record and test which uid passed and when.
 */
package com.garvira.sportal.sdk.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.device.StringUtils;

/**
 * 手势密码存储：只保存手势序列的摘要，以及最近一次验证通过的用户与时间。
 */
public class SPGestureData {
    private static final String PREFS = "sportal_gesture";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whichever activity or service
        // calls.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasPassword(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString("password", ""));
    }

    /** An empty pattern clears the password. */
    public static void setPassword(Context context, String pattern) {
        // Setting or clearing the password also drops the recorded check, so isVerified stays
        // false until setVerified runs again.
        prefs(context).edit()
                .putString("password", TextUtils.isEmpty(pattern) ? "" : StringUtils.md5(pattern))
                .remove("verified_uid").remove("verified_time").apply();
    }

    public static boolean checkPassword(Context context, String pattern) {
        // With no stored password this is false for any pattern.
        return hasPassword(context) && StringUtils.md5(pattern).equals(prefs(context).getString("password", ""));
    }

    public static void setVerified(Context context, int uid) {
        prefs(context).edit().putInt("verified_uid", uid).putLong("verified_time", System.currentTimeMillis()).apply();
    }

    /** Whether uid passed the gesture check less than expires seconds ago. */
    public static boolean isVerified(Context context, int uid, int expires) {
        SharedPreferences sh = prefs(context);
        long age = System.currentTimeMillis() - sh.getLong("verified_time", 0);
        // expires is in seconds and is multiplied as a long; e.g. expires 300 and a check 120 s
        // ago give 120000 < 300000, which is true. A clock set back makes age negative and fails,
        // and expires of 0 or less never passes.
        return sh.getInt("verified_uid", 0) == uid && age >= 0 && age < expires * 1000L;
    }
}
