/*
 * Callback through which a permission request reports its progress and its final outcome.
 */
package app.permission;

/**
 * 权限请求结果回调接口
 */
public interface PermissionCallback {

	void onRequesting();

	void onDenied();

	void onGranted();

}
