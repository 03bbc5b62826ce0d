/*
 * Builds and stores a device identifier, and gathers hardware, telephony and root-check facts into
 * a map. Both id getters first call loadStoredDeviceId. That method prefers a file on external
 * storage. When the SdkApplication suffix is empty it falls back to a Base64 JSON record in shared
 * preferences, accepted only after a model and CRC32 check. A new id is computed with md5 and
 * written through saveDeviceInfo only when the stored value is empty or not 32 characters long.
 * Failures inside the probes are caught and become empty strings or false.
 */
package app.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONObject;

import app.Logger;
import app.resources.SdkApplication;

public class DeviceInfo {
	public static final String DIR_NAME = "secqax";

	/**
	 * Writes the id to the external-storage file. Only when the suffix is empty does it also store
	 * a Base64 JSON record holding the model, the wifi MAC, the id and a CRC32 of the id after its
	 * first eight characters. An id of eight characters or fewer gets a record without did or
	 * crc32.
	 */
	private static void saveDeviceInfo(Context context, String newValue) {
		saveToExternalStorage(context, newValue);

		if (!TextUtils.isEmpty(SdkApplication.getSuffix())) return;
        SharedPreferences prefs = context.getSharedPreferences("sportal_devinfo", 0);

        JSONObject obj = new JSONObject();
        JsonUtils.putValue(obj, "model", Build.MODEL);
        JsonUtils.putValue(obj, "wifi", NetworkUtils.getMacAddress2(context));
        String s = StringUtils.trimToEmpty(newValue);
        if (s.length() > 8) {
            JsonUtils.putValue(obj, "did", s);
            // Example: for a 32-character id, the checksum covers its last 24 characters.
            // loadStoredDeviceId recomputes it the same way.
            CRC32 crc = new CRC32();
            crc.update(s.substring(8).getBytes());
            JsonUtils.putValue(obj, "crc32", String.valueOf(crc.getValue()));
        }

        String v = Base64.encodeToString(obj.toString().getBytes(), Base64.NO_WRAP);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("devid", v);
        // commit writes synchronously, so the record is saved before the caller continues.
        editor.commit();
	}

	/**
	 * 获取本机蓝牙mac
	 */
	public static String getBluetoothAddress(Context context) {
		// Tries three sources in order and stops at the first non-empty trimmed value: the
		// adapter's service object through reflection, the persist.service.bdroid.bdaddr system
		// property, then the bluetooth_address secure setting. A null adapter or a missing field
		// throws inside the try and is ignored.
		String hwAddr = "";
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			Field mServiceFiled = BluetoothAdapter.class.getDeclaredField("mService");
			mServiceFiled.setAccessible(true);
			Object mServiceObj = mServiceFiled.get(adapter);
			if (mServiceObj != null) {
				Method getAddress = mServiceObj.getClass().getDeclaredMethod("getAddress");
				Object obj = getAddress.invoke(mServiceObj);
				if (obj != null && obj instanceof String) {
					hwAddr = StringUtils.trimToEmpty((String) obj);
				}
			}
		}
		catch (Throwable t) { }

		if (hwAddr.isEmpty()) {
			String s = DeviceUtils.getSystemProperty("persist.service.bdroid.bdaddr");
			hwAddr = StringUtils.trimToEmpty(s);
		}
		if (hwAddr.isEmpty() && context != null)
			hwAddr = StringUtils.trimToEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_address"));

