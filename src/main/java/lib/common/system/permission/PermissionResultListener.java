/*
 * Receives the permissions that were granted and those that were denied when a request ends.
 */
package lib.common.system.permission;

import java.util.List;

/**
 * Result of a permission request.
 */
public interface PermissionResultListener {

    void onGranted(List<String> grantedPermissions, boolean all);

    void onDenied(List<String> deniedPermissions, boolean isNever);
}
