/*
 * Drives an Android runtime permission request for one activity and reports the outcome through a
 * PermissionCallback and an optional finish listener. requestPermissions reports granted at once
 * if every permission is held; otherwise it calls onRequestStart and asks the system, whose answer
 * the activity must forward to onRequestPermissionsResult. A settings dialog can send the user to
 * the app's system settings page and set a flag that onResume uses to recheck the stored
 * permissions. Each granted or denied report is followed by the finish listener.
 */
package com.belvilor.smartpark.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvilor.newsteel.R;

import app.file.LogUtils;
import app.device.StringUtils;

/**
 * 请求权限帮助类
 */
public class PermissionRequester {

    /**
     * Sent with the system request and compared in onRequestPermissionsResult, so results for
     * other requests of the same activity are ignored.
     */
    private static final int REQUEST_CODE = 0x766;

    private Activity activity;

    private PermissionCallback callback;

    private String[] permissions;

    /**
     * Set only when the user picks the settings button; onResume acts only while it is true and
     * clears it first, so the result is reported once.
     */
    private boolean waitingForSettings = false;

    private OnFinishListener listener;

    public PermissionRequester(@NonNull Activity activity, @NonNull PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * True as soon as one permission is denied; an empty permission name counts as granted through
     * isDenied.
     */
    private boolean hasDenied(String... permissions) {
        for (String permission : permissions) {
            if (isDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹出系统设置界面提示框
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_title);
        builder.setMessage(R.string.permission_help_tip);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.common_text_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exiting the dialog reports denial directly, without rechecking permissions.
                callback.onDenied();
                notifyListener();
            }
        });
        builder.setPositiveButton(R.string.common_btn_set, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Raised before leaving so the next onResume rechecks permissions when the user
                // comes back from settings.
                waitingForSettings = true;
                // 调到权限设置界面
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });

        builder.show();
    }

    /**
     * 请求权限
     *
     * @param permissions 权限名称列表
     */
    public void requestPermissions(String... permissions) {
        LogUtils.getCallerInfo();
        // A null or empty list is reported as a denial, and the listener is still told the request
        // finished.
        if (null == permissions || 0 == permissions.length) {
            LogUtils.error("permissions is empty.");
            callback.onDenied();
            notifyListener();
            return;
        }

        // Kept so onResume can recheck the same set after a settings visit.
        this.permissions = permissions;
        // The system dialog and onRequestStart happen only if at least one permission is missing.
        // Otherwise the request is granted at once.
        if (hasDenied(permissions)) {
            callback.onRequestStart();
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        } else {
            callback.onGranted();
            notifyListener();
        }
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onFinish(this);
        }
    }

    /**
     * 从系统权限设置界面返回后调用，重新检查权限并回调结果
     */
    public void onResume() {
        if (waitingForSettings) {
            waitingForSettings = false;
            // Rechecks live state rather than earlier results, so permissions granted in settings
            // are reported through onGranted.
            if (hasDenied(permissions)) {
                callback.onDenied();
            } else {
                callback.onGranted();
            }
            notifyListener();
        }
    }

    /**
     * 在{@link Activity#onRequestPermissionsResult(int, String[], int[])} 方法中调用.
     *
     * @param requestCode  int.
     * @param permissions  Array.
     * @param grantResults int[].
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        LogUtils.getCallerInfo();
        if (requestCode == REQUEST_CODE) {
            // An empty result array means the request was interrupted and counts as denied.
            if (grantResults.length > 0 && allGranted(grantResults)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            notifyListener();
        }
    }

    /**
     * Returns true for an empty array, which is why the caller also requires a non-zero length.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断权限是否未被允许
     *
     * @return true:未允许 false:已允许或权限名为空
     */
    private boolean isDenied(String permission) {
        // Without an activity nothing can be checked, so the permission is treated as denied.
        if (null == activity) {
            return true;
        }

        if (StringUtils.isEmpty(permission)) {
            return false;
        }

        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    public interface OnFinishListener{
        void onFinish(PermissionRequester permissionRequester);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
