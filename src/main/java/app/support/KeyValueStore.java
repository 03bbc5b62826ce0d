/*
 * Wraps the MMKV key-value library behind a lazily created shared instance and offers typed get
 * and put calls on a default store and on stores named by an ID. init must run first: it records
 * the context and initializes MMKV, using ReLinker to load the native library on KitKat.
 * setEncryption and setSharedPrefsMigration only set flags. getStore reads those flags on every
 * access, so they affect only later calls. Every accessor reaches its store through getStore,
 * which opens the store in multi-process mode and, when migration is on, imports and then clears
 * the matching SharedPreferences.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.HashSet;
import java.util.Set;

public class KeyValueStore {
    private static volatile KeyValueStore instance;
    /**
     * Passed to MMKV only while encrypted is true.
     */
    private String cryptKey;
    private boolean encrypted;
    /**
     * Set by init and used by getStore to reach SharedPreferences during migration, so init must
     * run before any store is opened with migration on.
     */
    private Context context;
    /**
     * While true, every getStore call imports the matching SharedPreferences and then clears them.
     */
    private boolean migrateSharedPrefs;

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Only the KitKat branch uses this explicit root directory; other versions keep MMKV's
        // default location.
        String rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            MMKV.initialize(context, rootDir, libName -> com.getkeepsafe.relinker.ReLinker.loadLibrary(context, libName));
        } else {
            MMKV.initialize(context);
        }
    }

    public MMKV getDefaultStore() {
        // A null ID takes the empty-ID branch in getStore, which opens the default store.
        return getStore(null);
    }

    public byte[] getBytes(String key) {
        return getDefaultStore().decodeBytes(key);
    }

    public double getDouble(String key) {
        return getDefaultStore().decodeDouble(key);
    }

    public float getFloat(String key) {
        MMKV mmkv = getDefaultStore();
        // A missing key reads as 0 here, as in getInt and getLong; the overloads that take a
        // default let callers tell a stored 0 from absence.
        return mmkv.getFloat(key, 0);
    }

    public int getInt(String key) {
        return getDefaultStore().getInt(key, 0);
    }

    public long getLong(String key) {
        return getDefaultStore().getLong(key, 0);
    }

    /**
     * An empty or null ID selects the default MMKV instance; any other ID opens the instance of
     * that name. Both are opened in multi-process mode. For example, getStore("user") with
     * encryption off calls mmkvWithID("user", MULTI_PROCESS_MODE).
     */
    public MMKV getStore(String storeId) {
        MMKV mmkv;
        if (TextUtils.isEmpty(storeId)) {
            // With encrypted false the key argument is null, which opens the store unencrypted.
            mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, encrypted ? cryptKey : null);
        } else {
            mmkv = encrypted ? MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE, cryptKey)
                    : MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE);
        }
        // Runs on each call while the flag is set. Because the preferences are cleared right after
        // the import, later calls only bring in what was written to them since.
        if (migrateSharedPrefs) {
            SharedPreferences preferences;
            if (TextUtils.isEmpty(storeId)) {
                // The default store pairs with the app's default SharedPreferences; a named store
                // pairs with the preferences file of the same name.
                preferences = PreferenceManager.getDefaultSharedPreferences(context);

            } else {
                preferences = context.getSharedPreferences(storeId, Context.MODE_PRIVATE);
            }
            mmkv.importFromSharedPreferences(preferences);
            // Clearing after the import keeps the same old values from being imported again over
            // newer MMKV values on the next call.
            preferences.edit().clear().apply();
        }
        return mmkv;
    }

    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return getDefaultStore().getString(key, "");
    }

    public Set<String> getStringSet(String key) {
        // A missing key yields a fresh empty HashSet.
        return getDefaultStore().getStringSet(key, new HashSet<>());
    }

    public void remove(String key) {
        getDefaultStore().remove(key);
    }

    public void putStringSet(String key, Set<String> set) {
        getDefaultStore().putStringSet(key, set);
    }

    public void removeFromStore(String storeId, String key) {
        getStore(storeId).remove(key);
    }

    public void putStringSetInStore(String storeId, String key, Set<String> set) {
        getStore(storeId).putStringSet(key, set);
    }

    public void putDouble(String key, double value) {
        getDefaultStore().encode(key, value);
    }

    public void putBytes(String key, byte[] value) {
        getDefaultStore().encode(key, value);
    }

    public String getStringOrDefault(String key, String defValue) {
        return getDefaultStore().getString(key, defValue);
    }

    public void setLogLevel(MMKVLogLevel level) {
        MMKV.setLogLevel(level);
    }

    public void putStringInStore(String storeId, String key, String value) {
        getStore(storeId).putString(key, value);
    }

    public void putString(String key, String value) {
        MMKV mmkv = getDefaultStore();
        mmkv.putString(key, value);
    }

    /**
     * Only records the flag and key; getStore applies them when it next opens a store.
     */
    public void setEncryption(boolean encryption, String key) {
        encrypted = encryption;
        cryptKey = key;
    }

    public void putBoolean(String key, boolean value) {
        getDefaultStore().putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getDefaultStore().getBoolean(key, false);
    }

    public void putBooleanInStore(String storeId, String key, boolean value) {
        getStore(storeId).putBoolean(key, value);
    }

    public void setSharedPrefsMigration(boolean migration) {
        migrateSharedPrefs = migration;
    }

    public void putInt(String key, int value) {
        getDefaultStore().putInt(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return getDefaultStore().getStringSet(key, defValues);
    }

    public void putIntInStore(String storeId, String key, int value) {
        getStore(storeId).putInt(key, value);
    }

    public Set<String> getStringSetInStore(String storeId, String key, Set<String> defValues) {
        return getStore(storeId).getStringSet(key, defValues);
    }

    public void putFloat(String key, float value) {
        getDefaultStore().putFloat(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        return getDefaultStore().decodeDouble(key, defaultValue);
    }

    public void putFloatInStore(String storeId, String key, float value) {
        getStore(storeId).putFloat(key, value);
    }

    public double getDoubleInStore(String storeId, String key, double defaultValue) {
        return getStore(storeId).decodeDouble(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getDefaultStore().putLong(key, value);
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        return getDefaultStore().decodeBytes(key, defaultValue);
    }

    public void putLongInStore(String storeId, String key, long value) {
        getStore(storeId).putLong(key, value);
    }

    public byte[] getBytesInStore(String storeId, String key, byte[] defaultValue) {
        return getStore(storeId).decodeBytes(key, defaultValue);
    }

    public boolean contains(String key) {
        return getDefaultStore().contains(key);
    }

    public String getStringInStore(String storeId, String key, String defaultValue) {
        return getStore(storeId).getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultStore().getBoolean(key, defaultValue);
    }

    public boolean getBooleanInStore(String storeId, String key, boolean defaultValue) {
        return getStore(storeId).getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getDefaultStore().getInt(key, defaultValue);
    }

    public int getIntInStore(String storeId, String key, int defaultValue) {
        return getStore(storeId).getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return getDefaultStore().getFloat(key, defaultValue);
    }

    public float getFloatInStore(String storeId, String key, float defaultValue) {
        return getStore(storeId).getFloat(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getDefaultStore().getLong(key, defaultValue);
    }

    public long getLongInStore(String storeId, String key, long defaultValue) {
        return getStore(storeId).getLong(key, defaultValue);
    }

    /**
     * Clears only the default store; use clearStore for named stores.
     */
    public void clearAll() {
        getDefaultStore().clear();
    }

    public void clearStore(String storeId) {
        getStore(storeId).clear();
    }

    public boolean containsInStore(String storeId, String key) {
        return getStore(storeId).contains(key);
    }
}
