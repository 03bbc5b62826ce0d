/*
 * Reads string meta-data values from the manifest entry of the application, a service, a receiver
 * or an activity, using PackageManager with GET_META_DATA. Any exception during the lookup, such
 * as an unknown component or a missing meta-data bundle, is caught and yields defaultValue, and a
 * missing key yields it too.
 */
package app.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.resources.SdkApplication;

public class MetaDataUtil {
	public static String getAppMetaString(Context context, String key, String defaultValue) {
		try {
			return context.getPackageManager().getApplicationInfo(SdkApplication.packageNameOf(context), PackageManager.GET_META_DATA).metaData.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * The ComponentName pairs the context's package with the given class, so the class must be
	 * declared in that package's manifest to be found.
	 */
	public static String getServiceMetaString(Context context, Class <?> _Service, String key, String defaultValue) {
		try {
			ComponentName component = new ComponentName(context, _Service);
			return context.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA).metaData.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static String getReceiverMetaString(Context context, Class <?> _Receiver, String key, String defaultValue) {
		try {
			ComponentName component = new ComponentName(context, _Receiver);
			return context.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA).metaData.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	public static String getActivityMetaString(final Activity activity, String key, String defaultValue) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}

}
