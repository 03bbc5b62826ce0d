package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for MMKV (com.tencent.mmkv.MMKV), whose native library cannot load on the JVM: each
 * store hands its key-value calls on to a SharedPreferences file of its own ("mmkv_" + id), so
 * importing from the app's other preferences never reads back its own entries. The crypt key and
 * the process mode are taken and not used.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public interface LibLoader {

        void loadLibrary(String libName);
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    /**
     * The loader is never called and root only comes back unchanged; MMKV loads its native library
     * here, through the loader when one is given.
     */
    public static String initialize(Context context, String root, LibLoader loader) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return root;
    }

    /**
     * Does nothing in this stub; MMKV hands the level to its native logger.
     */
    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static MMKV defaultMMKV(int mode, @Nullable String cryptKey) {
        return mmkvWithID("mmkv.default", mode, cryptKey);
    }

    public static MMKV mmkvWithID(String id, int mode) {
        return mmkvWithID(id, mode, null);
    }

    public static MMKV mmkvWithID(String id, int mode, @Nullable String cryptKey) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        }
        return true;
    }

    public boolean encode(String key, double value) {
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        return true;
    }

    @Nullable
    public byte[] decodeBytes(String key) {
        return decodeBytes(key, null);
    }

    @Nullable
    public byte[] decodeBytes(String key, @Nullable byte[] defaultValue) {
        String value = prefs.getString(key, null);
        return value == null ? defaultValue : Base64.decode(value, Base64.NO_WRAP);
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0);
    }

    public double decodeDouble(String key, double defaultValue) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }

    /** copies every entry of the preferences into this store; returns how many */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) v;
                editor.putStringSet(e.getKey(), set);
            }
        }
        editor.apply();
        return all.size();
    }

    //<editor-fold desc="SharedPreferences">
    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return this;
    }

    /**
     * Forwards to the backing file, so listeners do fire here; MMKV throws
     * UnsupportedOperationException both when registering and when unregistering.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
    //</editor-fold>

    //<editor-fold desc="Editor: every write is applied at once, as MMKV's are">
    @Override
    public SharedPreferences.Editor putString(String key, @Nullable String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        prefs.edit().clear().apply();
        return this;
    }

    /**
     * Returns true at once, since each put already called SharedPreferences.apply, which writes to
     * disk in the background; MMKV's commit syncs before it returns, so here nothing is sure to be
     * on disk yet.
     */
    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }
    //</editor-fold>
}
