/*
 * Routes permission requests through one path. Both public entry points reach
 * requestPermissionsInternal, which asks PermissionRequest for the given permissions against the
 * activity on top of ActivityStack. The listener calls onGranted only when every permission is
 * granted; a partial grant or a denial calls onDenied. A denial also shows the lack-of-permission
 * toast, even when there is no callback.
 */
package com.belvilor.smartpark.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.permission.PermissionCallback;

import lib.common.system.permission.PermissionRequest;
import lib.common.system.permission.PermissionResultListener;

import java.util.List;

public class PermissionUtils {

	public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

	public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

	public static void requestPermissions(String requestCode, Activity activity,
			PermissionCallback extra, String... permissions) {
		requestPermissionsWithCallback(requestCode, extra, permissions);
	}

	private static void requestPermissionsInternal(String[] permissions,
			final PermissionCallback callback) {
		// The prompt is tied to whichever activity is on top of ActivityStack when the call is
		// made.
		Context context = ActivityStack.getInstance().getTopActivity();
		PermissionRequest.with(context).permission(permissions).request(new PermissionResultListener() {
			@Override public void onDenied(List<String> deniedPermissions, boolean isNever) {
				if (callback != null) {
					callback.onDenied();
				}
				ToastUtils.showToastRes(MyApplication.getAppContext(), R.string.permission_lack_tip);
			}

			@Override public void onGranted(List<String> grantedPermissions, boolean all) {
				if (callback != null) {
					// all is false when some permissions were refused, and that case is reported
					// to the callback as a denial.
					if (all) {
						callback.onGranted();
					} else {
						callback.onDenied();
					}
				}
			}
		});
	}

	public static void requestPermissionsWithCallback(String requestCode,
			PermissionCallback callback, String... permissions) {
		requestPermissionsInternal(permissions, callback);
	}
}
