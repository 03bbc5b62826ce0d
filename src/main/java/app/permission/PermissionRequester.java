/*
 * Runs a runtime-permission request for one Activity and reports the result through a
 * PermissionCallback and an optional PermissionListener. request() checks which permissions are
 * missing and either reports granted at once or asks the system. The host Activity must forward
 * its permission result to onRequestResult() and its resume event to onResume(). A refusal shows a
 * non-cancelable dialog that either reports denial or opens the app settings page, after which
 * onResume() rechecks the stored permissions.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import lib.core.app.res.StringRes;
import app.file.LogUtils;
import app.device.StringUtils;

/**
 * 权限申请工具类
 */
public class PermissionRequester {

	/**
	 * Tags the system request so that onRequestResult() ignores results for other requests from
	 * the same Activity.
	 */
	private static final int REQUEST_CODE = 1894;

	private Activity activity;
	private PermissionCallback callback;
	/**
	 * Set only when the settings page is opened, so only the next onResume() rechecks, not every
	 * resume.
	 */
	private boolean waitingForSettings = false;
	/**
	 * Kept from the last request() so that onResume() can recheck the same set after the user
	 * returns from settings.
	 */
	private String[] permissions;
	private PermissionListener listener;

	public PermissionRequester(@NonNull Activity activity,
	                           @NonNull PermissionCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Stops at the first missing permission; an empty array gives false.
	 */
	private boolean hasMissing(String... permissions) {
		for (String permission : permissions) {
			if (isPermissionMissing(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exit reports denial right away, while the settings button leaves the outcome to onResume().
	 */
	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringRes.permission_title);
		builder.setMessage(StringRes.permission_help_tip);
		builder.setCancelable(false);
		builder.setNegativeButton(StringRes.common_text_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onDenied();
				notifyListener();
			}
		});

		builder.setPositiveButton(StringRes.common_btn_set, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				waitingForSettings = true;
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + activity.getPackageName());
				intent.setData(uri);
				activity.startActivity(intent);
			}
		});

		builder.show();
	}

	public void request(String... permissions) {
		LogUtils.getCallerInfo();
		// Empty input counts as denied, so callers still get an outcome and the listener still
		// fires.
		if (permissions == null || permissions.length == 0) {
			LogUtils.error("permissions is empty.");
			callback.onDenied();
			notifyListener();
			return;
		}

		this.permissions = permissions;
		if (hasMissing(permissions)) {
			// onRequesting fires before the system dialog; the outcome arrives later through
			// onRequestResult().
			callback.onRequesting();
			ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
		} else {
			callback.onGranted();
			notifyListener();
		}
	}

	/**
	 * The listener runs after the callback for each final outcome, but not for onRequesting.
	 */
	private void notifyListener() {
		if (this.listener != null) {
			listener.onResult(this);
		}
	}

	public void onResume() {
		if (waitingForSettings) {
			waitingForSettings = false;

			// The user may have changed any permission in settings, so the stored set is checked
			// again instead of reusing the earlier grant results.
			if (hasMissing(permissions)) {
				callback.onDenied();
			} else {
				callback.onGranted();
			}

			notifyListener();
		}
	}

	public void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		LogUtils.getCallerInfo();
		if (REQUEST_CODE == requestCode) {
			// An empty result array counts as a refusal and leads to the settings dialog, as does
			// any single denial.
			if (grantResults.length > 0 && allGranted(grantResults)) {
				callback.onGranted();
				notifyListener();
			} else {
				showSettingsDialog();
			}
		}
	}

	private boolean allGranted(@NonNull int[] grantResults) {
		for (int result : grantResults) {
			// Only PERMISSION_DENIED fails the check; for example, results {GRANTED, DENIED} give
			// false.
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private boolean isPermissionMissing(String permission) {
		// Without an activity, every permission counts as missing.
		if (activity == null) {
			return true;
		}

		// Empty permission names count as not missing, so they never trigger a request on their
		// own.
		if (StringUtils.isEmpty(permission)) {
			return false;
		}

		return androidx.core.content.ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
	}

	public void setListener(PermissionListener listener) {
		this.listener = listener;
	}

	/**
	 * 权限请求结果监听
	 */
	public interface PermissionListener {
		void onResult(PermissionRequester requester);
	}
}
