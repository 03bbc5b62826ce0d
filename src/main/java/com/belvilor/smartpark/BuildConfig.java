package com.belvilor.smartpark;

/**
 * Build constants of the app.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.belvilor.newsteel";
}
