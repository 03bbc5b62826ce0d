/*
 * Static holder for app-wide state: version code and name filled from PackageInfo during
 * AppEnvironment.init, the current user session, and the mode. The mode starts as anonymous and
 * changes only through setMode. Nothing ties the mode to whether a session is set.
 */
package app.env;

import android.content.pm.PackageInfo;

/**
 * APP信息
 */
public class AppInfo {

    private static Mode mode = Mode.MODE_ANONYMOUS;

    private static UserSession session;

    private static int versionCode;

    private static String versionName;

    public static UserSession getSession() {
        return session;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setSession(UserSession session) {
        AppInfo.session = session;
    }

    public static void setMode(Mode mode) {
        AppInfo.mode = mode;
    }

    /**
     * 加载应用信息
     */
    public static void loadPackageInfo(PackageInfo pkg) {
        // A null package leaves both version fields unchanged.
        if (pkg != null) {
            versionCode = pkg.versionCode;
            versionName = pkg.versionName;
        }
    }

    /**
     * 是否处于指定模式
     */
    public static boolean isMode(Mode checkMode) {
        // Enum constants are singletons, so identity comparison is exact here.
        return mode == checkMode;
    }

    /**
     * APP模式
     */
    public enum Mode {

        /**
         * 游客模式
         */
        MODE_ANONYMOUS,

        /**
         * 用户模式
         */
        MODE_USER

    }


}
