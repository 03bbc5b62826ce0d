/*
 * Holds a permission name string as a constant inside a nested Permission class.
 */
package com.belvilor.smartpark;

public final class SerialGenerator
{
    /** 权限常量类 */
    public static final class Permission
    {
        public static final String servicePermission = "getui.permission.GetuiService.com.belvilor.newsteel";
    }
}
