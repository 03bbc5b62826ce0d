/*
 * Holds build constants as compile-time static finals: debug off, a release build type, empty
 * flavor and channel, and version code -1.
 */
package app.config;

public final class Config {
    public static final boolean debug = false;

    public static final String legacyPackageName = "com.example.starrtc";
    @Deprecated
    public static final String packageName = "com.example.starrtc";

    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = -1;

    public static final String channel = "";
}
