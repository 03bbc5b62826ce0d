package app.build;

public final class BuildConfig {
    public static final boolean enabled = Boolean.parseBoolean("true");
    public static final String libPackage = "com.garvira.libsportal";
    public static final String buildType = "debug";
    public static final String flavor = "";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
    public static final String buildTime = "2021-01-13 17:13:01";

    @Deprecated
    public static final String legacyPackage = "com.garvira.libsportal";
}
