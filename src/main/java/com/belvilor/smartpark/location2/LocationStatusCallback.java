package com.belvilor.smartpark.location2;

/**
 * 位置状态回调接口
 */
public interface LocationStatusCallback {

    /**
     * 权限申请回调
     */
    void onPermissionRequesting();

    /**
     * 当前位置状态
     *
     * @param isPermissionGranted 是否获得权限
     * @param isLocationEnabled 位置是否开启
     */
    void onLocationStatusChanged(boolean isPermissionGranted, boolean isLocationEnabled);
}
