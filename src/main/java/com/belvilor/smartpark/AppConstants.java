/*
 * Fixed build values: debug flag, package and application id, build type, flavor, version code and
 * name, project name, and the server host and port as strings.
 */
package com.belvilor.smartpark;

public final class AppConstants {

    public static final boolean DEBUG_ENABLED = false;

    public static final String APP_PACKAGE = "com.belvilor.newsteel";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "newsteel";

    public static final int VERSION_CODE = 23;

    public static final String VERSION_NAME = "2.9.2_MCU_A023_20221206";

    public static final String PROJECT_NAME = "belvilor_park";

    public static final String APPLICATION_ID = "com.belvilor.newsteel";

    public static final String SERVER_HOST = "172.16.168.1";

    public static final String SERVER_PORT = "10000";

}
