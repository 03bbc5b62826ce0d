/*
 * Stores app settings in a private SharedPreferences file that init opens. Every getter and setter
 * first checks the inherited initialized flag and the file; if either is missing, it logs an error
 * and returns the caller's default or skips the write. Writes use apply, which updates memory at
 * once and reaches disk in the background. getPreferences works apart from this: on each call it
 * opens a different file named from the current user's id.
 */
package com.belvilor.smartpark.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.app.web.LifecycleComponent;

import app.file.LogUtils;

import app.device.StringUtils;

/**
 * 偏好设置持有者
 *
 */
public class PreferenceStore extends LifecycleComponent {

    public static final String KEY_SERVER_IP = "server_ip_s";
    public static final String KEY_LOGIN_NAME = "LOGIN_NAME";
    public static final String KEY_LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String KEY_BIND = "bind_key";
    public static final String KEY_LOADING_IMAGE_PATH = "loading_image_path";
    public static final String KEY_USER_SNAP_SETTING = "user_snap_setting";
    public static final String KEY_PLAT_INFOS = "PLAT_INFOS";

    public static final String KEY_WEEK_OR_MONTH = "sp_week_or_month_key";

    public static final String KEY_CHECK_PRIVACY = "check_privacy";

    private static final String CONFIG_FILE_NAME = "belvilor.config";

    /**
     * Set only by init and null before it, which the guard in each accessor checks.
     */
    private SharedPreferences preferences;

    private static volatile PreferenceStore instance;

    private PreferenceStore() {

    }

    /**
     * Creates the store unopened; until init is called, reads return only defaults and writes are
     * dropped.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }

        return instance;
    }

    /**
     * Returns the default o both when the key is absent and when init has not run.
     */
    public String getString(String k, String o) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return o;
        }

        return preferences.getString(k, o);
    }

    /**
     * Skips the field and the init guard and uses only the context from init. It opens the file
     * named from the current user id, so each user id gets its own preferences.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(StringUtils.toKey(AppConfig.getSharedInstance().getId()),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns true once until the file is cleared: the first call finds no APP_FIRST_LOGIN, stores
     * false and reports true, and later calls report false. It returns false without writing when
     * init has not run.
     */
    public boolean consumeFirstLogin() {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return false;
        }

        boolean first = getBoolean("APP_FIRST_LOGIN", true);

        if (first) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("APP_FIRST_LOGIN", false);
            // apply writes to disk in the background but changes the in-memory value at once, so
            // an immediate second call already sees false.
            editor.apply();
        }

        return first;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Opened private to the app under the fixed config file name; this is the file every
        // guarded accessor uses.
        preferences = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置preference
     */
    public void putString(String k, String v) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return;
        }

        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(k, v);
        editor.apply();
    }

    public int getInt(String k, int o) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return o;
        }

        return this.preferences.getInt(k, o);
    }

    public boolean getBoolean(String k, boolean o) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return o;
        }

        return this.preferences.getBoolean(k, o);
    }

    public void putInt(String k, int v) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(k, v);
        editor.apply();
    }

    public void putBoolean(String k, boolean v) {
        if (!initialized || this.preferences == null) {
            LogUtils.error(new String[]{"init() method should call first or sp is null"});
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(k, v);
        editor.apply();
    }
}
