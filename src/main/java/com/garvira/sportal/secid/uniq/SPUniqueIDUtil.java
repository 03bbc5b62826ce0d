/*
 * Builds a device fingerprint as one flat JSONObject, and also passes buffers to the native
 * library for encryption or decryption. getDeviceFP is the entry point. It fills OS, hardware,
 * identifier, screen, storage, network-interface and calling-app keys in a fixed order, and hands
 * groups of keys to private helpers that write into the same object. The network, sensor and
 * storage helpers catch their own failures and still write their key, so a probe that throws gives
 * an empty array or a zero instead of aborting the fingerprint. The IMEI and app signatures are
 * stored as MD5 digests prefixed with "[md5]". sm4ecbEncrypt stands apart: it wraps the buffer as
 * Base64 in a JSON command for SPLibBridge and decodes the Base64 reply.
 */
package com.garvira.sportal.secid.uniq;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.jni.SPLibBridge;

import app.device.DeviceInfo;
import app.device.FileUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.device.DeviceUtils;
import app.ui.image.ScreenUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：提供产品唯一标识的获取方法 
 */

public class SPUniqueIDUtil {

	/**
	 * Adds an "app.install" array with one entry per installed application: its package name, its
	 * uid and the MD5 of its signature. When one of its services is guarded by BIND_VPN_SERVICE,
	 * the entry also holds that service's class name under "service.vpn".
	 */
	private static void getAppInfoFP(Context ctx, JSONObject unit) {

		JSONArray sa = new JSONArray();

		final PackageManager pm = ctx.getPackageManager();
		// get a list of installed apps.
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {

			JSONObject item = new JSONObject();
			JsonUtils.put(item, "pkgname", packageInfo.packageName);
			JsonUtils.putInt(item, "uid", packageInfo.uid);
			JsonUtils.put(item, "signature",
					"[md5]" + StringUtils.md5(DeviceUtils.getSignature(ctx, packageInfo.packageName)));

			// The package is looked up again because ApplicationInfo carries no service list. If
			// the package has gone since it was listed, or its services array is null, the empty
			// catch absorbs the error and the item is still added, just without the VPN key.
			try {
				PackageInfo opin = pm.getPackageInfo(packageInfo.packageName,
						PackageManager.GET_SERVICES);

				for (ServiceInfo info : opin.services) {
					if (android.Manifest.permission.BIND_VPN_SERVICE
							.equals(info.permission)) {

						JsonUtils.put(item, "service.vpn", info.name);
						// Only the first VPN-bound service of a package is recorded.
						break;
					}
				}
			} catch (Exception e) {

			}

			sa.put(item);
		}

		JsonUtils.put(unit, "app.install", sa);
	}

	/**
	 * Returns a new object on each call. Most values are strings; app.version.code is an int and
	 * the helper keys hold arrays.
	 */
	public static JSONObject getDeviceFP(Context ctx) {
		JSONObject unit = new JSONObject();

		JsonUtils.put(unit, "os.name", "Android");
		JsonUtils.put(unit, "os.version", Build.VERSION.RELEASE);
		JsonUtils.put(unit, "os.rooted", DeviceInfo.isRooted() ? "1" : "0");

		// If /proc/version cannot be read, the key is still written with an empty value, so the
		// key set stays the same.
		byte[] os = FileUtils.readFileBytes("/proc/version");
		if (os != null) {
			JsonUtils.put(unit, "os.kernel.version", new String(os).trim());
		} else {
			JsonUtils.put(unit, "os.kernel.version", "");
		}

		JsonUtils.put(unit, "dev.name", DeviceInfo.getDeviceName(ctx));

		JsonUtils.put(unit, "dev.model", Build.MODEL);
		JsonUtils.put(unit, "dev.product", Build.PRODUCT);

		JsonUtils.put(
				unit,
				"dev.android_id",
				android.provider.Settings.Secure.getString(
						ctx.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID));
		// Only the IMEI is hashed here. The IMSI, serial and MAC addresses are stored as the
		// helpers return them.
		JsonUtils.put(unit, "dev.imei", "[md5]" + StringUtils.md5(DeviceInfo.getImei(ctx)));
		JsonUtils.put(unit, "dev.imsi", DeviceInfo.getSubscriberId2(ctx));
		JsonUtils.put(unit, "dev.serial", Build.SERIAL);
		JsonUtils.put(unit, "dev.manufacturer", Build.MANUFACTURER);
		JsonUtils.put(unit, "dev.wifi.mac", NetworkUtils.getMacAddress2(ctx));
		JsonUtils.put(unit, "dev.bluetooth.mac", DeviceInfo.getBluetoothAddress(ctx));

		Point sp = ScreenUtils.getScreenSize(ctx);
		JsonUtils.put(unit, "dev.screen.width", String.valueOf(sp.x));
		JsonUtils.put(unit, "dev.screen.height", String.valueOf(sp.y));

		getBuildPropFP(unit);

		getStorageFP(ctx, unit);
		JsonUtils.put(unit, "net.hostname", DeviceUtils.getSystemProperty("net.hostname"));
		getNetInfFP(unit);

		String packageName = ctx.getPackageName();
		JsonUtils.put(unit, "app.packagename", packageName);
		// If the own-package lookup fails, the two version keys are left out and the remaining
		// keys are still written.
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					packageName, 0);

