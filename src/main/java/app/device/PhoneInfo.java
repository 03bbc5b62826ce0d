/*
 * Supplies a device id, preferring a dev entry from a properties file in a jit directory at the
 * root of external storage and falling back to the IMEI or android_id. The values sit in one
 * shared static Properties object, so getProperty sees file contents only after loadProperties
 * runs. getDeviceId2 calls loadProperties every time, which also creates the directory and an
 * empty file when they are absent. Load errors are logged, and keys loaded earlier stay in place.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PhoneInfo {
    private static String logTag = "a";
    public static final String DEV_KEY = "dev";
    public static final String JIT_DIR_NAME = "jit";

    public static Properties properties = new Properties();
    public static File propertiesFile = null;

    public PhoneInfo() { }

    public static String getDeviceId2(Context context) {
        loadProperties();
        String deviceId = getDevProperty();
        return !TextUtils.isEmpty(deviceId) ? deviceId : getStableDeviceId(context);
    }

    /**
     * From API 26 only the IMEI is tried; earlier, android_id comes first and the IMEI is used if
     * it is empty. When neither is found the literal "androidpad" is returned.
     */
    public static final String getStableDeviceId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = getImei(context);
        } else {
            deviceId = getAndroidId(context);
            if (TextUtils.isEmpty(deviceId)) deviceId = getImei(context);
        }
        if (TextUtils.isEmpty(deviceId)) deviceId = "androidpad";
        return deviceId;
    }

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory() + File.separator;
    }

    public static void loadProperties() {
        try {
            String path = getJitDirectory() + File.separator + DEV_KEY + ".properties";
            propertiesFile = new File(path);
            if (!propertiesFile.exists()) {
                try {
                    propertiesFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            InputStream inputStream = new BufferedInputStream(new FileInputStream(path));
            properties.load(inputStream);
            inputStream.close();
        } catch (Throwable th) {
            Log.e(logTag, "PropertiesUtil", th);
        }
    }

    public static final String getAndroidId(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static final String getDevProperty() {
        return getProperty(DEV_KEY);
    }

    /**
     * mkdir creates only the last path level; the path is returned whether or not creation
     * succeeded.
     */
    public static final String getJitDirectory() {
        File dir = new File(getExternalRootPath() + JIT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Only a SecurityException is caught and turned into an empty string. A null from the platform
     * passes through, and getStableDeviceId treats it as empty.
     */
    public static final String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            Log.e(logTag, "getImei", e);
            return "";
        }
    }
}