		return hwAddr;
	}

	/**
	 * Returns the stored id when it is 32 characters long. Otherwise it joins each available part
	 * followed by a dash (a valid wifi MAC, the IMEI, the serial), ends with android_id, adds a
	 * fixed salt, applies md5 to that and md5 again to the result, then saves it. Example: with no
	 * MAC or IMEI and serial S, the hashed text is "S-" plus android_id plus the salt.
	 */
	public static String getHashedDeviceId(Context context) {
		String r = loadStoredDeviceId(context);

		if (TextUtils.isEmpty(r) || r.length() != 32) {
		    String wifi = NetworkUtils.getMacAddress2(context);
		    String cellular = getImei(context);
		    String deviceId = Build.SERIAL;

		    StringBuffer sb = new StringBuffer();
		    if (!NetworkUtils.isInvalidMac(wifi)) sb.append(wifi).append("-");
		    if (!TextUtils.isEmpty(cellular)) sb.append(cellular).append("-");
		    if (!TextUtils.isEmpty(deviceId)) sb.append(deviceId).append("-");
		    sb.append(Settings.Secure.getString(context.getContentResolver(), "android_id"));

			String md5 = StringUtils.md5(sb.toString() + "_secureportal");
			r = StringUtils.md5(md5);

			saveDeviceInfo(context, r);
		}
		return r;
	}

	/**
	 * Uses the same stored-id check. A new id is the md5 of MAC + IMEI + suffix when the IMEI is
	 * present or the MAC is valid; otherwise it is the md5 of android_id alone. init calls this so
	 * an id exists early.
	 */
	public static String getDeviceIdWithFallback(Context context) {
		String r = loadStoredDeviceId(context);

		if (TextUtils.isEmpty(r) || r.length() != 32) {
			String mac = NetworkUtils.getMacAddress2(context);
			String imei = getImei(context);
			if (!TextUtils.isEmpty(imei) || !NetworkUtils.isInvalidMac(mac)) {
				r = StringUtils.md5(mac + imei + SdkApplication.getSuffix());
			}
			else {
				r = StringUtils.md5(Settings.Secure.getString(context.getContentResolver(), "android_id"));
			}

			saveDeviceInfo(context, r);
		}
		return r;
	}

	/**
	 * A null context falls back to the application context. All puts share one try, so an
	 * exception at any step leaves only the keys added before it. The devid entry may also create
	 * and save an id as a side effect.
	 */
	public static Map<String, String> getDeviceInfoMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		try {
		    if (context == null) context = SdkApplication.getAppContext();
		    map.put("os", "Android");
		    map.put("os_version", Build.VERSION.RELEASE);
		    map.put("model", Build.MODEL);
		    map.put("product", Build.PRODUCT);
		    map.put("name", getDeviceName(context));
		    map.put("wifi_address", NetworkUtils.getMacAddress2(context));
		    map.put("imei", getImei(context));
		    map.put("serial", Build.SERIAL);
		    map.put("manufacturer", Build.MANUFACTURER);
		    map.put("devid", getDeviceIdWithFallback(context));
		    map.put("antivirus", "1");
		    map.put("rooted", isRooted() ? "1" : "0");
		    map.put("package_name", SdkApplication.packageNameOf(context));
		}
		catch (Exception e) {
		    Logger.trace(e);
		}
		return map;
	}

	/**
	 * Prefers the Bluetooth adapter name, then the device_name system setting, then "brand model".
	 * Each probe swallows its own exceptions, including a null adapter.
	 */
	public static String getDeviceName(Context context) {
		String deviceName = "";
		try {
		    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		    deviceName = StringUtils.trimToEmpty(adapter.getName());
		} catch (Throwable th) { }

		if (StringUtils.trimToEmpty(deviceName).length() < 1) {
		    try {
				String s = Settings.System.getString(context.getContentResolver(), "device_name");
				deviceName = StringUtils.trimToEmpty(s);
			}
		    catch (Throwable th) { }
		}

		String s = StringUtils.trimToEmpty(deviceName);
		return s.length() <= 0 ? Build.BRAND + " " + Build.MODEL : s;
	}

	/**
	 * Reports rooted when any of three checks finds su: the Superuser.apk file, a su binary at a
	 * fixed path, or output from which su. Evaluation stops at the first hit.
	 */
	public static boolean isRooted() {
		return hasSuperuserApk() || hasSuPaths() || hasSuShell();
	}

	/**
	 * Falls back to the ro.gsm.imei property when the telephony id is empty or fifteen zeros. A
	 * SecurityException for a missing phone permission is logged and leaves the empty string.
	 */
	public static String getImei(Context context) {
		String imei = "";
		try {
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    imei = StringUtils.trimToEmpty(tm.getDeviceId());
		    if (imei.length() < 1 || "000000000000000".equals(imei)) {
		    	String s = DeviceUtils.getSystemProperty("ro.gsm.imei");
		    	imei = StringUtils.trimToEmpty(s);
		    }
		}
		catch (SecurityException exc) {
		    Logger.error("getIMEI SecurityException %s", exc.getMessage());
		} catch (Exception exc) {
		    Logger.error("getIMEI Exception %s", exc.getMessage());
		}

		return imei;
	}

	/**
	 * Any exception gives an empty string, but a null from the platform is returned as null.
	 */
	public static String getSubscriberId2(Context context) {
		try {
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    return tm.getSubscriberId();
		} catch (Exception e) { }
		return "";
	}

	/**
	 * Below API 23 this returns true. From 23 on, both read and write must be granted. A
	 * NoSuchMethodError counts as granted; any other throwable counts as denied.
	 */
	public static boolean hasStoragePermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int a = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int b = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return a == PackageManager.PERMISSION_GRANTED && b == PackageManager.PERMISSION_GRANTED;
            }
            catch (NoSuchMethodError e) {
                return true;
            } catch (Throwable t) { }
		    return false;
        }
		else return true;
	}

	/**
	 * Creates the secqax directory and the id file if needed. Returns empty when the permission,
	 * storage path, directory or file step fails. The file name is the md5 of "secqax" plus the
	 * suffix, so each suffix gets its own file.
	 */
	private static String getStorageDeviceFile(Context context) {
		if (!hasStoragePermission(context)) {
            Log.i("sdk", "no storagePermission granted");
            return "";
        }

        String externalStoragePath = FileUtils.getExternalStoragePath();
        if (TextUtils.isEmpty(externalStoragePath)) return "";

        String deviceFilePath = externalStoragePath + "/secqax";
        if (!FileUtils.ensureDirectory(deviceFilePath)) return "";

        deviceFilePath = deviceFilePath + "/" + StringUtils.md5("secqax" + SdkApplication.getSuffix());
        if (!FileUtils.createFileIfAbsent(deviceFilePath)) return "";

        return deviceFilePath;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLargeScreen(Context context) {
		// Masking keeps only the size bits; the size constants rise with size, so xlarge also
		// passes.
		return (context.getResources().getConfiguration()
        		.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * A freshly created file reads back as an empty string, which callers treat as no stored id.
	 */
	private static String readStoredDeviceId(Context context) {
		final String filePath = getStorageDeviceFile(context);
        if (TextUtils.isEmpty(filePath)) return "";

        String v = new String(FileUtils.readFileBytes(filePath));
        return v;
	}

	public static boolean isEmulator() {
		String product = Build.PRODUCT;
        // PRODUCT values equal to sdk or containing _sdk or sdk_ count as an emulator; a null
        // PRODUCT counts as not one.
        return product != null
                       && (product.equals("sdk")
                        || product.contains("_sdk")
                        || product.contains("sdk_"));
	}

	@SuppressWarnings("resource")
	private static boolean hasSuShell() {
		// Any output line from which su means su is on the path. A missing which binary or any
		// error gives false. finally destroys the process however the method exits.
		Process process = null;
	    try {
	        process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
	        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        if (in.readLine() != null) return true;
	        else return false;
	    }
	    catch (Throwable th) {
	        return false;
	    } finally {
	        if (process != null) {
	        	process.destroy();
	        } }
	}

	private static boolean hasSuperuserApk() {
		return new File("/system/app/Superuser.apk").exists();
	}

	/**
	 * Returns false without writing when no file path is available.
	 */
	private static boolean saveToExternalStorage(Context context, String deviceID) {
		String deviceFilePath = getStorageDeviceFile(context);
	    if (TextUtils.isEmpty(deviceFilePath)) return false;

        Log.d("sdk", "save DeviceID to ExternalStorage " + deviceID);
        FileUtils.writeBytesToFile(deviceFilePath, deviceID.getBytes());
	    return true;
	}

	/**
	 * 读取deviceId :
	 * 先读sdcard上的文件，没有则读取SharedPreferences中保存的值并重新保存
	 */
	private static String loadStoredDeviceId(Context context) {
		String devId = readStoredDeviceId(context);
	    if (!TextUtils.isEmpty(devId)) return devId;

	    // With a non-empty suffix the preferences record is never read; saveDeviceInfo only writes
	    // it when the suffix is empty.
	    if (!TextUtils.isEmpty(SdkApplication.getSuffix())) return "";

        SharedPreferences prefs = context.getSharedPreferences("sportal_devinfo", 0);
        String v = prefs.getString("devid", "");
        v = new String(Base64.decode(v, Base64.NO_WRAP));

        // A value that does not start with '{', including an empty one from a missing key, goes to
        // the else branch, where it is saved again and returned.
        if (v.length() > 1 && v.charAt(0) == '{') {
        	JSONObject obj = JsonUtils.parseJsonObject(v);
        	// model
        	if (obj.optString("model").equalsIgnoreCase(Build.MODEL)) {
        		String did = obj.optString("did");
        		if (did.length() > 8) {
        			CRC32 crc = new CRC32();
        			crc.update(did.substring(8).getBytes());
        			// The record is trusted only when the model matches this device (ignoring
        			// case) and the stored crc32 equals the recomputed one. It is then written
        			// back to both stores, which restores the file copy.
        			if (crc.getValue() == StringUtils.parseLongSafe(obj.optString("crc32"))) {
        				saveDeviceInfo(context, did);
        				return did;
        			}
        		}
        	}
        	v = devId;
        }
        else saveDeviceInfo(context, v);

	    return v;
	}

	/**
	 * Returns true at the first listed path that exists.
	 */
	private static boolean hasSuPaths() {
		for (String path : new String[] { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                              "/data/local/bin/su", "/system/sd/xbin/su",
                              "/system/bin/failsafe/su", "/data/local/su" }) {
		    File file = new File(path);
		    if (file.exists()) { return true; }
		}

		return false;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static boolean isTestBuild() {
		String tags = Build.TAGS;
	    return tags != null && tags.contains("test-keys");
	}

	/**
	 * Private constructor; the class has only static members.
	 */
	private DeviceInfo() { }

	/** Makes sure a device id is generated and saved before it is first asked for. */
	public static void init(Context context) {
		getDeviceIdWithFallback(context);
	}
}