			JsonUtils.put(unit, "app.version.name", pi.versionName);
			JsonUtils.putInt(unit, "app.version.code", pi.versionCode);
		} catch (Exception e) {
		}
		JsonUtils.put(unit, "app.signature",
				"[md5]" + StringUtils.md5(DeviceUtils.getSignature(ctx, ctx.getPackageName())));

		// The process uid is stored as a decimal string, whereas the per-app uids in getAppInfoFP
		// use putInt.
		JsonUtils.put(unit, "app.uid", "" + android.os.Process.myUid());

		getUserFP(ctx, unit);

		return unit;
	}

	/**
	 * Writes "net.inf" as an array of {name, mac} objects, one for each network interface that
	 * reports a hardware address. The address is given as upper-case hex pairs joined by hyphens.
	 */
	private static void getNetInfFP(JSONObject fp) {
		JSONArray array = new JSONArray();
		// If enumeration throws partway through, the array holds whatever was collected before the
		// failure, possibly nothing.
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				byte[] macBytes = ni.getHardwareAddress();
				// Interfaces without a hardware address, such as loopback, return null and are
				// skipped.
				if (macBytes == null) {
					continue;
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// b & 0xff maps the signed byte to 0..255, so byte -1 prints as FF and not as
					// a sign-extended value. Six bytes give "AA-BB-CC-DD-EE-FF-", and the step
					// below drops the trailing hyphen.
					res1.append(String.format("%02X-", (b & 0xff)));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}

				JSONObject item = new JSONObject();
				JsonUtils.put(item, "name", ni.getName());
				JsonUtils.put(item, "mac", res1.toString().replace(':', '-')
						.toUpperCase(Locale.ENGLISH));
				array.put(item);
			}
		} catch (Exception ex) {

		}

		JsonUtils.put(fp, "net.inf", array);
	}

	/**
	 * Writes "dev.sensor" as an array holding the name, vendor and type of every sensor. The type
	 * is the string form on API 20 (KITKAT_WATCH) and later, and the numeric type as a string on
	 * older versions.
	 */
	private static void getSensorFP(Context ctx, JSONObject fp) {
		JSONArray sensors = new JSONArray();
		try {
			SensorManager sm = (SensorManager) ctx
					.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);

			for (Sensor sensor : sensorList) {
				JSONObject item = new JSONObject();
				JsonUtils.put(item, "name", sensor.getName());
				JsonUtils.put(item, "vendor", sensor.getVendor());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					JsonUtils.put(item, "type", getSensorStringType(sensor));
				} else {
					JsonUtils.put(item, "type", "" + sensor.getType());
				}

				sensors.put(item);
			}

		} catch (Throwable ex) {
		}

		JsonUtils.put(fp, "dev.sensor", sensors);
	}

	/**
	 * Kept in its own method so that the API-20 call sits behind the version check in getSensorFP.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	private static String getSensorStringType(Sensor sensor) {
		return sensor.getStringType();
	}

	private static void getBuildPropFP(JSONObject fp) {
	}

	private static void getUserFP(Context ctx, JSONObject fp) {
	}

	/**
	 * Writes the storage volume UUIDs and the total sizes, in KB, of the data, system and primary
	 * external file systems, plus a removable SD card when one is found.
	 */
	private static void getStorageFP(Context ctx, JSONObject fp) {
		JSONArray uuids = new JSONArray();

		try {
			StorageManager sm = (StorageManager) ctx
					.getSystemService(Context.STORAGE_SERVICE);
			// getVolumeList and StorageVolume.getUuid are looked up by name through reflection.
			// Any failure leaves the UUID array with whatever volumes were read before it.
			Class<?> clazz = Class.forName("android.os.storage.StorageVolume");

			Method vlst = sm.getClass().getMethod("getVolumeList");
			Method uuid = clazz.getMethod("getUuid");

			Object list = vlst.invoke(sm);

			// getVolumeList returns an array, so its length and elements are read through
			// java.lang.reflect.Array.
			int len = Array.getLength(list);
			for (int i = 0; i < len; i++) {
				Object vol = Array.get(list, i);

				String u = (String) uuid.invoke(vol);

				// Volumes whose UUID is null or empty are skipped.
				if (!TextUtils.isEmpty(u)) {
					uuids.put(u);
				}
			}
		} catch (Throwable e) {
		}

		JsonUtils.put(fp, "dev.storage.uuid", uuids);

		// API大于18才有，小于18可以使用StatFs获取
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			// The size helper uses the long StatFs getters added in API 18, so older devices get
			// none of the size keys.
			JsonUtils.put(fp, "dev.storage.internal.total",
					getTotalSpaceJBMR2(Environment.getDataDirectory()) + "");

			JsonUtils.put(fp, "dev.storage.system.total",
					getTotalSpaceJBMR2(Environment.getRootDirectory()) + "");

			JsonUtils.put(fp, "dev.storage.sdcard.total",
					getTotalSpaceJBMR2(Environment.getExternalStorageDirectory())
							+ "");

			// The removable SD card key is written only when a path is found.
			String des = FileUtils.findExternalSdCardPath(ctx);
			if (!TextUtils.isEmpty(des)) {
				File sd = new File(des);

				JsonUtils.put(fp, "dev.storage.extsdcard.total",
						getTotalSpaceJBMR2(sd) + "");
			}
		}
	}

	/**
	 * 取得文件系统存储空间大小（KB）
	 */
	@TargetApi(18)
	private static long getTotalSpaceJBMR2(File file) {
		// Total size is block size times block count, divided by 1024. For example, 4096-byte
		// blocks times 262144 blocks is 1073741824 bytes, which gives 1048576 KB. Any failure,
		// such as a missing path, returns 0.
		long t = 0;
		try {
			StatFs sf = new StatFs(file.getAbsolutePath());

			long bs = sf.getBlockSizeLong();
			long bc = sf.getBlockCountLong();

			t = bs * bc / 1024;

		} catch (Throwable e) {
		}

		return t;
	}
	
	/**
	 * Encrypts or decrypts data through the native command "vspace_crypt_buffer". The JSON request
	 * carries the direction, password, algorithm name and the data as unwrapped Base64. Returns
	 * the decoded Base64 from the reply, or an empty array when errcode is non-zero.
	 */
	public static byte[] sm4ecbEncrypt(boolean encrypt, byte[] data,String password){
		
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "encrypt", encrypt?"1":"0");
		JsonUtils.put(json, "password", password);
		JsonUtils.put(json, "algorithm", "sm4_ecb_optimized");
		
		// 加密时去掉末尾的0字节
		int length =data.length;
				
		// Only when encrypting are trailing zero bytes trimmed. For example, {5,0,7,0,0} becomes
		// {5,0,7}, an all-zero buffer becomes empty, and zeros inside the data are kept.
		// Decryption sends the buffer unchanged.
		while(encrypt && length>0){
			
			if(data[length-1]!=0){
				break;
			}
			length--;
		}
		
		// A copy is made only when bytes were trimmed, so the caller's array is never modified.
		if(length<data.length){
			byte[] tmp = new byte[length];	
			System.arraycopy(data, 0, tmp, 0, length);
			data = tmp;
		}
		
		JsonUtils.put(json, "base64", Base64.encodeToString(data, Base64.NO_WRAP));

		SPMsgRsp rsp = SPLibBridge.exeCmdEx("vspace_crypt_buffer", json);
		
		byte[] result = new byte[]{};
		
		if(rsp.errcode==0){
			result = Base64.decode(rsp.json.optString("base64"), Base64.NO_WRAP);
		}

		return result;
	}
}
