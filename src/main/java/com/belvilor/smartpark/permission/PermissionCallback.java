package com.belvilor.smartpark.permission;

/**
 * 权限获取结果回调
 */
public interface PermissionCallback {
    /**
     * 准备请求权限，一般用作显示对话框
 */
    public void onRequestStart();
    
    /**
     * 存在拒绝的权限
     */
    public void onDenied();

    /**
     * 所有权限都已获取
     */
    public void onGranted();
}
