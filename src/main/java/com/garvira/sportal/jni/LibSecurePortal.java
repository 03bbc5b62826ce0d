/*
 * Loads the secure_portal native library when the class is first used and declares three native
 * entry points. It also provides two Java helpers: a lookup that answers string queries about the
 * device and app, and a callback that turns a topic and content pair into a local broadcast. A
 * failed load is only printed, so the class still initializes and the native methods fail later
 * when called.
 */
package com.garvira.sportal.jni;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import app.Logger;
import app.device.FileUtils;
import app.device.IntentUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.resources.SdkApplication;

public class LibSecurePortal {
	static {
		loadLib();
	}
	
	/**
	 * Any Throwable, including UnsatisfiedLinkError, is caught and printed rather than rethrown.
	 */
	protected static synchronized void loadLib() {
		try {
			System.loadLibrary("secure_portal");
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Unlike loadLib, failures here are swallowed without any output, so callers cannot tell
	 * whether the library loaded.
	 */
	public static void systemLoadLibrary(String system_library) {
		try {
			System.loadLibrary(system_library);
		} catch (Throwable e) {
			//do nathing
		} 
	}
	
	protected static boolean vspaceHooked = false;
	protected static boolean tunnelHooked = false;
	
	public static native int nativeGetPort(int param, String param1, int param2);
	public static native int nativeLogWrite(byte[] bytes, int len);
	public static native int nativeExeCmd(String param, String param1, byte[] bytes, int len);
	
	/**
	 * Maps a query key to a string. An unrecognised key, or any exception thrown inside a branch,
	 * yields an empty string.
	 */
	public static String jniGetValue( Context ctx,String type) {
		String result = "";
		
		try {
			if (type.equals("packagename")) {
				result = SdkApplication.packageNameOf(ctx);
			} else if (type.equals("android_id")) {
				result = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} else if (type.equals("wifi_mac")) {
				result = NetworkUtils.getMacAddress2(ctx);
			} else if (type.equals("private_dir")) {
				result = ctx.getFilesDir().getAbsolutePath();
			} else if (type.equals("sdcard")) {
				// The primary external storage path is returned only when that storage is mounted,
				// read-only included; otherwise the result is empty.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					result = Environment.getExternalStorageDirectory().getAbsolutePath();
				} else {
					result = "";
				}
			} else if (type.equals("extsdcard")) {
				result = FileUtils.findExternalSdCardPath(ctx);
				result = StringUtils.trimToEmpty(result);
			}
		} catch (Exception e) {
			result = "";
		}
		
		return result;
	}
	
	public static final String ACTION_SESSION_NOTIFY = "com.garvira.sdk.session.notification";
	
	@SuppressWarnings("unused")
	public static void jniNotifyCallback(String topic, String content) {
		Logger.trace("LibSecurePortal.jniNotifyCallback topic=%s, content=%s", topic, content);
		// Without an application context the notification is only logged and then dropped.
		if (SdkApplication.getAppContext() != null) {
			Bundle params = new Bundle();
			params.putString("topic", topic);
			params.putString("content", content);
			IntentUtils.sendLocalBroadcast(SdkApplication.getAppContext(), 
					ACTION_SESSION_NOTIFY, params);
		}
	}
}
