/*
 * Fixed build settings: debug off, release build type, package name, and version code and name,
 * all compile-time constants.
 */
package app.view.config;

public final class AppConfig {

    /**
	 * 是否为debug版本
	 */
	public static final boolean debug = false;

	/**
	 * app 包名
	 */
	public static final String packageName = "com.example.view";

	/**
	 * app类型
	 */
	public static final String buildType = "release";

	/**
	 * app版本号
	 */
	public static final int versionCode = 1;

	/**
	 * app版本名
	 */
	public static final String versionName = "1.0";

}
